/*
 * Downloads the get_series_info text for the series id and passes it, with the fallback entry, to
 * XtreamData.series.
 */
package com.landarex.player

internal suspend fun MainViewModel.fetchSeriesDetails(
    access: XtreamAccess,
    seriesId: String,
    fallback: MediaItemEntry,
): SeriesDetails =
    XtreamData.series(fetchText(access.api("get_series_info", seriesId)), fallback, access)
