// Stand-in for firebase_core's FlutterFirebasePluginRegistry (outside library, not on Maven Central).
package io.flutter.plugins.firebase.core;

import app.dispatch2.DispatchRunnable;
import app.processor.ProcessorHolder;
import com.google.android.gms.internal.measurement.l2_2;
import firebaseapp.AppHandle;
import java.util.HashMap;
import java.util.Map;
import tasks.TaskResult;
import tasks.TaskSource;

public final class FlutterFirebasePluginRegistry {
    private static final Map<String, ProcessorHolder> plugins = new HashMap<>();

    private FlutterFirebasePluginRegistry() {}

    public static synchronized void registerPlugin(String channelName, ProcessorHolder plugin) {
        plugins.put(channelName, plugin);
    }

    /** The constants of every registered plugin for [app], by channel name, gathered on the shared pool. */
    public static TaskResult getPluginConstantsForFirebaseApp(AppHandle app) {
        TaskSource source = new TaskSource();
        FlutterFirebasePlugin.cachedThreadPool.execute(new DispatchRunnable(9, app, source));
        return source.getTask();
    }

    public static void b(AppHandle app, TaskSource source) {
        try {
            Map<String, ProcessorHolder> current;
            synchronized (FlutterFirebasePluginRegistry.class) {
                current = new HashMap<>(plugins);
            }
            Map<String, Object> constants = new HashMap<>();
            for (Map.Entry<String, ProcessorHolder> e : current.entrySet()) {
                constants.put(e.getKey(), l2_2.a(e.getValue().getPluginConstantsForFirebaseApp(app)));
            }
            source.setResult(constants);
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
