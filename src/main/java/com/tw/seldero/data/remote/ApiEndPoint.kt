package com.tw.seldero.data.remote

/**
 * Both login and punch-in requests post to this one URL.
 */
object ApiEndPoint {
    const val ENDPOINT = "https://api.example:8080/api.php"
}
