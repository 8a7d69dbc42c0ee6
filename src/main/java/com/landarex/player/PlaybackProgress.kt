/*
 * Holds the position and total duration, in milliseconds, for one played item.
 */
package com.landarex.player

data class PlaybackProgress(
    val itemId: String,
    val positionMs: Long,
    val durationMs: Long,
)
