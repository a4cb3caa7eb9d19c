/*
 * Backs the reason list with one selection index; selectItem changes it and refreshes every row,
 * so the old and new rows recolour together.
 */
package com.cybetix.witty.base.widget.dialog.report

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cybetix.witty.base.R

/**
 * 举报原因列表: one row per reason; the selected row is drawn in the accent colour.
 */
class ReportAdapter(private val context: Context, private val list: MutableList<Report>) : BaseAdapter() {

    /**
     * -1 selects nothing, so all rows start in the normal text colour.
     */
    private var selectedPosition = -1

    fun selectItem(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: View.inflate(context, R.layout.item_report, null)
        val reasonTV = view.findViewById<TextView>(R.id.tv_report_reason)
        reasonTV.text = list[position].reason
        // The colour is set on every bind because rows are reused; a recycled row would otherwise
        // keep the accent colour.
        reasonTV.setTextColor(
            ContextCompat.getColor(
                context,
                if (position == selectedPosition) R.color.blue_37abfe else R.color.base_text_dark
            )
        )
        return view
    }
}
