package com.valvario.rbcmediplaner

import java.io.InputStream

private const val MAX_BACKUP_BYTES = 2 * 1024 * 1024
private const val TIMEOUT = 15_000
internal val retentionOptions = listOf(3, 5, 10, 20)

/**
 * Throws TransferError for input over 2 MB and leaves the stream open.
 */
internal fun InputStream.readBackupText(): String {
    // Read one byte past the limit to detect oversized input.
    val bytes = readNBytes(MAX_BACKUP_BYTES + 1)
    if (bytes.size > MAX_BACKUP_BYTES) throw TransferError("Die Datensicherung ist größer als 2 MB.")
    // Strip a leading byte order mark.
    return String(bytes, Charsets.UTF_8).removePrefix("\uFEFF")
}
