/*
 * Binding this service downloads an APK from the intent's URL into a folder on external storage,
 * shows its progress in a notification and opens the package installer when it finishes. onCreate
 * must run first, since it builds the notification builder and manager that onBind and the handler
 * use. onBind reads the extras, completes savePath and starts a worker thread running
 * downloadFile. The worker posts codes to the handler: 1 for progress, 0 for done and 2 for
 * failure. The handler turns each code into an update of the same notification, and code 0 also
 * launches the installer.
 */
package com.cybetix.witty.base.updateapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.blankj.utilcode.util.StringUtils;
import com.cybetix.witty.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/***
 * 实现开启服务下载
 * 下载完成之后自动弹出安装界面
 *
 */
public class DownLoadAppService extends Service {
    private String downloadUrl;
    private DownloadBinder binder;
    private int progress;
    private ProgressCallback progressListener;
    private Context context;
    private String title;
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory()
            + File.separator + "witty" + File.separator + "download" + File.separator;
    private String savePath = DOWNLOAD_DIR;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Both extras come from the binding intent; a null URL gives an empty file name, so
        // savePath stays the bare download directory.
        downloadUrl = intent.getStringExtra("download_url");
        title = intent.getStringExtra("title");
        savePath = savePath + getFileName(downloadUrl);
        notificationBuilder.setContentTitle(title);
        new Thread(downloadRunnable).start();
        return binder;
    }

    private String getFileName(String url) {
        if (url == null || StringUtils.isEmpty(url)) {
            return "";
        }
        // The substring keeps the last slash. A non-empty URL with no slash makes lastIndexOf
        // return -1, and substring(-1) throws.
        return url.substring(url.lastIndexOf("/"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
        context = this;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_download_new);
        stopForeground(true);
    }

    public class DownloadBinder extends Binder {
    }

    /**
     * Runs on the thread that created the service, so the worker thread touches the notification
     * only through these messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Notification build;
            switch (msg.what) {
                case 0:
                    notificationBuilder.setProgress(0, 0, true);
                    notificationBuilder.setContentText("下载完成");
                    build = notificationBuilder.build();
                    build.flags = Notification.FLAG_AUTO_CANCEL;
                    build.defaults = Notification.DEFAULT_SOUND;
                    // Every case posts with id 1, so each update replaces the one notification
                    // rather than adding another.
                    notificationManager.notify(1, build);
                    installDownloadedApk();
                    break;
                case 1:
                    int rate = msg.arg1;
                    if (rate < 100) {
                        notificationBuilder.setContentText("下载进度：" + rate + "%");
                    } else {
                        notificationBuilder.setContentText("下载进度：" + "100%");
                    }
                    notificationBuilder.setProgress(100, rate, false);
                    build = notificationBuilder.build();
                    // The ongoing flag keeps the progress notification from being dismissed while
                    // the download runs; the done and failure cases switch to auto-cancel instead.
                    build.flags = Notification.FLAG_ONGOING_EVENT;
                    notificationManager.notify(1, build);
                    break;
                case 2:
                    notificationBuilder.setProgress(0, 0, false);
                    notificationBuilder.setContentText("下载失败");
                    build = notificationBuilder.build();
                    build.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(1, build);
                    break;
                default:
                    break;
            }
        }
    };

    private void installDownloadedApk() {
        // The installer opens only if the file at savePath exists when the done message is
        // handled.
        File apkFile = new File(savePath);
        if (!apkFile.exists()) {
            return;
        }
        openInstaller(context, apkFile);
    }

    private void openInstaller(Context context, File apk) {
        if (apk == null || !apk.exists()) {
            return;
        }
        Intent intent = new Intent();
        // A service has no activity task, so NEW_TASK is required to start an activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            // Creates the shared download directory, not the file itself; FileOutputStream then
            // creates the file inside it.
            File file = new File(DOWNLOAD_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            File apkFile = new File(savePath);
            try {
                downloadFile(downloadUrl, apkFile);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from downloadFile, including the 404 case, ends here and shows the
                // failure notification.
                handler.sendEmptyMessage(2);
            }
        }
    };

    //下载文件，并将下载进度传送出去
    public long downloadFile(String httpUrl, File file) throws Exception {
        long count = 0;
        int length;
        int temp = 0;
        HttpURLConnection conn = null;
        InputStream ins = null;
        FileOutputStream outStream = null;
        try {

            URL url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            // 设置连接超时为10秒
            conn.setConnectTimeout(10000);
            // 设置下载超时为20秒
            conn.setReadTimeout(20000);
            // Used below as the denominator for percentages; getContentLength returns -1 when the
            // server sends no length.
            long totalLength = conn.getContentLength();

            int responseCode = conn.getResponseCode();
            // Only 404 counts as a failure here; any other status goes on to getInputStream, which
            // can throw on its own.
            if (responseCode == 404) {
                throw new Exception("fail!");
            } else {
                ins = conn.getInputStream();
                outStream = new FileOutputStream(file, false);

                byte[] buffer = new byte[1024];
                while ((length = ins.read(buffer)) > 0) {
                    outStream.write(buffer, 0, length);
                    count += length;
                    //将更新进度发送出去
                    if (temp == 0 || (int) (count * 100 / totalLength) - 1 >= temp) {
                        temp++;
                        //更新进度
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.arg1 = temp;
                        handler.sendMessage(message);
                        if (progressListener != null) {
                            progressListener.onProgress(progress);
                        }
                    }
                }
                // Sent once the read loop ends without an exception, which triggers the done
                // notification and the install.
                handler.sendEmptyMessage(0);
                return count;
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (ins != null) {
                ins.close();
            }
            if (outStream != null) {
                outStream.close();
            }
        }
    }


}
