package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver means this can only be called inside a lazy list item block, so it
 * renders as the last entry of a list rather than as a fixed footer.
 */
@Composable private fun LazyItemScope.FooterItem() {
    Column(modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        HorizontalDivider()
        Row(modifier = Modifier.padding(top = 13.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("♥", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyLarge)
            Text("© 2026 Sample Labs", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable private fun DeleteEntryQuestion() { Text("Eintrag löschen?") }
/**
 * The RowScope receivers on these label functions let them be passed directly as Material3 Button
 * content, whose content lambda runs in a RowScope.
 */
@Composable private fun RowScope.PermanentDeleteButtonText() = Text("Endgültig löschen")
@Composable private fun RowScope.CancelButtonText() = Text("Abbrechen")
@Composable private fun DeleteAppointmentQuestion() { Text("Termin löschen?") }
@Composable private fun RowScope.DeleteButtonText() = Text("Löschen")
/**
 * This label is kept separate from CancelButtonText even though both read "Abbrechen".
 */
@Composable private fun RowScope.CancelDeleteButtonText() = Text("Abbrechen")
@Composable private fun LoadServerStateQuestion() { Text("Serverstand laden?") }
/**
 * This text tells the user a local backup is made before loading, so it must stay in step with
 * what the confirm action actually does.
 */
@Composable private fun LoadWarningBody() = Body("Deine Änderungen in diesem gemeinsamen Bereich wurden noch nicht hochgeladen. Beim Laden wird vorher eine lokale Sicherung davon erstellt.")
@Composable private fun RowScope.SaveAndLoadButtonText() = Text("Sichern und laden")
@Composable private fun RowScope.CancelLoadButtonText() = Text("Abbrechen")
@Composable private fun RemoveNetworkDataQuestion() { Text("Gespeicherte Netzwerkdaten entfernen?") }
@Composable private fun ReauthBody() = Body("Die Anmeldung muss beim nächsten Zugriff auf eine Freigabe erneut eingegeben werden.")
