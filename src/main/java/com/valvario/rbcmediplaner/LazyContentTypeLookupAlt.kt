/*
 * Index-based wrapper returning contentType for items[index]; bad indices throw.
 */
package com.valvario.rbcmediplaner

class LazyContentTypeLookupAlt(
    val contentType: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
