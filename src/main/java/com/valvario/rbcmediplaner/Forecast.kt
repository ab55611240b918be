package com.valvario.rbcmediplaner

import java.time.LocalDate

/** Ergebnis der Vorhersage fuer ein Medikament. */
data class Forecast(
    val status: Status,
    val stock: Double?,
    val shortfall: LocalDate? = null,   // erstes Datum, ab dem Bestand nicht reicht
    val orderDay: LocalDate? = null     // empfohlener Bestelltag
)
