/*
 * Returns a new Logger wrapper for the given name on each call.
 */
package norterex;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger get(String name) {
        return new Logger(name);
    }
}
