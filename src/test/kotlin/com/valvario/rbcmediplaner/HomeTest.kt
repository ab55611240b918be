package com.valvario.rbcmediplaner

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h5000dp")
class HomeTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val today = LocalDate.now(berlin)

    private fun card(name: String, vararg lines: String) =
        lines.forEach { compose.onNode(hasText(name) and hasText(it, substring = true)).assertExists() }

    @Test
    fun opensWithTheSampleStockAndItsForecasts() {
        card("Demo: Teststreifen", "Mindestreserve erreicht", "Vorrat: 6 Stück", "Bestellen ab ")
        card("Demo: Einmalhandschuhe", "Bestelltermin geplant", "Vorrat: 34 Stück")
        card("Demo: Platzhalter für ein Rezept", "Jetzt bestellen", "Vorrat: 11 Packungen")
        card("Demo: Verbandmaterial", "Bestand zählen", "Vorrat: offen Packungen")
        listOf("Knapp oder leer  1", "Jetzt bestellen  1", "Geplant  1", "Bestand zählen  1", "Bereits bestellt  0")
            .forEach { compose.onNodeWithText(it).assertExists() }
    }

    @Test
    fun tilesFilterTheListAndShowAllClearsIt() {
        compose.onNodeWithText("Knapp oder leer  1").performClick()
        compose.onNodeWithText("Demo: Teststreifen").assertExists()
        compose.onNodeWithText("Demo: Einmalhandschuhe").assertDoesNotExist()
        compose.onNodeWithText("Medikamente  1").performClick()
        compose.onNodeWithText("Demo: Platzhalter für ein Rezept").assertExists()
        compose.onNodeWithText("Demo: Teststreifen").assertDoesNotExist()
        compose.onNodeWithText("Bereits bestellt  0").performClick()
        compose.onNodeWithText("Für diese Auswahl gibt es noch keine Einträge.").assertExists()
        compose.onNodeWithText("Alle anzeigen").performClick()
        compose.onNodeWithText("Demo: Einmalhandschuhe").assertExists()
        compose.onNodeWithText("Alle anzeigen").assertDoesNotExist()
    }

    @Test
    fun orderDaysBundleTheDueEntries() {
        fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
        val later = orderGroups(sampleStock(today), today)[1].day.label
        // Each group's entries stand under its day, before the next group.
        val order = listOf("Heute · ${today.label}", "• Demo: Platzhalter für ein Rezept", "• Demo: Teststreifen", later, "• Demo: Einmalhandschuhe")
        assertEquals(order, order.sortedBy(::top))
        compose.onNodeWithText("• Demo: Verbandmaterial").assertDoesNotExist()
    }

    @Test
    fun menuOpensTheInformationDialogsAndSites() {
        fun menu(item: String) {
            compose.onNodeWithText("Menü").performClick()
            compose.onNodeWithText(item).performClick()
        }
        menu("Handbuch")
        compose.onAllNodesWithText("Handbuch")[0].assertExists()
        compose.onNodeWithText("Schließen").performClick()
        menu("Copyright & Über die App")
        compose.onNodeWithText("Version 1.0 · Öffentliche Beta").assertExists()
        compose.onNodeWithText("Schließen").performClick()
        menu("Fehler melden")
        compose.onNodeWithText("Formular öffnen").assertExists()
        compose.onNodeWithText("Abbrechen").performClick()
        menu("Datenschutz (DSGVO)")
        compose.onNodeWithText("Lokale Speicherung als Standard").assertExists()
        compose.onNodeWithText("Schließen").performClick()
        menu("Supportformular")
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(SUPPORT_URL, started.dataString)
        // Without a browser the notice says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        menu("Knowledge Base")
        compose.onNodeWithText(KNOWLEDGE_BASE_URL, substring = true).assertExists()
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText(KNOWLEDGE_BASE_URL, substring = true).assertDoesNotExist()
    }
}
