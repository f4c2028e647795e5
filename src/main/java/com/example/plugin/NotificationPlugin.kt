/*
 * Posts and clears two Android status-bar notifications about a download, on request from Flutter
 * over a method channel. Attaching to the engine stores the application context and makes this
 * object the channel's handler. Detaching clears both, so calls only act between those two events.
 * Each notify call first makes sure the notification channel exists, then posts a notification
 * whose tap opens MainActivity. The in-progress and completed notifications use fixed IDs 1001 and
 * 1002, which the cancel calls reuse.
 */
package com.example.plugin

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import co.tech.apkgames.R
import com.example.MainActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class NotificationPlugin : FlutterPlugin, MethodCallHandler {
    private var methodChannel: MethodChannel? = null
    /**
     * Used to reach the notification manager. It is null after detach, and then every branch
     * returns early.
     */
    private var appContext: Context? = null

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createDownloadChannel(context: Context) {
        val channelId = "JOJOY_DOWNLOAD_NOTIFICATION"
        val name: CharSequence = "Donwload"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(channelId, name, importance)
        // A null sound makes the channel silent. The system keeps a channel's settings once it
        // exists, so later calls with the same ID do not change them.
        channel.setSound(null, null)
        // 将渠道添加到系统服务中
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        notificationManagerCompat.createNotificationChannel(channel)
    }

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        appContext = binding.applicationContext
        // The channel name must match the one the Dart side opens, or no calls arrive here.
        methodChannel = MethodChannel(binding.binaryMessenger, "com.example.plugin/notification")
        methodChannel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        appContext = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Calls are dispatched by method name, and any unlisted name is answered with
        // notImplemented.
        when (call.method) {
            "notifyDownloading" -> {
                val context = appContext ?: return
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createDownloadChannel(context)
                }
                // The title is null if the caller omits "content_title", and the notification then
                // has no title.
                val title = call.argument<String>("content_title")
                // With FLAG_ACTIVITY_SINGLE_TOP, an existing MainActivity at the top of the stack
                // gets this intent through onNewIntent instead of a new instance being created.
                val notifyIntent = Intent(context, MainActivity::class.java).apply {
                    // 要启动的Activity

                    putExtra("init_route_to", "MyGame")
                    // 设置启动模式
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                // 创建PendingIntent
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // Both notify branches build an equal intent with request code 0, so they share
                // one PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras. The channel ID here
                // must match createDownloadChannel's, or the notification will not show on Android
                // O and later.
                val builder = NotificationCompat.Builder(context, "JOJOY_DOWNLOAD_NOTIFICATION")
                    // 设置通知公共属性
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    // 设置Intent
                    .setContentIntent(pendingIntent)
                    // 用户点击通知时不自动清除通知
                    .setAutoCancel(false)
                // Posting again with ID 1001 replaces the current in-progress notification instead
                // of adding a second one.
                with(NotificationManagerCompat.from(context)) {
                    // 使用通知ID发布通知
                    notify(1001, builder.build())
                }
                result.success(null)
            }
            "notifyDownloadComplete" -> {
                val context = appContext ?: return
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createDownloadChannel(context)
                }

                // This branch matches the downloading branch except for the ID, so the completed
                // notification can show beside the in-progress one.
                val title = call.argument<String>("content_title")
                val notifyIntent = Intent(context, MainActivity::class.java).apply {
                    // 要启动的Activity
                    putExtra("init_route_to", "MyGame")
                    // 设置启动模式
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                // 创建PendingIntent
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val builder = NotificationCompat.Builder(context, "JOJOY_DOWNLOAD_NOTIFICATION")
                    // 设置通知公共属性
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    // 设置Intent
                    .setContentIntent(pendingIntent)
                    // 用户点击通知时不自动清除通知
                    .setAutoCancel(false)
                with(NotificationManagerCompat.from(context)) {
                    // 使用通知ID发布通知
                    notify(1002, builder.build())
                }
                result.success(null)
            }
            "cancelDownloading" -> {
                val context = appContext ?: return
                // Cancelling uses the same ID that notifyDownloading posts with. If no such
                // notification is showing, nothing changes.
                NotificationManagerCompat.from(context).cancel(1001)
                result.success(null)
            }
            "cancelDownloadComplete" -> {
                val context = appContext ?: return
                // This removes only the completed notification, posted with ID 1002.
                NotificationManagerCompat.from(context).cancel(1002)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
