/*
 * Draws a bold text label that acts as a button and colours it from its own focus state and the
 * caller's selected flag.
 */
package com.landarex.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A labelled button: filled with the accent while focused, outlined with it while selected. */
@Composable
internal fun FocusButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false
) {
    // Each button tracks its focus in local state, fed by onFocusChanged.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(8.dp)
    // Focus wins over selection for the fill and the text colour, so a focused, selected button
    // shows Black ink on Gold with a Gold border. Modifier order matters: onFocusChanged sits
    // before clickable so it sees the clickable's focus, clip precedes background so the fill is
    // rounded, and padding comes last so the padded area also takes clicks.
    Text(
        text = text,
        color = if (focused) KddColors.Black else if (selected) KddColors.Gold else KddColors.Text,
        fontWeight = FontWeight.Bold,
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .clip(shape)
            .background(if (focused) KddColors.Gold else KddColors.Surface2)
            .border(2.dp, if (selected) KddColors.Gold else KddColors.Divider, shape)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp)
    )
}
