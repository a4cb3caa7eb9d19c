/*
 * Explains to the user why runtime permissions are being requested, showing an AlertDialog that
 * lists their readable names one per line. Resume calls executor.execute() to continue the request
 * and Cancel calls executor.cancel(). The dialog cannot be dismissed otherwise, so one of the two
 * always runs. After showing, it reaches private fields of the platform AlertDialog by reflection
 * to color the title and message black.
 */
package com.cybetix.witty.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.cybetix.witty.base.R;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.lang.reflect.Field;
import java.util.List;

public final class RuntimeRationale implements Rationale<List<String>> {
    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // Converts permission strings into readable names for the message.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n",
                permissionNames));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.resume, (dialog1, which) -> executor.execute())
                .setNegativeButton(R.string.cancel, (dialog12, which) -> executor.cancel())
                .show();
        // Runs after show() so the title and message views exist. It relies on the private field
        // names mAlert, mMessageView and mTitleView; a missing field is caught and printed,
        // leaving the default colors.
        try {
            Field mAlertField = AlertDialog.class.getDeclaredField("mAlert");
            mAlertField.setAccessible(true);
            Object mAlertObj = mAlertField.get(dialog);
            Field mMessageField = mAlertObj.getClass().getDeclaredField("mMessageView");
            Field mTitleField = mAlertObj.getClass().getDeclaredField("mTitleView");
            mMessageField.setAccessible(true);
            TextView tv = (TextView) mMessageField.get(mAlertObj);
            tv.setTextColor(Color.BLACK);
            mTitleField.setAccessible(true);
            ((TextView) mTitleField.get(mAlertObj)).setTextColor(Color.BLACK);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
