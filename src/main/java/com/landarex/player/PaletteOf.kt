/*
 * Maps each ThemeId to a full colour palette. Every theme but one goes through dark(), which fixes
 * the ink and text colours and takes the rest positionally.
 */
package com.landarex.player

import androidx.compose.ui.graphics.Color

/**
 * One palette per theme: Gold is the accent that marks focus and selection, Black the ink written
 * on it.
 */
internal fun paletteOf(themeId: ThemeId): KddPalette = when (themeId) {
    // dark() takes, in order: background, surface, surface2, gold, goldLight, orange, muted and
    // divider. Each is an ARGB Long whose top byte FF makes it opaque.
    ThemeId.NuitSolaire -> dark(0xFF0B0B12, 0xFF171722, 0xFF242433, 0xFFF2B705, 0xFFFFD75E, 0xFFFF8A00, 0xFFA0A0B4, 0xFF34344A)
    ThemeId.CobaltNocturne -> dark(0xFF060B1A, 0xFF0F1A33, 0xFF1A2A4D, 0xFF5B8CFF, 0xFF9DB8FF, 0xFF00C2FF, 0xFF93A0C0, 0xFF2A3A66)
    ThemeId.MandarineFumee -> dark(0xFF141110, 0xFF221C19, 0xFF312824, 0xFFFF7A1A, 0xFFFFA866, 0xFFFF5A1F, 0xFFB3A49A, 0xFF44372F)
    ThemeId.BleuOrbital -> dark(0xFF07141C, 0xFF0E2230, 0xFF173447, 0xFF2EC5FF, 0xFF8FE1FF, 0xFF00E0C6, 0xFF8FB1C2, 0xFF24495F)
    ThemeId.BordeauxVelours -> dark(0xFF16070C, 0xFF260E16, 0xFF381624, 0xFFE8607E, 0xFFF5A0B2, 0xFFFF6F61, 0xFFC09AA4, 0xFF4D2231)
    ThemeId.EmeraudeNocturne -> dark(0xFF06140F, 0xFF0D2219, 0xFF153327, 0xFF2ED18A, 0xFF86EBBE, 0xFFB8E04A, 0xFF8DB8A5, 0xFF21473A)
    ThemeId.AmbreCinema -> dark(0xFF120C05, 0xFF21170B, 0xFF302211, 0xFFFFB020, 0xFFFFD27A, 0xFFFF7B00, 0xFFBFA888, 0xFF44321A)
    ThemeId.OrMineral -> dark(0xFF101010, 0xFF1C1B19, 0xFF2A2824, 0xFFD4AF37, 0xFFEBD58A, 0xFFC9822B, 0xFFAAA496, 0xFF3B3830)
    ThemeId.LavandeOrbitale -> dark(0xFF0F0B1A, 0xFF1B1530, 0xFF292046, 0xFFB39BFF, 0xFFD8CCFF, 0xFFFF8AD8, 0xFFA79CC4, 0xFF3A2F60)
    ThemeId.RoseNebuleuse -> dark(0xFF170A14, 0xFF271223, 0xFF381B33, 0xFFFF6FBD, 0xFFFFA6D6, 0xFFFF8A65, 0xFFC49AB5, 0xFF4E2546)
    // The only light theme, built explicitly. IsLight makes KddApp start from lightColorScheme,
    // Black takes the same value as Surface, and this is the one branch that sets Error and
    // Success.
    ThemeId.IvoireAtlantique -> KddPalette(
        Background = Color(0xFFF7F3EA), Surface = Color(0xFFFFFFFF), Surface2 = Color(0xFFE6EEF7),
        Black = Color(0xFFFFFFFF), Gold = Color(0xFF0B5394), GoldLight = Color(0xFF3D7CC9),
        Orange = Color(0xFFB8500F), Text = Color(0xFF1A1F2B), Muted = Color(0xFF586070),
        Divider = Color(0xFFD3CBBA), IsLight = true, Error = Color(0xFFB3261E), Success = Color(0xFF1B7F4A),
    )
    ThemeId.EclipseJaune -> dark(0xFF000000, 0xFF121212, 0xFF222222, 0xFFFFE600, 0xFFFFF27A, 0xFFFFB300, 0xFFB0B0B0, 0xFF333333)
}

/**
 * Every dark theme gets Black and Text from here; IsLight, Error and Success are not passed and
 * keep KddPalette's own defaults.
 */
private fun dark(
    background: Long, surface: Long, surface2: Long, gold: Long, goldLight: Long, orange: Long, muted: Long, divider: Long
) = KddPalette(
    Background = Color(background), Surface = Color(surface), Surface2 = Color(surface2), Black = Color(0xFF000000),
    Gold = Color(gold), GoldLight = Color(goldLight), Orange = Color(orange), Text = Color(0xFFF4F4F8),
    Muted = Color(muted), Divider = Color(divider),
)
