/*
 * Builds the URL of the attendance-log page that RecordActivity loads in its WebView, both on
 * first load and on each retry, from values read fresh from DataManager.
 */
package com.tw.seldero.ui.record

import android.net.Uri
import com.tw.seldero.MvvmApp
import com.tw.seldero.data.DataManager
import com.tw.seldero.ui.base.BaseViewModel
import com.tw.seldero.utils.CommonUtils
import com.tw.seldero.utils.rx.SchedulerProvider

class RecordViewModel(
    private val mDataManager: DataManager,
    private val mSchedulerProvider: SchedulerProvider
) : BaseViewModel<RecordNavigator>(mDataManager, mSchedulerProvider) {
    /**
     * Carries, as query parameters, the same account, key, UUID, developer-mode flag (1 or 0) and
     * version code that a punch sends.
     */
    fun getUrl(): String {
        // Uri.encode escapes reserved characters, so an account, key or UUID containing & or =
        // can't split into extra query parameters.
        val acc = Uri.encode(mDataManager.getAccount())
        val key = Uri.encode(mDataManager.getApiKey())
        val uuid = Uri.encode(mDataManager.getUUID())
        // dev and verno are numbers, so they go into the query unencoded.
        val dev = if (CommonUtils.isOpenDeveloperMode(MvvmApp.applicationContext())) 1 else 0
        val verno = CommonUtils.getVersionCode(MvvmApp.applicationContext())

        return "https://attendance.example:8080/log.php?acc=$acc&key=$key&uuid=$uuid&dev=$dev&verno=$verno"
    }
}
