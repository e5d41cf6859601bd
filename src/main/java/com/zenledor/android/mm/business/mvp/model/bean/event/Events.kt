/*
 * EventBus payloads; a UserInfoRefreshEvent makes MainActivity reload the user.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class UserInfoRefreshEvent

class PacketNumberEvent(val number: Int)
