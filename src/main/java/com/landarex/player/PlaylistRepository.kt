/*
 * Loads the stored app state once in the background, then applies every change as a serialized
 * read-modify-write that is persisted before it is published. Settings, favourites and the
 * playlist list go to SharedPreferences; each playlist's entries go to their own JSON file under
 * filesDir/playlists. Every mutator goes through update, which waits for the initial read so
 * defaults never replace stored data. items are taken from the current playlist's file whenever
 * the playlist list or the selection changes.
 */
package com.landarex.player

import android.app.Application
import android.content.Context
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the playlists, favourites and settings in SharedPreferences and each playlist's entries in
 * a JSON file of its own (PlaylistSource.localPath). state stays AppState() until they are read.
 */
class PlaylistRepository(application: Application) {
    private val preferences = application.getSharedPreferences("kdd_player", Context.MODE_PRIVATE)
    private val folder = File(application.filesDir, "playlists")
    private val current = MutableStateFlow(AppState())
    private val lock = Mutex()
    /**
     * Starts reading at construction on an IO coroutine; update joins this job before applying any
     * change.
     */
    private val loaded = CoroutineScope(Dispatchers.IO).launch { current.value = read() }
    val state: StateFlow<AppState> = current

    /** The new playlist becomes the current one. */
    suspend fun addPlaylist(
        name: String, url: String, entries: List<MediaItemEntry>,
        server: String = "", user: String = "", password: String = ""
    ) = update { state ->
        val id = UUID.randomUUID().toString()
        // The file takes a random UUID name and is written before the state changes, so a failed
        // write leaves the state untouched.
        val file = File(folder, "$id.json").also { writeEntries(it, entries) }
        // The Xtream password is kept in the source and persisted with it; the refresh time starts
        // at the current time.
        val source = PlaylistSource(id, name, url, file.path, server, user, password, System.currentTimeMillis())
        // A new playlist is appended and becomes current, with items set straight from the given
        // entries rather than read back from the file.
        state.copy(playlists = state.playlists + source, currentPlaylistId = id, items = entries)
    }

    /**
     * The entry file is deleted before the list is filtered. currentPlaylistId is left unchanged,
     * and withItems rereads items for whatever currentPlaylist now resolves to.
     */
    suspend fun deletePlaylist(id: String) = update { state ->
        state.playlists.find { it.id == id }?.let { File(it.localPath).delete() }
        withItems(state.copy(playlists = state.playlists.filter { it.id != id }))
    }

    /**
     * Items are reread from the selected playlist's file.
     */
    suspend fun selectPlaylist(id: String) = update { withItems(it.copy(currentPlaylistId = id)) }

    /** Replaces the entries of one kind and keeps the others. */
    suspend fun updateCatalog(sourceId: String, kind: ContentKind, items: List<MediaItemEntry>) = update { state ->
        val source = state.playlists.find { it.id == sourceId } ?: return@update state
        // Entries of other kinds keep their file order and the new items follow them, so 3 Live
        // and 2 Series refreshed with 4 Live become 2 Series followed by 4 Live. An unknown
        // sourceId returns the state unchanged.
        val entries = readEntries(source).filter { it.kind != kind } + items
        writeEntries(File(source.localPath), entries)
        val refreshed = source.copy(lastRefreshEpochMillis = System.currentTimeMillis())
        // items change only when this playlist is current; any other playlist just gets the new
        // timestamp.
        state.copy(
            playlists = state.playlists.map { if (it.id == sourceId) refreshed else it },
            items = if (state.currentPlaylist?.id == sourceId) entries else state.items
        )
    }

    suspend fun toggleFavorite(itemId: String) = update {
        it.copy(favorites = if (itemId in it.favorites) it.favorites - itemId else it.favorites + itemId)
    }

    /**
     * Each of these setters replaces one field, and like every change it rewrites all stored
     * preferences.
     */
    suspend fun setLanguage(language: AppLanguage) = update { it.copy(language = language) }

    suspend fun setTheme(themeId: ThemeId) = update { it.copy(themeId = themeId) }

    suspend fun setSetupStep(step: SetupStep) = update { it.copy(setupStep = step) }

    suspend fun setPreviewSoundEnabled(enabled: Boolean) = update { it.copy(previewSoundEnabled = enabled) }

    suspend fun setPlayerStatusBarEnabled(enabled: Boolean) = update { it.copy(playerStatusBarEnabled = enabled) }

    /** Changes run one at a time, after the stored data is read, and are kept before they show. */
    private suspend fun update(change: (AppState) -> AppState) = withContext(Dispatchers.IO) {
        // Waiting here keeps a change from running on the initial empty AppState and persisting it
        // over the stored data.
        loaded.join()
        // The mutex makes each read-modify-write run alone, even with concurrent callers.
        lock.withLock {
            val next = change(current.value)
            // commit() writes synchronously, and every stored field except the entry files is
            // rewritten on each change. If change or the write throws, current keeps its old value
            // and the exception reaches the caller.
            preferences.edit()
                .putString("playlists", JSONArray(next.playlists.map { it.toJson() }).toString())
                .putString("currentPlaylistId", next.currentPlaylistId)
                .putStringSet("favorites", next.favorites)
                .putString("language", next.language.name)
                .putString("theme", next.themeId.storageKey)
                .putString("setupStep", next.setupStep.name)
                .putBoolean("previewSound", next.previewSoundEnabled)
                .putBoolean("playerStatusBar", next.playerStatusBarEnabled)
                .commit()
            current.value = next
        }
    }

    private fun read(): AppState {
        val defaults = AppState()
        // When nothing is stored, the list parses as empty.
        val playlists = JSONArray(preferences.getString("playlists", "[]"))
        // valueOf throws IllegalArgumentException when a stored language or setup-step name
        // matches no constant; preferencesLoaded becomes true only here.
        return withItems(
            AppState(
                playlists = (0 until playlists.length()).map { playlists.getJSONObject(it).toSource() },
                currentPlaylistId = preferences.getString("currentPlaylistId", "").orEmpty(),
                favorites = preferences.getStringSet("favorites", null).orEmpty().toSet(),
                language = AppLanguage.valueOf(preferences.getString("language", null) ?: defaults.language.name),
                themeId = ThemeId.fromStorage(preferences.getString("theme", "").orEmpty()),
                setupStep = SetupStep.valueOf(preferences.getString("setupStep", null) ?: defaults.setupStep.name),
                previewSoundEnabled = preferences.getBoolean("previewSound", defaults.previewSoundEnabled),
                playerStatusBarEnabled = preferences.getBoolean("playerStatusBar", defaults.playerStatusBarEnabled),
                preferencesLoaded = true,
            )
        )
    }

    /** items are the current playlist's entries; the demo items stay only while there is none. */
    private fun withItems(state: AppState) = state.copy(items = state.currentPlaylist?.let(::readEntries) ?: DemoCatalog.items)

    /**
     * A missing file yields no entries rather than an error.
     */
    private fun readEntries(source: PlaylistSource): List<MediaItemEntry> {
        val file = File(source.localPath)
        if (!file.exists()) return emptyList()
        // The whole file is read and parsed at once.
        val array = JSONArray(file.readText())
        return (0 until array.length()).map { array.getJSONObject(it).toEntry() }
    }

    private fun writeEntries(file: File, entries: List<MediaItemEntry>) {
        // mkdirs runs on every write so the folder exists for the first one; writeText replaces
        // any earlier file.
        folder.mkdirs()
        file.writeText(JSONArray(entries.map { it.toJson() }).toString())
    }
}

/**
 * The keys here must match the ones toSource reads; the password is stored with the rest.
 */
private fun PlaylistSource.toJson() = JSONObject()
    .put("id", id).put("name", name).put("url", url).put("localPath", localPath)
    .put("xtreamServer", xtreamServer).put("xtreamUser", xtreamUser).put("xtreamPassword", xtreamPassword)
    .put("lastRefreshEpochMillis", lastRefreshEpochMillis)

/**
 * getString and getLong throw JSONException when a key is missing, so every field must be present.
 */
private fun JSONObject.toSource() = PlaylistSource(
    getString("id"), getString("name"), getString("url"), getString("localPath"),
    getString("xtreamServer"), getString("xtreamUser"), getString("xtreamPassword"), getLong("lastRefreshEpochMillis"),
)

/**
 * The keys written here are the ones toEntry reads; kind is stored by its enum name.
 */
private fun MediaItemEntry.toJson() = JSONObject()
    .put("id", id).put("name", name).put("url", url).put("kind", kind.name).put("group", group)
    .put("logo", logo).put("number", number).put("year", year).put("rating", rating).put("quality", quality)
    .put("duration", duration).put("description", description).put("catchup", catchup).put("seriesId", seriesId)

/**
 * Arguments are positional, so this order must match MediaItemEntry's parameters; a kind name that
 * is no longer in ContentKind makes valueOf throw.
 */
private fun JSONObject.toEntry() = MediaItemEntry(
    getString("id"), getString("name"), getString("url"), ContentKind.valueOf(getString("kind")), getString("group"),
    getString("logo"), getString("number"), getString("year"), getString("rating"), getString("quality"),
    getString("duration"), getString("description"), getBoolean("catchup"), getString("seriesId"),
)
