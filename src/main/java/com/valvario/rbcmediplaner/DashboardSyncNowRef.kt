/*
 * Zero-argument callback that captures the dashboard's synchronisation dependencies at
 * construction and, on each call, passes all 24 of them unchanged to dashboardSyncNow. Because it
 * implements () -> Unit it can stand wherever a plain function value is expected. The MutableState
 * fields hold the very state objects the creator passed in, so anything dashboardSyncNow writes to
 * them is visible to the code that owns them.
 */
package com.valvario.rbcmediplaner

import android.content.Context
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

/** Referenz auf die sofortige Synchronisierung im Dashboard. */
internal class DashboardSyncNowRef(
    private val sharedStock: SharedStock,
    private val commonMode: Boolean,
    private val context: Context,
    private val busy: MutableState<Boolean>,
    private val place: MutableState<StockPlace>,
    private val onlineStock: MutableState<SharedStock?>,
    private val cloudVault: NetworkVault,
    private val onlineAction: MutableState<OnlineAction>,
    private val confirmSharedReload: MutableState<Boolean>,
    private val localStock: MutableState<List<Medication>>,
    private val notice: MutableState<String>,
    private val cloudCache: NetworkVault,
    private val store: MedicationStore,
    private val additionalCache: NetworkVault,
    private val hasOnlineAccess: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val chooseStockDocument: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val pickerPlace: MutableState<StockPlace>,
    private val history: BackupHistory,
    private val smbStock: MutableState<SharedStock?>,
    private val extraStocks: MutableState<Map<StockPlace, SharedStock>>,
    private val vault: NetworkVault,
    private val savedConnection: MutableState<Boolean>,
    private val sharedAction: MutableState<SharedAction>,
) : () -> Unit {

    /**
     * The sharedStock reference and commonMode flag are fixed at construction, so a different
     * value needs a new instance.
     */
    override fun invoke() {
        // Arguments are positional and must follow dashboardSyncNow's parameter order; four
        // NetworkVault and four MutableState<Boolean> arguments share types, so swapping two of
        // them would still compile.
        dashboardSyncNow(
            sharedStock,
            commonMode,
            context,
            busy,
            place,
            onlineStock,
            cloudVault,
            onlineAction,
            confirmSharedReload,
            localStock,
            notice,
            cloudCache,
            store,
            additionalCache,
            hasOnlineAccess,
            scope,
            chooseStockDocument,
            pickerPlace,
            history,
            smbStock,
            extraStocks,
            vault,
            savedConnection,
            sharedAction,
        )
    }
}
