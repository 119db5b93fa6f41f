/*
 * Wraps android.util.Log: i logs under the fixed tag, e under the caller's tag.
 */
package com.tw.seldero.utils

import android.util.Log

object KLog {
    private const val TAG = "Seldero"

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun e(tag: String, msg: String, throwable: Throwable) {
        Log.e(tag, msg, throwable)
    }
}
