/*
 * Declares the two remote calls, login and punch-in; each takes a request model and returns an
 * RxJava Observable of the parsed response.
 */
package com.tw.seldero.data.remote

import com.tw.seldero.data.model.api.LoginRequest
import com.tw.seldero.data.model.api.LoginResponse
import com.tw.seldero.data.model.api.PunchRequest
import com.tw.seldero.data.model.api.PunchResponse

import io.reactivex.Observable

interface ApiHelper {
    fun performServerLogin(request: LoginRequest): Observable<LoginResponse>
    fun performPunchIn(request: PunchRequest): Observable<PunchResponse>
}
