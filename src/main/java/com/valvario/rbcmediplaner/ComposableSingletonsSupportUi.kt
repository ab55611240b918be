package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

/**
 * These are shared, state-free labels and dialog text for the support screens. Each getter returns
 * the same instance on every call.
 */
object ComposableSingletonsSupportUiKt {
    /**
     * Three paragraphs are stacked top to bottom with 8 dp gaps and aligned to the start edge.
     */
    private var lambdaNeg1142600884: @Composable (() -> Unit) = {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Body(text = "Supportkontakt support@mustersoft.example")

            // Non-breaking hyphens keep the hyphenated words from being split across lines.
            Body(text = "Beschreibe den Fehler im Muster\u2011Soft-Formular. Name und E\u2011Mail trägst du dort selbst ein. Gib die App-Version aus „Copyright & Über die App“ an.")

            Body(text = "Bestände und Absturzprotokolle werden nicht mitgesendet.")
        }
    }

    private var lambdaNeg1392274446: @Composable (RowScope.() -> Unit) = {
        Text(text = "Datenschutzerklärung von Muster‑Soft")
    }

    /**
     * This has the same text as the close label further down but is a separate instance, so
     * changing one leaves the other untouched.
     */
    private var lambdaNeg579684199: @Composable (RowScope.() -> Unit) = {
        Text(text = "Schließen")
    }

    /**
     * This takes no RowScope, so it and the other plain lambdas fit slots outside a row, unlike
     * the button labels.
     */
    private var lambdaNeg1616119827: @Composable (() -> Unit) = {
        Text(text = "Fehler melden")
    }

    private var lambda100396244: @Composable (RowScope.() -> Unit) = {
        Text(text = "Webformular öffnen")
    }

    private var lambda192570231: @Composable (RowScope.() -> Unit) = {
        Text(text = "Schließen")
    }

    private var lambda367692738: @Composable (RowScope.() -> Unit) = {
        Text(text = "Im Browser öffnen")
    }

    private var lambda857523454: @Composable (() -> Unit) = {
        Text(text = "Datenschutz (DSGVO)")
    }

    private var lambda1047434130: @Composable (RowScope.() -> Unit) = {
        Text(text = "Abbrechen")
    }

    private var lambda1890815979: @Composable (RowScope.() -> Unit) = {
        Text(text = "Per E‑Mail")
    }

    internal fun `getLambda$_1142600884`(): @Composable (() -> Unit) {
        return lambdaNeg1142600884
    }

    internal fun `getLambda$_1392274446`(): @Composable (RowScope.() -> Unit) {
        return lambdaNeg1392274446
    }

    internal fun `getLambda$_579684199`(): @Composable (RowScope.() -> Unit) {
        return lambdaNeg579684199
    }

    internal fun `getLambda$_1616119827`(): @Composable (() -> Unit) {
        return lambdaNeg1616119827
    }

    internal fun `getLambda$100396244`(): @Composable (RowScope.() -> Unit) {
        return lambda100396244
    }

    internal fun `getLambda$192570231`(): @Composable (RowScope.() -> Unit) {
        return lambda192570231
    }

    internal fun `getLambda$367692738`(): @Composable (RowScope.() -> Unit) {
        return lambda367692738
    }

    internal fun `getLambda$857523454`(): @Composable (() -> Unit) {
        return lambda857523454
    }

    internal fun `getLambda$1047434130`(): @Composable (RowScope.() -> Unit) {
        return lambda1047434130
    }

    internal fun `getLambda$1890815979`(): @Composable (RowScope.() -> Unit) {
        return lambda1890815979
    }

}
