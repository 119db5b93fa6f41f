/*
 * Backs the punch screen: it exposes location, Wi-Fi and today's first and last punch as LiveData
 * strings, and turns button clicks into navigator calls. setup should run first, because it drops
 * stored punch data left from an earlier day and seeds the fields. The host then feeds fixes and
 * connectivity changes through onUpdateLocationInfo and onUpdateWifiInfo. doPunch builds a
 * PunchRequest from those fields plus account, device and app details and sends it; on success it
 * stores the returned punch times and the server time, so the next setup can tell whether they
 * belong to today.
 */
package com.tw.seldero.ui.punch

import android.content.Context
import android.location.Location
import android.os.Build
import android.text.format.DateUtils

import androidx.lifecycle.MutableLiveData

import com.tw.seldero.MvvmApp
import com.tw.seldero.data.DataManager
import com.tw.seldero.data.model.api.PunchRequest
import com.tw.seldero.ui.base.BaseViewModel
import com.tw.seldero.utils.CheckDoubleClick
import com.tw.seldero.utils.CommonUtils
import com.tw.seldero.utils.WifiUtils
import com.tw.seldero.utils.rx.SchedulerProvider

import java.text.ParseException
import java.text.SimpleDateFormat

class PunchViewModel(
    private val mContext: Context,
    private val mDataManager: DataManager,
    private val mSchedulerProvider: SchedulerProvider
) : BaseViewModel<PunchNavigator>(mDataManager, mSchedulerProvider) {

    /**
     * These are screen text, but doPunch also uploads the current values of locationInfo and
     * wifiInfo, so an empty string here is sent as an empty location or Wi-Fi name.
     */
    val locationInfo = MutableLiveData<String>()
    val wifiInfo = MutableLiveData<String>()
    val firstPunch = MutableLiveData<String>()
    val lastPunch = MutableLiveData<String>()

    /**
     * Set only by onUpdateWifiInfo and read through isWifiConnected; it is false until the first
     * update.
     */
    private var mIsWifiConnected: Boolean = false
    /**
     * Null until a fix arrives, and null again after onUpdateLocationInfo(null);
     * isCompletedLocation reports only whether it is non-null.
     */
    private var mCurrentLocation: Location? = null

    fun setup() {
        // The record time is the server time of the last successful punch, so first and last
        // punches stored on any earlier day are cleared before they are shown.
        if (!DateUtils.isToday(mDataManager.getRecordTime())) {
            mDataManager.clearPunchData()
        }

        firstPunch.postValue(mDataManager.getFirstPunch())
        lastPunch.postValue(mDataManager.getLastPunch())

        locationInfo.postValue("經緯度: 未取得")
        wifiInfo.postValue("Wi-Fi名稱: 未取得")
        // Resets the stored location, so isCompletedLocation stays false until a real fix is
        // passed in.
        onUpdateLocationInfo(null)
        // Reads the current Wi-Fi state at once instead of waiting for a connectivity callback.
        onUpdateWifiInfo(true)
    }

    fun onUpdateLocationInfo(location: Location?) {
        mCurrentLocation = location
        if (location != null) {
            // Posted as latitude, comma, space, longitude using Double.toString; for example 25.03
            // and 121.56 become "25.03, 121.56".
            locationInfo.postValue(location.latitude.toString() + ", " + location.longitude)
        } else {
            locationInfo.postValue("")
            // 沒取得gps，則上傳不帶或空的gps欄位
        }
    }

    fun onUpdateWifiInfo(isConnected: Boolean) {
        val wifiInfo = WifiUtils.getWifiInfo(mContext)
        // "<unknown ssid>" is what the platform reports when the network name cannot be read, so
        // it counts as not connected, just like a null info or isConnected false.
        if (isConnected && wifiInfo != null && wifiInfo.ssid != "<unknown ssid>") {
            // The platform wraps SSIDs in double quotes, and every quote character is removed
            // before posting.
            this.wifiInfo.postValue(wifiInfo.ssid.replace("\"", ""))
            mIsWifiConnected = true
        } else {
            mIsWifiConnected = false
            this.wifiInfo.postValue("")
        }
    }

    fun onPunchInClick() {
        // CheckDoubleClick drops a click that follows the previous one too quickly, so a double
        // tap triggers the punch action once.
        if (CheckDoubleClick.isFastDoubleClick()) {
            // 連續點擊
            return
        }
        getNavigator().punchIn()
    }

    fun onPunchOutClick() {
        if (CheckDoubleClick.isFastDoubleClick()) {
            // 連續點擊
            return
        }
        getNavigator().punchOut()
    }

    fun onLogoutClick() {
        if (CheckDoubleClick.isFastDoubleClick()) {
            // 連續點擊
            return
        }
        getNavigator().showLogoutDialog()
    }

    fun doLogout() {

        // 清除帳號資料
        mDataManager.clearAll()

        // 跳轉登入畫面
        getNavigator().openLoginActivity()
    }

    fun onRecordClick() {
        if (CheckDoubleClick.isFastDoubleClick()) {
            // 連續點擊
            return
        }
        getNavigator().openRecordActivity()

    }

    fun isWifiConnected(): Boolean {
        return mIsWifiConnected
    }

    fun isCompletedLocation(): Boolean {
        return if (mCurrentLocation == null) {
            false
        } else {
            true
        }
    }

    fun doPunch(context: Context, punchType: DataManager.PunchType) {
        // Progress is shown before the request and hidden in both the success handler and the
        // error handler.
        getNavigator().showProgress()

        val acc = mDataManager.getAccount()
        val loc = locationInfo.value ?: ""
        val wifi = wifiInfo.value ?: ""
        val osVersion = "" + Build.VERSION.SDK_INT
        val punchTime = formatDateTime(System.currentTimeMillis())
        // Falls back to getIPAddress(false) when the first call gives null or empty; ip can still
        // be null or empty after that.
        var ip = WifiUtils.getIPAddress(true)
        if (ip.isNullOrEmpty()) {
            ip = WifiUtils.getIPAddress(false)
        }
        val key = mDataManager.getApiKey()
        val uuid = mDataManager.getUUID()
        // dev is 1 when developer mode is on and 0 otherwise; verno is the app's version code.
        val dev = if (CommonUtils.isOpenDeveloperMode(MvvmApp.applicationContext())) 1 else 0
        val verno = CommonUtils.getVersionCode(MvvmApp.applicationContext())

        // Both punch types go through performPunchIn and differ only by punchType.type; the
        // subscription is registered in compositeDisposable.
        compositeDisposable.add(
            mDataManager.performPunchIn(
                PunchRequest(
                    punchType.type,
                    acc,
                    loc,
                    wifi,
                    "android",
                    osVersion,
                    punchTime,
                    ip,
                    key,
                    uuid,
                    dev,
                    verno
                )
            )
                .compose(mSchedulerProvider.ioToMainObservableScheduler())
                .subscribe(
                    {

                        getNavigator().hideProgress()

                        // rs "0" means not logged in: account data is wiped and the login screen
                        // opens with the server message. rs "1" is success. Any other value only
                        // shows the message.
                        if (it.rs == "0") {
                            // 未登入
                            mDataManager.clearAll()
                            getNavigator().openLoginActivity(it.msg ?: "")
                        } else if (it.rs == "1") {
                            // 打卡成功
                            val first = (it.item1 ?: "").trim()
                            val second = (it.item2 ?: "").trim()
                            val time = dateStringToLong(it.time ?: "")

                            mDataManager.setFirstPunch(first)
                            mDataManager.setLastPunch(second)
                            firstPunch.postValue(mDataManager.getFirstPunch())
                            lastPunch.postValue(mDataManager.getLastPunch())

                            // A missing or unparsable time becomes 0 through dateStringToLong,
                            // which is not today, so the next setup clears these punches.
                            mDataManager.setRecordTime(time)

                            getNavigator().showMsgDialog(it.msg ?: "")
                        } else {
                            // 打卡異常
                            getNavigator().showMsgDialog(it.msg ?: "")
                        }
                    },
                    {
                        // Any failure from the request or the pipeline lands here with a generic
                        // network message; stored punch data is left untouched.
                        getNavigator().hideProgress()
                        getNavigator().showMsgDialog("網路異常，請稍候在試")
                        println(it)
                    }
                )
        )
    }

    fun formatTime(time: Long): String {
        // Uses the default locale and time zone; 9:05 pm gives "21:05".
        return SimpleDateFormat("HH:mm").format(time)
    }


    fun formatDate(time: Long): String {
        // Full weekday name in the default locale, separated from the date by three spaces.
        return SimpleDateFormat("yyyy/MM/dd   EEEE").format(time)
    }

    fun formatDateTime(time: Long): String {
        // Fourteen digits from year to second with no separators; it is the same pattern that
        // dateStringToLong expects for the server time.
        return SimpleDateFormat("yyyyMMddHHmmss").format(time)
    }



    /**
     * Parses a yyyyMMddHHmmss string into epoch milliseconds in the default time zone. An empty or
     * malformed string throws ParseException, which is caught, so the result stays 0.
     */
    private fun dateStringToLong(dateStr: String): Long {
        var lDate: Long = 0

        val formatter = SimpleDateFormat("yyyyMMddHHmmss")
        try {
            // 1 將字串日期轉換為Date
            val date = formatter.parse(dateStr)

            // 2 再將Date轉化為Long
            lDate = date.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return lDate
    }
}
