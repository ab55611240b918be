/*
 * Builds the home screen's summary tiles and the dialog for adding a category. categoryLabel
 * supplies a category for items whose stored one is blank, and categoryList merges the built-in
 * names with a JSON array of stored ones. OverviewTiles counts active medications per HomeFilter
 * and per category, and draws each count as an OverviewTile. Tile clicks go back to the caller
 * through callbacks, and the caller holds which tile is selected. CategoriesDialog checks a new
 * name against the given list and hands it to save, which returns whether saving worked.
 */
package com.valvario.rbcmediplaner

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import java.util.Locale

import org.json.JSONArray

/**
 * The three fixed categories. categoryLabel and the icon choice in OverviewTiles match these exact
 * spellings.
 */
val builtInCategories = listOf("Medikamente", "Rezeptfrei", "Zubehör")

/**
 * Uses the stored category when it is not blank. Otherwise it tries guesses in order: a note line
 * reading "Rezeptfrei" in any case, a prescription, the unit "Kanülen", then a name containing one
 * of the listed words. For example, a non-prescription item named "Blutzucker-Teststreifen" with
 * no such note becomes "Zubehör". Anything unmatched falls back to "Medikamente".
 */
val Medication.categoryLabel: String
    get() = category.ifBlank {
        if (note.lineSequence().any { it.trim().equals("Rezeptfrei", true) }) "Rezeptfrei"
        else if (isPrescription()) "Medikamente"
        else if (unit == "Kanülen") "Zubehör"
        else if (listOf("teststreifen", "handschuhe", "verband", "sensor", "kanülen").any { name.contains(it, true) }) "Zubehör"
        else "Medikamente"
    }

// Built-in categories first, then the stored ones; duplicates are dropped case-insensitively.
fun categoryList(stored: String): List<String> {
    // stored must be JSON array text. Malformed text makes the JSONArray constructor throw a
    // JSONException.
    val values = JSONArray(stored)
    val storedValues = List(values.length()) { values.getString(it) }
    // distinctBy keeps the first occurrence, so a stored "rezeptfrei" gives way to the built-in
    // "Rezeptfrei". Locale.ROOT keeps the lowercasing independent of the device language.
    return (builtInCategories + storedValues).distinctBy { it.lowercase(Locale.ROOT) }
}

@Composable
fun OverviewTile(
    title: String,
    count: Int,
    icon: String,
    color: Color,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onClick: () -> Unit
) {
    // hoverable and collectIsHoveredAsState share this remembered source, so hover state follows
    // the pointer on this tile across recompositions.
    val interaction = remember { MutableInteractionSource() }
    val hovered by interaction.collectIsHoveredAsState()
    Card(
        onClick = onClick,
        modifier = modifier.hoverable(interaction),
        colors = CardDefaults.cardColors(
            containerColor = color,
            contentColor = Color(0xFF172432)
        ),
        border = if (selected) CardDefaults.outlinedCardBorder() else null
    ) {
        Column(
            modifier = Modifier.padding(11.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text("$title  $count", style = MaterialTheme.typography.titleLarge)
            Text(icon, style = MaterialTheme.typography.titleSmall)
            // The hint wording switches on hover. Without a pointer, hovered stays false.
            Text(
                text = if (hovered) "Klicken zum Öffnen und Bearbeiten" else "Öffnen und bearbeiten",
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

@Composable
fun OverviewTiles(
    active: List<Medication>,
    forecasts: Map<Long, Forecast>,
    categories: List<String>,
    selectedCategory: String?,
    selectedStatus: HomeFilter?,
    doctorCount: Int,
    onCategory: (String?) -> Unit,
    onStatus: (HomeFilter) -> Unit,
    onDoctors: () -> Unit,
    onManage: () -> Unit
) {
    Text("Bestellampel", style = MaterialTheme.typography.titleLarge)
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Draws one tile per HomeFilter entry, in declaration order. forecasts.getValue throws
        // NoSuchElementException when an active medication's id has no forecast, so the caller
        // must supply one for every item in active.
        HomeFilter.entries.forEach { filter ->
            OverviewTile(
                title = filter.title,
                count = active.count { filter.matches(it, forecasts.getValue(it.id).status) },
                icon = filter.icon,
                color = filter.color,
                modifier = Modifier
                    .widthIn(min = 145.dp)
                    .weight(1f),
                selected = selectedStatus == filter,
                onClick = { onStatus(filter) }
            )
        }
    }

    Text("Kategorien", style = MaterialTheme.typography.titleLarge)
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        categories.forEach { category ->
            val color = Color(0xFFE4EFF7)
            OverviewTile(
                title = category,
                count = active.count { it.categoryLabel.equals(category, true) },
                icon = when (category) {
                    "Rezeptfrei" -> "🧴"
                    "Zubehör" -> "🩹"
                    "Medikamente" -> "💊"
                    else -> "🏷️"
                },
                color = color,
                modifier = Modifier
                    .widthIn(min = 145.dp)
                    .weight(1f),
                selected = selectedCategory == category,
                onClick = { onCategory(category) }
            )
        }
        // The doctors tile shares the row with the categories but never shows as selected, and it
        // shows doctorCount instead of counting medications.
        OverviewTile(
            title = "Ärzte",
            count = doctorCount,
            icon = "🩺",
            color = Color(0xFFE4EFF7),
            modifier = Modifier
                .widthIn(min = 145.dp)
                .weight(1f),
            onClick = onDoctors
        )
    }
    TextButton(onClick = onManage) { Text("Kategorien verwalten") }
}

@Composable
fun CategoriesDialog(
    categories: List<String>,
    dismiss: () -> Unit,
    save: (String) -> Boolean
) {
    // value and error survive recomposition but reset when the dialog leaves composition.
    var value by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = dismiss,
        title = { Text("Kategorie hinzufügen") },
        text = {
            Column(modifier = Modifier.padding(vertical = 4.dp)) {
                Body("Neue Kategorien erscheinen auf der Startseite und lassen sich beim Bearbeiten eines Artikels auswählen.")
                // Typing clears any earlier error, so an old message does not linger.
                Field(value, { value = it; error = null }, "Neue Kategorie *")
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val clean = value.trim()
                error = when {
                    // The checks run in order and save is reached only after all earlier ones
                    // pass. Length is counted after trimming, so "  Kosmetik  " counts as 8.
                    // "Ärzte" is refused because the doctors tile already uses that title.
                    clean.isEmpty() || clean.length > 48 -> "Gib 1 bis 48 Zeichen für den Kategorienamen ein."
                    clean.equals("Ärzte", true) -> "Diese Kategorie gibt es bereits."
                    categories.any { it.equals(clean, true) } -> "Diese Kategorie gibt es bereits."
                    // When save succeeds, the field is emptied and the dialog stays open for
                    // another entry. When save returns false, the text stays and the failure
                    // message appears.
                    save(clean) -> { value = ""; null }
                    else -> "Die Kategorie konnte nicht gespeichert werden."
                }
            }) { Text("Kategorie hinzufügen") }
        },
        dismissButton = { TextButton(onClick = dismiss) { Text("Schließen") } }
    )
}
