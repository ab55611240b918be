/*
 * Top-level composable lambdas that each render one fixed German text, two as button contents and
 * one as a dialog title.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver matches the content slot of Material3 buttons, so this lambda can be
 * passed there directly.
 */
internal val patientSaveButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = "Speichern") }

internal val patientCancelButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = "Abbrechen") }

internal val patientDialogTitle: @Composable() (() -> Unit) = { Text(text = "Patientendaten und Bestellwünsche") }
