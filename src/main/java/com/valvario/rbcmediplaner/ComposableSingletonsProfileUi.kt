/*
 * Holds fixed Compose content for the profile dialogs. Each value is a composable lambda that
 * emits one Text label and reads no state. Most use a RowScope receiver, so they fit a Button
 * content slot.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared button and label contents for the profile dialogs.
internal object ComposableSingletonsProfileUi {
  val closeButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Schließen")
  }

  val saveNameButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Speichern")
  }

  val addProfileButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Profil hinzufügen")
  }

  val chooseOtherProfileButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Anderes Profil wählen")
  }

  /**
   * Takes no RowScope receiver, so it suits a plain composable slot such as a field label.
   */
  val profilePasswordTitle: @Composable () -> Unit = {
    Text(text = "Profilpasswort")
  }

  val renameProfileButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Aktives Profil umbenennen")
  }

  val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Abbrechen")
  }

  val savePasswordButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Speichern")
  }

  val unlockButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Entsperren")
  }
}
