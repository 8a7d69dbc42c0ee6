/*
 * Checks that PlaylistRepository keeps playlists, catalogues, favourites and settings, by reading
 * them back through a fresh instance on the same storage. It also checks how catalogue updates and
 * deletions change the visible items.
 */
package com.landarex.player

import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaylistRepositoryTest {
    private fun repository() = PlaylistRepository(ApplicationProvider.getApplicationContext())
    /**
     * Blocks until the stored preferences are loaded, so state read before that point is not used.
     */
    private fun PlaylistRepository.loaded() = runBlocking { state.first { it.preferencesLoaded } }
    private val live = MediaItemEntry("l1", "Télé Matin", "http://a/1.ts", ContentKind.Live, number = "1", catchup = true)
    private val film = MediaItemEntry("m1", "Le Rivage", "http://a/2.mp4", ContentKind.Movies, year = "2024", seriesId = "")

    @Test fun everythingKeptIsReadBackByANewRepository() = runBlocking {
        val first = repository()
        // With no playlist stored, the visible items are DemoCatalog's.
        assertEquals(DemoCatalog.items, first.loaded().items)
        first.addPlaylist("Salon", "http://a/list.m3u", listOf(live, film))
        first.addPlaylist("Xtream", "", listOf(film), "http://a", "demo", "secret")
        first.selectPlaylist(first.state.value.playlists[0].id)
        first.toggleFavorite("l1")
        first.toggleFavorite("m1")
        // Toggling m1 twice removes it again, leaving only l1 as a favourite.
        first.toggleFavorite("m1")
        first.setTheme(ThemeId.IvoireAtlantique)
        first.setLanguage(AppLanguage.Arabic)
        first.setSetupStep(SetupStep.Connection)
        first.setPreviewSoundEnabled(false)
        first.setPlayerStatusBarEnabled(false)
        val kept = first.state.value
        // After selecting the first playlist added, its two entries are the visible items.
        assertEquals(listOf(live, film), kept.items)
        assertEquals(setOf("l1"), kept.favorites)
        // The whole state must be equal, including playlists, selection, settings and setup step,
        // once a new repository loads it.
        assertEquals(kept, repository().loaded())
    }

    @Test fun updateCatalogReplacesOneKindAndDeleteFallsBack() = runBlocking {
        val repository = repository()
        repository.addPlaylist("A", "http://a/a.m3u", listOf(live, film))
        repository.addPlaylist("B", "http://a/b.m3u", listOf(film))
        // Destructuring relies on the playlists being listed in the order they were added.
        val (a, b) = repository.state.value.playlists
        val news = MediaItemEntry("l2", "KDD Info", "http://a/3.ts", ContentKind.Live)
        // A has its Live entries replaced while B is current, so the visible items stay B's film.
        repository.updateCatalog(a.id, ContentKind.Live, listOf(news))
        assertEquals(listOf(film), repository.state.value.items)
        repository.selectPlaylist(a.id)
        // A keeps its movie and gets only the new live entry, so only the given kind was replaced.
        assertEquals(setOf(film, news), repository.state.value.items.toSet())
        // The refresh time can only be the same or later after the update.
        assert(repository.state.value.currentPlaylist!!.lastRefreshEpochMillis >= a.lastRefreshEpochMillis)

        repository.selectPlaylist(b.id)
        repository.deletePlaylist(b.id)
        // Deleting a playlist also removes its local file.
        assertFalse(File(b.localPath).exists())
        // Deleting the current playlist falls back to the remaining one and shows its items.
        assertEquals(a.id, repository.state.value.currentPlaylist?.id)
        assertEquals(setOf(film, news), repository.state.value.items.toSet())
        repository.deletePlaylist(a.id)
        // Once no playlist is left, the visible items go back to DemoCatalog's.
        assertEquals(DemoCatalog.items, repository.state.value.items)
    }
}
