package com.valvario.rbcmediplaner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

@Composable
fun Body(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, style = MaterialTheme.typography.bodyLarge)
}

/** A labelled text field over the full width; lines makes it a multi-line field. */
@Composable
fun Field(
    value: String,
    change: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    lines: Boolean = false,
) {
    OutlinedTextField(
        value,
        change,
        Modifier.fillMaxWidth(),
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = !lines,
        minLines = if (lines) 3 else 1,
    )
}

/** A coloured dot for the status, then the text. */
@Composable
fun StatusLine(status: Status, text: String = status.label) {
    val color = when (status) {
        Status.EMPTY -> Color(0xFFC62828)
        Status.RESERVE -> Color(0xFFEF6C00)
        Status.DUE -> Color(0xFFF9A825)
        Status.PENDING -> Color(0xFF1565C0)
        Status.PLANNED -> Color(0xFF2E7D32)
        Status.UNKNOWN, Status.NO_USE, Status.ARCHIVED -> Color(0xFF78909C)
    }
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("●", color = color)
        Text(text, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
    }
}
