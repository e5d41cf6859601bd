/*
 * A dialog that shows TimeUtil's countdown as a snapshot. The text is set in onCreate and again
 * when a PacketCoinDialog it opened calls back; no timer updates it.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog

import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.utils.TimeUtil

import kotlinx.android.synthetic.main.layout_time_packet_dialog.*

/**
 * The coin reward entry: shows TimeUtil's countdown; at "领取" its button opens PacketCoinDialog,
 * otherwise it closes.
 */
class TimePacketDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent),
    PacketCoinDialog.OnBtnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_time_packet_dialog)
        tv_time.text = TimeUtil.getTimeString()
        tv_time.setOnClickListener {
            // Compared with TimeUtil's own literal, so both must spell it the same way.
            if (TimeUtil.getTimeString() == "领取") {
                // Passes itself as the listener, so commit can refresh the time shown.
                PacketCoinDialog(context, this).show()
            } else {
                dismiss()
            }
        }
    }

    // Call after show(), once the layout is set.
    fun fillTitle(title: String) {
        tv_title.text = title
    }

    /** The coin dialog closed: show the countdown it restarted. */
    override fun commit(content: String) {
        tv_time.text = TimeUtil.getTimeString()
    }
}
