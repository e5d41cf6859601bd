/*
 * Logs a throwable's message and stack trace under tag LogUtil.
 */
package com.zenledor.android.common.util

import android.util.Log

object LogUtil {
    fun e(e: Throwable) {
        Log.e("LogUtil", e.message, e)
    }
}
