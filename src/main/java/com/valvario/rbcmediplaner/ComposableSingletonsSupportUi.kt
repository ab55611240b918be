/*
 * Keeps the fixed German texts for two support dialogs as composable lambdas: a bug-report dialog
 * with a title, an introduction and buttons, and a privacy dialog with a title and buttons. Each
 * lambda is built once, when the object is first touched. It is stored in a private property that
 * is never reassigned here, so its getter always returns the same object. Lambdas with a row scope
 * go into button content slots, and the scope-free ones can be placed wherever any composable is
 * accepted.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

object ComposableSingletonsSupportUiKt {
    /**
     * Stacks three paragraphs from top to bottom with 8 dp between them, aligned to the start
     * edge. Body receives only text, so how each paragraph is styled is decided by that function.
     */
    private var reportIntroduction: @Composable (() -> Unit) = {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Body(text = "Supportkontakt support@mustersoft.example")

            Body(text = "Beschreibe den Fehler im Muster\u2011Soft-Formular. Name und E\u2011Mail trägst du dort selbst ein. Gib die App-Version aus „Copyright & Über die App“ an.")

            Body(text = "Bestände und Absturzprotokolle werden nicht mitgesendet.")
        }
    }

    private var privacyPolicyButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Datenschutzerklärung von Muster‑Soft")
    }

    /**
     * This close label is kept apart from the report dialog's close label even though both show
     * the same text, so editing one leaves the other unchanged.
     */
    private var privacyCloseButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Schließen")
    }

    private var reportTitle: @Composable (() -> Unit) = {
        Text(text = "Fehler melden")
    }

    private var openFormButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Webformular öffnen")
    }

    private var reportCloseButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Schließen")
    }

    private var openInBrowserButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Im Browser öffnen")
    }

    private var privacyTitle: @Composable (() -> Unit) = {
        Text(text = "Datenschutz (DSGVO)")
    }

    /**
     * This cancel label is a separate object from the cancel label in the reminder object, so
     * changing its text here does not affect that screen.
     */
    private var cancelButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Abbrechen")
    }

    private var byEmailButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Per E‑Mail")
    }

    /**
     * Returns the stored lambda itself, not its output; nothing is drawn until the caller invokes
     * it inside a composition.
     */
    internal fun getReportIntroduction(): @Composable (() -> Unit) {
        return reportIntroduction
    }

    internal fun getPrivacyPolicyButtonLabel(): @Composable (RowScope.() -> Unit) {
        return privacyPolicyButtonLabel
    }

    internal fun getPrivacyCloseButtonLabel(): @Composable (RowScope.() -> Unit) {
        return privacyCloseButtonLabel
    }

    internal fun getReportTitle(): @Composable (() -> Unit) {
        return reportTitle
    }

    internal fun getOpenFormButtonLabel(): @Composable (RowScope.() -> Unit) {
        return openFormButtonLabel
    }

    internal fun getReportCloseButtonLabel(): @Composable (RowScope.() -> Unit) {
        return reportCloseButtonLabel
    }

    internal fun getOpenInBrowserButtonLabel(): @Composable (RowScope.() -> Unit) {
        return openInBrowserButtonLabel
    }

    internal fun getPrivacyTitle(): @Composable (() -> Unit) {
        return privacyTitle
    }

    internal fun getCancelButtonLabel(): @Composable (RowScope.() -> Unit) {
        return cancelButtonLabel
    }

    internal fun getByEmailButtonLabel(): @Composable (RowScope.() -> Unit) {
        return byEmailButtonLabel
    }

}
