/*
 * Draws the lazy-list row at a given index as a full-width clickable card for one medication and
 * its forecast. A click goes to SelectMedicationAction along with the shared selection state, and
 * MedicationCardContent supplies the card body.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class DashboardMedicationItem(
    private val items: List<Pair<Medication, Forecast>>,
    private val selectedState: MutableState<Long?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val (medication, forecast) = items[index]
        // Remembered per selectedState and medication, so recompositions reuse the same handler.
        val onClick = remember(selectedState, medication) {
            SelectMedicationAction(medication, selectedState)
        }

        Card(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
        ) {
            MedicationCardContent(medication = medication, forecast = forecast)(this)
        }
    }
}
