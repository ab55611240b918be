/*
 * Holds one care contact and converts it to and from JSON, with matches deciding whether two
 * contacts count as the same entry.
 */
package com.valvario.rbcmediplaner

import org.json.JSONObject

data class CareContact(
    val id: String,
    val name: String,
    val role: String,
    val email: String,
    val phone: String,
    val clinician: String = "",
    val address: String = "",
    val fax: String = "",
    val website: String = ""
) {
    val label: String get() = "$name · $role"
    fun isDoctor() = role in listOf("Arztpraxis", "Diabeteszentrum", "Ärztin / Arzt")
    /**
     * Same id always matches; otherwise name and role must agree ignoring case and outer spaces,
     * and emails only have to agree when both are set, so a contact without email matches any
     * same-named one with that role.
     */
    fun matches(other: CareContact) = id == other.id ||
        (name.trim().equals(other.name.trim(), ignoreCase = true) &&
            role.trim().equals(other.role.trim(), ignoreCase = true) &&
            (email.isBlank() || other.email.isBlank() || email.equals(other.email, ignoreCase = true)))
    /**
     * Optional fields are written only when not blank, and fromJson reads a missing one back as an
     * empty string through optString.
     */
    fun toJson() = JSONObject().put("id", id).put("name", name).put("role", role)
        .put("email", email).put("phone", phone)
        .apply {
            if (clinician.isNotBlank()) put("clinician", clinician)
            if (address.isNotBlank()) put("address", address)
            if (fax.isNotBlank()) put("fax", fax)
            if (website.isNotBlank()) put("website", website)
        }

    companion object {
        fun fromJson(row: JSONObject): CareContact {
            val id = row.getString("id"); val name = row.getString("name")
            require(id.isNotBlank() && name.isNotBlank())
            return CareContact(id, name, row.optString("role", "Andere"), row.optString("email"),
                row.optString("phone"), row.optString("clinician"), row.optString("address"),
                row.optString("fax"), row.optString("website"))
        }
    }
}
