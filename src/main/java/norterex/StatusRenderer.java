package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class StatusRenderer {
    private StatusRenderer() {
    }

    /**
     * Writes the status in words; without a status of its own a marked directory says it holds
     * changes.
     */
    public static void render(@NotNull FileStatus status, boolean marked, @NotNull TextBuilder text) {
        if (status != FileStatus.DEFAULT) {
            text.append(status.name().toLowerCase(Locale.ROOT));
        }
        else if (marked) {
            text.append("changes below");
        }
    }
}
