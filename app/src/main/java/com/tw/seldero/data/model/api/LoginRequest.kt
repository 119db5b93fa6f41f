package com.tw.seldero.data.model.api

import com.google.gson.annotations.SerializedName

/**
 * 登入請求資料
 */
data class LoginRequest(
    @SerializedName("ac")
    var ac: String,

    @SerializedName("acc")
    var acc: String,

    @SerializedName("pw")
    var pw: String,

    @SerializedName("uuid")
    var uuid: String,

    @SerializedName("dev")
    var dev: Int,

    @SerializedName("verno")
    var verno: String
)
