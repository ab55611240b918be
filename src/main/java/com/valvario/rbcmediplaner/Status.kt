/*
 * Planning states, each carrying the German label shown to the user.
 */
package com.valvario.rbcmediplaner

enum class Status(val label: String) {
    EMPTY("Bestand reicht nicht"), RESERVE("Mindestreserve erreicht"),
    DUE("Jetzt bestellen"), PENDING("Lieferung offen"), UNKNOWN("Bestand zählen"),
    PLANNED("Bestelltermin geplant"), NO_USE("Kein Tagesverbrauch"), ARCHIVED("Archiviert")
}
