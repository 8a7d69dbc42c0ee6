/*
 * Playlist record; unused URL, path and server fields default to empty strings, and the refresh
 * time defaults to zero.
 */
package com.landarex.player

data class PlaylistSource(
    val id: String,
    val name: String,
    val url: String = "",
    val localPath: String = "",
    val xtreamServer: String = "",
    val xtreamUser: String = "",
    val xtreamPassword: String = "",
    val lastRefreshEpochMillis: Long = 0,
)
