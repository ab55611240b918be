/*
 * Checks the planning functions directly, with no Android runtime: forecast statuses and dates,
 * the weekend and working-day rule for the latest order day, grouping by order day, and quantity
 * parsing. Every medication comes from one helper that pins its stock day to the test's today, so
 * each expected date follows from day counts alone.
 */
package com.valvario.rbcmediplaner

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PlanningTest {
    private val today = LocalDate.of(2026, 12, 16) // a Wednesday
    /**
     * Only the first of the four doses carries the daily amount. A null stock also leaves the
     * stock day null, and the UNKNOWN case relies on that.
     */
    private fun item(id: Long, stock: Double?, daily: Double = 1.0, ordered: LocalDate? = null, active: Boolean = true) =
        Medication(id, "Artikel $id", doses = listOf(daily, 0.0, 0.0, 0.0), stock = stock,
            stockDay = stock?.let { today }, ordered = ordered, active = active)

    @Test
    fun forecastGivesEachStatus() {
        assertEquals(Status.PLANNED, item(1, 30.0).forecast(today).status)
        assertEquals(Status.DUE, item(1, 30.0).forecast(today.plusDays(20)).status)
        assertEquals(Status.PENDING, item(1, 30.0, ordered = today).forecast(today.plusDays(20)).status)
        assertEquals(Status.RESERVE, item(1, 30.0, ordered = today).forecast(today.plusDays(23)).status)
        assertEquals(Status.EMPTY, item(1, 30.0).forecast(today.plusDays(30)).status)
        assertEquals(Status.UNKNOWN, item(1, null).forecast(today).status)
        assertEquals(Status.NO_USE, item(1, 5.0, daily = 0.0).forecast(today).status)
        assertEquals(Status.ARCHIVED, item(1, 30.0, active = false).forecast(today).status)
        // Worked case: 30 units at 1 a day, seen 20 days on, leave 10 units. The shortfall falls
        // 30 days after today, and the order day is expected 15 days after today.
        val forecast = item(1, 30.0).forecast(today.plusDays(20))
        assertEquals(10.0, forecast.stock!!, 0.0)
        assertEquals(LocalDate.of(2027, 1, 15), forecast.shortfall)
        assertEquals(LocalDate.of(2026, 12, 31), forecast.orderDay)
    }

    @Test
    fun latestOrderDayMovesOffWeekendsAndCountsWorkingDays() {
        // Sunday 27.12. minus a week is a Sunday, which moves back to Friday 18.12.
        assertEquals(LocalDate.of(2026, 12, 18), latestOrderDay(LocalDate.of(2026, 12, 27), 0))
        // One working day before Monday 14.12. is Friday 11.12.
        assertEquals(LocalDate.of(2026, 12, 10), latestOrderDay(LocalDate.of(2026, 12, 27), 6))
    }

    @Test
    fun orderGroupsBundleSevenDaysFromTheFirstDay() {
        val late = item(1, 10.0)
        val a = item(2, 20.0); val b = item(3, 26.0); val c = item(4, 27.0)
        // The input is in reverse order, but the groups are expected in order-day order. The
        // already ordered item and the inactive one appear in no group.
        val groups = orderGroups(listOf(c, b, a, late, item(5, 20.0, ordered = today), item(6, 20.0, active = false)), today)
        // A past order day counts as today. 21.12. joins today's group; 25.12. is a week after the
        // group's first day and starts the next one, which 28.12. joins.
        assertEquals(listOf(today, LocalDate.of(2026, 12, 25)), groups.map { it.day })
        assertEquals(listOf(listOf(late, a), listOf(b, c)), groups.map { it.items })
    }

    @Test
    fun parseQuantityAcceptsCommaAndAtMostThreeDecimalsWithinTheLimit() {
        // Surrounding spaces and trailing zeros are accepted, and a value equal to the limit is
        // allowed. A fourth significant decimal, anything above the limit, a negative or a word
        // gives null.
        assertEquals(1.25, parseQuantity(" 1,2500 ", 100.0)!!, 0.0)
        assertEquals(100.0, parseQuantity("100", 100.0)!!, 0.0)
        assertNull(parseQuantity("0,0001", 100.0))
        assertNull(parseQuantity("100.001", 100.0))
        assertNull(parseQuantity("-1", 100.0))
        assertNull(parseQuantity("zwei", 100.0))
    }
}
