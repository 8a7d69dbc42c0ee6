/*
 * Loads entries of one kind: Xtream sources go through loadCatalog, and any other source is parsed
 * as an M3U playlist.
 */
package com.landarex.player

internal suspend fun MainViewModel.loadEntries(source: PlaylistSource, kind: ContentKind): List<MediaItemEntry> {
    val access = XtreamAccess.from(source)
    if (access != null) return loadCatalog(access, kind)
    // The whole playlist is downloaded and parsed, then filtered down to the requested kind.
    return M3uParser().parse(fetchText(source.url)).filter { it.kind == kind }
}
