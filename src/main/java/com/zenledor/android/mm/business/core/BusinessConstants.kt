/*
 * Process-wide state shared between screens: MainActivity writes the config, ad list, user and
 * invitation code, and dialogs and WithdrawCenterActivity read them.
 */
package com.zenledor.android.mm.business.core

import com.zenledor.android.mm.business.mvp.model.bean.ConfigBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.thirdparties.ad.AdConfig

object BusinessConstants {
    var config: ConfigBean? = null
    var sCurrentUserInvitationCode = ""
    var adsense: List<AdConfig> = listOf()
    var mUser: UserInfo? = null
    var mPacketList: List<PacketListItemBean>? = null
}
