/*
 * Verifies the old password and, only if it matches, stores the new one, doing both on a
 * background dispatcher. Then it clears the working flag and either calls saved or sets a German
 * error text.
 */
package com.valvario.rbcmediplaner

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun passwordChange(
    saved: () -> Unit,
    directory: ProfileDirectory,
    profile: Profile,
    oldPassword: String,
    newPassword: String,
    working: MutableState<Boolean>,
    errorText: MutableState<String>
) {
    val result = withContext(Dispatchers.Default) {
        // An exception from verify or changePassword becomes a failed Result instead of escaping
        // this function.
        runCatching {
            if (!directory.verify(profile.id, oldPassword)) {
                false
            } else {
                directory.changePassword(profile.id, newPassword)
                true
            }
        }
    }
    working.value = false
    val outcome = result.getOrNull()
    if (outcome == true) {
        saved()
    } else {
        // Failure means saving threw; a successful false means the old password was rejected.
        errorText.value = if (result.isFailure) {
            "Das Passwort konnte nicht gespeichert werden."
        } else {
            "Das bisherige Passwort stimmt nicht."
        }
    }
}
