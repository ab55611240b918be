package com.valvario.rbcmediplaner

import java.time.Instant
import java.time.format.DateTimeFormatter
import kotlin.math.max

/**
 * One schedulable reminder, including how far its sequence of follow-up
 * notifications has progressed.
 */
data class Reminder(
    val id: String,
    val title: String,
    val atMillis: Long,
    val orderDay: String? = null,
    val enabled: Boolean = true,
    val repeatCount: Int = 0,
    val intervalMinutes: Int = 30,
    /** How many notifications of this reminder have been delivered so far. */
    val deliveredCount: Int = 0,
    /**
     * The epoch-millis at which the next notification of this reminder is
     * due; when null, [atMillis] is used instead.
     */
    val nextAtMillis: Long? = null,
    val sharedStock: Boolean = false
) {
    /** Original notification plus however many repeats were configured. */
    val totalNotifications: Int get() = 1 + repeatCount

    /**
     * When this reminder's next pending (undelivered) notification is due, or
     * null if it has nothing left to deliver.
     */
    val pendingAt: Long?
        get() = if (enabled && deliveredCount < totalNotifications) {
            // Before any follow-up is scheduled, nextAtMillis is null and the original atMillis is
            // due.
            nextAtMillis ?: atMillis
        } else null

    /**
     * Returns this reminder advanced past one delivered notification: the
     * delivered count increments, and if more notifications are still owed the
     * next one is scheduled one interval after the later of [now] and the
     * currently pending time.
     */
    fun afterDelivery(now: Long): Reminder {
        val delivered = deliveredCount + 1
        // Once deliveredCount reaches totalNotifications, nextAt stays null, so pendingAt becomes
        // null and nothing more fires.
        val nextAt = if (delivered < totalNotifications) {
            // Example: due 9:00, delivered 9:10, interval 30 gives 9:40; the max keeps a late
            // delivery from scheduling in the past. toLong avoids Int overflow.
            max(now, pendingAt ?: atMillis) + intervalMinutes.toLong() * 60_000L
        } else null
        return copy(deliveredCount = delivered, nextAtMillis = nextAt)
    }
}

/** The reminder's day and time in Berlin, e.g. "16.12.2026 · 09:00 Uhr". */
fun Reminder.whenLabel(): String =
    DateTimeFormatter.ofPattern("dd.MM.yyyy · HH:mm 'Uhr'").withZone(berlin).format(Instant.ofEpochMilli(atMillis))
