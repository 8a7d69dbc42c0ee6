/*
 * Fetches a URL as a single string on the IO dispatcher. It uses the same timeouts and the same
 * status-to-CatalogFailure mapping as the catalog fetch, for bodies that are parsed as a whole.
 */
package com.landarex.player

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchText(url: String): String = withContext(Dispatchers.IO) {
    val connection = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = 12_000
        readTimeout = 25_000
        setRequestProperty("User-Agent", "VLC/3.0.20 LibVLC/3.0.20")
        setRequestProperty("Accept", "*/*")
    }
    try {
        val code = connection.responseCode
        if (code == 401 || code == 403) throw CatalogFailure(LoadResult.Unauthorized, "Identifiants refusés par le serveur.")
        if (code !in 200..299) throw CatalogFailure(LoadResult.ServerError, "Erreur serveur (HTTP $code). Réessayez.")
        // The whole body is read into memory, and the reader is closed before the finally block
        // disconnects.
        connection.inputStream.bufferedReader().use { it.readText() }
    } finally {
        connection.disconnect()
    }
}
