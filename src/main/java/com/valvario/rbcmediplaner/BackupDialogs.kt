/*
 * Builds two Compose dialogs for backups: one collects a network target and credentials for
 * exporting, importing or a shared-file action, and the other lists automatic backup files for
 * restoring. Neither dialog performs any transfer or restore itself. RemoteTransferDialog passes a
 * RemoteTarget and the encrypt-storage flag to transfer, and BackupHistoryDialog passes the chosen
 * File to restore. For SMB targets, confirming first checks the local network permission,
 * requesting it when needed. A denial leaves a hint with a shortcut to the app settings.
 */
package com.valvario.rbcmediplaner

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import java.io.File
import java.time.Instant
import java.time.format.DateTimeFormatter

internal const val KNOWLEDGE_BASE_URL = "https://help.example/kb/"

internal const val SUPPORT_URL = "https://help.example/kontakt/"

/**
 * Dialog for a remote file target. Its title, hints and confirm label depend on export and
 * sharedAction, and fixedKind together with lockedAddress can pin the protocol and the address.
 */
@Composable
internal fun RemoteTransferDialog(
    export: Boolean,
    dismiss: () -> Unit,
    sharedAction: SharedAction? = null,
    initialAddress: String = "",
    fixedKind: RemoteKind? = null,
    lockedAddress: Boolean = false,
    initialTargets: Map<RemoteKind, RemoteTarget> = emptyMap(),
    transfer: (RemoteTarget, Boolean) -> Unit,
) {
    // The starting kind is fixedKind, or else HTTPS for plain export or import and SMB when a
    // sharedAction is given. rememberSaveable keyed on sharedAction keeps it across configuration
    // changes and resets it when sharedAction changes.
    var kind by rememberSaveable(sharedAction) {
        mutableStateOf(fixedKind ?: if (sharedAction == null) RemoteKind.HTTPS else RemoteKind.SMB)
    }
    // storedTarget follows the current kind but only seeds the initial state below. Later kind
    // changes reload the fields in the chip handler instead.
    val storedTarget = initialTargets[kind]
    var address by remember(sharedAction) {
        // A non-blank initialAddress wins over a stored one. For example, a blank initialAddress
        // with a stored target for the starting kind uses that target's address.
        mutableStateOf(initialAddress.ifBlank { storedTarget?.address ?: "" })
    }
    // user, password and encrypt use plain remember without a key, so unlike address they are not
    // reset when sharedAction changes.
    var user by remember { mutableStateOf(storedTarget?.user ?: "") }
    var password by remember { mutableStateOf(storedTarget?.password ?: "") }
    // Encryption starts checked only when saved values exist for the starting kind.
    var encrypt by remember { mutableStateOf(storedTarget != null) }
    var localAccessDenied by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val localNetworkPermission = "android.permission.ACCESS_LOCAL_NETWORK"
    // Runs after the system permission prompt and sends the current field values, just as the
    // confirm button would. A denial sets the flag read in the SMB section, and a later grant
    // clears it.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        localAccessDenied = !granted
        if (granted) transfer(RemoteTarget(kind, address, user.trim(), password), encrypt)
    }

    AlertDialog(
        onDismissRequest = dismiss,
        title = {
            Text(
                sharedAction?.label
                    ?: if (export) "Über das Netzwerk exportieren" else "Über das Netzwerk importieren",
            )
        },
        text = {
            Column(
                Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Kind chips appear only for plain export or import, so with a sharedAction the
                // kind stays at its starting value.
                if (sharedAction == null) {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        RemoteKind.entries.forEach {
                            FilterChip(
                                selected = it == kind,
                                onClick = {
                                    if (kind != it) {
                                        // Switching kind replaces every field with the saved
                                        // target for the new kind, or blanks them. For example,
                                        // going from HTTPS to FTP with no saved FTP target clears
                                        // address, user and password and unchecks encrypt. Tapping
                                        // the already selected chip keeps any edits.
                                        val savedValues = initialTargets[it]
                                        kind = it
                                        address = savedValues?.address ?: ""
                                        user = savedValues?.user ?: ""
                                        password = savedValues?.password ?: ""
                                        encrypt = savedValues != null
                                    }
                                },
                                label = { Text(it.label) },
                            )
                        }
                    }
                }
                Body(kind.example)
                if (kind == RemoteKind.NEXTCLOUD) Body("Füge an deine WebDAV-Adresse den Ordner und Dateinamen an. Verwende ein Nextcloud-App-Passwort.")
                if (kind == RemoteKind.HTTPS && export) Body("Die Zieladresse muss Uploads per HTTP PUT erlauben.")
                // The wording for a pinned FTP target takes precedence over the generic FTP hint,
                // so only one of the two is shown.
                if (fixedKind == RemoteKind.FTP) Body("Für die dauerhaft gewählte Ablage verwende ftps:// mit explizitem TLS.")
                else if (kind == RemoteKind.FTP) Body("Verwende ftps:// mit explizitem TLS.")
                if (kind == RemoteKind.SMB) {
                    Body("Gib den vollständigen Dateipfad ein. Als Benutzername geht auch SERVER\\Benutzer oder DOMÄNE\\Benutzer.")
                    // Shown only after the launcher reported a denial. The button opens this app's
                    // system details screen through a package URI built from its package name.
                    if (localAccessDenied) {
                        Body("Android hat den Zugriff auf das lokale Netzwerk nicht erlaubt.")
                        TextButton(
                            onClick = {
                                context.startActivity(
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", context.packageName, null),
                                    ),
                                )
                            },
                        ) { Text("App-Einstellungen öffnen") }
                    }
                }
                when (sharedAction) {
                    SharedAction.CREATE -> Body("Wenn die Datei noch nicht existiert, wird sie mit dem aktuellen Ausgangsbestand angelegt.")
                    SharedAction.LOAD -> Body("Der Serverstand wird in den gemeinsamen Bereich auf diesem Gerät geladen.")
                    SharedAction.SAVE -> Body("Die App prüft vor dem Speichern, ob ein anderes Gerät die Datei inzwischen geändert hat.")
                    // With no sharedAction, only export gets an overwrite note and import gets no
                    // extra text.
                    null -> if (export) Body("Eine vorhandene Datei am Ziel kann dabei überschrieben werden.")
                }
                // A locked address is shown as plain text, so it cannot be edited, but it still
                // goes into the RemoteTarget.
                if (lockedAddress) Body(address)
                else Field(address, { address = it }, "Vollständige Datei-URL", KeyboardType.Uri)
                Field(user, { user = it }, "Benutzername")
                OutlinedTextField(
                    password,
                    { password = it },
                    Modifier.fillMaxWidth(),
                    label = { Text(if (kind == RemoteKind.NEXTCLOUD) "App-Passwort" else "Passwort") },
                    visualTransformation = PasswordVisualTransformation(),
                    singleLine = true,
                )
                // The checkbox value is passed as the second argument of transfer, since this
                // dialog stores nothing itself.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(encrypt, { encrypt = it })
                    Body("Verbindungsdaten verschlüsselt speichern")
                }
            }
        },
        confirmButton = {
            val confirm = {
                // SMB on newer Android versions needs the local network permission before connecting
                if (
                    kind != RemoteKind.SMB ||
                    Build.VERSION.SDK_INT < 37 ||
                    context.checkSelfPermission(localNetworkPermission) ==
                    PackageManager.PERMISSION_GRANTED
                ) transfer(RemoteTarget(kind, address, user.trim(), password), encrypt)
                else permissionLauncher.launch(localNetworkPermission)
            }
            TextButton(confirm, enabled = address.isNotBlank()) {
                // The button is enabled only for a non-blank address. The user name is trimmed,
                // while address and password are passed as typed.
                Text(sharedAction?.label ?: if (export) "Exportieren" else "Datei prüfen")
            }
        },
        dismissButton = { TextButton(dismiss) { Text("Abbrechen") } },
    )
}

/**
 * Lists the given backup files as buttons labelled with their modification time. Picking one only
 * calls restore, and closing is left to dismiss.
 */
@Composable
internal fun BackupHistoryDialog(
    files: List<File>,
    dismiss: () -> Unit,
    restore: (File) -> Unit,
) {
    // The zone from berlin is attached because an Instant cannot be formatted into date and time
    // fields without one.
    val formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy · HH:mm:ss").withZone(berlin)
    AlertDialog(
        onDismissRequest = dismiss,
        title = { Text("Automatische Sicherungen") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                if (files.isEmpty()) Body("Es sind noch keine Sicherungen vorhanden.")
                else {
                    Body("Wähle eine Sicherung zum Wiederherstellen.")
                    // Files appear in the order of the given list, and each button restores
                    // exactly the file it shows.
                    files.forEach { file ->
                        TextButton({ restore(file) }) {
                            // File.lastModified returns 0 for a missing file, in which case the
                            // label shows the epoch start.
                            Body(formatter.format(Instant.ofEpochMilli(file.lastModified())))
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(dismiss) { Text("Schließen") } },
    )
}
