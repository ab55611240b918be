/*
 * Click handler that stores its order group in the shared prescription group state when invoked.
 */
package com.valvario.rbcmediplaner

class PrescriptionGroupSelectAction(
    private val group: com.valvario.rbcmediplaner.OrderGroup,
    private val prescriptionGroup: androidx.compose.runtime.MutableState<com.valvario.rbcmediplaner.OrderGroup?>,
) : () -> Unit {
    override fun invoke() {
        prescriptionGroup.value = group
    }
}
