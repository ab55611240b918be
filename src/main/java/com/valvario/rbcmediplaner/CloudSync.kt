/*
 * Keeps a medication stock encrypted on a remote HTTPS endpoint and uses ETag revisions so that
 * one device cannot overwrite another device's changes. sealCloud and openCloud turn text into a
 * "v1." envelope and back, using an AES-GCM key derived from the account secret. cloudRequest
 * sends authenticated GET, PUT and DELETE calls and returns the stored ciphertext together with
 * the ETag. syncCloudStock and deleteCloudStock combine these calls. A SAVE works only after a
 * LOAD for the same account, because the revision recorded at load time must match the server's
 * revision before the upload.
 */
package com.valvario.rbcmediplaner

import java.net.URI
import java.security.GeneralSecurityException
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

const val CLOUD_URL = "https://storage.example/apps/mediplaner/v1.php"

/**
 * The same limit applies when sealing and when opening, and GET responses may be up to 100 bytes
 * longer to leave room for the JSON wrapper.
 */
private const val MAX_ENVELOPE = 3_200_000
private val random = SecureRandom()
private val urlBase64 = Base64.getUrlEncoder().withoutPadding()

/**
 * 24 random bytes encode to exactly 32 unpadded URL-safe Base64 characters.
 */
fun newCloudSecret(): String = ByteArray(24).also(random::nextBytes).let(urlBase64::encodeToString)

private fun cloudCipher(account: CloudAccess, nonce: ByteArray, mode: Int): Cipher {
    val accountId = account.id.toByteArray()
    // The salt is also passed as AAD, so an envelope opened under a different account id fails the
    // tag check even if the secret is the same.
    val salt = "RBC-Mediplaner:v1:".toByteArray() + accountId
    val password = account.secret.toCharArray()
    // The 600,000-iteration derivation runs on every seal and open, so each call pays the full
    // cost.
    val spec = PBEKeySpec(password, salt, 600_000, 256)
    val keyMaterial = try {
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
    } finally {
        spec.clearPassword()
    }
    try {
        return Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(mode, SecretKeySpec(keyMaterial, "AES"), GCMParameterSpec(128, nonce))
            updateAAD(salt)
        }
    } finally {
        keyMaterial.fill(0)
    }
}

fun sealCloud(access: CloudAccess, text: String): String {
    // Each seal draws a fresh 12-byte nonce and stores it in front of the ciphertext, which lets
    // openCloud read it back.
    val nonce = ByteArray(12).also(random::nextBytes)
    val body = cloudCipher(access, nonce, Cipher.ENCRYPT_MODE).doFinal(text.toByteArray())
    // The length limit is checked after encoding, so it covers the prefix, the nonce, the
    // ciphertext and the 16-byte tag.
    return ("v1." + urlBase64.encodeToString(nonce + body)).also {
        if (it.length > MAX_ENVELOPE) throw TransferError("Der verschlüsselte Bestand überschreitet die Online-Größengrenze.")
    }
}

fun openCloud(access: CloudAccess, envelope: String): String {
    // 42 is the smallest length that can hold at least one plaintext byte: 12 nonce bytes plus 16
    // tag bytes plus 1 byte make 29 bytes, which encode to 39 characters, and the "v1." prefix
    // brings this to 42.
    if (!envelope.startsWith("v1.") || envelope.length !in 42..MAX_ENVELOPE) {
        throw TransferError("Die Online-Datei hat ein unbekanntes Format.")
    }
    return try {
        val bytes = Base64.getUrlDecoder().decode(envelope.substring(3))
        val plain = cloudCipher(access, bytes.copyOfRange(0, 12), Cipher.DECRYPT_MODE)
            .doFinal(bytes, 12, bytes.size - 12)
        String(plain)
    } catch (e: GeneralSecurityException) {
        throw TransferError("Der Bestand lässt sich mit diesem Verschlüsselungspasswort nicht öffnen oder wurde verändert.")
    } catch (e: IllegalArgumentException) {
        throw TransferError("Die verschlüsselte Online-Datei ist beschädigt.")
    }
}

private fun cloudRequest(
    account: CloudAccess,
    method: String,
    ciphertextForStorage: String? = null,
    ifMatch: String? = null,
): Pair<String?, String?> {
    if (!account.valid) throw TransferError("Prüfe Ablage-ID, API-Schlüssel und Verschlüsselungspasswort.")
    val connection = URI(CLOUD_URL).toURL().openConnection() as HttpsURLConnection
    try {
        // With redirects turned off, a redirect status is not followed and is reported through the
        // generic unavailable message.
        connection.instanceFollowRedirects = false
        connection.connectTimeout = 10_000
        connection.readTimeout = 20_000
        connection.requestMethod = method
        connection.setRequestProperty("X-RBC-Account", account.id)
        connection.setRequestProperty("Authorization", "Bearer ${account.token}")
        if (ifMatch != null) connection.setRequestProperty("If-Match", "\"$ifMatch\"")
        if (ciphertextForStorage != null) {
            // Without a revision, a write may only create a new stock, and the server answers 412
            // if one already exists.
            if (ifMatch == null) connection.setRequestProperty("If-None-Match", "*")
            val body = ciphertextForStorage.toByteArray(Charsets.US_ASCII)
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            connection.doOutput = true
            connection.setFixedLengthStreamingMode(body.size)
            connection.outputStream.use { it.write(body) }
        }
        val status = connection.responseCode
        if (status !in listOf(200, 204)) {
            val message = when (status) {
                401, 403 -> "RB-Connect hat den Zugriff abgelehnt. Prüfe Ablage-ID und API-Schlüssel."
                404 -> "Auf dieser Ablage liegt noch kein Bestand. Nutze auf dem ersten Gerät „Online-Bestand anlegen“."
                412 -> "Der Online-Stand wurde geändert. Sichere bei Bedarf deine Änderungen und lade zuerst den Serverstand."
                413 -> "Der verschlüsselte Bestand ist zu groß."
                else -> "Die RB-Connect-Ablage ist momentan nicht verfügbar."
            }
            throw TransferError(message)
        }
        val stored = if (method == "GET") connection.inputStream.use {
            // Reading stops at the limit, so a response that reaches it is treated as oversized
            // instead of being parsed.
            val raw = it.readNBytes(MAX_ENVELOPE + 100)
            if (raw.size >= MAX_ENVELOPE + 100) throw TransferError("Die Serverantwort ist zu groß.")
            JSONObject(String(raw)).getString("ciphertext")
        } else null
        val etag = connection.getHeaderField("ETag")?.removeSurrounding("\"")
        // Every GET and PUT must return a 64-character lowercase hex ETag, while DELETE may return
        // none.
        if (method != "DELETE" && etag?.matches(Regex("[a-f0-9]{64}")) != true) {
            throw TransferError("Der Server hat keine gültige Versionskennung geliefert.")
        }
        return stored to etag
    } finally {
        connection.disconnect()
    }
}

fun syncCloudStock(
    current: SharedStock,
    action: SharedAction,
    access: CloudAccess,
    initial: List<Medication>,
): SharedStock {
    if (!access.valid) throw TransferError("Prüfe die Zugangsdaten.")
    if (action == SharedAction.LOAD) {
        val (stored, revision) = cloudRequest(access, "GET")
        return SharedStock(decodeBackup(openCloud(access, checkNotNull(stored))), access.id, revision)
    }
    // A SAVE needs a stock that was loaded from this same account and that carries a revision.
    if (action == SharedAction.SAVE && (current.address != access.id || current.revision == null)) {
        throw TransferError("Lade zuerst den aktuellen Stand dieser Online-Ablage.")
    }

    var serverRevision: String? = null
    var items: List<Medication>
    if (action == SharedAction.SAVE) {
        val (stored, remoteRevision) = cloudRequest(access, "GET")
        serverRevision = remoteRevision
        // This early check fails before anything is encrypted, and the If-Match header on the PUT
        // still catches changes made after this GET.
        if (remoteRevision != current.revision) {
            throw TransferError("Der Online-Stand wurde inzwischen geändert. Lade zuerst den Serverstand.")
        }
        // The existing stock is decrypted only to prove the password matches it before it is
        // overwritten, and the result is discarded.
        openCloud(access, checkNotNull(stored))
    }

    // For CREATE, the initial list is uploaded unless the current stock has unsaved edits, and
    // serverRevision stays null so the PUT is create-only.
    items = if (action != SharedAction.CREATE || current.dirty) current.items else initial
    val envelope = sealCloud(access, encodeBackup(items))
    val (_, revision) = cloudRequest(access, "PUT", envelope, serverRevision)
    return SharedStock(items, access.id, revision)
}

fun deleteCloudStock(access: CloudAccess) {
    val (stored, revision) = cloudRequest(access, "GET")
    openCloud(access, checkNotNull(stored)) // Require the encryption password before deleting.
    // The DELETE is conditioned on the revision just read, so a change made between the GET and
    // the DELETE is rejected with 412.
    cloudRequest(access, "DELETE", ifMatch = revision)
}
