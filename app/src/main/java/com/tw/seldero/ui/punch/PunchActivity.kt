/*
 * Runs the punch-in/punch-out screen. Location fixes from AirLocation and Wi-Fi state from the
 * base class are passed to PunchViewModel, and the navigation and dialog requests that come back
 * through PunchNavigator are carried out here. mPunchViewModel is assigned only in getViewModel,
 * so that must run before onCreate uses it. While resumed, a main-looper handler refreshes the
 * date and time every second, and a waiting dialog appears briefly. Between onStart and onStop a
 * content observer restarts location when GPS turns on.
 */
package com.tw.seldero.ui.punch

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import com.tw.seldero.R
import com.tw.seldero.ViewModelProviderFactory
import com.tw.seldero.data.DataManager
import com.tw.seldero.databinding.ActivityPunchBinding
import com.tw.seldero.location.AirLocation
import com.tw.seldero.ui.base.BaseLocationWifiActivity
import com.tw.seldero.ui.login.LoginActivity
import com.tw.seldero.ui.record.RecordActivity
import javax.inject.Inject

class PunchActivity : BaseLocationWifiActivity<ActivityPunchBinding, PunchViewModel>(),
  PunchNavigator {

  private lateinit var mActivityPunchBinding: ActivityPunchBinding

  @Inject
  lateinit var mFactory: ViewModelProviderFactory

  lateinit var mPunchViewModel: PunchViewModel

  private lateinit var mLocationManager: LocationManager

  /**
   * Only the first fix in a success list is used, and an empty list leaves the view model
   * unchanged. Any failure sends null, so the view model drops back to having no location.
   */
  private val airLocation = AirLocation(this, object : AirLocation.Callback {
    override fun onSuccess(locations: ArrayList<Location>) {
      if (locations.size > 0) {
        mPunchViewModel.onUpdateLocationInfo(locations[0])
      }
    }

    override fun onFailure(locationFailedEnum: AirLocation.LocationFailedEnum) {
      mPunchViewModel.onUpdateLocationInfo(null)
    }
  })

  private var mRunnable: Runnable? = null
  private val mHandler = Handler(Looper.getMainLooper())

  // restarts location updates once GPS is switched on
  private val mGpsMonitor = object : ContentObserver(null) {
    // The observer is registered in onStart, after onCreate has set mLocationManager, so the
    // lateinit read here is initialized. Each change to the watched setting rechecks GPS rather
    // than relying on selfChange.
    override fun onChange(selfChange: Boolean) {
      super.onChange(selfChange)
      val isEnabledGps: Boolean = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
      if (isEnabledGps) {
        airLocation.start()
      }
    }
  }
  companion object {

    fun newIntent(context: Context): Intent {
      return Intent(context, PunchActivity::class.java)
    }
  }

  override fun getBindingVariable(): Int {
    return 1
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_punch
  }

  override fun getViewModel(): PunchViewModel {
    // This assigns the lateinit field as a side effect. Every other method reads mPunchViewModel,
    // so this getter has to run first.
    mPunchViewModel = ViewModelProvider(this, mFactory).get(PunchViewModel::class.java)
    return mPunchViewModel
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Every activity result is forwarded to AirLocation after the normal handling.
    airLocation.onActivityResult(requestCode, resultCode, data)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // After any permission answer, the waiting dialog appears only if both permissions are now
    // granted and a location provider is enabled.
    showWaitingDialog()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    mActivityPunchBinding = viewDataBinding
    mActivityPunchBinding.lifecycleOwner = this
    mPunchViewModel.setNavigator(this)
    mPunchViewModel.setup()

    /*check version*/

    val pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0)
    val version: Int
    // On API 28 and above, longVersionCode replaces the deprecated versionCode, and it is narrowed
    // to Int here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      version = pInfo.longVersionCode.toInt()
    } else {
      version = pInfo.versionCode
    }

    mActivityPunchBinding.tvVersionCode.text = "Ver: $version";

    mLocationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    // Location is started once at creation. Later restarts come only from mGpsMonitor when GPS is
    // switched on.
    airLocation.start()
  }

  override fun onResume() {
    super.onResume()
    // start here and stop in onPause form a pair, so the clock ticks only while the screen is
    // resumed.
    start()
    showWaitingDialog()
  }

  override fun onStart() {
    super.onStart()
    // notifyForDescendants is false, so only changes to this exact setting URI trigger
    // mGpsMonitor.
    contentResolver.registerContentObserver(
      Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
      false,
      mGpsMonitor
    );
  }

  override fun onStop() {
    super.onStop()
    contentResolver.unregisterContentObserver(mGpsMonitor)
  }

  override fun onWifiStateUpdate(isConnected: Boolean) {
    mPunchViewModel.onUpdateWifiInfo(isConnected)
  }

  /*Punch In*/
  override fun punchIn() {
    // A punch is refused with a message until the view model reports a completed location.
    if (!mPunchViewModel.isCompletedLocation()) {
      showMsgDialog("尚未取得座標，請確認已開啟 GPS 功能並允許定位權限")
      return
    }

    mPunchViewModel.doPunch(this, DataManager.PunchType.PUNCH_IN)
  }

  /*Punch Out*/
  override fun punchOut() {
    if (!mPunchViewModel.isCompletedLocation()) {
      showMsgDialog("尚未取得座標，請確認已開啟 GPS 功能並允許定位權限")
      return
    }

    mPunchViewModel.doPunch(this, DataManager.PunchType.PUNCH_OUT)
  }

  /**
   * The dialog cannot be cancelled, so the user's only way out is the confirm button, which leads
   * to the login screen.
   */
  override fun openLoginActivity(msg: String) {
    val builder = AlertDialog.Builder(this)
    builder.setCancelable(false)
    builder.setMessage(msg)
    builder.setPositiveButton("確定")
      { dialog, _ ->
        dialog.dismiss()
        openLoginActivity() }
    val logoutDialog = builder.create()
    logoutDialog.show()
  }

  /*登出*/
  override fun openLoginActivity() {
    startActivity(LoginActivity.newIntent(this))
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    // finish removes this screen, so pressing back from login cannot return to it.
    finish()
  }

  override fun showLogoutDialog() {
    val builder = AlertDialog.Builder(this)
    builder.setCancelable(false)
    builder.setMessage("是否確定登出？")
    builder.setPositiveButton("確定") { dialog, _ ->
      dialog.dismiss()
      // The dialog is dismissed before logout is handed to the view model. The negative button
      // only closes the dialog.
      mPunchViewModel.doLogout() }
    builder.setNegativeButton("取消") { _, _ ->
      // do nothing
    };
    val logoutDialog = builder.create()
    logoutDialog.show()
  }

  /*紀錄打卡*/
  override fun openRecordActivity() {
    // Unlike login, this screen is not finished, so pressing back from the record screen returns
    // here.
    startActivity(RecordActivity.newIntent(this))
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
  }

  private var mWaitingDialog: AlertDialog? = null
  private var mWaitingDialogRunnable: Runnable? = null
  private val mWaitingDialogHandler = Handler(Looper.getMainLooper())
  /**
   * Any earlier dialog is dismissed first, so the calls from onResume and from a permission result
   * do not stack dialogs. A new dialog is shown only when location is permitted and enabled, and
   * it closes itself after 2000 ms.
   */
  private fun showWaitingDialog() {
    if (mWaitingDialog != null ) {
      mWaitingDialog!!.dismiss()
    }
    if (isPermissionAllow() && isLocServiceEnable()) {
      val builder = AlertDialog.Builder(this)
      builder.setCancelable(false)
      builder.setMessage("定位中，請稍候…")
      mWaitingDialog = builder.create()
      mWaitingDialog?.show()
      mWaitingDialogRunnable = Runnable {
        mWaitingDialog?.dismiss()
      }
      mWaitingDialogHandler.postDelayed(mWaitingDialogRunnable!!, 2000)
    }
  }

  /*
   1. 顯示當天年月日
   2. 顯示當下系統時間(時分秒)
   */
  private fun start() {
    // The runnable reposts itself every 1000 ms after an immediate first run. Each tick reads the
    // clock once, so the date and time always describe the same instant.
    mRunnable = Runnable {
      val currentMills = System.currentTimeMillis()
      val date = mPunchViewModel.formatDate(currentMills)
      val time = mPunchViewModel.formatTime(currentMills)
      mActivityPunchBinding.tvDate.text = date
      mActivityPunchBinding.tvTime.text = time
      mHandler.postDelayed(mRunnable!!, 1000)
    }
    mRunnable!!.run()
  }

  private fun stop() {
    if (mRunnable != null) {
      // Removing the pending post breaks the self-reposting chain that start began.
      mHandler.removeCallbacks(mRunnable!!)
    }
  }

  override fun onPause() {
    super.onPause()
    stop()
    // Leaving the screen closes the waiting dialog and cancels its delayed dismiss, so that
    // dismiss cannot fire after onPause.
    if (mWaitingDialog != null &&
      mWaitingDialog!!.isShowing) {
      mWaitingDialog!!.dismiss()
    }
    if (mWaitingDialogRunnable != null) {
      mWaitingDialogHandler.removeCallbacks(mWaitingDialogRunnable!!)
    }
  }

  // check location permission
  private fun isPermissionAllow(): Boolean {
    val perLoc = ActivityCompat
      .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
    val perFineLoc = ActivityCompat
      .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)

    // Both coarse and fine location must be granted; coarse alone returns false.
    return perLoc == PackageManager.PERMISSION_GRANTED
            && perFineLoc == PackageManager.PERMISSION_GRANTED
  }

  // check loc service is enable
  private fun isLocServiceEnable() : Boolean {
    val locationManager = this
      .getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val gpsEnabled = locationManager
      .isProviderEnabled(LocationManager.GPS_PROVIDER)
    val networkEnabled = locationManager
      .isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    // Either the GPS or the network provider is enough here, while mGpsMonitor reacts only to GPS.
    return gpsEnabled || networkEnabled
  }
}
