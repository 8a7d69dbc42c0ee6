/*
 * Content categories, each with an uppercase French title string.
 */
package com.landarex.player

enum class ContentKind(val title: String) {
    Live("TV EN DIRECT"),
    Movies("FILMS"),
    Series("SERIES"),
    Radios("RADIOS"),
    Replay("REPLAY")
}
