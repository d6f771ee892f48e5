package norterex;

public final class Ranges {
    private Ranges() {
    }

    /**
     * True when value lies from min to max, both included.
     */
    public static boolean isBetween(int min, int value, int max) {
        return min <= value && value <= max;
    }
}
