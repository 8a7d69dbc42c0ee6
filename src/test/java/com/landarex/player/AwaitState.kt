/*
 * Test helper that blocks until the view model's state matches. It collects on the main scope
 * while pumping Robolectric's main looper, so that queued work gets to run.
 */
package com.landarex.player

import android.os.Looper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, where the view model works, until its state meets the condition. */
fun MainViewModel.awaitState(condition: (AppState) -> Boolean): AppState {
    var found: AppState? = null
    // first() returns the first state that matches, which may be the current one.
    val job = MainScope().launch { found = state.first(condition) }
    val end = System.currentTimeMillis() + 20_000
    // The loop gives up after twenty seconds of wall-clock time. Sleeping briefly lets work
    // running off the main thread post its results.
    while (found == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    job.cancel()
    // The failure message includes the last state, to show how far things got.
    return found ?: throw AssertionError("state never met the condition: ${state.value}")
}
