/*
 * Builds the Compose dialogs for keeping care contacts and for asking a contact to supply the
 * medications of one collective date, plus helpers that feed them. careOptions merges stored
 * contacts with those still attached to medications, and CareContactsDialog edits that list
 * through save and delete callbacks that report success. PrescriptionDialog uses CarePicker to
 * choose a recipient, narrows the group's items with forContact and ticks a starting set with
 * preselected. It then hands one PrescriptionRequest to the print, email or ordered callback, and
 * emailIntent and html turn such a request into a mail draft or a printable page.
 */
package com.valvario.rbcmediplaner

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Patterns
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import java.util.UUID

/**
 * Keeps every local contact and adds a medication's contact only when nothing already in the
 * merged list matches it, so two medications sharing a contact add it once. The result is sorted
 * by name ignoring case, e.g. "apotheke" before "Praxis".
 */
fun careOptions(local: List<CareContact>, medications: List<Medication>): List<CareContact> {
    val merged = local.toMutableList()
    medications.mapNotNull { it.care }.forEach { legacy -> if (merged.none { it.matches(legacy) }) merged += legacy }
    return merged.sortedBy { it.name.lowercase() }
}

/**
 * Shows the contact list while editing is null and a form for one contact otherwise, and the
 * confirm button exists only in form mode. save and delete return whether they succeeded, and only
 * success sends the form back to the list.
 */
@Composable fun CareContactsDialog(contacts: List<CareContact>, dismiss: () -> Unit, save: (CareContact) -> Boolean, delete: (CareContact) -> Boolean, doctorsOnly: Boolean = false) {
    val roles = listOf("Arztpraxis", "Diabeteszentrum", "Ärztin / Arzt", "Apotheke", "Shop", "Andere")
    var editing by remember { mutableStateOf<CareContact?>(null) }
    var name by remember { mutableStateOf("") }; var role by remember { mutableStateOf(roles.first()) }; var mail by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }; var clinician by remember { mutableStateOf("") }; var address by remember { mutableStateOf("") }
    var fax by remember { mutableStateOf("") }; var website by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }; var menu by remember { mutableStateOf(false) }; var confirmDelete by remember { mutableStateOf(false) }
    // Copies every field of item into the form state and clears any earlier error, so opening
    // another contact never shows stale input or an old message.
    fun begin(item: CareContact) { editing = item; name = item.name; role = item.role; mail = item.email; phone = item.phone; clinician = item.clinician; address = item.address; fax = item.fax; website = item.website; error = null }
    AlertDialog(onDismissRequest = dismiss, confirmButton = { editing?.let { item -> TextButton({
            val uri = Uri.parse(website.trim())
            // Checks run in order and stop at the first failure, so save is called only when name,
            // e-mail, website and lengths all pass; a true result from save leaves error null.
            error = when {
                name.isBlank() -> "Gib einen Namen für den Kontakt ein."
                mail.isNotBlank() && !Patterns.EMAIL_ADDRESS.matcher(mail.trim()).matches() -> "Prüfe die E-Mail-Adresse."
                website.isNotBlank() && !(uri.scheme in listOf("https", "http") && !uri.host.isNullOrBlank() && website.trim().none(Char::isWhitespace)) -> "Gib eine vollständige Website-Adresse an, z. B. https://beispiel.de."
                listOf(name, mail, phone, clinician, address, fax, website).any { it.length > 500 } -> "Bitte kürze die Angaben."
                save(item.copy(name = name.trim(), role = role, email = mail.trim(), phone = phone.trim(), clinician = clinician.trim(), address = address.trim(), fax = fax.trim(), website = website.trim())) -> null
                else -> "Der Kontakt konnte nicht gespeichert werden."
            }
            // Only a clean save returns to the list; on any error the form stays open and shows
            // the message.
            if (error == null) editing = null
        }) { Text("Speichern") } } }, dismissButton = { TextButton({ if (editing == null) dismiss() else editing = null }) { Text("Zurück") } },
        title = { Text(if (editing == null) if (doctorsOnly) "Ärzte und behandelnde Stellen" else "Ärzte, Shops und Bezugsquellen" else "Kontakt bearbeiten") },
        text = { Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            if (editing == null) {
                // In doctorsOnly mode the list hides contacts for which isDoctor is false, but new
                // contacts can still be added from here.
                val visible = if (doctorsOnly) contacts.filter(CareContact::isDoctor) else contacts
                if (visible.isEmpty()) Body("Noch keine Kontakte erfasst.")
                visible.forEach { item -> OutlinedButton({ begin(item) }, Modifier.fillMaxWidth()) { Text(item.label) } }
                // A new contact gets a random id and starts with an empty name, so it cannot be
                // saved until a name is entered.
                TextButton({ begin(CareContact(UUID.randomUUID().toString(), "", roles.first(), "", "")) }) { Text("Arzt/Kontakt hinzufügen") }
            } else {
                Field(name, { name = it }, "Name *"); Box { OutlinedButton({ menu = true }) { Text(role) }; DropdownMenu(menu, { menu = false }) { roles.forEach { item -> DropdownMenuItem(text = { Text(item) }, onClick = { role = item; menu = false }) } } }
                Body("Nur der Name ist erforderlich. Ergänze bei Bedarf Kontakt und Anschrift.")
                // The first three roles are the medical ones and switch this label to the treating
                // doctor.
                Field(clinician, { clinician = it }, if (role in roles.take(3)) "Behandelnde Ärztin / behandelnder Arzt" else "Ansprechperson"); Field(address, { address = it }, "Anschrift", lines = true)
                Field(mail, { mail = it }, "E-Mail", KeyboardType.Email); Field(phone, { phone = it }, "Telefon", KeyboardType.Phone); Field(fax, { fax = it }, "Fax", KeyboardType.Phone); Field(website, { website = it }, "Website oder Shop-Link (https://)", KeyboardType.Uri)
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                // Delete is offered only when the edited id is already among contacts, so a new
                // contact that has not been saved has no delete button.
                if (contacts.any { it.id == editing?.id }) TextButton({ confirmDelete = true }) { Text("Kontakt löschen", color = MaterialTheme.colorScheme.error) }
            }
        } })
    // The confirmation always closes. On success the form returns to the list, and on failure the
    // error appears in the still-open form.
    if (confirmDelete) AlertDialog(onDismissRequest = { confirmDelete = false }, confirmButton = { TextButton({ if (editing?.let(delete) == true) editing = null else error = "Der Kontakt konnte nicht gelöscht werden."; confirmDelete = false }) { Text("Löschen", color = MaterialTheme.colorScheme.error) } }, dismissButton = { TextButton({ confirmDelete = false }) { Text("Abbrechen") } }, title = { Text("Kontakt löschen?") }, text = { Body(editing?.name.orEmpty()) })
}

/**
 * The first menu entry selects null under the unassigned text, and the button shows the selected
 * contact's label or that text.
 */
@Composable fun CarePicker(contacts: List<CareContact>, selected: CareContact?, unassigned: String, onSelect: (CareContact?) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Box { OutlinedButton({ expanded = true }, Modifier.fillMaxWidth()) { Text(selected?.label ?: unassigned) }
        DropdownMenu(expanded, { expanded = false }) { DropdownMenuItem(text = { Text(unassigned) }, onClick = { expanded = false; onSelect(null) }); contacts.forEach { item -> DropdownMenuItem(text = { Text(item.label) }, onClick = { expanded = false; onSelect(item) }) } } }
}

val orderTypes = listOf("Kein Rezept", "E-Rezept", "E-Privatrezept", "Papierrezept")
/**
 * Checks each trimmed note line and returns the first that equals one of the prescription types
 * ignoring case, otherwise "Kein Rezept". Example: a note "2x täglich\n  e-rezept " yields
 * "E-Rezept", while a line "E-Rezept folgt" does not match.
 */
fun Medication.orderType() = note.lineSequence().map(String::trim).mapNotNull { line -> orderTypes.drop(1).firstOrNull { it.equals(line, true) } }.firstOrNull() ?: orderTypes.first()
fun Medication.isPrescription() = orderType() != orderTypes.first()

/**
 * With no contact every item is kept; with a contact, items without an assigned contact stay in
 * along with those whose contact matches.
 */
fun OrderGroup.forContact(contact: CareContact?) = items.filter { contact == null || it.care == null || it.care.matches(contact) }
/**
 * With a contact, ticks only the items assigned to it and leaves unassigned ones unticked. With no
 * contact, ticks prescriptions, or every item when the group has no prescription.
 */
private fun OrderGroup.preselected(contact: CareContact?) = forContact(contact).filter {
    if (contact != null) it.care?.matches(contact) == true else it.isPrescription() || items.none(Medication::isPrescription)
}.map(Medication::id).toSet()
/**
 * The address keeps its @ unescaped while subject and body are fully percent-encoded; with no
 * contact or no e-mail the recipient part stays empty.
 */
fun PrescriptionRequest.emailIntent() = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${Uri.encode(contact?.email ?: "", "@")}?subject=${Uri.encode(subject)}&body=${Uri.encode(body)}"))
/**
 * Subject and body are HTML-escaped before line breaks become <br>, so the inserted tags survive
 * while the text itself cannot add markup.
 */
fun PrescriptionRequest.html(): String {
    val subjectText = TextUtils.htmlEncode(subject)
    val bodyText = TextUtils.htmlEncode(body)
    return """<!doctype html><html lang="de"><head><meta charset="utf-8"><style>
    body{font:15pt sans-serif;color:#172432;margin:2cm}h1{font-size:24pt}li{margin:.35em 0}
    </style></head><body><h1>$subjectText</h1>
    <p>${bodyText.replace("\n", "<br>")}</p></body></html>"""
}

@Composable fun PrescriptionDialog(group: OrderGroup, contacts: List<CareContact>, patient: Patient, dismiss: () -> Unit, print: (PrescriptionRequest) -> Unit, email: (PrescriptionRequest) -> Unit, ordered: (PrescriptionRequest) -> Unit) {
    // selected is keyed to group.day, so a different day resets the ticks to the no-contact
    // preselection.
    var contact by remember { mutableStateOf<CareContact?>(null) }; var selected by remember(group.day) { mutableStateOf(group.preselected(null)) }
    // Ticked ids of items hidden by the current contact stay in selected but are left out of
    // chosen.
    val medications = group.forContact(contact); val chosen = medications.filter { it.id in selected }
    // Starts with the basic patient fields that hold a value.
    var info by remember { mutableStateOf(PatientField.entries.filter { it.basic && patient[it].isNotBlank() }.toSet()) }
    // Rebuilt on every recomposition, so each button passes the current contact, items and patient
    // fields.
    val request = PrescriptionRequest(group.day, chosen, contact, patient, info)
    // Mail, print and the ordered button are disabled while nothing is chosen.
    AlertDialog(onDismissRequest = dismiss, confirmButton = { TextButton({ email(request) }, enabled = chosen.isNotEmpty()) { Text("Im Mailprogramm öffnen") } }, dismissButton = { Row(verticalAlignment = Alignment.Top) {
        TextButton(dismiss) { Text("Abbrechen") }; TextButton({ print(request) }, enabled = chosen.isNotEmpty()) { Text("Drucken") } } }, title = { Text("Bestellung anfragen") },
        text = { Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Body("Sammeltermin am ${group.day.label}")
            // Changing the recipient discards manual ticks and preselects for the new contact.
            val choose = { item: CareContact? -> contact = item; selected = group.preselected(item) }
            CarePicker(contacts, contact, "Empfänger oder Bezugsquelle auswählen", choose)
            if (medications.isEmpty()) Body("Für diese Stelle gibt es in diesem Sammeltermin keine zugeordneten Artikel.")
            medications.forEach { med -> Row(verticalAlignment = Alignment.CenterVertically) { val set = remember(selected, med) { { v: Boolean -> selected = if (v) selected + med.id else selected - med.id } }
                Checkbox(med.id in selected, set); Body(med.displayName) } }
            HorizontalDivider(); Body("Diese Patientendaten werden in E-Mail und Ausdruck übernommen:")
            if (PatientField.entries.all { patient[it].isBlank() }) Body("Es sind keine Patientendaten hinterlegt. Du kannst sie in den Profileinstellungen ergänzen.")
            // Only fields with a value get a row and can be toggled in or out of the request.
            PatientField.entries.filter { patient[it].isNotBlank() }.forEach { field -> ChoiceRow(field.label, field in info, remember(field.ordinal) { { set: Boolean -> info = if (set) info + field else info - field } }) }
            // Shown only when the patient wants postal delivery and a chosen item is a paper
            // prescription.
            if (patient.postal && chosen.any { it.orderType() == "Papierrezept" }) Body("Die Anfrage enthält deinen Postwunsch für Papierrezepte.")
            // True only for a chosen contact whose e-mail is null or blank.
            if (contact?.email.isNullOrBlank() != false && contact != null) Body("Für diese Bezugsquelle ist keine E-Mail-Adresse hinterlegt. Der Entwurf öffnet sich ohne Empfänger.")
            TextButton({ ordered(request) }, enabled = chosen.isNotEmpty()) { Text("Als bestellt erfassen") } } })
}
