package com.tw.seldero

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.tw.seldero.data.local.AppPreferencesHelper
import com.tw.seldero.utils.AppConstants
import com.tw.seldero.utils.CheckDoubleClick
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Runs the app under Robolectric against a server on 127.0.0.1 that answers as the attendance server. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh server and an empty
     * answer queue.
     */
    val server = MockWebServer()
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("seldero.endpoint", server.url("/api.php").toString())
        CheckDoubleClick.isFastDoubleClick() // taps below come a second apart from this one
    }

    @After
    fun stopServer() {
        server.shutdown()
        System.clearProperty("seldero.endpoint")
    }

    fun answer(json: String) = server.enqueue(MockResponse().setBody(json))

    /** The form fields of the next request the app sent. */
    fun sentForm(): Map<String, String> = server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8()
        .split("&").associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    fun store() = AppPreferencesHelper(app, AppConstants.PREFERENCES_NAME)

    fun logIn() = store().run {
        setApiKey("key-1")
        setAccount("demo")
        setUUID("uuid-1")
    }

    /**
     * Advancing the looper clock by one second before each click keeps taps a second apart, and
     * idling afterwards runs what the click posted.
     */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * 500 tries with a 10 ms sleep make about 5 s of wall time. The looper is idled on each try,
     * so results posted to the main thread run before the condition is checked.
     */
    fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met in 5 s")
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun dialogText() = latestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
