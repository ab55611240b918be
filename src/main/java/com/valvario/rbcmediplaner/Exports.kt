/*
 * Builds order reminders for calendars and prints a stock overview. Each order group's start time
 * comes from calendarStart, and its item list comes from calendarDescription. That data either
 * goes into an insert intent for a chosen calendar app or into iCalendar text, which is escaped by
 * calendarText and folded by foldCalendar. The printout is an HTML table loaded into a WebView,
 * and it is passed to the system print service only after that page finishes loading.
 */
package com.valvario.rbcmediplaner

import android.content.Context
import android.content.Intent
import android.print.PrintManager
import android.provider.CalendarContract
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import java.nio.charset.StandardCharsets
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

private const val ORDER_EVENT_TITLE = "Medikamente und Zubehör nachbestellen"

/**
 * Escapes TEXT values. Backslashes go first so the backslashes added later are not doubled, and CR
 * and CRLF become LF before LF is turned into a literal \n. For example, "a;b\r\nc" becomes
 * "a\;b\nc".
 */
private fun calendarText(value: String): String = value
    .replace("\\", "\\\\")
    .replace("\r\n", "\n")
    .replace("\r", "\n")
    .replace("\n", "\\n")
    .replace(";", "\\;")
    .replace(",", "\\,")

// RFC 5545 begrenzt Inhaltszeilen auf 75 Oktette; gefaltet wird nur zwischen ganzen Zeichen,
// damit UTF-8-Folgen nicht zerteilt werden.
internal fun foldCalendar(line: String): String {
    val result = StringBuilder()
    // Counts the UTF-8 octets on the current physical line. After a break it restarts at 1, which
    // covers the leading space of the continuation.
    var width = 0
    line.codePoints().forEachOrdered { codePoint ->
        val chunk = String(Character.toChars(codePoint))
        val size = chunk.toByteArray().size
        // Example: 75 ASCII characters followed by "ä" (2 octets) gives 75 + 2 > 75, so a break is
        // inserted and width becomes 1 + 2 = 3.
        if (width + size > 75) {
            result.append("\r\n ")
            width = 1
        }
        result.append(chunk)
        width += size
    }
    return result.toString()
}

/**
 * Uses 09:00 on the group's day in the zone of now, but never less than five minutes ahead. For
 * example, at 10:30 on that day, 09:00 is before 10:35, so the result is 10:35; on a later day it
 * stays 09:00.
 */
fun OrderGroup.calendarStart(now: ZonedDateTime): ZonedDateTime {
    val preferred = day.atTime(9, 0).atZone(now.zone)
    val earliest = now.plusMinutes(5)
    return if (preferred.isBefore(earliest)) earliest else preferred
}

/**
 * groupBy keeps the order in which sources first appear. The output is each source on its own line
 * followed by its item names, such as "A\nx\ny\nB\nz".
 */
private fun OrderGroup.calendarDescription(): String = items
    .groupBy { it.source }
    .entries
    .joinToString("\n") { (source, entries) ->
        "$source\n" + entries.joinToString("\n") { it.displayName }
    }

fun OrderGroup.calendarIntent(app: CalendarApp, now: ZonedDateTime, includeNames: Boolean): Intent {
    val begin = calendarStart(now)
    // Events always last 15 minutes.
    val end = begin.plusMinutes(15)
    // Öffnet den Einfügedialog der gewählten Kalender-App; dafür sind keine Kalenderrechte nötig.
    return Intent(Intent.ACTION_INSERT).setPackage(app.packageName).apply {
        // The Google variant gets a MIME type and the Samsung variant gets the events content URI
        // as its data.
        when (app) {
            CalendarApp.GOOGLE -> type = "vnd.android.cursor.dir/event"
            CalendarApp.SAMSUNG -> data = CalendarContract.Events.CONTENT_URI
        }
        putExtra(CalendarContract.Events.TITLE, ORDER_EVENT_TITLE)
        putExtra(
            CalendarContract.EXTRA_EVENT_BEGIN_TIME,
            begin.toInstant().toEpochMilli(),
        )
        putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.toInstant().toEpochMilli())
        // Item names are put into the intent only when includeNames is set; otherwise only the
        // fixed title and the times are passed.
        if (includeNames) putExtra(CalendarContract.Events.DESCRIPTION, calendarDescription())
    }
}

/**
 * Erzeugt eine iCalendar-Datei mit einem Termin samt Erinnerung je Bestellgruppe.
 */
fun calendarExport(groups: List<OrderGroup>, now: ZonedDateTime): String {
    // withZone converts each ZonedDateTime to UTC before formatting, so the literal Z suffix is
    // correct.
    val stamp = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC)
    val lines = mutableListOf(
        "BEGIN:VCALENDAR",
        "VERSION:2.0",
        "PRODID:-//RBCMediplaner//Sammeltermine//DE",
        "CALSCALE:GREGORIAN",
    )
    groups.forEach { group ->
        val begin = group.calendarStart(now)
        val end = begin.plusMinutes(15)
        val description = group.calendarDescription()
        // The UID depends only on the day and the sorted item ids. Exporting the same group again
        // yields the same UID regardless of item order; nameUUIDFromBytes gives a name-based type
        // 3 UUID.
        val semantic = "${group.day}/${group.items.map { it.id }.sorted().joinToString()}"
        val uid = UUID.nameUUIDFromBytes(semantic.toByteArray(StandardCharsets.UTF_8))
        lines += listOf(
            "BEGIN:VEVENT",
            "UID:$uid@rbcmediplaner.local",
            "DTSTAMP:${stamp.format(now)}",
            "DTSTART:${stamp.format(begin)}",
            "DTEND:${stamp.format(end)}",
            "SUMMARY:${calendarText(ORDER_EVENT_TITLE)}",
            "DESCRIPTION:${calendarText(description)}",
            "CLASS:PRIVATE",
            "TRANSP:TRANSPARENT",
            "BEGIN:VALARM",
            "ACTION:DISPLAY",
            "TRIGGER:PT0S",
            "DESCRIPTION:${calendarText(ORDER_EVENT_TITLE)}",
            "END:VALARM",
            "END:VEVENT",
        )
    }
    lines += "END:VCALENDAR"
    // Each logical line is folded on its own, then lines are joined and terminated with CRLF as
    // RFC 5545 requires.
    return lines.joinToString("\r\n", postfix = "\r\n") { foldCalendar(it) }
}

/** Druckt eine Übersicht der aktiven Medikamente. */
fun printOverview(context: Context, medications: List<Medication>, today: LocalDate): WebView {
    // Only active medications are listed, sorted by name. Every cell is HTML-encoded, and a
    // missing stock, shortfall or order day is shown as "–".
    val rows = medications.filter { it.active }.sortedBy { it.name }.joinToString("") { item ->
        val f = item.forecast(today)
        "<tr>" + listOf(
            item.displayName,
            f.status.label,
            "${f.stock?.countLabel() ?: "–"} ${item.unit}",
            f.shortfall?.label ?: "–",
            f.orderDay?.label ?: "–",
            item.source,
        ).joinToString("") { "<td>${TextUtils.htmlEncode(it)}</td>" } + "</tr>"
    }
    val html = """
        <!doctype html><html lang="de"><head><meta charset="utf-8"><style>
        body{font:12pt sans-serif;color:#202124} table{border-collapse:collapse;width:100%}
        td,th{padding:6px;border-bottom:1px solid #ccc;text-align:left} tr{break-inside:avoid}
        </style></head><body><h1>Medikamentenbestand</h1><p>${today.label}</p>
        <table><thead><tr><th>Medikament</th><th>Status</th><th>Vorrat</th>
        <th>Reicht nicht ab</th><th>Bestellen ab</th><th>Bezug</th></tr></thead><tbody>
        $rows</tbody></table></body></html>
    """.trimIndent()
    return printHtml(context, "Medikamentenbestand", html)
}

/** Druckt HTML über den Android-Druckdialog, sobald die Seite geladen ist. */
fun printHtml(context: Context, title: String, html: String): WebView = WebView(context).also { view ->
    view.webViewClient = object : WebViewClient() {
        override fun onPageFinished(page: WebView, url: String?) {
            // The plain client replaces this one before printing, so a later page-finished event
            // cannot start a second print job.
            view.webViewClient = WebViewClient()
            val printManager = context.getSystemService(PrintManager::class.java)
            printManager.print(title, page.createPrintDocumentAdapter(title), null)
        }
    }
    // Loading is asynchronous, so printing begins later in onPageFinished; the returned view is
    // what carries that load.
    view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
}
