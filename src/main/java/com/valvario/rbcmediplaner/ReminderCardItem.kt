/*
 * Renders the reminder at a given index of items as a full-width card inside a lazy list item. The
 * edit and delete state holders are passed on to ReminderCardContent.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

data class ReminderCardItem(
    val items: List<Reminder>,
    val editingReminder: MutableState<Reminder?>,
    val deletingReminder: MutableState<Reminder?>
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // index must lie within items; otherwise this lookup throws.
        val reminder = items[index]
        Card(Modifier.fillMaxWidth()) {
            ReminderCardContent(reminder, editingReminder, deletingReminder)
        }
    }
}
