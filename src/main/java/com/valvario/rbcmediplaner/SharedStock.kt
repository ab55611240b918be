/*
 * Stores decoded medication items with the SMB address, revision and dirty flag, and round-trips
 * them through JSON whose "data" string holds the backup-encoded items.
 */
package com.valvario.rbcmediplaner

import org.json.JSONObject

/** Items of a shared SMB stock file with its address and the revision last read or written. */
data class SharedStock(
    val items: List<Medication> = emptyList(),
    val address: String? = null,
    val revision: String? = null,
    val dirty: Boolean = false,
) {
    /**
     * A null address or revision is written as an empty string, which fromJson reads back as null.
     */
    fun toJson(): String = JSONObject()
        .put("data", encodeBackup(items))
        .put("address", address ?: "")
        .put("revision", revision ?: "")
        .put("dirty", dirty)
        .toString()

    companion object {
        // Throws if raw is not JSON or lacks "data"; a missing "dirty" reads as false.
        fun fromJson(raw: String): SharedStock {
            val json = JSONObject(raw)
            return SharedStock(
                items = decodeBackup(json.getString("data")),
                address = json.optString("address").takeIf { it.isNotEmpty() },
                revision = json.optString("revision").takeIf { it.isNotEmpty() },
                dirty = json.optBoolean("dirty"),
            )
        }
    }
}
