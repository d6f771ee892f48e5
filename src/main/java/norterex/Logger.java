/*
 * Wraps the java.util.logging logger of the given name; info logs at INFO, and both error forms
 * log at SEVERE, the second with its throwable.
 */
package norterex;

import java.util.logging.Level;

/**
 * The program's logger, written to java.util.logging.
 */
public final class Logger {
    private final java.util.logging.Logger logger;

    Logger(String name) {
        logger = java.util.logging.Logger.getLogger(name);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void error(Object message) {
        logger.severe(String.valueOf(message));
    }

    public void error(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }
}
