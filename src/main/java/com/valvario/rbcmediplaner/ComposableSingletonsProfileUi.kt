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
  val lambda503416424: @Composable RowScope.() -> Unit = {
    Text(text = "Schließen")
  }

  val lambda882180602: @Composable RowScope.() -> Unit = {
    Text(text = "Speichern")
  }

  val lambda1178362187: @Composable RowScope.() -> Unit = {
    Text(text = "Profil hinzufügen")
  }

  val lambda1562484823: @Composable RowScope.() -> Unit = {
    Text(text = "Anderes Profil wählen")
  }

  /**
   * Takes no RowScope receiver, so it suits a plain composable slot such as a field label.
   */
  val lambda1113197363: @Composable () -> Unit = {
    Text(text = "Profilpasswort")
  }

  val lambda1549538032: @Composable RowScope.() -> Unit = {
    Text(text = "Aktives Profil umbenennen")
  }

  val lambda1427053176: @Composable RowScope.() -> Unit = {
    Text(text = "Abbrechen")
  }

  val lambda1525171087: @Composable RowScope.() -> Unit = {
    Text(text = "Speichern")
  }

  val lambda1880754282: @Composable RowScope.() -> Unit = {
    Text(text = "Entsperren")
  }
}
