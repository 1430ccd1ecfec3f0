/*
 * Looks up, once when the class loads, the ActivityThread class and the Activity fields and
 * ActivityThread methods that a manual activity relaunch calls by reflection. Every lookup
 * swallows any failure and yields null, so a caller must check each member for null before using
 * it. The main-thread handler lets relaunch work be posted to the UI thread.
 */
package app.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** The reflective members an activity relaunch needs below API 28 (null where the platform lacks them). */
public final class ActivityRestarter {
    /**
     * Declared first because static fields are initialized in textual order and method() reads
     * this one. When it is null, getDeclaredMethod throws inside each try, so every method field
     * below is also null.
     */
    public static final Class<?> activityThreadClass = find();
    public static final Field tokenField = field("mToken");
    public static final Field mainThreadField = field("mMainThread");
    /**
     * Both performStopActivity parameter lists are looked up separately. Whichever one the running
     * platform declares is non-null, and either may be null.
     */
    public static final Method stopActivityMethod = method("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method stopActivityAltMethod = method("performStopActivity", IBinder.class, boolean.class);
    public static final Method relaunchActivityMethod = method("requestRelaunchActivity", IBinder.class, List.class, List.class,
            int.class, boolean.class, Configuration.class, Configuration.class, boolean.class, boolean.class);
    /**
     * Bound to the main looper, so whatever is posted to it runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ActivityRestarter() {}

    private static Class<?> find() {
        try {
            return Class.forName("android.app.ActivityThread");
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field field(String name) {
        try {
            // getDeclaredField sees only fields declared on Activity itself, not fields it
            // inherits.
            Field f = Activity.class.getDeclaredField(name);
            // Makes private fields readable. A failure here is caught like a failed lookup and
            // also gives null.
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... types) {
        try {
            Method m = activityThreadClass.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            return null;
        }
    }
}
