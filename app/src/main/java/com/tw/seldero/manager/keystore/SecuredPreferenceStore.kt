/*
 * One instance is built through init, which loads or makes the AES key before any value is read. A
 * read hashes the name, looks it up in the plain preferences file and decrypts it. A write goes
 * through an Editor that hashes and encrypts before handing the result to the real editor. A
 * failed key load or decryption goes to the companion's recovery handler, which either wipes and
 * rekeys or lets the exception out. The typed getters and putters all go through strings, so
 * putInt then getString returns the number as text.
 */
package com.tw.seldero.manager.keystore

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.io.File
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * SharedPreferences kept in the app's preferences file storeName with every name hashed and every
 * value encrypted (AES-GCM). The AES key is held in a key store file in the app's files folder,
 * under an alias that starts with keyPrefix, protected by the seed.
 */
class SecuredPreferenceStore private constructor(
    context: Context,
    storeName: String,
    private val keyPrefix: String,
    seed: ByteArray
) : SharedPreferences {

    private val prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE)
    private val keyStoreFile = File(context.filesDir, "$storeName.keystore")
    private val password = String(seed, Charsets.UTF_8).toCharArray()
    private val alias = "${keyPrefix}_aes"
    /**
     * This is declared after password and alias because emptyKeyStore reads password while the
     * object is still being built; Kotlin runs these initializers and the init block in
     * declaration order.
     */
    private var keyStore = emptyKeyStore()
    private lateinit var key: SecretKey

    init {
        try {
            // Any failure here, such as a wrong password on an existing key store file, goes to
            // recover. The constructor therefore either ends with a usable key or throws.
            loadKey()
        } catch (e: Exception) {
            recover(e)
        }
    }

    private fun emptyKeyStore() = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, password) }

    private fun loadKey() {
        if (keyStoreFile.exists()) {
            val loaded = KeyStore.getInstance(KeyStore.getDefaultType())
            keyStoreFile.inputStream().use { loaded.load(it, password) }
            keyStore = loaded
        }
        // With no entry under alias, as on a first run, a new key is made and the key store file
        // is written.
        key = keyStore.getKey(alias, password) as SecretKey? ?: newKey()
    }

    private fun newKey(): SecretKey {
        val generator = KeyGenerator.getInstance("AES")
        generator.init(256)
        val newKey = generator.generateKey()
        keyStore.setEntry(alias, KeyStore.SecretKeyEntry(newKey), KeyStore.PasswordProtection(password))
        keyStoreFile.outputStream().use { keyStore.store(it, password) }
        return newKey
    }

    /** The recovery handler decides: true starts over with a new key and no values, false throws e. */
    private fun recover(e: Exception) {
        // A missing handler counts as false, so the original exception is rethrown. The handler
        // gets the current key store and this alias to delete.
        if (recoveryHandler?.recover(e, keyStore, mutableListOf(alias), prefs) != true) throw e
        keyStore = emptyKeyStore()
        key = newKey()
    }

    private fun hash(name: String): String {
        // The prefix goes into the digest, so the same name under another keyPrefix gives another
        // stored name. SHA-256 gives 32 bytes, which Base64 turns into 44 characters.
        val digest = MessageDigest.getInstance("SHA-256").digest((keyPrefix + name).toByteArray())
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }

    private fun encrypt(value: String): String {
        // Each value gets a fresh random 12-byte IV. With the 128-bit tag, "true" (4 bytes)
        // becomes 12 + 4 + 16 = 32 bytes, or 44 Base64 characters.
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(value.toByteArray()), Base64.NO_WRAP)
    }

    private fun read(name: String): String? {
        val stored = prefs.getString(hash(name), null) ?: return null
        return try {
            val bytes = Base64.decode(stored, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // The first 12 bytes are the IV written by encrypt, and the rest is ciphertext plus
            // tag. A changed value or another key fails the tag check and lands in recover, after
            // which the getter returns its default.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, 12))
            String(cipher.doFinal(bytes, 12, bytes.size - 12))
        } catch (e: Exception) {
            recover(e)
            null
        }
    }

    override fun getString(name: String, defValue: String?): String? = read(name) ?: defValue

    override fun getBoolean(name: String, defValue: Boolean) = read(name)?.toBoolean() ?: defValue

    /**
     * A stored value that is not a number, such as one put with putString, makes this throw
     * NumberFormatException instead of returning the default.
     */
    override fun getLong(name: String, defValue: Long) = read(name)?.toLong() ?: defValue

    override fun getInt(name: String, defValue: Int) = read(name)?.toInt() ?: defValue

    override fun getFloat(name: String, defValue: Float) = read(name)?.toFloat() ?: defValue

    override fun contains(name: String) = prefs.contains(hash(name))

    override fun getAll(): MutableMap<String, *> = throw UnsupportedOperationException()

    override fun getStringSet(name: String, defValues: MutableSet<String>?): MutableSet<String>? =
        throw UnsupportedOperationException()

    override fun registerOnSharedPreferenceChangeListener(l: SharedPreferences.OnSharedPreferenceChangeListener) =
        throw UnsupportedOperationException()

    override fun unregisterOnSharedPreferenceChangeListener(l: SharedPreferences.OnSharedPreferenceChangeListener) =
        throw UnsupportedOperationException()

    override fun edit(): SharedPreferences.Editor = Editor(prefs.edit())

    private inner class Editor(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor {
        private fun put(name: String, value: Any?) = apply {
            // Every value is stored as its toString under the hashed name; for example,
            // putFloat(n, 1.5f) stores the encryption of "1.5". A null value removes the entry
            // instead.
            if (value == null) editor.remove(hash(name)) else editor.putString(hash(name), encrypt(value.toString()))
        }

        override fun putString(name: String, value: String?) = put(name, value)
        override fun putBoolean(name: String, value: Boolean) = put(name, value)
        override fun putLong(name: String, value: Long) = put(name, value)
        override fun putInt(name: String, value: Int) = put(name, value)
        override fun putFloat(name: String, value: Float) = put(name, value)
        override fun putStringSet(name: String, values: MutableSet<String>?) = throw UnsupportedOperationException()
        override fun remove(name: String) = put(name, null)
        override fun clear() = apply { editor.clear() }
        override fun commit() = editor.commit()
        override fun apply() = editor.apply()
    }

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private var sharedInstance: SecuredPreferenceStore? = null
        private var recoveryHandler: DefaultRecoveryHandler? = null

        fun init(
            context: Context,
            storeName: String,
            keyPrefix: String,
            seed: ByteArray,
            recoveryHandler: DefaultRecoveryHandler
        ) {
            // The handler is set before the constructor runs because a failing key load inside the
            // constructor reads it.
            this.recoveryHandler = recoveryHandler
            sharedInstance = SecuredPreferenceStore(context.applicationContext, storeName, keyPrefix, seed)
        }

        fun setRecoveryHandler(recoveryHandler: DefaultRecoveryHandler) {
            this.recoveryHandler = recoveryHandler
        }

        fun getSharedInstance(): SecuredPreferenceStore =
            sharedInstance ?: throw IllegalStateException("SecuredPreferenceStore.init was not called")
    }
}
