/*
 * Provides two Compose dialogs: a scrollable privacy notice and a two-step error report flow.
 * Neither dialog opens links itself. Both hand URLs to the caller's openWebsite callback and close
 * through the caller's dismiss callback, so the caller decides whether a dialog is shown. The
 * report flow first shows a short notice, then switches to a full-screen dialog with a restricted
 * WebView that shows the support contact form, plus buttons to open that page in a browser or
 * start an email draft. isRbConnect is the navigation filter that keeps the WebView on the support
 * host.
 */
package com.valvario.rbcmediplaner

import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

private const val PRIVACY_URL = "https://vendor.example/datenschutzerklaerung/"
/**
 * Raw subject text, percent-encoded with Uri.encode when the mailto URI is built, so its spaces
 * and middle dot cannot break the query string.
 */
private const val REPORT_SUBJECT = "Fehlerbericht · Nordhafen Mediplaner"
private const val SUPPORT_EMAIL = "mail@vendor.example"

/**
 * Only displays information: outside taps and the close button both call dismiss, and the link
 * button only forwards PRIVACY_URL to openWebsite, leaving the dialog open.
 */
@Composable
fun PrivacyDialog(dismiss: () -> Unit, openWebsite: (String) -> Unit) {
    AlertDialog(
        onDismissRequest = dismiss,
        title = { Text("Datenschutz") },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(14.dp),
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
            ) {
                PrivacySection(
                    title = "Lokale Speicherung als Standard",
                    text = "Der Mediplaner speichert Bestände, Termine, Kontakte, Einstellungen und lokale Sicherungen auf diesem Gerät. Gespeicherte Netzwerk-Zugangsdaten sind verschlüsselt. Die App enthält keine Werbung und keine Analyse- oder Trackingdienste. Sie sendet keine Nutzungsdaten an Analysedienste."
                )
                PrivacySection(
                    title = "Nordhafen online ist freiwillig",
                    text = "Die App verschlüsselt den Bestand vor dem Upload. Nordhafen erhält die Ablage-ID, den Zugriffsschlüssel zur Prüfung und die verschlüsselte Datei. Das Verschlüsselungspasswort bleibt auf deinen Geräten. Ohne dieses Passwort kann Nordhafen den Bestand nicht entschlüsseln. Technische Verbindungsdaten wie IP-Adresse und Zeitpunkt können im Hosting anfallen. Persönliche Profildaten, Termine und lokale Zugangsdaten werden nicht mit dem Bestand synchronisiert."
                )
                PrivacySection(
                    title = "Du entscheidest über jede Weitergabe",
                    text = "Beim Export und beim eingeschalteten Startabgleich bestimmst du den Server. Rezeptanfragen werden als Entwurf an deine E‑Mail-App übergeben. Beim Kalenderexport oder der Übergabe an Google oder Samsung gelten die Einstellungen des gewählten Kalenders. Die Benachrichtigungen des Terminplaners werden lokal von Android ausgelöst."
                )
                PrivacySection(
                    title = "Support und Fehlerberichte",
                    text = "Wenn du das Nordhafen-Formular öffnest, wird die Website geladen. Ein Bericht enthält die Angaben, die du im Formular einträgst und absendest. Die App fügt keine Bestände, Protokolle oder Zugangsdaten bei. Für die Verarbeitung auf der Website gilt deren Datenschutzerklärung."
                )
                PrivacySection(
                    title = "Deine Daten verwalten",
                    text = "Du kannst Einträge und Termine bearbeiten oder löschen. Unter Einstellungen kannst du Bestandsdaten exportieren und die Aufbewahrung der lokalen Sicherungen einstellen."
                )
                // Sits inside the scrolling column, so it appears after the last section rather
                // than in the dialog's button row.
                TextButton(onClick = { openWebsite(PRIVACY_URL) }) { Text("Datenschutzerklärung") }
            }
        },
        confirmButton = { TextButton(onClick = dismiss) { Text("Schließen") } }
    )
}

@Composable
private fun PrivacySection(title: String, text: String) {
    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        Body(text)
    }
}

/**
 * showForm chooses the step: false shows an explanatory AlertDialog, true shows the full-screen
 * form. showError is called only when starting the email intent fails.
 */
@Composable
fun ReportDialog(dismiss: () -> Unit, openWebsite: (String) -> Unit, showError: () -> Unit) {
    val context = LocalContext.current
    // rememberSaveable keeps the form step across configuration changes such as rotation, so the
    // user is not sent back to the notice.
    var showForm by rememberSaveable { mutableStateOf(false) }
    if (!showForm) {
        // The confirm button only sets showForm; the next recomposition takes the else branch and
        // replaces this dialog with the form.
        AlertDialog(
            onDismissRequest = dismiss,
            title = { Text("Fehler melden") },
            text = {
                Column {
                    Body("Der integrierte Nordhafen-Server prüft das Formular. Du erreichst ihn nicht von außen.")
                    Spacer(Modifier.height(8.dp))
                    Body("Du kannst den Nordhafen Mediplaner ohne Anmeldung, Registrierung, Zugangsdaten und Nutzerkonto verwenden. Ein Bericht an Nordhafen enthält die Angaben, die du im Formular einträgst und versendest.")
                }
            },
            confirmButton = { TextButton(onClick = { showForm = true }) { Text("Formular öffnen") } },
            dismissButton = { TextButton(onClick = dismiss) { Text("Abbrechen") } }
        )
    } else {
        // Plain remember: the flag lives only while the form branch is composed, and once a
        // main-frame error sets it, nothing sets it back to false.
        var loadFailed by remember { mutableStateOf(false) }
        // usePlatformDefaultWidth = false removes the platform's width limit on dialogs, so the
        // Surface can fill the screen.
        Dialog(
            onDismissRequest = dismiss,
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Surface(Modifier.fillMaxSize()) {
                // safeDrawingPadding keeps content clear of system bars and cutouts. imePadding
                // shrinks the column when the keyboard opens, and the WebView's weight absorbs the
                // lost height.
                Column(Modifier.fillMaxSize().safeDrawingPadding().imePadding(), verticalArrangement = Arrangement.Top) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp, top = 4.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text("Fehler melden", modifier = Modifier.padding(top = 10.dp), style = MaterialTheme.typography.titleLarge)
                        TextButton(onClick = dismiss) { Text("Schließen") }
                    }
                    Row(
                        modifier = Modifier.padding(horizontal = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Same page as the embedded form, handed to the caller to open outside the
                        // app.
                        TextButton(onClick = { openWebsite("https://vendor.example/kontakt/") }) { Text("Im Browser öffnen") }
                        TextButton(onClick = {
                            val mail = Uri.parse("mailto:$SUPPORT_EMAIL?subject=${Uri.encode(REPORT_SUBJECT)}")
                            try {
                                // ACTION_SENDTO with a mailto URI targets email apps. If no app
                                // can handle it, startActivity throws, and the catch reports this
                                // through showError instead of crashing.
                                context.startActivity(Intent(Intent.ACTION_SENDTO, mail))
                            } catch (_: Throwable) {
                                showError()
                            }
                        }) { Text("E-Mail öffnen") }
                    }
                    HorizontalDivider()
                    // The message appears above the WebView, which stays in place and keeps its
                    // weighted share of the height.
                    if (loadFailed) Body("Das Webformular konnte nicht geladen werden.", Modifier.padding(16.dp))
                    // factory runs once while this view stays in composition, so the settings and
                    // the first load happen once. onRelease destroys the WebView when it leaves
                    // composition.
                    AndroidView(
                        factory = { viewContext ->
                            WebView(viewContext).apply {
                                // With JavaScript, file access and content access turned off, and
                                // HTTP subresources on HTTPS pages refused, the form page renders
                                // as plain HTML.
                                settings.javaScriptEnabled = false
                                settings.allowFileAccess = false
                                settings.allowContentAccess = false
                                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                                // Third-party cookies are refused only for this WebView.
                                // First-party cookies follow CookieManager's app-wide setting.
                                CookieManager.getInstance().setAcceptThirdPartyCookies(this, false)
                                webViewClient = object : WebViewClient() {
                                    // Keep top-level navigation on the support site
                                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                                        // Returning true cancels the load. Example: a main-frame
                                        // https link to the support host, in any letter case,
                                        // returns false and loads. The same host over http, or any
                                        // other host, returns true, so the page stays where it is.
                                        // Subframe requests always return false here.
                                        return request.isForMainFrame && !isRbConnect(request.url)
                                    }

                                    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                                        // Only main-frame failures set the flag. Failed images or
                                        // other subresources leave the form shown without the
                                        // error text.
                                        if (request.isForMainFrame) loadFailed = true
                                    }
                                }
                                // A load started from code with loadUrl does not pass through
                                // shouldOverrideUrlLoading, so isRbConnect does not filter this
                                // start address.
                                loadUrl("https://vendor.example/kontakt/")
                            }
                        },
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        onRelease = { view -> view.destroy() }
                    )
                }
            }
        }
    }
}

/**
 * Requires an exact match: the scheme must be https and the host must equal the support host,
 * ignoring case, so subdomains fail. A URI without a host yields null, and the nullable equals
 * treats that as not equal.
 */
private fun isRbConnect(uri: Uri): Boolean = uri.scheme == "https" && uri.host.equals("vendor.example", ignoreCase = true)
