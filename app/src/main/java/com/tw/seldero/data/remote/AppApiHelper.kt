/*
 * Sends the login and punch-in requests as POSTs through Rx2AndroidNetworking, both to the one URL
 * from ApiEndPoint, and returns each reply as an Observable parsed into the matching response
 * class. The @Singleton scope gives the app one instance, so the OkHttpClient built in init is
 * shared by both calls.
 */
package com.tw.seldero.data.remote

import android.util.Log

import com.rx2androidnetworking.Rx2AndroidNetworking
import com.tw.seldero.data.model.api.LoginRequest
import com.tw.seldero.data.model.api.LoginResponse
import com.tw.seldero.data.model.api.PunchRequest
import com.tw.seldero.data.model.api.PunchResponse

import io.reactivex.Observable

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.OkHttpClient

@Singleton
class AppApiHelper @Inject constructor(): ApiHelper {

    /**
     * This field is set only in init, and both request methods hand it to the networking library.
     */
    private var mOKHttpClient: OkHttpClient? = null

    init {
        try {
            val builder = OkHttpClient().newBuilder()
            mOKHttpClient = builder.build()
        } catch (e: Exception) {
            Log.e("AppApiHelper", "[HTTP CLIENT ERROR!]")
            Log.e("AppApiHelper", e.message ?: "")
        }
    }

    /**
     * The request object's fields become the POST body. The two methods differ only in their
     * request and response types.
     */
    override fun performServerLogin(request: LoginRequest): Observable<LoginResponse> {
        return Rx2AndroidNetworking.post(ApiEndPoint.ENDPOINT)
            .setOkHttpClient(mOKHttpClient)
            .addBodyParameter(request)
            .build()
            .getObjectObservable(LoginResponse::class.java)
    }

    override fun performPunchIn(request: PunchRequest): Observable<PunchResponse> {
        return Rx2AndroidNetworking.post(ApiEndPoint.ENDPOINT)
            .setOkHttpClient(mOKHttpClient)
            .addBodyParameter(request)
            .build()
            .getObjectObservable(PunchResponse::class.java)
    }
}
