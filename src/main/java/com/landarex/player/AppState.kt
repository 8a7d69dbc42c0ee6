/*
 * Holds one immutable snapshot of the player's state, defaulting to no playlists, the demo
 * catalog, French and the Theme setup step.
 */
package com.landarex.player

data class AppState(
    val playlists: List<PlaylistSource> = emptyList(),
    val currentPlaylistId: String = "",
    val items: List<MediaItemEntry> = DemoCatalog.items,
    val favorites: Set<String> = emptySet(),
    val progress: Map<String, PlaybackProgress> = emptyMap(),
    val language: AppLanguage = AppLanguage.French,
    val themeId: ThemeId = ThemeId.NuitSolaire,
    val preferencesLoaded: Boolean = false,
    val setupStep: SetupStep = SetupStep.Theme,
    val previewSoundEnabled: Boolean = true,
    val playerStatusBarEnabled: Boolean = true,
    val previewDelayMs: Long = 700,
    val loading: Boolean = false,
    val error: String? = null,
    val catalogStatus: Map<ContentKind, CatalogStatus> = emptyMap()
) {
    /**
     * True once any playlist has a non-blank URL or Xtream server; an empty list gives false.
     */
    val setupComplete: Boolean get() = playlists.any { it.url.isNotBlank() || it.xtreamServer.isNotBlank() }
    /**
     * An unmatched id falls back to the first playlist; the result is null only when no playlists
     * exist.
     */
    val currentPlaylist: PlaylistSource? get() = playlists.find { it.id == currentPlaylistId } ?: playlists.firstOrNull()
}
