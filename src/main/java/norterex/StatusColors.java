package norterex;

import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The colours of statuses, and of directories that hold changes (MARKED) or do not (PLAIN).
 */
public enum StatusColors {
    MARKED(new RGB(0, 0, 0), true),
    PLAIN(new RGB(128, 128, 128), false),
    MODIFIED(new RGB(0, 80, 200), true),
    ADDED(new RGB(0, 140, 0), true),
    DELETED(new RGB(200, 0, 0), true),
    UNTRACKED(new RGB(120, 60, 160), true),
    CONFLICT(new RGB(230, 110, 0), true);

    private final RGB rgb;
    private final boolean bold;

    StatusColors(RGB rgb, boolean bold) {
        this.rgb = rgb;
        this.bold = bold;
    }

    /**
     * The colours of the status at shade 0, the only shade the program draws. Null for statuses
     * drawn plain.
     */
    @Nullable
    public static StatusColors forStatus(@NotNull FileStatus status, int shade) {
        switch (status) {
            case MODIFIED:
            case RENAMED:
            case COPIED:
                return MODIFIED;
            case ADDED:
                return ADDED;
            case DELETED:
                return DELETED;
            case UNTRACKED:
                return UNTRACKED;
            case CONFLICT:
                return CONFLICT;
            default:
                return null;
        }
    }

    /**
     * A dark theme gets the colours turned light, and a selected cell is not bold.
     */
    @NotNull
    public CellStyle toStyle(@NotNull String theme, boolean selected) {
        RGB color = "dark".equals(theme) ? new RGB(255 - rgb.red / 2, 255 - rgb.green / 2, 255 - rgb.blue / 2) : rgb;
        return new CellStyle(color, bold && !selected);
    }
}
