/*
 * Top-level composable lambdas that each render one fixed German text, created once and shared by
 * every call site. The lambdas with a RowScope receiver fit button content slots. The two without
 * a receiver fit dialog title slots.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Nothing here reacts to state, so these labels never change after creation.
 */
internal val contactSaveButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = "Speichern") }

internal val contactCloseButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = "Schließen") }

internal val addContactButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = "Kontakt hinzufügen") }

internal val deleteContactButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = "Kontakt löschen") }

/**
 * This lambda and the next are paired confirm and cancel labels.
 */
internal val confirmDeleteButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = "Löschen") }

internal val cancelDeleteButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = "Abbrechen") }

/**
 * With no RowScope receiver, this lambda matches a title slot rather than a button's content.
 */
internal val deleteContactDialogTitle: @Composable() (() -> Unit) = { Text(text = "Kontakt löschen?") }

internal val emailDraftButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = "E-Mail-Entwurf") }

internal val draftCloseButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = "Schließen") }

internal val printButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = "Drucken") }

internal val prescriptionRequestTitle: @Composable() (() -> Unit) = { Text(text = "Rezepte und Artikel anfragen") }

/**
 * The lambda only renders text; any click handling belongs to the button that hosts it.
 */
internal val alreadyOrderedButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = "Bereits bestellt erfassen") }
