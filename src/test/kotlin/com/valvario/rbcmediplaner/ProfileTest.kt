/*
 * Drives profile handling both through the running app and through ProfileDirectory directly:
 * locking a profile by password, adding, renaming and switching profiles, and the rules for names
 * and passwords. A second class starts the activity from a reminder intent and checks that it
 * selects and opens that intent's profile. Both classes build their own ProfileDirectory on the
 * application context, so actions in the UI and direct checks meet in the same stored state.
 */
package com.valvario.rbcmediplaner

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h3000dp")
class ProfileTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val directory = ProfileDirectory(context)

    @Test
    fun lockedProfileOpensOnlyWithItsPassword() {
        // The password is set before the activity is recreated, so the new activity starts locked.
        // The entry must stay hidden until the right password is given.
        directory.changePassword("default", "geheim123")
        compose.activityRule.scenario.recreate()
        compose.shows("Entsperren")
        compose.onNodeWithText("Demo: Teststreifen").assertDoesNotExist()
        compose.type("Passwort", "falsch123")
        compose.click("Entsperren")
        // This uses waitFor rather than shows because the result of a password check arrives only
        // after background work.
        compose.waitFor("Das Passwort stimmt nicht.")
        compose.onNodeWithText("Demo: Teststreifen").assertDoesNotExist()
        compose.type("Passwort", "geheim123")
        compose.click("Entsperren")
        compose.waitFor("Demo: Teststreifen")
    }

    @Test
    fun profilesAreAddedRenamedAndSwitchedEachWithItsOwnStock() {
        compose.click("Profile verwalten")
        compose.click("Profil hinzufügen")
        compose.type("Profilname", "Oma")
        compose.click("Speichern")
        compose.shows("Profil: Oma")
        // A new profile becomes the active one and starts with no entries, hence the import
        // prompt.
        compose.shows("Importiere eine Datensicherung", substring = true)
        compose.click("Profile verwalten")
        compose.click("Aktives Profil umbenennen")
        // Two names are refused here: a blank one, and one that differs from the existing
        // profile's name only in case.
        listOf(" ", "TESTPROFIL").forEach { name ->
            compose.type("Profilname", name)
            compose.click("Speichern")
            compose.shows("Das Profil konnte nicht gespeichert werden.")
        }
        compose.type("Profilname", "Oma Erna")
        compose.click("Speichern")
        compose.shows("Profil: Oma Erna")
        compose.click("Profile verwalten")
        compose.click("Anderes Profil wählen")
        compose.click("Testprofil")
        compose.shows("Profil: Testprofil")
        compose.shows("Demo: Teststreifen")
        // Switching back by name leaves the directory's selection on the default profile's id.
        assertEquals("default", directory.selected)
    }

    @Test
    fun passwordIsSetChangedAndRemovedAfterTheOldOneIsChecked() {
        compose.click("Profilpasswort einstellen")
        compose.type("Neues Passwort", "kurz")
        compose.click("Speichern")
        compose.waitFor("Das Passwort konnte nicht gespeichert werden.")
        compose.type("Neues Passwort", "geheim123")
        compose.click("Speichern")
        // The password is saved in the background, so the test polls the directory for up to 20
        // seconds rather than checking the screen.
        compose.waitUntil(20_000) { directory.hasPassword("default") }
        assertTrue(directory.hasPassword("default") && directory.verify("default", "geheim123"))
        compose.click("Profilpasswort einstellen")
        compose.type("Bisheriges Passwort", "falsch123")
        // An empty new password, once the old one has been confirmed, removes the password.
        compose.type("Neues Passwort", "")
        compose.click("Speichern")
        compose.waitFor("Das bisherige Passwort stimmt nicht.")
        compose.type("Bisheriges Passwort", "geheim123")
        compose.click("Speichern")
        compose.waitUntil(20_000) { !directory.hasPassword("default") }
    }

    @Test
    fun directoryRefusesBadNamesAndChecksPasswords() {
        val first = directory.list().single()
        assertEquals(Profile("default", "Testprofil"), first)
        // Names are trimmed. Renaming a profile to a case variant of its own name is allowed. A
        // blank name, or a case variant of another profile's name, throws.
        val saved = directory.save(null, "  Opa ")
        assertEquals("Opa", saved.name)
        assertEquals("opa", directory.save(saved.id, "opa").name)
        listOf(null to "", null to "OPA", "default" to "opa").forEach { (id, name) ->
            assertThrows(IllegalArgumentException::class.java) { directory.save(id, name) }
        }
        // A profile without a password accepts any password.
        assertTrue(directory.verify(saved.id, "beliebig"))
        // Five characters and 129 characters are refused, and six are accepted.
        listOf("12345", "x".repeat(129)).forEach { bad ->
            assertThrows(IllegalArgumentException::class.java) { directory.changePassword(saved.id, bad) }
        }
        directory.changePassword(saved.id, "123456")
        assertTrue(directory.verify(saved.id, "123456"))
        assertFalse(directory.verify(saved.id, "1234567"))
        directory.changePassword(saved.id, "")
        assertFalse(directory.hasPassword(saved.id))
    }
}

/** A reminder notification's intent, on a cold start and to the running activity. */
@RunWith(RobolectricTestRunner::class)
class ReminderIntentTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val directory = ProfileDirectory(context)

    @Test
    fun reminderIntentOpensItsProfileEvenWhenItIsTheCurrentOne() {
        val second = directory.save(null, "Zweites")
        fun reminder(profile: String) = Intent(context, MainActivity::class.java).setAction(OPEN_REMINDERS).putExtra(EXTRA_PROFILE, profile)
        val activity = Robolectric.buildActivity(MainActivity::class.java, reminder(second.id)).setup()
        compose.waitForIdle()
        assertEquals(second.id, directory.selected)
        compose.shows("Noch keine Termine geplant.")
        // newIntent delivers the intent to the activity that is already running, which switches it
        // to the default profile.
        activity.newIntent(reminder("default"))
        compose.waitForIdle()
        assertEquals("default", directory.selected)
        // The default profile's home screen opens scrolled to its reminders, past the entries.
        compose.shows("Termine")
        compose.onNodeWithText("Bestellampel").assertDoesNotExist()
        // Scrolling to the top first lets the second intent show that the jump to the reminders
        // happens again even when the profile stays the same.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        compose.shows("Bestellampel")
        activity.newIntent(reminder("default"))
        compose.waitForIdle()
        compose.shows("Termine")
        compose.onNodeWithText("Bestellampel").assertDoesNotExist()
    }
}
