package norterex;

import java.util.Properties;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where operations run: the window their dialogs belong to, and the settings.
 */
public final class OperationContext {
    private final Shell shell;

    public OperationContext(@Nullable Shell shell) {
        this.shell = shell;
    }

    @Nullable
    public Shell getShell() {
        return shell;
    }

    @NotNull
    public Properties getSettings() {
        return Preferences.snapshot();
    }
}
