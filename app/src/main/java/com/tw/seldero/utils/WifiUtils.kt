package com.tw.seldero.utils

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import java.net.Inet4Address
import java.net.NetworkInterface

object WifiUtils {
    /** The current Wi-Fi connection, or null. */
    fun getWifiInfo(context: Context): WifiInfo? {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        return wifiManager?.connectionInfo
    }

    /** The first non-loopback address of this device, IPv4 or IPv6; "" when there is none. */
    fun getIPAddress(useIPv4: Boolean): String {
        val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
        for (networkInterface in interfaces) {
            for (address in networkInterface.inetAddresses) {
                if (!address.isLoopbackAddress && (address is Inet4Address) == useIPv4) {
                    return address.hostAddress?.substringBefore('%') ?: ""
                }
            }
        }
        return ""
    }
}
