/*
 * Builds a Path from one or more name parts through Path.of.
 */
package com.syntevo.base.io;

import java.nio.file.Path;

public final class PathUtils {
    private PathUtils() {
    }

    public static Path get(String first, String... more) {
        return Path.of(first, more);
    }
}
