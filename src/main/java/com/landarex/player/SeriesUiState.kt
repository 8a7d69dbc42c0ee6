/*
 * State of the series screen: the selected item, a loading flag, the loaded details or an error
 * message.
 */
package com.landarex.player

data class SeriesUiState(
    val item: MediaItemEntry? = null,
    val loading: Boolean = false,
    val details: SeriesDetails? = null,
    val error: String? = null
)
