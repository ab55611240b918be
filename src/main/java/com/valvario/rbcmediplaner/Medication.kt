/*
 * Models a medication entry with its four daily doses and stock, converts it to and from JSON rows
 * and a versioned backup document, and forecasts when the stock runs out and when to reorder.
 * fromJson validates each row, and decodeBackup additionally checks the ids; toJson and
 * encodeBackup write the same keys back. forecast turns stock, stock date and doses into a status,
 * using latestOrderDay to skip weekends. orderGroups runs forecast over active, not yet ordered
 * entries and bundles order days that fall within a week of a group's first day.
 */
package com.valvario.rbcmediplaner

import java.math.BigDecimal
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

data class Medication(
    val id: Long,
    val name: String = "",
    val ingredient: String = "",
    val strength: String = "",
    val unit: String = "Stück",
    val doses: List<Double> = List(4) { 0.0 },
    val lead: Int = 6,
    val shop: String = "",
    val url: String = "",
    val note: String = "",
    val stock: Double? = null,
    val stockDay: LocalDate? = null,
    val ordered: LocalDate? = null,
    val active: Boolean = true,
    val care: CareContact? = null,
    val category: String = "",
) {
    val displayName: String
        get() = if (strength.isBlank()) name else "$name · $strength"

    // Uses the first note line only if it exactly matches one of the three prescription kinds;
    // otherwise the shop, then the care contact's name, then a placeholder.
    val source: String
        get() = note.lineSequence().firstOrNull {
            it in listOf("E-Rezept", "E-Privatrezept", "Papierrezept")
        } ?: shop.ifBlank { care?.name ?: "Bezugsquelle offen" }

    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id); put("name", name); put("ingredient", ingredient)
        put("strength", strength); put("unit", unit)
        // Keys and doses are paired by position, and zip stops at the shorter list, so only the
        // first four doses are written.
        doseKeys.zip(doses).forEach { (key, value) -> put(key, value) }
        put("lead", lead); put("shop", shop); put("url", url)
        put("note", note)
        // Whole-number stock is written as an integer, e.g. 12.0 becomes 12, while 2.5 stays a
        // decimal.
        put("stock", stock?.let { if (it % 1.0 == 0.0) it.toInt() else it } ?: JSONObject.NULL)
        put("stock_day", stockDay?.toString() ?: JSONObject.NULL)
        put("ordered", ordered?.toString() ?: JSONObject.NULL)
        // Stored as 1 or 0; fromJson treats only 1 as active and a missing key as active.
        put("active", if (active) 1 else 0)
        // category kommt nur mit, wenn eine gesetzt ist
        if (category.isNotBlank()) put("category", category)
        if (care != null) put("care", care.toJson())
    }

    companion object {
        fun fromJson(row: JSONObject): Medication {
            // getDouble throws when any of the four dose keys is missing, which rejects the whole
            // row.
            val doses = doseKeys.map { row.getDouble(it) }
            val name = row.getString("name")
            val unit = row.optString("unit").ifBlank { "Stück" }
            val strength = row.optString("strength")
            val stock = if (row.isNull("stock")) null else row.getDouble("stock")
            val stockDay = row.fromJsonDate("stock_day")
            val ordered = row.fromJsonDate("ordered")
            require((listOfNotNull(stockDay, ordered)).all { it.year in 1900..2200 })
            // Stock and its date must be both present or both absent, so forecast never sees one
            // without the other.
            require((stock == null) == (stockDay == null))
            require(name.isNotBlank())
            // Each dose must be between 0 and 100 with at most three decimals, or requireNotNull
            // throws.
            doses.forEach { requireNotNull(parseQuantity(it.toString(), 100.0)) }
            stock?.let { requireNotNull(parseQuantity(it.toString(), 100000.0)) }
            return Medication(
                id = row.getLong("id"),
                name = name,
                ingredient = row.optString("ingredient"),
                strength = strength,
                unit = unit,
                doses = doses,
                lead = row.optInt("lead", 6).takeIf { it in 5..6 } ?: 6,
                shop = row.optString("shop"),
                url = row.optString("url"),
                note = row.optString("note"),
                stock = stock,
                stockDay = stockDay,
                ordered = ordered,
                active = row.optInt("active", 1) == 1,
                care = row.optJSONObject("care")?.let { CareContact.fromJson(it) },
                category = row.optString("category").trim().take(48),
            )
        }

        /**
         * A missing or JSON-null key gives null; any other text must be an ISO date, or parse
         * throws.
         */
        private fun JSONObject.fromJsonDate(key: String): LocalDate? =
            if (isNull(key)) null else LocalDate.parse(getString(key))
    }
}

val stockUnits = listOf("Stück", "kg", "g", "mg", "l", "ml", "Tabletten", "Kapseln", "Kanülen", "IE", "Packungen")

val unitLabels = mapOf("g" to "g (Gramm)", "l" to "l (Liter)")

val doseLabels = listOf("Morgens", "Mittags", "Abends", "Zur Nacht")

private val doseKeys = listOf("morning", "noon", "evening", "night")

val LocalDate.label: String
    get() = format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))

/**
 * Accepts a decimal comma: "2,5" gives 2.5, while "-1", a value above max, and "0,1234" give null;
 * trailing zeros are ignored, so "1,5000" passes.
 */
fun parseQuantity(text: String, max: Double): Double? {
    val value = text.trim().replace(',', '.').toBigDecimalOrNull() ?: return null
    val valid = value >= BigDecimal.ZERO && value <= BigDecimal.valueOf(max) && value.stripTrailingZeros().scale() <= 3
    return value.takeIf { valid }?.toDouble()
}

fun Double.countLabel(): String {
    // Drops trailing zeros and uses a comma, e.g. 2.50 gives "2,5" and 3.0 gives "3".
    val count = BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()
    return count.replace('.', ',')
}

fun Medication.forecast(today: LocalDate): Forecast {
    val stock = this.stock
    val atDay = stockDay
    if (stock == null || atDay == null) {
        return Forecast(if (active) Status.UNKNOWN else Status.ARCHIVED, null)
    }

    // Doses are summed as BigDecimal so that values like 0.1 + 0.2 add up exactly.
    val dailyUse = doses.fold(BigDecimal.ZERO) { total, dose -> total + BigDecimal.valueOf(dose) }
    if (dailyUse.signum() == 0) {
        return Forecast(if (active) Status.NO_USE else Status.ARCHIVED, stock)
    }

    val amount = BigDecimal.valueOf(stock)
    // Clamped so a stock date in the future never adds stock.
    val elapsed = (today.toEpochDay() - atDay.toEpochDay()).coerceAtLeast(0)
    val remaining = (amount - dailyUse * BigDecimal.valueOf(elapsed)).max(BigDecimal.ZERO)
    // Whole days the counted stock lasts, e.g. 10 units at 1.5 per day last 6 days, so the
    // shortfall is the stock day plus 6.
    val shortfall = atDay.plusDays(amount.divideToIntegralValue(dailyUse).toLong())
    val orderDay = latestOrderDay(shortfall, lead)
    val remainingDays = remaining.divideToIntegralValue(dailyUse).toLong()

    // The first match wins: a low remaining stock is reported even when an order is already
    // placed, and PENDING hides DUE.
    val status = when {
        !active -> Status.ARCHIVED
        shortfall <= today -> Status.EMPTY
        remainingDays <= 7 -> Status.RESERVE
        ordered != null -> Status.PENDING
        orderDay <= today -> Status.DUE
        else -> Status.PLANNED
    }
    return Forecast(status, remaining.toDouble(), shortfall, orderDay)
}

// One week before the shortfall, moved back to a weekday, then `lead` working days earlier.
fun latestOrderDay(shortfall: LocalDate, lead: Int): LocalDate {
    var day = shortfall.minusDays(7)
    // Weekend days are moved back to Friday, e.g. Sunday (7) goes back 2 days.
    day = day.minusDays((day.dayOfWeek.value - DayOfWeek.FRIDAY.value).coerceAtLeast(0).toLong())
    repeat(lead) {
        // Each lead step skips Saturday and Sunday; from a Friday, six steps land on the Thursday
        // of the week before.
        do { day = day.minusDays(1) } while (day.dayOfWeek.value > DayOfWeek.FRIDAY.value)
    }
    return day
}

fun orderGroups(medications: List<Medication>, today: LocalDate): List<OrderGroup> =
    medications
        .asSequence()
        .filter { it.active && it.ordered == null }
        .mapNotNull { medication -> medication.forecast(today).orderDay?.let { maxOf(today, it) to medication } }
        .sortedWith(compareBy({ it.first }, { it.second.name.lowercase(Locale.ROOT) }))
        .toList()
        .fold(mutableListOf<OrderGroup>()) { groups, (day, medication) ->
            val last = groups.lastOrNull()
            // A group keeps its first day, so with a group on the 1st, days up to the 7th join it
            // and the 8th starts a new group.
            if (last == null || day >= last.day.plusDays(7)) {
                groups.add(OrderGroup(day, listOf(medication)))
            } else {
                groups[groups.lastIndex] = last.copy(items = last.items + medication)
            }
            groups
        }

fun encodeBackup(medications: List<Medication>): String = JSONObject()
    .put("version", 1)
    .put("eintraege", JSONArray(medications.map(Medication::toJson)))
    .toString(2)

fun decodeBackup(data: String): List<Medication> {
    val backup = JSONObject(data)
    // Only version 1 is accepted; require throws IllegalArgumentException otherwise.
    require(backup.getInt("version") == 1)
    val array = backup.getJSONArray("eintraege")
    val result = List(array.length()) { Medication.fromJson(array.getJSONObject(it)) }
    // Ids must be positive and below Long.MAX_VALUE.
    require(result.all { it.id in 1..<Long.MAX_VALUE })
    // Duplicate ids reject the whole backup.
    require(result.distinctBy(Medication::id).size == result.size)
    return result
}
