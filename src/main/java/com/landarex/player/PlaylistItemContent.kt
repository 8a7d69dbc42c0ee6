/*
 * Renders one playlist row by its index as a focusable, full-width surface that shows the
 * playlist's name and a one-line display source. The row's select and delete callbacks are wrapped
 * in remembered action objects. The surface passes its focus state into the content lambda, which
 * decides whether the delete button is composed at all.
 */
package com.landarex.player

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/** Row content for one playlist; the delete button only shows while the row is focused. */
class PlaylistItemContent(
    private val items: List<PlaylistSource>,
    private val selectPlaylist: (String) -> Unit,
    private val text: AppText,
    private val deletePlaylist: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // items[index] throws IndexOutOfBoundsException when the index falls outside the list, so
        // callers must pass indices taken from this same list.
        val source = items[index]
        FocusSurface(
            modifier = Modifier
                .fillMaxWidth()
                .height(74.dp),
            onClick = remember(selectPlaylist, source) {
                PlaylistSelectAction(selectPlaylist, source)
            }
        ) { focused ->
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text column all the width left after the button, which
                // keeps the button at the row's end.
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        text = source.name,
                        color = KddColors.Text,
                        fontWeight = FontWeight.Bold
                    )
                    val displaySource = playlistDisplaySource(source, text)

                    Text(
                        text = displaySource,
                        color = KddColors.Muted,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // When focus leaves, the button drops out of composition and its remembered delete
                // action is forgotten with it.
                if (focused) {
                    FocusButton(
                        text = text.delete,
                        onClick = remember(
                            deletePlaylist,
                            source
                        ) {
                            PlaylistDeleteAction(
                                deletePlaylist,
                                source
                            )
                        }
                    )
                }
            }
        }
    }
}
