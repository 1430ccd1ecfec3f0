/*
 * Routes Flutter basic-message-channel calls to analytics plugin operations, with the operation
 * fixed by the type given at construction. Most branches follow one path: wrap the channel reply
 * in a ReplyCallback, create a TaskSource, run a worker that completes that source on
 * FlutterFirebasePlugin's cached thread pool, then attach a CallbackAdapter holding the plugin and
 * reply callback to the source's task. Arguments arrive as a List and are read by position. Type 3
 * replies at once with an unimplemented error and queues no work.
 */
package app.analytics

import app.dispatch3.BackgroundTask

import billing.ChannelError

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import runners.TaskRunnable

import tasks.TaskSource

typealias MessageHandler =
    BasicMessageChannel.MessageHandler<Any?>

/**
 * Because type is a val, each instance always takes the same branch of onMessage.
 */
class MessageRouter(
    val handler: AnalyticsPlugin,
    val type: Int
) : MessageHandler {

    // The casts on message throw ClassCastException for payloads of the wrong shape. That happens
    // before any task is queued, and reply is not called on that path.
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val x = handler

        when (type) {

            // Types 0, 1 and 7 take no arguments, so message is never read in those branches.
            0 -> {
                val r = ReplyCallback(reply, 9)
                val fs = TaskSource()
                FlutterFirebasePlugin.cachedThreadPool.execute(
                    PluginTask(fs, x, 1)
                )
                val s = fs.task
                s.onComplete(CallbackAdapter(5, x, r))
            }

            1 -> {
                val r = ReplyCallback(reply, 0)
                val fs = TaskSource()
                FlutterFirebasePlugin.cachedThreadPool.execute(
                    PluginTask(fs, x, 0)
                )
                val s = fs.task
                s.onComplete(CallbackAdapter(2, x, r))
            }

            // Types 2, 9 and the else branch all use MapTask; the constructor form and the
            // trailing number tell them apart.
            2 -> {
                val p = message as List<Any?>
                val m = p[0] as Map<String, Any?>

                val r = ReplyCallback(reply, 5)
                val fs = TaskSource()
                FlutterFirebasePlugin.cachedThreadPool.execute(
                    MapTask(m, x, fs, 2)
                )
                val s = fs.task
                s.onComplete(CallbackAdapter(9, x, r))
            }

            // The map argument is still cast, so a malformed payload throws before the error reply
            // is sent.
            3 -> {
                val p = message as List<Any?>
                val m = p[0] as Map<String, String?>

                val r = ReplyCallback(reply, 1)
                r(
                    Result.failure(
                        ChannelError(
                            "unimplemented",
                            "initiateOnDeviceConversionMeasurement is only available on iOS."
                        )
                    )
                )
            }

            4 -> {
                val p = message as List<Any?>
                // The cast to String? lets a null first element through, so userId may be null.
                val userId = p[0] as String?

                val r = ReplyCallback(reply, 8)
                val fs = TaskSource()
                FlutterFirebasePlugin.cachedThreadPool.execute(
                    TaskRunnable(x, userId, fs, 1)
                )
                val s = fs.task
                s.onComplete(CallbackAdapter(3, x, r))
            }

            // The name at index 0 must be non-null, while the value at index 1 may be null.
            // BackgroundTask kind 1 passes both to the analytics client and completes fs with
            // null.
            5 -> {
                val p = message as List<Any?>
                val n = p[0] as String
                val v = p[1] as String?

                val r = ReplyCallback(reply, 6)
                val fs = TaskSource()
                FlutterFirebasePlugin.cachedThreadPool.execute(
                    BackgroundTask(1, handler, n, v, fs)
                )
                val s = fs.task
                s.onComplete(CallbackAdapter(0, handler, r))
            }

            6 -> {
                val p = message as List<Any?>
                val b = p[0] as Boolean

                val r = ReplyCallback(reply, 4)
                val fs = TaskSource()
                FlutterFirebasePlugin.cachedThreadPool.execute(
                    NotificationTask(x, b, fs, 0)
                )
                val s = fs.task
                s.onComplete(CallbackAdapter(1, x, r))
            }

            7 -> {
                val r = ReplyCallback(reply, 2)
                val fs = TaskSource()
                FlutterFirebasePlugin.cachedThreadPool.execute(
                    PluginTask(x, fs)
                )
                val s = fs.task
                s.onComplete(CallbackAdapter(8, x, r))
            }

            8 -> {
                val p = message as List<Any?>
                // Casting to Number and calling toLong accepts either an Int or a Long from the
                // codec. For example, 1800000 decoded as an Int becomes 1800000L.
                val millis = (p[0] as Number).toLong()

                val r = ReplyCallback(reply, 10)
                val fs = TaskSource()
                FlutterFirebasePlugin.cachedThreadPool.execute(
                    NumberTask(x, millis, fs)
                )
                val s = fs.task
                s.onComplete(CallbackAdapter(4, x, r))
            }

            9 -> {
                val p = message as List<Any?>
                // The Boolean? value type is an unchecked generic cast, so wrong value types only
                // fail where the entries are used.
                val m = p[0] as Map<String, Boolean?>

                val r = ReplyCallback(reply, 7)
                val fs = TaskSource()
                FlutterFirebasePlugin.cachedThreadPool.execute(
                    MapTask(m, x, fs, 1)
                )
                val s = fs.task
                s.onComplete(CallbackAdapter(6, x, r))
            }

            else -> {
                // Any type outside 0 to 9 ends up here, and here the map argument itself may be
                // null.
                val p = message as List<Any?>
                val m = p[0] as Map<String, Any?>?

                val r = ReplyCallback(reply, 3)
                val fs = TaskSource()
                FlutterFirebasePlugin.cachedThreadPool.execute(
                    MapTask(x, m, fs)
                )
                val s = fs.task
                s.onComplete(CallbackAdapter(7, x, r))
            }
        }
    }
}
