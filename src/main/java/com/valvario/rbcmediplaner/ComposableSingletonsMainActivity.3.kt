package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

// Canvas drawing helper that draws three horizontal lines, and a set of composable
// text labels and button bodies used by the main screen.
private fun drawDividerLines(drawScope: DrawScope) {
    // Draws 3 white horizontal lines at 24%, 50% and 76% of the height,
    // spanning from 14% to 86% of the width.
    val positions = listOf(0.24f, 0.50f, 0.76f)
    // For a canvas 200 px tall and 1000 px wide, the lines sit at y = 48, 100 and 152 and run from
    // x = 140 to x = 860.
    positions.forEach { frac ->
        val y = drawScope.size.height * frac
        drawScope.drawLine(
            color = Color.White,
            start = Offset(drawScope.size.width * 0.14f, y),
            end = Offset(drawScope.size.width * 0.86f, y),
            strokeWidth = with(drawScope) { 2.dp.toPx() },
            cap = StrokeCap.Round
        )
    }
}

@Composable
internal fun ProfileSwitchLabel() {
    Text("Profil wechseln")
}

@Composable
internal fun SyncNowLabel() {
    Text("Jetzt synchronisieren")
}

@Composable
internal fun ManualLabel() {
    Text("Handbuch")
}

@Composable
internal fun CopyrightLabel() {
    Text("Copyright & Über die App")
}

@Composable
internal fun ReportErrorLabel() {
    Text("Fehler melden")
}

@Composable
internal fun PrivacyLabel() {
    Text("Datenschutz (DSGVO)")
}

@Composable
internal fun SupportFormLabel() {
    Text("Supportformular")
}

@Composable
internal fun KnowledgeBaseLabel() {
    Text("Knowledge Base")
}

@Composable
internal fun SelectCalendarLabel() {
    Text("Kalender auswählen")
}

/**
 * The RowScope receiver means these labels can only be called from row content, such as a Button's
 * content lambda.
 */
@Composable
internal fun RowScope.CancelButtonLabel() {
    Text("Abbrechen")
}

@Composable
internal fun RowScope.CountStockBody() {
    Body("Bestand zählen")
}

@Composable
internal fun RowScope.DeliveryEntryBody() {
    Body("Lieferung eintragen")
}

@Composable
internal fun RowScope.OpenShopBody() {
    Body("Shop öffnen")
}

@Composable
internal fun RowScope.EditEntryBody() {
    Body("Eintrag bearbeiten")
}

@Composable
internal fun RowScope.DeleteEntryBody() {
    Body("Eintrag löschen")
}

@Composable
internal fun RowScope.CloseLabel() {
    Text("Schließen")
}

@Composable
internal fun RowScope.SaveLabel() {
    Text("Speichern")
}

@Composable
internal fun RowScope.CancelLabel() {
    Text("Abbrechen")
}

@Composable
internal fun RowScope.SaveDialogLabel() {
    Text("Speichern")
}

@Composable
internal fun RowScope.CancelDialogLabel() {
    Text("Abbrechen")
}
