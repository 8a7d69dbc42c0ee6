/*
 * Shows settings as a two-pane layout. The left column lists the categories and the right column
 * shows the chosen one. The chosen category is local UI state, while every value shown comes from
 * AppState. Every change is sent to MainViewModel, which is expected to produce the next state.
 * Selecting a playlist also leaves the screen through onBack.
 */
package com.landarex.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.DateFormat
import java.util.Date

/** Settings by category, each showing what the state holds for it; a chosen playlist opens its catalogue. */
@Composable
internal fun SettingsScreen(state: AppState, text: AppText, viewModel: MainViewModel, onBack: () -> Unit) {
    // rememberSaveable keeps the chosen category across recreation, such as rotation. A first
    // visit always opens General.
    var category by rememberSaveable { mutableStateOf(SettingsCategory.General) }
    Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
        Column(Modifier.width(240.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            FocusButton(text.back, onBack)
            SettingsCategory.entries.forEach {
                // Category labels are read by enum ordinal. text.categories must therefore list
                // them in SettingsCategory declaration order, with one entry per category.
                FocusButton(text.categories[it.ordinal], { category = it }, Modifier.fillMaxWidth(), selected = it == category)
            }
        }
        // The detail pane takes all the width left after the fixed 240 dp column.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(text.categories[category.ordinal], fontSize = 24.sp, fontWeight = FontWeight.Bold)
            when (category) {
                SettingsCategory.General -> {
                    Text("${text.playlist} : ${state.currentPlaylist?.name.orEmpty()}")
                    // General reuses other categories' labels by ordinal instead of its own
                    // strings.
                    Text("${text.categories[SettingsCategory.Language.ordinal]} : ${state.language.label}")
                    Text("${text.categories[SettingsCategory.Appearance.ordinal]} : ${state.themeId.displayName}")
                }
                SettingsCategory.Playback -> {
                    SwitchRow(text.previewSound, state.previewSoundEnabled, viewModel::setPreviewSoundEnabled)
                    SwitchRow(text.playerStatusBar, state.playerStatusBarEnabled, viewModel::setPlayerStatusBarEnabled)
                }
                SettingsCategory.Content -> {
                    FocusButton(text.refreshAll, viewModel::refreshCurrentPlaylist)
                    // A kind with no status yet shows an empty message after the colon.
                    ContentKind.entries.forEach { Text("${it.title} : ${state.catalogStatus[it]?.message.orEmpty()}") }
                }
                SettingsCategory.Appearance -> Choices(ThemeId.entries, state.themeId, ThemeId::displayName, viewModel::setTheme)
                SettingsCategory.Parental -> Text(text.nothingHere, color = KddColors.Muted)
                SettingsCategory.PlaylistData -> {
                    // Selecting a playlist both switches it and closes settings. The lambda is
                    // remembered per view model, so its identity stays the same across
                    // recompositions.
                    val select = remember(viewModel) { { id: String -> viewModel.selectPlaylist(id); onBack() } }
                    // Row content is rebuilt only when the playlist list or the text bundle
                    // changes. Select and delete are passed in here and are not read per row.
                    val content = remember(state.playlists, text) {
                        PlaylistItemContent(state.playlists, select, text, viewModel::deletePlaylist)
                    }
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Rows are addressed by index into state.playlists, and each row's key is
                        // that playlist's id. Ids must therefore be unique for the lazy list.
                        items(
                            state.playlists.size,
                            key = IndexedKeyLambda({ (it as PlaylistSource).id }, state.playlists),
                            contentType = IndexedContentTypeLambda(NullContentType, state.playlists),
                            itemContent = { content(this, it) }
                        )
                        // The add-playlist form is a final item after all playlist rows, so it
                        // scrolls with them.
                        item { PlaylistForm(state, text, viewModel) }
                    }
                }
                SettingsCategory.Diagnostics -> {
                    ContentKind.entries.forEach { kind ->
                        val status = state.catalogStatus[kind] ?: CatalogStatus()
                        // The count covers every loaded item of that kind, whatever the status
                        // says.
                        val count = state.items.count { it.kind == kind }
                        Text("${kind.title} : ${status.result} · $count ${text.items} · ${status.message}")
                    }
                    // A missing playlist and a zero timestamp both mean never refreshed. Only a
                    // positive epoch-millis value is formatted, in the device's default date-time
                    // style, and anything else prints "-".
                    val refreshed = state.currentPlaylist?.lastRefreshEpochMillis ?: 0
                    val time = if (refreshed > 0) DateFormat.getDateTimeInstance().format(Date(refreshed)) else "-"
                    Text("${text.lastRefresh} : $time")
                }
                SettingsCategory.Language -> Choices(AppLanguage.entries, state.language, AppLanguage::label, viewModel::setLanguage)
            }
        }
    }
}

/**
 * Puts a label before a switch. The label takes the spare width, so the switch sits at the right
 * edge, and toggling calls change with the new value.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, change: (Boolean) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked, change)
    }
}
