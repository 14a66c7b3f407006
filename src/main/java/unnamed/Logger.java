/*
 * Sends messages to the Android log at four levels under the simple name of the first class given
 * to the constructor, or under a shared fixed tag for the static error method and for construction
 * with no classes.
 */
package unnamed;

import android.util.Log;

public class Logger {

    private static final String TAG = "PIO";

    private final String tag;

    public Logger(Class<?>... owners) {
        tag = owners.length > 0 ? owners[0].getSimpleName() : TAG;
    }

    public void debug(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void info(String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void warn(String message) {
        Log.w(tag, String.valueOf(message));
    }

    public void error(String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
