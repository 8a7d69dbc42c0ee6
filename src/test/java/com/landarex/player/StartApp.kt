/*
 * Launches MainActivity under Robolectric and waits until the loading text is gone. It then prints
 * the semantics tree of the screen and saves the drawn window as a PNG.
 */
package com.landarex.player

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in its host, Robolectric: `mvn -q test -Dtest=StartApp`. Prints the texts on
 * screen and writes target/start-app.png. Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        val scenario = launchMainActivity()
        // Polls until no node shows "Chargement...", so the tree and picture show the loaded
        // screen. It fails after await's 20-second limit.
        rule.await { rule.onAllNodesWithText("Chargement...").fetchSemanticsNodes().isEmpty() }
        println(rule.onNode(isRoot()).printToString())
        scenario.onActivity {
            val view = it.window.decorView
            // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes
            // Robolectric draw real pixels into it.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative to the working directory. For PNG, which is lossless, compress
            // ignores the quality argument of 100.
            File("target/start-app.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        }
        println("Screen written to target/start-app.png")
        scenario.close()
    }
}
