/*
 * Holds one playlist or catalog item. Only id, name, url and kind are required, and the other
 * fields have defaults.
 */
package com.landarex.player

/**
 * When seriesId is blank, loadSeries falls back to an id with the xtream-series- prefix.
 */
data class MediaItemEntry(
    val id: String,
    val name: String,
    val url: String,
    val kind: ContentKind,
    val group: String = "Toutes les chaines",
    val logo: String = "",
    val number: String = "",
    val year: String = "",
    val rating: String = "",
    val quality: String = "",
    val duration: String = "",
    val description: String = "",
    val catchup: Boolean = false,
    val seriesId: String = "",
)
