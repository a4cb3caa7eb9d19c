/*
 * Wraps a BaseDialog around an inflated layout, makes itself the click listener of the four rows,
 * and turns a row tap or a dismissal into one call on the PublishActionCallBack. The setters
 * return this, so callers chain setActionCallBack and show. onClick and the dismiss listener share
 * actionPicked, which keeps a cancel from being reported twice.
 */
package com.cybetix.witty.ui.publish

import android.content.Context
import android.view.View

import com.cybetix.witty.R
import com.cybetix.witty.base.widget.dialog.BaseDialog

/**
 * Bottom sheet offering video, picture or text publishing. Call setActionCallBack before show,
 * because a tap on any row reads the lateinit callBack.
 */
class PublishDialog(mContext: Context) : View.OnClickListener {

    private lateinit var callBack: PublishActionCallBack
    private val publishView = View.inflate(mContext, R.layout.dialog_publish_layout, null)
    private val dialog: BaseDialog
    /**
     * Set once a row is tapped, so the dismissal that follows is not taken for a cancel.
     */
    private var actionPicked = false

    init {
        publishView.findViewById<View>(R.id.publish_video).setOnClickListener(this)
        publishView.findViewById<View>(R.id.publish_picture).setOnClickListener(this)
        publishView.findViewById<View>(R.id.publish_text).setOnClickListener(this)
        publishView.findViewById<View>(R.id.publish_cancel).setOnClickListener(this)

        // The dismiss listener also reads callBack, so a sheet closed by Back or by a tap outside
        // also needs setActionCallBack first.
        dialog = BaseDialog(mContext)
            .setCustomView(publishView)
            .setMargins(0, 0, 0, 0)
            .setCanceledOnTouchOutside(true)
            .setOnDismissListener {
                // A tap outside or Back closes the sheet without a choice.
                if (!actionPicked) {
                    // Setting the flag here stops any later dismissal from calling onCancel a
                    // second time.
                    actionPicked = true
                    callBack.onCancel()
                }
            }
    }

    fun show(): PublishDialog {
        dialog.showBottom()
        return this
    }

    fun setActionCallBack(mCallBack: PublishActionCallBack): PublishDialog {
        this.callBack = mCallBack
        return this
    }

    /**
     * Dismissing first means every tap closes the sheet. Callbacks run after the sheet is gone.
     */
    override fun onClick(v: View?) {
        // This is set before dismiss, so the dismiss listener sees a choice whenever it runs and
        // leaves onCancel to the branch below. The cancel row therefore reports onCancel once.
        actionPicked = true
        dialog.dismiss()
        when (v?.id) {
            R.id.publish_video -> callBack.onPublishVideo()
            R.id.publish_picture -> callBack.onPublishPicture()
            R.id.publish_text -> callBack.onPublishText()
            R.id.publish_cancel -> callBack.onCancel()
        }
    }
}
