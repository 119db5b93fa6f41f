package com.tw.seldero.utils.rx

import io.reactivex.ObservableTransformer

interface SchedulerProvider {
    /** Does the work on an I/O thread and delivers it on the main thread. */
    fun <T> ioToMainObservableScheduler(): ObservableTransformer<T, T>
}
