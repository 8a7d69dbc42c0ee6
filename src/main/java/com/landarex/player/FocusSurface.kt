/*
 * Wraps any content in a rounded, clickable box whose fill and border follow focus, and passes
 * that focus flag down to the content.
 */
package com.landarex.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp

/**
 * A clickable panel for the remote: content learns whether the panel or a control inside it has
 * the focus, which the accent border also shows.
 */
@Composable
internal fun FocusSurface(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable (Boolean) -> Unit
) {
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(10.dp)
    // hasFocus is read rather than isFocused, so focus on a child inside the box also counts;
    // clickable comes last, so the whole clipped area responds.
    Box(
        modifier
            .onFocusChanged { focused = it.hasFocus }
            .clip(shape)
            .background(if (focused) KddColors.Surface2 else KddColors.Surface)
            .border(2.dp, if (focused) KddColors.Gold else KddColors.Divider, shape)
            .clickable(onClick = onClick)
    ) {
        // content receives the same flag that colours the box, so it can restyle itself in step.
        content(focused)
    }
}
