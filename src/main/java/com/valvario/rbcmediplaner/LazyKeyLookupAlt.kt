/*
 * Index-to-key adapter applying key to items[index]; bad indices throw.
 */
package com.valvario.rbcmediplaner

class LazyKeyLookupAlt(
    val key: (Any) -> Any,
    val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
