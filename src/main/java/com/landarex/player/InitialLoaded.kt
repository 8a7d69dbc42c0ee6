/*
 * Reports startup as done once preferences are loaded and at least one playlist exists.
 */
package com.landarex.player

internal fun AppState.initialLoaded(): Boolean =
    preferencesLoaded && playlists.isNotEmpty()
