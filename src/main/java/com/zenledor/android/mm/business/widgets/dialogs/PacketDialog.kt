/*
 * A dialog with the dialog_transparent style for one claimed packet: the close button only
 * dismisses, and the video button dismisses and then calls its listener with the button's label.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AlertDialog

import com.zenledor.android.mm.business.R

import kotlinx.android.synthetic.main.layout_packet_dialog.*

/**
 * Shows a claimed packet's amount; the video button hands on to the listener.
 */
class PacketDialog(activity: Activity, private val listener: OnBtnClickListener) :
    AlertDialog(activity, R.style.dialog_transparent) {

    interface OnBtnClickListener {
        fun commit(content: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_packet_dialog)
        tv_video.setOnClickListener {
            // Dismissed first, so the dialog is gone before the listener starts a video.
            dismiss()
            listener.commit(tv_video.text.toString())
        }
        iv_close.setOnClickListener { dismiss() }
    }

    // Call after show(), because the views exist only once onCreate has set the layout. An amount
    // of 2.5 shows as 2.5元.
    fun fillData(amount: Double) {
        tv_amount.text = "${amount}元"
    }
}
