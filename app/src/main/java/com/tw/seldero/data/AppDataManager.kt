/*
 * Single implementation of DataManager that holds no state of its own and forwards every call.
 * Preference reads, writes and clears go to preferencesHelper, and server calls go to apiHelper.
 * Being a singleton, every view model that receives it talks to the same two helpers.
 */
package com.tw.seldero.data

import com.tw.seldero.data.local.PreferencesHelper
import com.tw.seldero.data.model.api.LoginRequest
import com.tw.seldero.data.model.api.LoginResponse
import com.tw.seldero.data.model.api.PunchRequest
import com.tw.seldero.data.model.api.PunchResponse
import com.tw.seldero.data.remote.ApiHelper
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppDataManager @Inject
constructor(private val apiHelper: ApiHelper, private val preferencesHelper: PreferencesHelper) : DataManager {

    override fun getApiKey(): String = preferencesHelper.getApiKey()

    override fun setApiKey(key: String) = preferencesHelper.setApiKey(key)

    // The logged mode is not stored anywhere. The preferences helper derives it from the API key
    // and the remember flag.
    override fun getCurrentUserLoggedMode(): Int? = preferencesHelper.getCurrentUserLoggedMode()

    override fun getAccount(): String = preferencesHelper.getAccount()

    override fun setAccount(account: String) = preferencesHelper.setAccount(account)

    override fun getPwd(): String = preferencesHelper.getPwd()

    override fun setPwd(pwd: String) = preferencesHelper.setPwd(pwd)

    override fun isRemember(): Boolean = preferencesHelper.isRemember()

    override fun isRemember(isRemember: Boolean) = preferencesHelper.isRemember(isRemember)

    override fun getFirstPunch(): String = preferencesHelper.getFirstPunch()

    override fun setFirstPunch(info: String) = preferencesHelper.setFirstPunch(info)

    override fun getLastPunch(): String = preferencesHelper.getLastPunch()

    override fun setLastPunch(info: String) = preferencesHelper.setLastPunch(info)

    override fun getRecordTime(): Long = preferencesHelper.getRecordTime()

    override fun setRecordTime(time: Long) = preferencesHelper.setRecordTime(time)

    override fun getUUID(): String = preferencesHelper.getUUID()

    override fun setUUID(uuid: String) = preferencesHelper.setUUID(uuid)

    // clearPunchData resets only the first and last punch and the record time. clearAll does the
    // same and also blanks the API key, which turns the logged mode to logged out. Both leave the
    // account, password, remember flag and UUID in place.
    override fun clearPunchData() = preferencesHelper.clearPunchData()

    override fun clearAll() = preferencesHelper.clearAll()

    // The Observable is passed through unchanged, and no scheduler is applied at this layer.
    override fun performServerLogin(request: LoginRequest): Observable<LoginResponse> = apiHelper.performServerLogin(request)

    override fun performPunchIn(request: PunchRequest): Observable<PunchResponse> = apiHelper.performPunchIn(request)

}
