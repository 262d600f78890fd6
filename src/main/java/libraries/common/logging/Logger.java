package libraries.common.logging;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Static logging facade that sends messages to the installed backend when one is set, otherwise to
 * android.util.Log.
 */
@SuppressLint(value={"LogUse", "StringFormatUse"})
public class Logger {
    // Null until setBackend assigns it; every method checks for null before each call, so an unset
    // backend falls through to android.util.Log.
    private static LogBackend delegate;
    private static final List pending;
    // Minimum priority that gets logged, using the android.util.Log priority values.
    private static volatile int level;

    static {
        // Default threshold 5 (Log.WARN) means only warn and error calls produce output; debug and
        // verbose stay silent until setLevel lowers it.
        level = 5;
        pending = new ArrayList();
    }

    /** Installs the backend that gets every message from now on; null goes back to android.util.Log. */
    public static void setBackend(LogBackend backend) {
        delegate = backend;
    }

    /** Sets the minimum priority that gets logged, an android.util.Log priority such as Log.DEBUG. */
    public static void setLevel(int priority) {
        level = priority;
    }

    public static void debug(Class clazz, String message) {
        // Log.DEBUG is 3, so this runs only when the threshold is at or below debug.
        if (level <= 3) {
            if (delegate == null) {
                Log.d(Tags.tagFor((Class)clazz), (String)message);
                return;
            } else {
                delegate.debug(Tags.tagFor((Class)clazz), message);
            }
        }
    }

    public static void error(Class clazz, String message, Throwable throwable) {
        // Log.ERROR is 6, so error output survives any threshold up to 6.
        if (level <= 6) {
            if (delegate == null) {
                Log.e(Tags.tagFor((Class)clazz), (String)message, (Throwable)throwable);
                return;
            } else {
                delegate.error(Tags.tagFor((Class)clazz), message, throwable);
            }
        }
    }

    public static void error(Class clazz, String format, Object ... args) {
        if (level <= 6) {
            // Formatting happens only after the level check, so suppressed calls pay no formatting
            // cost; a bad format string throws here.
            String message = String.format((String)format, (Object[])args);
            if (delegate != null) {
                delegate.error(Tags.tagFor((Class)clazz), message);
                return;
            } else {
                Log.e(Tags.tagFor((Class)clazz), (String)message);
            }
        }
    }

    public static void error(String tag, String message) {
        if (level <= 6) {
            if (delegate != null) {
                delegate.error(tag, message);
                return;
            } else {
                Log.e(tag, (String)message);
            }
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (level <= 6) {
            if (delegate != null) {
                delegate.error(tag, message, throwable);
                return;
            } else {
                Log.e(tag, (String)message, (Throwable)throwable);
            }
        }
    }

    public static void verbose(Class clazz, String message) {
        // Log.VERBOSE is 2, the lowest priority, so verbose output needs the threshold lowered all
        // the way.
        if (level <= 2) {
            if (delegate == null) {
                Log.v(Tags.tagFor((Class)clazz), (String)message);
                return;
            } else {
                delegate.verbose(Tags.tagFor((Class)clazz), message);
            }
        }
    }

    public static void verbose(Class clazz, String format, Object arg) {
        if (level <= 2) {
            // Formats before delegating; the inner overload checks the level again, which is
            // harmless.
            Logger.verbose((Class)clazz, (String)String.format((String)format, arg));
        }
    }

    public static void verbose(String tag, String message) {
        if (level <= 2) {
            if (delegate == null) {
                Log.v(tag, (String)message);
                return;
            } else {
                delegate.verbose(tag, message);
            }
        }
    }

    public static void verbose(String tag, String format, Object arg) {
        if (level <= 2) {
            Logger.verbose((String)tag, (String)String.format((String)format, arg));
        }
    }

    public static void warn(Class clazz, String format, Object ... args) {
        // Log.WARN is 5, which equals the default threshold, so warnings are emitted out of the
        // box.
        if (level <= 5) {
            String message = String.format((String)format, (Object[])args);
            if (delegate != null) {
                delegate.warn(Tags.tagFor((Class)clazz), message);
                return;
            } else {
                Log.w(Tags.tagFor((Class)clazz), (String)message);
            }
        }
    }

    public static void warn(Class clazz, Throwable throwable, String format, Object ... args) {
        if (level <= 5) {
            String message = String.format((String)format, (Object[])args);
            if (delegate != null) {
                delegate.warn(Tags.tagFor((Class)clazz), message, throwable);
                return;
            } else {
                Log.w(Tags.tagFor((Class)clazz), (String)message, (Throwable)throwable);
            }
        }
    }

    public static void warn(String tag, String format, Object ... args) {
        if (level <= 5) {
            String message = String.format((String)format, (Object[])args);
            if (delegate != null) {
                delegate.warn(tag, message);
                return;
            } else {
                Log.w(tag, (String)message);
            }
        }
    }

}
