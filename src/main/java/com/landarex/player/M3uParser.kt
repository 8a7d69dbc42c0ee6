/*
 * Turns extended M3U playlist text into MediaItemEntry values. parse walks the lines in order and
 * keeps the latest #EXTINF attributes in pending until the next URL line uses them. Each URL is
 * checked, hashed into an id and classified by keyword. A bad header or any invalid URL throws
 * IllegalArgumentException and ends the whole parse.
 */
package com.landarex.player

import java.net.URI
import java.security.MessageDigest

/** Parser de playlists M3U etendues (#EXTM3U / #EXTINF). */
class M3uParser {
    fun parse(text: String): List<MediaItemEntry> {
        // Trimming and dropping blank lines first lets the header check accept leading blank lines
        // or indented text.
        val lines = text.lineSequence().map { it.trim() }.filter { it.isNotEmpty() }.toList()
        require(lines.isNotEmpty() && lines.first().startsWith("#EXTM3U", ignoreCase = true)) {
            "Format de playlist non reconnu"
        }
        val results = mutableListOf<MediaItemEntry>()
        var pending: ExtInfo? = null
        lines.drop(1).forEach { line ->
            when {
                // A second #EXTINF before any URL replaces the first; other lines starting with #
                // are ignored and leave pending as it is.
                line.startsWith("#EXTINF", ignoreCase = true) -> pending = parseExtInf(line)
                !line.startsWith("#") -> {
                    val url = line
                    validateUri(url)
                    val info = pending ?: ExtInfo(name = url.substringAfterLast('/').ifBlank { "Flux sans nom" })
                    results += MediaItemEntry(
                        id = stableId(url),
                        name = info.name,
                        url = url,
                        kind = inferKind(info, url),
                        group = info.group.ifBlank { "Toutes les chaines" },
                        logo = info.logo,
                        number = info.number,
                        catchup = info.catchup,
                    )
                    // Reset so one #EXTINF never labels a later URL.
                    pending = null
                }
            }
        }
        return results
    }

    private data class ExtInfo(
        val name: String,
        val group: String = "",
        val logo: String = "",
        val number: String = "",
        val catchup: Boolean = false,
    )

    private fun parseExtInf(line: String): ExtInfo {
        /**
         * The name is everything after the first comma outside quoted attribute values. With no
         * comma it becomes "Flux sans nom".
         */
        val attributes = Regex("^(?:[^\",]|\"[^\"]*\")*,").find(line)?.value ?: ","
        val name = line.substringAfter(attributes, "Flux sans nom").trim().ifBlank { "Flux sans nom" }
        return ExtInfo(
            name = name,
            group = attr(line, "group-title"),
            logo = attr(line, "tvg-logo"),
            number = attr(line, "tvg-chno").ifBlank { attr(line, "tvg-id") },
            catchup = line.contains("catchup=", ignoreCase = true),
        )
    }

    /**
     * Returns the first case-insensitive name="value" match; unquoted values are not matched and
     * give an empty string.
     */
    private fun attr(line: String, name: String): String =
        Regex("$name\\s*=\\s*\"([^\"]*)\"", RegexOption.IGNORE_CASE).find(line)?.groupValues?.get(1)?.trim().orEmpty()

    private fun inferKind(info: ExtInfo, url: String): ContentKind {
        val haystack = "${info.group} ${info.name} $url".lowercase()
        return when {
            // The first matching rule wins, so the group "Radio films" gives Radios, not Movies.
            info.catchup || "replay" in haystack || "catchup" in haystack -> ContentKind.Replay
            "radio" in haystack || url.endsWith(".mp3", true) || url.endsWith(".aac", true) -> ContentKind.Radios
            "s01" in haystack || "series" in haystack || "série" in haystack -> ContentKind.Series
            "movie" in haystack || "film" in haystack || "vod" in haystack -> ContentKind.Movies
            else -> ContentKind.Live
        }
    }

    private fun validateUri(url: String) {
        val uri = runCatching { URI(url) }.getOrNull()
        // The scheme check is case-sensitive and relative URLs have no scheme, so both fail; a
        // URISyntaxException becomes null through runCatching.
        require(uri != null && uri.scheme in setOf("http", "https", "rtsp", "rtmp", "file")) {
            "URL de flux invalide"
        }
    }

    /** Identifiant deterministe: 12 premiers octets du SHA-256 de l'URL, en hexadecimal. */
    private fun stableId(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray())
            .take(12).joinToString("") { "%02x".format(it) }
}
