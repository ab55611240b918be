/*
 * Disposal result that destroys the held WebView and does nothing when it is null.
 */
package com.valvario.rbcmediplaner

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult

data class WebViewDisposer(val view: WebView?) : DisposableEffectResult {
    override fun dispose() { view?.destroy() }
}
