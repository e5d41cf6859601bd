/*
 * Ad settings from the config, with one rotation index shared by every list.
 */
package com.zenledor.android.thirdparties.ad

class AdConfig(val adid: String, val brand: String, val location: Int) {
    companion object {
        private var next = 0

        /**
         * Takes the configs in turn, one per call, so the ad brands share the plays.
         */
        fun getThisLoadAdConfig(list: List<AdConfig>): AdConfig {
            // Needs a non-empty list; with two configs, successive calls use index 0, 1, 0.
            return list[next++ % list.size]
        }
    }
}
