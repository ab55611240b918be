/*
 * Disposable-effect result that runs the supplied callback when dispose is called.
 */
package com.valvario.rbcmediplaner

import androidx.compose.runtime.DisposableEffectResult

class OnDisposeResult(
    private val onDisposeEffect: () -> Unit
) : DisposableEffectResult {
    override fun dispose() = onDisposeEffect()
}
