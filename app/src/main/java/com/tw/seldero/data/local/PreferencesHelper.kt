/*
 * Contract for the locally stored login and punch state. DataManager extends it and
 * AppPreferencesHelper implements it.
 */
package com.tw.seldero.data.local

interface PreferencesHelper {

    fun getApiKey(): String

    fun setApiKey(key: String)

    /**
     * Nullable in the signature, though the shown implementation always returns a LoggedMode code.
     */
    fun getCurrentUserLoggedMode(): Int?

    fun getAccount(): String

    fun setAccount(account: String)

    fun getPwd(): String

    fun setPwd(pwd: String)

    fun isRemember(): Boolean

    /**
     * The Boolean overload writes the remember flag, and the no-argument form reads it.
     */
    fun isRemember(isRemember: Boolean)

    fun getFirstPunch(): String

    fun setFirstPunch(info: String)

    fun getLastPunch(): String

    fun setLastPunch(info: String)

    fun getRecordTime(): Long

    fun setRecordTime(time: Long)

    fun getUUID(): String

    fun setUUID(uuid: String)

    fun clearPunchData()

    fun clearAll()

}
