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
  val lambda67280316: @Composable RowScope.() -> Unit = {
    Text(text = "Schließen")
  }

  /**
   * Without a RowScope receiver, it fits a plain slot such as a dialog title.
   */
  val lambda117756011: @Composable () -> Unit = {
    Text(text = "Copyright & Über die App")
  }

  val lambda74927393: @Composable RowScope.() -> Unit = {
    Text(text = "Website · vendor.example")
  }

  val lambda83725130: @Composable RowScope.() -> Unit = {
    Text(text = "Kontakt · mail@vendor.example")
  }

  val lambda1265957865: @Composable RowScope.() -> Unit = {
    Text(text = "Offline-Handbuch öffnen")
  }

  val lambda718463428: @Composable RowScope.() -> Unit = {
    Text(text = "Schließen")
  }
}
