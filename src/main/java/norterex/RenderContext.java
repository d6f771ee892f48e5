package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a label provider draws for: the theme.
 */
public final class RenderContext {
    private final String theme;

    public RenderContext(@NotNull String theme) {
        this.theme = theme;
    }

    /**
     * "dark" or "light".
     */
    @NotNull
    public String getTheme() {
        return theme;
    }
}
