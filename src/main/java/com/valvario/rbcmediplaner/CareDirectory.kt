/*
 * Keeps the care contacts of one profile as a JSON array under one key in private shared
 * preferences; every change reads the whole list, edits it and writes it back.
 */
package com.valvario.rbcmediplaner

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

internal class CareDirectory(context: Context, profileId: String) {
    private val preferences = context.getSharedPreferences(
        profileFile("mediplaner_care", profileId), Context.MODE_PRIVATE
    )

    fun list() = JSONArray(preferences.getString("contacts", "[]"))
        .let { rows -> List(rows.length()) { CareContact.fromJson(rows.getJSONObject(it)) } }
        .sortedBy { it.name.lowercase() }

    /**
     * Drops any contact with the same id first, so set serves for both adding and editing.
     */
    fun set(contact: CareContact) = write((list().filterNot { it.id == contact.id } + contact))

    fun delete(contact: CareContact) = write(list().filterNot { it.id == contact.id })

    private fun write(values: List<CareContact>) {
        check(preferences.edit().putString("contacts", JSONArray(values.map { it.toJson() }).toString()).commit())
    }
}
