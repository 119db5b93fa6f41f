/*
 * Stand-in for Fast Android Networking, which no registry here serves: requests go through OkHttp
 * (com.rx2androidnetworking), so there is nothing to set up beyond keeping the context.
 */
package com.androidnetworking;

import android.content.Context;

public class AndroidNetworking {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
