/*
 * Gives composables each palette value through a getter that reads LocalKddColors.current on every
 * access. The value therefore follows whatever palette the nearest provider sets. The getters are
 * @Composable, so they can only be read during composition.
 */
package com.landarex.player

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Accès aux couleurs via une CompositionLocal.
 */
internal object KddColors {
    val Background: Color    @Composable get() = LocalKddColors.current.Background
    val Surface: Color       @Composable get() = LocalKddColors.current.Surface
    val Surface2: Color      @Composable get() = LocalKddColors.current.Surface2
    val Black: Color         @Composable get() = LocalKddColors.current.Black
    val Gold: Color          @Composable get() = LocalKddColors.current.Gold
    val GoldLight: Color     @Composable get() = LocalKddColors.current.GoldLight
    val Orange: Color        @Composable get() = LocalKddColors.current.Orange
    val Text: Color          @Composable get() = LocalKddColors.current.Text
    val Muted: Color         @Composable get() = LocalKddColors.current.Muted
    val Divider: Color       @Composable get() = LocalKddColors.current.Divider
    /**
     * IsLight is the only member that is a Boolean rather than a Color.
     */
    val IsLight: Boolean     @Composable get() = LocalKddColors.current.IsLight
    val Error: Color         @Composable get() = LocalKddColors.current.Error
    val Success: Color       @Composable get() = LocalKddColors.current.Success
}
