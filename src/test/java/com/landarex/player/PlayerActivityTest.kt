/*
 * Starts PlayerActivity with Robolectric, with or without a stream URL, and reads the status text
 * it shows. The test then pumps the main looper until a failing stream reaches its final status.
 */
package com.landarex.player

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import java.nio.file.Path
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.IptvPanel

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private val panel = IptvPanel(0, Path.of("stubs/panel.txt"))

    @After fun stopPanel() = panel.stop()

    /**
     * A null url starts the activity with no extras at all, so there is neither a URL nor a title.
     */
    private fun start(url: String?): PlayerActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), PlayerActivity::class.java)
        url?.let { intent.putExtra(PlayerActivity.EXTRA_URL, it).putExtra(PlayerActivity.EXTRA_TITLE, "Télé Matin") }
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
    }

    /**
     * The status is read by position: the second child of the first view under the content root,
     * cast to TextView. Changing the layout order breaks this helper.
     */
    private fun PlayerActivity.status() =
        ((findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(1) as TextView).text.toString()

    @Test fun statusTellsLoadingMissingAndFailedStreams() {
        // Without a URL, the status shows at once that the stream is unavailable.
        assertEquals("Flux indisponible", start(null).status())
        val player = start(panel.url() + "/live/demo/secret/999.ts")
        assertEquals("Télé Matin", player.title)
        assertEquals("Chargement...", player.status())
        // The limit is wall-clock time, while each pass moves Robolectric's clock one second
        // forward.
        val end = System.currentTimeMillis() + 20_000
        while (player.status() != "Lecture impossible" && System.currentTimeMillis() < end) {
            // The player's retries wait on the clock that Robolectric moves.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The short real sleep lets work off the main thread deliver results between looper
            // pumps.
            Thread.sleep(10)
        }
        assertEquals("Lecture impossible", player.status())
    }
}
