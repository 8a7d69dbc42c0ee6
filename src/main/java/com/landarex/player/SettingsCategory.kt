/*
 * Lists the eight internal settings sections as plain enum constants, with no data or behaviour
 * attached.
 */
package com.landarex.player

internal enum class SettingsCategory {
    General,
    Playback,
    Content,
    Appearance,
    Parental,
    PlaylistData,
    Diagnostics,
    Language
}
