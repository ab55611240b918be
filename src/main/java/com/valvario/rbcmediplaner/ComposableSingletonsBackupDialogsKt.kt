/*
 * Holds the fixed button and title texts of the backup dialogs as shared Compose lambdas, built
 * once when the object loads, so every caller reuses the same instance instead of creating a new
 * lambda on each recomposition.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Static text lambdas shared by the backup dialogs.
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsBackupDialogsKt {
  /**
   * The RowScope receiver matches the content slot of a material3 button. tracked is false because
   * the block captures nothing and reads no state, so there is nothing to invalidate.
   */
  internal val cancelButtonLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
    key = -1891369093,
    tracked = false,
    block = @Composable fun RowScope.() {
      Text(text = "Abbrechen")
    },
  ) as @Composable RowScope.() -> Unit

  internal val openPermissionsButtonLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
    key = 1284498916,
    tracked = false,
    block = @Composable fun RowScope.() {
      Text(text = "Android-Berechtigungen öffnen")
    },
  ) as @Composable RowScope.() -> Unit

  /**
   * This lambda has no receiver, so it fits a plain slot such as a dialog title rather than button
   * content.
   */
  internal val localBackupsTitle: @Composable () -> Unit = composableLambdaInstance(
    key = 128520556,
    tracked = false,
    block = @Composable fun() {
      Text(text = "Lokale Sicherungen")
    },
  ) as @Composable () -> Unit

  internal val closeButtonLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
    key = 1854771667,
    tracked = false,
    block = @Composable fun RowScope.() {
      Text(text = "Schließen")
    },
  ) as @Composable RowScope.() -> Unit
}
