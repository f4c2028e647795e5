/*
 * Checks the notification plugin through its channel on a Robolectric MainActivity, reading
 * results from the shadowed NotificationManager. Downloading uses id 1001 and download-complete id
 * 1002, both on one soundless channel, and each cancel removes only its own id. JUnit makes a new
 * instance, and so a new activity, for each test, so notifications never carry over.
 */
package com.example.plugin

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import co.tech.apkgames.R
import com.example.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationPluginTest {
    /**
     * setup() runs onCreate, which attaches the plugin; the controller is kept so a test can
     * destroy the activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val manager = activity.getSystemService(NotificationManager::class.java)!!

    private fun shown(id: Int): Notification? = shadowOf(manager).getNotification(id)

    private fun assertPosted(method: String, id: Int) {
        assertEquals(listOf("success null"), callChannel(activity, method, "Some Game"))
        val notification = shown(id)!!
        // single() fails if the plugin made no channel or more than one.
        val channel = manager.notificationChannels.single()
        assertEquals(channel.id, notification.channelId)
        assertNull(channel.sound)
        assertEquals("Some Game", notification.extras.getCharSequence(Notification.EXTRA_TITLE))
        assertEquals(R.mipmap.ic_launcher, notification.smallIcon.resId)
        // Zero means tapping leaves the notification shown.
        assertEquals(0, notification.flags and Notification.FLAG_AUTO_CANCEL)
        val tap = shadowOf(notification.contentIntent)
        assertTrue(tap.isActivity)
        assertTrue(tap.isImmutable)
        val intent = tap.savedIntent
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The route stays MyGame although the title sent is Some Game, so it does not follow the
        // title.
        assertEquals("MyGame", intent.getStringExtra("init_route_to"))
        // Flags must equal SINGLE_TOP exactly, so any added flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.flags)
    }

    @Test
    fun notifyDownloadingPostsOnTheSilentChannel() = assertPosted("notifyDownloading", 1001)

    @Test
    fun notifyDownloadCompletePostsBesideDownloading() {
        callChannel(activity, "notifyDownloading")
        assertPosted("notifyDownloadComplete", 1002)
        assertNotNull(shown(1001))
    }

    @Test
    fun eachCancelRemovesOnlyItsOwnNotification() {
        callChannel(activity, "notifyDownloading")
        callChannel(activity, "notifyDownloadComplete")
        assertEquals(listOf("success null"), callChannel(activity, "cancelDownloading"))
        assertNull(shown(1001))
        assertNotNull(shown(1002))
        callChannel(activity, "notifyDownloading")
        assertEquals(listOf("success null"), callChannel(activity, "cancelDownloadComplete"))
        assertNull(shown(1002))
        assertNotNull(shown(1001))
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        assertEquals(listOf("not implemented"), callChannel(activity, "notifyDownload"))
        assertTrue(manager.activeNotifications.isEmpty())
    }

    @Test
    fun destroyingMainActivityDetachesThePlugin() {
        // onDestroy detaches the plugin, leaving the channel without a handler, so it answers not
        // implemented.
        controller.destroy()
        assertEquals(listOf("not implemented"), callChannel(activity, "notifyDownloading"))
        assertTrue(manager.activeNotifications.isEmpty())
    }
}
