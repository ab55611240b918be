/*
 * Draws the text of the reminder button, using the create wording when no reminder exists and the
 * edit wording when one does.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

class ReminderButtonLabel(
    private val existing: Reminder?,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        androidx.compose.material3.Text(
            if (existing == null) "In der App erinnern" else "Erinnerung bearbeiten"
        )
    }
}
