/*
 * Builds Xtream API and stream URLs from a server base and credentials, percent-encoding each
 * user-supplied piece. The companion turns a PlaylistSource into access details, either from its
 * explicit server fields or by reading credentials out of the playlist URL's query string.
 */
package com.landarex.player

import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder

data class XtreamAccess(val base: String, val user: String, val secret: String) {
    /**
     * URLEncoder does form encoding and turns spaces into "+", so these are rewritten as "%20" to
     * suit paths and queries.
     */
    private fun encoded(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
    fun api(action: String, seriesId: String? = null): String {
        val optional = seriesId?.let { "&series_id=${encoded(it)}" }.orEmpty()
        // The action text is inserted without encoding, so callers must pass URL-safe values.
        return "$base/player_api.php?username=${encoded(user)}&password=${encoded(secret)}&action=$action$optional"
    }
    fun stream(kind: String, id: String, extension: String): String =
        "$base/$kind/${encoded(user)}/${encoded(secret)}/${encoded(id)}.${encoded(extension)}"

    companion object {
        fun from(source: PlaylistSource): XtreamAccess? {
        if (source.xtreamServer.isNotBlank())
            return XtreamAccess(source.xtreamServer.trimEnd('/'), source.xtreamUser, source.xtreamPassword)
        // Otherwise derive the credentials from the playlist URL's query parameters
        return runCatching {
            val uri = URI(source.url)
            // A pair with no "=" gets an empty value, and a repeated key keeps its last value.
            val params = uri.rawQuery.orEmpty().split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
            val user = params["username"].orEmpty(); val secret = params["password"].orEmpty()
            // This return leaves from itself with null, not just the runCatching block.
            if (user.isBlank() || secret.isBlank()) return null
            XtreamAccess("${uri.scheme}://${uri.rawAuthority}${uri.path.substringBeforeLast('/', "")}", user, secret)
        }.getOrNull()
    }
    }
}
