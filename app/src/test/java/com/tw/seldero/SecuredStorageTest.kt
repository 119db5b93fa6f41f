/*
 * Checks three things about AppPreferencesHelper: values survive a new helper over the same
 * preferences name, and neither their names nor their values show in the SharedPreferences file.
 * It also checks that a damaged key store file or damaged stored values give defaults while new
 * writes still work.
 */
package com.tw.seldero

import android.content.Context
import com.tw.seldero.data.local.AppPreferencesHelper
import com.tw.seldero.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SecuredStorageTest {
    private val app = RuntimeEnvironment.getApplication()
    private val name = AppConstants.PREFERENCES_NAME

    /**
     * A new helper per call stands for an app restart, so reads must come from storage.
     */
    private fun helper() = AppPreferencesHelper(app, name)

    private fun rawFile() = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun fill(helper: AppPreferencesHelper) = helper.run {
        setApiKey("api-key-123")
        setAccount("demo")
        setPwd("demo1234")
        isRemember(true)
        setRecordTime(1234567L)
    }

    @Test
    fun valuesAreReadBackAfterRestartAndNeverStoredInPlainText() {
        fill(helper())
        with(helper()) {
            assertEquals(listOf("api-key-123", "demo", "demo1234"), listOf(getApiKey(), getAccount(), getPwd()))
            assertTrue(isRemember())
            assertEquals(1234567L, getRecordTime())
        }
        val raw = rawFile().all.entries.joinToString { "${it.key}=${it.value}" }
        // PREF_KEY checks that key names are hidden too; "true" and "1234567" catch the boolean
        // and long stored as text, and "demo" also covers the password.
        for (plain in listOf("PREF_KEY", "api-key-123", "demo", "1234567", "true")) {
            assertFalse("$plain in $raw", raw.contains(plain))
        }
    }

    @Test
    fun damagedKeyStoreStartsOver() {
        fill(helper())
        // Puts text that is no key store in place of the <name>.keystore file in filesDir; the
        // next helper must fall back to "" and false and still save new values.
        File(app.filesDir, "$name.keystore").writeText("not a key store")
        val helper = helper()
        assertEquals("", helper.getApiKey())
        assertFalse(helper.isRemember())
        helper.setAccount("again")
        assertEquals("again", helper().getAccount())
    }

    @Test
    fun damagedValueStartsOver() {
        val helper = helper()
        fill(helper)
        val raw = rawFile()
        // commit writes at once, and the helper built before the damage must then read defaults
        // ("" and 0) instead of failing.
        raw.edit().apply { raw.all.keys.forEach { putString(it, "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA") } }.commit()
        assertEquals("", helper.getApiKey())
        assertEquals(0L, helper.getRecordTime())
        helper.setAccount("again")
        assertEquals("again", helper().getAccount())
    }
}
