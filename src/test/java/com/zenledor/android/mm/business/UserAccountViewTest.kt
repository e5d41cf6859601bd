/*
 * Robolectric tests that launch MainActivity against the local Backend and drive the
 * UserAccountView header through taps, EventBus posts and looper time. They check its views, the
 * dialogs it opens, the activities it starts and the Backend's gold, balance and upload log. Each
 * test starts with a fresh Backend and an expired TimeUtil countdown.
 */
package com.zenledor.android.mm.business

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenledor.android.mm.business.host.*
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.*
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.utils.TimeUtil
import com.zenledor.android.mm.business.widgets.combinates.*
import com.zenledor.android.mm.business.widgets.dialogs.*
import com.zenledor.android.thirdparties.ad.AdConfig

import kotlinx.android.synthetic.main.layout_user_money.view.*

import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UserAccountViewTest {
    /**
     * Read through Backend.current on each use, so it follows the instance that setUp installs.
     */
    private val server get() = Backend.current

    @Before
    fun setUp() {
        Backend.current = Backend()
        // TimeUtil is a process-wide object, so starting it at zero makes every test begin with
        // the coin reward claimable.
        TimeUtil.startTime(0)
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    /**
     * Clicks, then waits for any backend calls the click started and for the calls those start.
     */
    private fun View.tap() = performClick().also { settle() }
    private fun Dialog.tap(id: Int) = findViewById<View>(id)!!.tap()
    /**
     * Takes and removes the next recorded start, so each start is seen only once; it is null when
     * there is none.
     */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    private fun UserAccountView.hint() = if (ll_desc.visibility == View.GONE) "" else
        listOf(tv_desc1, tv_desc2, tv_desc3, tv_desc4, tv_desc5).joinToString("") { it.text }

    /** Puts a 2.5 packet due in the given seconds first and reloads the header as a claim does. */
    private fun packetDueIn(seconds: Long) {
        // Backend hands out the packet with the earliest due time, so with 0 seconds this packet
        // is the one claimed next.
        server.packets.add(0, 2.5 to Backend.now() + seconds)
        // Posted on the main thread, so MainActivity's MAIN-mode subscriber runs at once.
        EventBus.getDefault().post(UserInfoRefreshEvent())
        settle()
    }

    @Test
    fun headerShowsUserAndWithdrawHint() {
        server.gold = 250
        server.balance = 1.5
        val view = launch()
        assertEquals("250", view.tv_coinss.text)
        assertEquals("1.5元", view.tv_moneys.text)
        // The balance is checked first: 1.5 against the 30.0 amount expects 29 more (28.5 shown as
        // 29), even though the answers are short too.
        assertEquals("再获取 29 元可提现 30.0元 ", view.hint())
    }

    @Test
    fun withdrawHintChecksBalanceThenAnswersThenDays() {
        val view = launch()
        fun hint(todayRight: Int, streakDayFinish: Int): String {
            // The default balance of 12.8 covers the 10.0 amount here, so only answers and days
            // decide the hint.
            view.fillWithdrawData(SubjectInfoBean(SubjectInfoBean.Withdraw(10.0, todayRight, 5, 3, streakDayFinish)))
            return view.hint()
        }
        // Five answers wanted and two given: three more.
        assertEquals("今日再答对 3 题可提现", hint(2, 0))
        // Answers met; three days wanted and one done: two more.
        assertEquals("再完成 2 天任务可提现 10.0元 ", hint(5, 1))
        assertEquals("", hint(5, 3))
    }

    @Test
    fun countdownEndsInClaimablePacket() {
        val view = launch()
        packetDueIn(10)
        assertEquals("00:00:10", view.txt_time.text)
        assertFalse(view.isReceivePacket)
        // Moves the paused main looper's clock 11 s forward, past the 10 s due time, and runs
        // whatever was posted in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(View.VISIBLE, view.lottie_packet.visibility)
        assertEquals(View.GONE, view.gif_cash.visibility)
        assertTrue(view.isReceivePacket)
        // 360000 s is 100 h, so the hours can pass two digits; 3725 s is 1 h 2 min 5 s.
        assertEquals("100:00:00", view.formatTime(360000))
        assertEquals("01:02:05", view.formatTime(3725))
        assertEquals("00:00:59", view.formatTime(59))
    }

    @Test
    fun claimedPacketShowsAmountAndItsVideoOpensFoxPage() {
        server.balance = 1.0
        val view = launch()
        packetDueIn(0)
        assertEquals(View.VISIBLE, view.lottie_packet.visibility)
        view.lottie_packet.tap()
        val packet = getLatestDialog() as PacketDialog
        assertEquals("2.5元", packet.text(R.id.tv_amount))
        // Balance 1.0 plus the 2.5 packet: Backend adds each claim to the balance, and the header
        // shows it after reloading.
        assertEquals("3.5元", view.tv_moneys.text)
        packet.tap(R.id.tv_video)
        // Sorted because the two uploads are separate calls that may arrive in either order.
        assertEquals(listOf("90121,csj,30001,0", "90121,csj,30001,1"), server.uploads.sorted())
        assertEquals(Intent.ACTION_VIEW, started()!!.action)
    }

    @Test
    fun packetErrorPaths() {
        server.invitationCode = ""
        val view = launch()
        // Backend's initial packets are due in 30 and 60 minutes, so the claim is refused and its
        // msg is toasted.
        view.lottie_packet.tap()
        assertEquals("红包还未到领取时间", getTextOfLatestToast())
        packetDueIn(0)
        view.lottie_packet.tap()
        (getLatestDialog() as PacketDialog).tap(R.id.tv_video)
        // With an empty invitation code, the video button opens no page.
        assertNull(started())
        // Fires the failure callback directly; the expected log gains this ad with status 2.
        VideoCommitListener(GetPacketDialogListener(view), AdConfig("7", "gdt", 121)).brRewardVideoFailed("gdt", "")
        settle()
        assertEquals(listOf("7,gdt,30001,2", "90121,csj,30001,0", "90121,csj,30001,1"), server.uploads.sorted())
    }

    @Test
    fun packetListAndBadge() {
        val view = launch()
        packetDueIn(0)
        packetDueIn(0)
        view.iv_packet.tap()
        // Backend's two initial packets plus the two added here make four rows.
        assertEquals(4, (getLatestDialog() as PacketListDialog).findViewById<ViewGroup>(R.id.ll_list)!!.childCount)
        assertEquals("2", view.tv_packet_number.text)
        view.fillPacketData(listOf(PacketListItemBean(5)))
        // A list with no packet due hides the badge.
        assertEquals(View.GONE, view.tv_packet_number.visibility)
        screen.destroy()
        // Checks that the header is not left registered on EventBus after destroy.
        assertFalse(EventBus.getDefault().isRegistered(view))
    }

    @Test
    fun withdrawOpensWithdrawCenter() {
        launch().iv_withdraw.performClick()
        assertEquals(WithdrawCenterActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun coinRewardClaimsThenMultipliesWithVideo() {
        launch().gif_cash.performClick()
        val entry = getLatestDialog() as TimePacketDialog
        assertEquals("领取", entry.text(R.id.tv_time))
        entry.tap(R.id.tv_time)
        val coins = getLatestDialog() as PacketCoinDialog
        // Opening the coin dialog claims the initial 100: 1000 becomes 1100.
        assertEquals(1100, server.gold)
        assertEquals("观看视频可获得3倍奖励", coins.text(R.id.tv_bei))
        coins.tap(R.id.ll_receive)
        assertEquals("去领更多奖励", coins.text(R.id.tv_receive))
        // 400 is the initial 100 plus the multiple 300 from Backend's timing, which brings the
        // gold to 1400.
        assertEquals("400金币", coins.text(R.id.tv_gold))
        assertEquals(1400, server.gold)
        assertEquals(listOf("90121,csj,30003,0", "90121,csj,30003,1"), server.uploads.sorted())
        coins.tap(R.id.ll_receive)
        assertEquals(Intent.ACTION_VIEW, started()!!.action)
        assertFalse(coins.isShowing)
    }

    @Test
    fun coinRewardCountsDownAndRefusesSecondClaim() {
        val view = launch()
        view.gif_cash.performClick()
        val entry = getLatestDialog() as TimePacketDialog
        entry.tap(R.id.tv_time)
        // A second coin dialog within the 60 s interval is refused, so the gold stays at 1100.
        val second = PacketCoinDialog(view.context, entry).apply { show() }
        settle()
        assertEquals("金币奖励已领取", getTextOfLatestToast())
        assertEquals(1100, server.gold)
        second.tap(R.id.iv_close)
        // Closing calls back the entry, which now shows the restarted 60 s countdown.
        assertEquals("01:00", entry.text(R.id.tv_time))
        view.gif_cash.performClick()
        val waiting = getLatestDialog() as TimePacketDialog
        assertEquals("去答题", waiting.text(R.id.tv_title))
        // While the countdown runs, the button only closes the entry.
        waiting.tap(R.id.tv_time)
        assertFalse(waiting.isShowing)
    }

    @Test
    fun coinRewardWithoutTimingStillClaims() {
        val view = launch()
        // Set after launch so that the dialog sees a config with no timing; the claim must still
        // go out.
        BusinessConstants.config = ConfigBean(null, false, null)
        PacketCoinDialog(view.context, TimePacketDialog(view.context)).show()
        settle()
        assertEquals(1100, server.gold)
    }

    @Test
    fun storeModeHidesCashUi() {
        server.store = true
        // Added before launch so that a packet is due when the header first loads; store mode must
        // still hide it.
        server.packets.add(0, 1.0 to Backend.now())
        val view = launch()
        listOf(view.gif_cash, view.lottie_packet, view.iv_withdraw, view.ll_desc, view.rl_packet)
            .forEach { assertEquals(View.GONE, it.visibility) }
        assertTrue(view.iv_icon.background is BitmapDrawable)
        assertEquals("12.8金币", view.tv_moneys.text)
    }

    /** Records the Umeng events instead of sending them. */
    @Implements(className = "com.umeng.analytics.MobclickAgent", isInAndroidSdk = false)
    class ShadowMobclickAgent {
        companion object {
            val events = mutableListOf<String>()
            @JvmStatic @Implementation fun onEvent(context: Context, id: String) = events.add(id)
        }
    }

    @Test
    @Config(shadows = [ShadowMobclickAgent::class])
    fun tapsReportUmengEvents() {
        val view = launch()
        packetDueIn(0)
        view.iv_packet.performClick()
        view.lottie_packet.tap()
        view.gif_cash.performClick()
        // The ids are expected in tap order: packet list, packet claim, coin reward.
        assertEquals(listOf("102001", "102404", "102402"), ShadowMobclickAgent.events)
    }
}
