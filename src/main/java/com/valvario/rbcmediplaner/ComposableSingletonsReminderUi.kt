package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Button labels are held once here, so every call site reuses the same lambda instead of building
 * a new one.
 */
object ComposableSingletonsReminderUiKt {
    private var lambda160523763: @Composable (RowScope.() -> Unit) = {
        Text(text = "Abbrechen")
    }

    private var lambda493166901: @Composable (RowScope.() -> Unit) = {
        Text(text = "Termin speichern")
    }

    internal fun `getLambda$160523763`(): @Composable (RowScope.() -> Unit) {
        return lambda160523763
    }

    internal fun `getLambda$493166901`(): @Composable (RowScope.() -> Unit) {
        return lambda493166901
    }

}
