package com.tw.seldero.utils

import android.os.SystemClock

object CheckDoubleClick {
    private const val INTERVAL_MS = 500L
    private var lastClickTime = 0L

    /** True for a click that comes within INTERVAL_MS of the one before it. */
    fun isFastDoubleClick(): Boolean {
        val time = SystemClock.elapsedRealtime()
        val isFast = time - lastClickTime in 0 until INTERVAL_MS
        lastClickTime = time
        return isFast
    }
}
