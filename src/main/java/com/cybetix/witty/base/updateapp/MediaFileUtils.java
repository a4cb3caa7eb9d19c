/*
 * Saves downloaded streams into the device's camera folder and registers them with the media
 * store. saveApk and saveImage both resolve a target under getCameraDir and copy the stream with
 * writeStream. Only when the write succeeds do they insert a media record; otherwise they return
 * null. getCameraDir picks the folder from Build.BRAND and creates it if missing, while
 * getUpgradeDir gives the app-specific folder that UpdateDialog downloads into.
 */
package com.cybetix.witty.base.updateapp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cybetix.witty.base.utils.LogUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaFileUtils {

	public static File getUpgradeDir(Context context) {
		// App-specific external folder named upgrade_apk; getExternalFilesDir can return null when
		// shared storage is unavailable.
		return context.getExternalFilesDir("upgrade_apk");
	}

	/**
	 * 保存Apk，并通知到系统相册
	 */
	public static File saveApk(Context context, InputStream input, String subDir, String outFile) {
		File savedFile = getApkFile(context, subDir, outFile);
		if (writeStream(savedFile, input)) {
			// The APK is registered through insertVideoMedia, so its record goes into the video
			// table with a video/mp4 MIME type.
			insertVideoMedia(context, savedFile);
			return savedFile;
		}

		return null;
	}
	/**
	 * 保存图片，并通知到系统相册
	 */
	public static File saveImage(Context context, InputStream input, String subDir, String outFile) {
		File savedFile = getImageFile(context, subDir, outFile);
		if (writeStream(savedFile, input)) {
			insertImageMedia(context, savedFile);
			return savedFile;
		}

		return null;
	}

	/**
	 * 通知系统相册创建文件
	 */
	public static void insertVideoMedia(Context context, File file) {
		LogUtils2.Companion.log("下载文件保存路径--file："+file.getPath());
		ContentResolver contentResolver = context.getContentResolver();
		// The same timestamp fills the taken, modified and added columns; file.length() is read
		// after writeStream has finished, so it is the final size.
		ContentValues values = buildVideoValues(file, System.currentTimeMillis());
		Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		LogUtils2.Companion.log("下载文件保存路径--uri：" + uri);
	}
	/*通知相册创建文件*/

	public static void insertImageMedia(Context context, File file){
		LogUtils2.Companion.log("下载文件保存路径--file："+file.getPath());
		// The image is registered three ways: through a one-shot scanner connection, by a direct
		// insert into the images table, and by a scan-file broadcast.
		MediaScanClient client = new MediaScanClient(context);
		client.scanFile(file.getAbsolutePath(), "image/png");
			/* 另外方法保存文件 */
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		ContentResolver cr = context.getContentResolver();
		cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file));
		context.sendBroadcast(intent);
	}

	/**
	 * Offer up some common values that can be useful for the various
	 * {@link MediaStore} tables.
	 */
	public static ContentValues buildVideoValues(File file, long now) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, now);
		values.put(MediaStore.MediaColumns.DATE_MODIFIED, now);
		values.put(MediaStore.MediaColumns.DATE_ADDED, now);
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		return values;
	}


	/*获取保存文件*/
	public static File getApkFile(Context context, String subDir, String strFile) {
		// subDir and strFile are joined with no separator, so a folder in subDir must end with
		// one. For example, "upd/" and "a.apk" give camera/upd/a.apk.
		return new File(getCameraDir(),subDir+strFile);
	}

	/*获取照相机目录*/
	public static String getCameraDir() {
		// Branches on a substring of the lower-cased brand: two brands get their own folder, and
		// every other case, including an empty brand, ends at DCIM/Camera.
		String dir = Environment.getExternalStorageDirectory().getPath() + File.separator;
		String deviceBrand = getDeviceBrand();
		if (TextUtils.isEmpty(deviceBrand)) {
			dir += "DCIM" + File.separator + "Camera";
		} else {
			deviceBrand = deviceBrand.toLowerCase();
			if (deviceBrand.contains("vivo")) {
				dir += "相机";
			} else if (deviceBrand.contains("meizu")) {
				dir += "DCIM";
			} else if (deviceBrand.contains("oppo") || deviceBrand.contains("honor") || deviceBrand.contains("huawei")
					|| deviceBrand.contains("xiaomi") || deviceBrand.contains("samsung")) {
				dir += "DCIM" + File.separator + "Camera";
			} else {
				dir += "DCIM" + File.separator + "Camera";
			}
		}

		File file = new File(dir);
		if (!file.exists()) {
			// Only the camera folder itself is created here, so a folder inside subDir must
			// already exist or writeStream will fail to open the file.
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/*获取手机品牌*/
	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static File getImageFile(Context context, String subDir, String strFile){
		return new File(getCameraDir(),subDir+strFile);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, and always closes both streams, so the
	 * caller's input is consumed and closed. On any exception the partial file is marked for
	 * deletion at VM exit and false is returned.
	 */
	public static boolean writeStream(File file, InputStream input) {
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int temp = 0;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
			return true;
		} catch (Exception e) {
			if (file != null && file.exists()) {
				file.deleteOnExit();
			}
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(output);
			closeQuietly(input);
		}
	}
	/**
	 * Close errors are printed and swallowed, so the cleanup in finally cannot replace
	 * writeStream's return value.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}



}
