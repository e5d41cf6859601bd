/*
 * Shows a non-cancellable reward dialog that grants base coins on open and offers a larger reward
 * for watching a rewarded video, then a link to an external activity page. While the layout is
 * built, it loads a Fox ad in the background and immediately requests the base grant through
 * PacketPresenter. The receive button works in two stages, keyed off its own label text. Watching
 * the video to the end asks the presenter for the second grant and relabels the button. The next
 * click opens the Fox page stored from the ad callback. Every ad outcome is reported through
 * VideoRecordPresenter, and grant results come back through the PacketContract.View callbacks.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.mediamain.android.view.FoxCustomerTm
import com.mediamain.android.view.interfaces.FoxNsTmListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.PacketContract
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.model.bean.TuiaDataBean
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.PacketPresenter
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.mm.business.utils.TimeUtil
import com.zenledor.android.mm.business.web.common.BrRewardVideoListener
import com.zenledor.android.mm.business.web.common.BrRewardVideoManager
import com.zenledor.android.thirdparties.ad.AdConfig

import kotlinx.android.synthetic.main.layout_packet_coin_dialog.*

import org.greenrobot.eventbus.EventBus

/**
 * Acts as the view for both presenters, so grant results arrive in receiveGoldSuccess or
 * receiveGoldFailed on this instance.
 */
class PacketCoinDialog(context: Context, private var okListener: OnBtnClickListener) :
    AlertDialog(context, R.style.dialog_transparent), PacketContract.View, VideoRecordContract.View {

    /**
     * Lazy, so the presenter is created on first use in initViews, where it is attached before any
     * request goes out.
     */
    private val mPresenter by lazy { PacketPresenter() }
    private val mRecordPresenter by lazy { VideoRecordPresenter() }
    private var mFoxCustomerTm: FoxCustomerTm? = null
    /**
     * Filled only when onReceiveAd parses the Fox payload; while it is null, the second-stage
     * click does nothing.
     */
    private var mTuiaBean: TuiaDataBean? = null

    /**
     * The only call in this class is from the close button, which passes the fixed close label.
     */
    interface OnBtnClickListener {
        fun commit(content: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Neither back press nor an outside tap dismisses the dialog, so iv_close and the Fox link
        // are its only exits.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_packet_coin_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        // With no timing config, the labels keep their layout defaults and the receive button gets
        // no click handler.
        val timing = BusinessConstants.config?.timing
        mFoxCustomerTm = FoxCustomerTm(context)
        mFoxCustomerTm?.setAdListener(object : FoxNsTmListener {
            override fun onFailedToReceiveAd(errorCode: Int, message: String?) {
                ToastUtil.showToast(message!!)
            }

            override fun onReceiveAd(data: String?) {
                mTuiaBean = Gson().fromJson(data, TuiaDataBean::class.java)
            }

            override fun onAdActivityClose(data: String?) {
            }
        })
        //请求Fox广告
        mFoxCustomerTm?.loadAd(
            388657,
            BusinessConstants.sCurrentUserInvitationCode
        )
        //广告曝光
        mFoxCustomerTm?.adExposed()
        if (timing != null) {
            // The multiplier label shows multiple divided by initial, so multiple 20 and initial
            // 10 read as 2 times.
            tv_bei.text = "观看视频可获得" + (timing.multiple / timing.initial) + "倍奖励"
            tv_gold.text = timing.initial.toString() + "金币"
            ll_receive.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The button's label is its state: before the video finishes it launches the
                    // video, and afterwards it opens the Fox page.
                    if (!tv_receive.text.contains("去领更多奖励")) {
                        val loadAdList = arrayListOf<AdConfig>()
                        BusinessConstants.adsense.forEach {
                            // Only adsense entries at location 121 are candidates; if none match,
                            // the click does nothing.
                            if (it.location == 121) {
                                loadAdList.add(it)
                            }
                        }
                        if (loadAdList.size > 0) {
                            //激励视频
                            val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(loadAdList)
                            //激励视频
                            BrRewardVideoManager(
                                ActivityUtils.getTopActivity(),
                                thisLoadAdConfig.adid,
                                thisLoadAdConfig.brand,
                                object : BrRewardVideoListener {
                                    override fun brRewardVideoFailed(
                                        channel: String?,
                                        errorMsg: String?
                                    ) {
                                        // Each callback reports the same ad id, brand and code,
                                        // differing only in the last argument: 0 on exposure, 1 on
                                        // close, 2 on failure.
                                        mRecordPresenter.uploadAdData(
                                            thisLoadAdConfig.adid.toLong(),
                                            thisLoadAdConfig.brand,
                                            30003,
                                            2
                                        )
                                    }

                                    // Relabelling here moves the button to its second stage and
                                    // requests grant subtype 1, whose success handler shows the
                                    // combined amount.
                                    override fun brRewardVideoClose(channel: String?) {
                                        tv_receive.text = "去领更多奖励"
                                        mPresenter.receiveGold(1)
                                        mRecordPresenter.uploadAdData(
                                            thisLoadAdConfig.adid.toLong(),
                                            thisLoadAdConfig.brand,
                                            30003,
                                            1
                                        )
                                    }

                                    override fun brRewardVideoExpose(channel: String?) {
                                        mRecordPresenter.uploadAdData(
                                            thisLoadAdConfig.adid.toLong(),
                                            thisLoadAdConfig.brand,
                                            30003,
                                            0
                                        )

                                    }
                                }
                            ).loadRewardVideo()
                        }
                    } else {
                        // Needs both the loaded ad object and a parsed payload with a non-empty
                        // activityUrl; the click is recorded before the page opens.
                        if (mFoxCustomerTm != null && mTuiaBean != null) {
                            if (!TextUtils.isEmpty(mTuiaBean!!.activityUrl)) {
                                mFoxCustomerTm?.adClicked()
                                mFoxCustomerTm?.openFoxActivity(mTuiaBean!!.activityUrl)
                                this@PacketCoinDialog.dismiss()
                            }
                        }
                    }
                }
            })
        }
        // Dismisses first and then notifies the caller.
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@PacketCoinDialog.dismiss()
                okListener.commit("关闭")
            }
        })
        // Only mPresenter's attachment is checked; mRecordPresenter is attached in the same
        // branch, assuming the two stay in step.
        if (!mPresenter.isViewAttached()) {
            mPresenter.attach(this)
            mRecordPresenter.attach(this)
        }
        // Must follow the attach above so the presenter has a view to call back; subtype 0 is the
        // base grant made on opening.
        mPresenter.receiveGold(0)
    }

    /**
     * Either subtype posts UserInfoRefreshEvent so other screens reload user info.
     */
    override fun receiveGoldSuccess(subtype: Int) {
        EventBus.getDefault().post(UserInfoRefreshEvent())
        when (subtype) {
            0 -> {
                // After the base grant, TimeUtil starts a timer with the configured interval.
                BusinessConstants.config?.timing?.let { TimeUtil.startTime(it.interval) }
            }

            1 -> {
                val timing = BusinessConstants.config?.timing
                if (timing != null) {
                    // Shows the combined total: initial 10 and multiple 20 display as 30 coins.
                    tv_gold.text = (timing.initial + timing.multiple).toString() + "金币"
                }
                tv_bei.text = "您有红包尚未领取"
            }
        }
    }

    /**
     * A failed grant of either subtype only shows the message; labels and button state stay as
     * they were.
     */
    override fun receiveGoldFailed(msg: String) {
        ToastUtil.showToast(msg)
    }
}
