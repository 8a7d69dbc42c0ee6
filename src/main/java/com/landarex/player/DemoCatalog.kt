/*
 * Supplies a fixed, in-code catalog of seven demonstration entries that AppState takes as the
 * default for its items. Ids are unique prefixed strings such as live-1 or movie-2, and only some
 * entries fill optional fields like year, rating, quality or logo.
 */
package com.landarex.player

/**
 * Being an object, it is initialised once on first access, so every default AppState shares the
 * same list instance.
 */
object DemoCatalog {
    /**
     * Six of the seven entries reuse this one HLS stream; only the radio entry uses a separate MP3
     * URL.
     */
    private const val sample = "https://test-streams.mux.dev/x36xhzz/x36xhzz.m3u8"
    /**
     * Every ContentKind has at least one entry, and only the Replay entry sets catchup.
     */
    val items = listOf(
        MediaItemEntry(id = "live-1", name = "KDD News Demo", url = sample, kind = ContentKind.Live, group = "Information", logo = "", number = "1"),
        MediaItemEntry(id = "live-2", name = "Cinema Demo HD", url = sample, kind = ContentKind.Live, group = "Cinema", number = "2", quality = "HD"),
        MediaItemEntry(id = "radio-1", name = "Radio KDD Lounge", url = "https://icecast.radiofrance.fr/fip-midfi.mp3", kind = ContentKind.Radios, group = "Musique", logo = ""),
        MediaItemEntry(id = "movie-1", name = "Le Signal", url = sample, kind = ContentKind.Movies, group = "Science-fiction", year = "2026", rating = "7.8", quality = "HD", duration = "1h 42", description = "Film fictif de demonstration pour valider les fiches et la reprise."),
        MediaItemEntry(id = "movie-2", name = "Nuit Blanche", url = sample, kind = ContentKind.Movies, group = "Thriller", year = "2025", rating = "7.1", quality = "FHD", duration = "1h 55", description = "Une enquete nocturne fictive, sans contenu fourni par l'application."),
        MediaItemEntry(id = "series-1", name = "Quartier Nord - S01E01", url = sample, kind = ContentKind.Series, group = "Drama", year = "2026", duration = "46 min", description = "Episode fictif utilise comme exemple local."),
        MediaItemEntry(id = "replay-1", name = "Journal Demo - Replay", url = sample, kind = ContentKind.Replay, group = "Information", duration = "32 min", catchup = true)
    )
}
