/*
 * Pairs a load outcome with its message, starting Idle with no text.
 */
package com.landarex.player

data class CatalogStatus(
    val result: LoadResult = LoadResult.Idle,
    val message: String = ""
)
