/*
 * Lists calendar apps by display label and Android package name.
 */
package com.valvario.rbcmediplaner

enum class CalendarApp(val label: String, val packageName: String) {
    GOOGLE("Google Kalender", "com.google.android.calendar"),
    SAMSUNG("Samsung Kalender", "com.samsung.android.calendar")
}
