package com.valvario.rbcmediplaner

import java.time.LocalDate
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

    val source: String
        get() = note.lineSequence().firstOrNull {
            // The first note line that exactly matches a prescription type wins over shop and care
            // contact.
            it in listOf("E-Rezept", "E-Privatrezept", "Papierrezept")
        } ?: shop.ifBlank { care?.name ?: "Bezugsquelle offen" }

    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id); put("name", name); put("ingredient", ingredient)
        put("strength", strength); put("unit", unit)
        // zip stops at the shorter list, so doses beyond the keys are not written.
        doseKeys.zip(doses).forEach { (key, value) -> put(key, value) }
        put("lead", lead); put("shop", shop); put("url", url)
        put("note", note)
        // Whole stock values are written as Int, so 3.0 becomes 3 while 2.5 stays 2.5.
        put("stock", stock?.let { if (it % 1.0 == 0.0) it.toInt() else it } ?: JSONObject.NULL)
        put("stock_day", stockDay?.toString() ?: JSONObject.NULL)
        put("ordered", ordered?.toString() ?: JSONObject.NULL)
        // Stored as 1/0; fromJson treats only 1 as active and a missing key as active.
        put("active", if (active) 1 else 0)
        // category kommt nur mit, wenn eine gesetzt ist
        if (category.isNotBlank()) put("category", category)
        if (care != null) put("care", care.toJson())
    }

    companion object {
        fun fromJson(row: JSONObject): Medication {
            val doses = doseKeys.map { row.getDouble(it) }
            val name = row.getString("name")
            val unit = row.optString("unit").ifBlank { "Stück" }
            val strength = row.optString("strength")
            // isNull is also true for a missing key, so an absent stock reads as null.
            val stock = if (row.isNull("stock")) null else row.getDouble("stock")
            val stockDay = row.fromJsonDate("stock_day")
            val ordered = row.fromJsonDate("ordered")
            require((listOfNotNull(stockDay, ordered)).all { it.year in 1900..2200 })
            // Stock and stock day must be both set or both null.
            require((stock == null) == (stockDay == null))
            require(name.isNotBlank())
            doses.forEach { requireNotNull(parseQuantity(it.toString(), 100.0)) }
            stock?.let { requireNotNull(parseQuantity(it.toString(), 100000.0)) }
            // A lead outside 5..6 falls back to 6. Category is trimmed and cut to 48 characters.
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

        private fun JSONObject.fromJsonDate(key: String): LocalDate? =
            if (isNull(key)) null else LocalDate.parse(getString(key))
    }
}
