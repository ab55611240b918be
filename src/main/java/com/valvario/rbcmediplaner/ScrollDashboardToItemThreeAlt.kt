/*
 * Suspends the caller until the dashboard list's animated scroll reaches item index 3.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollDashboardToItemThreeAlt(dashboardList: LazyListState) {
    dashboardList.animateScrollToItem(3)
}
