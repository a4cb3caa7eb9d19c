package com.cybetix.witty.base.updateapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.IBinder;

import com.cybetix.witty.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** J43: DownLoadAppService bound with the APK's URL hands back its binder and downloads that file. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadAppServiceTest {

    @Test
    public void boundServiceDownloadsTheApkAndA404Fails() throws Exception {
        String origin = TestServer.pointAppAtServer();
        String url = origin + "/files/apk/witty-2.apk";
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), DownLoadAppService.class)
                .putExtra("download_url", url).putExtra("title", "witty");
        DownLoadAppService service = Robolectric.buildService(DownLoadAppService.class, bind).create().get();
        IBinder binder = service.onBind(bind);
        assertTrue(binder instanceof DownLoadAppService.DownloadBinder);

        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "witty-2.apk");
        byte[] served = TestServer.server().files().get("apk/witty-2.apk").bytes;
        assertEquals(served.length, service.downloadFile(url, apk));
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

        try {
            service.downloadFile(origin + "/files/apk/none.apk", new File(apk.getParent(), "none.apk"));
            fail("a missing file downloads nothing");
        } catch (Exception e) {
            assertEquals("fail!", e.getMessage());
        }
    }
}
