/*
 * Click handler that selects a medication by storing its id in shared state.
 */
package com.valvario.rbcmediplaner

import androidx.compose.runtime.MutableState

class SelectMedicationAction(
    private val medication: Medication,
    private val selected: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        selected.value = medication.id
    }
}
