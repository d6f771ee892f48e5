/*
 * Supplies a FilePath comparator that splits each path's text on slashes and compares the parts
 * one by one.
 */
package norterex;

import java.util.Comparator;

/**
 * Paths part by part, ignoring case, a directory before what lies in it.
 */
public final class PathOrder {
    public static final Comparator<FilePath> COMPARATOR = PathOrder::compare;

    private PathOrder() {
    }

    private static int compare(FilePath left, FilePath right) {
        String[] leftParts = left.toString().split("/");
        String[] rightParts = right.toString().split("/");
        // For example, "src" against "SRC/main" ties on the first part when case is ignored, so
        // the shorter one (1 part against 2) sorts first; "api/y" precedes "Doc/x".
        for (int i = 0; i < Math.min(leftParts.length, rightParts.length); i++) {
            int result = String.CASE_INSENSITIVE_ORDER.compare(leftParts[i], rightParts[i]);
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(leftParts.length, rightParts.length);
    }
}
