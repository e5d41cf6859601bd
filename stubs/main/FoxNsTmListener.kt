// Stand-in for the Fox ad SDK's listener (the ad SDK is not served here).
package com.mediamain.android.view.interfaces

interface FoxNsTmListener {
    fun onReceiveAd(data: String?)
    fun onFailedToReceiveAd(code: Int, message: String?)
    fun onAdActivityClose(data: String?)
}
