/*
 * Builds a key for matching text without regard to case or accents. ASCII input is only
 * lowercased, and other input first loses its combining marks.
 */
package com.landarex.player

import java.text.Normalizer

private val combiningMarks = Regex("\\p{M}+")

fun searchKey(value: String): String {
    // Plain ASCII needs no accent stripping
    val folded = if (value.all { it.code < 0x80 }) {
        value
    } else {
        // NFD splits "é" into "e" plus a combining mark, which is then removed.
        Normalizer.normalize(value, Normalizer.Form.NFD).replace(combiningMarks, "")
    }
    return folded.lowercase()
}
