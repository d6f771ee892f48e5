package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts the program shows; it has them in English only.
 */
public final class Resources {
    private Resources() {
    }

    @NotNull
    public static String text(@NotNull String text) {
        return text;
    }

    @NotNull
    public static String removeText() {
        return text("Remove");
    }
}
