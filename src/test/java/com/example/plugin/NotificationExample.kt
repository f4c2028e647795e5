/*
 * Drives the plugin by hand in Robolectric: the test starts MainActivity, sends each named channel
 * call with a title, and prints the call's answers followed by every active notification's id,
 * channel, title and tap target. All calls share one activity and run in the given order, so
 * earlier notifications stay listed unless a later call cancels them.
 */
package com.example.plugin

import android.app.Notification
import android.app.NotificationManager
import com.example.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sends a call on the plugin's channel as the Dart side does, and returns its answers. */
fun callChannel(activity: MainActivity, method: String, title: String = "MyGame"): List<String> {
    // Result is a callback, so replies are collected here; the list holds only replies made before
    // invokeMethod returns, and stays empty if the handler answers later or never.
    val answers = ArrayList<String>()
    activity.flutterEngine!!.dartExecutor.invokeMethod(
        "com.example.plugin/notification",
        MethodCall(method, mapOf("content_title" to title)),
        object : Result {
            override fun success(result: Any?) { answers.add("success $result") }
            override fun notImplemented() { answers.add("not implemented") }
        })
    return answers
}

/** Starts the app, sends each call of -Dcalls with -Dtitle and prints what shows after each. */
@RunWith(RobolectricTestRunner::class)
class NotificationExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Split on commas without trimming, so "notifyDownloading,cancelDownloading" posts then
        // cancels, but a space after a comma makes an unknown method.
        for (method in System.getProperty("calls", "notifyDownloading").split(",")) {
            println("$method: ${callChannel(activity, method, System.getProperty("title", "MyGame"))}")
            for (shown in activity.getSystemService(NotificationManager::class.java)!!.activeNotifications) {
                // This is the intent the PendingIntent wraps; component!! throws if that intent
                // names no explicit class.
                val tap = shadowOf(shown.notification.contentIntent).savedIntent
                println("  ${shown.id} on ${shown.notification.channelId}: " +
                    "${shown.notification.extras.getCharSequence(Notification.EXTRA_TITLE)}, tap opens " +
                    "${tap.component!!.className} init_route_to=${tap.getStringExtra("init_route_to")}")
            }
        }
    }
}
