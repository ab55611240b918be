/*
 * Hosts the Compose UI and turns lifecycle events and reminder intents into Compose state passed
 * to ProfileHost. resumeCount rises on every onResume. The reminder values change only for
 * OPEN_REMINDERS intents, whether they come at cold start through onCreate or later through
 * onNewIntent. Because all three are Compose state, each change recomposes ProfileHost with the
 * new values.
 */
package com.valvario.rbcmediplaner

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.valvario.rbcmediplaner.ui.theme.RBCMediplanerTheme

class MainActivity : ComponentActivity() {

    // Zaehlt, wie oft die Activity fortgesetzt wird.
    private var resumeCount by mutableIntStateOf(0)
    /**
     * A second reminder for the same profile leaves reminderProfile unchanged, but this counter
     * still changes.
     */
    private var reminderOpens by mutableIntStateOf(0)
    private var reminderProfile by mutableStateOf(DEFAULT_PROFILE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
        )
        // Intent beim Kaltstart direkt auswerten.
        handleReminderIntent(intent)
        setContent {
            RBCMediplanerTheme {
                ProfileHost(resumeCount, reminderOpens, reminderProfile)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The first onResume follows onCreate, so the value is at least 1 once the activity is
        // visible.
        resumeCount++
    }

    // Wird aufgerufen, wenn ein Intent an die bereits laufende Activity geht.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleReminderIntent(intent)
    }

    // Erinnerungs-Intent: Profil uebernehmen und Oeffnungszaehler erhoehen.
    private fun handleReminderIntent(intent: Intent) {
        if (intent.action == OPEN_REMINDERS) {
            // An intent without the extra resets the profile to DEFAULT_PROFILE rather than
            // keeping the previous one.
            reminderProfile = intent.getStringExtra(EXTRA_PROFILE) ?: DEFAULT_PROFILE
            reminderOpens++
        }
    }
}
