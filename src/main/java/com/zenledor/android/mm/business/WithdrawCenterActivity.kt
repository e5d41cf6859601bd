/*
 * Opened by its ARouter path, it shows the balance cached in BusinessConstants.mUser, not a fresh
 * server value.
 */
package com.zenledor.android.mm.business

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenledor.android.mm.business.core.BusinessConstants

@Route(path = "/business/WithdrawCenterActivity")
class WithdrawCenterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val balance = TextView(this)
        // With no user loaded yet this reads 可提现余额 0.0元.
        balance.text = "可提现余额 ${BusinessConstants.mUser?.user?.balance ?: 0.0}元"
        setContentView(balance)
    }
}
