package com.tw.seldero.data.remote

/**
 * Both login and punch-in requests post to this one URL. The system property seldero.endpoint
 * replaces the default, e.g. to point the app at the stand-in server.
 */
object ApiEndPoint {
    val ENDPOINT: String
        get() = System.getProperty("seldero.endpoint", "https://api.example:8080/api.php")
}
