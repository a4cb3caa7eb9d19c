/*
 * Resolves Android URIs to absolute file paths and lists files by regex. getRealFilePathFromUri
 * picks a strategy by API level; on 19 and above it handles document, content and file URIs,
 * mostly through the _data query in getDataColumn, and falls back to getFPUriToPath, which finds
 * the owning FileProvider among installed packages and asks it for the file through reflection.
 * Every resolver returns null rather than throwing when no path is found. getFiles is independent
 * and walks a directory tree recursively.
 */
package com.cybetix.witty.base.utils

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.v4.content.FileProvider

import java.io.File
import java.lang.reflect.InvocationTargetException

object FileHelper {

    private val TAG = FileHelper::class.java.simpleName

    /**
     * Returns files under path whose whole absolute path matches pattern; a directory is never
     * added itself, and its children are visited only if the directory's own path also matches.
     * For example, with ".*\.jpg" a plain file a.jpg is returned alone, but a folder /sdcard
     * yields an empty list because the folder path does not match.
     */
    fun getFiles(path: String, pattern: String): MutableList<File> {
        val file = File(path)
        val items = ArrayList<File>()
        // A matching plain file ends the search; a non-matching plain file falls through, fails
        // the same check below and returns the empty list.
        if (!file.isDirectory) {
            if (pattern.toRegex().matches(file.absolutePath)) {
                items.add(file)
                return items
            }
        }
        if (pattern.toRegex().matches(file.absolutePath)) {
            // listFiles gives null for an unreadable directory, which then contributes nothing.
            val files = file.listFiles() ?: return items
            if (files.isEmpty()) return items
            for (tmp in files) {
                items.addAll(getFiles(tmp.absolutePath, pattern))
            }
        }
        return items
    }

    /**
     * 根据不同的uri进行不同的解析
     */
    fun getRealFilePathFromUri(context: Context, uri: Uri): String? {
        // DocumentsContract arrived in API 19, so older devices only get the plain _data query.
        return if (Build.VERSION.SDK_INT >= 19) {
            getRealPathFromUriAboveApi19(context, uri)
        } else {
            getRealPathFromUriBelowAPI19(context, uri)
        }
    }

    /**
     * 适配api19以下(不包括api19),根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    private fun getRealPathFromUriBelowAPI19(context: Context, uri: Uri): String? {
        return getDataColumn(context, uri, null, null)
    }

    /**
     * 适配api19及以上,根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    @SuppressLint("NewApi")
    private fun getRealPathFromUriAboveApi19(context: Context, uri: Uri): String? {
        var filePath: String? = null
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            val documentId = DocumentsContract.getDocumentId(uri)
            if (isMediaDocument(uri)) {
                // 如果是media类型的 uri, 获取到document id之后需要进行解析
                val id = documentId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] // 解析出数字格式的id
                val selection = "_id=?"
                val selectionArgs = arrayOf(id)
                val contentUri = when (documentId.substringBefore(":")) {
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }
                filePath = getDataColumn(context, contentUri, selection, selectionArgs)
            } else if (isDownloadsDocument(uri)) {
                // 如果是downloads类型的 uri, 则获取到document id之后需要进行拼接
                val downloadId = documentId.toLongOrNull()
                // A non-numeric download ID leaves filePath null, so the FileProvider lookup below
                // runs instead.
                if (downloadId != null) {
                    val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId)
                    filePath = getDataColumn(context, contentUri, null, null)
                }
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // 如果是普通的 uri, 则使用普通的方式进行处理
            filePath = getDataColumn(context, uri, null, null)

            // A content URI whose _data query yields nothing goes straight to the FileProvider
            // lookup.
            if (filePath == null) {
                return getFPUriToPath(context, uri)
            }

        } else if (uri.scheme != null && "file" == uri.scheme) {
            // 如果是file类型的Uri, 直接获取图片对应的路径
            filePath = uri.path
        }

        // Any case that produced no path, including URIs of other schemes, ends with the
        // FileProvider lookup, which may also return null.
        if (filePath == null) {
            return getFPUriToPath(context, uri)
        }
        return filePath
    }

    /**
     * 获取数据库表中的 _data 列, 返回Uri对应的文件路径
     */
    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        var path: String? = null
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            // Only the first row is read; a null cursor, no rows or any exception, including a
            // missing column, leaves the result null, and the cursor is closed in every case.
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(projection[0])
                path = cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }

        return path
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is MediaProvider
     */
    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is DownloadsProvider
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }


    /**
     * 该方法通过遍历已安装应用的provider信息来寻找该uri对应的FileProvider，之后通过fp提供的方法获得PathStrategy后获取到文件对象的绝对路径。
     *
     * @param context       上下文
     * @param fileprovideruri uri
     * @return 文件对象的绝对路径
     */
    private fun getFPUriToPath(context: Context, fileprovideruri: Uri): String? {
        try {
            //获取已安装的app
            val packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS)

            val fpcname = FileProvider::class.java.name
            //通过provider的authority和类名来获取配置了FileProvider的app
            if (packs != null) {
                for (pathPackageInfo in packs) {
                    val providers = pathPackageInfo.providers
                    if (providers != null) {
                        //遍历所有的provider
                        for (pathProviderInfo in providers) {
                            //找到需要的provider
                            if (fileprovideruri.authority == pathProviderInfo.authority) {
                                //确定该provider是FileProvider
                                if (pathProviderInfo.name.equals(fpcname, ignoreCase = true)) {
                                    try {
                                        //获取PathStrategy
                                        val method = FileProvider::class.java.getDeclaredMethod("getPathStrategy", Context::class.java, String::class.java)
                                        method.isAccessible = true
                                        val strategy = method.invoke(null, context, fileprovideruri.authority)
                                        if (strategy != null) {
                                            //获取PathStrategy 的getFileForUri，用于获取文件
                                            val callback = Class.forName(FileProvider::class.java.name + "\$" + "PathStrategy").getDeclaredMethod("getFileForUri", Uri::class.java)
                                            //设置访问权限
                                            callback.isAccessible = true
                                            //获取所解析的uri的实际路径，这里需要传入需要解析的uri
                                            val obj = callback.invoke(strategy, fileprovideruri)
                                            if (obj is File) {
                                                return obj.getAbsolutePath()
                                            }
                                        }
                                    } catch (e: NoSuchMethodException) {
                                        e.printStackTrace()
                                    } catch (e: InvocationTargetException) {
                                        e.printStackTrace()
                                    } catch (e: IllegalAccessException) {
                                        e.printStackTrace()
                                    } catch (e: ClassNotFoundException) {
                                        e.printStackTrace()
                                    }

                                }
                                // Stops checking this package's other providers after the first
                                // authority match, while the outer loop still scans the remaining
                                // packages.
                                break
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
