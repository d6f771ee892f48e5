package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a TreeViewerModel renders: the theme it draws for.
 */
public final class TreeModelOptions {
    private final String theme;

    public TreeModelOptions(@NotNull String theme) {
        this.theme = theme;
    }

    @NotNull
    public String getTheme() {
        return theme;
    }
}
