/*
 * Keeps one profile's settings, patient data, shared stock and medication list in a private
 * SharedPreferences file chosen from the profile id. Simple settings are written in the background
 * with apply. The patient, shared stock and medication list use commit, so a failed write is
 * reported right away. The first load of the default profile fills in a sample stock.
 */
package com.valvario.rbcmediplaner

import android.content.Context
import android.content.SharedPreferences
import java.time.LocalDate
import java.time.ZoneId
import org.json.JSONException
import org.json.JSONObject

/** The app's time zone for days and times. */
val berlin: ZoneId = ZoneId.of("Europe/Berlin")

class MedicationStore(context: Context, private val profileId: String = DEFAULT_PROFILE) {
    private val preferences = context.getSharedPreferences(profileFile("mediplaner", profileId), Context.MODE_PRIVATE)
    var autoSync: Boolean
        get() = preferences.getBoolean("autoSync", false)
        set(value) { preferences.edit().putBoolean("autoSync", value).apply() }
    var syncOnHome: Boolean
        get() = preferences.getBoolean("syncOnHome", true)
        set(value) { preferences.edit().putBoolean("syncOnHome", value).apply() }
    var textSize: Int
        get() = preferences.getInt("textSize", 16)
        set(value) { preferences.edit().putInt("textSize", value).apply() }
    var notificationPermissionRequested: Boolean
        get() = preferences.getBoolean("notificationPermissionRequested", false)
        set(value) { preferences.edit().putBoolean("notificationPermissionRequested", value).apply() }
    var beforeImport: Boolean
        get() = preferences.getBoolean("beforeImport", true)
        set(value) { preferences.edit().putBoolean("beforeImport", value).apply() }
    /** The profile's own categories as a JSON array, read by categoryList. */
    var categories: String
        get() = preferences.getString("categories", "[]") ?: "[]"
        set(value) { preferences.edit().putString("categories", value).apply() }
    /** The profile's patient data for requests. */
    fun patient(): Patient = Patient.fromJson(JSONObject(preferences.getString("patient", null) ?: "{}"))
    // commit writes synchronously, and its success flag is passed to the caller instead of being
    // turned into an error as in save.
    fun savePatient(patient: Patient): Boolean = preferences.edit().putString("patient", patient.toJson().toString()).commit()
    // A stored value outside retentionOptions reads as 5. For example, a stored 7 gives 5 unless 7
    // is one of the options.
    var retention: Int
        get() = preferences.getInt("retention", 5).takeIf { it in retentionOptions } ?: 5
        set(value) { preferences.edit().putInt("retention", value).apply() }
    // A missing or unmatched saved name falls back to the commonMode flag, where true gives SMB
    // and false or absent gives LOCAL.
    var stockPlace: StockPlace
        get() = preferences.getString("stockPlace", null)?.let { saved -> StockPlace.entries.firstOrNull { it.name == saved } }
            ?: if (preferences.getBoolean("commonMode", false)) StockPlace.SMB else StockPlace.LOCAL
        set(value) { preferences.edit().putString("stockPlace", value.name).apply() }

    @Throws(JSONException::class)
    fun loadShared(): SharedStock = preferences.getString("sharedStock", null)?.let(SharedStock::fromJson) ?: SharedStock()
    @Throws(JSONException::class)
    fun saveShared(state: SharedStock) {
        // A false result from commit becomes an IllegalStateException through error.
        if (!preferences.edit().putString("sharedStock", state.toJson()).commit()) error("Der gemeinsame Bestand konnte nicht auf diesem Gerät gespeichert werden.")
    }

    fun load(): List<Medication> {
        val data = preferences.getString("data", null)
        if (data != null) return decodeBackup(data)
        // Non-default profiles start empty. The default profile's sample stock is saved at once,
        // so later loads read it back instead of building it again.
        if (profileId != DEFAULT_PROFILE) return emptyList()
        return sampleStock(LocalDate.now(berlin)).also(::save)
    }

    fun save(medications: List<Medication>) {
        if (!preferences.edit().putString("data", encodeBackup(medications)).commit()) error("Der Bestand konnte nicht gespeichert werden.")
    }

}
