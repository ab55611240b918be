/*
 * Zero-argument callback that hands its reminder store, sound-picker launcher and notice state to
 * dashboardPickReminderSound on each call.
 */
package com.valvario.rbcmediplaner

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

/** Referenz auf die Auswahl des Erinnerungstons im Dashboard. */
class DashboardPickSoundRef(
    private val reminders: ReminderStore,
    private val soundPicker: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val notice: MutableState<String>,
) : () -> Unit {

    /**
     * As a () -> Unit it can be passed wherever a plain function value is expected.
     */
    override fun invoke() {
        dashboardPickReminderSound(reminders, soundPicker, notice)
    }
}
