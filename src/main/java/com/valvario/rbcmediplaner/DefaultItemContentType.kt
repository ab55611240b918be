/*
 * A content-type function that yields null for every item given.
 */
package com.valvario.rbcmediplaner

object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
