package com.sydenex.shop

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import backend.Backend
import com.sydenex.shop.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): Robolectric creates AppContext from the manifest and starts the
 * launcher activity, with the backend stand-in on loopback, and the app goes as far as it goes by
 * itself on a new device: the agreement dialog, which the user confirms, then the login screen.
 * Each screen's texts are printed and its picture written to target/screenshots/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    private val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }

    @Test
    fun start() {
        Device.fresh()
        println("backend stand-in on ${Backend.url}")
        val launch = Device.app.packageManager.getLaunchIntentForPackage(Device.app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Device.start(Class.forName(launch.component!!.className) as Class<Activity>, launch)
        val dialog = ShadowDialog.getLatestDialog()
        show("1-agreement", splash.window.decorView, dialog.window!!.decorView)
        dialog.findViewById<View>(R.id.confirm_btn).performClick()
        Device.idle(2100)
        Device.until("the next screen") { shadowOf(Device.app).peekNextStartedActivity() != null }
        val login = Device.next()
        Device.idle(500)
        show("2-" + login.javaClass.simpleName, login.window.decorView)
    }

    private fun show(name: String, vararg layers: View) {
        val width = 720
        val height = 1280
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (view in layers) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, if (view === layers[0]) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            canvas.save()
            canvas.translate(0f, ((height - view.measuredHeight) / 2).toFloat())
            view.draw(canvas)
            canvas.restore()
            println("[$name] " + Device.texts(view).joinToString(" | "))
        }
        val file = File(dir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[$name] screenshot: $file")
    }
}
