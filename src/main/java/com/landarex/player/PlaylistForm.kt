/*
 * Collects a playlist name plus either an M3U URL or Xtream server credentials, forwards them to
 * the view model, then shows the view model's loading flag and error message.
 */
package com.landarex.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Adds a playlist, by M3U URL or by Xtream server and credentials, with one name for either; shows
 * the import's progress and message.
 */
@Composable
internal fun PlaylistForm(state: AppState, text: AppText, viewModel: MainViewModel) {
    // All five fields are saveable and are not cleared after an add, so the form keeps what was
    // typed.
    var name by rememberSaveable { mutableStateOf("") }
    var url by rememberSaveable { mutableStateOf("") }
    var server by rememberSaveable { mutableStateOf("") }
    var user by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        OutlinedTextField(name, { name = it }, label = { Text(text.name) }, singleLine = true)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(url, { url = it }, Modifier.weight(1f), label = { Text(text.m3uUrl) }, singleLine = true)
            // The M3U button sends only name and url; the Xtream fields play no part on this path.
            FocusButton(text.addM3u, { viewModel.addPlaylist(name, url) })
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(server, { server = it }, Modifier.weight(1f), label = { Text(text.server) }, singleLine = true)
            OutlinedTextField(user, { user = it }, Modifier.weight(1f), label = { Text(text.username) }, singleLine = true)
            // The transformation only masks what is drawn; password still holds the typed text and
            // is passed on as typed.
            OutlinedTextField(
                password, { password = it }, Modifier.weight(1f), label = { Text(text.password) }, singleLine = true,
                visualTransformation = PasswordVisualTransformation()
            )
            // Sends name with the three Xtream fields; url is not used here.
            FocusButton(text.addXtream, { viewModel.addXtreamPlaylist(name, server, user, password) })
        }
        // Shown while state.loading is true, independently of the error below.
        if (state.loading) Text(text.loading, color = KddColors.GoldLight)
        state.error?.let { message ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(message, color = KddColors.Orange)
                // The close button appears only once loading has ended, so a message cannot be
                // dismissed during an import.
                if (!state.loading) FocusButton(text.close, viewModel::clearMessage)
            }
        }
    }
}
