/*
 * Lays out a list of options as rows of selectable buttons and calls choose with the picked
 * option.
 */
package com.landarex.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/** One button per option, four a row; the chosen one is marked. */
@Composable
internal fun <T> Choices(options: List<T>, selected: T, label: (T) -> String, choose: (T) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // chunked(4) splits ten options into rows of 4, 4 and 2.
        options.chunked(4).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Selection is marked by ==, so data-class options compare by value.
                row.forEach { option -> FocusButton(label(option), { choose(option) }, selected = option == selected) }
            }
        }
    }
}
