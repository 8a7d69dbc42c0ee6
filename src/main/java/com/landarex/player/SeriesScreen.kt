/*
 * Draws one series as a single lazy list. A header holds the back button and the title, followed
 * by exactly one body chosen from the state. When details are present, each season adds a heading
 * item and then one focusable row per episode, and clicking a row hands that episode to play.
 */
package com.landarex.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One series: loading, its error, or its details with each season's episodes, which play. */
@Composable
internal fun SeriesScreen(series: SeriesUiState, text: AppText, onBack: () -> Unit, play: (MediaItemEntry) -> Unit) {
    val details = series.details
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                FocusButton(text.back, onBack)
                // While details are missing, the title falls back to the selected item's name, and
                // to an empty string when that is null too.
                Text(details?.title ?: series.item?.name.orEmpty(), fontSize = 26.sp, fontWeight = FontWeight.Bold)
            }
        }
        when {
            // Branch order decides the body. Loading wins over an error, and an error wins over
            // details, so a state with none of the three shows only the header.
            series.loading -> item { Text(text.loading) }
            series.error != null -> item { Text(series.error, color = KddColors.Error) }
            details != null -> {
                item {
                    Column {
                        Text(details.metadata, color = KddColors.Muted)
                        Text(details.synopsis)
                    }
                }
                // Seasons are flattened into this one list, so the rows of every season share one
                // key space.
                details.seasons.forEach { season ->
                    item { Text(season.name, color = KddColors.Gold, fontWeight = FontWeight.Bold) }
                    // Lazy-list keys must be unique across the whole list, so two episodes with
                    // the same id, even in different seasons, would clash.
                    items(season.episodes, key = { it.id }) { episode ->
                        FocusSurface(Modifier.fillMaxWidth(), onClick = PlayEntryAction(play, episode)) {
                            Text("${episode.number}. ${episode.name}", Modifier.padding(12.dp))
                        }
                    }
                }
            }
        }
    }
}
