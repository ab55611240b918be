/*
 * Keeps JSON records in a SharedPreferences file chosen by purpose and profileId, each AES-GCM
 * encrypted under an AndroidKeyStore key made on first use. get and put convert RemoteTarget to
 * and from JSON, then go through read and write. The preference key is also fed in as
 * authenticated data.
 */
package com.valvario.rbcmediplaner

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.Key
import java.security.KeyStore
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONObject

class NetworkVault(context: Context, profileId: String, purpose: String = "network") {
    private val preferences = context.getSharedPreferences(profileFile("mediplaner_$purpose", profileId), Context.MODE_PRIVATE)
    /**
     * The alias combines purpose and profileId, so vaults with a different pair never share a key.
     */
    private val alias = "rbc_mediplaner_${purpose}_$profileId"

    fun get(key: String): RemoteTarget? {
        // A missing entry gives null, while a missing JSON field or unknown kind name throws.
        val data = read(key) ?: return null
        return RemoteTarget(
            kind = RemoteKind.valueOf(data.getString("kind")),
            address = data.getString("address"),
            user = data.getString("user"),
            password = data.getString("password"),
        )
    }

    fun read(key: String): JSONObject? {
        val stored = preferences.getString(key, null) ?: return null
        // Stored layout is a 12-byte IV, then the ciphertext with its 16-byte tag: a 20-byte JSON
        // text becomes 48 bytes, or 64 Base64 characters.
        val combined = Base64.getDecoder().decode(stored)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, encryptionKey(), GCMParameterSpec(128, combined.copyOfRange(0, 12)))
        // This must match the authenticated data in write, so a value moved to another key fails
        // in doFinal.
        cipher.updateAAD(key.toByteArray(Charsets.UTF_8))
        return JSONObject(String(cipher.doFinal(combined, 12, combined.size - 12), Charsets.UTF_8))
    }

    fun put(key: String, target: RemoteTarget) {
        val json = JSONObject()
            .put("kind", target.kind.name)
            .put("address", target.address)
            .put("user", target.user)
            .put("password", target.password)
        write(key, json)
    }

    fun write(key: String, data: JSONObject) {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // No IV is passed, so the provider picks a new one on every write, and it is stored in
        // front of the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, encryptionKey())
        cipher.updateAAD(key.toByteArray(Charsets.UTF_8))
        val encrypted = cipher.iv + cipher.doFinal(data.toString().toByteArray(Charsets.UTF_8))
        // commit writes synchronously, and check throws IllegalStateException when it reports
        // failure.
        check(preferences.edit().putString(key, Base64.getEncoder().encodeToString(encrypted)).commit())
    }

    fun remove(key: String) {
        check(preferences.edit().remove(key).commit())
    }

    fun has(key: String): Boolean {
        // This only tests presence, not whether the entry still decrypts.
        return preferences.contains(key)
    }

    fun clear() {
        check(preferences.edit().clear().commit())
    }

    /**
     * The lock lives in the companion, so all instances share it, and two vaults with one alias
     * cannot both generate a key.
     */
    private fun encryptionKey(): SecretKey = synchronized(keyLock) {
        // The Android keystore must be loaded with null before lookups.
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        (keyStore.getKey(alias, null) as? SecretKey)?.let { return it }
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        val specification = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()
        keyGenerator.init(specification)
        // The generated key is the value of the synchronized block and stays inside the keystore.
        keyGenerator.generateKey()
    }

    companion object {
        private val keyLock = Any()
    }
}
