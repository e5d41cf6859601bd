/*
 * Keeps one countdown for the whole process on the monotonic elapsedRealtime clock, so changes to
 * the wall clock do not shift it.
 */
package com.zenledor.android.mm.business.utils

import android.os.SystemClock

/**
 * The coin reward's countdown. getTimeString() is "领取" when none runs, else the time left as MM:SS.
 */
object TimeUtil {
    private var endTime = 0L

    fun startTime(seconds: Int) {
        // The 1000L keeps the product in Long, so large second counts cannot overflow Int.
        endTime = SystemClock.elapsedRealtime() + seconds * 1000L
    }

    fun getTimeString(): String {
        // Rounds up: 59.2 s left gives 60, shown as 01:00.
        val left = (endTime - SystemClock.elapsedRealtime() + 999) / 1000
        return if (left <= 0) "领取" else String.format("%02d:%02d", left / 60, left % 60)
    }
}
