/*
 * Tests shared stock places from end to end: an SMB share, Nextcloud and FTPS files, the online
 * store and a picked document file. Each test uses a fresh file or account named by a random UUID.
 * One device works through the app and a second through the sync functions directly, and each test
 * checks that a save based on an outdated copy is refused. Entries are compared against
 * sampleStock: removing Verbandmaterial leaves its first three entries, and removing Teststreifen
 * drops its first one.
 */
package com.valvario.rbcmediplaner

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import java.time.LocalDate
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Shared stock places against the local servers and the online store's stand-in (scripts/servers.sh). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h5000dp")
class SharedTest {
    /**
     * Order 0 makes this the outer rule, so it is in place before the compose rule launches the
     * activity and stays until after the activity closes.
     */
    @get:Rule(order = 0)
    val keyStore = KeyStoreRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()
    private val stock = sampleStock(LocalDate.now(berlin))
    /**
     * A fresh name for each test keeps remote files from earlier runs out of the way.
     */
    private val name = UUID.randomUUID().toString()

    private fun choosePlace(label: String) {
        compose.click("Bestandsmodus")
        compose.click(label)
        compose.shows("Bestand: $label")
    }

    /** Device A (the app) removes an entry, so its shared copy has unsent changes. */
    private fun removeEntry(entry: String) {
        compose.click(entry)
        compose.click("Eintrag löschen")
        compose.click("Endgültig löschen")
        compose.shows("Änderungen noch nicht hochgeladen", substring = true)
    }

    private fun done(message: String) {
        compose.waitFor(message, substring = true)
        compose.click("OK")
    }

    /**
     * Toggles whichever toggleable node comes last in the tree. The create dialogs here are ticked
     * this way before their button is pressed.
     */
    private fun tick() = compose.onAllNodes(isToggleable()).onLast().performClick()

    @Test
    fun smbSharedFileIsCreatedSavedAndReloadedBetweenTwoDevices() {
        val target = RemoteTarget(RemoteKind.SMB, "smb://localhost:4445/Freigabe/$name.json", "mediplaner", "mediplaner-test")
        choosePlace("SMB / Samba")
        compose.shows("Importiere eine Datensicherung", substring = true)
        compose.click("Gemeinsame Datei anlegen")
        compose.type("Datei-URL", target.address)
        compose.type("Benutzername", target.user)
        compose.type("Passwort", target.password)
        tick()
        compose.click("Gemeinsame Datei anlegen")
        done("erledigt")
        assertEquals(stock, decodeBackup(target.transfer()!!))
        // The second device starts empty and loads, so it holds the server's copy as of this
        // moment.
        val otherDevice = syncSharedStock(SharedStock(), SharedAction.LOAD, target, emptyList())

        removeEntry("Demo: Verbandmaterial")
        compose.click("Änderungen hochladen")
        // Uploading asks for the password again.
        compose.type("Passwort", target.password)
        compose.click("Änderungen hochladen")
        done("erledigt")
        assertEquals(stock.take(3), decodeBackup(target.transfer()!!))
        // The second device's copy predates the upload, so its save is refused.
        assertThrows(TransferError::class.java) {
            syncSharedStock(otherDevice.copy(items = stock.take(1), dirty = true), SharedAction.SAVE, target, emptyList())
        }

        removeEntry("Demo: Teststreifen")
        compose.click("Jetzt synchronisieren")
        compose.shows("Serverstand laden?")
        // Sichern und laden keeps the local state as an automatic backup before loading. At that
        // point the local copy held the second and third entries, and the single kept backup must
        // contain exactly those.
        compose.click("Sichern und laden")
        done("Der Serverstand wurde geladen (3 Einträge).")
        compose.shows("Demo: Teststreifen")
        val kept = BackupHistory(compose.activity, true, DEFAULT_PROFILE).list().single()
        assertEquals(stock.drop(1).take(2), decodeBackup(kept.readText()))
        compose.click("Gesicherten Stand vor dem letzten Laden prüfen")
        compose.shows("Automatische Sicherungen")
    }

    @Test
    fun nextcloudAndFtpsFilesRefuseASaveOverAnotherDevicesSave() {
        val nextcloud = RemoteTarget(RemoteKind.NEXTCLOUD, "https://localhost/dav/$name.json", "mediplaner", "mediplaner-test")
        val ftps = RemoteTarget(RemoteKind.FTP, "ftps://localhost:2121/$name.json", "mediplaner", "mediplaner-test")
        // CREATE over FTPS is expected to fail. The file is therefore written with a plain
        // transfer, and the first FTPS device starts by loading it.
        assertThrows(TransferError::class.java) { syncExtraNetwork(SharedStock(), SharedAction.CREATE, ftps, stock) }
        ftps.transfer(encodeBackup(stock))
        val first = mapOf(
            nextcloud to syncExtraNetwork(SharedStock(), SharedAction.CREATE, nextcloud, stock),
            ftps to syncExtraNetwork(SharedStock(), SharedAction.LOAD, ftps, emptyList()),
        )
        first.forEach { (target, deviceA) ->
            val deviceB = syncExtraNetwork(SharedStock(), SharedAction.LOAD, target, emptyList())
            assertEquals(stock, deviceB.items)
            // Device A saves two entries. Device B, still on its loaded state, must then be
            // refused, while A may save again from the state its own save returned.
            val saved = syncExtraNetwork(deviceA.copy(items = stock.take(2), dirty = true), SharedAction.SAVE, target, emptyList())
            assertEquals(stock.take(2), decodeBackup(target.transfer()!!))
            // The kind's name labels which target failed.
            assertThrows(target.kind.name, TransferError::class.java) {
                syncExtraNetwork(deviceB.copy(items = stock.take(1), dirty = true), SharedAction.SAVE, target, emptyList())
            }
            assertEquals(stock.take(1), syncExtraNetwork(saved.copy(items = stock.take(1)), SharedAction.SAVE, target, emptyList()).items)
        }
    }

    @Test
    fun onlineStoreKeepsTheEncryptedStockForTwoDevices() {
        val id = UUID.randomUUID().toString().replace("-", "")
        // A UUID without dashes has 32 characters, so the token is the id written twice.
        val token = (id + id).take(64)
        // Adds the id and token as a line to the online server's accounts file before the app uses
        // them.
        File("/tmp/mediplaner-servers/cloud/accounts").appendText("$id $token\n")
        val access = CloudAccess(id, token, "ein langes Verschlüsselungspasswort")
        choosePlace("RB-Connect online")
        compose.click("Online-Bestand anlegen")
        compose.type("Ablage-ID", id)
        compose.type("API-Schlüssel", token)
        compose.type("Verschlüsselungspasswort", access.secret)
        tick()
        compose.click("Fortfahren")
        done("Online-Bestand anlegen: erledigt.")
        val otherDevice = syncCloudStock(SharedStock(), SharedAction.LOAD, access, emptyList())
        assertEquals(stock, otherDevice.items)

        removeEntry("Demo: Verbandmaterial")
        compose.click("Online-Änderungen hochladen")
        compose.click("Fortfahren")
        done("Online-Änderungen hochladen: erledigt.")
        assertEquals(stock.take(3), syncCloudStock(SharedStock(), SharedAction.LOAD, access, emptyList()).items)
        // The other device loaded before the upload, so its save is refused with a message that
        // the online state has changed.
        val refused = assertThrows(TransferError::class.java) {
            syncCloudStock(otherDevice.copy(dirty = true), SharedAction.SAVE, access, emptyList())
        }
        assertTrue(refused.message!!.startsWith("Der Online-Stand wurde inzwischen geändert."))
        assertThrows(TransferError::class.java) { syncCloudStock(SharedStock(), SharedAction.LOAD, access.copy(token = "0".repeat(64)), emptyList()) }

        compose.click("Online-Verbindung auf diesem Gerät trennen")
        compose.click("Trennen")
        // Disconnecting removes the stored access from this profile's vault but keeps the local
        // entries.
        assertFalse(NetworkVault(compose.activity, DEFAULT_PROFILE, "cloud").has("access"))
        compose.shows("Demo: Teststreifen")
        deleteCloudStock(access)
        val gone = assertThrows(TransferError::class.java) { syncCloudStock(SharedStock(), SharedAction.LOAD, access, emptyList()) }
        assertTrue(gone.message!!.startsWith("Auf dieser Ablage liegt noch kein Bestand."))
    }

    @Test
    fun documentFileIsCreatedAndRefusedWhenChangedElsewhere() {
        val file = File.createTempFile("bestand", ".json")
        choosePlace("OneDrive")
        compose.click("Neue Bestandsdatei anlegen")
        compose.activity.pick(file)
        done("Die Bestandsdatei ist abgeglichen.")
        assertEquals(stock, decodeBackup(file.readText()))
        removeEntry("Demo: Verbandmaterial")
        compose.click("Gewählte Datei abgleichen")
        done("Die Bestandsdatei ist abgeglichen.")
        assertEquals(stock.take(3), decodeBackup(file.readText()))
        // Another writer replaces the file. The next sync must refuse and leave that writer's
        // content in place.
        file.writeText(encodeBackup(stock.take(1)))
        removeEntry("Demo: Teststreifen")
        compose.click("Gewählte Datei abgleichen")
        done("Die Datei wurde geändert.")
        assertEquals(stock.take(1), decodeBackup(file.readText()))
        compose.click("Dateiverbindung trennen")
        compose.onNodeWithText("Gewählte Datei abgleichen").assertDoesNotExist()
    }

    @Test
    fun cloudEnvelopesAndDavTagsAreChecked() {
        val access = CloudAccess("a".repeat(32), "b".repeat(64), "ein langes Verschlüsselungspasswort")
        val sealed = sealCloud(access, "Bestand")
        // Two seals of the same text differ, so each seal carries something random.
        assertTrue(sealed.startsWith("v1.") && sealed != sealCloud(access, "Bestand"))
        assertEquals("Bestand", openCloud(access, sealed))
        // Both a different secret and a different id must fail to open the envelope, so the id is
        // bound into it.
        listOf(access.copy(secret = "ein anderes Verschlüsselungspasswort"), access.copy(id = "c".repeat(32))).forEach { other ->
            assertThrows(TransferError::class.java) { openCloud(other, sealed) }
        }
        // Every character but the last holds six data bits, so changing one inside the tag always changes the bytes.
        val tampered = sealed.replaceRange(sealed.length - 5, sealed.length - 4, if (sealed[sealed.length - 5] == 'A') "B" else "A")
        // Also refused: another version prefix, a body that is too short, and characters outside
        // the encoding.
        listOf(tampered, "v2." + sealed.drop(3), "v1.kurz", "v1." + "!".repeat(60)).forEach { envelope ->
            assertThrows(envelope, TransferError::class.java) { openCloud(access, envelope) }
        }
        assertTrue(strongDavTag("\"abc-123\""))
        // Only a quoted strong tag passes. Weak tags, unquoted tags, tags with an inner quote, a
        // lone quote, and tags containing a space all fail.
        listOf("W/\"abc\"", "abc", "\"a\"b\"", "\"", "\"a b\"").forEach { assertFalse(it, strongDavTag(it)) }
    }
}
