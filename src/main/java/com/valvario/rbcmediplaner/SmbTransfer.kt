/*
 * Checks SMB addresses, opens an authenticated, signed and encrypted SMB session, and reads or
 * writes backup text on a Windows share. Every transfer goes through withSmb, which splits the URI
 * into share and file path, connects, and hands a DiskShare to a callback. Writes go to a fresh
 * temporary file next to the target and are then renamed over it. publishSharedSmb also holds a
 * lock file while it compares the stored revision with the expected one, so that checking and
 * writing happen as one step.
 */
package com.valvario.rbcmediplaner

import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2CreateOptions
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.mssmb2.SMBApiException
import com.hierynomus.protocol.transport.TransportException
import com.hierynomus.security.bc.BCSecurityProvider
import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.SmbConfig
import com.hierynomus.smbj.auth.AuthenticationContext
import com.hierynomus.smbj.share.DiskShare
import java.net.URI
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

@Throws(TransferError::class)
fun smbUri(address: String): URI {
    val trimmed = address.trim()
    val normalized = if (trimmed.startsWith("\\\\")) "smb:" + trimmed.replace('\\', '/') else trimmed
    // An unparsable string yields null here and is then rejected by the check below, so no
    // URISyntaxException escapes.
    val uri = runCatching { URI(normalized.replace(" ", "%20")) }.getOrNull()
    // Segments come from the decoded path, so the first one is the share name; a missing path
    // gives an empty list.
    val segments = uri?.path?.removePrefix("/")?.split('/') ?: emptyList()
    // Encoded slashes or backslashes are refused because decoding would turn them into separators
    // and change the split into share and file.
    if (uri == null ||
        !uri.scheme.equals("smb", ignoreCase = true) ||
        uri.host.isNullOrBlank() ||
        uri.userInfo != null ||
        uri.rawQuery != null ||
        uri.fragment != null ||
        (uri.port != -1 && uri.port !in 1..65535) ||
        Regex("%(2f|5c)", RegexOption.IGNORE_CASE).containsMatchIn(uri.rawPath ?: "") ||
        segments.size < 2 ||
        !segments.all { segment ->
            segment.isNotBlank() && segment != "." && segment != ".." &&
                segment.none { Character.isISOControl(it) || it == '\\' || it == ':' }
        }
    ) {
        throw TransferError("Gib den Rechner, die Freigabe und die Datei an. Beispiel: ${RemoteKind.SMB.example}")
    }
    return uri
}

/**
 * With export null the file is read and its text returned; otherwise export is written and null
 * returned.
 */
@Throws(TransportException::class, TransferError::class)
fun transferSmb(uri: URI, user: String, password: String, export: String?): String? =
    withSmb(uri, user, password) { share, path ->
        if (export == null) {
            readSmbBackup(share, path)
        } else {
            writeSmbBackup(share, path, export)
            null
        }
    }

@Throws(TransportException::class, TransferError::class)
fun publishSharedSmb(uri: URI, user: String, password: String, expected: String?, contents: String) {
    withSmb(uri, user, password) { share, path ->
        val lockId = UUID.nameUUIDFromBytes(path.lowercase(Locale.ROOT).toByteArray())
        // The exclusively opened lock file keeps other devices out while the revision is checked and written
        share.openFile(
            sibling(path, ".mediplaner-$lockId.lock"),
            setOf(AccessMask.GENERIC_READ, AccessMask.GENERIC_WRITE),
            null,
            emptySet(),
            SMB2CreateDisposition.FILE_OPEN_IF,
            setOf(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE)
        ).use {
            // current stays null when the shared file does not exist yet.
            val current = if (share.fileExists(path)) sharedRevision(readSmbBackup(share, path)) else null
            // With expected null the caller assumes no shared file exists, so any existing file is
            // a conflict; otherwise the revision must match.
            if (current != expected) {
                if (expected == null) {
                    throw TransferError("Die gemeinsame Datei existiert bereits. Lade sie zuerst.")
                }
                throw TransferError("Der gemeinsame Bestand wurde inzwischen geändert. Deine Änderungen bleiben auf diesem Gerät. Sichere sie oder lade den aktuellen Serverstand.")
            }
            // The write happens while the lock file is still open, before use closes it.
            writeSmbBackup(share, path, contents)
        }
    }
}

/**
 * The connection, session and share exist only for the duration of action; nested use closes
 * share, session, connection and client in reverse order.
 */
@Throws(TransportException::class, TransferError::class)
private fun <T> withSmb(
    uri: URI,
    user: String,
    password: String,
    action: (DiskShare, String) -> T
): T {
    // For example /Backup/sub/plan.json gives share Backup and path sub\plan.json.
    val parts = uri.path.removePrefix("/").split('/')
    val shareName = parts.first()
    val smbPath = parts.drop(1).joinToString("\\")
    val domain = user.substringBefore('\\', missingDelimiterValue = "")
    val account = user.substringAfter('\\')
    // A second backslash stays in account and is rejected along with a blank account or an empty
    // password.
    if (account.isBlank() || account.contains('\\') || password.isEmpty()) {
        throw TransferError("Gib den Benutzernamen und das Kennwort der Windows-Freigabe ein.")
    }
    val config = SmbConfig.builder()
        .withSecurityProvider(BCSecurityProvider())
        .withSigningRequired(true)
        .withEncryptData(true)
        .withTimeout(15, TimeUnit.SECONDS)
        .withSoTimeout(15, TimeUnit.SECONDS)
        .build()
    // A char array copy lets the password be wiped in finally, whether the transfer succeeds or
    // fails.
    val secret = password.toCharArray()
    return try {
        SMBClient(config).use { client ->
            client.connect(uri.host, if (uri.port == -1) 445 else uri.port).use { connection ->
                connection.authenticate(
                    AuthenticationContext(account, secret, domain.ifBlank { null })
                ).use { session ->
                    if (!session.shouldEncryptData()) {
                        // The session is refused before any share access when the server did not
                        // agree to encryption.
                        throw TransferError("Diese Ausgabe benötigt eine verschlüsselte SMB3-Verbindung. Prüfe die Servereinstellungen.")
                    }
                    session.connectShare(shareName).use { share ->
                        val diskShare = share as? DiskShare
                            ?: throw TransferError("Das Ziel ist keine Dateifreigabe.")
                        action(diskShare, smbPath)
                    }
                }
            }
        }
    } catch (error: SMBApiException) {
        // Only SMB status failures are translated; the listed codes are grouped into login,
        // access, not-found and busy messages, and any other code gets a generic refusal.
        throw TransferError(
            when (error.statusCode) {
                0xC000006DL, 0xC000006AL, 0xC0000064L -> "SMB-Anmeldung fehlgeschlagen. Prüfe Benutzername und Kennwort."
                0xC0000022L -> "Die Freigabe verweigert den Zugriff. Prüfe die Lese- oder Schreibrechte."
                0xC00000CCL, 0xC0000034L, 0xC000003AL -> "Freigabe, Ordner oder Datei wurde nicht gefunden."
                0xC0000043L -> "Ein anderes Gerät speichert gerade auf der Freigabe. Versuche es erneut."
                else -> "Die Windows-Freigabe hat die Dateioperation abgelehnt."
            }
        )
    } finally {
        // Wipe the password copy handed to the authentication
        secret.fill('\u0000')
    }
}

/**
 * FILE_OPEN fails when the file is missing; other readers and deletion stay allowed, but writers
 * are kept out while reading.
 */
private fun readSmbBackup(share: DiskShare, path: String): String =
    share.openFile(
        path, setOf(AccessMask.GENERIC_READ), null,
        setOf(SMB2ShareAccess.FILE_SHARE_READ, SMB2ShareAccess.FILE_SHARE_DELETE),
        SMB2CreateDisposition.FILE_OPEN, setOf(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE)
    ).use { file ->
        file.inputStream.use { it.readBackupText() }
    }

/**
 * For example sub\plan.json with .x.tmp gives sub\.x.tmp, and plan.json at the share root gives
 * .x.tmp.
 */
private fun sibling(path: String, name: String): String =
    path.substringBeforeLast('\\', "").let { parent ->
        if (parent.isEmpty()) name else "$parent\\$name"
    }

private fun writeSmbBackup(share: DiskShare, path: String, contents: String) {
    // A random name keeps concurrent writers apart, and FILE_CREATE fails rather than overwrite an
    // existing file.
    val temporary = sibling(path, ".mediplaner-${UUID.randomUUID()}.tmp")
    val file = share.openFile(
        temporary,
        setOf(AccessMask.GENERIC_WRITE, AccessMask.DELETE),
        null,
        setOf(SMB2ShareAccess.FILE_SHARE_DELETE),
        SMB2CreateDisposition.FILE_CREATE,
        setOf(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE)
    )
    var failed = false
    try {
        file.use { created ->
            try {
                val bytes = contents.encodeToByteArray()
                // A short write throws IllegalStateException, which takes the cleanup path.
                check(created.write(bytes, 0) == bytes.size.toLong())
                created.flush()
                // The rename replaces the target in one step, so readers see either the old
                // contents or the complete new ones.
                created.rename(path, true)
            } catch (error: Throwable) {
                // The flag separates failures during writing from a failure while closing after
                // the rename, when the temporary name no longer exists.
                failed = true
                throw error
            }
        }
    } catch (error: Throwable) {
        // Only a temporary file that could not be written and renamed is removed
        if (failed) {
            // A failing removal is ignored so that the original error is the one rethrown.
            runCatching { share.rm(temporary) }
        }
        throw error
    }
}
