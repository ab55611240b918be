/*
 * Holds cloud access credentials and their JSON form.
 */
package com.valvario.rbcmediplaner

import org.json.JSONObject

data class CloudAccess(val id: String, val token: String, val secret: String) {
    /**
     * Valid only for a 32-digit lowercase hex id, a 64-digit lowercase hex token and a secret of
     * 16 to 256 characters without control characters.
     */
    val valid get() = Regex("[a-f0-9]{32}").matches(id) &&
        Regex("[a-f0-9]{64}").matches(token) &&
        secret.length in 16..256 &&
        secret.none(Char::isISOControl)

    fun json() = JSONObject().put("id", id).put("token", token).put("secret", secret)

    companion object {
        fun fromJson(json: JSONObject) = CloudAccess(
            json.getString("id"), json.getString("token"), json.getString("secret")
        )
    }
}
