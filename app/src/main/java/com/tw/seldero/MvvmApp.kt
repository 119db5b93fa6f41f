/*
 * Keeps a static reference to the running Application for code without a Context, then in onCreate
 * builds the Dagger graph, which fills the activity injector, and initializes the networking
 * library. The reference is set at construction, before onCreate runs.
 */
package com.tw.seldero

import android.app.Activity
import android.app.Application
import android.content.Context
import com.androidnetworking.AndroidNetworking
import com.tw.seldero.di.component.DaggerAppComponent
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import javax.inject.Inject

class MvvmApp : Application(), HasActivityInjector {

    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()

        applicationContext()
        DaggerAppComponent.builder()
            .application(this)
            .build()
            .inject(this)

        AndroidNetworking.initialize(applicationContext)
    }

    @Inject
    lateinit var mActivityDispatchingAndroidInjector: DispatchingAndroidInjector<Activity>

    override fun activityInjector(): DispatchingAndroidInjector<Activity> {
        return mActivityDispatchingAndroidInjector
    }

    companion object {

        private var instance: MvvmApp? = null

        fun applicationContext(): Context {
            // The !! throws if this is called before the Application object has been constructed.
            return instance!!.applicationContext
        }
    }
}
