package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Kinds of search patterns.
 */
public enum Patterns {
    /**
     * Matches labels that hold the text, ignoring case.
     */
    DEFAULT;

    @NotNull
    public SearchPattern createPattern(@NotNull String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        return label -> label != null && label.toLowerCase(Locale.ROOT).contains(lower);
    }
}
