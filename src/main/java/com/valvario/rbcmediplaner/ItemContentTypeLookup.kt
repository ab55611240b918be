/*
 * Turns an item-to-content-type function into an index-based one over items.
 */
package com.valvario.rbcmediplaner

class ItemContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
