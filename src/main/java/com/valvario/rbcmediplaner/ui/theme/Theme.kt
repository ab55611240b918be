package com.valvario.rbcmediplaner.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val colors = lightColorScheme(
    primary = Color(0xFF1F4E79),
    onPrimary = Color.White,
    secondary = Color(0xFF2E7D6B),
    onSecondary = Color.White,
    background = Color(0xFFF7F9FB),
    surface = Color(0xFFF7F9FB),
    error = Color(0xFFB3261E),
)

@Composable
fun RBCMediplanerTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors, content = content)
}
