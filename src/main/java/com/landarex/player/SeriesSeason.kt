/*
 * One numbered, named season with its episode entries in list order.
 */
package com.landarex.player

data class SeriesSeason(
    val number: Int,
    val name: String,
    val episodes: List<MediaItemEntry>
)
