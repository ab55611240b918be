/*
 * Holds fixed Compose content for the about and beta dialogs. Each value is a composable lambda
 * that emits one Text label with no state. The RowScope-receiving ones fit Button content slots.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared button and label contents for the about/beta dialogs.
internal object ComposableSingletonsPublicBetaKt {
  val aboutCloseButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Schließen")
  }

  /**
   * Without a RowScope receiver, it fits a plain slot such as a dialog title.
   */
  val aboutTitle: @Composable () -> Unit = {
    Text(text = "Copyright & Über die App")
  }

  val websiteButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Website · vendor.example")
  }

  val contactButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Kontakt · mail@vendor.example")
  }

  val offlineManualButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Offline-Handbuch öffnen")
  }

  val manualCloseButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Schließen")
  }
}
