package norterex;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public final class ActionGuard {
    private ActionGuard() {
    }

    /**
     * An action named by the text runs on entries unless there are none, or the setting of that
     * name is false.
     */
    public static boolean allows(@NotNull String text, @NotNull CommitEntrySet changes, @NotNull Properties settings) {
        return !changes.getEntries().isEmpty() && !"false".equals(settings.getProperty(text));
    }
}
