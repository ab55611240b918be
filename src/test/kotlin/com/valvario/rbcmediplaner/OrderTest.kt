package com.valvario.rbcmediplaner

import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** Keeps the HTML that the app hands to a WebView for printing. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    @Implementation
    public override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        pages += data
    }

    companion object {
        val pages = mutableListOf<String>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h3000dp", shadows = [RecordingWebView::class])
class OrderTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val today = LocalDate.now(berlin)
    private val application get() = shadowOf(RuntimeEnvironment.getApplication())
    private fun clickFirst(text: String) = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()

    @Test
    fun orderDayGoesIntoTheChosenCalendarApp() {
        clickFirst("In Kalender eintragen")
        compose.click("Google Kalender")
        val started = application.nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, started.action)
        assertEquals(CalendarApp.GOOGLE.packageName, started.`package`)
        assertEquals("Medikamente und Zubehör nachbestellen", started.getStringExtra(CalendarContract.Events.TITLE))
        assertTrue(started.getStringExtra(CalendarContract.Events.DESCRIPTION)!!.contains("Demo: Teststreifen"))
        application.checkActivities(true)
        clickFirst("In Kalender eintragen")
        compose.click("Samsung Kalender")
        compose.shows("Samsung Kalender ist auf diesem Gerät nicht installiert.")
    }

    @Test
    fun orderDaysAreExportedAsAnIcsFile() {
        val file = File.createTempFile("sammeltermine", ".ics")
        compose.click("Kalenderdatei exportieren")
        compose.activity.answerPicker { request ->
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
            Intent().setData(Uri.fromFile(file))
        }
        compose.waitFor("Die Kalenderdatei wurde gespeichert.")
        val text = file.readText()
        assertTrue(text.startsWith("BEGIN:VCALENDAR\r\n") && text.endsWith("END:VCALENDAR\r\n"))
        assertEquals(2, Regex("BEGIN:VEVENT").findAll(text).count())
    }

    @Test
    fun patientDataGoesIntoTheRequestByMailPrintAndOrdered() {
        compose.click("Patientendaten und Bestellwünsche")
        compose.type("Vorname", "Erika")
        compose.type("Nachname", "Muster")
        compose.type("Geburtsdatum", "31.02.1990")
        compose.click("Speichern")
        compose.shows("Gib ein gültiges Geburtsdatum im Format TT.MM.JJJJ ein.")
        compose.type("Geburtsdatum", "05.03.1990")
        compose.click("Speichern")
        assertEquals("Erika", MedicationStore(compose.activity).patient()[PatientField.FIRST])

        clickFirst("Rezepte / Artikel anfragen")
        compose.click("Im Mailprogramm öffnen")
        val mail = application.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        val draft = Uri.decode(mail.dataString)
        assertTrue(draft, draft.contains("subject=Rezeptanfrage · ${today.label}") && draft.contains("Erika Muster"))
        compose.click("Drucken")
        assertTrue(RecordingWebView.pages.last().contains("<h1>Rezeptanfrage · ${today.label}</h1>"))
        compose.click("Als bestellt erfassen")
        val ordered = MedicationStore(compose.activity).load().filter { it.ordered == today }.map { it.name }
        assertEquals(listOf("Demo: Platzhalter für ein Rezept"), ordered)
    }

    @Test
    fun contactsAreKeptAndTheDoctorsTileShowsDoctorsOnly() {
        compose.click("Ärzte, Shops und Bezugsquellen")
        compose.click("Arzt/Kontakt hinzufügen")
        compose.type("Name *", "Praxis Dr. Weiß")
        compose.click("Speichern")
        compose.click("Arzt/Kontakt hinzufügen")
        compose.type("Name *", "Sanitätshaus")
        compose.click("Arztpraxis")
        compose.click("Shop")
        compose.click("Speichern")
        compose.click("Zurück")
        compose.shows("Ärzte  1")
        compose.click("Ärzte  1")
        compose.shows("Ärzte und behandelnde Stellen")
        compose.shows("Praxis Dr. Weiß · Arztpraxis")
        compose.onNodeWithText("Sanitätshaus · Shop").assertDoesNotExist()
        compose.click("Praxis Dr. Weiß · Arztpraxis")
        compose.click("Kontakt löschen")
        compose.click("Löschen")
        assertEquals(listOf("Sanitätshaus"), CareDirectory(compose.activity, DEFAULT_PROFILE).list().map { it.name })
    }

    @Test
    fun stockOverviewIsPrinted() {
        compose.click("Drucken / als PDF speichern")
        val page = RecordingWebView.pages.last()
        assertTrue(page.contains("<h1>Medikamentenbestand</h1>") && page.contains("<td>Demo: Teststreifen</td>"))
    }

    @Test
    fun requestTextFollowsItsRules() {
        val paper = Medication(1, "Insulin", strength = "100 IE", note = "papierrezept")
        val strip = Medication(2, "Teststreifen")
        val doctor = CareContact("c", "Praxis", "Arztpraxis", "", "", clinician = "Dr. Weiß")
        val patient = Patient(mapOf(PatientField.FIRST to "Erika", PatientField.ADDRESS to "Weg 1", PatientField.INSURER to "AOK"), postal = true)
        assertEquals("Bestellanfrage · ${today.label}", PrescriptionRequest(today, listOf(strip), null).subject)
        val request = PrescriptionRequest(today, listOf(paper, strip), doctor, patient, setOf(PatientField.FIRST, PatientField.ADDRESS, PatientField.INSURER))
        assertEquals("Rezeptanfrage · ${today.label}", request.subject)
        val body = request.body
        assertTrue(body.startsWith("Guten Tag Dr. Weiß,\n"))
        assertTrue(body.contains("• Insulin · 100 IE (Papierrezept)\n") && body.contains("• Teststreifen\n"))
        assertTrue(body.contains("an die unten angegebene Anschrift") && body.contains("Anschrift: Weg 1\n") && body.contains("Krankenkasse: AOK\n"))
        val withoutAddress = request.copy(included = setOf(PatientField.FIRST)).body
        assertTrue(withoutAddress.contains("per Post an die Ihnen vorliegende Anschrift") && !withoutAddress.contains("Weg 1"))
        assertTrue(!request.copy(entries = listOf(strip)).body.contains("Papierrezept"))
    }

    @Test
    fun calendarLinesFoldAtSeventyFiveOctetsBetweenCharacters() {
        assertEquals("a".repeat(75) + "\r\n " + "a".repeat(5), foldCalendar("a".repeat(80)))
        // "ä" takes two octets: 37 fit into the first line, 37 more after the leading space.
        assertEquals("ä".repeat(37) + "\r\n " + "ä".repeat(37) + "\r\n " + "ä".repeat(6), foldCalendar("ä".repeat(80)))
    }
}
