package com.valvario.rbcmediplaner

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Action that forwards all captured dashboard state to dashboardSyncNow
internal fun syncNowAction(
    sharedStock: SharedStock,
    commonMode: Boolean,
    context: Context,
    busy: MutableState<Boolean>,
    place: MutableState<StockPlace>,
    onlineStock: MutableState<SharedStock?>,
    cloudVault: NetworkVault,
    onlineAction: MutableState<OnlineAction>,
    confirmSharedReload: MutableState<Boolean>,
    localStock: MutableState<List<Medication>>,
    notice: MutableState<String>,
    cloudCache: NetworkVault,
    store: MedicationStore,
    additionalCache: NetworkVault,
    hasOnlineAccess: MutableState<Boolean>,
    scope: CoroutineScope,
    chooseStockDocument: ManagedActivityResultLauncher<Array<String>, Uri?>,
    pickerPlace: MutableState<StockPlace>,
    history: BackupHistory,
    smbStock: MutableState<SharedStock?>,
    extraStocks: MutableState<Map<StockPlace, SharedStock>>,
    vault: NetworkVault,
    savedConnection: MutableState<Boolean>,
    sharedAction: MutableState<SharedAction>
): () -> Unit = {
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
        sharedAction
    )
}
