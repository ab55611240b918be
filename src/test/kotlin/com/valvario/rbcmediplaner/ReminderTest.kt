/*
 * Tests reminders from end to end under Robolectric. It covers saving from the order-day card or
 * from the dialog, the alarm that AlarmManager holds, and delivery through the receiver into a
 * notification. It also covers the repeat and stale-delivery rules of ReminderStore and Reminder.
 * Alarms and notifications are read from Robolectric's shadows of the system services, and fire
 * sends the next alarm's PendingIntent the way the system would.
 */
package com.valvario.rbcmediplaner

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h5000dp")
class ReminderTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * These are getters rather than stored values because the activity exists only after the rule
     * has launched it, which happens after the test class is built.
     */
    private val context get() = compose.activity
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))
    private val tomorrow = LocalDate.now(berlin).plusDays(1)

    /** The alarm's broadcast, as AlarmManager sends it, reaches the manifest's ReminderReceiver. */
    private fun fire() {
        // nextScheduledAlarm removes the alarm from the shadow's list as it is sent. Idling the
        // main looper lets the receiver run before the test checks the results.
        alarms.nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun orderDayReminderIsSavedScheduledAndDelivered() {
        compose.onAllNodes(hasText("In der App erinnern") and hasClickAction()).onFirst().performClick()
        compose.click("Termin speichern")
        compose.shows("Sammeltermin am ${LocalDate.now(berlin).label}")
        compose.shows("Erinnerung bearbeiten")
        val saved = ReminderStore(context).list().single()
        assertEquals("Sammelbestellung", saved.title)
        // The alarm is expected at the saved time, but no sooner than one second from now, with
        // two seconds of slack for the test's run time.
        assertEquals(saved.atMillis.coerceAtLeast(System.currentTimeMillis() + 1_000).toDouble(), alarms.peekNextScheduledAlarm()!!.triggerAtTime.toDouble(), 2_000.0)
        fire()
        assertEquals("Sammelbestellung", shadowOf(notifications.allNotifications.single()).contentTitle)
        assertEquals(1, ReminderStore(context).list().single().deliveredCount)
    }

    @Test
    fun appointmentIsAddedEditedAndDeletedAfterAsking() {
        compose.click("Termin hinzufügen")
        compose.type("Titel", "Arzttermin")
        compose.type("Tag", tomorrow.label)
        compose.type("Uhrzeit", "10:30")
        compose.click("Termin speichern")
        compose.shows("${tomorrow.label} · 10:30 Uhr")
        compose.click("Bearbeiten")
        compose.type("Titel", "Hausarzt")
        compose.click("Termin speichern")
        compose.shows("Hausarzt")
        compose.click("Löschen")
        compose.shows("Termin löschen?")
        // The first Löschen only opens the confirmation, and the second one confirms it.
        compose.click("Löschen")
        compose.shows("Noch keine Termine geplant.")
        assertTrue(ReminderStore(context).list().isEmpty())
    }

    @Test
    fun reminderDialogRefusesWhatItCannotUse() {
        compose.click("Termin hinzufügen")
        // Each pair sets one field. A message means the value must be refused on save; null means
        // the value is valid and clears the way for the next field. So each error is checked while
        // all earlier fields are already valid.
        listOf(
            ("Titel" to " ") to "Gib einen Titel",
            ("Titel" to "Arzt") to null,
            ("Tag" to "30.02.2027") to "Gib den Tag",
            ("Tag" to tomorrow.label) to null,
            ("Uhrzeit" to "25:00") to "Gib die Uhrzeit",
            ("Uhrzeit" to "10:00") to null,
            ("Tag" to LocalDate.now(berlin).minusDays(1).label) to "Der Zeitpunkt liegt in der Vergangenheit.",
            ("Tag" to tomorrow.label) to null,
            ("Wiederholungen" to "11") to "Gib 0 bis 10 Wiederholungen ein.",
            ("Wiederholungen" to "1") to null,
            ("Abstand" to "4") to "Gib einen Abstand von 5 bis 1440 Minuten ein.",
        ).forEach { (field, message) ->
            compose.type(field.first, field.second)
            if (message != null) {
                compose.click("Termin speichern")
                compose.shows(message, substring = true)
            }
        }
        // The last value left the interval invalid, so nothing was ever saved.
        assertTrue(ReminderStore(context).list().isEmpty())
    }

    @Test
    fun deliveryRepeatsAndDropsStaleAlarms() {
        val store = ReminderStore(context)
        val at = System.currentTimeMillis() + 60_000
        store.save(Reminder("r1", "Tabletten", at, repeatCount = 1, intervalMinutes = 30))
        // A delivery for a time other than the reminder's pending one posts nothing.
        store.deliver("r1", at - 1)
        assertTrue(notifications.allNotifications.isEmpty())
        fire()
        assertEquals(1, notifications.allNotifications.size)
        val next = store.list().single().nextAtMillis!!
        // After the first of two deliveries, the next time is 30 minutes after the later of now
        // and the planned time, and the alarm is rescheduled to exactly that time.
        assertEquals((maxOf(System.currentTimeMillis(), at) + 30 * 60_000L).toDouble(), next.toDouble(), 5_000.0)
        assertEquals(next, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        // Tapping the notification opens the reminders of the profile it belongs to.
        val open = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(OPEN_REMINDERS, open.action)
        assertEquals(DEFAULT_PROFILE, open.getStringExtra(EXTRA_PROFILE))
    }

    @Test
    fun afterDeliveryCountsAndEndsTheSequence() {
        val reminder = Reminder("r", "T", atMillis = 1_000, repeatCount = 1, intervalMinutes = 10)
        assertEquals(1_000L, reminder.pendingAt)
        // Worked numbers: delivered early at 500, the next time keeps the schedule at 1,000 plus
        // 10 minutes. Delivered late at 5,000, it counts from 5,000 instead.
        val once = reminder.afterDelivery(now = 500)
        assertEquals(1_000L + 600_000, once.pendingAt)
        val late = reminder.afterDelivery(now = 5_000)
        assertEquals(5_000L + 600_000, late.nextAtMillis)
        // The second delivery uses up the single repeat, so the count reaches 2 and nothing stays
        // pending. A disabled reminder has no pending time at all.
        val done = once.afterDelivery(now = 700_000)
        assertEquals(2, done.deliveredCount)
        assertNull(done.pendingAt)
        assertNull(reminder.copy(enabled = false).pendingAt)
    }

    @Test
    fun notificationPermissionAndSoundPicker() {
        compose.click("Benachrichtigungen aktivieren")
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(context).lastRequestedPermission.requestedPermissions)
        // The first click asks for the permission and records that it asked. The second click,
        // with the request already made, opens the app's notification settings.
        assertTrue(MedicationStore(context).notificationPermissionRequested)
        compose.click("Benachrichtigungen aktivieren")
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)

        compose.click("Erinnerungston ändern")
        val tone = Uri.parse("content://media/internal/audio/media/7")
        context.answerPicker { picker ->
            assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.action)
            Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone)
        }
        assertEquals(tone, ReminderStore(context).sound())
        compose.click("Erinnerungston ändern")
        // An answer without a picked URI means silent.
        context.answerPicker { Intent() }
        compose.shows("Erinnerungston: Lautlos")
    }
}
