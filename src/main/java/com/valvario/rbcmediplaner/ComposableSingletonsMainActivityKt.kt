package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambda bodies of MainActivity.kt that render button and list labels.
internal val lambda__1109196331: @Composable LazyItemScope.() -> Unit = {
    Body("Keine Bestellungen mit berechenbarem Termin.")
}

/**
 * The RowScope receiver fits content slots such as Material3 Button's, so these lambdas can be
 * passed directly as button content.
 */
internal val lambda__957719371: @Composable RowScope.() -> Unit = {
    Text(text = "In Kalender eintragen")
}

internal val lambda_1092538294: @Composable RowScope.() -> Unit = {
    Text(text = "Rezepte / Artikel anfragen")
}

internal val lambda_1474804416: @Composable RowScope.() -> Unit = {
    Text(text = "Profile verwalten")
}

internal val lambda__645305495: @Composable RowScope.() -> Unit = {
    Text(text = "Profilpasswort einstellen")
}

internal val lambda__1772682040: @Composable RowScope.() -> Unit = {
    Text(text = "Patientendaten und Bestellwünsche")
}

internal val lambda_1394908711: @Composable RowScope.() -> Unit = {
    Text(text = "Ärzte, Shops und Bezugsquellen")
}

internal val lambda_267532166: @Composable RowScope.() -> Unit = {
    Text(text = "Kategorien verwalten")
}

internal val lambda_33298353: @Composable RowScope.() -> Unit = {
    Text(text = "Gesicherten Stand vor dem letzten Laden prüfen")
}

/**
 * The text comes from the OnlineAction entry rather than a literal, so renaming that entry's label
 * also renames this button.
 */
internal val lambda_969228667: @Composable RowScope.() -> Unit = {
    Text(text = OnlineAction.CREATE.label)
}

internal val lambda__2141757422: @Composable RowScope.() -> Unit = {
    Text(text = OnlineAction.SAVE.label)
}

internal val lambda__1219281925: @Composable RowScope.() -> Unit = {
    Text(text = OnlineAction.DELETE.label)
}

internal val lambda_1574632039: @Composable RowScope.() -> Unit = {
    Text(text = "Online-Verbindung auf diesem Gerät trennen")
}

internal val lambda_84760366: @Composable RowScope.() -> Unit = {
    Text(text = OnlineAction.LOAD.label)
}

internal val lambda__1490941851: @Composable RowScope.() -> Unit = {
    Text(text = "Bestandsdatei auswählen")
}

internal val lambda_1709759822: @Composable RowScope.() -> Unit = {
    Text(text = "Neue Bestandsdatei anlegen")
}

internal val lambda_2012312746: @Composable RowScope.() -> Unit = {
    Text(text = "Gewählte Datei abgleichen")
}

/**
 * This is SharedAction, not OnlineAction; both enums have LOAD and CREATE entries whose labels can
 * differ, so each button reads from its own enum.
 */
internal val lambda__1710722458: @Composable RowScope.() -> Unit = {
    Text(text = SharedAction.LOAD.label)
}

internal val lambda__848739182: @Composable RowScope.() -> Unit = {
    Text(text = SharedAction.CREATE.label)
}

// Composable label and content functions for buttons and list items in MainActivity.
internal object ComposableSingletonsMainActivityKt {
    /**
     * Each lambda here is created once and shared, so callers reuse it rather than allocating a
     * new one on every recomposition. The false argument marks it untracked, which fits because
     * none captures changing state. Keep each integer key distinct and unchanged. This label reads
     * SharedAction.SAVE.label, so its text follows that entry rather than a literal here.
     */
    @JvmField
    val saveButtonLabel = composableLambdaInstance(1058539913, false) @Composable { _: RowScope ->
        Text(SharedAction.SAVE.label)
    }

    @JvmField
    val disconnectFileButtonLabel = composableLambdaInstance(120996967, false) @Composable { _: RowScope ->
        Text("Dateiverbindung trennen")
    }

    @JvmField
    val removeNetworkDataButtonLabel = composableLambdaInstance(-859844379, false) @Composable { _: RowScope ->
        Text("Gespeicherte Netzwerkdaten entfernen")
    }

    @JvmField
    val changeReminderSoundButtonLabel = composableLambdaInstance(-1987220924, false) @Composable { _: RowScope ->
        Text("Erinnerungston ändern")
    }

    @JvmField
    val printButtonLabel = composableLambdaInstance(1180369827, false) @Composable { _: RowScope ->
        Text("Drucken / als PDF speichern")
    }

    @JvmField
    val importBackupButtonLabel = composableLambdaInstance(52993282, false) @Composable { _: RowScope ->
        Text("Datensicherung importieren")
    }

    @JvmField
    val exportBackupButtonLabel = composableLambdaInstance(-1074383263, false) @Composable { _: RowScope ->
        Text("Datensicherung exportieren")
    }

    @JvmField
    val networkImportButtonLabel = composableLambdaInstance(194708009, false) @Composable { _: RowScope ->
        Text("Netzwerkimport")
    }

    @JvmField
    val networkExportButtonLabel = composableLambdaInstance(-932668536, false) @Composable { _: RowScope ->
        Text("Netzwerkexport")
    }

    @JvmField
    val restoreLocalBackupsButtonLabel = composableLambdaInstance(-2060045081, false) @Composable { _: RowScope ->
        Text("Lokale Sicherungen wiederherstellen")
    }

    @JvmField
    val addAppointmentButtonLabel = composableLambdaInstance(-1726650247, false) @Composable { _: RowScope ->
        Text("Termin hinzufügen")
    }

    @JvmField
    val enableNotificationsButtonLabel = composableLambdaInstance(-1260512698, false) @Composable { _: RowScope ->
        Text("Benachrichtigungen aktivieren")
    }

    /**
     * This takes LazyItemScope instead of RowScope, so it belongs inside a lazy list as an item,
     * not in a button row.
     */
    @JvmField
    val emptyAppointmentsItem = composableLambdaInstance(-904242345, false) @Composable { _: LazyItemScope ->
        Body("Noch keine Termine geplant.")
    }

    @JvmField
    val editButtonLabel = composableLambdaInstance(-345158225, false) @Composable { _: RowScope ->
        Text("Bearbeiten")
    }

    @JvmField
    val deleteButtonLabel = composableLambdaInstance(-1159521946, false) @Composable { _: RowScope ->
        Text("Löschen")
    }
}
