/*
 * An exception that carries a LoadResult alongside the message it reports.
 */
package com.landarex.player

class CatalogFailure(
    val result: LoadResult,
    override val message: String
) : Exception(message)
