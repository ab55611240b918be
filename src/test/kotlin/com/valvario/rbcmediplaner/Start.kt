/*
 * Runs the app interactively on the desktop. A JUnit run of StartSession launches MainActivity
 * under Robolectric and turns lines typed on standard input into clicks, typing, scrolling, picker
 * answers, alarms and notifications. Each command works through the Compose semantics tree or
 * Robolectric shadows. Afterwards, settle waits until the work the command started has finished,
 * so the next prompt sees its result. Clicks, ticks and field lookups choose the last match in the
 * tree, and errors are printed without ending the session.
 */
package com.valvario.rbcmediplaner

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

/**
 * The start: runs MainActivity under Robolectric (the Android host's stand-in) and takes typed
 * commands on standard input. Not a test: surefire runs only *Test classes.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        // JUnitCore runs the session as a test, so the Robolectric runner and the rules set up the
        // Android environment. The exit code tells whether the session ended without failure.
        val result = JUnitCore().run(StartSession::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h960dp")
class StartSession {
    /**
     * This is the outer rule, in place before the activity launches.
     */
    @get:Rule(order = 0)
    val keyStore = KeyStoreRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val help = """
        texts               the screen's texts (fields as Label = "value")
        click TEXT          clicks the control that shows TEXT (exact, else a part of it)
        scroll TEXT         scrolls the screen to TEXT
        type LABEL = VALUE  types VALUE into the field labelled LABEL
        tick TEXT           ticks or unticks the checkbox in the row of TEXT ([x] / [ ] in texts)
        pick FILE           answers the open file picker with FILE of this machine (to create or
                            open), or the ringtone picker with a sound URI; pick alone cancels it
        away                the app goes to the background and comes back
        restart             the app is closed and opened again, with its data
        back                the back key
        shot FILE.png       saves a screenshot
        intent              the last intent that the app handed to another app
        reminder PROFILE    opens the app as a reminder notification of that profile (its name) does
        fire                the next scheduled reminder alarm goes off now
        notifications       the posted notifications
        tap                 taps the newest notification
        help | quit
    """.trimIndent()

    @Test
    fun run() {
        println("Mediplaner läuft.\n$help")
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            // The end of input ends the session the same way quit does.
            val line = input.readLine()?.trim() ?: break
            // The command is the first word. The rest is everything after the first space, or
            // empty when there is no space.
            val (command, rest) = line.substringBefore(' ') to line.substringAfter(' ', "").trim()
            try {
                // type splits at the first equals sign, so a value may itself contain one. fire
                // and intent use Robolectric calls that remove what they return. So each fire
                // sends the next scheduled alarm, and each intent shows the next started activity,
                // until it prints keiner.
                when (command) {
                    "" -> Unit
                    "quit", "exit" -> break
                    "texts" -> texts().forEach(::println)
                    "click" -> click(rest)
                    "scroll" -> compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(rest, substring = true))
                    "type" -> type(rest.substringBefore('=').trim(), rest.substringAfter('=', "").trim())
                    "tick" -> tick(rest)
                    "pick" -> pick(rest)
                    "away" -> compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
                    "restart" -> restart()
                    "back" -> Espresso.pressBack()
                    "reminder" -> openReminder(rest)
                    "fire" -> alarms().getNextScheduledAlarm()?.operation?.send() ?: println("kein Alarm geplant")
                    "notifications" -> notifications().allNotifications.forEach { println("${it.extras.getString(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}") }
                    "tap" -> notifications().allNotifications.lastOrNull()?.contentIntent?.let { newIntent(shadowOf(it).savedIntent) } ?: println("keine Benachrichtigung")
                    "shot" -> println("gespeichert: ${shot(File(rest.ifBlank { "screen.png" })).absolutePath}")
                    "intent" -> println(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { "$it ${it.extras?.keySet()?.associateWith { key -> it.extras?.get(key) } ?: ""}" } ?: "keiner")
                    else -> println(help)
                }
                // Runs after every command, including empty lines and help, before the next
                // prompt.
                settle()
            } catch (error: Throwable) {
                // Any error, including a failed require in the helpers, prints only its first
                // line, and the loop continues.
                println("nicht möglich: ${error.message?.lineSequence()?.firstOrNull() ?: error}")
            }
        }
    }

    /**
     * Returns when the work a command started has shown its result: file and network work runs off
     * the main thread under "Datei wird verarbeitet", password checks on a coroutine worker. Twice
     * quiet in a row, as work that the main thread starts reaches a worker only after an idle pass.
     */
    private fun settle() {
        // Gives up after one minute without an error, so a command that never settles still
        // returns to the prompt.
        val end = System.currentTimeMillis() + 60_000
        var quiet = 0
        while (quiet < 2 && System.currentTimeMillis() < end) {
            // A coroutine worker counts as busy unless its stack shows it parked in the scheduler.
            val working = Thread.getAllStackTraces().any { (thread, stack) ->
                thread.name.startsWith("DefaultDispatcher-worker") && stack.none { it.className.endsWith("CoroutineScheduler\$Worker") && it.methodName == "park" }
            }
            compose.waitForIdle()
            // A busy worker or a visible processing label resets the count to zero. Two passes in
            // a row with neither of them end the wait.
            quiet = if (working || compose.onAllNodes(hasText("Datei wird verarbeitet")).fetchSemanticsNodes().isNotEmpty()) 0 else quiet + 1
            if (quiet == 0) Thread.sleep(20)
        }
    }

    /** Closes MainActivity as a user closes the app and opens it again; the app keeps its preferences and files. */
    private fun restart() {
        compose.activityRule.scenario.close()
        // The rule's scenario field is replaced by reflection so that compose.activity refers to
        // the new activity from then on.
        ReflectionHelpers.setField(compose.activityRule, "scenario", ActivityScenario.launch(MainActivity::class.java))
    }

    private fun alarms() = shadowOf(compose.activity.getSystemService(AlarmManager::class.java))
    private fun notifications() = shadowOf(compose.activity.getSystemService(NotificationManager::class.java))

    private fun openReminder(name: String) {
        // The profile is found by its shown name. An unknown name throws, and the loop reports the
        // error.
        val profile = ProfileDirectory(compose.activity).list().first { it.name == name }
        newIntent(Intent(compose.activity, MainActivity::class.java).setAction(OPEN_REMINDERS).putExtra(EXTRA_PROFILE, profile.id))
    }

    private fun newIntent(intent: Intent) {
        // onNewIntent is protected in Activity, so it is called by reflection, just as an intent
        // is delivered to an activity that is already running.
        ReflectionHelpers.callInstanceMethod<Unit>(compose.activity, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent::class.java, intent))
    }

    private fun texts(): List<String> =
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap(::walk)

    private fun walk(node: SemanticsNode): List<String> {
        // An editable field yields one line, with its child texts as the label followed by its
        // value, and its children are not walked again. A toggleable node yields only its tick
        // mark. Any other node yields its texts followed by those of its children.
        val own = node.config.getOrNull(SemanticsProperties.EditableText)?.let { value ->
            listOf("${node.children.flatMap(::walk).joinToString(" ")} = \"$value\"")
        } ?: node.config.getOrNull(SemanticsProperties.ToggleableState)?.let { listOf(if (it == ToggleableState.On) "[x]" else "[ ]") }
            ?: node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        return if (node.config.contains(SemanticsProperties.EditableText)) own else own + node.children.flatMap(::walk)
    }

    /** Scrolls the screen to TEXT when it is not in the tree. */
    private fun reveal(text: String) {
        // Scrolls only when the text is missing. A failed scroll is ignored, so the caller's own
        // lookup reports the problem.
        if (compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()) {
            runCatching { compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(text, substring = true)) }
        }
    }

    private fun click(text: String) {
        reveal(text)
        // An exact clickable match wins. Only when there is none does a part of the text count, so
        // a short label does not hit a longer one that contains it.
        val exact = compose.onAllNodes(hasText(text) and hasClickAction()).fetchSemanticsNodes()
        val matcher = if (exact.isNotEmpty()) hasText(text) else hasText(text, substring = true)
        val nodes = compose.onAllNodes(matcher and hasClickAction())
        val count = nodes.fetchSemanticsNodes().size
        require(count > 0) { "nichts zum Anklicken mit „$text“" }
        // Scrolling first is best effort; the click on the last match is what must succeed.
        runCatching { nodes[count - 1].performScrollTo() }
        nodes[count - 1].performClick()
    }

    /** Clicks the checkbox that stands before TEXT in its row. */
    private fun tick(text: String) {
        reveal(text)
        var node = compose.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().lastOrNull()
            ?: error("kein Text „$text“")
        while (true) {
            val parent = node.parent ?: error("kein Kästchen bei „$text“")
            // At each level up, the nearest toggleable sibling before the current branch is that
            // row's box. If there is none, the search moves one level higher and fails once it
            // reaches the root.
            val box = parent.children.takeWhile { it.id != node.id }.lastOrNull { SemanticsProperties.ToggleableState in it.config }
            if (box != null) {
                val matcher = SemanticsMatcher("Kästchen bei „$text“") { it.id == box.id }
                runCatching { compose.onNode(matcher, useUnmergedTree = true).performScrollTo() }
                compose.onNode(matcher, useUnmergedTree = true).performClick()
                // The state is read again after the click, so the printed mark shows the result.
                val state = compose.onNode(matcher, useUnmergedTree = true).fetchSemanticsNode().config[SemanticsProperties.ToggleableState]
                println(if (state == ToggleableState.On) "[x] $text" else "[ ] $text")
                return
            }
            node = parent
        }
    }

    /** Answers the newest open picker: a file's URI, a ringtone's URI, or cancel. */
    private fun pick(answer: String) = compose.activity.answerPicker { request ->
        when {
            // A blank answer cancels the picker. A ringtone request gets the answer as a URI, and
            // any other request gets a file URI for the absolute path.
            answer.isBlank() -> null
            request.action == RingtoneManager.ACTION_RINGTONE_PICKER -> Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(answer))
            else -> Intent().setData(Uri.fromFile(File(answer).absoluteFile))
        }
    }

    private fun type(label: String, value: String) {
        val nodes = compose.onAllNodes(hasSetTextAction() and hasText(label, substring = true))
        val count = nodes.fetchSemanticsNodes().size
        require(count > 0) { "kein Eingabefeld „$label“" }
        // The last field whose text contains the label has its whole content replaced.
        nodes[count - 1].performTextReplacement(value)
    }

    /** The activity's window, then each open dialog or menu window at its place on the screen. */
    private fun shot(file: File): File {
        val decor = compose.activity.window.decorView
        // The bitmap takes the decor view's size, so the shot covers the activity window as it is
        // laid out.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        val global = Class.forName("android.view.WindowManagerGlobal")
        // WindowManagerGlobal's private list of root views holds the windows of the process,
        // including dialogs and menus.
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        views.filterIsInstance<View>().filter { it !== decor && it.isShown }.forEach { view ->
            val place = IntArray(2).also(view::getLocationOnScreen)
            // Each further window first dims everything drawn so far with translucent black and is
            // then drawn, translated to its position on the screen. save and restore undo the
            // translation before the next window.
            canvas.drawColor(Color.argb(80, 0, 0, 0))
            canvas.save()
            canvas.translate(place[0].toFloat(), place[1].toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        // PNG is lossless, so the quality value has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
