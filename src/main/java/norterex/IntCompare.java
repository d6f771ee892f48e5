package norterex;

public final class IntCompare {
    private IntCompare() {
    }

    /**
     * Negative, zero or positive as left is less than, equal to or greater than right.
     */
    public static int compare(int left, int right) {
        return Integer.compare(left, right);
    }
}
