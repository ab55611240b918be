package com.valvario.rbcmediplaner

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Composable lambda bodies used by MainActivity: dialog titles and button labels, the
// disconnect hint, the import progress, the logo and the menu button content.
object `ComposableSingletons$MainActivityKt` {

    /**
     * The RowScope receiver lets these labels be placed directly into a Row-based content slot.
     */
    @JvmStatic
    @Composable
    fun RowScope.`lambda_751756275$lambda$59`() {
        Text("Entfernen")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda__1689701515$lambda$60`() {
        Text("Abbrechen")
    }

    @JvmStatic
    @Composable
    fun `lambda_1902629807$lambda$65`() {
        Text("Bereits bestellt erfassen?")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda__1315960234$lambda$63`() {
        Text("Jetzt erfassen")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda_1660874900$lambda$64`() {
        Text("Noch nicht bestellt")
    }

    @JvmStatic
    @Composable
    fun `lambda_1459865147$lambda$68`() {
        Text("Online-Verbindung trennen?")
    }

    @JvmStatic
    @Composable
    fun `lambda__1908347396$lambda$69`() {
        Body("Die Datei auf dem Server bleibt bestehen. Die Kopie und offene Änderungen bleiben auf diesem Gerät. Bei einer neuen Ablage kannst du diese Kopie hochladen.")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda_2036818804$lambda$66`() {
        Text("Trennen")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda__404638986$lambda$67`() {
        Text("Abbrechen")
    }

    @JvmStatic
    @Composable
    fun `lambda_2037401903$lambda$72`() {
        Text("Datensicherung importieren")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda__645259242$lambda$70`() {
        Text("Importieren")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda_2031725268$lambda$71`() {
        Text("Abbrechen")
    }

    @JvmStatic
    @Composable
    fun `lambda__264977091$lambda$74`() {
        Text("Datei wird verarbeitet")
    }

    // Intentionally empty content slot.
    @JvmStatic
    @Composable
    fun `lambda_322971193$lambda$73`() {
    }

    @JvmStatic
    @Composable
    fun `lambda_661777662$lambda$75`() {
        // No progress value is passed, so the bar is indeterminate: it shows only that processing
        // is still running, not how far it has got.
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }

    @JvmStatic
    @Composable
    fun `lambda__1776645411$lambda$77`() {
        Text("Mediplaner")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda_1461339140$lambda$76`() {
        Text("OK")
    }

    @JvmStatic
    @Composable
    fun `lambda_530873203$lambda$78`() {
        // Padding comes after the fixed size, so it takes space from the 106 × 48 dp box and the
        // logo is drawn in 96 × 48 dp without enlarging the slot.
        Image(
            painter = painterResource(R.drawable.rbconnect_logo),
            contentDescription = "Musterfirma",
            modifier = Modifier
                .size(106.dp, 48.dp)
                .padding(horizontal = 5.dp)
        )
    }

    /**
     * The RowScope receiver lays this content out horizontally, so the 20 dp canvas, the 7 dp gap
     * and the label sit side by side on one line.
     */
    @JvmStatic
    @Composable
    fun RowScope.`lambda_1096838222$lambda$81`() {
        Canvas(
            modifier = Modifier.size(20.dp),
            onDraw = ::`lambda_1096838222$lambda$81$lambda$80$lambda$79`
        )
        // Keeps the drawn icon from touching the label text.
        Spacer(Modifier.width(7.dp))
        Text(
            "Menü",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
