package com.valvario.rbcmediplaner

import kotlinx.coroutines.CoroutineScope

// Wraps the action as a coroutine block that returns the action's result.
internal fun <T> runFileAction(action: () -> T): suspend CoroutineScope.() -> T = {
    action()
}
