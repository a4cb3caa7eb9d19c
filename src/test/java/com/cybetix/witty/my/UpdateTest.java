/*
 * Starts MainActivity with a chosen installed version code and checks the update flow that follows
 * the app-start answer. An older app gets the dialog, the APK download and the install intent;
 * with storage missing it gets a failure toast instead; a current app gets no dialog.
 * setInstalledVersionCode edits Robolectric's package record before the activity is built, so the
 * version check reads the chosen code. updateDialogOfStartedApp waits until the latest dialog is a
 * showing UpdateDialog.DialogWindow, so the callers' lookups act on that dialog.
 */
package com.cybetix.witty.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;

import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.updateapp.UpdateDialog;
import com.cybetix.witty.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** MainActivity's app-start answer runs UpdateManager2.checkUpdate; the APK comes from the server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void setInstalledVersionCode(int code) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Both the int field and the long version code are set, so the check sees the same number
        // whichever one it reads.
        info.versionCode = code;
        info.setLongVersionCode(code);
    }

    private static Dialog updateDialogOfStartedApp() {
        // Version 1 is treated as older than the offered build, so an update dialog is expected.
        setInstalledVersionCode(1);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog.DialogWindow
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void olderAppShowsTheUpdateDialogAndDownloadsTheApk() {
        // External storage is mounted and package installs are allowed, so both the download and
        // the hand-off to the installer can go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Dialog dialog = updateDialogOfStartedApp();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());

        dialog.findViewById(R.id.tv_update).performClick();
        // The progress row must show as soon as update is tapped, before the file exists.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_progress).getVisibility());
        // The expected path is witty-2.apk under the app's upgrade_apk external files folder. The
        // test waits for the file to exist and then requires it to be non-empty.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("upgrade_apk"), "witty-2.apk");
        TestServer.idleUntil(apk::exists);
        assertTrue(apk.length() > 0);
        // ApkDownloader hands the file to the package installer
        Application app = RuntimeEnvironment.getApplication();
        // peekNextStartedActivity waits without consuming the entry, so the same intent is then
        // taken with getNextStartedActivity.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The install intent's data must point at the downloaded file's path.
        assertTrue(install.getData().getPath().endsWith("upgrade_apk/witty-2.apk"));
    }

    @Test
    public void withoutStorageTheDownloadStopsWithAMessage() {
        // With storage removed, tapping update must close the dialog and show this exact toast
        // text.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Dialog dialog = updateDialogOfStartedApp();
        dialog.findViewById(R.id.tv_update).performClick();
        TestServer.idleUntil(() -> !dialog.isShowing());
        assertEquals("无法下载安装文件，请检查SD卡是否挂载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentAppShowsNoDialog() {
        // A code of 20 is treated as current, so no update dialog should appear.
        setInstalledVersionCode(20);
        Robolectric.buildActivity(MainActivity.class).setup().get();
        // wait for the app-start answer, then check no update dialog came with it
        TestServer.idleFor(3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !(dialog instanceof UpdateDialog.DialogWindow));
    }
}
