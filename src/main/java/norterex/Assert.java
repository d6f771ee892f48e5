package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Checks of the program's own assumptions; a failed one throws LayoutException.
 */
public final class Assert {
    private Assert() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new LayoutException("Assertion failed");
        }
    }

    /**
     * Returns the value, which must not be null.
     */
    public static <T> T check(@Nullable T value) {
        return notNull(value);
    }

    public static <T> T notNull(@Nullable T value) {
        if (value == null) {
            throw new LayoutException("Unexpected null");
        }
        return value;
    }
}
