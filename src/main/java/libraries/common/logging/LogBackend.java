/*
 * Interface that Logger forwards every message to once a backend is installed; Logger ignores the
 * int each method returns.
 */
package libraries.common.logging;

public interface LogBackend {
    public int debug(String tag, String message);

    public int error(String tag, String message);

    public int error(String tag, String message, Throwable throwable);

    public int verbose(String tag, String message);

    public int warn(String tag, String message);

    public int warn(String tag, String message, Throwable throwable);
}
