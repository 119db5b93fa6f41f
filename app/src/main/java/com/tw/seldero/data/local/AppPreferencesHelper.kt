/*
 * Stores login and punch state in a SharedPreferences instance obtained from
 * SecuredPreferenceStore. Construction initializes that store and then swaps in a logging recovery
 * handler. After that, each typed getter and setter reads or writes a single key. Missing strings
 * read as "", the record time reads as 0, and the remember flag reads as false.
 */
package com.tw.seldero.data.local

import android.content.Context
import android.content.SharedPreferences
import com.tw.seldero.data.DataManager
import com.tw.seldero.di.PreferenceInfo
import com.tw.seldero.manager.keystore.DefaultRecoveryHandler
import com.tw.seldero.manager.keystore.SecuredPreferenceStore
import com.tw.seldero.utils.KLog
import java.security.KeyStore
import javax.inject.Inject

class AppPreferencesHelper @Inject constructor(
    private val mContext: Context,
    @PreferenceInfo private val mPrefFileName: String
) : PreferencesHelper {

    /**
     * Stays unset if store setup throws, because both failures are only logged. Any accessor used
     * after that throws UninitializedPropertyAccessException.
     */
    private lateinit var mPrefs: SharedPreferences

    companion object {
        private const val PREF_KEY_API_KEY = "PREF_KEY_API_KEY"
        private const val PREF_KEY_ACCOUNT = "PREF_KEY_ACCOUNT"
        private const val PREF_KEY_PASSWORD = "PREF_KEY_PASSWORD"
        private const val PREF_KEY_REMEMBER = "PREF_KEY_REMEMBER"
        private const val PREF_KEY_FIRST_PUNCH = "PREF_KEY_FIRST_PUNCH"
        private const val PREF_KEY_LAST_PUNCH = "PREF_KEY_LAST_PUNCH"
        private const val PREF_KEY_RECORD_TIME = "PREF_KEY_RECORD_TIME"
        private const val PREF_KEY_UUID = "PREF_KEY_UUID"
    }

    /**
     * Must finish before any getter or setter runs, since they all go through mPrefs. Exceptions
     * are printed and swallowed here, not rethrown to the injector.
     */
    init {
        try {
            SecuredPreferenceStore.init(
                mContext, mPrefFileName, "vss", "seed".toByteArray(),
                DefaultRecoveryHandler()
            )
            setupStore()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupStore() {
        // The handler replaces the one given at init. It only logs before delegating to the
        // default recovery, so recovery behaviour is unchanged.
        SecuredPreferenceStore.setRecoveryHandler(object : DefaultRecoveryHandler() {
            override fun recover(
                e: Exception?,
                keyStore: KeyStore,
                keyAliases: MutableList<String>,
                preferences: SharedPreferences?
            ): Boolean {
                KLog.i("Encryption key got invalidated, will try to start over.")
                return super.recover(e, keyStore, keyAliases, preferences)
            }
        })

        try {
            // If getting the shared instance fails, the error is logged and mPrefs is left
            // unassigned.
            mPrefs = SecuredPreferenceStore.getSharedInstance()
        } catch (e: Exception) {
            KLog.e("SECURED-PREFERENCE", "", e)
        }
    }

    /**
     * getString may return null, so the elvis turns both null and missing into "". The empty
     * string is what the rest of the class treats as unset.
     */
    override fun getApiKey() = mPrefs.getString(PREF_KEY_API_KEY, "") ?: ""

    override fun setApiKey(key: String) {
        mPrefs.edit().putString(PREF_KEY_API_KEY, key).apply()
    }

    /**
     * Example: a key "abc" with remember true returns 1, while an empty key or remember false
     * returns 0. Despite the Int? type, the result is never null.
     */
    override fun getCurrentUserLoggedMode(): Int? {
        val isKeyValid = getApiKey().isNotEmpty()
        val isRemember = isRemember()
        return if (isKeyValid && isRemember) DataManager.LoggedMode.LOGGED_IN.type else
            DataManager.LoggedMode.LOGGED_OUT.type
    }

    override fun getAccount() = mPrefs.getString(PREF_KEY_ACCOUNT, "") ?: ""

    override fun setAccount(account: String) {
        mPrefs.edit().putString(PREF_KEY_ACCOUNT, account).apply()
    }

    override fun getPwd() = mPrefs.getString(PREF_KEY_PASSWORD, "") ?: ""

    override fun setPwd(pwd: String) {
        mPrefs.edit().putString(PREF_KEY_PASSWORD, pwd).apply()
    }

    override fun isRemember() = mPrefs.getBoolean(PREF_KEY_REMEMBER, false)

    override fun isRemember(isRemember: Boolean) {
        mPrefs.edit().putBoolean(PREF_KEY_REMEMBER, isRemember).apply()
    }

    override fun getFirstPunch() = mPrefs.getString(PREF_KEY_FIRST_PUNCH, "") ?: ""

    override fun setFirstPunch(info: String) {
        mPrefs.edit().putString(PREF_KEY_FIRST_PUNCH, info).apply()
    }

    override fun getLastPunch() = mPrefs.getString(PREF_KEY_LAST_PUNCH, "") ?: ""

    override fun setLastPunch(info: String) {
        mPrefs.edit().putString(PREF_KEY_LAST_PUNCH, info).apply()
    }

    override fun getRecordTime() = mPrefs.getLong(PREF_KEY_RECORD_TIME, 0L)

    override fun setRecordTime(time: Long) {
        mPrefs.edit().putLong(PREF_KEY_RECORD_TIME, time).apply()
    }

    override fun getUUID() = mPrefs.getString(PREF_KEY_UUID, "") ?: ""

    override fun setUUID(uuid: String) {
        mPrefs.edit().putString(PREF_KEY_UUID, uuid).apply()
    }

    /**
     * Writing "" and 0 makes the getters read the same as for keys that were never set.
     */
    override fun clearPunchData() {
        setFirstPunch("")
        setLastPunch("")
        setRecordTime(0L)
    }

    /**
     * The API key is blanked but the remember flag is kept, so getCurrentUserLoggedMode reports
     * logged out afterwards.
     */
    override fun clearAll() {
        setApiKey("")
        setFirstPunch("")
        setLastPunch("")
        setRecordTime(0L)
    }
}
