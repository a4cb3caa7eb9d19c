/*
 * Decides whether a server-supplied AppVersion is newer than the installed build and, if so, shows
 * an optional or a forced update dialog through a shared UpdateManager helper. checkUpdate asks
 * checkUpType for the case, which relies on hasNewVersion comparing version codes. Both "update
 * now" buttons lead to requestPermissionAndDownload, which asks for external storage write
 * permission and passes the download URL to UpdateManager only once it is granted. One
 * process-wide instance holds the helper, so every caller shares it.
 */
package com.cybetix.witty.base.updateapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.cybetix.witty.base.entity.AppVersion;
import com.cybetix.witty.base.utils.LogUtils2;
import com.cybetix.witty.base.utils.PermissionUtils;
import com.cybetix.witty.base.widget.CustomToast;

import java.util.List;

public class UpdateManager2 {

    private static volatile UpdateManager2 instance = null;
    private UpdateManager updateManager;

    private UpdateManager2() {
        updateManager = new UpdateManager();
    }

    /**
     * The lock is taken on every call, not just the first, so the instance is created at most once
     * even when several threads call this together.
     */
    public static UpdateManager2 getInstance() {
        synchronized (UpdateManager2.class) {
            if (instance == null) {
                instance = new UpdateManager2();
            }
        }
        return instance;
    }

    /**
     * tips only affects the up-to-date case: when true a toast reports that the app is already
     * current, and when false the check stays silent unless an update exists. v is passed through
     * to the download step.
     */
    public void checkUpdate(final AppVersion version, final Context context, View v, boolean tips) {

        if (updateManager == null)
            updateManager = new UpdateManager();

        switch (checkUpType(version, context)) {
            case UPTYPE_LATEST:
                if (tips) {
                    new CustomToast(context).setTitle("已经是最新版本了")
                            .show();
                }
                break;
            case UPTYPE_OPTION:
                // Both dialog variants get the same two labels. The later handlers are empty, so
                // choosing later does nothing further here; only the now button starts the
                // permission and download flow.
                updateManager.showUpdate(context, version, "下次再说", UpdateManager2::onLater, "立即更新",
                        dialog -> onUpdateNow(version, context, v, dialog));
                break;
            case UPTYPE_FORCE:
                updateManager.showForceUpdate(context, version, "下次再说", UpdateManager2::onLaterForced, "立即更新",
                        dialog -> onUpdateForced(version, context, v, dialog));
                break;
        }
    }

    private void onUpdateForced(AppVersion version, Context context, View v, UpdateDialog dialog) {
        requestPermissionAndDownload(version, context, v);
    }

    private void onUpdateNow(AppVersion version, Context context, View v, UpdateDialog dialog) {
        requestPermissionAndDownload(version, context, v);
    }

    private static void onLater(UpdateDialog dialog) {
    }

    private static void onLaterForced(UpdateDialog dialog) {
    }

    /**
     * The download begins inside onGranted, so nothing is fetched unless the permission callback
     * reports the permission granted. A refusal only produces a toast.
     */
    private void requestPermissionAndDownload(AppVersion version, Context context, View v) {
        if (updateManager == null)
            updateManager = new UpdateManager();

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionUtils.getInstance().requestPermission(context, new PermissionUtils.PermissionCallback() {
            @SuppressLint("CheckResult")
            @Override
            public void onGranted(List<String> permissionsGranted) {
                LogUtils2.INSTANCE.log("onGranted: " + permissionsGranted.toString());
                updateManager.startDownload(version.getDownloadUrl());
            }

            @Override
            public void onDenied(List<String> permissionsDenied) {
                LogUtils2.INSTANCE.log("onDenied: " + permissionsDenied.toString());
                // The toast is shown only when the storage permission itself is among the denied
                // ones.
                if (permissionsDenied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new CustomToast(context).setTitle("需要储存权限下载新版本").show();
                }
            }
        }, permissions);
    }

    /**
     * A newer version with updateType 2 is forced, and any other updateType value gives the
     * optional dialog. Example: installed code 41, currentVersion "42" and updateType 1 give
     * UPTYPE_OPTION.
     */
    private int checkUpType(AppVersion version, Context context) {
        if (hasNewVersion(version, context)) {
            return (version.getUpdateType() == 2) ? UPTYPE_FORCE : UPTYPE_OPTION;
        }
        return UPTYPE_LATEST;
    }

    private boolean hasNewVersion(AppVersion version, Context context) {
        if (version != null) {
            if (!TextUtils.isEmpty(version.getCurrentVersion())) {
                // currentVersion must hold an integer version code. Surrounding spaces are
                // trimmed, but any other non-numeric text throws NumberFormatException out of
                // checkUpdate. Example: installed 41 and " 42 " parse to 42, so 41 < 42 and an
                // update exists; equal codes count as latest.
                return AppUtils.getAppVersionCode() < Integer.parseInt(version.getCurrentVersion().trim());
            }
            return false;
        }
        return false;
    }

    private static final int UPTYPE_LATEST = 1;
    private static final int UPTYPE_OPTION = 2;
    private static final int UPTYPE_FORCE = 3;
}
