/*
 * Builds a fixed demonstration stock list and two Compose dialogs for app information and the
 * handbook. The info dialog only reports taps: link buttons pass a URI string to openSite and the
 * handbook button calls openHandbook, so the caller decides what opens and whether the info dialog
 * closes first. The handbook dialog shows one bundled HTML asset in a full-screen WebView that
 * cannot reach the network, run scripts or navigate elsewhere.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.time.LocalDate

/**
 * Every entry's stock date is the given day, so callers control what "today" means. The fourth
 * entry passes no daily use where the others pass a four-value list and omits the last two
 * arguments, relying on the constructor's defaults.
 */
fun sampleStock(today: LocalDate) = listOf(
    Medication(1, "Demo: Teststreifen", "", "", "Stück", listOf(1.0, 0.0, 0.0, 0.0),
        6, "", "", "Fiktiver Übungsartikel. Die Verbrauchsmenge dient nur der Anzeige.",
        6.0, today),
    Medication(2, "Demo: Einmalhandschuhe", "", "", "Stück", listOf(1.0, 0.0, 0.0, 0.0),
        6, "", "", "Fiktiver Übungsbestand.", 34.0, today),
    Medication(3, "Demo: Platzhalter für ein Rezept", "", "", "Packungen",
        listOf(1.0, 0.0, 0.0, 0.0), 6, "", "",
        "E-Rezept\nFiktiver Artikel. Nicht zur Anwendung oder Bestellung.", 11.0, today),
    Medication(4, "Demo: Verbandmaterial", "", "", "Packungen", List(4) { 0.0 }, 6, "", "",
        "Übungsartikel mit noch offenem Bestand.")
)

@Composable
fun AboutBetaDialog(
    dismiss: () -> Unit, openHandbook: () -> Unit, openSite: (String) -> Unit
) {
    val context = LocalContext.current
    // remember reads the package info once instead of on every recomposition; a null versionName
    // becomes an empty string, so the line then reads "Version  · Öffentliche Beta".
    val version = remember {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
    AlertDialog(dismiss, confirmButton = {
        TextButton(dismiss) { Text("Schließen") }
    }, title = { Text("RBC Mediplaner") }, text = {
        Column(
            Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(9.dp)
        ) {
            Text(
                "RBC Mediplaner",
                style = MaterialTheme.typography.titleLarge
            )
            Body("Version $version · Öffentliche Beta")
            Body("© 2026 Musterfirma")
            Body(
                "Kostenlos nutzbar. Quellcode auf Anfrage. Gemeinnützige " +
                    "Institutionen erhalten den Quellcode kostenlos."
            )
            Body(
                "Mögliche spätere Funktionen sind Online-Updates und Plugins für " +
                    "Apotheken, Praxen und Shops."
            )
            // The dialog opens nothing itself; the URI string goes to openSite unchanged, and the
            // mailto entry works the same way.
            TextButton({ openSite("https://vendor.example/") }) {
                Text("Informationen zu Musterfirma")
            }
            TextButton({ openSite("mailto:mail@vendor.example") }) {
                Text("mail@vendor.example")
            }
            TextButton(openHandbook) { Text("Handbuch") }
        }
    })
}

@Composable
fun HandbookDialog(dismiss: () -> Unit) {
    // Turning off the platform default width lets the Surface below fill the whole screen instead
    // of a narrow centered box.
    Dialog(
        dismiss, DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(Modifier.fillMaxSize()) {
            // safeDrawingPadding keeps the header and page out from under system bars and display
            // cutouts.
            Column(Modifier.fillMaxSize().safeDrawingPadding()) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Handbuch", style = MaterialTheme.typography.titleLarge)
                    TextButton(dismiss) { Text("Schließen") }
                }
                // Remembering the factory lambda keeps the same instance across recompositions;
                // AndroidView calls it only when it first creates the WebView.
                val view = remember {
                    { ctx: android.content.Context ->
                        android.webkit.WebView(ctx).apply {
                            settings.allowFileAccess = false
                            settings.allowContentAccess = false
                            settings.javaScriptEnabled = false
                            settings.blockNetworkLoads = true
                            webViewClient = object : android.webkit.WebViewClient() {
                                // Only the bundled handbook page may be loaded; every other URL is blocked.
                                override fun shouldOverrideUrlLoading(
                                    view: android.webkit.WebView,
                                    request: android.webkit.WebResourceRequest
                                ) = request.url.let {
                                    // True cancels the navigation. A tapped https link has a
                                    // scheme other than file and is blocked, and so is a file URL
                                    // for any other asset. Only the handbook's own path returns
                                    // false and loads.
                                    it.scheme != "file" || it.path != "/android_asset/handbuch.html"
                                }
                            }
                            loadUrl("file:///android_asset/handbuch.html")
                        }
                    }
                }
                // weight(1f) gives the page all height left under the header row. onRelease
                // destroys the WebView when it leaves the composition.
                AndroidView(
                    view, Modifier.fillMaxWidth().weight(1f),
                    onRelease = android.webkit.WebView::destroy
                )
            }
        }
    }
}
