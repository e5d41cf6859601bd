/*
 * Callbacks that the presenters call on their views once a backend answer arrives on the main
 * thread. receiveGoldSuccess gets back the subtype it was asked with, because that answer carries
 * no data, and every TimePacket failure goes to onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.mm.business.mvp.model.bean.PacketBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketConfigBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean

interface PacketContract {
    interface View {
        fun receiveGoldSuccess(subtype: Int)
        fun receiveGoldFailed(msg: String)
    }
}

interface VideoRecordContract {
    interface View
}

interface TimePacketContract {
    interface View {
        fun onFailed(msg: String)
        fun getPacketConfigSuccess(data: PacketConfigBean?)
        fun getPacketSuccess(data: PacketBean?)
        fun getPacketListSuccess(data: List<PacketListItemBean>?)
    }
}
