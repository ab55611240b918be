/*
 * Defines the home-screen status filters, each with a title, an emoji and a background colour, and
 * decides whether a medication belongs under each one. LOW, DUE and PLANNED test the computed
 * Status, while COUNT and ORDERED look only at the item's own fields, so one medication can match
 * several filters at once.
 */
package com.valvario.rbcmediplaner

import androidx.compose.ui.graphics.Color

/** Statusfilter fuer den Homescreen (Uebersicht). */
enum class HomeFilter(val title: String, val icon: String, val color: Color) {
    LOW("Knapp oder leer", "🧯", Color(0xFFFFDFDF)),
    DUE("Jetzt bestellen", "🛒", Color(0xFFFFECB5)),
    PLANNED("Geplant", "📅", Color(0xFFD6F2DE)),
    COUNT("Bestand zählen", "📋", Color(0xFFE7EDF5)),
    ORDERED("Bereits bestellt", "📦", Color(0xFFD7EAF8));

    fun matches(item: Medication, status: Status): Boolean = when (this) {
        LOW -> setOf(Status.RESERVE, Status.EMPTY).contains(status)
        DUE -> status == Status.DUE
        PLANNED -> status == Status.PLANNED
        COUNT -> item.stock == null
        ORDERED -> item.ordered != null
    }
}
