// Stand-in for the Flutter engine, which is not on these machines: no Dart runs; its messenger
// takes the Dart side's calls, and its plugins are attached and detached with it.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(context: Context) {
    val dartExecutor = BinaryMessenger()
    val plugins = Plugins(FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor))

    /**
     * Only detaches plugins; Flutter's destroy also shuts down the Dart executor and the engine.
     */
    fun destroy() = plugins.removeAll()

    class Plugins(private val binding: FlutterPlugin.FlutterPluginBinding) {
        private val added = ArrayList<FlutterPlugin>()

        // No duplicate check, unlike Flutter, which ignores a plugin whose class is already added.
        fun add(plugin: FlutterPlugin) {
            added.add(plugin)
            plugin.onAttachedToEngine(binding)
        }

        fun removeAll() {
            added.forEach { it.onDetachedFromEngine(binding) }
            added.clear()
        }
    }
}
