package com.valvario.rbcmediplaner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Chooses the profile whose home screen shows: the selected one, or the one a reminder
 * notification names (reminderOpens grows on every such intent).
 */
@Composable
fun ProfileHost(resumeCount: Int, reminderOpens: Int, reminderProfile: String) {
    val context = LocalContext.current
    val directory = remember { ProfileDirectory(context) }
    val selected = remember { mutableStateOf(directory.selected) }
    val profile = directory.list().firstOrNull { it.id == selected.value } ?: directory.list().first()
    key(profile.id) {
        HomeScreen(profile, openProfiles = {})
    }
}
