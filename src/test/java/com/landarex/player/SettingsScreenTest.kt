/*
 * Tests settings through MainActivity against a local IptvPanel. They add and delete playlists,
 * check that a playback switch survives an activity restart, and check that diagnostics report a
 * kind that failed to refresh.
 */
package com.landarex.player

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.requestFocus
import java.nio.file.Path
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.IptvPanel

/** Settings and playlists through MainActivity, against the stand-in panel. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val panel = IptvPanel(0, Path.of("stubs/panel.txt"))
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Every test starts with a freshly launched activity, so each one begins in setup.
     */
    @Before fun launch() { scenario = launchMainActivity() }

    @After fun close() {
        scenario.close()
        panel.stop()
    }

    private fun openSettings(category: String) {
        rule.onNodeWithText("Paramètres").performClick()
        rule.waitForText(category)
        // The category's text can appear on more than one node, so the first match is clicked.
        rule.onAllNodesWithText(category)[0].performClick()
    }

    @Test fun aChosenPlaylistShowsItsCatalogueAndADeletedOneGoes() {
        rule.finishSetup { addXtream(panel) }
        openSettings("Playlists")
        // The add-playlist form at the end of the Playlists list imports a second playlist here.
        rule.addM3u(panel, "Salon")
        rule.waitForText("Playlist importee : 9 flux.")
        // Choosing the Xtream playlist closes settings and shows that playlist's catalogue.
        rule.onNodeWithText("Xtream Codes").performClick()
        rule.waitForText("Match de la veille")

        openSettings("Playlists")
        // Focus is moved to the Salon row before its delete action is clicked.
        rule.onNodeWithText("Salon").requestFocus()
        rule.onNodeWithText("Supprimer").performClick()
        rule.waitForNoText("Salon")
        rule.onNodeWithText("Xtream Codes").assertExists()
    }

    @Test fun aPlaybackSwitchIsStillSetAfterARestart() {
        rule.finishSetup { addM3u(panel, "Salon") }
        openSettings("Lecture")
        // The first switch is the first playback option and starts on. Turning it off is awaited
        // before the restart.
        rule.onAllNodes(isToggleable())[0].assertIsOn().performClick()
        rule.await { runCatching { rule.onAllNodes(isToggleable())[0].assertIsOff() }.isSuccess }
        scenario.close()
        // Relaunching reads the settings back from storage, and the catalogue appearing shows that
        // setup is not repeated.
        scenario = launchMainActivity()
        rule.waitForText("TV EN DIRECT")
        openSettings("Lecture")
        rule.onAllNodes(isToggleable())[0].assertIsOff()
        // The second switch was never touched and stays on.
        rule.onAllNodes(isToggleable())[1].assertIsOn()
    }

    @Test fun diagnosticsShowAKindThatFailed() {
        rule.finishSetup { addXtream(panel) }
        // With the panel stopped, refreshing fails with a network error.
        panel.stop()
        rule.onNodeWithText("Actualiser").performClick()
        rule.waitForText("Erreur réseau. Vérifiez la connexion puis réessayez.")
        openSettings("Diagnostic")
        // Live keeps its four earlier items while showing NetworkError. Films still reports
        // Success from the first load.
        rule.waitForText("TV EN DIRECT : NetworkError · 4 éléments", substring = true)
        rule.onNodeWithText("FILMS : Success · 2 éléments", substring = true).assertExists()
    }
}
