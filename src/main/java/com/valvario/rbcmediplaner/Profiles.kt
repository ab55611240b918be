/*
 * Builds per-profile file names, derives PBKDF2 password hashes and defines the profile record.
 */
package com.valvario.rbcmediplaner

import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/** The profile that keeps the original, unprefixed file names. */
const val DEFAULT_PROFILE = "default"

/**
 * For example, base "notes" with id "work" gives "notes_work", while the default profile gets
 * plain "notes".
 */
fun profileFile(base: String, profileId: String): String =
    if (profileId == DEFAULT_PROFILE) base else "${base}_$profileId"

/** PBKDF2-SHA256 key derivation. */
internal fun passwordHash(password: String, salt: ByteArray): ByteArray {
    val chars = password.toCharArray()
    // The key length of 256 bits makes the returned hash 32 bytes.
    val spec = PBEKeySpec(chars, salt, 310_000, 256)
    return try {
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
    } finally {
        spec.clearPassword()
    }
}

data class Profile(val id: String, val name: String)
