/*
 * Wraps a selection callback and one playlist into a no-argument action that passes that
 * playlist's id.
 */
package com.landarex.player

/**
 * Binds one playlist, so the caller invokes it without arguments.
 */
internal class PlaylistSelectAction(
    private val select: (String) -> Unit,
    private val source: PlaylistSource
) : () -> Unit {
    override fun invoke() {
        select(source.id)
    }
}
