package com.tw.seldero.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.app.ActivityCompat

/**
 * Finds the device's location with LocationManager: the last known fix, else one update from the
 * GPS or network provider. Asks for the location permissions first when they are missing. Touches
 * the activity only from start() on, so it can be built with the activity's fields.
 */
class AirLocation(private val activity: Activity, private val callback: Callback) {

    interface Callback {
        fun onSuccess(locations: ArrayList<Location>)
        fun onFailure(locationFailedEnum: LocationFailedEnum)
    }

    enum class LocationFailedEnum {
        /** The user refused the location permissions. */
        PERMISSION_DENIED,
        /** Neither GPS nor the network provider is switched on. */
        LOCATION_DISABLED
    }

    private val manager: LocationManager
        get() = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            manager.removeUpdates(this)
            callback.onSuccess(arrayListOf(location))
        }
    }

    fun start() {
        if (PERMISSIONS.any { ActivityCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSIONS)
            return
        }
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager.isProviderEnabled(it) }
        if (providers.isEmpty()) {
            callback.onFailure(LocationFailedEnum.LOCATION_DISABLED)
            return
        }
        val lastKnown = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (lastKnown != null) {
            callback.onSuccess(arrayListOf(lastKnown))
            return
        }
        manager.removeUpdates(listener)
        for (provider in providers) {
            manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
        }
    }

    /** No request of this class comes back as an activity result; the screen forwards them all. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_PERMISSIONS) return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            start()
        } else {
            callback.onFailure(LocationFailedEnum.PERMISSION_DENIED)
        }
    }

    companion object {
        private const val REQUEST_PERMISSIONS = 1001
        private val PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}
