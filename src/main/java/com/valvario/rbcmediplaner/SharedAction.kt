/*
 * German labels for the three actions on the shared server file.
 */
package com.valvario.rbcmediplaner

enum class SharedAction(val label: String) { LOAD("Serverstand laden"), CREATE("Gemeinsame Datei anlegen"), SAVE("Änderungen hochladen") }
