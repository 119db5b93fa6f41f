/*
 * Merges the preference and API contracts into one interface. It also fixes the integer codes for
 * login state and the string codes for punch type.
 */
package com.tw.seldero.data

import com.tw.seldero.data.local.PreferencesHelper
import com.tw.seldero.data.remote.ApiHelper

interface DataManager : PreferencesHelper, ApiHelper {

    enum class LoggedMode private constructor(val type: Int) {
        LOGGED_OUT(0),
        LOGGED_IN(1);
    }

    enum class PunchType private constructor(val type: String) {
        PUNCH_IN("punchin"),
        PUNCH_OUT("punchout");
    }

}
