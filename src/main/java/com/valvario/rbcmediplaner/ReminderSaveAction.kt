/*
 * Chooses the reminder to edit for an order group and places it in the editingReminder state. An
 * existing reminder is used as it is. Otherwise a new one is built and timed from the group's
 * calendar start.
 */
package com.valvario.rbcmediplaner

class ReminderSaveAction(
    private val existing: Reminder?,
    private val group: com.valvario.rbcmediplaner.OrderGroup,
    private val orderDay: String,
    private val commonMode: Boolean,
    private val editingReminder: androidx.compose.runtime.MutableState<Reminder?>,
) : () -> Unit {
    override fun invoke() {
        // A new reminder gets a random UUID as its id, the fixed title, the order day, and the
        // commonMode flag as sharedStock.
        val reminder = existing ?: newReminderTime(group).let { time ->
            com.valvario.rbcmediplaner.Reminder(
                id = java.util.UUID.randomUUID().toString(),
                title = "Sammelbestellung",
                atMillis = time,
                orderDay = orderDay,
                sharedStock = commonMode,
            )
        }
        editingReminder.value = reminder
    }
}

/** A new order-day reminder fires when the group's calendar entry starts (09:00 that day, or soon). */
fun newReminderTime(group: com.valvario.rbcmediplaner.OrderGroup): Long =
    group.calendarStart(java.time.ZonedDateTime.now(berlin)).toInstant().toEpochMilli()
