package com.tw.seldero.ui.base;

import androidx.lifecycle.ViewModel;

import com.tw.seldero.data.DataManager;
import com.tw.seldero.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the screen's navigator and the requests in flight, which end with the view model.
 */
public abstract class BaseViewModel<N> extends ViewModel {
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private N mNavigator;

    /** Subclasses keep the data manager and schedulers themselves. */
    public BaseViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
    }

    public N getNavigator() {
        return mNavigator;
    }

    public void setNavigator(N navigator) {
        mNavigator = navigator;
    }

    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    @Override
    protected void onCleared() {
        mCompositeDisposable.dispose();
        super.onCleared();
    }
}
