/*
 * Turns an index into the key of items[index] by applying key.
 */
package com.valvario.rbcmediplaner

class LazyKeyLookup(
    val key: (Any) -> Any,
    val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
