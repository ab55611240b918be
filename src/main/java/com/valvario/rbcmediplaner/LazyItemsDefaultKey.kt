/*
 * Key function that ignores its argument and always returns null.
 */
package com.valvario.rbcmediplaner

object LazyItemsDefaultKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
