package com.syntevo.common.io;

import java.nio.file.Path;

public final class PathFormatter {
    private PathFormatter() {
    }

    /**
     * The absolute path as the user's system writes it; "" for null.
     */
    public static String format(Path path) {
        return path != null ? path.toAbsolutePath().normalize().toString() : "";
    }
}
