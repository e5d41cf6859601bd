/*
 * Presenters start backend calls for their views and pass each answer to the view attached through
 * BasePresenter. The calls are asynchronous and answer on the main thread. The view must be
 * attached by the time the answer arrives, because an answer that arrives while view is null is
 * dropped.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.util.Log

import com.zenledor.android.mm.business.mvp.contract.PacketContract
import com.zenledor.android.mm.business.mvp.contract.TimePacketContract
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.model.Api
import com.zenledor.android.mm.business.mvp.model.deliver

open class BasePresenter<V> {
    var view: V? = null

    fun attach(view: V) {
        this.view = view
    }

    fun isViewAttached(): Boolean = view != null
}

class PacketPresenter : BasePresenter<PacketContract.View>() {
    fun receiveGold(subtype: Int) {
        // The answer's data is ignored; success hands back the subtype that was asked for.
        Api.service.receiveGold(subtype)
            .deliver({ view?.receiveGoldSuccess(subtype) }, { view?.receiveGoldFailed(it) })
    }
}

class VideoRecordPresenter : BasePresenter<VideoRecordContract.View>() {
    /** The view has no answer to take: a failed upload is only logged. */
    fun uploadAdData(adid: Long, brand: String, type: Int, status: Int) {
        Api.service.uploadAdData(adid, brand, type, status).deliver({}, { Log.w("upload", it) })
    }
}

class TimePacketPresenter : BasePresenter<TimePacketContract.View>() {
    fun getPacketConfig() {
        Api.service.getPacketConfig().deliver({ view?.getPacketConfigSuccess(it) }, { view?.onFailed(it) })
    }

    fun getPacket() {
        Api.service.getPacket().deliver({ view?.getPacketSuccess(it) }, { view?.onFailed(it) })
    }

    fun getPacketList() {
        Api.service.getPacketList().deliver({ view?.getPacketListSuccess(it) }, { view?.onFailed(it) })
    }
}
