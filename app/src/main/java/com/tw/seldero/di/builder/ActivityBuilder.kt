/*
 * Has Dagger generate an injector for each of the three activities (login, record and punch), so
 * each can receive its dependencies when it is created.
 */
package com.tw.seldero.di.builder

import com.tw.seldero.ui.login.LoginActivity
import com.tw.seldero.ui.punch.PunchActivity
import com.tw.seldero.ui.record.RecordActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ActivityBuilder {
    @ContributesAndroidInjector
    abstract fun bindLoginActivity(): LoginActivity

    @ContributesAndroidInjector
    abstract fun bindRecordActivity(): RecordActivity

    @ContributesAndroidInjector
    abstract fun bindPunchActivity(): PunchActivity
}
