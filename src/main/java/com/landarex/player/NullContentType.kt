package com.landarex.player

/** Default content type: every item gets the same (null) type. */
object NullContentType : (Any?) -> Any? {
    /**
     * Returning null for every item puts them all in one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
