/*
 * Downloads one catalog section as a JSON array and turns it into media entries on the IO
 * dispatcher, reading the body with a JsonReader one element at a time. The HTTP status and the
 * response shape are checked first and mapped to CatalogFailure results. Each array element is
 * then converted separately, so a bad element is counted rather than fatal. The final list is
 * de-duplicated by id.
 */
package com.landarex.player

import android.util.JsonReader
import android.util.JsonToken
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun MainViewModel.fetchCatalogStreams(
    url: String,
    kind: ContentKind,
    categories: Map<String, String>,
    access: XtreamAccess
): List<MediaItemEntry> = withContext(Dispatchers.IO) {
    // Timeouts are in milliseconds: 12 s to connect and 25 s between reads.
    val connection = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = 12_000
        readTimeout = 25_000
        setRequestProperty("User-Agent", "VLC/3.0.20 LibVLC/3.0.20")
    }
    try {
        val code = connection.responseCode
        // 401 and 403 map to Unauthorized, and any other status outside 200..299, such as 404 or
        // 500, maps to ServerError.
        if (code == 401 || code == 403) throw CatalogFailure(LoadResult.Unauthorized, "Identifiants refusés par le serveur.")
        if (code !in 200..299) throw CatalogFailure(LoadResult.ServerError, "Erreur serveur (HTTP $code). Réessayez.")
        connection.inputStream.bufferedReader().use { buffered ->
            JsonReader(buffered).use { reader ->
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return@withContext emptyList()
                }
                // An object instead of a list always fails. It is Unauthorized only when
                // user_info.auth is 0. A missing user_info gives null and a missing auth defaults
                // to 1, so both of those cases end as ServerError.
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    val provider = readJsonValue(reader) as JSONObject
                    val auth = provider.optJSONObject("user_info")?.optInt("auth", 1)
                    if (auth == 0) throw CatalogFailure(LoadResult.Unauthorized, "Identifiants refusés par le serveur.")
                    throw CatalogFailure(LoadResult.ServerError, "Réponse serveur invalide : liste attendue.")
                }
                if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                    throw CatalogFailure(LoadResult.ServerError, "Réponse serveur invalide : liste attendue.")
                }
                val entries = mutableListOf<MediaItemEntry>()
                var malformed = 0
                reader.beginArray()
                while (reader.hasNext()) {
                    coroutineContext.ensureActive()
                    // Elements that are not objects are skipped and are not counted as malformed.
                    val json = readJsonValue(reader) as? JSONObject ?: continue
                    // Each entry is parsed on its own so a single unusable one is only counted, not fatal.
                    try {
                        // Only CatalogFailure is counted here, and any other exception from this
                        // call ends the whole fetch.
                        entries += XtreamData.streams("[$json]", kind, categories, access)
                    } catch (_: CatalogFailure) {
                        malformed++
                    }
                }
                reader.endArray()
                Log.i("KddCatalog", "${kind.name}: HTTP=$code parsed=${entries.size} missingId=$malformed")
                // The section fails only when nothing parsed and at least one entry failed. For
                // example, three objects with one failure yield two entries, and an empty array
                // yields an empty list.
                if (entries.isEmpty() && malformed > 0) {
                    throw CatalogFailure(LoadResult.ServerError, "Contenu reçu sans identifiants exploitables.")
                }
                // distinctBy keeps the first entry for each id, in array order.
                return@withContext entries.distinctBy { it.id }
            }
        }
    } finally {
        // This runs on success, on an early return and on failure alike.
        connection.disconnect()
    }
}
