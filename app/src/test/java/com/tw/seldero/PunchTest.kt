/*
 * Runs PunchActivity under Robolectric after @Before logs in, grants location permissions, turns
 * GPS on and connects Wi-Fi named Office. Fixes are pushed with simulateLocation, and Wi-Fi
 * changes by resetting the shadow managers and sending a network broadcast. Dialogs are answered
 * by clicking their buttons, and each test then checks the bound texts, the form sent, the stored
 * values and the screen started.
 */
package com.tw.seldero

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.tw.seldero.ui.login.LoginActivity
import com.tw.seldero.ui.punch.PunchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

class PunchTest : ServerTest() {
    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * 25.5 and 121.25 are exact in binary, so they print as written and the screen is expected to
     * show "25.5, 121.25".
     */
    private val location = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 25.5
        longitude = 121.25
        time = System.currentTimeMillis()
    }

    @Before
    fun loggedInWithWifi() {
        // The framework's clock (DateUtils.isToday) starts in 1970 under Robolectric: set it to now.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()))
        logIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        setGps(true)
        connectWifi("Office")
    }

    private fun setGps(on: Boolean) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        // The network provider is always off, so GPS alone decides whether any provider is
        // enabled; off leaves none.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
    }

    /** Wi-Fi connected to ssid; a null ssid is a name that can't be read. */
    private fun connectWifi(ssid: String?) {
        val info = ShadowWifiInfo.newInstance()
        if (ssid != null) shadowOf(info).setSSID(ssid)
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    private fun launch() = Robolectric.buildActivity(PunchActivity::class.java).setup().get()

    private fun located(): PunchActivity {
        val activity = launch()
        // The simulated fix reaches the screen's location listener, and its coordinates are
        // awaited as text.
        shadowOf(locationManager).simulateLocation(location)
        waitFor { activity.getViewDataBinding().tvLocation.text.toString() == "25.5, 121.25" }
        return activity
    }

    private fun openedScreen(activity: PunchActivity) = shadowOf(activity).peekNextStartedActivity()?.component?.className

    private fun press(which: Int) {
        (latestDialog() as AlertDialog).getButton(which).performClick()
        // Idles the main looper so that work posted by the click, such as starting another screen,
        // has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun screenShowsClockVersionTodaysPunchesAndWaitingDialog() {
        store().run {
            setFirstPunch("08:00:00 上班")
            setLastPunch("17:00:00 下班")
            setRecordTime(System.currentTimeMillis())
        }
        val activity = launch()
        val binding = activity.getViewDataBinding()
        // Until a fix arrives the waiting dialog is shown. versionCode 1 is expected as "Ver: 1"
        // and the time as HH:mm.
        assertEquals("定位中，請稍候…", dialogText())
        assertEquals("Ver: 1", binding.tvVersionCode.text.toString())
        assertTrue(binding.tvDate.text.isNotEmpty())
        assertTrue(binding.tvTime.text.matches(Regex("\\d\\d:\\d\\d")))
        assertEquals("08:00:00 上班", binding.tvFirstPunch.text.toString())
        assertEquals("17:00:00 下班", binding.tvLastPunch.text.toString())
    }

    @Test
    fun punchesOfAnotherDayAreCleared() {
        store().run {
            setFirstPunch("08:00:00 上班")
            // 3 × 24 × 3600 × 1000 = 259,200,000 ms, three days back by the clock set in @Before.
            // The stored punches then count as another day's and are expected cleared on screen
            // and in the store.
            setRecordTime(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L)
        }
        assertEquals("", launch().getViewDataBinding().tvFirstPunch.text.toString())
        assertEquals("", store().getFirstPunch())
    }

    @Test
    fun permissionIsAskedThenLocationIsShown() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = launch()
        // With the permissions denied, the screen asks for them, and lastRequestedPermission holds
        // the request code and names.
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // Robolectric does not answer the request itself, so the result is delivered by hand with
        // every permission granted. The screen is expected to start locating from it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(locationManager).simulateLocation(location)
        waitFor { activity.getViewDataBinding().tvLocation.text.toString() == "25.5, 121.25" }
    }

    @Test
    fun switchingGpsOnStartsLocatingAgain() {
        setGps(false)
        val activity = launch()
        // GPS is switched on only after launch, so the fix shows only if the screen starts
        // locating again without a relaunch.
        setGps(true)
        shadowOf(locationManager).simulateLocation(location)
        waitFor { activity.getViewDataBinding().tvLocation.text.toString() == "25.5, 121.25" }
    }

    @Test
    fun wifiNameIsShownWithoutQuotesAndUnknownIsEmpty() {
        val activity = launch()
        waitFor { activity.getViewDataBinding().tvWifi.text.toString() == "Office" }
        connectWifi(null)
        // The broadcast reaches the receiver registered in onStart, which re-reads the Wi-Fi
        // state, and the unreadable name is expected as empty text.
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        waitFor { activity.getViewDataBinding().tvWifi.text.toString() == "" }
    }

    @Test
    fun punchInSendsLocationAndWifiAndShowsPunches() {
        // rs "1" is a success: msg is shown, and item1 becomes the first punch on screen and in
        // the store.
        answer("""{"rs":"1","msg":"punch in recorded","time":"20261217080000","item1":"08:00:00 上班","item2":""}""")
        val activity = located()
        tap(activity.getViewDataBinding().btnPunchIn)
        waitFor { dialogText() == "punch in recorded" }

        val sent = sentForm()
        // The form carries the action, the account, the coordinates as shown on screen, the Wi-Fi
        // name, a fixed device name, and the key and uuid stored by logIn.
        assertEquals(listOf("punchin", "demo", "25.5, 121.25", "Office", "android", "key-1", "uuid-1"),
            listOf(sent["ac"], sent["acc"], sent["gps"], sent["wifinam"], sent["device"], sent["key"], sent["uuid"]))
        assertEquals("08:00:00 上班", activity.getViewDataBinding().tvFirstPunch.text.toString())
        assertEquals("08:00:00 上班", store().getFirstPunch())
        assertTrue(store().getRecordTime() > 0)
    }

    @Test
    fun refusedPunchOnlyShowsServerMessage() {
        answer("""{"rs":"2","msg":"no location (gps) given"}""")
        val activity = located()
        tap(activity.getViewDataBinding().btnPunchIn)
        waitFor { dialogText() == "no location (gps) given" }
        assertEquals("key-1", store().getApiKey())
        assertEquals("", store().getFirstPunch())
        assertEquals(null, openedScreen(activity))
    }

    @Test
    fun punchWithoutLocationIsRefused() {
        // No fix has arrived yet, so the punch is refused on the device and no request is sent.
        tap(launch().getViewDataBinding().btnPunchOut)
        assertEquals("尚未取得座標，請確認已開啟 GPS 功能並允許定位權限", dialogText())
        assertEquals(0, server.requestCount)
    }

    @Test
    fun rejectedKeyClearsStoreAndLeadsToLogin() {
        // Unlike the login reply, rs "0" here means the key was rejected. The stored key is
        // cleared before the dialog is answered, and OK leads to LoginActivity.
        answer("""{"rs":"0","msg":"key is not valid"}""")
        val activity = located()
        tap(activity.getViewDataBinding().btnPunchOut)
        waitFor { dialogText() == "key is not valid" }
        assertEquals("punchout", sentForm()["ac"])
        assertEquals("", store().getApiKey())

        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(LoginActivity::class.java.name, openedScreen(activity))
    }

    @Test
    fun logoutAsksThenClearsKeyAndOpensLogin() {
        val activity = launch()
        tap(activity.getViewDataBinding().btnLogout)
        assertEquals("是否確定登出？", dialogText())
        // Cancel keeps the screen open and the key stored, while confirming clears the key, starts
        // LoginActivity and finishes this screen.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)
        assertEquals("key-1", store().getApiKey())

        tap(activity.getViewDataBinding().btnLogout)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("", store().getApiKey())
        assertEquals(LoginActivity::class.java.name, openedScreen(activity))
        assertTrue(activity.isFinishing)
    }
}
