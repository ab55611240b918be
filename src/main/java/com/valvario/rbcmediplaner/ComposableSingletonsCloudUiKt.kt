/*
 * Holds the fixed field labels and button captions of the cloud settings UI as shared Compose
 * lambdas, so each use reuses one instance rather than allocating a new lambda.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Static text lambdas shared by the cloud settings UI.
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsCloudUiKt {
  /**
   * This has the same text as the cancel label in ComposableSingletonsBackupDialogsKt but is a
   * separate instance, so editing one leaves the other unchanged.
   */
  internal val cancelButtonLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
    key = 1939570058,
    tracked = false,
    block = @Composable fun RowScope.() {
      Text(text = "Abbrechen")
    },
  ) as @Composable RowScope.() -> Unit

  /**
   * This only displays the expected key format. Nothing here checks the length or characters of
   * what the user enters.
   */
  internal val apiKeyLabel: @Composable () -> Unit = composableLambdaInstance(
    key = -1639254624,
    tracked = false,
    block = @Composable fun() {
      Text(text = "API-Schlüssel · 64 Hex-Zeichen")
    },
  ) as @Composable () -> Unit

  /**
   * The minimum length is only stated in the text. This lambda does not enforce it.
   */
  internal val encryptionPasswordLabel: @Composable () -> Unit = composableLambdaInstance(
    key = 99527959,
    tracked = false,
    block = @Composable fun() {
      Text(text = "Verschlüsselungspasswort · mindestens 16 Zeichen")
    },
  ) as @Composable () -> Unit

  /**
   * This supplies the caption only. Generating the password depends on whatever onClick the
   * surrounding button is given.
   */
  internal val generatePasswordButtonLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
    key = 1917478741,
    tracked = false,
    block = @Composable fun RowScope.() {
      Text(text = "Zufälliges Passwort erzeugen")
    },
  ) as @Composable RowScope.() -> Unit
}
