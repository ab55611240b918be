/*
 * Holds patient details as a field-to-text map plus a postal flag, stored in JSON under
 * PatientField names.
 */
package com.valvario.rbcmediplaner

import org.json.JSONObject

data class Patient(
    val fields: Map<PatientField, String> = emptyMap(),
    val postal: Boolean = false,
) {
    /**
     * A field not in the map reads as an empty string.
     */
    operator fun get(field: PatientField) = fields[field].orEmpty()

    fun toJson(): JSONObject {
        val result = JSONObject().put("postal", postal)
        for ((field, value) in fields) result.put(field.name, value)
        return result
    }

    companion object {
        /**
         * Every field gets an entry, with absent keys as empty strings and absent postal as false.
         */
        fun fromJson(json: JSONObject) = Patient(
            PatientField.entries.associateWith { json.optString(it.name) },
            json.optBoolean("postal"),
        )
    }
}
