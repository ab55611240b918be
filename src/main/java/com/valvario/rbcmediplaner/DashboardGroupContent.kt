/*
 * Renders the body of one order group's dashboard card: a status line, the group's items listed
 * under each source, and three buttons. The click handlers receive the MutableState holders passed
 * in (editingReminder, calendarGroup, prescriptionGroup), so their effect shows wherever that
 * shared state is read. The reminder button's handler and label both depend on a matching reminder
 * looked up in scheduled.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.LocalDate

data class DashboardGroupContent(
    val group: OrderGroup,
    val today: LocalDate,
    val commonMode: Boolean,
    val scheduled: MutableState<List<Reminder>>,
    val editingReminder: MutableState<Reminder?>,
    val calendarGroup: MutableState<OrderGroup?>,
    val prescriptionGroup: MutableState<OrderGroup?>
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A group dated today shows as due with a "Heute · " prefix. Any other date, earlier
            // or later, shows as planned with the bare day label.
            StatusLine(
                if (group.day == today) Status.DUE else Status.PLANNED,
                if (group.day == today) "Heute · ${group.day.label}" else group.day.label
            )
            // groupBy keeps sources in the order they first appear, and keeps item order within
            // each source.
            group.items.groupBy { it.source }.forEach { (source, items) ->
                Text(source, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                items.forEach { Body("• ${it.displayName}") }
            }
            val dayKey = group.day.toString()
            // Reminder for this day and stock mode that is still pending or switched off
            val existingReminder = scheduled.value.firstOrNull {
                // The match uses the string that group.day.toString() produces, and the first
                // match wins. When nothing matches, null is passed on.
                it.orderDay == dayKey &&
                    it.sharedStock == commonMode &&
                    (it.pendingAt != null || !it.enabled)
            }
            // The handler is rebuilt only when the found reminder, group, day key or mode changes.
            OutlinedButton(onClick = remember(existingReminder, group, dayKey, commonMode) { ReminderSaveAction(existingReminder, group, dayKey, commonMode, editingReminder) }) {
                ReminderButtonLabel(existingReminder)(this)
            }
            // Keyed only on group, because these handlers take nothing else from this card.
            OutlinedButton(onClick = remember(group) { CalendarGroupSelectAction(group, calendarGroup) }) { calendarButtonLabel() }
            OutlinedButton(onClick = remember(group) { PrescriptionGroupSelectAction(group, prescriptionGroup) }) { prescriptionButtonLabel() }
        }
    }
}
