/*
 * Fills seriesState for one series. It resolves Xtream access and a series id, then fetches
 * details on the IO dispatcher. Any failure other than cancellation still stores the entry, with
 * an error message in place of details.
 */
package com.landarex.player

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainViewModel.loadSeries(
    source: PlaylistSource?,
    series: MediaItemEntry,
) {
    try {
        // A null or non-Xtream source throws here, so the catch below turns it into an error
        // state.
        val access = source?.let { XtreamAccess.from(it) }
            ?: throw CatalogFailure(
                LoadResult.ServerError,
                "Cette source M3U ne fournit pas de fiche saisons. Utilisez les identifiants Xtream.",
            )
        // Fall back to the id only when it carries the Xtream series prefix.
        val seriesId =
            series.seriesId.ifBlank {
                // Example: the id xtream-series-42 gives 42, while any other id gives a blank
                // value that fails the check below.
                series.id.takeIf { it.startsWith("xtream-series-") }?.removePrefix("xtream-series-") ?: ""
            }
        if (seriesId.isBlank()) {
            throw CatalogFailure(LoadResult.ServerError, "Identifiant de série manquant. Actualisez la section Séries.")
        }
        val details =
            withContext(Dispatchers.IO) { fetchSeriesDetails(access, seriesId, series) }
        seriesState.value = SeriesUiState(item = series, details = details)
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Exception) {
        seriesState.value = SeriesUiState(item = series, error = failureStatus(cause).message)
    }
}
