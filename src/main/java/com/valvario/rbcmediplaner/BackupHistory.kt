/*
 * Stores JSON backup files in the app's no-backup storage, in a folder chosen by the shared flag
 * and profile id. create writes each file atomically, list returns matching files newest first,
 * and trim prunes the oldest.
 */
package com.valvario.rbcmediplaner

import android.content.Context
import android.util.AtomicFile
import java.io.File
import java.util.UUID

internal class BackupHistory(context: Context, shared: Boolean = false, profileId: String = DEFAULT_PROFILE) {
    private val directory = File(context.noBackupFilesDir, profileFile(if (shared) "shared-import-backups" else "import-backups", profileId))
    // Newest first: file names start with the creation timestamp.
    fun list(): List<File> = directory.listFiles { file ->
        file.isFile && file.name.startsWith("vor-import-") && file.extension == "json"
    }?.sortedByDescending { it.name }.orEmpty()
    fun create(contents: String) {
        if (!directory.isDirectory && !directory.mkdirs()) error("Der Sicherungsordner ist nicht verfügbar.")
        // The millisecond timestamp sets the name order list relies on, and the random UUID keeps
        // same-millisecond backups apart.
        val file = AtomicFile(File(directory, "vor-import-${System.currentTimeMillis()}-${UUID.randomUUID()}.json"))
        val stream = file.startWrite()
        try { stream.write(contents.toByteArray(Charsets.UTF_8)); file.finishWrite(stream) }
        catch (error: Exception) { file.failWrite(stream); throw error }
    }
    /**
     * With keep 3 and five files, the two oldest are deleted; a negative keep makes drop throw.
     */
    fun trim(keep: Int) { list().drop(keep).forEach { it.delete() } }
}
