/*
 * End-to-end screen tests. MainActivity is launched through ActivityScenario and driven by text
 * with the Compose test rule, against a local IptvPanel. Helpers such as finishSetup, addM3u and
 * addXtream are shared with other test classes. Native graphics mode lets the theme test read real
 * pixels.
 */
package com.landarex.player

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.IptvPanel

/** The screens through MainActivity, against the stand-in panel. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KddAppTest {
    /**
     * An empty compose rule attaches to whatever activity the scenario launches, and it does not
     * start one itself.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val panel = IptvPanel(0, Path.of("stubs/panel.txt"))
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun launch() { scenario = launchMainActivity() }

    /**
     * Sends back through the dispatcher, so the app's own back handlers run.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** The colour drawn at the left edge, inside the app's padding. */
    private fun backgroundPixel(): Int {
        var pixel = 0
        scenario.onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            pixel = bitmap.getPixel(4, view.height / 2)
        }
        return pixel
    }

    @After fun close() {
        // The scenario is closed only if launch got far enough to assign it.
        if (::scenario.isInitialized) scenario.close()
        panel.stop()
    }

    @Test fun setupAppliesThemeAndLanguageThenOpensTheCatalogue() {
        launch()
        rule.waitForText("Choisissez un thème")
        rule.onNodeWithText("Ivoire Atlantique").performClick()
        // Choosing the theme should repaint the background. The sampled pixel is compared as an
        // opaque ARGB int.
        rule.await { backgroundPixel() == 0xFFF7F3EA.toInt() }
        rule.onNodeWithText("Suivant").performClick()
        rule.waitForText("Choisissez la langue")
        rule.onNodeWithText("English").performClick()
        // Picking English switches the setup texts at once, before Next is pressed.
        rule.waitForText("Choose the language")
        rule.onNodeWithText("Next").performClick()
        rule.waitForText("Add a playlist")
        rule.onNodeWithText("Server").performTextReplacement(panel.url())
        rule.onNodeWithText("Username").performTextReplacement("demo")
        rule.onNodeWithText("Password").performTextReplacement("wrong")
        rule.onNodeWithText("Xtream login").performClick()
        // The refused-credentials message is still the French string, even after choosing English.
        rule.waitForText("Identifiants refusés par le serveur.")
        rule.onNodeWithText("Password").performTextReplacement("secret")
        rule.onNodeWithText("Xtream login").performClick()
        // A catalogue item appearing shows that the second login stored the playlist and left
        // setup.
        rule.waitForText("Télé Matin")
        rule.onNodeWithText("Settings").assertExists()
    }

    @Test fun catalogueBrowsesSearchesKeepsFavouritesAndRefreshes() {
        launch()
        rule.finishSetup { addM3u(panel, "Salon") }
        rule.waitForText("KDD Info")
        // The radio entry is not among the live channels shown first.
        rule.onNodeWithText("Radio Jazz").assertDoesNotExist()
        rule.onNodeWithText("FILMS").performClick()
        rule.waitForText("201 · Films Action")
        rule.onNodeWithText("TV EN DIRECT").performClick()
        // The plain upper-case query "TELE" still finds "Télé Matin" and hides "KDD Info".
        rule.onNodeWithText("Rechercher").performTextReplacement("TELE")
        rule.waitForNoText("KDD Info")
        // Only one star is visible after filtering, so this marks the filtered channel as a
        // favourite.
        rule.onNodeWithText("☆").performClick()
        rule.waitForText("★")
        rule.onNodeWithText("Rechercher").performTextReplacement("")
        rule.waitForText("KDD Info")
        rule.onNodeWithText("Favoris").performClick()
        rule.waitForNoText("KDD Info")
        rule.onNodeWithText("Télé Matin").assertExists()

        // Refreshing the M3U playlist reports the live count as two items.
        rule.onNodeWithText("Actualiser").performClick()
        rule.waitForText("2 éléments chargés.")
        rule.onNodeWithText("SERIES").performClick()
        rule.onNodeWithText("Favoris").performClick()
        // An M3U series entry has no season sheet, so opening it shows the message asking for
        // Xtream credentials.
        rule.onNodeWithText("Quartier Nord S01E01").performClick()
        rule.waitForText("Cette source M3U ne fournit pas de fiche saisons. Utilisez les identifiants Xtream.")
    }

    @Test fun seriesShowSeasonsAndTheirEpisodesPlay() {
        launch()
        rule.finishSetup { addXtream(panel) }
        rule.onNodeWithText("SERIES").performClick()
        rule.onNodeWithText("Quartier Nord").performClick()
        rule.waitForText("Saison 2")
        rule.onNodeWithText("Une famille du nord de la ville.").assertExists()
        rule.onNodeWithText("1. Le départ").performClick()
        // Clicking an episode starts PlayerActivity. Robolectric records the intent, so its URL
        // and title extras can be read.
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component?.className)
        assertEquals(panel.url() + "/series/demo/secret/403.mkv", started.getStringExtra(PlayerActivity.EXTRA_URL))
        assertEquals("Le départ", started.getStringExtra(PlayerActivity.EXTRA_TITLE))

        // Back from the player returns past the series screen, so the season heading goes away.
        back()
        rule.waitForNoText("Saison 2")
        // A series without usable episodes shows its own message and not an empty season list.
        rule.onNodeWithText("Sans Saison").performClick()
        rule.waitForText("Cette série ne contient aucun épisode exploitable.")
    }

    @Test fun backClosesSettingsThenExits() {
        launch()
        rule.finishSetup { addM3u(panel, "Salon") }
        rule.onNodeWithText("Paramètres").performClick()
        rule.waitForText("Contrôle parental")
        // The first back closes settings and returns to the catalogue tabs, and the second one
        // finishes the activity.
        back()
        rule.waitForText("TV EN DIRECT")
        back()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test fun aStoredPlaylistThatCannotLoadShowsTheStartupError() {
        // A saved Xtream playlist plus a stopped panel forces the startup load to fail with a
        // network error.
        runBlocking {
            PlaylistRepository(ApplicationProvider.getApplicationContext())
                .addPlaylist("Salon", "", emptyList(), panel.url(), "demo", "secret")
        }
        panel.stop()
        launch()
        rule.waitForText("Le catalogue n'a pas pu être chargé.")
        rule.onNodeWithText("Erreur réseau. Vérifiez la connexion puis réessayez.").assertExists()
        // More than one "Réessayer" node exists, so the first is clicked. The same failure heading
        // is expected again.
        rule.onAllNodesWithText("Réessayer")[0].performClick()
        rule.waitForText("Le catalogue n'a pas pu être chargé.")
    }
}
