// Stand-in for the Flutter engine's method channels, which are not on these machines: the
// messenger keeps each channel's handler by name and plays the Dart side, with no encoding.
package io.flutter.plugin.common

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** A channel with no handler answers not implemented, as Flutter does. */
    fun invokeMethod(channel: String, call: MethodCall, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
    }
}

/**
 * Arguments must be a map here; Flutter's MethodCall takes any value, and argument() throws
 * ClassCastException unless it is a map or JSON object.
 */
class MethodCall(val method: String, val arguments: Map<String, Any?>?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = arguments?.get(key) as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMethodCallHandler(name, handler)

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * No error method, unlike Flutter's Result, which also has error(code, message, details).
     */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }
}
