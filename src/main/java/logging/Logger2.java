/*
 * Static logging helper that prefixes every tag and checks whether the tag is loggable before
 * formatting or writing.
 */
package logging;

import android.util.Log;

/** The runtime's log helper: tags get a common prefix, and messages go out only when the tag is loggable. */
public final class Logger2 {
    private Logger2() {}

    public static String formatTag(String tag) {
        return "TRuntime." + tag;
    }

    public static void debug(String tag, String format, Object arg) {
        String t = formatTag(tag);
        // The check comes first, so String.format runs only when the debug message will actually
        // be written.
        if (Log.isLoggable(t, Log.DEBUG)) {
            Log.d(t, String.format(format, arg));
        }
    }

    public static void error(String tag, String message, Throwable e) {
        String t = formatTag(tag);
        if (Log.isLoggable(t, Log.ERROR)) {
            Log.e(t, message, e);
        }
    }
}
