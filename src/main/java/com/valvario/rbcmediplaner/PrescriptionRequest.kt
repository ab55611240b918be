/*
 * Composes the subject and German email body for a request to a care contact. Entries are split by
 * isPrescription into a prescription list and an order list, and either or both appear; the
 * signature prints only patient fields that are in included and non-blank.
 */
package com.valvario.rbcmediplaner

import java.time.LocalDate

data class PrescriptionRequest(
    val date: LocalDate,
    val entries: List<Medication>,
    val contact: CareContact?,
    val patient: Patient = Patient(),
    val included: Set<PatientField> = emptySet()
) {
    val subject: String get() {
        // One prescription entry labels the whole request a prescription request, even if the rest
        // are orders.
        val kind = if (entries.any { it.isPrescription() }) "Rezeptanfrage" else "Bestellanfrage"
        return "$kind · ${date.label}"
    }

    val body: String get() = buildString {
        // A blank clinician name gets the same plain greeting as a missing contact.
        val clinician = contact?.clinician?.takeIf { it.isNotBlank() }
        appendLine(if (clinician != null) "Guten Tag $clinician," else "Guten Tag,")
        appendLine()
        if (entries.any { it.isPrescription() }) {
            appendLine(
                "könnten Sie mir bitte für die folgenden Medikamente die angegebenen Rezepte ausstellen?"
            )
            entries.filter { it.isPrescription() }.forEach {
                appendLine("• ${it.displayName} (${it.orderType()})")
            }
            // paper prescriptions sent by post: point to the address below if it is included
            if (patient.postal) {
                if (entries.any { it.orderType() == "Papierrezept" }) {
                    appendLine()
                    // Points to the address below only when ADDRESS is included and non-blank, the
                    // same test the signature loop uses to print it.
                    appendLine(
                        if (PatientField.ADDRESS in included && patient[PatientField.ADDRESS].isNotBlank())
                            "Falls ein Papierrezept ausgestellt wird, senden Sie es mir bitte an die unten angegebene Anschrift."
                        else
                            "Falls ein Papierrezept ausgestellt wird, senden Sie es mir bitte per Post an die Ihnen vorliegende Anschrift."
                    )
                }
            }
        }
        if (entries.any { !it.isPrescription() }) {
            appendLine(
                "könnten Sie mir bitte die folgenden Artikel zur Bestellung vorbereiten?"
            )
            entries.filter { !it.isPrescription() }.forEach { appendLine("• ${it.displayName}") }
        }
        appendLine()
        appendLine("Vielen Dank für Ihre Unterstützung.")
        appendLine()
        appendLine("Mit dankbaren Grüßen")
        // salutation, first and last name on one line
        val head = listOf(
            PatientField.SALUTATION, PatientField.FIRST, PatientField.LAST
        ).filter { it in included }.map { patient[it] }.filter { it.isNotBlank() }
            .joinToString(" ")
        // Blank parts are dropped before joining, so "Frau", "", "Muster" gives "Frau Muster"; if
        // all are blank no line is written.
        if (head.isNotBlank()) appendLine(head)
        // Skips the first three entries by declaration order, so they must be the three name
        // fields joined above, or a field is printed twice or lost.
        PatientField.entries.drop(3).forEach { field ->
            if (field in included && patient[field].isNotBlank())
                appendLine("${field.label.removeSuffix(" (optional)")}: ${patient[field]}")
        }
    }
}
