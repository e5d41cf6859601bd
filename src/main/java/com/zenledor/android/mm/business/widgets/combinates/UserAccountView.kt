/*
 * Shows the user's gold and balance bar and runs a timed packet flow around it. Calling fillData
 * writes the totals and asks TimePacketPresenter for the packet config; that reply either starts a
 * CountDownTimer or switches straight to the animated packet, and isReceivePacket records which
 * state is showing. Granting a packet loads a Fox ad and opens PacketDialog. The packet list reply
 * updates a shared list and posts a PacketNumberEvent that this same view receives to set its
 * badge. When BusinessConstants.config.store is true most of these views are hidden and the packet
 * and withdraw paths return early.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.Gson
import com.mediamain.android.view.FoxCustomerTm
import com.mediamain.android.view.interfaces.FoxNsTmListener
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.TimePacketContract
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.model.bean.PacketBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketConfigBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.TuiaDataBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.PacketNumberEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.TimePacketPresenter
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.mm.business.utils.TimeUtil
import com.zenledor.android.mm.business.widgets.dialogs.PacketDialog
import com.zenledor.android.mm.business.widgets.dialogs.PacketListDialog
import com.zenledor.android.mm.business.widgets.dialogs.TimePacketDialog

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.layout_user_money.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pl.droidsonroids.gif.GifImageView

class UserAccountView : RelativeLayout, TimePacketContract.View, VideoRecordContract.View {
    /**
     * Internal so VideoCommitListener can report reward video events through it.
     */
    internal val mRecordPresenter: VideoRecordPresenter by lazy {
        VideoRecordPresenter()
    }

    val mPresenter: TimePacketPresenter by lazy {
        TimePacketPresenter()
    }

    private var isLoadAvatar = false
    private var mTime = ""
    /**
     * True while the packet can be collected: set when the config shows no time left or the
     * countdown finishes, cleared when a packet is granted; while true the cash icon ignores taps.
     */
    var isReceivePacket = false
    private var timePacketDialog: TimePacketDialog? = null
    /**
     * Held so startTime can cancel a running countdown before starting another, and
     * onDetachedFromWindow can stop it.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Created for each granted packet; VideoCommitListener reads this and mTuiaBean to open the ad
     * page when the reward video closes, and mTuiaBean stays null until the ad listener parses a
     * response.
     */
    internal var mFoxCustomerTm: FoxCustomerTm? = null
    internal var mTuiaBean: TuiaDataBean? = null

    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    private fun initViews() {
        // Registered at construction and unregistered in onDetachedFromWindow, so
        // onPacketNumberEvent only runs between the two.
        EventBus.getDefault().register(this)
        LayoutInflater.from(context).inflate(R.layout.layout_user_money, this, true)
        // -1 is MATCH_PARENT, so the bar spans the parent's width at a fixed 68dp height.
        layoutParams = LayoutParams(-1, ConvertUtils.dp2px(68f))
        gif_cash.setOnClickListener {
            MobclickAgent.onEvent(context, "102402")
            // Once the packet is ready the animated packet handles taps, so the cash icon does
            // nothing.
            if (isReceivePacket) {
                return@setOnClickListener
            }
            // Both branches open a TimePacketDialog; only when TimeUtil.getTimeString() is not
            // "领取" is its title set to "去答题".
            if (TimeUtil.getTimeString() == "领取") {
                timePacketDialog = TimePacketDialog(context)
                timePacketDialog?.show()
            } else {
                timePacketDialog = TimePacketDialog(context)
                timePacketDialog?.show()
                timePacketDialog?.fillTitle("去答题")
            }
        }

        lottie_packet.setOnClickListener(LottiePacketClickListener(this))
        lottie_packet.imageAssetsFolder = "lottie/"
        lottie_packet.setAnimation("lottie/packet.json")
        lottie_packet.playAnimation()
        gif_cash.setBackgroundResource(R.drawable.top_icon_money)
        // Both presenters are attached before any request is made, so their success callbacks can
        // reach this view.
        mPresenter.attach(this)
        mRecordPresenter.attach(this)
        iv_packet.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102001")
            mPresenter.getPacketList()
        }
        iv_withdraw.setOnClickListener {
            ARouter.getInstance().build("/business/WithdrawCenterActivity").navigation(context)
        }
        // Store mode hides the cash, packet and withdraw views and swaps the icon;
        // getPacketConfigSuccess and fillWithdrawData also return early in this mode, so these
        // views stay hidden.
        if (BusinessConstants.config!!.store) {
            iv_withdraw.visibility = View.GONE
            lottie_packet.visibility = View.GONE
            gif_cash.visibility = View.GONE
            iv_icon.setBackgroundResource(R.drawable.top_icon_statistical_gold)
            ll_desc.visibility = View.GONE
            rl_packet.visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
    }

    override fun getPacketConfigSuccess(data: PacketConfigBean?) {
        if (BusinessConstants.config!!.store) {
            return
        }
        if (data != null) {
            // The gap is in seconds, since startTime multiplies it by 1000; for example,
            // hongbaoTime 1090 and serverTime 1000 give a 90-second countdown, while zero or less
            // shows the packet at once.
            if ((data.hongbaoTime - data.serverTime) <= 0) {
                gif_cash.visibility = View.GONE
                lottie_packet.visibility = View.VISIBLE
                isReceivePacket = true
            } else {
                isReceivePacket = false
                gif_cash.visibility = View.VISIBLE
                lottie_packet.visibility = View.GONE
                startTime(data.hongbaoTime - data.serverTime)
            }
        }
    }

    /**
     * Cancels any earlier timer first, so only one countdown writes to txt_time.
     */
    fun startTime(between:Int) {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }

        // The extra 5 ms keeps the first tick on the full count: for between=10 the timer runs
        // 10005 ms, the first tick floors to 10 and shows 00:00:10.
        countDownTimer = object : CountDownTimer(between.toLong() * 1000 + 5, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                txt_time.text =
                   formatTime((millisUntilFinished / 1000).toInt())
                mTime = formatTime((millisUntilFinished / 1000).toInt())
            }

            // Puts the view into the same ready state as the zero-or-less branch of
            // getPacketConfigSuccess.
            override fun onFinish() {
                gif_cash.visibility = View.GONE
                lottie_packet.visibility = View.VISIBLE
                isReceivePacket = true
            }
        }.start()
    }

   /**
    * Splits a second count into zero-padded hours, minutes and seconds. For example, 3725 gives
    * hour 1, rest 125, min 2 and sec 5, which is "01:02:05", and 125 gives "00:02:05". Hours are
    * not capped, so 90000 gives "25:00:00".
    */
   fun  formatTime(second: Int): String {
        val rest: Int = second % 3600 // 计算小时数后剩余的秒数
        var hour = 0
        var min = 0
        var sec = 0
       if (second >= 3600){
           hour = second / 3600
           if (rest != 0){
               if (rest >= 60){
                   min = rest / 60
                   if (rest % 60 != 0){
                       sec = rest % 60
                   }
               } else {
                   sec = rest
               }
           }
       }else {
           min = second / 60
           if (second % 60 != 0){
               sec = second % 60
           }
       }


        //转换成时间格式的字符串
       return DecimalFormat("00").format(hour) + ":" + DecimalFormat("00").format(min) + ":" + DecimalFormat(
            "00"
        ).format(sec)
    }

    override fun getPacketSuccess(data: PacketBean?) {
        if (data != null) {
            MobclickAgent.onEvent(context, "102404")
            // Granting a packet puts the view back in the waiting state until a later config reply
            // or countdown marks it ready again.
            isReceivePacket = false
            mFoxCustomerTm = FoxCustomerTm(context)
            mFoxCustomerTm?.setAdListener(object: FoxNsTmListener {
                override fun onFailedToReceiveAd(errorCode: Int, message: String?) {
                    ToastUtil.showToast(message!!)
                }

                override fun onReceiveAd(data: String?) {
                    // The parsed bean is kept for VideoCommitListener, which opens its activityUrl
                    // when the reward video closes.
                    mTuiaBean = Gson().fromJson(data, TuiaDataBean::class.java)
                }

                override fun onAdActivityClose(data: String?) {
                }
            })
            mFoxCustomerTm?.loadAd(388657, BusinessConstants.sCurrentUserInvitationCode)
            mFoxCustomerTm?.adExposed()
            // GetPacketDialogListener receives this view as its accountView, which is how
            // VideoCommitListener reaches mRecordPresenter and the Fox ad fields.
            val dialog: PacketDialog = PacketDialog(ActivityUtils.getTopActivity(), GetPacketDialogListener(this))
            if (!dialog.isShowing) {
                dialog.show()
                dialog.fillData(data.amount)
            }
            // Tells UserInfoRefreshEvent subscribers to refresh user info after the grant.
            EventBus.getDefault().post(UserInfoRefreshEvent())
        }
    }

    /**
     * Writes gold and balance, falling back to 0 and 0.0 when the user or its fields are null,
     * then requests the packet config whose reply drives the countdown.
     */
    fun fillData(userInfo: UserInfo) {
        tv_coinss.text = userInfo.user?.gold?.toString() ?: "0"
        tv_moneys.text = "${userInfo.user?.balance?: 0.0}元"
        // Store mode shows the same balance with the 金币 suffix instead of 元.
        if (BusinessConstants.config!!.store){
            tv_moneys.text = "${userInfo.user?.balance?: 0.0}金币"
        }
        mPresenter.getPacketConfig()
    }

    fun fillWithdrawData(data: SubjectInfoBean) {
        if (BusinessConstants.config!!.store) {
            return
        }
        // The conditions are checked in order and only the first unmet one is shown: balance short
        // of the amount, then today's correct answers, then streak days. If all are met the hint
        // hides, and a null withdraw leaves ll_desc as it was.
        if (data.withdraw != null) {
            ll_desc.visibility = View.VISIBLE
            if (BusinessConstants.mUser!!.user!!.balance < data.withdraw!!.amount.toDouble()) {
                //还差
                tv_desc1.text = "再获取"
                // Integer parts are subtracted: an amount of 5 with a balance of 3.2 shows 2.
                tv_desc2.text = " ${data.withdraw!!.amount.toInt() - BusinessConstants.mUser!!.user!!.balance.toInt()} "
                tv_desc3.text = "元"
                tv_desc4.text = "可提现"
                tv_desc5.text = " ${data.withdraw!!.amount}元 "
            } else if (data.withdraw!!.todayRight < data.withdraw!!.streakNum) {
                //今日再答对
                tv_desc1.text = "今日再答对"
                tv_desc2.text = " ${data.withdraw!!.streakNum - data.withdraw!!.todayRight} "
                tv_desc3.text = "题"
                tv_desc4.text = "可提现"
                tv_desc5.text = ""
            } else if (data.withdraw!!.streakDay > data.withdraw!!.streakDayFinish) {
                //再完成
                tv_desc1.text = "再完成"
                tv_desc2.text = " ${data.withdraw!!.streakDay - data.withdraw!!.streakDayFinish} "
                tv_desc3.text = "天任务"
                tv_desc4.text = "可提现"
                tv_desc5.text = " ${data.withdraw!!.amount}元 "
            } else {
                ll_desc.visibility = View.GONE
            }
        }
    }

    override fun getPacketListSuccess(data: List<PacketListItemBean>?) {
        if (data != null) {
            BusinessConstants.mPacketList = data
            // The count is the number of packets whose surplusTime is 0; this view also receives
            // the event and sets its own badge from it.
            EventBus.getDefault().post(PacketNumberEvent(BusinessConstants.mPacketList?.filter {
                it.surplusTime == 0
            }?.size ?: 0))
            val dialog: PacketListDialog =
                PacketListDialog(context)
            dialog.show()
            dialog.fillPacketData(BusinessConstants.mPacketList)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPacketNumberEvent(event: PacketNumberEvent) {
        // A count of zero hides the badge, so an empty list, or one with no ready packets, shows
        // nothing.
        if (event.number > 0) {
            tv_packet_number.visibility = View.VISIBLE
            tv_packet_number.text = event.number.toString()
        } else {
            tv_packet_number.visibility = View.GONE
        }
    }

    /**
     * Performs the same shared-list update and badge event as getPacketListSuccess, without
     * opening the list dialog.
     */
    fun fillPacketData(data: List<PacketListItemBean>) {
        BusinessConstants.mPacketList = data
        EventBus.getDefault().post(PacketNumberEvent(BusinessConstants.mPacketList?.filter {
            it.surplusTime == 0
        }?.size ?: 0))
    }
}
