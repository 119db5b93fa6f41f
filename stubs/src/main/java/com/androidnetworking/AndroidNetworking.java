/*
 * Stand-in for Fast Android Networking, which no registry here serves: requests go through OkHttp
 * (com.rx2androidnetworking), so there is nothing to set up.
 */
package com.androidnetworking;

import android.content.Context;

public class AndroidNetworking {
    public static void initialize(Context context) {
    }
}
