/*
 * Shows one step of first-install setup, chosen by the launch phase passed in. Theme and language
 * choices apply at once through the view model. The next and back buttons only record a SetupStep,
 * and the caller is expected to map that step to the phase it passes back. The last step embeds
 * the same PlaylistForm that settings uses, and no finish button is drawn here.
 */
package com.landarex.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** First install: theme, then language, then the first playlist; each step is kept. */
@Composable
internal fun SetupScreen(phase: LaunchPhase, state: AppState, text: AppText, viewModel: MainViewModel) {
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // Any phase other than the two named ones falls to the connection step. This is why the
        // branch is written as else and not as a named case.
        when (phase) {
            LaunchPhase.FirstInstallTheme -> {
                Text(text.chooseTheme, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Choices(ThemeId.entries, state.themeId, ThemeId::displayName, viewModel::setTheme)
                // Moving on only records the step. This screen changes only when a different phase
                // is passed in.
                FocusButton(text.next, { viewModel.setSetupStep(SetupStep.Language) })
            }
            LaunchPhase.FirstInstallLanguage -> {
                Text(text.chooseLanguage, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Choices(AppLanguage.entries, state.language, AppLanguage::label, viewModel::setLanguage)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    FocusButton(text.back, { viewModel.setSetupStep(SetupStep.Theme) })
                    // The language step is the only one with both back and next, because it sits
                    // between theme and connection.
                    FocusButton(text.next, { viewModel.setSetupStep(SetupStep.Connection) })
                }
            }
            else -> {
                Text(text.connection, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                PlaylistForm(state, text, viewModel)
                // The connection step has no next button. Leaving it depends on the form adding a
                // playlist.
                FocusButton(text.back, { viewModel.setSetupStep(SetupStep.Language) })
            }
        }
    }
}
