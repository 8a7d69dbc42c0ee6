/*
 * Drives the app's Compose screens the way a user would. launchMainActivity starts a fresh
 * MainActivity, and await with its text wrappers polls until a label shows up or goes away.
 * finishSetup walks through the first-install wizard and hands the playlist step to a filler such
 * as addXtream or addM3u, which type an IptvPanel's address into the form.
 */
package com.landarex.player

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import stubs.IptvPanel

/** What a user does on screen, shared by the UI tests. */
fun launchMainActivity(): ActivityScenario<MainActivity> {
    // lifecycle keeps the factory of the first test's Application in a static field; each test has its own.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    return ActivityScenario.launch(MainActivity::class.java)
}

/**
 * If the condition still fails after 20,000 ms, waitUntil throws ComposeTimeoutException.
 */
fun ComposeTestRule.await(condition: () -> Boolean) =
    // waitUntil alone does not run Robolectric's main looper, where the view model's work lands.
    waitUntil(20_000) { waitForIdle(); condition() }

/**
 * With substring true, a node matches when its text contains text rather than equals it.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    await { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/**
 * Matches exact text only, so a label that contains text as part of a longer string does not keep
 * it waiting.
 */
fun ComposeTestRule.waitForNoText(text: String) = await { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

/** The first-install steps with their defaults, then the playlist that fill adds. */
fun ComposeTestRule.finishSetup(fill: ComposeTestRule.() -> Unit) {
    waitForText("Choisissez un thème")
    // Both "Suivant" clicks keep the default choice. Each one waits first for its step's heading,
    // so the click lands on the button of the step that is showing.
    onNodeWithText("Suivant").performClick()
    waitForText("Choisissez la langue")
    onNodeWithText("Suivant").performClick()
    waitForText("Ajoutez une playlist")
    fill()
    // Returns only once "TV EN DIRECT" appears, that is, after the playlist that fill added has
    // been accepted.
    waitForText("TV EN DIRECT")
}

fun ComposeTestRule.addXtream(panel: IptvPanel) {
    onNodeWithText("Serveur").performTextReplacement(panel.url())
    onNodeWithText("Utilisateur").performTextReplacement("demo")
    // "demo" and "secret" must match an account line in the panel's data file; otherwise
    // player_api answers auth 0.
    onNodeWithText("Mot de passe").performTextReplacement("secret")
    onNodeWithText("Connexion Xtream").performClick()
}

fun ComposeTestRule.addM3u(panel: IptvPanel, name: String) {
    onNodeWithText("Nom").performTextReplacement(name)
    // The .m3u suffix hits the panel's M3U route, which needs no credentials and lists the first
    // account's catalogue.
    onNodeWithText("URL M3U").performTextReplacement(panel.url() + "/playlist.m3u")
    onNodeWithText("Importer M3U").performClick()
}
