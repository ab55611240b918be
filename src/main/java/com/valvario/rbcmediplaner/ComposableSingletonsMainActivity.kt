/*
 * Supplies the main screen's German UI text, dialog titles and bodies, list hints, an app logo, an
 * indeterminate progress bar and a drawn three-line menu icon as small composables. The JvmName
 * annotation makes the top-level functions compile into a JVM class named MainActivityLabels
 * instead of the file-derived default. The object stores many of these composables as lambda
 * values, and each lambda calls the matching function, which lives either in the object or at top
 * level. Callers pass the stored values as content slots. Callers use the object's other members,
 * and the top-level functions, by calling them directly.
 */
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
object ComposableSingletonsMainActivity {
    /**
     * Each value is created once, when the object is first initialized, so every read returns the
     * same lambda instance across recompositions. The values whose type has no receiver fit plain
     * content slots. The RowScope values need a RowScope receiver, so they fit slots typed
     * RowScope.() -> Unit, such as a Material3 button's content.
     */
    val importBackupTitle: @Composable () -> Unit = @Composable {
        ImportBackupTitle()
    }

    /**
     * Draws nothing. It can be passed where a non-null composable slot is required but no content
     * should appear.
     */
    val emptySlot: @Composable () -> Unit = @Composable {
        EmptySlot()
    }

    val processingTitle: @Composable () -> Unit = @Composable {
        ProcessingTitle()
    }

    val processingProgress: @Composable () -> Unit = @Composable {
        ProcessingProgress()
    }

    /**
     * Has the RowScope receiver type because NoticeOkLabel is declared as a RowScope extension and
     * can only be invoked with that receiver.
     */
    val noticeOkLabel: @Composable RowScope.() -> Unit = @Composable {
        NoticeOkLabel()
    }

    val appTitle: @Composable () -> Unit = @Composable {
        AppTitle()
    }

    val logo: @Composable () -> Unit = @Composable {
        Logo()
    }

    val menuButtonContent: @Composable RowScope.() -> Unit = @Composable {
        MenuButtonContent()
    }

    /**
     * This and the following values up to selectCalendarLabel call top-level functions from this
     * file, not members of the object.
     */
    val profileSwitchLabel: @Composable () -> Unit = @Composable {
        ProfileSwitchLabel()
    }

    val syncNowLabel: @Composable () -> Unit = @Composable {
        SyncNowLabel()
    }

    val manualLabel: @Composable () -> Unit = @Composable {
        ManualLabel()
    }

    val copyrightLabel: @Composable () -> Unit = @Composable {
        CopyrightLabel()
    }

    val reportErrorLabel: @Composable () -> Unit = @Composable {
        ReportErrorLabel()
    }

    val privacyLabel: @Composable () -> Unit = @Composable {
        PrivacyLabel()
    }

    val supportFormLabel: @Composable () -> Unit = @Composable {
        SupportFormLabel()
    }

    val knowledgeBaseLabel: @Composable () -> Unit = @Composable {
        KnowledgeBaseLabel()
    }

    val cancelButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        CancelButtonLabel()
    }

    val selectCalendarLabel: @Composable () -> Unit = @Composable {
        SelectCalendarLabel()
    }

    val countStockBody: @Composable RowScope.() -> Unit = @Composable {
        CountStockBody()
    }

    val deliveryEntryBody: @Composable RowScope.() -> Unit = @Composable {
        DeliveryEntryBody()
    }

    val openShopBody: @Composable RowScope.() -> Unit = @Composable {
        OpenShopBody()
    }

    val editEntryBody: @Composable RowScope.() -> Unit = @Composable {
        EditEntryBody()
    }

    val deleteEntryBody: @Composable RowScope.() -> Unit = @Composable {
        DeleteEntryBody()
    }

    val closeLabel: @Composable RowScope.() -> Unit = @Composable {
        CloseLabel()
    }

    val saveLabel: @Composable RowScope.() -> Unit = @Composable {
        SaveLabel()
    }

    val cancelLabel: @Composable RowScope.() -> Unit = @Composable {
        CancelLabel()
    }

    val saveDialogLabel: @Composable RowScope.() -> Unit = @Composable {
        SaveDialogLabel()
    }

    val cancelDialogLabel: @Composable RowScope.() -> Unit = @Composable {
        CancelDialogLabel()
    }

    /**
     * Calls the top-level DeleteEntryQuestion, not an object member, so the text is defined near
     * the other delete and load dialog texts below the object.
     */
    val deleteEntryQuestion: @Composable () -> Unit = @Composable {
        DeleteEntryQuestion()
    }

    /**
     * JvmStatic exposes each annotated member as a static method on the object's class for Java
     * callers. Kotlin callers are unaffected.
     */
    @JvmStatic
    @Composable
    fun ProfilesTitle() {
        Text("Profile")
    }

    @JvmStatic
    @Composable
    fun ProfileSaveFailedBody() {
        // Body text is rendered through Body rather than Text, the same as the other
        // multi-sentence messages in this file.
        Body("Das Profil konnte nicht gespeichert werden.")
    }

    /**
     * OkLabel and NoticeOkLabel render the same "OK" text as separate functions, so editing one
     * leaves the other unchanged. The several "Abbrechen" labels below follow the same pattern.
     */
    @JvmStatic
    @Composable
    fun RowScope.OkLabel() {
        Text("OK")
    }

    @JvmStatic
    @Composable
    fun RowScope.StockModeLabel() {
        Text("Bestandsmodus")
    }

    @JvmStatic
    @Composable
    fun RowScope.SyncNowButtonLabel() {
        Text("Jetzt synchronisieren")
    }

    @JvmStatic
    @Composable
    fun RowScope.ShowAllLabel() {
        Text("Alle anzeigen")
    }

    @JvmStatic
    @Composable
    fun RowScope.AddItemLabel() {
        Text("Artikel hinzufügen")
    }

    @JvmStatic
    @Composable
    fun RowScope.ImportStockLabel() {
        Text("Bestand importieren")
    }

    /**
     * These hints take a LazyItemScope receiver, so they can only be called from inside a lazy
     * list item block.
     */
    @JvmStatic
    @Composable
    fun LazyItemScope.NoStockHint() {
        Body("Importiere eine Datensicherung der Desktop-App oder lege Medikamente und Zubehör an.")
    }

    @JvmStatic
    @Composable
    fun LazyItemScope.EmptySelectionHint() {
        Body("Für diese Auswahl gibt es noch keine Einträge.")
    }

    @JvmStatic
    @Composable
    fun LazyItemScope.BundlingHint() {
        // The hint only describes the seven-day bundling behaviour. Nothing in this file computes
        // or enforces it.
        Body("Die App bündelt Fälligkeiten aus sieben Kalendertagen auf den frühesten Termin.")
    }

    @JvmStatic
    @Composable
    fun RowScope.ExportCalendarLabel() {
        Text("Kalenderdatei exportieren")
    }

    // Composable lambda bodies used by MainActivity: dialog titles and button labels, the
    // disconnect hint, the import progress, the logo and the menu button content.

    @JvmStatic
    @Composable
    fun RowScope.RemoveLabel() {
        Text("Entfernen")
    }

    @JvmStatic
    @Composable
    fun RowScope.CancelRemoveLabel() {
        Text("Abbrechen")
    }

    @JvmStatic
    @Composable
    fun AlreadyOrderedQuestion() {
        Text("Bereits bestellt erfassen?")
    }

    @JvmStatic
    @Composable
    fun RowScope.RecordNowLabel() {
        Text("Jetzt erfassen")
    }

    @JvmStatic
    @Composable
    fun RowScope.NotOrderedYetLabel() {
        Text("Noch nicht bestellt")
    }

    @JvmStatic
    @Composable
    fun DisconnectOnlineQuestion() {
        Text("Online-Verbindung trennen?")
    }

    @JvmStatic
    @Composable
    fun DisconnectOnlineBody() {
        // Explains that disconnecting keeps both the server file and the local copy with its
        // unsent changes.
        Body("Die Datei auf dem Server bleibt bestehen. Die Kopie und offene Änderungen bleiben auf diesem Gerät. Bei einer neuen Ablage kannst du diese Kopie hochladen.")
    }

    @JvmStatic
    @Composable
    fun RowScope.DisconnectLabel() {
        Text("Trennen")
    }

    @JvmStatic
    @Composable
    fun RowScope.CancelDisconnectLabel() {
        Text("Abbrechen")
    }

    @JvmStatic
    @Composable
    fun ImportBackupTitle() {
        Text("Datensicherung importieren")
    }

    @JvmStatic
    @Composable
    fun RowScope.ImportLabel() {
        Text("Importieren")
    }

    @JvmStatic
    @Composable
    fun RowScope.CancelImportLabel() {
        Text("Abbrechen")
    }

    @JvmStatic
    @Composable
    fun ProcessingTitle() {
        Text("Datei wird verarbeitet")
    }

    // Intentionally empty content slot.
    @JvmStatic
    @Composable
    fun EmptySlot() {
    }

    @JvmStatic
    @Composable
    fun ProcessingProgress() {
        // No progress value is passed, so Material3 draws the indeterminate, continuously
        // animating variant across the full available width.
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }

    @JvmStatic
    @Composable
    fun AppTitle() {
        Text("Mediplaner")
    }

    @JvmStatic
    @Composable
    fun RowScope.NoticeOkLabel() {
        Text("OK")
    }

    @JvmStatic
    @Composable
    fun Logo() {
        // Size is applied before padding, so the 106 by 48 dp box keeps its outer size, and the 5
        // dp horizontal padding shrinks the drawn image area to 96 by 48 dp. The
        // contentDescription is what accessibility services read for the image.
        Image(
            painter = painterResource(R.drawable.rbconnect_logo),
            contentDescription = "Musterfirma",
            modifier = Modifier
                .size(106.dp, 48.dp)
                .padding(horizontal = 5.dp)
        )
    }

    @JvmStatic
    @Composable
    fun RowScope.MenuButtonContent() {
        // The function reference works as onDraw because a (DrawScope) -> Unit function is
        // accepted where the DrawScope.() -> Unit extension type is expected. On this 20 dp canvas
        // the lines fall at y = 4.8, 10 and 15.2 dp and run from x = 2.8 to 17.2 dp.
        Canvas(
            modifier = Modifier.size(20.dp),
            onDraw = ::drawDividerLines
        )
        // Separates the drawn icon from the bold "Menü" text by 7 dp inside the calling Row.
        Spacer(Modifier.width(7.dp))
        Text(
            "Menü",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

@Composable internal fun LazyItemScope.FooterItem() {
    Column(modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        HorizontalDivider()
        Row(modifier = Modifier.padding(top = 13.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("♥", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyLarge)
            Text("© 2026 Sample Labs", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * The one-line helpers below are either expression-bodied or block-bodied. Both forms return Unit,
 * so callers use them the same way.
 */
@Composable internal fun DeleteEntryQuestion() { Text("Eintrag löschen?") }
@Composable internal fun RowScope.PermanentDeleteButtonText() = Text("Endgültig löschen")
@Composable internal fun RowScope.CancelButtonText() = Text("Abbrechen")
@Composable internal fun DeleteAppointmentQuestion() { Text("Termin löschen?") }
@Composable internal fun RowScope.DeleteButtonText() = Text("Löschen")
@Composable internal fun RowScope.CancelDeleteButtonText() = Text("Abbrechen")
@Composable internal fun LoadServerStateQuestion() { Text("Serverstand laden?") }
/**
 * Warns that loading the server state is preceded by a local backup of the changes that have not
 * been uploaded.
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
    // Each fraction is scaled by the current canvas height, so the icon keeps its proportions at
    // any canvas size.
    positions.forEach { frac ->
        val y = drawScope.size.height * frac
        // Color.White is fixed rather than taken from the theme, so the lines stay white whatever
        // background they sit on. With round caps each line extends half the 2 dp stroke, that is
        // 1 dp, past its start and end points.
        drawScope.drawLine(
            color = Color.White,
            start = Offset(drawScope.size.width * 0.14f, y),
            end = Offset(drawScope.size.width * 0.86f, y),
            strokeWidth = with(drawScope) { 2.dp.toPx() },
            cap = StrokeCap.Round
        )
    }
}

/**
 * These top-level labels are reached through the object's cached lambdas, such as
 * profileSwitchLabel and syncNowLabel, and can also be called directly.
 */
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
 * Declared with a RowScope receiver, so it can only be called where a RowScope is available, such
 * as inside the object's cancelButtonLabel lambda.
 */
@Composable
internal fun RowScope.CancelButtonLabel() {
    Text("Abbrechen")
}

/**
 * The five action texts from here to DeleteEntryBody use Body rather than Text while still
 * requiring a RowScope receiver.
 */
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

/**
 * Has the same text as SaveLabel, and CancelDialogLabel matches CancelLabel. Each is a separate
 * function so that each caller's text can be changed on its own.
 */
@Composable
internal fun RowScope.SaveDialogLabel() {
    Text("Speichern")
}

@Composable
internal fun RowScope.CancelDialogLabel() {
    Text("Abbrechen")
}
