/*
 * Adapts a per-item content-type function to lookups by list index.
 */
package com.landarex.player

class IndexedContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
