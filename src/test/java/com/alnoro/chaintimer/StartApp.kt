/*
 * The qualifiers fix a 411 by 891 dp xxhdpi screen, and native graphics mode makes drawing produce
 * real pixels. start builds the activity from the package's launch intent and draws its laid-out
 * decor view once into a bitmap. It then walks the view tree recursively with printTexts.
 */
package com.alnoro.chaintimer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start command (README), not a test of the default run: launches the launcher activity
 * in Robolectric, writes its main screen to target/main-screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! ends the run with an exception if the package has no launcher entry.
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val root = activity.window.decorView
        // Width and height are set only after setup() has laid out the view. At xxhdpi the screen
        // is 411*3 = 1233 by 891*3 = 2673 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/main-screen.png")
        // PNG is lossless, so the quality value has no effect. The use block closes the file
        // stream.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.absolutePath}")
        printTexts(root)
    }

    private fun printTexts(view: View) {
        // isShown is false if the view or any ancestor is not visible, so hidden texts are
        // skipped.
        if (view is TextView && view.isShown) println("${view.javaClass.simpleName}: ${view.text}")
        // Visits children depth-first in child order.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
