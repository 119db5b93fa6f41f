/*
 * Subclasses implement onWifiStateUpdate. onStart registers one receiver for the Wi-Fi network,
 * Wi-Fi state and connectivity actions and calls the method once with the current state, and
 * onStop unregisters the receiver. Every broadcast re-reads the active network rather than reading
 * the intent.
 */
package com.tw.seldero.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.databinding.ViewDataBinding;

/**
 * While the screen is started, reports each Wi-Fi or network change with whether Wi-Fi is connected.
 */
public abstract class BaseLocationWifiActivity<T extends ViewDataBinding, V extends BaseViewModel>
        extends BaseActivity<T, V> {

    private final BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One change can send several of the three actions, so the subclass may get the same
            // value more than once.
            onWifiStateUpdate(isWifiConnected());
        }
    };

    public abstract void onWifiStateUpdate(boolean isConnected);

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mWifiReceiver, filter);
        // As a sticky network broadcast would on a device: the state at the start.
        onWifiStateUpdate(isWifiConnected());
    }

    @Override
    protected void onStop() {
        unregisterReceiver(mWifiReceiver);
        super.onStop();
    }

    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only for a connected active network of Wi-Fi type; mobile data or no network gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
