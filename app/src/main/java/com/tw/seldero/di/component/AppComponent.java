package com.tw.seldero.di.component;

import android.app.Application;

import com.tw.seldero.MvvmApp;

/**
 * The app's Dagger graph; DaggerAppComponent builds it.
 */
public interface AppComponent {

    void inject(MvvmApp app);

    interface Builder {
        Builder application(Application application);

        AppComponent build();
    }
}
