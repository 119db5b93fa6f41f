/*
 * Works from the package manager's launch intent, so whichever activity the manifest marks as
 * launcher is the one started. The picture comes from drawing the decor view under native
 * graphics, and the texts come from a depth-first walk of the same view tree.
 */
package com.tw.seldero

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part in starting the app: launches the manifest's launcher activity with MvvmApp as
 * the application, writes the screen to target/app-start.png and prints the texts it shows.
 * Run with -Dtest=AppStart; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! makes the test fail at once if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<android.app.Activity>
        // setup() runs create, start, post-create and resume and makes the window visible, so the
        // decor view is measured and laid out before it is drawn.
        val activity = Robolectric.buildActivity(launcher, Intent(launch)).setup().get()
        println("Application: ${app.javaClass.name}; screen: ${launcher.name}")

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/app-start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${png.absolutePath}")
        printTexts(decor)
    }

    private fun printTexts(view: View) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            val hint = if (view is EditText) " (${view.hint})" else ""
            if (view.text.isNotEmpty() || hint.isNotEmpty()) println("  ${view.javaClass.simpleName}: ${view.text}$hint")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
