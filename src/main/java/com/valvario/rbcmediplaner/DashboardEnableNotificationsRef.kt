/*
 * Zero-argument callback that forwards its captured context, medication store and permission
 * launcher to dashboardEnableNotifications each time it runs.
 */
package com.valvario.rbcmediplaner

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher

/** Referenz auf das Aktivieren der Benachrichtigungen im Dashboard. */
class DashboardEnableNotificationsRef(
    private val context: Context,
    private val store: MedicationStore,
    private val notificationPermission: ManagedActivityResultLauncher<String, Boolean>,
) : () -> Unit {

    /**
     * Usable anywhere a () -> Unit is expected.
     */
    override fun invoke() {
        dashboardEnableNotifications(context, store, notificationPermission)
    }
}
