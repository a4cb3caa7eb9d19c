/*
 * Shows a dialog, through BaseDialog.showBottom, with download and cancel options; the BaseDialog
 * is built once in the constructor. Both options dismiss it, but only the download option then
 * calls DownloadCallBack.onDownload.
 */
package com.cybetix.witty.base.widget.imagebroswer.view.download

import android.content.Context
import android.view.View

import com.cybetix.witty.base.R
import com.cybetix.witty.base.widget.dialog.BaseDialog

class DownloadDialog(mContext: Context) : View.OnClickListener {


    /**
     * Lateinit, so a download tap before setCallBack throws on access.
     */
    private lateinit var callBack: DownloadCallBack
    private val view = View.inflate(mContext, R.layout.dialog_image_download, null)
    private val dialog: BaseDialog

    init {
        val bt_dialog = view.findViewById<View>(R.id.tv_download)
        bt_dialog.setOnClickListener(this)

        val bt_cancel = view.findViewById<View>(R.id.tv_cancel)
        bt_cancel.setOnClickListener(this)

        dialog = BaseDialog(mContext).setCustomView(view).setMargins(0, 0, 0, 0).setBackgroundResource2(R.drawable.shape_bg_download_image).setCanceledOnTouchOutside(true)
    }

    fun setCallBack(downloadCallBack: DownloadCallBack) : DownloadDialog{
        callBack = downloadCallBack
        return this
    }

    fun show() : DownloadDialog{
        dialog.showBottom()
        return this
    }

    override fun onClick(mView: View?) {
        dialog.dismiss()
        // tv_cancel has no branch here; the dismiss above is all it does.
        when (mView?.id) {
            R.id.tv_download -> {
                callBack.onDownload()
            }
        }
    }
}
