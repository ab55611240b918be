package com.valvario.rbcmediplaner

import java.math.BigDecimal
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

val stockUnits = listOf("Stück", "kg", "g", "mg", "l", "ml", "Tabletten", "Kapseln", "Kanülen", "IE", "Packungen")

val unitLabels = mapOf("g" to "g (Gramm)", "l" to "l (Liter)")

val doseLabels = listOf("Morgens", "Mittags", "Abends", "Zur Nacht")

private val doseKeys = listOf("morning", "noon", "evening", "night")

val LocalDate.label: String
    get() = format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))

fun parseQuantity(text: String, max: Double): Double? {
    val value = text.trim().replace(',', '.').toBigDecimalOrNull() ?: return null
    // Accepts a comma or a dot as the decimal mark and any value from 0 to max inclusive, with at
    // most three decimals once trailing zeros are dropped: "1,2500" passes, "0,0001" is rejected.
    val valid = value >= BigDecimal.ZERO && value <= BigDecimal.valueOf(max) && value.stripTrailingZeros().scale() <= 3
    return value.takeIf { valid }?.toDouble()
}

fun countLabel(value: Double): String {
    // Plain string avoids exponent notation, and trailing zeros go first, so 2.0 shows as "2" and
    // 1.5 as "1,5".
    val count = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
    return count.replace('.', ',')
}

fun Medication.forecast(today: LocalDate): Forecast {
    val stock = this.stock
    val atDay = stockDay
    if (stock == null || atDay == null) {
        return Forecast(if (active) Status.UNKNOWN else Status.ARCHIVED, null)
    }

    val dailyUse = doses.fold(BigDecimal.ZERO) { total, dose -> total + BigDecimal.valueOf(dose) }
    if (dailyUse.signum() == 0) {
        return Forecast(if (active) Status.NO_USE else Status.ARCHIVED, stock)
    }

    val amount = BigDecimal.valueOf(stock)
    // A today before stockDay counts as zero days used.
    val elapsed = (today.toEpochDay() - atDay.toEpochDay()).coerceAtLeast(0)
    val remaining = (amount - dailyUse * BigDecimal.valueOf(elapsed)).max(BigDecimal.ZERO)
    // Counts whole days of supply from stockDay, not from today: 10 units at 3 per day run out 3
    // days after stockDay.
    val shortfall = atDay.plusDays(amount.divideToIntegralValue(dailyUse).toLong())
    val orderDay = latestOrderDay(shortfall, lead)
    val remainingDays = remaining.divideToIntegralValue(dailyUse).toLong()

    // The first match wins, so archived beats empty, and low reserve beats an open order.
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
    // Saturday moves back 1 day and Sunday 2, both landing on Friday.
    day = day.minusDays((day.dayOfWeek.value - DayOfWeek.FRIDAY.value).coerceAtLeast(0).toLong())
    repeat(lead) {
        // Each lead day skips over weekends, so one day before a Monday is the previous Friday.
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
            // Groups are measured from their first day. Days 1, 5 and 8 give [1, 5] and [8].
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
    require(backup.getInt("version") == 1)
    val array = backup.getJSONArray("eintraege")
    val result = List(array.length()) { Medication.fromJson(array.getJSONObject(it)) }
    // Ids must be positive and below Long.MAX_VALUE.
    require(result.all { it.id in 1..<Long.MAX_VALUE })
    require(result.distinctBy(Medication::id).size == result.size)
    return result
}
