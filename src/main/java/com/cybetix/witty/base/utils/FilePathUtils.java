/*
 * Resolves a content, file or document Uri to a filesystem path, and extracts a video frame as a
 * Bitmap. getPath picks a strategy by API level. Below 19 it queries the _data column directly.
 * From 19 it handles MediaStore and Downloads document Uris, then plain content and file Uris, and
 * when none of these gives a path it resolves FileProvider Uris by reflection. Lookup failures
 * inside getDataColumn and the FileProvider fallback yield null rather than an exception.
 */
package com.cybetix.witty.base.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class FilePathUtils {

    private static FilePathUtils instance;

    private FilePathUtils() {
    }

    /**
     * The instance is created at most once, inside a block synchronized on AppUtils.class.
     */
    public static FilePathUtils getInstance() {

        synchronized (AppUtils.class) {
            if (instance == null) {
                instance = new FilePathUtils();
            }
        }
        return instance;
    }


    /**
     * 获取文件路径
     */
    public String getPath(final Context context, final Uri uri) {
        // Example: on API 19 or above, a file Uri for "/sdcard/a.jpg" returns "/sdcard/a.jpg".
        // Below 19 every Uri goes only through the _data query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getPathKitKat(context, uri);
        }
        return getPathPreKitKat(context, uri);
    }

    /**
     * API < 19
     */
    private String getPathPreKitKat(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    /**
     * API >= 19
     */
    @SuppressLint("NewApi")
    private String getPathKitKat(Context context, Uri uri) {
        String path = null;

        // For media documents, the id after ':' is looked up in the Video or Audio table for those
        // types and in the Images table otherwise. For example, "image:42" queries _ID 42. A docId
        // without ':' throws ArrayIndexOutOfBoundsException.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                final String[] split = docId.split(":");
                final String id = split[1];
                Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(split[0])) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Images.Media._ID is the common _id column, so the same selection works against
                // the video and audio tables.
                final String selection = MediaStore.Images.Media._ID + "=?";
                final String[] selectionArgs = new String[]{id};
                path = getDataColumn(context, mediaUri, selection, selectionArgs);
            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri)) {
                // A non-numeric downloads docId yields no path here.
                try {
                    // The numeric docId is appended as the row id; for example, docId "17" queries
                    // row 17 of the public downloads Uri for its _data column.
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    path = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        }

        // Any case that leaves path null moves on to the FileProvider lookup. This includes
        // document Uris from other authorities and any scheme other than content and file.
        return path != null ? path : getPathFromFileProvider(context, uri);
    }

    /**
     * 通过反射 FileProvider 的路径策略获取文件路径
     */
    private String getPathFromFileProvider(Context context, Uri uri) {
        // Searches every installed package's providers for one whose authority equals the Uri's.
        // The outer catch turns any other failure, such as a Uri without an authority, into null.
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packageInfos == null) {
                return null;
            }
            String canonicalName = FileProvider.class.getName();
            for (PackageInfo pack : packageInfos) {
                ProviderInfo[] providers = pack.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        // In each package, only the first provider with a matching authority is
                        // examined. The break below stops that package's loop whether or not its
                        // class is FileProvider, and the search then continues with the next
                        // package.
                        if (uri.getAuthority().equals(provider.authority)) {
                            if (provider.name.equalsIgnoreCase(canonicalName)) {
                                try {
                                    // getPathStrategy is a non-public static method, hence
                                    // setAccessible and a null receiver. The returned strategy's
                                    // getFileForUri then maps the Uri back to the File that the
                                    // provider serves.
                                    Method pathStrategyMethod = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                    pathStrategyMethod.setAccessible(true);
                                    Object pathStrategy = pathStrategyMethod.invoke(null, context, uri.getAuthority());
                                    if (pathStrategy != null) {
                                        Class<?> clazz = Class.forName(FileProvider.class.getName()
                                                + "$PathStrategy");
                                        Method getFileForUri = clazz.getDeclaredMethod("getFileForUri", Uri.class);
                                        getFileForUri.setAccessible(true);
                                        Object invoke = getFileForUri.invoke(pathStrategy, uri);
                                        // A result that is not a File skips the return and falls
                                        // through to the break. The method then returns null
                                        // unless a later package matches.
                                        if (invoke instanceof File) {
                                            String filePath = ((File) invoke).getAbsolutePath();
                                            return filePath;
                                        }
                                    }
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getDataColumn(Context context, Uri uri, String selection,
                                 String[] selectionArgs) {
        Cursor cursor = null;
        // Only the _data column is requested. If it is missing, getColumnIndexOrThrow throws, and
        // the empty catch turns that into null.
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            // Only the first row is read, and an empty or null cursor gives null. The finally
            // block closes the cursor on every path, including the early return.
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }


    /**
     * 获取视频缩略图（第一帧）
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        // Returns null when the path cannot be opened or no frame is decoded, because every
        // exception is swallowed.
        Bitmap bitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        FileInputStream is = null;
        try {
            is = new FileInputStream(new File(videoPath).getAbsolutePath());
            FileDescriptor fd = is.getFD();
            media.setDataSource(fd);

            //第一帧
            bitmap = media.getFrameAtTime();
        } catch (Exception e) {
        } finally {
            // Release and close each sit in their own try, so a failure in one still lets the
            // other run.
            try {
                media.release();
            } catch (Exception e) {
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return bitmap;
    }

}
