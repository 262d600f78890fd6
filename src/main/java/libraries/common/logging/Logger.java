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
        // The default threshold Log.WARN means only warn and error calls produce output; debug and
        // verbose stay silent until setLevel lowers it.
        level = Log.WARN;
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
        if (level <= Log.DEBUG) {
            if (delegate == null) {
                Log.d(Tags.tagFor(clazz), message);
                return;
            } else {
                delegate.debug(Tags.tagFor(clazz), message);
            }
        }
    }

    public static void error(Class clazz, String message, Throwable throwable) {
        if (level <= Log.ERROR) {
            if (delegate == null) {
                Log.e(Tags.tagFor(clazz), message, throwable);
                return;
            } else {
                delegate.error(Tags.tagFor(clazz), message, throwable);
            }
        }
    }

    public static void error(Class clazz, String format, Object ... args) {
        if (level <= Log.ERROR) {
            // Formatting happens only after the level check, so suppressed calls pay no formatting
            // cost; a bad format string throws here.
            String message = String.format(format, args);
            if (delegate != null) {
                delegate.error(Tags.tagFor(clazz), message);
                return;
            } else {
                Log.e(Tags.tagFor(clazz), message);
            }
        }
    }

    public static void error(String tag, String message) {
        if (level <= Log.ERROR) {
            if (delegate != null) {
                delegate.error(tag, message);
                return;
            } else {
                Log.e(tag, message);
            }
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (level <= Log.ERROR) {
            if (delegate != null) {
                delegate.error(tag, message, throwable);
                return;
            } else {
                Log.e(tag, message, throwable);
            }
        }
    }

    public static void verbose(Class clazz, String message) {
        if (level <= Log.VERBOSE) {
            if (delegate == null) {
                Log.v(Tags.tagFor(clazz), message);
                return;
            } else {
                delegate.verbose(Tags.tagFor(clazz), message);
            }
        }
    }

    public static void verbose(Class clazz, String format, Object arg) {
        if (level <= Log.VERBOSE) {
            // Formats before delegating; the inner overload checks the level again, which is
            // harmless.
            Logger.verbose(clazz, String.format(format, arg));
        }
    }

    public static void verbose(String tag, String message) {
        if (level <= Log.VERBOSE) {
            if (delegate == null) {
                Log.v(tag, message);
                return;
            } else {
                delegate.verbose(tag, message);
            }
        }
    }

    public static void verbose(String tag, String format, Object arg) {
        if (level <= Log.VERBOSE) {
            Logger.verbose(tag, String.format(format, arg));
        }
    }

    public static void warn(Class clazz, String format, Object ... args) {
        // Log.WARN is the default threshold, so warnings are emitted out of the box.
        if (level <= Log.WARN) {
            String message = String.format(format, args);
            if (delegate != null) {
                delegate.warn(Tags.tagFor(clazz), message);
                return;
            } else {
                Log.w(Tags.tagFor(clazz), message);
            }
        }
    }

    public static void warn(Class clazz, Throwable throwable, String format, Object ... args) {
        if (level <= Log.WARN) {
            String message = String.format(format, args);
            if (delegate != null) {
                delegate.warn(Tags.tagFor(clazz), message, throwable);
                return;
            } else {
                Log.w(Tags.tagFor(clazz), message, throwable);
            }
        }
    }

    public static void warn(String tag, String format, Object ... args) {
        if (level <= Log.WARN) {
            String message = String.format(format, args);
            if (delegate != null) {
                delegate.warn(tag, message);
                return;
            } else {
                Log.w(tag, message);
            }
        }
    }

}
