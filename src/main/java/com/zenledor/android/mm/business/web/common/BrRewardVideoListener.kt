/*
 * Reports a reward video's failure, exposure and close, each with its channel.
 */
package com.zenledor.android.mm.business.web.common

interface BrRewardVideoListener {
    fun brRewardVideoFailed(channel: String?, errorMsg: String?)
    fun brRewardVideoExpose(channel: String?)
    fun brRewardVideoClose(channel: String?)
}
