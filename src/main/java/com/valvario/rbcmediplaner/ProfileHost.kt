package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun ProfileHost(resumeCount: Int, reminderOpens: Int, reminderProfile: String) {
    val context = LocalContext.current
    val directory = remember { ProfileDirectory(context) }
    val stock = remember { MedicationStore(context, directory.selected).load() }
    Column { stock.forEach { Body(it.displayName) } }
}
