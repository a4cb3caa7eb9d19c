/*
 * Downloads an APK or image through the shared download API as an RxJava stream, writes the body
 * through MediaFileUtils and registers the saved file with the media store, then hands an APK to
 * AndPermission's installer. Each download opens its stream lazily inside defer, so the HTTP call
 * runs on the IO scheduler only when someone subscribes, and the resulting File arrives on the
 * main thread. The most recent call of each kind is kept in a static field so cancelApkCall or
 * cancelImageCall can abort it; a new download replaces that reference without cancelling the
 * earlier call.
 */
package com.cybetix.witty.base.updateapp;

import android.content.Context;

import com.cybetix.witty.base.net.ApiProvider;
import com.cybetix.witty.base.net.DownloadProgress;
import com.cybetix.witty.base.net.RetrofitHolder;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ApkDownloader {

  /**
   * Set by requestApkCall just before execute(), so another thread can cancel a transfer that is
   * still running.
   */
  private static Call<ResponseBody> apkCall;

  public static Observable<DownloadProgress> getConfig() {
    return ApiProvider.getConfig();
  }

  /**
   * 下载apk文件后保存到相机目录下，并通知到媒体库,
   */
  public static Observable<File> downloadApk(Context context, String url, String subDir, String outFile) {
    // defer postpones opening the stream until subscription, so the blocking execute() runs on the
    // io scheduler set below and not on the caller's thread.
    return Observable
        .defer(() -> openApkStream(url))
        .map(s -> saveApk(context, subDir, outFile, s))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  private static ObservableSource<InputStream> openApkStream(String url) throws Exception {
    try {
      // execute() blocks until the response arrives; any failure, including a null body, is caught
      // and turned into an error emission instead of being thrown from the defer supplier.
      return Observable.just(requestApkCall(url).execute().body().byteStream());
    } catch (Exception e) {
      return Observable.error(e);
    }
  }

  private static File saveApk(Context context, String subDir, String outFile, InputStream stream) throws Exception {
    // MediaFileUtils.saveApk returns null when the write fails, and RxJava's map rejects a null
    // result, so a failed write reaches the subscriber as onError.
    return MediaFileUtils.saveApk(context, stream, subDir, outFile);
  }

  /*下载图片*/
  public static Observable<File> downloadImage(Context context, String url, String subDir, String outFile){
    return Observable
            .defer(() -> openImageStream(url))
            .map(s -> saveImage(context, subDir, outFile, s))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  private static ObservableSource<InputStream> openImageStream(String url) throws Exception {
    try {
      return Observable.just(requestImageCall(url).execute().body().byteStream());
    } catch (Exception e) {
      return Observable.error(e);
    }
  }

  private static File saveImage(Context context, String subDir, String outFile, InputStream stream) throws Exception {
    return MediaFileUtils.saveImage(context,stream,subDir,outFile);
  }
  /*下载文件*/

  private static Call<ResponseBody> requestApkCall(String url) {
    // Storing the call before it is executed is what lets cancelApkCall reach a download that is
    // still in progress.
    apkCall = RetrofitHolder.getInstance().api.download(url);
    return apkCall;
  }

  public static void cancelApkCall() {
    if (apkCall != null) {
      apkCall.cancel();
      apkCall = null;
    }
  }

  private static Call<ResponseBody> imageCall;

  private static Call<ResponseBody> requestImageCall(String url) {
    imageCall = RetrofitHolder.getInstance().api.download(url);
    return imageCall;
  }

  public static void cancelImageCall() {
    if (imageCall != null) {
      imageCall.cancel();
      imageCall = null;
    }
  }

  /**
   * Asks AndPermission to run the install-permission flow for the file and start installing it;
   * the grant and denial results are routed to the two handlers below.
   */
  public static void installApk(Context context, File file) {
    AndPermission
        .with(context)
        .install()
        .file(file)
        .onGranted(ApkDownloader::onInstallGranted)
        .onDenied(ApkDownloader::onInstallDenied)
        .start();
  }

  private static void onInstallGranted(File file) {
  }

  private static void onInstallDenied(File file) {
  }

}
