/*
 * Stores profiles, the selected profile id and optional per-profile passwords in one private
 * SharedPreferences file. Profiles live as a JSON array under one key; each password sits under a
 * key built from the profile id, as a Base64 salt and hash joined by a colon, which verify splits
 * again. save and changePassword write with commit and throw via check if it fails.
 */
package com.valvario.rbcmediplaner

import android.content.Context
import android.content.SharedPreferences
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class ProfileDirectory(context: Context) {
    private val settings = context.getSharedPreferences("mediplaner_profiles", Context.MODE_PRIVATE)

    fun list(): List<Profile> {
        val array = JSONArray(settings.getString("items", "[]"))
        // Empty storage yields one default test profile, so the result is never empty.
        return List(array.length()) { index ->
            val profile = array.getJSONObject(index)
            Profile(profile.getString("id"), profile.getString("name"))
        }.ifEmpty { listOf(Profile(DEFAULT_PROFILE, "Testprofil")) }
    }

    var selected: String
        get() = settings.getString("selected", DEFAULT_PROFILE) ?: DEFAULT_PROFILE
        set(value) { settings.edit().putString("selected", value).apply() }

    fun save(id: String?, name: String): Profile {
        val profile = Profile(id ?: UUID.randomUUID().toString(), name.trim())
        val profiles = list()
        // Rejects a blank trimmed name or another profile's name ignoring case; the same id is
        // skipped, so a profile can change the case of its own name.
        require(profile.name.isNotBlank() && profiles.none {
            it.id != profile.id && it.name.equals(profile.name, true)
        })
        // Since list() supplies the default profile when storage is empty, a first save(null,
        // "Anna") persists two entries: the default one and Anna.
        val updated = if (id == null) profiles + profile else profiles.map { if (it.id == id) profile else it }
        val array = JSONArray(updated.map { profile ->
            JSONObject().put("id", profile.id).put("name", profile.name)
        })
        check(settings.edit().putString("items", array.toString()).commit())
        return profile
    }

    fun hasPassword(id: String) = settings.contains("password_$id")

    /** Verifies a profile's password. Profiles without a password are always entered. */
    fun verify(id: String, password: String): Boolean {
        val stored = settings.getString("password_$id", null) ?: return true
        val parts = stored.split(":")
        val salt = Base64.getDecoder().decode(parts[0])
        val expected = Base64.getDecoder().decode(parts[1])
        // MessageDigest.isEqual compares the hashes without stopping at the first differing byte.
        return MessageDigest.isEqual(expected, passwordHash(password, salt))
    }

    /** An empty password removes protection; otherwise it is stored salted and hashed. */
    fun changePassword(id: String, newPassword: String) {
        val editor = settings.edit()
        if (newPassword.isEmpty()) editor.remove("password_$id") else {
            // Throws IllegalArgumentException before any write if a non-empty password is outside
            // 6 to 128 characters.
            require(newPassword.length in 6..128)
            val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val encoder = Base64.getEncoder()
            editor.putString(
                "password_$id",
                "${encoder.encodeToString(salt)}:${encoder.encodeToString(passwordHash(newPassword, salt))}"
            )
        }
        check(editor.commit())
    }
}
