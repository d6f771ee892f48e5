package norterex;

import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/**
 * How a cell's text is drawn: its colour and whether it is bold.
 */
public final class CellStyle {
    private final RGB foreground;
    private final boolean bold;

    public CellStyle(@NotNull RGB foreground, boolean bold) {
        this.foreground = foreground;
        this.bold = bold;
    }

    @NotNull
    public RGB getForeground() {
        return foreground;
    }

    public boolean isBold() {
        return bold;
    }
}
