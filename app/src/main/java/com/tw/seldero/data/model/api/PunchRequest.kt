package com.tw.seldero.data.model.api

import com.google.gson.annotations.SerializedName

/**
 * 打卡請求資料
 */
data class PunchRequest(
    @SerializedName("ac")
    var ac: String,

    @SerializedName("acc")
    var acc: String,

    @SerializedName("gps")
    var gps: String,

    @SerializedName("wifinam")
    var wifinam: String,

    @SerializedName("device")
    var device: String,

    @SerializedName("ver")
    var ver: String,

    @SerializedName("time")
    var time: String,

    @SerializedName("ip")
    var ip: String,

    @SerializedName("key")
    var key: String,

    @SerializedName("uuid")
    var uuid: String,

    @SerializedName("dev")
    var dev: Int,

    @SerializedName("verno")
    var verno: String

)
