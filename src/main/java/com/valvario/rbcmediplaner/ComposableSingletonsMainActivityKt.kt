/*
 * Holds fixed composable lambdas that draw the German button captions and empty-list hints used by
 * MainActivity's screen. Those taking a RowScope receiver fill button content slots, and the two
 * taking LazyItemScope fill a single lazy-list item. Several captions are not literals but read
 * the label of an OnlineAction or SharedAction entry, so editing those entries changes the buttons
 * as well. Values in the object are the same kind of lambda, exposed as fields.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Composable lambda bodies of MainActivity.kt that render button and list labels.
internal val noOrderGroupsHint: @Composable LazyItemScope.() -> Unit = {
    Body("Keine Bestellungen mit berechenbarem Termin.")
}

/**
 * The RowScope receiver matches the content parameter of Material 3 buttons, so this value can be
 * passed directly as a button's content without wrapping it in another lambda.
 */
internal val calendarButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "In Kalender eintragen")
}

internal val prescriptionButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Rezepte / Artikel anfragen")
}

internal val manageProfilesButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Profile verwalten")
}

internal val profilePasswordButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Profilpasswort einstellen")
}

internal val patientDataButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Patientendaten und Bestellwünsche")
}

internal val careContactsButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Ärzte, Shops und Bezugsquellen")
}

internal val manageCategoriesButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Kategorien verwalten")
}

/**
 * Plain literal with nothing captured, so every recomposition shows the same text.
 */
internal val sharedHistoryButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Gesicherten Stand vor dem letzten Laden prüfen")
}

/**
 * The caption is OnlineAction.CREATE.label, and the SAVE, DELETE and LOAD buttons below follow the
 * same pattern. Each button therefore shows whatever label its action entry carries, and renaming
 * an entry changes the button with no edit here.
 */
internal val onlineCreateButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = OnlineAction.CREATE.label)
}

internal val onlineSaveButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = OnlineAction.SAVE.label)
}

internal val onlineDeleteButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = OnlineAction.DELETE.label)
}

internal val disconnectOnlineButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Online-Verbindung auf diesem Gerät trennen")
}

internal val onlineLoadButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = OnlineAction.LOAD.label)
}

internal val chooseStockFileButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Bestandsdatei auswählen")
}

internal val createStockFileButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Neue Bestandsdatei anlegen")
}

internal val syncChosenFileButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Gewählte Datei abgleichen")
}

/**
 * Reads SharedAction.LOAD.label, so the caption stays in step with that entry; the create button
 * below does the same with CREATE.
 */
internal val sharedLoadButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = SharedAction.LOAD.label)
}

internal val sharedCreateButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = SharedAction.CREATE.label)
}

// Composable label and content functions for buttons and list items in MainActivity.
internal object ComposableSingletonsMainActivityKt {
    /**
     * Each lambda here is created once and shared, so callers reuse it rather than allocating a
     * new one on every recomposition; none captures changing state. This label reads
     * SharedAction.SAVE.label, so its text follows that entry rather than a literal here.
     */
    @JvmField
    val saveButtonLabel: @Composable RowScope.() -> Unit = {
        Text(SharedAction.SAVE.label)
    }

    @JvmField
    val disconnectFileButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Dateiverbindung trennen")
    }

    @JvmField
    val removeNetworkDataButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Gespeicherte Netzwerkdaten entfernen")
    }

    @JvmField
    val changeReminderSoundButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Erinnerungston ändern")
    }

    @JvmField
    val printButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Drucken / als PDF speichern")
    }

    @JvmField
    val importBackupButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Datensicherung importieren")
    }

    @JvmField
    val exportBackupButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Datensicherung exportieren")
    }

    @JvmField
    val networkImportButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Netzwerkimport")
    }

    @JvmField
    val networkExportButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Netzwerkexport")
    }

    @JvmField
    val restoreLocalBackupsButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Lokale Sicherungen wiederherstellen")
    }

    @JvmField
    val addAppointmentButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Termin hinzufügen")
    }

    @JvmField
    val enableNotificationsButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Benachrichtigungen aktivieren")
    }

    /**
     * Unlike the button labels, this one uses a LazyItemScope receiver and calls Body instead of
     * Text, so it can stand as the only item of an empty appointment list.
     */
    @JvmField
    val emptyAppointmentsItem: @Composable LazyItemScope.() -> Unit = {
        Body("Noch keine Termine geplant.")
    }

    @JvmField
    val editButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Bearbeiten")
    }

    /**
     * Like editButtonLabel, this caption holds no item data, so one shared lambda can serve the
     * button on every list row.
     */
    @JvmField
    val deleteButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Löschen")
    }
}
