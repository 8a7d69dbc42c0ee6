/*
 * Holds the screen state for a playlist player. It merges the repository's stored state, the
 * import progress and the per-section catalog statuses into one AppState flow. Imports from an M3U
 * URL or Xtream credentials and catalog refreshes each run as coroutines in viewModelScope. An
 * import is refused while any catalog job is active, and a refresh is refused while an import is
 * loading. Catalog network loads are serialized by one mutex and written back through the
 * repository, series details live in a separate seriesState, and failureStatus turns every error
 * into a CatalogStatus with a French message.
 */
package com.landarex.player

import android.app.Application
import android.util.JsonReader
import android.util.JsonToken
import android.util.Log
import android.util.MalformedJsonException
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.EOFException
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONException
import org.json.JSONObject

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = PlaylistRepository(application)
    private val importState = MutableStateFlow(ImportUiState())
    /**
     * Status per section. A kind missing from the map has not been requested yet, and the map is
     * emptied when another playlist is selected.
     */
    internal val catalogStates = MutableStateFlow<Map<ContentKind, CatalogStatus>>(emptyMap())
    /**
     * At most one job per kind. Finished jobs stay in the map, so the guards test isActive rather
     * than presence.
     */
    private val catalogJobs = mutableMapOf<ContentKind, Job>()
    val seriesState = MutableStateFlow(SeriesUiState())
    /**
     * refreshCurrentPlaylist starts three jobs at once, and this lock makes their loadEntries
     * calls run one after another.
     */
    private val networkCatalogLock = Mutex()
    /**
     * Set before the refresh so the automatic refresh happens at most once per ViewModel.
     */
    private var autoRefreshDone = false

    /**
     * WhileSubscribed(5_000) keeps the combine running 5 seconds after the last collector leaves,
     * and AppState() is the value until the first emission.
     */
    val state: StateFlow<AppState> = combine(
        repository.state,
        importState,
        catalogStates
    ) { stored, operation, catalog ->
        combineAppState(stored, operation, catalog)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AppState())

    init {
        viewModelScope.launch {
            // Waits until the preferences are loaded with a playlist, then refreshes once, and only
            // if the playlist has no items yet.
            val initial = state.first { it.initialLoaded() }
            // Only a playlist with no items is refreshed on start, so cached content is shown
            // without a network call.
            if (!autoRefreshDone && initial.items.isEmpty()) {
                autoRefreshDone = true
                refreshCurrentPlaylist()
            }
        }
    }

    fun addPlaylist(name: String, url: String) {
        // Silently ignored while an import is loading or a catalog is loading, so two writes to
        // the repository cannot overlap.
        if (importState.value.loading || catalogJobs.values.any { it.isActive }) return
        val cleanUrl = url.trim()
        if (!cleanUrl.startsWith("http://") && !cleanUrl.startsWith("https://")) {
            importState.value = ImportUiState(message = "Entrez une URL M3U/M3U8 commençant par http ou https.")
            return
        }
        viewModelScope.launch {
            importState.value = ImportUiState(loading = true, message = "Chargement de la playlist...")
            runCatching {
                val entries = loadPlaylistItems(cleanUrl)
                // An empty result is turned into a CatalogFailure so failureStatus shows this
                // message and nothing is stored.
                if (entries.isEmpty()) throw CatalogFailure(LoadResult.Empty, "La playlist ne contient aucun flux lisible.")
                repository.addPlaylist(name, cleanUrl, entries)
                entries.size
            }.onSuccess {
                importState.value = ImportUiState(message = "Playlist importee : $it flux.")
            }.onFailure {
                importState.value = ImportUiState(message = failureStatus(it).message)
            }
        }
    }

    fun addXtreamPlaylist(name: String, server: String, username: String, password: String) {
        if (importState.value.loading || catalogJobs.values.any { it.isActive }) return
        val cleanServer = server.trim().trimEnd('/')
        val cleanUsername = username.trim()
        if ((!cleanServer.startsWith("http://") && !cleanServer.startsWith("https://")) ||
            cleanUsername.isBlank() || password.isBlank()
        ) {
            importState.value = ImportUiState(
                message = "Entrez serveur, utilisateur et mot de passe Xtream."
            )
            return
        }
        // URLEncoder uses form encoding, so a space becomes "+" and "&" becomes "%26"; the
        // username "a b" is sent as "a+b".
        val url = "$cleanServer/get.php?username=" +
            "${URLEncoder.encode(cleanUsername, "UTF-8")}&password=" +
            "${URLEncoder.encode(password, "UTF-8")}&type=m3u_plus&output=ts"
        viewModelScope.launch {
            importState.value = ImportUiState(loading = true, message = "Connexion Xtream Codes...")
            runCatching {
                val entries = loadPlaylistItems(url)
                if (entries.isEmpty()) throw CatalogFailure(LoadResult.Empty, "Aucun flux Xtream lisible.")
                // The playlist URL is passed as "" while server, username and password are stored
                // separately.
                repository.addPlaylist(
                    name.ifBlank { "Xtream Codes" }, "", entries,
                    cleanServer, cleanUsername, password
                )
                entries.size
            }.onSuccess { importState.value = ImportUiState(message = "Xtream importee : $it flux.") }
                .onFailure { importState.value = ImportUiState(message = failureStatus(it).message) }
        }
    }

    fun refreshCurrentPlaylist() {
        // Each kind goes through refreshCatalog's own guards, so a kind that is already loading is
        // skipped while the others start.
        listOf(ContentKind.Live, ContentKind.Movies, ContentKind.Series).forEach(::refreshCatalog)
    }

    fun deletePlaylist(id: String) {
        viewModelScope.launch { repository.deletePlaylist(id) }
    }

    fun selectPlaylist(id: String) {
        // Jobs are cancelled and statuses cleared first, so a load for the old playlist cannot
        // write its status after the switch.
        catalogJobs.values.forEach(Job::cancel)
        catalogStates.value = emptyMap()
        closeSeries()
        viewModelScope.launch { repository.selectPlaylist(id) }
    }

    fun refreshCatalog(kind: ContentKind) {
        // Skipped if this kind is already loading or an import is in progress.
        if (catalogJobs[kind]?.isActive == true || importState.value.loading) return
        // The playlist is taken from state.value at call time, and if no playlist is current,
        // nothing is launched.
        val source = state.value.currentPlaylist ?: return
        catalogJobs[kind] = viewModelScope.launch {
            // Loading is shown before waiting on the lock, so kinds queued behind another load
            // already appear as loading.
            catalogStates.update { it + (kind to CatalogStatus(LoadResult.Loading, "Chargement…")) }
            try {
                val items = networkCatalogLock.withLock {
                    withContext(Dispatchers.IO) { loadEntries(source, kind) }
                }
                repository.updateCatalog(source.id, kind, items)
                Log.i("KddCatalog", "${kind.name}: loaded=${items.size}")
                catalogStates.update {
                    // 0 items gives Empty with the "aucun contenu" text, and 120 items gives
                    // Success with "120 éléments chargés."
                    it + (kind to CatalogStatus(if (items.isEmpty()) LoadResult.Empty else LoadResult.Success,
                        if (items.isEmpty()) "Le serveur ne fournit aucun contenu dans cette section." else "${items.size} éléments chargés."))
                }
            } catch (cancelled: CancellationException) {
                // Rethrown so a cancelled job, for example after selectPlaylist, is not reported
                // as a failure.
                throw cancelled
            } catch (error: Exception) {
                val status = failureStatus(error)
                Log.w("KddCatalog", "${kind.name}: ${status.result}")
                catalogStates.update { it + (kind to status) }
            }
        }
    }

    private var seriesJob: Job? = null

    fun openSeries(item: MediaItemEntry) {
        // Cancelling the previous load keeps a slower earlier series from overwriting the new one.
        seriesJob?.cancel()
        val source = state.value.currentPlaylist
        seriesState.value = SeriesUiState(item, loading = true)
        seriesJob = viewModelScope.launch {
            runCatching {
                // loadSeries sets the details, or the message for an M3U source, a missing id or a
                // failed request; a series without episodes gets the message below.
                loadSeries(source, item)
                // Returning from runCatching ends the load successfully and leaves seriesState as
                // loadSeries set it.
                val detail = seriesState.value.details ?: return@runCatching
                if (detail.seasons.isEmpty()) throw CatalogFailure(LoadResult.Empty, "Cette série ne contient aucun épisode exploitable.")
            }.onFailure { error ->
                if (error !is CancellationException) {
                    seriesState.value = SeriesUiState(item, error = failureStatus(error).message)
                }
            }
        }
    }

    fun closeSeries() { seriesJob?.cancel(); seriesState.value = SeriesUiState() }

    /**
     * The order matters. MalformedJsonException and EOFException are IOExceptions, so they are
     * matched before the IOException branch and reported as server errors, not network errors.
     */
    internal fun failureStatus(error: Throwable): CatalogStatus = when (error) {
        is CatalogFailure -> CatalogStatus(error.result, error.message)
        is MalformedJsonException, is JSONException, is EOFException ->
            CatalogStatus(LoadResult.ServerError, "Réponse serveur vide ou invalide. Réessayez.")
        is IOException -> CatalogStatus(LoadResult.NetworkError, "Erreur réseau. Vérifiez la connexion puis réessayez.")
        else -> CatalogStatus(LoadResult.ServerError, "Réponse serveur invalide ou données impossibles à lire. Réessayez.")
    }

    /**
     * Each kind maps to a pair of categories and streams actions, and any other kind returns an
     * empty list without a request. Categories are fetched first and passed on with the streams
     * request.
     */
    internal suspend fun loadCatalog(access: XtreamAccess, kind: ContentKind): List<MediaItemEntry> {
        val actions = when (kind) {
            ContentKind.Live -> "get_live_categories" to "get_live_streams"
            ContentKind.Movies -> "get_vod_categories" to "get_vod_streams"
            ContentKind.Series -> "get_series_categories" to "get_series"
            else -> return emptyList()
        }
        val cats = XtreamData.categories(fetchText(access.api(actions.first)))
        val items = fetchCatalogStreams(access.api(actions.second), kind, cats, access)
        Log.i("KddCatalog", "${kind.name}: categories=${cats.size} items=${items.size}")
        return items
    }


    /**
     * Builds org.json values recursively, depth first. Numbers fall to the else branch, and
     * nextString returns them as strings.
     */
    internal fun readJsonValue(reader: JsonReader): Any = when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> JSONObject().apply {
            reader.beginObject(); while (reader.hasNext()) put(reader.nextName(), readJsonValue(reader)); reader.endObject()
        }
        JsonToken.BEGIN_ARRAY -> org.json.JSONArray().apply {
            reader.beginArray(); while (reader.hasNext()) put(readJsonValue(reader)); reader.endArray()
        }
        // JSONObject.NULL is used because putting a null removes the key, while NULL keeps it.
        JsonToken.NULL -> { reader.nextNull(); JSONObject.NULL }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        else -> reader.nextString()
    }

    /**
     * Each of these setters launches the repository call and returns at once.
     */
    fun toggleFavorite(itemId: String) {
        viewModelScope.launch { repository.toggleFavorite(itemId) }
    }

    fun setLanguage(language: AppLanguage) {
        viewModelScope.launch { repository.setLanguage(language) }
    }

    fun setTheme(themeId: ThemeId) {
        viewModelScope.launch { repository.setTheme(themeId) }
    }

    fun setSetupStep(step: SetupStep) {
        viewModelScope.launch { repository.setSetupStep(step) }
    }

    fun setPreviewSoundEnabled(enabled: Boolean) {
        viewModelScope.launch { repository.setPreviewSoundEnabled(enabled) }
    }

    fun setPlayerStatusBarEnabled(enabled: Boolean) {
        viewModelScope.launch { repository.setPlayerStatusBarEnabled(enabled) }
    }

    fun clearMessage() {
        // copy keeps the loading flag, so clearing the message during an import does not end it.
        importState.update { it.copy(message = null) }
    }

    /**
     * loading blocks new imports and every catalog refresh until the import's coroutine replaces
     * this value.
     */
    internal data class ImportUiState(val loading: Boolean = false, val message: String? = null)
}
