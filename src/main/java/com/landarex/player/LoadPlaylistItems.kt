/*
 * Loads every entry behind a playlist URL. A URL that XtreamAccess cannot read is fetched and
 * parsed as M3U text. Otherwise the Live, Movies and Series catalogs are loaded in turn, and each
 * section's outcome is written into catalogStates as it finishes, so one failed section leaves the
 * others usable.
 */
package com.landarex.player

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal suspend fun MainViewModel.loadPlaylistItems(url: String): List<MediaItemEntry> = withContext(Dispatchers.IO) {
    // The URL is wrapped in a PlaylistSource only to call XtreamAccess.from, and a null result
    // selects the M3U path.
    val access = XtreamAccess.from(PlaylistSource("import", "Import", url))
    if (access == null) {
        return@withContext M3uParser().parse(fetchText(url))
    }
    val entries = mutableListOf<MediaItemEntry>()
    var lastError: Exception? = null
    for (type in listOf(ContentKind.Live, ContentKind.Movies, ContentKind.Series)) {
        try {
            val loaded = loadCatalog(access, type)
            entries += loaded
            catalogStates.update { it + (type to CatalogStatus(if (loaded.isEmpty()) LoadResult.Empty else LoadResult.Success, if (loaded.isEmpty()) "Le serveur ne fournit aucun contenu dans cette section." else "${loaded.size} éléments chargés.")) }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Exception) {
            lastError = error
            catalogStates.update { it + (type to failureStatus(error)) }
            Log.w("KddCatalog", "${type.name}: ${failureStatus(error).result}")
        }
    }
    // This throws only when no section produced entries and at least one failed, and it throws the
    // last failure. For example, Live failing while Movies returns 10 gives those 10 entries, and
    // three empty sections give an empty list.
    if (entries.isEmpty() && lastError != null) throw lastError
    entries
}
