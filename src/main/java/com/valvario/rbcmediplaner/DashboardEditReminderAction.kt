/*
 * Callback whose every invocation stores the same captured reminder into the shared
 * editingReminder state.
 */
package com.valvario.rbcmediplaner

import androidx.compose.runtime.MutableState

class DashboardEditReminderAction(
    private val reminder: Reminder,
    private val editingReminder: MutableState<Reminder?>,
) : () -> Unit {

    override fun invoke() {
        editingReminder.value = reminder
    }
}
