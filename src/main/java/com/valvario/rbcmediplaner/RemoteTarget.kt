/*
 * Downloads or uploads one text payload to a remote file over SMB, FTPS or HTTPS, chosen by kind.
 * request validates the address and credentials, then dispatches: a null export means download,
 * otherwise upload. Only HTTPS returns the server ETag beside the content, which a caller can pass
 * back as expected to make a later upload conditional, or set create to require that the file not
 * yet exist.
 */
package com.valvario.rbcmediplaner

import java.io.InputStream
import java.net.URI
import java.security.KeyStore
import java.time.Duration
import java.util.Base64
import java.util.UUID

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPReply
import org.apache.commons.net.ftp.FTPSClient

data class RemoteTarget(
    val kind: RemoteKind,
    val address: String,
    val user: String,
    val password: String
) {
    fun transfer(export: String? = null) = request(export).first
    /**
     * Returns the content (null after an upload) and the ETag, which is always null for SMB and
     * FTP.
     */
    fun request(export: String? = null, expected: String? = null, create: Boolean = false): Pair<String?, String?> {
        if (kind == RemoteKind.SMB) {
            if (user.any(Char::isISOControl) || password.any(Char::isISOControl)) throw TransferError("Benutzername oder Kennwort enthält ungültige Zeichen.")
            return Pair(transferSmb(smbUri(address), user, password, export), null)
        }
        val uri = runCatching { URI(address.trim()) }.getOrNull()
        val scheme = if (kind == RemoteKind.FTP) "ftps" else "https"
        val path = uri?.path
        if (uri == null || uri.scheme?.lowercase() !in listOf(scheme) || uri.host.isNullOrBlank() || uri.userInfo != null || uri.fragment != null || path.isNullOrBlank() || path.endsWith("/") || path.any(Char::isISOControl) || uri.port!=-1 && uri.port !in 1..65535) throw TransferError("Gib die vollständige Datei-URL ein. Beispiel: ${kind.example}")
        // HTTP Basic credentials split user from password at the first colon, so a colon is
        // refused in the user name except for FTP.
        if (user.any(Char::isISOControl) || password.any(Char::isISOControl) || kind != RemoteKind.FTP && ':' in user) throw TransferError("Benutzername oder Passwort enthält ungültige Zeichen.")
        if (kind == RemoteKind.NEXTCLOUD && (user.isBlank() || password.isBlank())) throw TransferError("Gib deinen Nextcloud-Benutzernamen und dein App-Passwort ein.")
        return if (kind == RemoteKind.FTP) Pair(ftp(uri, export), null) else https(uri, export, expected, create)
    }
    private fun https(uri: URI, export: String?, expected: String?, create: Boolean): Pair<String?, String?> {
        val connection = uri.toURL().openConnection() as HttpsURLConnection
        try {
            // Redirects are not followed, so a 3xx reaches the check below and is reported.
            connection.instanceFollowRedirects = false; connection.connectTimeout = 15_000; connection.readTimeout = 15_000; connection.requestMethod = if (export == null) "GET" else "PUT"
            if (user.isNotBlank()) { val credentials = "$user:$password".toByteArray(); connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials)) }
            // With a prior ETag the server answers 412 if the file changed since it was read;
            // If-None-Match * instead refuses when the file exists.
            expected?.let { connection.setRequestProperty("If-Match", it) }
            if (create) connection.setRequestProperty("If-None-Match", "*")
            if (export != null) {
                val bytes = export.toByteArray()
                connection.doOutput = true; connection.setRequestProperty("Content-Type", "application/json; charset=utf-8"); connection.setFixedLengthStreamingMode(bytes.size); connection.outputStream.use { it.write(bytes) }
            }
            if (connection.responseCode == 409 || connection.responseCode == 412) throw TransferError("Die Serverdatei wurde geändert oder ist bereits vorhanden. Lade zuerst den aktuellen Stand.")
            if (connection.responseCode in 300..399) throw TransferError("Der Server leitet weiter. Gib die direkte Datei-URL ein.")
            if (connection.responseCode !in 200..299) throw TransferError("Der Server hat die Anfrage abgelehnt (HTTP ${connection.responseCode}).")
            // The body is read only for GET, but the ETag is returned either way so a save can
            // feed the next If-Match.
            return Pair(if (export == null) connection.inputStream.use(InputStream::readBackupText) else null, connection.getHeaderField("ETag"))
        } finally { connection.disconnect() }
    }
    private fun ftp(uri: URI, export: String?) = FTPSClient().apply {
        // Uses the platform default trust store and checks that the certificate matches the host.
        isEndpointCheckingEnabled = true; trustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(null as KeyStore?) }.trustManagers.filterIsInstance<X509TrustManager>().first()
        connectTimeout = 15_000; defaultTimeout = 15_000; setDataTimeout(Duration.ofSeconds(15)); controlEncoding = Charsets.UTF_8.name(); isRemoteVerificationEnabled = true
    }.let { client ->
        try {
            // A blank user falls back to anonymous with password anonymous@, while a named user
            // with a blank password sends an empty one.
            client.connect(uri.host, if (uri.port > 0) uri.port else 21); val login = user.ifBlank { "anonymous" }; val pass = password.ifBlank { if (user.isBlank()) "anonymous@" else "" }
            if (!FTPReply.isPositiveCompletion(client.replyCode) || !client.login(login, pass)) throw TransferError("Die FTP-Anmeldung ist fehlgeschlagen.")
            // PBSZ 0 then PROT P encrypt the data channel as well, and are issued before any
            // transfer.
            client.execPBSZ(0); client.execPROT("P"); client.enterLocalPassiveMode()
            if (!client.setFileType(FTP.BINARY_FILE_TYPE)) throw TransferError("FTP-Dateiübertragung ist nicht verfügbar.")
            if (export != null) {
                // Upload to a temporary name first, then rename over the target
                val tmp = "${uri.path}.upload-${UUID.randomUUID()}"
                try {
                    if (!client.storeFile(tmp, export.toByteArray().inputStream()) || !client.rename(tmp, uri.path)) throw TransferError("Die Datei konnte auf dem FTP-Server nicht gespeichert werden.")
                } finally { runCatching { client.deleteFile(tmp) } }
                null
            } else client.retrieveFileStream(uri.path)?.use(InputStream::readBackupText)?.also { if (!client.completePendingCommand()) throw TransferError("Der FTP-Download wurde unterbrochen.") } ?: throw TransferError("Die Datei konnte auf dem FTP-Server nicht geöffnet werden.")
        } finally { if (client.isConnected) runCatching { client.disconnect() } }
    }
}
