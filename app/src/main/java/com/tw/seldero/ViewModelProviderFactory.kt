/*
 * Hand-written ViewModel factory that builds each screen's view model from the same injected
 * Context, DataManager and SchedulerProvider; as a singleton, all screens get these shared
 * dependencies.
 */
package com.tw.seldero

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tw.seldero.data.DataManager
import com.tw.seldero.ui.login.LoginViewModel
import com.tw.seldero.ui.punch.PunchViewModel
import com.tw.seldero.ui.record.RecordViewModel
import com.tw.seldero.utils.rx.SchedulerProvider
import javax.inject.Inject
import javax.inject.Singleton

@Suppress("UNCHECKED_CAST")
@Singleton
class ViewModelProviderFactory @Inject constructor(
    private val mContext: Context,
    private val mDataManager: DataManager,
    private val mSchedulerProvider: SchedulerProvider
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * Checks run in order and use isAssignableFrom, so a request for a supertype also matches:
     * asking for ViewModel::class.java hits the first branch and returns a LoginViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            return LoginViewModel(mDataManager, mSchedulerProvider) as T
        }

        if (modelClass.isAssignableFrom(PunchViewModel::class.java)) {
            return PunchViewModel(mContext, mDataManager, mSchedulerProvider) as T
        }

        if (modelClass.isAssignableFrom(RecordViewModel::class.java)) {
            return RecordViewModel(mDataManager, mSchedulerProvider) as T
        }

        // Any class not matched above fails here instead of returning null.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
