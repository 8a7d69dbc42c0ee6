/*
 * Drives imports through MainViewModel against a local IptvPanel, checking both the messages and
 * the stored catalogue.
 */
package com.landarex.player

import androidx.test.core.app.ApplicationProvider
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.IptvPanel

/** Imports through MainViewModel against the stand-in panel. */
@RunWith(RobolectricTestRunner::class)
class ImportTest {
    private val panel = IptvPanel(0, Path.of("stubs/panel.txt"))
    /**
     * The view model is lazy, so a test can write to the repository before it is created.
     */
    private val viewModel by lazy { MainViewModel(ApplicationProvider.getApplicationContext()) }

    /**
     * The panel is stopped after each test so that it does not outlive the test.
     */
    @After fun stopPanel() = panel.stop()

    /** The import's closing message, once the previous one is cleared. */
    private fun import(start: () -> Unit): AppState {
        // Clearing first and waiting for error to be null makes sure the later non-null error
        // belongs to this import and is not left over from an earlier one.
        viewModel.clearMessage()
        viewModel.awaitState { it.error == null }
        start()
        // The error field also carries success messages, so a finished import is read as loading
        // done with a message set.
        return viewModel.awaitState { !it.loading && it.error != null }
    }

    @Test fun m3uImportStoresEntriesWithTheirKinds() {
        assertEquals(
            "Entrez une URL M3U/M3U8 commençant par http ou https.",
            import { viewModel.addPlaylist("Salon", "ftp://127.0.0.1/playlist.m3u") }.error
        )
        val state = import { viewModel.addPlaylist("Salon", panel.url() + "/playlist.m3u") }
        // Nine streams in total, which matches the sum of the per-kind counts asserted below.
        assertEquals("Playlist importee : 9 flux.", state.error)
        assertEquals("Salon", state.currentPlaylist?.name)
        val kinds = state.items.groupingBy { it.kind }.eachCount()
        assertEquals(mapOf(ContentKind.Live to 2, ContentKind.Radios to 1, ContentKind.Replay to 1, ContentKind.Movies to 2, ContentKind.Series to 3), kinds)
    }

    @Test fun xtreamImportChecksTheAccountAndStoresEachSection() {
        assertEquals(
            "Entrez serveur, utilisateur et mot de passe Xtream.",
            import { viewModel.addXtreamPlaylist("", panel.url(), "demo", " ") }.error
        )
        // Rejected credentials mark Live as Unauthorized and store no playlist.
        val refused = import { viewModel.addXtreamPlaylist("", panel.url(), "demo", "wrong") }
        assertEquals("Identifiants refusés par le serveur.", refused.error)
        assertEquals(LoadResult.Unauthorized, refused.catalogStatus[ContentKind.Live]?.result)
        assertEquals(emptyList<PlaylistSource>(), refused.playlists)

        // The server URL is given with a trailing slash, but the stored server below has none, so
        // the slash is dropped before saving.
        val state = import { viewModel.addXtreamPlaylist("", panel.url() + "/", "demo", "secret") }
        assertEquals("Xtream importee : 8 flux.", state.error)
        val source = state.currentPlaylist!!
        // A blank name becomes "Xtream Codes", and Xtream sources keep an empty M3U url.
        assertEquals(listOf("Xtream Codes", "", panel.url(), "demo", "secret"), listOf(source.name, source.url, source.xtreamServer, source.xtreamUser, source.xtreamPassword))
        assertEquals(CatalogStatus(LoadResult.Success, "4 éléments chargés."), state.catalogStatus[ContentKind.Live])
        val film = state.items.single { it.name == "Le Rivage" }
        // The movie URL is built as server/movie/user/password/id.ext from the panel's data.
        assertEquals(listOf("Films Action", "2024", panel.url() + "/movie/demo/secret/201.mp4"), listOf(film.group, film.year, film.url))
        assertEquals("301", state.items.single { it.name == "Quartier Nord" }.seriesId)
    }

    /**
     * A playlist with credentials but no entries is saved before the view model exists. Loading it
     * at start must then refresh it from the panel.
     */
    @Test fun anEmptyStoredPlaylistIsRefreshedAtStart() {
        runBlocking {
            PlaylistRepository(ApplicationProvider.getApplicationContext())
                .addPlaylist("Salon", "", emptyList(), panel.url(), "demo", "secret")
        }
        // Only the first three content kinds are awaited as loaded, and the assertion below
        // expects eight items in total.
        val state = viewModel.awaitState { s -> ContentKind.entries.take(3).all { s.catalogStatus[it]?.result == LoadResult.Success } }
        assertEquals(8, state.items.size)
    }
}
