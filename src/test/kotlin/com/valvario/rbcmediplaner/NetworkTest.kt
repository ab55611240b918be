package com.valvario.rbcmediplaner

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import java.io.ByteArrayInputStream
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Backups and network transfer; the servers come from scripts/servers.sh. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h5000dp")
class NetworkTest {
    @get:Rule(order = 0)
    val keyStore = KeyStoreRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()
    private val stock = sampleStock(LocalDate.now(berlin))
    private fun stored() = MedicationStore(compose.activity).load()

    private fun importFile(text: String) {
        compose.click("Datensicherung importieren")
        compose.activity.pick(File.createTempFile("sicherung", ".json").apply { writeText(text) })
    }

    @Test
    fun backupFileIsExportedAndImportedAfterALocalBackup() {
        val file = File.createTempFile("export", ".json")
        compose.click("Datensicherung exportieren")
        compose.activity.pick(file)
        compose.waitFor("Die Datensicherung wurde gespeichert.")
        assertEquals(stock, decodeBackup(file.readText()))
        compose.click("OK")

        listOf("kaputt" to "beschädigt", " ".repeat(2 * 1024 * 1024 + 1) to "größer als 2 MB").forEach { (text, message) ->
            importFile(text)
            compose.waitFor(message, substring = true)
            compose.click("OK")
        }
        importFile(encodeBackup(stock.take(2)))
        compose.waitFor("2 Einträge ersetzen den aktuellen Bestand.")
        compose.click("Importieren")
        assertEquals(stock.take(2), stored())
        val backups = BackupHistory(compose.activity).list()
        assertEquals(stock, decodeBackup(backups.single().readText()))

        compose.click("OK")
        compose.click("Lokale Sicherungen wiederherstellen")
        compose.onAllNodes(hasText(LocalDate.now(berlin).label, substring = true)).onLast().performClick()
        compose.waitFor("4 Einträge ersetzen den aktuellen Bestand.")
        compose.click("Importieren")
        assertEquals(stock, stored())
    }

    @Test
    fun stockGoesOutAndComesBackThroughEveryKindOfServer() {
        compose.click("Netzwerkexport")
        compose.type("Datei-URL", "https://localhost/dav/ui.json")
        compose.type("Benutzername", "mediplaner")
        compose.type("Passwort", "mediplaner-test")
        compose.onAllNodes(isToggleable()).onLast().performClick()
        compose.click("Exportieren")
        compose.waitFor("Der Bestand wurde exportiert.")
        compose.click("OK")
        val vault = NetworkVault(compose.activity, DEFAULT_PROFILE)
        assertEquals(RemoteTarget(RemoteKind.HTTPS, "https://localhost/dav/ui.json", "mediplaner", "mediplaner-test"), vault.get("HTTPS"))
        MedicationStore(compose.activity).save(emptyList())
        compose.click("Netzwerkimport")
        compose.click("Datei prüfen")
        compose.waitFor("4 Einträge ersetzen den aktuellen Bestand.")
        compose.click("Importieren")
        assertEquals(stock, stored())

        listOf(
            RemoteKind.NEXTCLOUD to "https://localhost/dav/nextcloud.json",
            RemoteKind.FTP to "ftps://localhost:2121/ftps.json",
            RemoteKind.SMB to "smb://localhost:4445/Freigabe/smb.json",
        ).forEach { (kind, address) ->
            val target = RemoteTarget(kind, address, "mediplaner", "mediplaner-test")
            target.transfer(encodeBackup(stock.take(3)))
            assertEquals(kind.name, stock.take(3), decodeBackup(target.transfer()!!))
        }
        compose.click("OK")
        compose.click("Gespeicherte Netzwerkdaten entfernen")
        compose.click("Entfernen")
        assertFalse(vault.has("HTTPS"))
    }

    @Test
    fun addressesAndSizesAreChecked() {
        assertEquals("{}", ByteArrayInputStream("\uFEFF{}".toByteArray()).readBackupText())
        assertThrows(TransferError::class.java) { ByteArrayInputStream(ByteArray(2 * 1024 * 1024 + 1)).readBackupText() }
        assertEquals("smb://server/Freigabe/ordner/bestand.json", smbUri("\\\\server\\Freigabe\\ordner\\bestand.json").toString())
        assertEquals("/Freigabe/mein%20bestand.json", smbUri(" smb://server:4445/Freigabe/mein bestand.json ").rawPath)
        listOf(
            "smb://server/bestand.json", "https://server/Freigabe/a.json", "smb://user@server/Freigabe/a.json",
            "smb://server/Freigabe/../a.json", "smb://server/Freigabe/a%2fb.json", "smb://server/Freigabe/a.json?x",
        ).forEach { assertThrows(it, TransferError::class.java) { smbUri(it) } }
        listOf(
            RemoteKind.HTTPS to "http://server/a.json", RemoteKind.HTTPS to "https://server/ordner/",
            RemoteKind.HTTPS to "https://user@server/a.json", RemoteKind.FTP to "https://server/a.json",
            RemoteKind.NEXTCLOUD to "https://server/a.json#x",
        ).forEach { (kind, address) ->
            assertThrows(address, TransferError::class.java) { RemoteTarget(kind, address, "u", "p").request() }
        }
        assertThrows(TransferError::class.java) { RemoteTarget(RemoteKind.HTTPS, "https://server/a.json", "a:b", "p").request() }
        assertThrows(TransferError::class.java) { RemoteTarget(RemoteKind.NEXTCLOUD, "https://server/a.json", "", "").request() }
    }
}
