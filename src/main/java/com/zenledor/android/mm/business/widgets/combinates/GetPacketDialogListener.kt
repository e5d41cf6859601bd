/*
 * Runs after PacketDialog has dismissed itself. It picks the next location-121 ad from the cached
 * adsense list and hands it to a reward-video manager on the top activity, with a
 * VideoCommitListener for the outcome.
 */
package com.zenledor.android.mm.business.widgets.combinates

import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.web.common.BrRewardVideoManager
import com.zenledor.android.mm.business.widgets.dialogs.PacketDialog
import com.zenledor.android.thirdparties.ad.AdConfig

/**
 * PacketDialog's video button: plays a reward video of an ad at location 121, if any.
 */
class GetPacketDialogListener(val accountView: UserAccountView) : PacketDialog.OnBtnClickListener {
    override fun commit(content: String) {
        val loadAdList = BusinessConstants.adsense.filter { it.location == 121 }
        // With no such ad the tap does nothing; this check also keeps getThisLoadAdConfig off an
        // empty list.
        if (loadAdList.isNotEmpty()) {
            val config = AdConfig.getThisLoadAdConfig(loadAdList)
            BrRewardVideoManager(ActivityUtils.getTopActivity(), config.adid, config.brand, VideoCommitListener(this, config))
                .loadRewardVideo()
        }
    }
}
