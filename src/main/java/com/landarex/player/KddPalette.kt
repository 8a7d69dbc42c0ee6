package com.landarex.player

import androidx.compose.ui.graphics.Color

/** Palette de couleurs de l'application. */
internal data class KddPalette(
    val Background: Color,
    val Surface:    Color,
    val Surface2:   Color,
    val Black:      Color,
    val Gold:       Color,
    val GoldLight:  Color,
    val Orange:     Color,
    val Text:       Color,
    val Muted:      Color,
    val Divider:    Color,
    val IsLight:    Boolean = false,
    val Error:      Color = Color(0xFFFF646E),
    val Success:    Color = Color(0xFF55D68B),
)
