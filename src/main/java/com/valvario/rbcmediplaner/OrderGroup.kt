/*
 * Pairs one calendar day with the medications grouped under it.
 */
package com.valvario.rbcmediplaner

import java.time.LocalDate

data class OrderGroup(val day: LocalDate, val items: List<Medication>)
