/*
 * Click handler that stores its order group in the shared calendar group state when invoked.
 */
package com.valvario.rbcmediplaner

class CalendarGroupSelectAction(
    private val group: com.valvario.rbcmediplaner.OrderGroup,
    private val calendarGroup: androidx.compose.runtime.MutableState<com.valvario.rbcmediplaner.OrderGroup?>,
) : () -> Unit {
    override fun invoke() {
        calendarGroup.value = group
    }
}
