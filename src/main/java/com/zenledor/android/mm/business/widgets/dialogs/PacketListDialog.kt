/*
 * A dialog that rebuilds its list of plain TextView rows from packet list data each time it is
 * filled.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.widget.TextView

import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean

import kotlinx.android.synthetic.main.layout_packet_list_dialog.*

/**
 * Lists the packets: claimable ones (surplusTime == 0) in red, waiting ones in grey with their time.
 */
class PacketListDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_packet_list_dialog)
        iv_close.setOnClickListener { dismiss() }
    }

    // Call after show(), once onCreate has set the layout; null data leaves the list empty.
    fun fillPacketData(data: List<PacketListItemBean>?) {
        // Cleared first, so a refill replaces the rows instead of appending to them.
        ll_list.removeAllViews()
        data?.forEach {
            val item = TextView(context)
            // Example: surplusTime 90 gives 红包 90秒后可领取 in grey.
            item.text = if (it.surplusTime == 0) "红包 可领取" else "红包 ${it.surplusTime}秒后可领取"
            item.setTextColor(if (it.surplusTime == 0) Color.RED else Color.GRAY)
            ll_list.addView(item)
        }
    }
}
