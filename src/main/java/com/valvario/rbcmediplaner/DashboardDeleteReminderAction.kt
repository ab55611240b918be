/*
 * Callback that, on every call, writes its fixed reminder into the shared deletingReminder state.
 */
package com.valvario.rbcmediplaner

import androidx.compose.runtime.MutableState

class DashboardDeleteReminderAction(
    private val reminder: Reminder,
    private val deletingReminder: MutableState<Reminder?>,
) : () -> Unit {

    override fun invoke() {
        deletingReminder.value = reminder
    }
}
