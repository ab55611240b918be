/*
 * Suspends the calling coroutine while the dashboard list animates to index 3.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollDashboardToItemThree(dashboardList: LazyListState) {
    dashboardList.animateScrollToItem(3)
}
