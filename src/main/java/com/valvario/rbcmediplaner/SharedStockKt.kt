@file:JvmName("SharedStockKt")

package com.valvario.rbcmediplaner

import java.security.MessageDigest
import java.util.Base64
import java.util.Locale

internal fun sharedRevision(contents: String): String {
    // Identical text always yields the same revision, so a loaded file matches the revision
    // computed when it was written.
    val digest = MessageDigest.getInstance("SHA-256").digest(contents.toByteArray(Charsets.UTF_8))
    return Base64.getEncoder().encodeToString(digest)
}

/**
 * The canonical stock identity: lower-cased host, port (445 if none is given)
 * and lower-cased path. The username is not part of it.
 */
internal fun sharedKey(address: String): String {
    val uri = smbUri(address)
    val port = if (uri.port == -1) 445 else uri.port
    return "${uri.host.lowercase(Locale.ROOT)}:$port${uri.path.lowercase(Locale.ROOT)}"
}

/**
 * Connect to, create or save a shared stock file.
 *
 * - LOAD reads the file at the target and returns it with its address and revision.
 * - CREATE uploads the given initial items, or the current items if they are dirty.
 * - SAVE sends the current items only to the same stock that was loaded, passing
 *   the loaded revision as the expected one.
 * - After every success the revision is taken from the bytes read or written.
 */
internal fun syncSharedStock(
    current: SharedStock,
    action: SharedAction,
    target: RemoteTarget,
    initialItems: List<Medication>,
): SharedStock {
    val uri = smbUri(target.address)
    val canonical = uri.toASCIIString()
    if (action == SharedAction.LOAD) {
        val loaded = target.transfer() ?: throw TransferError("Die gemeinsame Datei konnte nicht gelesen werden.")
        return SharedStock(decodeBackup(loaded), canonical, sharedRevision(loaded))
    }
    val items = when (action) {
        // Dirty items are uploaded instead of initialItems, so unsaved changes are kept.
        SharedAction.CREATE -> if (current.dirty) current.items else initialItems
        SharedAction.SAVE -> current.items
        SharedAction.LOAD -> error("Handled above")
    }
    if (action == SharedAction.SAVE) {
        // SAVE needs a revision from an earlier load or write and the same host, port and path; a
        // different username still matches.
        val canSave = current.address != null &&
            current.revision != null &&
            sharedKey(current.address) == sharedKey(canonical)
        if (!canSave) throw TransferError("Lade zuerst den aktuellen Stand genau dieser Freigabe.")
    }
    val wire = encodeBackup(items)
    // Only SAVE sends an expected revision; CREATE sends null.
    val expected = if (action == SharedAction.SAVE) current.revision else null
    publishSharedSmb(uri, target.user, target.password, expected, wire)
    return SharedStock(items, canonical, sharedRevision(wire))
}
