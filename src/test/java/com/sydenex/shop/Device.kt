package com.sydenex.shop

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.google.gson.JsonParser
import com.sydenex.shop.main.MainActivity
import com.sydenex.shop.main.ui.login.SplashActivity
import io.rong.imlib.MessageStore
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * The device's part in tests: the backend stand-in on loopback with its seed, screens started the
 * way the system starts them, and the main looper run until what the app does has happened.
 */
object Device {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** A new device: the backend reset to its seed, no session kept in memory. */
    fun fresh() {
        Backend.start()
        Backend.reset()
        MessageStore.reset()
        AppConfig.CONFIG = null
        AppConfig.SHOP = null
        AppConfig.IS_LOGIN = false
    }

    /**
     * A device on which the seed's merchant logged in earlier: the agreement accepted and the
     * session the login screen keeps (token, IM token, phone).
     */
    fun signedIn(mobile: String = "13800000001", password: String = "123456") {
        fresh()
        val connection = URL(Backend.url + "api/login/shopLogin").openConnection()
        connection.doOutput = true
        connection.getOutputStream().use {
            it.write("mobile=$mobile&password=${URLEncoder.encode(password, "UTF-8")}".toByteArray())
        }
        val data = JsonParser.parseString(connection.getInputStream().reader().readText()).asJsonObject["data"].asJsonObject
        AppConfig.TOKEN = data["token"].asString
        AppConfig.IM_TOKEN = data["shop_rongcloud_token"].asString
        AppConfig.PHONE = data["mobile"].asString
        app.getSharedPreferences("first", Context.MODE_PRIVATE).edit().putString("first", "1").commit()
    }

    /** Launches the app from the launcher, as signedIn() leaves it, up to its main screen. */
    fun home(): MainActivity {
        signedIn()
        start(SplashActivity::class.java)
        idle(2100)
        until("the main screen") { shadowOf(app).peekNextStartedActivity() != null }
        val main = next() as MainActivity
        until("the main screen's settings") { AppConfig.CONFIG != null }
        return main
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Starts the screen the app asked for last, as the system would. */
    fun next(): Activity {
        val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("no screen was started")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return start(type, intent)
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    fun until(what: String = "the app to answer", timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The text of the last toast (the app's ToastUtils shows its text in a view of its own). */
    fun toast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return ShadowToast.getTextOfLatestToast()?.toString() ?: toast.view?.let { texts(it).lastOrNull() }
    }

    fun click(view: View) {
        view.performClick()
        idle()
    }

    /** The first visible view in the tree that shows exactly this text. */
    fun find(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString().trim() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps what shows the text (or the row it sits in), as a user would. */
    fun tap(root: View, text: String) {
        var view: View = find(root, text) ?: throw AssertionError("\"$text\" is not on screen: ${texts(root)}")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        click(view)
    }

    /** Opens one of the main screen's tabs by its title. */
    fun tab(main: MainActivity, title: String) = tap(main.window.decorView, title)

    /** Runs the screen the caller started for a result (a picker, the map) and hands its result back. */
    fun answer(caller: Activity, use: (Activity) -> Unit = {}) {
        val screen = next()
        use(screen)
        shadowOf(caller).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    /** The dialog (QMUI dialogs and sheets too) shown last. */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The texts a user sees in a view tree, in order. */
    fun texts(root: View): List<String> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString(), root.hint?.toString() ?: "").filter { it.isNotBlank() }.take(1)
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }
}
