/*
 * Drives LoginActivity under Robolectric against the test server. Each test queues a JSON reply
 * with answer, fills the form and taps login. It then checks the dialog text, the form sent, the
 * values in the secured store and which screen was started.
 */
package com.tw.seldero

import com.tw.seldero.ui.login.LoginActivity
import com.tw.seldero.ui.punch.PunchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginTest : ServerTest() {

    private fun launch() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun login(activity: LoginActivity, account: String, password: String, remember: Boolean = false) {
        val binding = activity.getViewDataBinding()
        binding.etAccount.setText(account)
        binding.etPassword.setText(password)
        binding.cbRemember.isChecked = remember
        tap(binding.btnLogin)
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so this can be polled in waitFor and read
     * again. It gives null when nothing was started.
     */
    private fun openedScreen(activity: LoginActivity) = shadowOf(activity).peekNextStartedActivity()?.component?.className

    @Test
    fun startShowsLoginScreenAndRefusesEmptyAccount() {
        val activity = launch()
        assertTrue(app is MvvmApp)
        assertTrue(activity.mFactory is ViewModelProviderFactory)
        assertTrue(activity.getViewDataBinding().etAccount.isShown)
        assertTrue(activity.getViewDataBinding().etPassword.isShown)

        // An empty account is refused on the device: the prompt appears and the server gets no
        // request.
        login(activity, "", "secret")
        assertEquals("請輸入帳號密碼", dialogText())
        assertEquals(0, server.requestCount)
    }

    @Test
    fun goodLoginStoresValuesAndOpensPunchScreen() {
        // Each reply field is expected in the store: key becomes the api key, uuid the UUID, item1
        // the first punch and item2 the last punch.
        answer("""{"rs":"0","key":"k-42","uuid":"u-42","item1":"08:00:00 上班","item2":"","time":"20261217080000"}""")
        val activity = launch()
        login(activity, "demo", "demo1234", remember = true)
        // Instead of asserting right after the tap, the test waits until a screen has been
        // started.
        waitFor { openedScreen(activity) != null }

        assertEquals(PunchActivity::class.java.name, openedScreen(activity))
        val sent = sentForm()
        assertEquals(listOf("login", "demo", "demo1234"), listOf(sent["ac"], sent["acc"], sent["pw"]))
        with(store()) {
            assertEquals(listOf("k-42", "demo", "demo1234", "u-42", "08:00:00 上班", ""),
                listOf(getApiKey(), getAccount(), getPwd(), getUUID(), getFirstPunch(), getLastPunch()))
            assertTrue(isRemember())
            assertTrue(getRecordTime() > 0)
        }
    }

    @Test
    fun refusedLoginShowsServerMessage() {
        // rs "2" is a refusal: its msg is shown, no screen opens and no key is stored.
        answer("""{"rs":"2","msg":"wrong password"}""")
        val activity = launch()
        login(activity, "demo", "nope")
        waitFor { dialogText() == "wrong password" }
        assertEquals(null, openedScreen(activity))
        assertEquals("", store().getApiKey())
    }

    @Test
    fun noServerShowsNetworkError() {
        server.shutdown()
        login(launch(), "demo", "demo1234")
        waitFor { dialogText() == "網路異常，請稍候在試" }
    }

    @Test
    fun rememberedKeyGoesStraightToPunchScreen() {
        logIn()
        store().isRemember(true)
        // This is checked straight after launch with no waiting: a remembered key makes the screen
        // open PunchActivity during setup.
        assertEquals(PunchActivity::class.java.name, openedScreen(launch()))
    }

    @Test
    fun rememberedAccountWithoutKeyIsFilledIn() {
        // Here the account and password are remembered without a key, so the form is expected to
        // be filled in with the box ticked.
        with(store()) {
            setAccount("demo")
            setPwd("demo1234")
            isRemember(true)
        }
        val binding = launch().getViewDataBinding()
        assertEquals("demo", binding.etAccount.text.toString())
        assertEquals("demo1234", binding.etPassword.text.toString())
        assertTrue(binding.cbRemember.isChecked)
    }
}
