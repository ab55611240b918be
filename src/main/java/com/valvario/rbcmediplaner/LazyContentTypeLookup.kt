/*
 * Maps a list index to contentType(items[index]); out-of-range indices throw.
 */
package com.valvario.rbcmediplaner

class LazyContentTypeLookup(
    val contentType: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
