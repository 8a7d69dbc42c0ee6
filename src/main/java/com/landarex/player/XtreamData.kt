/*
 * Turns Xtream server JSON replies into catalog entries and series details. array checks that a
 * list reply really is a list, and turns an object reply into a CatalogFailure, marked
 * Unauthorized when user_info.auth is 0. categories and streams both build on array, and streams
 * uses the category map to fill each entry's group. series parses one object: it records season
 * names first, then addEpisodes fills a season-sorted map. string and artwork are shared helpers
 * that read trimmed fields and resolve image paths against access.base.
 */
package com.landarex.player

import java.net.URI
import org.json.JSONArray
import org.json.JSONObject

object XtreamData {
    /**
     * Gives "" for a missing key, a JSON null, or the literal text "null". optString also turns
     * numbers into text, so 42 becomes "42".
     */
    private fun string(obj: JSONObject, key: String): String {
        if (obj.isNull(key)) {
            return ""
        }
        val value = obj.optString(key).trim()
        return value.takeUnless { it == "null" }.orEmpty()
    }

    fun array(body: String): JSONArray {
        // A bare null body counts as an empty list, not as a failure.
        if (body.trim() == "null") {
            return JSONArray()
        }
        // The server sent an object where a list was expected. auth defaults to 1, so a missing
        // user_info or auth field gives ServerError rather than Unauthorized.
        if (body.trimStart().startsWith("{")) {
            val info = JSONObject(body).optJSONObject("user_info")
            if (info?.optInt("auth", 1) == 0) {
                throw CatalogFailure(LoadResult.Unauthorized, "Identifiants refusés par le serveur.")
            }
            throw CatalogFailure(LoadResult.ServerError, "Réponse du serveur invalide : liste attendue.")
        }
        return try {
            JSONArray(body)
        } catch (_: Exception) {
            throw CatalogFailure(LoadResult.ServerError, "Réponse du serveur vide ou invalide.")
        }
    }

    fun categories(body: String): Map<String, String> {
        val entries = array(body)
        return buildMap {
            for (i in 0 until entries.length()) {
                val obj = entries.optJSONObject(i) ?: continue
                // If two rows share a category_id, the later name wins. Rows with no id map under
                // the key "".
                put(string(obj, "category_id"), string(obj, "category_name"))
            }
        }
    }

    fun artwork(row: JSONObject, base: String): String =
        listOf("stream_icon", "cover", "cover_big", "movie_image", "image", "poster", "backdrop_path")
            .firstNotNullOfOrNull { key ->
                val candidate = row.optJSONArray(key)?.optString(0).orEmpty()
                    .ifBlank { string(row, key) }
                if (candidate.isBlank()) return@firstNotNullOfOrNull null
                val resolved =
                    runCatching { URI("$base/").resolve(candidate).toString() }.getOrDefault("")
                resolved.takeIf { it.startsWith("http://") || it.startsWith("https://") }
            }.orEmpty()

    fun streams(
        body: String,
        kind: ContentKind,
        categories: Map<String, String>,
        access: XtreamAccess,
    ): List<MediaItemEntry> {
        val rows = array(body)
        return (0 until rows.length()).mapNotNull { index ->
            val row = rows.optJSONObject(index) ?: return@mapNotNull null
            // Rows without an id are dropped.
            val id = string(row, if (kind == ContentKind.Series) "series_id" else "stream_id")
            if (id.isBlank()) return@mapNotNull null
            // With no container_extension, live streams use "ts" and everything else "mp4".
            val extension = string(row, "container_extension")
                .ifBlank { if (kind == ContentKind.Live) "ts" else "mp4" }
            // Series also get "movie" here, but their url is left empty, so only live and movie
            // rows use this value.
            val typeSegment = if (kind == ContentKind.Live) "live" else "movie"
            // The kind prefix keeps ids distinct across kinds. distinctBy then keeps the first row
            // for each repeated id.
            MediaItemEntry(
                id = "xtream-${kind.name.lowercase()}-$id",
                name = string(row, "name").ifBlank { "Sans titre ($id)" },
                url = if (kind == ContentKind.Series) {
                    ""
                } else {
                    access.stream(typeSegment, id, extension)
                },
                kind = kind,
                group = categories[string(row, "category_id")].orEmpty()
                    .ifBlank { "Sans catégorie" },
                logo = artwork(row, access.base),
                number = string(row, "num"),
                year = string(row, "year").ifBlank { string(row, "releaseDate").take(4) },
                rating = string(row, "rating"),
                duration = string(row, "duration"),
                description = string(row, "plot"),
                seriesId = if (kind == ContentKind.Series) id else "",
            )
        }.distinctBy(MediaItemEntry::id).also { result ->
            if (rows.length() > 0 && result.isEmpty()) {
                // A non-empty list in which no row had an id is treated as a server error, not as
                // an empty catalog.
                throw CatalogFailure(
                    LoadResult.ServerError,
                    "Contenu reçu sans identifiants exploitables.",
                )
            }
        }
    }

    fun series(body: String, item: MediaItemEntry, access: XtreamAccess): SeriesDetails {
        val root = try {
            JSONObject(body)
        } catch (_: Exception) {
            throw CatalogFailure(LoadResult.ServerError, "Fiche série vide ou invalide.")
        }
        if (root.optJSONObject("user_info")?.optInt("auth", 1) == 0) {
            throw CatalogFailure(LoadResult.Unauthorized, "Identifiants refusés par le serveur.")
        }
        val info = root.optJSONObject("info") ?: JSONObject()
        // A sorted map, so the seasons come out in ascending order.
        val bySeason = sortedMapOf<Int, MutableList<MediaItemEntry>>()
        val names = mutableMapOf<Int, String>()
        root.optJSONArray("seasons")?.let { seasons ->
            for (index in 0 until seasons.length()) {
                val season = seasons.optJSONObject(index) ?: continue
                // Seasons with no season_number are skipped. A listed season that gets no episodes
                // still appears, with an empty list.
                val number = season.optInt("season_number", -1)
                if (number < 0) {
                    continue
                }
                bySeason[number] = mutableListOf()
                names[number] = string(season, "name")
            }
        }
        // episodes is either an object keyed by season-number strings or a flat array. A
        // non-numeric key falls back to season 0, and a flat array falls back to season 1. Any
        // other shape yields no episodes.
        when (val episodes = root.opt("episodes")) {
            is JSONObject -> {
                episodes.keys().forEach { key ->
                    episodes.optJSONArray(key)?.let {
                        addEpisodes(bySeason, access, it, key.toIntOrNull() ?: 0)
                    }
                }
            }
            is JSONArray -> addEpisodes(bySeason, access, episodes, 1)
        }
        // Each blank field falls back to what the list entry already held.
        return SeriesDetails(
            title = string(info, "name").ifBlank { item.name },
            artwork = artwork(info, access.base).ifBlank { item.logo },
            synopsis = string(info, "plot").ifBlank { item.description },
            metadata = listOf(
                string(info, "releaseDate").ifBlank { item.year },
                string(info, "genre"),
                string(info, "rating").ifBlank { item.rating },
                string(info, "episode_run_time"),
            ).filter { it.isNotBlank() }.joinToString(" • "),
            seasons = bySeason.map { (number, episodes) ->
                SeriesSeason(
                    number = number,
                    name = names[number].orEmpty().ifBlank { "Saison $number" },
                    // Episodes without a numeric number go last
                    episodes = episodes.distinctBy(MediaItemEntry::id)
                        .sortedBy { it.number.toIntOrNull() ?: Int.MAX_VALUE },
                )
            },
        )
    }

    private fun addEpisodes(
        target: MutableMap<Int, MutableList<MediaItemEntry>>,
        access: XtreamAccess,
        episodes: JSONArray,
        fallbackSeason: Int,
    ) {
        for (episodeIndex in 0 until episodes.length()) {
            val episode = episodes.optJSONObject(episodeIndex) ?: continue
            val episodeId = string(episode, "id")
            if (episodeId.isBlank()) {
                continue
            }
            // An episode's own season field overrides the fallback. getOrPut creates seasons that
            // were missing from the seasons list.
            val season = episode.optInt("season", fallbackSeason)
            // Without episode_num, the episode takes its 1-based position in the array.
            val number = episode.optInt("episode_num", episodeIndex + 1)
            val detail = episode.optJSONObject("info") ?: JSONObject()
            // The same episode id can be added twice to one season. series removes those repeats
            // with distinctBy.
            target.getOrPut(season, ::mutableListOf).add(
                MediaItemEntry(
                    id = "episode-$episodeId",
                    name = string(episode, "title").ifBlank { "Épisode $number" },
                    url = access.stream("series", episodeId, string(episode, "container_extension").ifBlank { "mp4" }),
                    kind = ContentKind.Series,
                    group = "Saison $season",
                    number = number.toString(),
                    logo = artwork(detail, access.base),
                    duration = string(detail, "duration"),
                    description = string(detail, "plot"),
                ),
            )
        }
    }
}
