/*
 * Holds the two button labels for a reminder screen as composable lambdas. Each lambda is created
 * once, when the object is first used, and its internal getter returns that same instance every
 * time.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsReminderUiKt {
    /**
     * Because this is typed as a RowScope extension, it fits content slots that provide a row
     * scope, such as Material 3 button content.
     */
    private var cancelButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Abbrechen")
    }

    private var saveAppointmentButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Termin speichern")
    }

    internal fun getCancelButtonLabel(): @Composable (RowScope.() -> Unit) {
        return cancelButtonLabel
    }

    internal fun getSaveAppointmentButtonLabel(): @Composable (RowScope.() -> Unit) {
        return saveAppointmentButtonLabel
    }

}
