package com.valvario.rbcmediplaner

import android.content.Context

import androidx.compose.runtime.MutableState

/** Referenz auf das Öffnen einer Seite im Dashboard. */
class DashboardOpenSiteRef(
    private val context: Context,
    private val notice: MutableState<String>,
) : (String) -> Unit {

    /**
     * Forwards each site string unchanged; context and notice stay fixed per instance.
     */
    override fun invoke(site: String) {
        dashboardOpenSite(context, notice, site)
    }
}
