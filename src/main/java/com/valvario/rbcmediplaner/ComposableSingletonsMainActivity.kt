package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Holds cached composable lambdas for the main screen's dialogs, buttons and
// list hints, plus the small composables that they render.
object `ComposableSingletons$MainActivityKt` {
    /**
     * Each val is built once when the object initialises, so every caller gets the same lambda
     * instance on every recomposition instead of a new allocation each time.
     */
    private val `lambda$2037401903`: @Composable () -> Unit = @Composable {
        `lambda_2037401903$lambda$72`()
    }

    private val `lambda$322971193`: @Composable () -> Unit = @Composable {
        `lambda_322971193$lambda$73`()
    }

    private val `_lambda$_264977091`: @Composable () -> Unit = @Composable {
        `lambda__264977091$lambda$74`()
    }

    private val `lambda$661777662`: @Composable () -> Unit = @Composable {
        `lambda_661777662$lambda$75`()
    }

    /**
     * The RowScope receiver lets this lambda fill a Row-based content slot, such as a Material3
     * button's content, and it can only be invoked inside a RowScope.
     */
    private val `lambda$1461339140`: @Composable RowScope.() -> Unit = @Composable {
        `lambda_1461339140$lambda$76`()
    }

    private val `_lambda$_1776645411`: @Composable () -> Unit = @Composable {
        `lambda__1776645411$lambda$77`()
    }

    private val `lambda$530873203`: @Composable () -> Unit = @Composable {
        `lambda_530873203$lambda$78`()
    }

    private val `lambda$1096838222`: @Composable RowScope.() -> Unit = @Composable {
        `lambda_1096838222$lambda$81`()
    }

    private val `_lambda$_514256909`: @Composable () -> Unit = @Composable {
        `lambda__514256909$lambda$82`()
    }

    private val `lambda$449460252`: @Composable () -> Unit = @Composable {
        `lambda_449460252$lambda$83`()
    }

    private val `_lambda$_2037233285`: @Composable () -> Unit = @Composable {
        `lambda__2037233285$lambda$84`()
    }

    private val `_lambda$_228959526`: @Composable () -> Unit = @Composable {
        `lambda__228959526$lambda$85`()
    }

    private val `lambda$1579314233`: @Composable () -> Unit = @Composable {
        `lambda_1579314233$lambda$86`()
    }

    private val `_lambda$_907379304`: @Composable () -> Unit = @Composable {
        `lambda__907379304$lambda$87`()
    }

    private val `lambda$900894455`: @Composable () -> Unit = @Composable {
        `lambda_900894455$lambda$88`()
    }

    private val `_lambda$_1585799082`: @Composable () -> Unit = @Composable {
        `lambda__1585799082$lambda$89`()
    }

    private val `_lambda$_309992941`: @Composable RowScope.() -> Unit = @Composable {
        `lambda__309992941$lambda$90`()
    }

    private val `_lambda$_2036244052`: @Composable () -> Unit = @Composable {
        `lambda__2036244052$lambda$91`()
    }

    private val `_lambda$_485571226`: @Composable RowScope.() -> Unit = @Composable {
        `lambda__485571226$lambda$92`()
    }

    private val `_lambda$_808356169`: @Composable RowScope.() -> Unit = @Composable {
        `lambda__808356169$lambda$93`()
    }

    private val `lambda$349459327`: @Composable RowScope.() -> Unit = @Composable {
        `lambda_349459327$lambda$94`()
    }

    private val `_lambda$_944383466`: @Composable RowScope.() -> Unit = @Composable {
        `lambda__944383466$lambda$95`()
    }

    private val `lambda$2031081227`: @Composable RowScope.() -> Unit = @Composable {
        `lambda_2031081227$lambda$96`()
    }

    private val `lambda$471965651`: @Composable RowScope.() -> Unit = @Composable {
        `lambda_471965651$lambda$97`()
    }

    private val `_lambda$_909328091`: @Composable RowScope.() -> Unit = @Composable {
        `lambda__909328091$lambda$98`()
    }

    private val `lambda$37709795`: @Composable RowScope.() -> Unit = @Composable {
        `lambda_37709795$lambda$99`()
    }

    private val `lambda$359501270`: @Composable RowScope.() -> Unit = @Composable {
        `lambda_359501270$lambda$100`()
    }

    private val `lambda$1034661396`: @Composable RowScope.() -> Unit = @Composable {
        `lambda_1034661396$lambda$101`()
    }

    private val `_lambda$_2003077819`: @Composable () -> Unit = @Composable {
        `lambda__2003077819$lambda$102`()
    }

    /**
     * JvmStatic turns these into static methods on the object's class, so JVM callers reach them
     * without going through INSTANCE.
     */
    @JvmStatic
    @Composable
    fun `lambda_1248986556$lambda$1`() {
        Text("Profile")
    }

    @JvmStatic
    @Composable
    fun `lambda__34924611$lambda$2`() {
        Body("Das Profil konnte nicht gespeichert werden.")
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, so these labels go
     * straight into a button body.
     */
    @JvmStatic
    @Composable
    fun RowScope.`lambda__961930443$lambda$0`() {
        Text("OK")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda__641773649$lambda$3`() {
        Text("Bestandsmodus")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda_1209278659$lambda$4`() {
        Text("Jetzt synchronisieren")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda_1836608603$lambda$5`() {
        Text("Alle anzeigen")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda__779996477$lambda$6`() {
        Text("Artikel hinzufügen")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda__1500960529$lambda$7`() {
        Text("Bestand importieren")
    }

    /**
     * The LazyItemScope receiver means these hints can only be emitted from inside a lazy list
     * item, not as free-standing content.
     */
    @JvmStatic
    @Composable
    fun LazyItemScope.`lambda__1368838475$lambda$8`() {
        Body("Importiere eine Datensicherung der Desktop-App oder lege Medikamente und Zubehör an.")
    }

    @JvmStatic
    @Composable
    fun LazyItemScope.`lambda_2004768300$lambda$9`() {
        // Shown when the current selection has no entries, so it must stay neutral about which
        // filter is active.
        Body("Für diese Auswahl gibt es noch keine Einträge.")
    }

    @JvmStatic
    @Composable
    fun LazyItemScope.`lambda_103436519$lambda$10`() {
        // The seven-day window is fixed in this wording, so if the bundling window changes this
        // string has to change with it.
        Body("Die App bündelt Fälligkeiten aus sieben Kalendertagen auf den frühesten Termin.")
    }

    @JvmStatic
    @Composable
    fun RowScope.`lambda__1835495942$lambda$11`() {
        Text("Kalenderdatei exportieren")
    }
}
