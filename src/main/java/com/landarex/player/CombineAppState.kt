/*
 * Returns a copy of the app state with the import's loading flag, its message as error, and the
 * catalog statuses.
 */
package com.landarex.player

internal fun combineAppState(
    state: AppState,
    importState: MainViewModel.ImportUiState,
    catalogs: Map<ContentKind, CatalogStatus>,
) = state
    .copy(loading = importState.loading, error = importState.message, catalogStatus = catalogs)
