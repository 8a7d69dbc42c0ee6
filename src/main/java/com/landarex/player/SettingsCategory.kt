package com.landarex.player

private enum class SettingsCategory {
    General,
    Playback,
    Content,
    Appearance,
    Parental,
    PlaylistData,
    Diagnostics,
    Language
}
