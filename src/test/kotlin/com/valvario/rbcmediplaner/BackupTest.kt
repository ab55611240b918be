package com.valvario.rbcmediplaner

import java.time.LocalDate
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    private val stock = sampleStock(LocalDate.of(2026, 12, 16))

    @Test
    fun backupRoundTripKeepsEveryEntry() {
        assertEquals(stock, decodeBackup(encodeBackup(stock)))
    }

    @Test
    fun decodeBackupRefusesDamagedFiles() {
        val good = JSONObject(encodeBackup(stock))
        fun edited(change: JSONObject.() -> Unit) = JSONObject(good.toString()).apply(change).toString()
        fun entry(json: JSONObject) = json.getJSONArray("eintraege").getJSONObject(0)
        val damaged = listOf(
            "kein JSON",
            edited { put("version", 2) },
            edited { remove("eintraege") },
            edited { entry(this).put("id", 0) },
            edited { entry(this).put("id", 2) },
            edited { entry(this).put("name", " ") },
            edited { entry(this).remove("stock_day") },
            edited { entry(this).put("morning", 0.0001) },
            edited { entry(this).put("stock_day", "1899-12-31") },
        )
        damaged.forEach { text -> assertThrows(text, Exception::class.java) { decodeBackup(text) } }
    }
}
