/*
 * Shows a list of report reasons read from AppPrefs, through BaseDialog.showBottom, and lets the
 * user pick one. When that list is null or empty, no BaseDialog is built, so show does nothing and
 * no callback can fire. Picking a row highlights it through ReportAdapter, makes the submit label
 * clickable, recolors it and remembers the Report. The submit tap then hands that report's id to
 * ReportCallBack.onSubmit. A row whose id parses to 8 skips submit and goes out at once through
 * onReportSelected.
 */
package com.cybetix.witty.base.widget.dialog.report

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.cybetix.witty.base.R
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.widget.dialog.BaseDialog

class ReportDialog(mContext: Context) : View.OnClickListener {

    private val context: Context
    private val contentView: View
    private val dialog: BaseDialog?

    private var selectedReport: Report? = null

    /**
     * Set through setCallBack before any row, submit or close tap, since reading an unset lateinit
     * throws.
     */
    private lateinit var callBack: ReportCallBack

    init {
        this.context = mContext
        this.contentView = View.inflate(context, R.layout.dialog_report, null)

        val list = AppPrefs.getInstance().getReportList()
        // A local copy lets the item listener dismiss the dialog; the field takes its value at the
        // end of init.
        var dialog: BaseDialog? = null
        if (list != null && list.isNotEmpty()) {

            var submitTV = contentView.findViewById<TextView>(R.id.submit)
            val closeDialogIMG = contentView.findViewById<View>(R.id.close_dialog)
            val recyclerView = contentView.findViewById<ListView>(R.id.recyclerView)

            submitTV.setOnClickListener(this)
            closeDialogIMG.setOnClickListener(this)

            dialog = BaseDialog(context)
                .setCustomView(contentView)
                .setMargins(0, 0, 0, 0)
                .setBackgroundResource2(R.drawable.shape_bg_share)
                .setCanceledOnTouchOutside(true)

            val adapter = ReportAdapter(context, list)
            recyclerView.adapter = adapter
            recyclerView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                submitTV.isClickable = true
                submitTV.setTextColor(ContextCompat.getColor(context, R.color.blue_37abfe))
                adapter.selectItem(position)
                selectedReport = adapter.getItem(position) as Report
                selectedReport?.let {
                    // Report with id 8 is handed to the callback right away
                    if (it.id?.toInt() == 8) {
                        callBack.onReportSelected(it)
                        // Cleared so that, if the dialog is shown again, submit does not resend
                        // this report.
                        selectedReport = null
                        dialog?.dismiss()
                    }
                }
            }
        }
        this.dialog = dialog
    }

    fun show(): ReportDialog{
        dialog?.showBottom()
        return this
    }

    fun setCallBack(mReportCallBack: ReportCallBack) : ReportDialog{
        this.callBack = mReportCallBack
        return this
    }

    override fun onClick(v: View?) {
        // Every tap closes the dialog first; a submit with nothing selected just closes without
        // calling back.
        dialog?.dismiss()
        when(v?.id){
            R.id.submit -> {
                selectedReport?.let {
                    callBack.onSubmit(it.id?:"")
                }
            }
            R.id.close_dialog -> callBack.onClose()
        }
    }
}
