package com.landarex.player

import androidx.compose.runtime.staticCompositionLocalOf

/** The palette of the chosen theme; KddApp provides it around the whole UI. */
internal val LocalKddColors = staticCompositionLocalOf { paletteOf(ThemeId.NuitSolaire) }
