package com.tw.seldero.manager.keystore

import android.content.SharedPreferences
import java.security.KeyStore

/**
 * Called when the store's key can't be loaded or a value can't be decrypted. Returning true lets
 * the store start over with a new key.
 */
open class DefaultRecoveryHandler {

    /** Deletes the store's keys and values, so that it can start over. */
    open fun recover(
        e: Exception?,
        keyStore: KeyStore,
        keyAliases: MutableList<String>,
        preferences: SharedPreferences?
    ): Boolean {
        for (alias in keyAliases) {
            keyStore.deleteEntry(alias)
        }
        preferences?.edit()?.clear()?.commit()
        return true
    }
}
