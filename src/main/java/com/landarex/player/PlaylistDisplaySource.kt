package com.landarex.player

/** Where a playlist comes from: its URL, or its Xtream server and user; never the password. */
internal fun playlistDisplaySource(source: PlaylistSource, text: AppText): String =
    if (source.xtreamServer.isBlank()) source.url
    else "Xtream · ${source.xtreamServer} · ${text.username} : ${source.xtreamUser}"
