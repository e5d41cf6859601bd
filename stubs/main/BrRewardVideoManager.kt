// Stand-in for the reward-video ad SDK bridge (an ad service, not served here): with no activity the
// video fails; otherwise it is shown and closed on the main looper. The channel is the brand.
package com.zenledor.android.mm.business.web.common

import android.app.Activity
import android.os.Handler
import android.os.Looper

class BrRewardVideoManager(
    private val activity: Activity?,
    private val adid: String,
    private val brand: String,
    private val listener: BrRewardVideoListener
) {
    fun loadRewardVideo() {
        if (activity == null) {
            listener.brRewardVideoFailed(brand, "no activity for ad $adid")
            return
        }
        Handler(Looper.getMainLooper()).post {
            listener.brRewardVideoExpose(brand)
            listener.brRewardVideoClose(brand)
        }
    }
}
