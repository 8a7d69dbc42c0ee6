/*
 * Binds one entry to a play callback as a no-argument action.
 */
package com.landarex.player

internal class PlayEntryAction(
    private val play: (MediaItemEntry) -> Unit,
    private val entry: MediaItemEntry
) : () -> Unit {
    override fun invoke() {
        play(entry)
    }
}
