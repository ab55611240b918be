package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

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
