@file:JvmName("MainActivityLabels")

package com.valvario.rbcmediplaner

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Holds cached composable lambdas for the main screen's dialogs, buttons and
// list hints, plus the small composables that they render.
object `ComposableSingletons$MainActivityKt` {
    /**
     * Each val is built once when the object initialises, so every caller gets the same lambda
     * instance on every recomposition instead of a new allocation each time.
     */
    val `lambda$2037401903`: @Composable () -> Unit = @Composable {
        `lambda_2037401903$lambda$72`()
    }

    val `lambda$322971193`: @Composable () -> Unit = @Composable {
        `lambda_322971193$lambda$73`()
    }

    val `_lambda$_264977091`: @Composable () -> Unit = @Composable {
        `lambda__264977091$lambda$74`()
    }

    val `lambda$661777662`: @Composable () -> Unit = @Composable {
        `lambda_661777662$lambda$75`()
    }

    /**
     * The RowScope receiver lets this lambda fill a Row-based content slot, such as a Material3
     * button's content, and it can only be invoked inside a RowScope.
     */
    val `lambda$1461339140`: @Composable RowScope.() -> Unit = @Composable {
        `lambda_1461339140$lambda$76`()
    }

    val `_lambda$_1776645411`: @Composable () -> Unit = @Composable {
        `lambda__1776645411$lambda$77`()
    }

    val `lambda$530873203`: @Composable () -> Unit = @Composable {
        `lambda_530873203$lambda$78`()
    }

    val `lambda$1096838222`: @Composable RowScope.() -> Unit = @Composable {
        `lambda_1096838222$lambda$81`()
    }

    val `_lambda$_514256909`: @Composable () -> Unit = @Composable {
        ProfileSwitchLabel()
    }

    val `lambda$449460252`: @Composable () -> Unit = @Composable {
        SyncNowLabel()
    }

    val `_lambda$_2037233285`: @Composable () -> Unit = @Composable {
        ManualLabel()
    }

    val `_lambda$_228959526`: @Composable () -> Unit = @Composable {
        CopyrightLabel()
    }

    val `lambda$1579314233`: @Composable () -> Unit = @Composable {
        ReportErrorLabel()
    }

    val `_lambda$_907379304`: @Composable () -> Unit = @Composable {
        PrivacyLabel()
    }

    val `lambda$900894455`: @Composable () -> Unit = @Composable {
        SupportFormLabel()
    }

    val `_lambda$_1585799082`: @Composable () -> Unit = @Composable {
        KnowledgeBaseLabel()
    }

    val `_lambda$_309992941`: @Composable RowScope.() -> Unit = @Composable {
        CancelButtonLabel()
    }

    val `_lambda$_2036244052`: @Composable () -> Unit = @Composable {
        SelectCalendarLabel()
    }

    val `_lambda$_485571226`: @Composable RowScope.() -> Unit = @Composable {
        CountStockBody()
    }

    val `_lambda$_808356169`: @Composable RowScope.() -> Unit = @Composable {
        DeliveryEntryBody()
    }

    val `lambda$349459327`: @Composable RowScope.() -> Unit = @Composable {
        OpenShopBody()
    }

    val `_lambda$_944383466`: @Composable RowScope.() -> Unit = @Composable {
        EditEntryBody()
    }

    val `lambda$2031081227`: @Composable RowScope.() -> Unit = @Composable {
        DeleteEntryBody()
    }

    val `lambda$471965651`: @Composable RowScope.() -> Unit = @Composable {
        CloseLabel()
    }

    val `_lambda$_909328091`: @Composable RowScope.() -> Unit = @Composable {
        SaveLabel()
    }

    val `lambda$37709795`: @Composable RowScope.() -> Unit = @Composable {
        CancelLabel()
    }

    val `lambda$359501270`: @Composable RowScope.() -> Unit = @Composable {
        SaveDialogLabel()
    }

    val `lambda$1034661396`: @Composable RowScope.() -> Unit = @Composable {
        CancelDialogLabel()
    }

    val `_lambda$_2003077819`: @Composable () -> Unit = @Composable {
        DeleteEntryQuestion()
    }

    /**
     * JvmStatic turns these into static methods on the object's class, so JVM callers reach them
     * without going through INSTANCE.
     */
    @JvmStatic
    @Composable
    fun `lambda_1248986556$lambda$1`() {
        Text("Profile")
    }

    @JvmStatic
    @Composable
    fun `lambda__34924611$lambda$2`() {
        Body("Das Profil konnte nicht gespeichert werden.")
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, so these labels go
     * straight into a button body.
     */
    @JvmStatic
    @Composable
    fun RowScope.`lambda__961930443$lambda$0`() {
        Text("OK")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda__641773649$lambda$3`() {
        Text("Bestandsmodus")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda_1209278659$lambda$4`() {
        Text("Jetzt synchronisieren")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda_1836608603$lambda$5`() {
        Text("Alle anzeigen")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda__779996477$lambda$6`() {
        Text("Artikel hinzufügen")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda__1500960529$lambda$7`() {
        Text("Bestand importieren")
    }

    /**
     * The LazyItemScope receiver means these hints can only be emitted from inside a lazy list
     * item, not as free-standing content.
     */
    @JvmStatic
    @Composable
    fun LazyItemScope.`lambda__1368838475$lambda$8`() {
        Body("Importiere eine Datensicherung der Desktop-App oder lege Medikamente und Zubehör an.")
    }

    @JvmStatic
    @Composable
    fun LazyItemScope.`lambda_2004768300$lambda$9`() {
        // Shown when the current selection has no entries, so it must stay neutral about which
        // filter is active.
        Body("Für diese Auswahl gibt es noch keine Einträge.")
    }

    @JvmStatic
    @Composable
    fun LazyItemScope.`lambda_103436519$lambda$10`() {
        // The seven-day window is fixed in this wording, so if the bundling window changes this
        // string has to change with it.
        Body("Die App bündelt Fälligkeiten aus sieben Kalendertagen auf den frühesten Termin.")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda__1835495942$lambda$11`() {
        Text("Kalenderdatei exportieren")
    }

    // Composable lambda bodies used by MainActivity: dialog titles and button labels, the
    // disconnect hint, the import progress, the logo and the menu button content.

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
            onDraw = ::drawDividerLines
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

/**
 * The LazyItemScope receiver means this can only be called inside a lazy list item block, so it
 * renders as the last entry of a list rather than as a fixed footer.
 */
@Composable internal fun LazyItemScope.FooterItem() {
    Column(modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        HorizontalDivider()
        Row(modifier = Modifier.padding(top = 13.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("♥", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyLarge)
            Text("© 2026 Sample Labs", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable internal fun DeleteEntryQuestion() { Text("Eintrag löschen?") }
/**
 * The RowScope receivers on these label functions let them be passed directly as Material3 Button
 * content, whose content lambda runs in a RowScope.
 */
@Composable internal fun RowScope.PermanentDeleteButtonText() = Text("Endgültig löschen")
@Composable internal fun RowScope.CancelButtonText() = Text("Abbrechen")
@Composable internal fun DeleteAppointmentQuestion() { Text("Termin löschen?") }
@Composable internal fun RowScope.DeleteButtonText() = Text("Löschen")
/**
 * This label is kept separate from CancelButtonText even though both read "Abbrechen".
 */
@Composable internal fun RowScope.CancelDeleteButtonText() = Text("Abbrechen")
@Composable internal fun LoadServerStateQuestion() { Text("Serverstand laden?") }
/**
 * This text tells the user a local backup is made before loading, so it must stay in step with
 * what the confirm action actually does.
 */
@Composable internal fun LoadWarningBody() = Body("Deine Änderungen in diesem gemeinsamen Bereich wurden noch nicht hochgeladen. Beim Laden wird vorher eine lokale Sicherung davon erstellt.")
@Composable internal fun RowScope.SaveAndLoadButtonText() = Text("Sichern und laden")
@Composable internal fun RowScope.CancelLoadButtonText() = Text("Abbrechen")
@Composable internal fun RemoveNetworkDataQuestion() { Text("Gespeicherte Netzwerkdaten entfernen?") }
@Composable internal fun ReauthBody() = Body("Die Anmeldung muss beim nächsten Zugriff auf eine Freigabe erneut eingegeben werden.")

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
