/*
 * Lists patient form fields with German labels, and basic is true only for salutation, first name,
 * last name and birth date.
 */
package com.valvario.rbcmediplaner

enum class PatientField(val label: String, val basic: Boolean = false) {
    SALUTATION("Anrede", true),
    FIRST("Vorname", true),
    LAST("Nachname", true),
    BIRTH("Geburtsdatum", true),
    INSURER("Krankenkasse (optional)"),
    INSURANCE("Versicherungsnummer (optional)"),
    ADDRESS("Anschrift"),
    PHONE("Telefon"),
    EMAIL("E-Mail"),
}
