/*
 * Holds the fixed captions and titles of the home tiles as shared Compose lambdas, so each caller
 * uses one instance built when the object loads.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Static text lambdas shared by the home tiles.
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsHomeTilesKt {
  /**
   * The text repeats manageCategoriesTitle, but this version takes a RowScope receiver to fit
   * button content, while the title slot takes a lambda without a receiver.
   */
  internal val manageCategoriesButtonLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
    key = 1135158916,
    tracked = false,
    block = @Composable fun RowScope.() {
      Text(text = "Kategorien verwalten")
    },
  ) as @Composable RowScope.() -> Unit

  internal val manageCategoriesTitle: @Composable () -> Unit = composableLambdaInstance(
    key = -1666148275,
    tracked = false,
    block = @Composable fun() {
      Text(text = "Kategorien verwalten")
    },
  ) as @Composable () -> Unit

  internal val addButtonLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
    key = 417902022,
    tracked = false,
    block = @Composable fun RowScope.() {
      Text(text = "Hinzufügen")
    },
  ) as @Composable RowScope.() -> Unit

  /**
   * The text matches closeButtonLabel in ComposableSingletonsBackupDialogsKt, but each object
   * keeps its own instance, so the two must be changed separately.
   */
  internal val closeButtonLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
    key = 2145046984,
    tracked = false,
    block = @Composable fun RowScope.() {
      Text(text = "Schließen")
    },
  ) as @Composable RowScope.() -> Unit
}
