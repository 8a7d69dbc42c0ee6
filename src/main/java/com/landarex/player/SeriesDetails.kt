/*
 * Data for a series page: artwork, text fields and the seasons in list order.
 */
package com.landarex.player

data class SeriesDetails(
    val title: String,
    val artwork: String,
    val synopsis: String,
    val metadata: String,
    val seasons: List<SeriesSeason>
)
