/*
 * Initialises Utils, which ToastUtil and Api need, and ARouter when the process starts, before any
 * activity.
 */
package com.zenledor.android.mm.business

import android.app.Application

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        ARouter.init(this)
    }
}
