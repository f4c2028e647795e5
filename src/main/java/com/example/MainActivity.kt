/*
 * Adds the notification plugin to each Flutter engine this activity configures, so Dart calls
 * reach it.
 */
package com.example

import com.example.plugin.NotificationPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(NotificationPlugin())
    }
}
