/*
 * Unit-level checks of the import rules. They cover how M3uParser infers kinds and fields, which
 * Xtream payloads XtreamData.array accepts or rejects, and how MainViewModel.failureStatus maps
 * exceptions to a LoadResult and message.
 */
package com.landarex.player

import android.util.MalformedJsonException
import androidx.test.core.app.ApplicationProvider
import java.io.EOFException
import java.io.IOException
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the imports rest on: M3U reading, Xtream error payloads and how failures are reported. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test fun m3uNeedsItsHeaderAndInfersKindsInOrder() {
        // A body without the #EXTM3U header is rejected.
        assertThrows(IllegalArgumentException::class.java) { M3uParser().parse("http://a/b.ts") }
        // A stream URL that is not http(s) is rejected even when the header is present.
        assertThrows(IllegalArgumentException::class.java) { M3uParser().parse("#EXTM3U\nftp://a/b.ts") }
        val entries = M3uParser().parse(
            """
            #EXTM3U

            #EXTINF:-1 tvg-chno="7" tvg-logo="http://a/l.png" group-title="Radio replay",Matin, le journal
            http://a/1.ts
            #EXTINF:-1 catchup="default" group-title="Sport",Match
            http://a/2.ts
            #EXTINF:-1 group-title="Musique",Jazz
            http://a/3.mp3
            #EXTINF:-1 group-title="Drame",Quartier S01E02
            http://a/4.mp4
            #EXTINF:-1 group-title="VOD",Le Rivage
            http://a/5.mp4
            #EXTINF:-1 tvg-id="tf1",Info
            http://a/6.ts
            http://a/7.ts
            """.trimIndent()
        )
        // The expected kinds show the inference order. A "replay" group or a catchup attribute
        // gives Replay before "Radio" counts, an .mp3 gives Radios, an SxxEyy name gives Series,
        // and an .mp4 gives Movies. Everything else, including a bare URL with no #EXTINF, is
        // Live.
        assertEquals(
            listOf(ContentKind.Replay, ContentKind.Replay, ContentKind.Radios, ContentKind.Series, ContentKind.Movies, ContentKind.Live, ContentKind.Live),
            entries.map { it.kind }
        )
        val first = entries.first()
        // The name is everything after the first comma, so "Matin, le journal" keeps its own
        // comma. The number comes from tvg-chno.
        assertEquals(listOf("Matin, le journal", "Radio replay", "http://a/l.png", "7"), listOf(first.name, first.group, first.logo, first.number))
        // Without tvg-chno, the number falls back to tvg-id. A bare URL is named after its last
        // path segment and gets the default group.
        assertEquals(listOf("tf1", "7.ts", "Toutes les chaines"), listOf(entries[5].number, entries[6].name, entries[6].group))
        // Every entry gets its own id, even when URLs share a host and path pattern.
        assertEquals(entries.map { it.id }.distinct().size, entries.size)
    }

    @Test fun xtreamErrorPayloadsAreToldApart() {
        // A "null" body, even with spaces around it, reads as an empty array and not as a failure.
        assertEquals(0, XtreamData.array(" null ").length())
        fun failure(body: String) = assertThrows(CatalogFailure::class.java) { XtreamData.array(body) }.result
        // auth 0 inside user_info means refused credentials. user_info without auth, or non-JSON
        // such as HTML, counts as a server error.
        assertEquals(LoadResult.Unauthorized, failure("""{"user_info":{"auth":0}}"""))
        assertEquals(LoadResult.ServerError, failure("""{"user_info":{}}"""))
        assertEquals(LoadResult.ServerError, failure("<html>"))
    }

    @Test fun failuresMapToTheirStatus() {
        val viewModel = MainViewModel(ApplicationProvider.getApplicationContext())
        assertEquals(CatalogStatus(LoadResult.Unauthorized, "x"), viewModel.failureStatus(CatalogFailure(LoadResult.Unauthorized, "x")))
        // MalformedJsonException and EOFException are IOException subclasses, yet they must map to
        // ServerError. The parse cases therefore have to be told apart before the general
        // IOException rule gives NetworkError.
        listOf(MalformedJsonException("m"), EOFException(), JSONException("j")).forEach {
            assertEquals(CatalogStatus(LoadResult.ServerError, "Réponse serveur vide ou invalide. Réessayez."), viewModel.failureStatus(it))
        }
        assertEquals(LoadResult.NetworkError, viewModel.failureStatus(IOException()).result)
        // Any other exception falls back to ServerError.
        assertEquals(LoadResult.ServerError, viewModel.failureStatus(IllegalStateException()).result)
    }
}
