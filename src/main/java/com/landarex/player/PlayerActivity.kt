/*
 * Full-screen activity that plays the one stream URL passed in its launching intent, builds its
 * views in code, and shows a centred status label over the player. onStart builds the player
 * through buildKddPlayer and onStop releases it, so each start-stop cycle gets a new player.
 * onResume and onPause only resume and pause the current one. A listener on the player sets the
 * label's text and visibility from playback state and errors.
 */
package com.landarex.player

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

class PlayerActivity : ComponentActivity() {
    /**
     * Non-null only between initializePlayer and releasePlayer, and the lifecycle callbacks use
     * safe calls, so they do nothing while it is null.
     */
    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var statusView: TextView? = null
    /**
     * Read once in onCreate; a missing extra becomes an empty string, which makes initializePlayer
     * stop before building a player.
     */
    private var streamUrl: String = ""
    private var streamTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        streamUrl = intent.getStringExtra(EXTRA_URL).orEmpty()
        // A missing or blank title falls back to a fixed name, which also becomes the activity
        // title.
        streamTitle = intent.getStringExtra(EXTRA_TITLE).orEmpty().ifBlank { "KDD Player" }
        title = streamTitle

        // Lays content out behind the status and navigation bars and hides both; with the sticky
        // flag, a swipe shows the bars briefly before they hide again.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        val root = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        }
        playerView = PlayerView(this).apply {
            useController = true
            // Keeps the display awake while this view is shown.
            setKeepScreenOn(true)
            // Fits the whole video inside the view with its aspect ratio kept; leftover space
            // shows the root's black background.
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
        }
        statusView = TextView(this).apply {
            text = "Chargement..."
            setTextColor(Color.WHITE)
            textSize = 18f
            gravity = Gravity.CENTER
            setShadowLayer(8f, 0f, 0f, Color.BLACK)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
            )
        }

        // The player view is added before the label so the label draws on top of the video.
        root.addView(playerView)
        root.addView(statusView)
        setContentView(root)
    }

    override fun onStart() {
        super.onStart()
        // Pairs with releasePlayer in onStop, so coming back from the background builds a fresh
        // player and prepares the stream again from the start.
        initializePlayer()
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the player is already playing from initializePlayer, so this matters
        // only after onPause has paused it.
        player?.play()
    }

    override fun onPause() {
        player?.pause()
        super.onPause()
    }

    override fun onStop() {
        releasePlayer()
        super.onStop()
    }

    private fun initializePlayer() {
        // Guard so a second player is never built while one is alive.
        if (player != null) return

        // The label stays visible and no player is created, so the later play, pause and release
        // calls do nothing.
        if (streamUrl.isBlank()) {
            statusView?.text = "Flux indisponible"
            return
        }

        val exoPlayer = buildKddPlayer(this).apply {
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // Ready hides the label, while buffering and ended show it with matching text;
                    // any other state, such as idle, keeps the label's current visibility.
                    statusView?.visibility = when (playbackState) {
                        Player.STATE_READY -> View.GONE
                        Player.STATE_BUFFERING -> {
                            statusView?.text = "Chargement..."
                            View.VISIBLE
                        }
                        Player.STATE_ENDED -> {
                            statusView?.text = "Fin du flux"
                            View.VISIBLE
                        }
                        else -> statusView?.visibility ?: View.VISIBLE
                    }
                }

                // Shows the error text whatever the label's state was; the player is neither
                // released nor retried here.
                override fun onPlayerError(error: PlaybackException) {
                    statusView?.text = "Lecture impossible"
                    statusView?.visibility = View.VISIBLE
                }
            })
            setMediaItem(MediaItem.fromUri(streamUrl))
            playWhenReady = true
        }

        player = exoPlayer
        // Attaching the view gives the player a surface to render into and lets the on-screen
        // controls drive it.
        playerView?.player = exoPlayer
        exoPlayer.prepare()
        exoPlayer.play()
    }

    private fun releasePlayer() {
        // Detaches the view first so it holds no released player, then clears the field so
        // initializePlayer can build a new one.
        playerView?.player = null
        player?.release()
        player = null
    }

    companion object {
        /**
         * Intent extra keys that callers must use for the stream URL and title.
         */
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}
