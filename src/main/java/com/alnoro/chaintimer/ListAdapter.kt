/*
 * Fills list rows from DataDummy records: each row shows the name in bold, the number, the
 * datetime formatted to minutes, and an icon cell colored by the record's id. getView reuses
 * recycled row views through a ViewHolder stored in each view's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.alnoro.chaintimer

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import java.text.SimpleDateFormat

internal class ListAdapter(context: Context, textViewResourceId: Int,
        private val items: List<DataDummy>) : ArrayAdapter<DataDummy>(context,
        textViewResourceId, items) {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
            LayoutInflater
    private val layoutID: Int = textViewResourceId
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * Every row reports itself as enabled, so each one can be selected or clicked.
     */
    override fun isEnabled(position: Int): Boolean {
        return true
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            // layoutID is the row layout passed to the constructor, and it must contain the four
            // TextView ids looked up below.
            convertView = inflater.inflate(layoutID, null)
            viewHolder = ViewHolder()

            viewHolder.tvIcon = convertView!!.findViewById<TextView>(R.id.tvIcon)
            viewHolder.tvName = convertView.findViewById<TextView>(R.id.tvName)
            viewHolder.tvInfo = convertView.findViewById<TextView>(R.id.tvInfo)
            viewHolder.tvOther = convertView.findViewById<TextView>(R.id.tvOthers)

            convertView.tag = viewHolder
        } else {
            // A recycled view is expected to carry the ViewHolder that was set when this adapter
            // inflated it.
            viewHolder = convertView.tag as ViewHolder
        }

        val item = items[position]

        viewHolder.tvIcon?.setGravity(Gravity.CENTER)
        // The parity of id picks the color: id 4 gives yellow, and id 7 gives gray.
        if (item.id % 2 == 0) {
            viewHolder.tvIcon?.setBackgroundColor(Color.YELLOW)
        } else {
            viewHolder.tvIcon?.setBackgroundColor(Color.GRAY)
        }
        viewHolder.tvName?.setTypeface(Typeface.DEFAULT_BOLD)
        viewHolder.tvName?.text = item.Name
        viewHolder.tvInfo?.text = item.Number
        viewHolder.tvOther?.text = dateFormat.format(item.datetime)

        return convertView!!
    }

    class ViewHolder {
        var tvIcon: TextView? = null
        var tvName: TextView? = null
        var tvInfo: TextView? = null
        var tvOther: TextView? = null
    }
}
