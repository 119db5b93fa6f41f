package com.tw.seldero.data.model.api

import com.google.gson.annotations.SerializedName

/**
 * 打卡回應資料
 */
data class PunchResponse(

    @SerializedName("rs")
    var rs: String,

    /**
     * json msg
     */
    @SerializedName("msg")
    var msg: String?,

    /**
     * json time
     */
    @SerializedName("time")
    var time: String?,

    @SerializedName("item1")
    var item1: String?,

    @SerializedName("item2")
    var item2: String?
)
