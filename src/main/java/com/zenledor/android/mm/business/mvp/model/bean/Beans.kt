/*
 * Shapes that Gson reads from each answer's data by field name. A missing key leaves 0, false or
 * null, even in a field that Kotlin declares non-null.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.zenledor.android.thirdparties.ad.AdConfig

/** Server answers; times are in seconds. */
class ConfigBean(val timing: Timing?, val store: Boolean, val adsense: List<AdConfig>?) {
    class Timing(val initial: Int, val multiple: Int, val interval: Int)
}

class UserInfo(val user: User?) {
    class User(val gold: Int, val balance: Double, val invitationCode: String?)
}

class SubjectInfoBean(val withdraw: Withdraw?) {
    class Withdraw(val amount: Double, val todayRight: Int, val streakNum: Int, val streakDay: Int, val streakDayFinish: Int)
}

class PacketConfigBean(val hongbaoTime: Int, val serverTime: Int)

class PacketBean(val amount: Double)

class PacketListItemBean(val surplusTime: Int)

class TuiaDataBean(val activityUrl: String?)
