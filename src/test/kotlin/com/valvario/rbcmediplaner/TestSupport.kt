package com.valvario.rbcmediplaner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.valvario.rbcmediplaner.stubs.AndroidKeyStoreStandIn
import java.io.File
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Types into the text field whose label contains [label]. */
fun ComposeTestRule.type(label: String, value: String) =
    onNode(hasSetTextAction() and hasText(label, substring = true)).performTextReplacement(value)

/** Clicks the last control that shows [text]: a dialog's button rather than a card behind it. */
fun ComposeTestRule.click(text: String) {
    if (onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()) onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))
    onAllNodes(hasText(text) and hasClickAction()).onLast().performClick()
}

fun ComposeTestRule.shows(text: String, substring: Boolean = false) = onNodeWithText(text, substring).assertExists()

/** Waits for work off the main thread (password checks, file and network work) to show [text]. */
fun ComposeTestRule.waitFor(text: String, substring: Boolean = false) =
    waitUntil(20_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/**
 * Answers the newest picker that the app opened, as the other app would: [answer] gets the
 * picker's intent and gives the result's data, or null to cancel.
 */
fun Activity.answerPicker(answer: (Intent) -> Intent?) {
    val activity = shadowOf(this)
    val request = activity.nextStartedActivityForResult ?: error("keine Auswahl offen")
    val data = answer(request.intent)
    activity.receiveResult(request.intent, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
}

/** Answers the document picker that the last click opened with [file]. */
fun Activity.pick(file: File) = answerPicker { Intent().setData(Uri.fromFile(file)) }

/** Registers the AndroidKeyStore stand-in (stubs/) before the app runs. */
class KeyStoreRule : ExternalResource() {
    override fun before() = AndroidKeyStoreStandIn.register()
}
