/*
 * Checks an entered password for the selected profile on a background dispatcher. Then it clears
 * the working flag and either runs the unlock callback or raises the invalid flag.
 */
package com.valvario.rbcmediplaner

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun lockedProfileUnlock(
    unlock: () -> Unit,
    directory: ProfileDirectory,
    selected: Profile,
    entered: String,
    working: MutableState<Boolean>,
    invalid: MutableState<Boolean>
) {
    val accepted = withContext(Dispatchers.Default) { directory.verify(selected.id, entered) }
    // The working flag is cleared before branching, so it ends whether the password was accepted
    // or rejected.
    working.value = false
    if (accepted) {
        unlock()
    } else {
        invalid.value = true
    }
}
