package norterex;

public final class MathUtil {
    private MathUtil() {
    }

    /**
     * The nearest int, halves rounded up.
     */
    public static int round(double value) {
        return (int) Math.round(value);
    }
}
