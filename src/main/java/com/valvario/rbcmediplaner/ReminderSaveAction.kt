package com.valvario.rbcmediplaner

private class ReminderSaveAction(
    private val existing: Reminder?,
    private val group: com.valvario.rbcmediplaner.OrderGroup,
    private val orderDay: String,
    private val commonMode: Boolean,
    private val editingReminder: androidx.compose.runtime.MutableState<Reminder?>,
) : () -> Unit {
    override fun invoke() {
        // An existing reminder is reused unchanged; otherwise a new one gets a random UUID and its
        // time from newReminderTime.
        val reminder = existing ?: newReminderTime(group).let { time ->
            com.valvario.rbcmediplaner.Reminder(
                id = java.util.UUID.randomUUID().toString(),
                text = "Sammelbestellung",
                time = time,
                date = orderDay,
                commonMode = commonMode,
            )
        }
        editingReminder.value = reminder
    }
}
