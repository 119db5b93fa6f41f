package com.tw.seldero.data.model.api

import com.google.gson.annotations.SerializedName

/**
 * 登入回應資料
 */
data class LoginResponse(

    @SerializedName("rs")
    var rs: String?,

    @SerializedName("msg")
    var msg: String? = null,

    /**
     * json Key
     */
    @SerializedName("key")
    var key: String?,

    @SerializedName("item1")
    var item1: String?,

    @SerializedName("item2")
    var item2: String?,

    /**
     * json uuid
     */
    @SerializedName("uuid")
    var uuid: String?,

    /**
     * json time
     */
    @SerializedName("time")
    var time: String?
)
