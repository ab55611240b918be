package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.LocalTime
import java.time.format.DateTimeFormatter

private val clock = DateTimeFormatter.ofPattern("H:mm")

/**
 * Edits a reminder: title, day and time, notification on or off, repeats and their interval.
 * A changed reminder starts its notifications anew; input it cannot use is refused.
 */
@Composable
fun ReminderDialog(reminder: Reminder, now: () -> Long, dismiss: () -> Unit, save: (Reminder) -> String?) =
    with(ComposableSingletonsReminderUiKt) {
        val at = Instant.ofEpochMilli(reminder.atMillis).atZone(berlin)
        var title by remember { mutableStateOf(reminder.title) }
        var day by remember { mutableStateOf(at.toLocalDate().label) }
        var time by remember { mutableStateOf(at.toLocalTime().format(clock)) }
        var enabled by remember { mutableStateOf(reminder.enabled) }
        var repeats by remember { mutableStateOf(reminder.repeatCount.toString()) }
        var interval by remember { mutableStateOf(reminder.intervalMinutes.toString()) }
        var error by remember { mutableStateOf<String?>(null) }
        AlertDialog(
            onDismissRequest = dismiss,
            title = { Text("Termin") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(7.dp)) {
                    reminder.orderDay?.let { Body("Sammeltermin am ${java.time.LocalDate.parse(it).label}") }
                    Field(title, { title = it }, "Titel *")
                    Field(day, { day = it }, "Tag · TT.MM.JJJJ")
                    Field(time, { time = it }, "Uhrzeit · HH:MM")
                    ChoiceRow("Benachrichtigung", enabled) { enabled = it }
                    Field(repeats, { repeats = it }, "Wiederholungen · 0 bis 10", KeyboardType.Number)
                    Field(interval, { interval = it }, "Abstand in Minuten · 5 bis 1440", KeyboardType.Number)
                    error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                }
            },
            confirmButton = {
                TextButton({
                    val date = enteredDate(day)
                    val clockTime = runCatching { LocalTime.parse(time.trim(), clock) }.getOrNull()
                    val atMillis = if (date != null && clockTime != null) date.atTime(clockTime).atZone(berlin).toInstant().toEpochMilli() else null
                    val repeatCount = repeats.trim().toIntOrNull()
                    val minutes = interval.trim().toIntOrNull()
                    error = when {
                        title.isBlank() || title.length > 200 -> "Gib einen Titel mit höchstens 200 Zeichen ein."
                        date == null -> "Gib den Tag im Format TT.MM.JJJJ ein."
                        atMillis == null -> "Gib die Uhrzeit im Format HH:MM ein."
                        enabled && atMillis <= now() -> "Der Zeitpunkt liegt in der Vergangenheit."
                        repeatCount == null || repeatCount !in 0..10 -> "Gib 0 bis 10 Wiederholungen ein."
                        minutes == null || minutes !in 5..1440 -> "Gib einen Abstand von 5 bis 1440 Minuten ein."
                        else -> save(
                            reminder.copy(
                                title = title.trim(), atMillis = atMillis, enabled = enabled, repeatCount = repeatCount,
                                intervalMinutes = minutes, deliveredCount = 0, nextAtMillis = null,
                            )
                        )
                    }
                }, content = getSaveAppointmentButtonLabel())
            },
            dismissButton = { TextButton(dismiss, content = getCancelButtonLabel()) },
        )
    }
