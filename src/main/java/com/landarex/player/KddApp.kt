/*
 * Composes the app's root: it collects the view model's main and series state, derives the
 * interface language and palette, and picks one screen from the launch phase plus two overlays.
 * Whether settings are open is saveable state kept here, while the series overlay follows
 * seriesState.item and is closed through the view model. Playback leaves Compose by starting
 * PlayerActivity with the entry's URL and title.
 */
package com.landarex.player

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The whole UI: the launch phase decides between loading, the first-install steps, the start-up
 * error and the catalogue; series and settings open over the catalogue, and back closes them
 * before it exits.
 */
@Composable
fun KddApp(onExit: () -> Unit) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so it outlives
    // recomposition and configuration changes.
    val viewModel: MainViewModel = viewModel()
    val state by viewModel.state.collectAsState()
    val series by viewModel.seriesState.collectAsState()
    // Rebuilt only when the language changes.
    val text = remember(state.language) { AppText.of(state.language) }
    var settingsOpen by rememberSaveable { mutableStateOf(false) }
    // Keeps the catalogue's tab, search and filter while a series or the settings cover it.
    val catalogState = rememberSaveableStateHolder()
    val context = LocalContext.current
    // Remembered per context, so screens receive a stable lambda; each call starts a new
    // PlayerActivity carrying the URL and title extras.
    val play = remember(context) {
        { entry: MediaItemEntry ->
            context.startActivity(
                Intent(context, PlayerActivity::class.java)
                    .putExtra(PlayerActivity.EXTRA_URL, entry.url)
                    .putExtra(PlayerActivity.EXTRA_TITLE, entry.name)
            )
        }
    }
    // Back is checked in this order: an open series closes first, then the settings, and only then
    // does the app exit.
    BackHandler {
        when {
            series.item != null -> viewModel.closeSeries()
            settingsOpen -> settingsOpen = false
            else -> onExit()
        }
    }
    val palette = paletteOf(state.themeId)
    // Starts from Material's light or dark defaults, as the palette says, and overrides the roles
    // the app uses with palette colours.
    val scheme = if (palette.IsLight) lightColorScheme() else darkColorScheme()
    MaterialTheme(
        colorScheme = scheme.copy(
            primary = palette.Gold, onPrimary = palette.Black, background = palette.Background,
            surface = palette.Surface, onSurface = palette.Text, onSurfaceVariant = palette.Muted,
            outline = palette.Divider, error = palette.Error
        )
    ) {
        // Provides the palette to everything below and makes palette.Text the default colour for
        // any Text that sets none.
        CompositionLocalProvider(LocalKddColors provides palette, LocalContentColor provides palette.Text) {
            Box(Modifier.fillMaxSize().background(KddColors.Background).padding(24.dp)) {
                val phase = launchPhase(state)
                // Branch order sets precedence: the loading and setup phases ignore both overlays,
                // while the settings and an open series cover both the catalogue and the start-up
                // error.
                when {
                    phase == LaunchPhase.StartupLoading -> Text(text.loading)
                    phase != LaunchPhase.Ready && phase != LaunchPhase.StartupError ->
                        SetupScreen(phase, state, text, viewModel)
                    settingsOpen -> SettingsScreen(state, text, viewModel, onBack = { settingsOpen = false })
                    series.item != null -> SeriesScreen(series, text, viewModel::closeSeries, play)
                    phase == LaunchPhase.StartupError -> Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Text(text.startupError, color = KddColors.Error)
                        // Each distinct status message is shown once, even when several kinds
                        // failed the same way.
                        state.catalogStatus.values.map { it.message }.distinct().forEach { Text(it, color = KddColors.Muted) }
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Retry reloads the current playlist, and the phase is then recomputed
                            // from the new statuses.
                            FocusButton(text.retry, viewModel::refreshCurrentPlaylist)
                            FocusButton(text.settings, { settingsOpen = true })
                        }
                    }
                    else -> catalogState.SaveableStateProvider("catalog") {
                        CatalogScreen(state, text, viewModel, play, openSettings = { settingsOpen = true }, onExit = onExit)
                    }
                }
            }
        }
    }
}

/**
 * StartupError needs a set-up playlist without items whose loads all ended, at least one in
 * failure.
 */
private fun launchPhase(state: AppState): LaunchPhase {
    val statuses = state.catalogStatus.values.map { it.result }
    return when {
        !state.preferencesLoaded -> LaunchPhase.StartupLoading
        !state.setupComplete -> when (state.setupStep) {
            SetupStep.Theme -> LaunchPhase.FirstInstallTheme
            SetupStep.Language -> LaunchPhase.FirstInstallLanguage
            SetupStep.Connection -> LaunchPhase.FirstInstallConnection
        }
        // Example: with no items, Live at NetworkError and Series still Loading, the phase stays
        // Ready until Series finishes. With no statuses at all, any() is false and the phase is
        // Ready.
        state.items.isEmpty() && LoadResult.Loading !in statuses &&
            statuses.any { it == LoadResult.NetworkError || it == LoadResult.ServerError || it == LoadResult.Unauthorized } ->
            LaunchPhase.StartupError
        else -> LaunchPhase.Ready
    }
}
