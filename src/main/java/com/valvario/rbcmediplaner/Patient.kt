/*
 * Holds patient details as a field-to-text map plus a postal flag, stored in JSON under
 * PatientField names.
 */
package com.valvario.rbcmediplaner

import android.util.Patterns
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import org.json.JSONObject

data class Patient(
    val fields: Map<PatientField, String> = emptyMap(),
    val postal: Boolean = false,
) {
    /**
     * A field not in the map reads as an empty string.
     */
    operator fun get(field: PatientField) = fields[field].orEmpty()

    fun toJson(): JSONObject {
        val result = JSONObject().put("postal", postal)
        for ((field, value) in fields) result.put(field.name, value)
        return result
    }

    companion object {
        /**
         * Every field gets an entry, with absent keys as empty strings and absent postal as false.
         */
        fun fromJson(json: JSONObject) = Patient(
            PatientField.entries.associateWith { json.optString(it.name) },
            json.optBoolean("postal"),
        )
    }
}

/**
 * STRICT rejects impossible dates such as 31.02.2024 instead of adjusting them. It needs "uuuu"
 * rather than "yyyy", because "yyyy" is year-of-era and fails to resolve without an era.
 */
private val formDate: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.uuuu").withResolverStyle(ResolverStyle.STRICT)

/**
 * Returns null for unparsable text or a year outside 1900..2200; e.g. " 05.03.1990 " gives
 * 1990-03-05.
 */
fun enteredDate(text: String): LocalDate? = runCatching {
    LocalDate.parse(text.trim(), formDate)
}.getOrNull()?.takeIf { it.year in 1900..2200 }

@Composable
fun PatientDialog(
    patient: Patient,
    today: LocalDate,
    dismiss: () -> Unit,
    save: (Patient) -> Boolean,
) {
    // remember has no key, so these values come from patient on first composition only and later
    // patient arguments are ignored.
    var fields by remember { mutableStateOf(patient.fields) }
    var postal by remember { mutableStateOf(patient.postal) }
    var error by remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = dismiss,
        title = { Text("Rezept & Patientendaten") },
        text = {
            Column(
                Modifier
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                Body("Alle Felder können leer bleiben. Vor E-Mail und Druck wählst du, welche Angaben übernommen werden.")
                PatientField.entries.forEach { field ->
                    val text = fields[field].orEmpty()
                    Field(
                        text,
                        { fields = fields + (field to it); error = null },
                        field.label.takeIf { field != PatientField.BIRTH } ?: "Geburtsdatum · TT.MM.JJJJ",
                        when (field) {
                            PatientField.PHONE -> KeyboardType.Phone
                            PatientField.EMAIL -> KeyboardType.Email
                            else -> KeyboardType.Text
                        },
                        field == PatientField.ADDRESS,
                    )
                }
                ChoiceRow(
                    "Bei Papierrezepten um Zusendung per Post bitten",
                    postal,
                ) { postal = it }
                if (postal) Body("Für die Zusendung kann die Anschrift vor der Ausgabe ausgewählt werden.")
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            TextButton({
                // Checks run on trimmed text, and the trimmed text is what gets saved.
                val clean = fields.mapValues { it.value.trim() }
                val birthday = clean[PatientField.BIRTH].orEmpty()
                val email = clean[PatientField.EMAIL].orEmpty()
                // "!= true" also rejects a null parse, so the birthday must be valid and not after
                // today. Blank fields skip all checks. Only the first failing check is shown, and
                // save runs only when every check passes.
                error = if (birthday.isNotBlank() && enteredDate(birthday)?.let { it <= today } != true) {
                    "Gib ein gültiges Geburtsdatum im Format TT.MM.JJJJ ein."
                } else if (email.isNotBlank() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    "Prüfe die E-Mail-Adresse, z. B. name@beispiel.de."
                } else if (clean.values.any { it.length > 300 }) {
                    "Bitte kürze die Angaben auf höchstens 300 Zeichen pro Feld."
                } else if (save(Patient(clean, postal))) {
                    // A successful save clears the message; a failed one keeps the entered data
                    // open.
                    null
                } else {
                    "Die Patientendaten konnten nicht gespeichert werden. Deine Eingaben bleiben geöffnet."
                }
            }) { Text("Speichern") }
        },
        dismissButton = { TextButton(dismiss) { Text("Abbrechen") } },
    )
}

@Composable
fun ChoiceRow(label: String, checked: Boolean, change: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked, change)
        Body(label)
    }
}
