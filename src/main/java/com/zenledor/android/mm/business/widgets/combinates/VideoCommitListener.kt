/*
 * Reports reward video outcomes for a packet dialog through the owning UserAccountView's
 * VideoRecordPresenter, using the ad config's id and brand, with a last argument of 2 for failure,
 * 0 for exposure and 1 for close.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.text.TextUtils

import com.zenledor.android.mm.business.web.common.BrRewardVideoListener
import com.zenledor.android.thirdparties.ad.AdConfig

class VideoCommitListener(private val listener: GetPacketDialogListener,private val config: AdConfig): BrRewardVideoListener {

    override fun brRewardVideoFailed(channel: String?, errorMsg: String?) {
        listener.accountView.mRecordPresenter.uploadAdData(config.adid.toLong(),config.brand,30001,2)
    }

    override fun brRewardVideoExpose(channel: String?) {
        listener.accountView.mRecordPresenter.uploadAdData(config.adid.toLong(),config.brand,30001,0)
    }

    override fun brRewardVideoClose(channel: String?) {
        // On close, the Fox ad page opens only if getPacketSuccess created the ad and its listener
        // has already parsed a bean with a non-empty activityUrl; the click is recorded before the
        // page opens.
        if (listener.accountView.mFoxCustomerTm != null && listener.accountView.mTuiaBean != null) {
            if (!TextUtils.isEmpty(listener.accountView.mTuiaBean!!.activityUrl)) {
                listener.accountView.mFoxCustomerTm?.adClicked()
                listener.accountView.mFoxCustomerTm?.openFoxActivity(listener.accountView.mTuiaBean!!.activityUrl)
            }
        }
        listener.accountView.mRecordPresenter.uploadAdData(config.adid.toLong(),config.brand,30001,1)
    }
}
