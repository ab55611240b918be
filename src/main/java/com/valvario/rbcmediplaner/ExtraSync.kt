/*
 * Keeps a shared medication stock file in step with a remote target or a document-provider URI.
 * Each SharedStock records the address it came from and a revision. For Nextcloud the revision is
 * the server tag; otherwise it is sharedRevision of the contents. Writes other than creation first
 * check that the stored address and revision still match the remote before overwriting it, and
 * every successful call returns a new SharedStock with the written or loaded items.
 */
package com.valvario.rbcmediplaner

import android.content.ContentResolver
import android.net.Uri

fun syncExtraNetwork(
    current: SharedStock,
    action: SharedAction,
    target: RemoteTarget,
    initial: List<Medication>,
): SharedStock {
    if (target.kind == RemoteKind.FTP && !target.address.startsWith("ftps://", ignoreCase = true)) {
        throw TransferError("Verwende für die gemeinsame Datei eine ftps://-Adresse mit explizitem TLS.")
    }
    // The trimmed address identifies the file. Non-create actions must match a previously stored
    // address, so a revision is never applied to another file.
    val identity = target.address.trim()
    if (action != SharedAction.CREATE && current.address != null && current.address != identity) {
        throw TransferError("Verwende die Adresse der bereits gewählten Bestandsdatei.")
    }

    if (action == SharedAction.LOAD) {
        val (contents, tag) = target.request()
        if (contents == null) {
            throw TransferError("Die gemeinsame Datei konnte nicht gelesen werden.")
        }
        // The Nextcloud tag may be null here; the other targets derive the revision from the
        // contents.
        val revision = if (target.kind == RemoteKind.NEXTCLOUD) tag else sharedRevision(contents)
        return SharedStock(decodeBackup(contents), identity, revision)
    }

    // CREATE seeds the file with the initial list unless there are unsaved local changes.
    val localItems = if (action == SharedAction.CREATE && !current.dirty) initial else current.items
    val payload = encodeBackup(localItems)
    if (action == SharedAction.CREATE) {
        if (target.kind != RemoteKind.NEXTCLOUD) {
            throw TransferError("Lege die erste FTPS-Datei über Netzwerkexport an.")
        }
        val tag = target.request(payload, create = true).second
        return SharedStock(localItems, identity, tag ?: currentDavTag(target, payload))
    }

    // Every write path needs a revision from an earlier load or create of this same address.
    val expected = current.revision ?: throw TransferError("Lade zuerst die aktuelle Serverdatei.")
    if (current.address != identity) throw TransferError("Lade zuerst den Stand dieser Datei.")
    if (target.kind == RemoteKind.NEXTCLOUD) {
        // Example: "\"abc\"" passes, while "W/\"abc\"" fails because its first character is W.
        if (!strongDavTag(expected)) {
            throw TransferError("Nextcloud hat keine starke Versionskennung geliefert.")
        }
        // When the write returns no tag, currentDavTag reads the file back to obtain one.
        val tag = target.request(payload, expected = expected).second
        return SharedStock(localItems, identity, tag ?: currentDavTag(target, payload))
    }

    // For FTPS the check reads the file and compares its derived revision, and the new revision is
    // computed locally from the payload.
    val remote = target.transfer() ?: throw TransferError("Die FTPS-Datei konnte nicht gelesen werden.")
    if (sharedRevision(remote) != expected) {
        throw TransferError("Die FTPS-Datei hat sich geändert. Lade zuerst den aktuellen Stand.")
    }
    target.transfer(payload)
    return SharedStock(localItems, identity, sharedRevision(payload))
}

// Starkes ETag: in Anführungszeichen, ohne W/-Präfix und ohne Steuer- oder Anführungszeichen im Inneren.
fun strongDavTag(tag: String): Boolean =
    tag.length >= 2 && tag.first() == '"' && tag.last() == '"' &&
        tag.substring(1, tag.lastIndex).all { it.code >= 0x21 && it.code != 0x7f && it != '"' }

/**
 * If the file read back differs from the payload just written, another writer changed it in
 * between. The returned tag can still be null.
 */
private fun currentDavTag(target: RemoteTarget, expectedContents: String): String? {
    val (contents, tag) = target.request()
    if (contents != expectedContents) {
        throw TransferError("Die Datei auf Nextcloud wurde während des Abgleichs geändert.")
    }
    return tag
}

/**
 * A null stream from the resolver becomes a TransferError.
 */
private fun readProviderDocument(resolver: ContentResolver, uri: Uri): String =
    resolver.openInputStream(uri)?.use { it.readBackupText() }
        ?: throw TransferError("Der Dateianbieter konnte die Datei nicht öffnen.")

fun syncProviderDocument(
    resolver: ContentResolver,
    current: SharedStock,
    uri: Uri,
    write: Boolean,
    create: Boolean,
    initial: List<Medication>,
): SharedStock {
    if (!write) {
        val contents = readProviderDocument(resolver, uri)
        return SharedStock(decodeBackup(contents), uri.toString(), sharedRevision(contents))
    }
    val localItems = if (create && !current.dirty) initial else current.items
    // Non-create writes re-read the document and compare address and revision; create overwrites
    // without a check.
    if (!create) {
        if (current.address != uri.toString() ||
            current.revision != sharedRevision(readProviderDocument(resolver, uri))
        ) {
            throw TransferError("Die Datei wurde geändert. Lade zuerst den aktuellen Inhalt.")
        }
    }
    val payload = encodeBackup(localItems)
    // The "rwt" mode truncates the file, so a shorter payload leaves no old bytes behind.
    resolver.openOutputStream(uri, "rwt")?.use { it.write(payload.toByteArray()) }
        ?: throw TransferError("Der Dateianbieter erlaubt kein Schreiben.")
    return SharedStock(localItems, uri.toString(), sharedRevision(payload))
}
