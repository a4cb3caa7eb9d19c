/*
 * A stateless singleton that turns a permission request into an AndPermission runtime request and
 * forwards the granted or denied result to the caller's callback.
 */
package com.cybetix.witty.base.utils;

import android.content.Context;

import com.cybetix.witty.base.widget.dialog.RuntimeRationale;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 运行时权限 (AndPermission), with RuntimeRationale explaining a request asked again.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted(List<String> permissions);

        void onDenied(List<String> permissions);
    }

    private static final PermissionUtils INSTANCE = new PermissionUtils();

    private PermissionUtils() {
    }

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    public void requestPermission(Context context, final PermissionCallback callback, String... permissions) {
        // The one callback gets either onGranted or onDenied with the permissions the library
        // reports; nothing is asked until start() ends the chain.
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(callback::onGranted)
                .onDenied(callback::onDenied)
                .start();
    }
}
