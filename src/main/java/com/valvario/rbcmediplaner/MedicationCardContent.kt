/*
 * Draws the body of one medication card as a column-scoped composable, with the name, the strength
 * if it has one, a status line, an earlier order date, the stock and the order day stacked in a
 * padded column. All values are read from the medication and its forecast, and the card itself
 * changes no state.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

class MedicationCardContent(
    private val medication: Medication,
    private val forecast: Forecast,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        androidx.compose.foundation.layout.Column(
            modifier = androidx.compose.ui.Modifier.padding(14.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.Start,
        ) {
            androidx.compose.material3.Text(
                text = medication.name,
                style = MaterialTheme.typography.titleLarge
            )
            if (medication.strength.isNotBlank()) {
                Body(text = medication.strength)
            }
            StatusLine(status = forecast.status)
            medication.ordered?.let {
                // The already-ordered line is left out while the forecast status is PENDING, even
                // when an order date is set.
                if (forecast.status != Status.PENDING) {
                    Body("Bereits bestellt am ${it.label}")
                }
            }
            // A null stock shows "offen" in place of the count, so the line reads "Vorrat: offen"
            // followed by the unit.
            Body("Vorrat: ${forecast.stock?.countLabel() ?: "offen"} ${medication.unit}")
            // This line only appears when the forecast has an order day.
            forecast.orderDay?.let { Body("Bestellen ab ${it.label}") }
        }
    }
}
