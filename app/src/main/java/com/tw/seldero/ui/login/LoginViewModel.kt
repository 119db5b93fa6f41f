/*
 * LoginViewModel handles the login logic: it checks the stored logged mode, validates input, sends
 * the login request and reports every outcome through a LoginNavigator. The navigator must be set
 * before checkLoginMode, doLogin or onLoginClick run, because each of them calls into it. doLogin
 * builds a LoginRequest from the input plus the device UUID, the developer-mode flag and the
 * version code. When rs is "0", it saves the returned key, punches, time and account in
 * DataManager, then opens the punch screen. Any other rs, or a network error, hides the progress
 * indicator and shows a message dialog.
 */
package com.tw.seldero.ui.login

import com.tw.seldero.MvvmApp
import com.tw.seldero.data.DataManager
import com.tw.seldero.data.model.api.LoginRequest
import com.tw.seldero.ui.base.BaseViewModel
import com.tw.seldero.utils.CheckDoubleClick
import com.tw.seldero.utils.CommonUtils
import com.tw.seldero.utils.rx.SchedulerProvider

import java.text.ParseException
import java.text.SimpleDateFormat

class LoginViewModel(private val mDataManager: DataManager,
                     private val mSchedulerProvider: SchedulerProvider
): BaseViewModel<LoginNavigator>(mDataManager, mSchedulerProvider) {

    fun checkLoginMode() {
        val currentUserLoggedMode = mDataManager.getCurrentUserLoggedMode()

        // A logged-in user skips the form entirely. Otherwise the form is prefilled with the saved
        // account and password only when the remember flag is set.
        if (currentUserLoggedMode == DataManager.LoggedMode.LOGGED_IN.type) {
            getNavigator().openPunchInActivity()
            return
        } else {
            mDataManager.clearAll()

            val isRemember = mDataManager.isRemember()

            if (isRemember) {
                val account = mDataManager.getAccount()
                val password = mDataManager.getPwd()
                getNavigator().displayData(account, password, isRemember)
            }
        }
    }

    fun isAccountAndPasswordValid(account: String, password: String): Boolean {
        if (account.isEmpty())
            return false
        if (password.isEmpty())
            return false
        return true
    }

    fun doLogin(account: String, password: String, isRemember: Boolean) {
        navigator.showProgress()
        val uuid = mDataManager.getUUID()
        // Sent as an int: 1 when developer mode is on, else 0.
        val openDeveloperMode = if (CommonUtils.isOpenDeveloperMode(MvvmApp.applicationContext())) 1 else 0
        val version_code = CommonUtils.getVersionCode(MvvmApp.applicationContext())

        compositeDisposable.add(mDataManager.performServerLogin(
            LoginRequest("login", account, password, uuid, openDeveloperMode, version_code))
            .compose(mSchedulerProvider.ioToMainObservableScheduler())
            .subscribe({ response ->
                navigator.hideProgress()
                if (response.rs == "0") {
                    // Missing fields fall back to empty strings, so a missing time becomes "",
                    // which dateStringToLong turns into 0.
                    val api_key = response.key ?: ""
                    val firstPunch = response.item1 ?: ""
                    val lastPunch = response.item2 ?: ""
                    val recordTime = dateStringToLong(response.time ?: "")

                    mDataManager.setApiKey(api_key)
                    mDataManager.setAccount(account)
                    mDataManager.isRemember(isRemember)
                    mDataManager.setFirstPunch(firstPunch)
                    mDataManager.setLastPunch(lastPunch)
                    mDataManager.setRecordTime(recordTime)

                    //save uuid only when the server returns one
                    if (!response.uuid.isNullOrEmpty()) mDataManager.setUUID(response.uuid!!)

                    if (isRemember) {
                        mDataManager.setPwd(password)
                    }
                    getNavigator().openPunchInActivity()

                } else {
                    navigator.showMsgDialog(response.msg ?: "登入失敗")
                }
            }, { err ->
                navigator.hideProgress()
                navigator.showMsgDialog("網路異常，請稍候在試")
                println(err)
            }))
    }

    fun onLoginClick() {
        // Returns early when CheckDoubleClick flags a fast repeat click, so the activity's login
        // is not called again.
        if(CheckDoubleClick.isFastDoubleClick()) {
            return
        }
        getNavigator().login()
    }

    /**
     * Parses a yyyyMMddHHmmss string into epoch milliseconds in the default time zone; input that
     * fails to parse, including an empty string, gives 0.
     */
    private fun dateStringToLong(dateStr: String) : Long {
        try {
            val format = SimpleDateFormat("yyyyMMddHHmmss")
            val date = format.parse(dateStr)
            return date.time
        } catch (ex: ParseException) {
            ex.printStackTrace()
        }
        return 0
    }
}
