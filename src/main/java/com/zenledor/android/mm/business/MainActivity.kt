/*
 * Drives the home screen through a fixed chain of backend calls: config first, whose answer fills
 * BusinessConstants and builds the UserAccountView header, then the user, then withdraw and packet
 * data. Every answer comes back on the main thread through deliver, and any failure becomes a
 * toast.
 */
package com.zenledor.android.mm.business

import android.app.Activity
import android.os.Bundle

import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.Api
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.model.deliver
import com.zenledor.android.mm.business.widgets.combinates.UserAccountView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Loads the config, then shows the header; reloads the user on every UserInfoRefreshEvent. */
class MainActivity : Activity() {
    private var accountView: UserAccountView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any request, so a refresh posted during loading is not lost; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
        Api.service.getConfig().deliver({ config ->
            BusinessConstants.config = config
            // No config leaves an empty ad list, so the packet video button plays nothing.
            BusinessConstants.adsense = config?.adsense ?: listOf()
            accountView = UserAccountView(this)
            setContentView(accountView)
            // fillWithdrawData reads mUser, so the rest loads once the user is there.
            loadUser {
                Api.service.getSubjectInfo().deliver({ accountView?.fillWithdrawData(it!!) }, ToastUtil::showToast)
                Api.service.getPacketList().deliver({ accountView?.fillPacketData(it!!) }, ToastUtil::showToast)
            }
        }, ToastUtil::showToast)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoRefreshEvent(event: UserInfoRefreshEvent) {
        // Refreshes only the header; withdraw and packet data keep their last values.
        loadUser {}
    }

    /**
     * On failure only the toast shows, and then is skipped.
     */
    private fun loadUser(then: () -> Unit) {
        Api.service.getUserInfo().deliver({
            BusinessConstants.mUser = it
            BusinessConstants.sCurrentUserInvitationCode = it?.user?.invitationCode ?: ""
            accountView?.fillData(it!!)
            then()
        }, ToastUtil::showToast)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
