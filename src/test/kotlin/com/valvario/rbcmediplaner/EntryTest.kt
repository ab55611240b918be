package com.valvario.rbcmediplaner

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h3000dp")
class EntryTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val today = LocalDate.now(berlin)
    private fun stored() = MedicationStore(compose.activity).load()
    private fun stored(name: String) = stored().single { it.name == name }

    @Test
    fun addsAnEntryWithItsFields() {
        compose.click("Artikel hinzufügen")
        compose.type("Name *", "Pflaster")
        compose.type("Morgens", "1,5")
        compose.type("Bestand", "30")
        compose.type("Gezählt am", today.label)
        compose.click("Speichern")
        compose.shows("Vorrat: 30 Stück")
        val added = stored("Pflaster")
        assertEquals(listOf(1.5, 0.0, 0.0, 0.0), added.doses)
        assertEquals(today, added.stockDay)
        assertEquals(5L, added.id)
    }

    @Test
    fun entryDialogRefusesBadInputAndSavesNothing() {
        val before = stored()
        compose.click("Artikel hinzufügen")
        listOf(
            listOf("Name *" to " ") to "Gib einen Namen ein.",
            listOf("Name *" to "Salbe", "Mittags" to "0,0001") to "Gib jede Tagesdosis",
            listOf("Mittags" to "", "Vorlauf" to "7") to "Der Vorlauf beträgt 5 oder 6 Werktage.",
            listOf("Vorlauf" to "6", "Bestand" to "viel") to "Gib den Bestand als Zahl",
            listOf("Bestand" to "100001") to "Gib den Bestand als Zahl",
            listOf("Bestand" to "5", "Gezählt am" to "31.02.2026") to "Gib das Zähldatum",
            listOf("Gezählt am" to "") to "Bestand und Zähldatum gehören zusammen.",
            listOf("Gezählt am" to today.label, "Bestellt am" to "gestern") to "Gib das Bestelldatum",
        ).forEach { (fields, message) ->
            fields.forEach { (label, value) -> compose.type(label, value) }
            compose.click("Speichern")
            compose.shows(message, substring = true)
        }
        assertEquals(before, stored())
    }

    @Test
    fun editsAnEntryAndOpensItsShopLink() {
        compose.click("Demo: Einmalhandschuhe")
        compose.click("Eintrag bearbeiten")
        compose.type("Name *", "Handschuhe Größe M")
        compose.type("Shop-Link", "https://shop.example/handschuhe")
        compose.click("Speichern")
        compose.click("Handschuhe Größe M")
        compose.click("Shop öffnen")
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://shop.example/handschuhe", started.dataString)
        assertEquals(34.0, stored("Handschuhe Größe M").stock)
    }

    @Test
    fun deleteAsksFirst() {
        compose.click("Demo: Verbandmaterial")
        compose.click("Eintrag löschen")
        compose.shows("Eintrag löschen?")
        compose.click("Endgültig löschen")
        compose.onNodeWithText("Demo: Verbandmaterial").assertDoesNotExist()
        assertEquals(3, stored().size)
    }

    @Test
    fun countDeliveryAndOrderedSetStockDayAndOrder() {
        compose.click("Demo: Teststreifen")
        compose.click("Bereits bestellt erfassen")
        compose.click("Jetzt erfassen")
        assertEquals(today, stored("Demo: Teststreifen").ordered)
        compose.click("Demo: Teststreifen")
        compose.click("Bestand zählen")
        compose.type("Gezählter Bestand", "20")
        compose.click("Speichern")
        compose.shows("Lieferung offen")
        compose.click("Demo: Teststreifen")
        compose.click("Lieferung eintragen")
        compose.type("Gelieferte Menge", "5,5")
        compose.click("Speichern")
        compose.shows("Vorrat: 25,5 Stück")
        val delivered = stored("Demo: Teststreifen")
        assertEquals(25.5, delivered.stock)
        assertEquals(today, delivered.stockDay)
        assertNull(delivered.ordered)
        compose.click("Demo: Teststreifen")
        compose.click("Bereits bestellt erfassen")
        compose.click("Noch nicht bestellt")
        assertNull(stored("Demo: Teststreifen").ordered)
    }

    @Test
    fun categoriesAreStoredAndOfferedInTheEntryDialog() {
        compose.click("Kategorien verwalten")
        compose.type("Neue Kategorie", "Salben")
        compose.click("Kategorie hinzufügen")
        compose.click("Schließen")
        compose.shows("Salben  0")
        compose.click("Demo: Verbandmaterial")
        compose.click("Eintrag bearbeiten")
        compose.click("Kategorie: automatisch")
        compose.click("Salben")
        compose.click("Speichern")
        compose.shows("Salben  1")
        assertEquals(listOf("Medikamente", "Rezeptfrei", "Zubehör", "Salben"), categoryList(MedicationStore(compose.activity).categories))
    }
}
