/*
 * Tells Dagger what to supply for each app-wide type: the Application as the Context, and the
 * App-prefixed classes for preferences, API and data manager. Each of these is kept as a single
 * instance. The scheduler provider has no scope, so each injection gets a new one.
 */
package com.tw.seldero.di.module

import android.app.Application
import android.content.Context

import com.tw.seldero.data.AppDataManager
import com.tw.seldero.data.DataManager
import com.tw.seldero.data.local.AppPreferencesHelper
import com.tw.seldero.data.local.PreferencesHelper
import com.tw.seldero.data.remote.ApiHelper
import com.tw.seldero.data.remote.AppApiHelper
import com.tw.seldero.utils.AppConstants
import com.tw.seldero.utils.rx.AppSchedulerProvider
import com.tw.seldero.utils.rx.SchedulerProvider

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule {
    @Provides
    @Singleton
    fun provideContext(application: Application): Context {
        return application
    }

    @Provides
    @Singleton
    fun providePreferencesHelper(appPreferencesHelper: AppPreferencesHelper): PreferencesHelper {
        return appPreferencesHelper
    }

    @Provides
    @Singleton
    fun provideApiHelper(appApiHelper: AppApiHelper): ApiHelper {
        return appApiHelper
    }

    @Singleton
    @Provides
    fun provideDataManager(appDataManager: AppDataManager): DataManager {
        return appDataManager
    }

    @Provides
    fun provideScheduleProvider(): SchedulerProvider {
        return AppSchedulerProvider()
    }

    /**
     * Any unqualified String injected from this graph receives the preferences name, so another
     * unqualified String provider would clash with this one.
     */
    @Provides
    @Singleton
    fun providePreferenceName(): String {
        return AppConstants.PREFERENCES_NAME
    }
}
