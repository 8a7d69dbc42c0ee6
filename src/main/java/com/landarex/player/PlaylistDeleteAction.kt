/*
 * Calls the given delete function with the bound source's id on each invocation and holds nothing
 * else.
 */
package com.landarex.player

/**
 * Binds one playlist, so the caller invokes it without arguments.
 */
internal class PlaylistDeleteAction(
    private val delete: (String) -> Unit,
    private val source: PlaylistSource
) : () -> Unit {
    override fun invoke() {
        delete(source.id)
    }
}
