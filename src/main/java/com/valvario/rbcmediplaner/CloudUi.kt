/*
 * Shows a modal dialog that collects the data for an online storage (storage ID, API key and a
 * self-chosen encryption password) for one OnlineAction and hands the result to the caller. Each
 * input lives in remembered Compose state, and a CloudAccess is rebuilt from those values on every
 * recomposition. The confirm button is enabled only while that value reports valid, and a delete
 * also needs an explicit acknowledgement. Submit receives the access data and the remember flag,
 * close runs on cancel or dismissal, and closing after a submit is left to the caller.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * existing prefills all three fields and turns the remember option on, while previousId can only
 * prefill the storage ID.
 */
@Composable
fun CloudDialog(
    action: OnlineAction,
    existing: CloudAccess?,
    previousId: String?,
    close: () -> Unit,
    submit: (CloudAccess, Boolean) -> Unit
) {
    // The ID falls back from existing to previousId to empty: with existing null and previousId
    // "ab12", the field starts as "ab12".
    var accessId by remember { mutableStateOf(existing?.id ?: previousId.orEmpty()) }
    var token by remember { mutableStateOf(existing?.token.orEmpty()) }
    var secret by remember { mutableStateOf(existing?.secret.orEmpty()) }
    var showSecret by remember { mutableStateOf(false) }
    // The option to store data on the device starts on only when existing access data was passed
    // in.
    var remember by remember { mutableStateOf(existing != null) }
    var deleteAck by remember { mutableStateOf(false) }
    // The ID and API key are trimmed but the password is passed exactly as typed, so leading or
    // trailing spaces count as part of it.
    val access = CloudAccess(
        accessId.trim(),
        token.trim(),
        secret
    )
    // Deleting additionally requires an explicit confirmation.
    val valid = access.valid && (action != OnlineAction.DELETE || deleteAck)
    // Tapping outside the dialog or pressing back calls close, the same as the cancel button.
    AlertDialog(
        onDismissRequest = close,
        title = { Text(action.label) },
        confirmButton = {
            TextButton(
                enabled = valid,
                onClick = { submit(access, remember) }
            ) {
                Text(
                    if (action ==
                        OnlineAction.DELETE
                    ) {
                        "Online löschen"
                    } else {
                        "Fortfahren"
                    }
                )
            }
        },
        dismissButton = {
            TextButton(close) {
                Text("Abbrechen")
            }
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Body(
                    "Ablage-ID und API-Schlüssel erhältst du von Nordwolke. Das Verschlüsselungspasswort " +
                        "legst du selbst fest und gibst es nur auf deinen Geräten ein."
                )
                // This warning about losing the password is shown only when creating a storage.
                if (action == OnlineAction.CREATE) {
                    Body(
                        "Ohne Passwort kann niemand den Online-Bestand wiederherstellen. Bewahre es " +
                            "getrennt vom API-Schlüssel sicher auf."
                    )
                }
                Field(accessId, { accessId = it }, "Ablage-ID · 32 Hex-Zeichen")
                // The API key is always masked; the show/hide toggle below does not affect it.
                OutlinedTextField(
                    value = token,
                    onValueChange = { token = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    label = { Text("API-Schlüssel von Nordwolke") },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        autoCorrectEnabled = false
                    )
                )
                OutlinedTextField(
                    value = secret,
                    onValueChange = { secret = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    label = { Text("Verschlüsselungspasswort") },
                    visualTransformation = if (showSecret) {
                        VisualTransformation.None
                    } else {
                        PasswordVisualTransformation()
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        autoCorrectEnabled = false
                    )
                )
                // The toggle changes only the visibility of the password field and keeps its text.
                TextButton({ showSecret = !showSecret }) {
                    Text(if (showSecret) "Passwort ausblenden" else "Passwort anzeigen")
                }
                // The generator replaces whatever was typed and reveals the result so the user can
                // write it down.
                if (action == OnlineAction.CREATE) {
                    TextButton(
                        {
                            secret = newCloudSecret()
                            showSecret = true
                        }
                    ) {
                        Text("Starkes Passwort erzeugen")
                    }
                }
                // On delete the option is hidden, but submit still receives the value it started
                // with.
                if (action != OnlineAction.DELETE) {
                    ChoiceRow(
                        "Zugangsdaten und Passwort verschlüsselt auf diesem Gerät merken",
                        remember,
                        { remember = it }
                    )
                }
                // deleteAck feeds the valid check, so "Online löschen" stays disabled until this
                // box is ticked.
                if (action == OnlineAction.DELETE) {
                    Body(
                        "Die Ablage samt Online-Kopie und Zugang wird gelöscht. Andere Geräte " +
                            "können danach nicht mehr synchronisieren. Die lokale Kopie bleibt erhalten."
                    )
                    ChoiceRow(
                        "Ich möchte diese Online-Ablage dauerhaft löschen",
                        deleteAck,
                        { deleteAck = it }
                    )
                }
            }
        }
    )
}
