package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

/**
 * Chooses the profile whose home screen shows: the selected one, or the one a reminder
 * notification names (reminderOpens grows on every such intent). A profile with a password shows
 * only the unlock dialog until it is entered.
 */
@Composable
fun ProfileHost(resumeCount: Int, reminderOpens: Int, reminderProfile: String) {
    val context = LocalContext.current
    val directory = remember { ProfileDirectory(context) }
    var selected by remember { mutableStateOf(directory.selected) }
    var unlocked by remember { mutableStateOf(setOf<String>()) }
    var profilesOpen by remember { mutableStateOf(false) }
    var passwordOpen by remember { mutableStateOf(false) }
    var names by remember { mutableStateOf(directory.list()) }
    val profile = names.firstOrNull { it.id == selected } ?: names.first()
    fun choose(next: Profile) {
        names = directory.list()
        selected = next.id
        directory.selected = next.id
        profilesOpen = false
    }
    // After an app start the reminders of every profile are scheduled again.
    LaunchedEffect(Unit) { directory.list().forEach { ReminderStore(context, it.id).restorePending() } }
    LaunchedEffect(reminderOpens) {
        if (reminderOpens > 0) directory.list().firstOrNull { it.id == reminderProfile }?.let(::choose)
    }

    if (directory.hasPassword(profile.id) && profile.id !in unlocked) {
        Surface(Modifier.fillMaxSize()) {}
        if (!profilesOpen) UnlockDialog(directory, profile, unlock = { unlocked = unlocked + profile.id }, chooseOther = { profilesOpen = true })
    } else {
        key(profile.id) {
            HomeScreen(profile, reminderOpens, resumeCount, openProfiles = { profilesOpen = true }, openPassword = { passwordOpen = true })
        }
    }
    if (profilesOpen) ProfilesDialog(directory, profile, dismiss = { profilesOpen = false }, choose = ::choose)
    if (passwordOpen) PasswordDialog(directory, profile) { passwordOpen = false; unlocked = unlocked + profile.id }
}
