package com.tw.seldero.utils

object AppConstants {
    /** Name of the secured preferences file. */
    const val PREFERENCES_NAME = "seldero_pref"
}
