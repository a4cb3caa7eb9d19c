/*
 * Lets the user crop the image whose Uri arrives as the intent data and returns the crop as a JPEG
 * file. initView loads the image into clipViewLayout and wires the complete button to
 * saveCroppedImage. saveCroppedImage clips the image and writes the bitmap into the app cache
 * directory. It then finishes with RESULT_OK and the file Uri as the result data.
 */
package com.cybetix.witty.base.widget.imageloader

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import com.cybetix.witty.base.R
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.utils.LogUtils2

import kotlinx.android.synthetic.main.activity_clip_image.*

import java.io.File
import java.io.IOException
import java.io.OutputStream

class ClipImageActivity : BaseAppActivity() {

    override fun initData() {

    }

    override fun onReady() {

    }

    override fun initView() {
        initToolbar(toolbar, true, "")

        clipViewLayout.setImageSrc(intent.data)

        btn_complete.setOnClickListener { saveCroppedImage() }
    }

    override fun initLayout() {
        // The synthetic view references used in initView resolve against this layout.
        setContentView(R.layout.activity_clip_image)
    }

    /** 保存剪切后的图片  */
    private fun saveCroppedImage() {
        // A null clip makes the tap do nothing, so the screen stays open.
        val output = clipViewLayout.clip()
        if (output != null) {
            // The name cropped_<millis>.jpg gives each save a separate cache file.
            val imageUri = Uri.fromFile(File(this.cacheDir, "cropped_" + System.currentTimeMillis() + ".jpg"))
            if (imageUri != null) {
                var outputStream: OutputStream? = null
                try {
                    outputStream = contentResolver.openOutputStream(imageUri)
                    if (outputStream != null) {
                        // Quality 90 on the 0 to 100 JPEG scale.
                        output.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                    }
                } catch (ex: IOException) {
                    LogUtils2.error( "Cannot open file: " + imageUri, ex)
                } finally {
                    try {
                        // Close failures are only printed, and the result below is still returned.
                        outputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                val intent = Intent()
                intent.data = imageUri
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

}
