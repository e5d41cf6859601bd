/*
 * Forwards a tap on the packet animation to the header's presenter, which asks the server for the
 * packet.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.view.View

/**
 * Claims the due packet from the server; getPacketSuccess shows it.
 */
class LottiePacketClickListener(private val accountView: UserAccountView) : View.OnClickListener {
    override fun onClick(v: View?) {
        accountView.mPresenter.getPacket()
    }
}
