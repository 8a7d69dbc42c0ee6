/*
 * Builds the player used by PlayerActivity with these network settings: a fixed user agent on
 * every request, redirects allowed between http and https, a 15 s connect timeout and a 20 s read
 * timeout.
 */
package com.landarex.player

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

private const val KDD_USER_AGENT = "VLC/3.0.18 LibVLC/3.0.18 KDDPlayer/1.0"

@OptIn(UnstableApi::class)
fun buildKddPlayer(context: Context): ExoPlayer {
    val httpDataSourceFactory = DefaultHttpDataSource.Factory()
        .setUserAgent(KDD_USER_AGENT)
        .setAllowCrossProtocolRedirects(true)
        .setConnectTimeoutMs(15_000)
        .setReadTimeoutMs(20_000)
    // Wraps the HTTP factory so that file, asset and content URIs are still read by their own
    // sources.
    val dataSourceFactory = DefaultDataSource.Factory(context, httpDataSourceFactory)

    return ExoPlayer.Builder(context)
        .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
        .build()
}
