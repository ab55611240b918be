/*
 * Draws the lazy-list row at a given index as one order group inside a full-width card. Every
 * constructor value is passed unchanged to DashboardGroupContent, and its Content runs with that
 * object as receiver inside the card. Any use of the shared MutableState holders therefore happens
 * there, not in this class.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import java.time.LocalDate

class DashboardOrderGroupItem(
    private val items: List<OrderGroup>,
    private val today: LocalDate,
    private val commonMode: Boolean,
    private val scheduled: MutableState<List<Reminder>>,
    private val editingReminder: MutableState<Reminder?>,
    private val calendarGroup: MutableState<OrderGroup?>,
    private val prescriptionGroup: MutableState<OrderGroup?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val group = items[index]

        Card(modifier = Modifier.fillMaxWidth()) {
            // Not wrapped in remember, so each recomposition builds a new content object.
            with(DashboardGroupContent(
                group = group,
                today = today,
                commonMode = commonMode,
                scheduled = scheduled,
                editingReminder = editingReminder,
                calendarGroup = calendarGroup,
                prescriptionGroup = prescriptionGroup,
            )) { Content() }
        }
    }
}
