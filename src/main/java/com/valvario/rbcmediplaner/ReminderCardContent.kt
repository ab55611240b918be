/*
 * Renders one reminder card as a padded column with the title, the schedule label, an optional
 * collection date, a delivery status line and edit and delete buttons. The status wording depends
 * on the enabled flag and the delivered and repeat counts. Each button gets an action built from
 * this reminder and its matching MutableState holder.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDate

@Composable
fun ColumnScope.ReminderCardContent(
    reminder: Reminder,
    editingReminder: MutableState<Reminder?>,
    deletingReminder: MutableState<Reminder?>
) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(reminder.title, style = MaterialTheme.typography.titleLarge)
        Body(reminder.whenLabel())
        // LocalDate.parse expects ISO yyyy-MM-dd text, and any other orderDay text throws while
        // composing.
        reminder.orderDay?.let { day ->
            val selectedDay = LocalDate.parse(day)
            Body("Sammeltermin am ${selectedDay.label}")
        }
        // Branches run in order. With 0 delivered and 0 repeats, an enabled reminder shows the
        // planned line. With repeatCount 2 and none delivered, it shows the counts, such as 0 of
        // totalNotifications.
        if (!reminder.enabled) {
            Body("Ohne Benachrichtigung")
        } else if (reminder.deliveredCount == 0 && reminder.repeatCount == 0) {
            Body("Benachrichtigung geplant")
        } else {
            Body("${reminder.deliveredCount} von ${reminder.totalNotifications} Benachrichtigungen zugestellt")
            reminder.nextAtMillis?.let { nextMillis ->
                // Label the next delivery by formatting a copy whose time is the next planned one
                Body("Nächste Erinnerung am ${reminder.copy(atMillis = nextMillis).whenLabel()}")
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each click handler is an action object that holds this reminder and the state it
            // targets.
            TextButton(onClick = DashboardEditReminderAction(reminder, editingReminder), content = ComposableSingletonsMainActivityKt.editButtonLabel)
            TextButton(onClick = DashboardDeleteReminderAction(reminder, deletingReminder), content = ComposableSingletonsMainActivityKt.deleteButtonLabel)
        }
    }
}
