/*
 * Lists the online operations, each with its German display label.
 */
package com.valvario.rbcmediplaner

enum class OnlineAction(val label: String) {
    LOAD("Online-Bestand laden"),
    CREATE("Online-Bestand anlegen"),
    SAVE("Online-Änderungen hochladen"),
    DELETE("Online-Ablage löschen"),
}
