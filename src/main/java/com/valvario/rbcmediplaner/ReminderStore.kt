/*
 * Keeps one profile's reminders as a JSON array in SharedPreferences and turns each pending one
 * into a wake-up alarm whose broadcast reaches ReminderReceiver. save and delete rewrite the
 * stored list first and then arm or cancel the alarm; save puts the old list back if arming
 * throws. When an alarm fires, deliver finds the reminder by id and pending time and posts a
 * notification on a channel picked from the saved sound. It then stores the result of
 * afterDelivery and schedules that reminder again.
 */
package com.valvario.rbcmediplaner

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.provider.Settings

import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

class ReminderStore(
    private val context: Context,
    private val profileId: String = DEFAULT_PROFILE
) {
    /**
     * The preferences file name is built from the profile id, so each profile keeps its list and
     * sound setting in its own file.
     */
    private val preferences = context.getSharedPreferences(profileFile("mediplaner_reminders", profileId), Context.MODE_PRIVATE)
    private val alarms: AlarmManager = context.getSystemService(AlarmManager::class.java)
    private val notifications: NotificationManager = context.getSystemService(NotificationManager::class.java)

    /**
     * The channel id depends on the saved sound and the profile, so choosing another sound leads
     * to a different channel instead of changing an existing one.
     */
    private fun channelId(): String = profileFile(soundChannelId(), profileId)
    /**
     * With no saved key the plain base id is used, an empty string means silent, the system
     * default URI gets "_default", and any other URI gets a name-based UUID, so the same URI maps
     * to the same channel id.
     */
    private fun soundChannelId(): String {
        val uri = preferences.getString("sound", null) ?: return CHANNEL
        if (uri.isEmpty()) return "${CHANNEL}_silent"
        if (uri == Settings.System.DEFAULT_NOTIFICATION_URI.toString()) return "${CHANNEL}_default"
        return "${CHANNEL}_${UUID.nameUUIDFromBytes(uri.toByteArray())}"
    }

    /**
     * An existing channel's sound takes priority over the preference, since the user may have
     * changed it in system settings. With no channel, a missing key means system default and an
     * empty string means silent.
     */
    fun sound(): Uri? {
        notifications.getNotificationChannel(channelId())?.let { return it.sound }
        val saved = preferences.getString("sound", null) ?: return Settings.System.DEFAULT_NOTIFICATION_URI
        return saved.ifEmpty { null }?.let(Uri::parse)
    }

    fun soundLabel(): String {
        val uri = sound() ?: return "Lautlos"
        if (RingtoneManager.isDefault(uri)) return "Systemstandard"
        // A ringtone that cannot be read or has no title gets a generic label instead of an
        // exception.
        return runCatching { RingtoneManager.getRingtone(context, uri)?.getTitle(context) }
            .getOrNull() ?: "Benutzerdefinierter Ton"
    }

    fun setSound(uri: Uri?) {
        // A null uri is stored as an empty string, which means silent and is different from a
        // missing key. The commit is synchronous, so prepareChannel already sees the new value.
        check(preferences.edit().putString("sound", uri?.toString().orEmpty()).commit())
        prepareChannel()
    }

    /** Create once; later changes to notification sound are controlled by Android channel settings. */
    fun prepareChannel() {
        val id = channelId()
        if (notifications.getNotificationChannel(id) != null) return
        val audio = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
        val channel = NotificationChannel(id, "Terminerinnerungen", NotificationManager.IMPORTANCE_DEFAULT).apply {
            setSound(sound(), audio)
        }
        notifications.createNotificationChannel(channel)
    }

    /**
     * A channel that does not exist yet counts as allowed, because null is not equal to
     * IMPORTANCE_NONE.
     */
    fun notificationsAllowed(): Boolean = notifications.areNotificationsEnabled() &&
        notifications.getNotificationChannel(channelId())?.importance != NotificationManager.IMPORTANCE_NONE

    /**
     * onChange runs only for changes to "items". The returned lambda unregisters the listener, and
     * as long as the caller holds it the listener stays referenced, which matters because
     * SharedPreferences keeps its listeners only weakly.
     */
    fun observe(onChange: () -> Unit): () -> Unit {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "items") onChange()
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        return { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    fun list(): List<Reminder> {
        // A missing key parses as "[]" and gives an empty list.
        val array = JSONArray(preferences.getString("items", "[]"))
        return List(array.length()) { index ->
            val item = array.getJSONObject(index)
            Reminder(
                id = item.getString("id"),
                title = item.getString("title"),
                atMillis = item.getLong("at"),
                orderDay = item.optString("orderDay").takeIf { it.isNotEmpty() },
                enabled = item.optBoolean("enabled", true),
                repeatCount = item.optInt("repeatCount", 0),
                intervalMinutes = item.optInt("intervalMinutes", 30),
                deliveredCount = item.optInt("deliveredCount", if (item.optBoolean("delivered")) 1 else 0),
                nextAtMillis = item.optLong("nextAt", 0L).takeIf { it > 0L },
                sharedStock = item.optBoolean("sharedStock")
            )
        }.sortedBy { it.atMillis }
    }

    fun save(reminder: Reminder) {
        val previous = list()
        // Replacing by id keeps ids unique, and list() sorts by atMillis again on the next read.
        val updated = previous.filterNot { it.id == reminder.id } + reminder
        persist(updated)
        // If scheduling fails, restore the previous list so no reminder
        // stays saved but unscheduled.
        try {
            // A reminder with no pending time loses its alarm instead of getting a new one.
            if (reminder.pendingAt == null) cancelAlarm(reminder) else schedule(reminder)
        } catch (error: RuntimeException) {
            persist(previous)
            throw error
        }
        // Tag and number match the ones deliver uses, so an already shown notification for this
        // reminder is removed.
        notifications.cancel(reminder.id, 1)
    }

    fun delete(reminder: Reminder) {
        persist(list().filterNot { it.id == reminder.id })
        cancelAlarm(reminder)
        notifications.cancel(reminder.id, 1)
    }

    /**
     * schedule skips reminders without a pending time, so only those still due are armed.
     */
    fun restorePending() { if (notificationsAllowed()) list().forEach(::schedule) }

    private fun persist(reminders: List<Reminder>) {
        val array = JSONArray(reminders.map { reminder -> JSONObject()
            .put("id", reminder.id).put("title", reminder.title).put("at", reminder.atMillis)
            .put("orderDay", reminder.orderDay.orEmpty()).put("enabled", reminder.enabled)
            .put("repeatCount", reminder.repeatCount).put("intervalMinutes", reminder.intervalMinutes)
            .put("deliveredCount", reminder.deliveredCount)
            .put("nextAt", reminder.nextAtMillis ?: 0L).put("sharedStock", reminder.sharedStock)
        })
        check(preferences.edit().putString("items", array.toString()).commit())
    }

    private fun cancelAlarm(reminder: Reminder) {
        // FLAG_NO_CREATE returns null when no matching alarm intent exists, so there is nothing to
        // cancel.
        val intent = alarmIntent(reminder, PendingIntent.FLAG_NO_CREATE) ?: return
        alarms.cancel(intent)
        intent.cancel()
    }

    private fun schedule(reminder: Reminder) {
        val at = reminder.pendingAt ?: return
        val intent = checkNotNull(alarmIntent(reminder, PendingIntent.FLAG_UPDATE_CURRENT))
        alarms.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            maxOf(at, System.currentTimeMillis() + 1_000),
            intent
        )
    }
    /**
     * Every alarm uses request code 0, so the data URI with the reminder id is what tells them
     * apart. Extras do not count in PendingIntent matching, so FLAG_UPDATE_CURRENT only updates
     * the time extra.
     */
    private fun alarmIntent(reminder: Reminder, flags: Int): PendingIntent? = PendingIntent.getBroadcast(context, 0,
        Intent(context, ReminderReceiver::class.java).setAction(FIRE_REMINDER)
            .setData(Uri.fromParts("rbc-reminder", reminder.id, null))
            .putExtra(EXTRA_TIME, reminder.pendingAt ?: reminder.atMillis)
            .putExtra(EXTRA_PROFILE, profileId), flags or PendingIntent.FLAG_IMMUTABLE)

    fun deliver(id: String, time: Long) {
        val reminders = list()
        // The alarm's time must equal the current pendingAt, so an alarm for an edited or already
        // advanced reminder is ignored.
        val reminder = reminders.firstOrNull { it.id == id && it.pendingAt == time } ?: return
        // The channel is created before the permission check so its importance can be read.
        prepareChannel()
        if (!notificationsAllowed()) return
        val open = PendingIntent.getActivity(
            context,
            0,
            Intent(context, MainActivity::class.java)
                .setAction(OPEN_REMINDERS)
                .setData(Uri.fromParts("rbc-profile", profileId, null))
                .putExtra(EXTRA_PROFILE, profileId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE
        )
        // Posted with tag reminder id and number 1, the same pair that save and delete cancel. On
        // the lock screen only the generic public version appears.
        notifications.notify(
            reminder.id,
            1,
            Notification.Builder(context, channelId())
                .setSmallIcon(R.drawable.ic_reminder_notification)
                .setContentTitle(reminder.title)
                .setContentText(
                    if (reminder.orderDay == null) {
                        "Ein Termin im Mediplaner ist fällig."
                    } else {
                        "Öffne den Mediplaner für die Sammelbestellung."
                    }
                )
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setPublicVersion(
                    Notification.Builder(context, channelId())
                        .setSmallIcon(R.drawable.ic_reminder_notification)
                        .setContentTitle("Mediplaner-Erinnerung")
                        .build()
                )
                .setContentIntent(open)
                .setAutoCancel(true)
                .build()
        )
        // The new state is saved before rescheduling, so the next alarm's time matches the stored
        // pendingAt in deliver.
        val advanced = reminder.afterDelivery(System.currentTimeMillis())
        persist(reminders.map { if (it.id == reminder.id) advanced else it })
        schedule(advanced)
    }
}

private const val EXTRA_TIME = "time"

const val EXTRA_PROFILE = "profile"

private const val FIRE_REMINDER = "com.valvario.rbcmediplaner.FIRE_REMINDER"

const val OPEN_REMINDERS = "com.valvario.rbcmediplaner.OPEN_REMINDERS"

/** Base channel id; Android owns per-channel sound preferences after creation. */
private const val CHANNEL = "mediplaner_reminders"

/**
 * Hands a fired alarm (id, time and profile) to that profile's ReminderStore; after a reboot it
 * schedules every profile's pending reminders again.
 */
class ReminderReceiver : android.content.BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // A missing profile extra falls back to DEFAULT_PROFILE, and without a data URI the
            // broadcast is dropped.
            FIRE_REMINDER -> ReminderStore(context, intent.getStringExtra(EXTRA_PROFILE) ?: DEFAULT_PROFILE)
                .deliver(intent.data?.schemeSpecificPart ?: return, intent.getLongExtra(EXTRA_TIME, 0L))
            Intent.ACTION_BOOT_COMPLETED -> ProfileDirectory(context).list().forEach { ReminderStore(context, it.id).restorePending() }
        }
    }
}
