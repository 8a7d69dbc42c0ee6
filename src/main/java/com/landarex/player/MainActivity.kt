/*
 * Shows the Compose screen KddApp and passes it finish, so calling onExit closes this activity.
 */
package com.landarex.player

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { KddApp(onExit = ::finish) }
    }
}
