/*
 * Follows login to the punch screen and on to the records screen, then drives the records
 * WebView's client by hand to check how load failures, retry, a finished load and back change the
 * views. The one queued login answer sets the key and uuid that the log URL must carry.
 */
package com.tw.seldero

import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import com.tw.seldero.ui.login.LoginActivity
import com.tw.seldero.ui.punch.PunchActivity
import com.tw.seldero.ui.record.RecordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class RecordTest : ServerTest() {

    @Test
    fun recordsButtonLoadsTheAccountsLogWithRetryAndBack() {
        answer("""{"rs":"0","key":"k-7","uuid":"u-7","item1":"","item2":"","time":"20261217080000"}""")
        store().setUUID("u-7")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.getViewDataBinding().etAccount.setText("demo")
        login.getViewDataBinding().etPassword.setText("demo1234")
        tap(login.getViewDataBinding().btnLogin)
        // Polls until login has started an activity, idling the main looper between tries, for
        // about 5 s at most.
        waitFor { shadowOf(login).peekNextStartedActivity() != null }

        // Builds the punch screen from the very intent login started, so whatever login put in it
        // reaches the activity.
        val punch = Robolectric.buildActivity(PunchActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        tap(punch.getViewDataBinding().btnRecord)
        val opened = shadowOf(punch).nextStartedActivity
        assertEquals(RecordActivity::class.java.name, opened.component!!.className)

        val record = Robolectric.buildActivity(RecordActivity::class.java, opened).setup().get()
        val binding = record.getViewDataBinding()
        val web = shadowOf(binding.webview)
        val url = web.lastLoadedUrl
        // acc=demo is the typed account, and key and uuid come from the answer above; dev= is
        // checked only by name, since this test doesn't set its value.
        assertTrue(url, url.contains("/log.php?acc=demo&key=k-7&uuid=u-7&dev="))
        assertEquals(View.VISIBLE, binding.progressBar.visibility)

        web.webViewClient.onReceivedError(binding.webview, -2, "offline", url)
        assertEquals(View.VISIBLE, binding.vRetry.visibility)
        // Moves lastLoadedUrl away from url, so the next check proves that retry loaded url again.
        binding.webview.loadUrl("about:blank")
        tap(binding.btnRetry)
        assertEquals(url, web.lastLoadedUrl)
        assertEquals(View.VISIBLE, binding.progressBar.visibility)
        assertEquals(View.GONE, binding.vRetry.visibility)

        web.webViewClient.onPageFinished(binding.webview, url)
        assertEquals(View.VISIBLE, binding.webview.visibility)
        assertEquals(View.GONE, binding.progressBar.visibility)

        val image = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url.substringBefore("/log.php") + "/logo.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // This is the form of onReceivedError that carries a request, here for a sub-resource
        // (isForMainFrame is false). Unlike the four-argument form above, it must leave the page
        // shown and retry hidden.
        web.webViewClient.onReceivedError(binding.webview, image, object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "offline"
        })
        assertEquals(View.VISIBLE, binding.webview.visibility)
        assertEquals(View.GONE, binding.vRetry.visibility)

        tap(binding.tvBack)
        assertTrue(record.isFinishing)
    }
}
