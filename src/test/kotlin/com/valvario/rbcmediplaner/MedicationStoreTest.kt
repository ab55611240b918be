package com.valvario.rbcmediplaner

import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MedicationStoreTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun defaultProfileStartsWithTheSampleAndOthersEmpty() {
        val store = MedicationStore(context)
        val seeded = store.load()
        assertEquals(sampleStock(LocalDate.now(berlin)), seeded)
        assertTrue(MedicationStore(context, "p1").load().isEmpty())
        assertEquals(seeded, MedicationStore(context).load())
        store.save(seeded.drop(1))
        assertEquals(seeded.drop(1), MedicationStore(context).load())
        assertTrue(MedicationStore(context, "p1").load().isEmpty())
    }
}
