/*
 * Shows one content kind of the current playlist as a focusable list with a tab row, a search
 * field and favourite toggles. The three controls live in saveable state and feed one remembered
 * filter over state.items. The result drives a LazyColumn whose rows either open a series through
 * the view model or hand the entry to play. Refresh and favourite actions go back to the view
 * model, and the rows redraw from the next AppState.
 */
package com.landarex.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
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

/**
 * The current playlist's items of one kind, filtered by search (accents and case ignored, on name
 * and group) and by favourites; a series opens, anything else plays.
 */
@Composable
internal fun CatalogScreen(
    state: AppState,
    text: AppText,
    viewModel: MainViewModel,
    play: (MediaItemEntry) -> Unit,
    openSettings: () -> Unit,
    onExit: () -> Unit
) {
    // Saveable, so the chosen tab, query and filter survive recreation and, through KddApp's
    // SaveableStateProvider, the catalogue being covered; the first tab is Live.
    var kind by rememberSaveable { mutableStateOf(ContentKind.Live) }
    var query by rememberSaveable { mutableStateOf("") }
    var favoritesOnly by rememberSaveable { mutableStateOf(false) }
    // Recomputed only when one of these five inputs changes, not on every recomposition.
    val shown = remember(state.items, state.favorites, kind, query, favoritesOnly) {
        val key = searchKey(query.trim())
        state.items.filter {
            // All three tests must pass: with favoritesOnly on, a Live item whose name matches but
            // whose id is not in favorites is dropped.
            it.kind == kind && (!favoritesOnly || it.id in state.favorites) &&
                (key in searchKey(it.name) || key in searchKey(it.group))
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // One tab per ContentKind in declaration order, labelled with its untranslated title.
            ContentKind.entries.forEach { FocusButton(it.title, { kind = it }, selected = it == kind) }
            Spacer(Modifier.weight(1f))
            FocusButton(text.settings, openSettings)
            FocusButton(text.exit, onExit)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(query, { query = it }, Modifier.weight(1f), label = { Text(text.search) }, singleLine = true)
            FocusButton(text.favorites, { favoritesOnly = !favoritesOnly }, selected = favoritesOnly)
            // Refreshes only the kind on screen, not the whole playlist.
            FocusButton(text.refresh, { viewModel.refreshCatalog(kind) })
        }
        // Shows the load message for the current kind alone, and nothing when that kind has no
        // status.
        state.catalogStatus[kind]?.let { Text(it.message, color = KddColors.Muted) }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Rows are keyed by id, so ids must be unique within the shown list, because Compose's
            // lazy lists reject duplicate keys.
            items(shown, key = { it.id }) { entry ->
                val favorite = entry.id in state.favorites
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    FocusSurface(
                        Modifier.weight(1f),
                        onClick = if (entry.kind == ContentKind.Series) ({ viewModel.openSeries(entry) }) else PlayEntryAction(play, entry)
                    ) {
                        Column(Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
                            Text(entry.name, fontWeight = FontWeight.Bold)
                            Text(
                                listOf(entry.number, entry.group, entry.year, entry.rating, entry.quality, entry.duration)
                                    .filter { it.isNotBlank() }.joinToString(" · "),
                                color = KddColors.Muted
                            )
                        }
                    }
                    // Favourites are held by item id, so the star reads and toggles
                    // state.favorites for that id.
                    FocusButton(if (favorite) "★" else "☆", { viewModel.toggleFavorite(entry.id) }, selected = favorite)
                }
            }
        }
    }
}
