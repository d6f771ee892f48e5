package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class Dialogs {
    private Dialogs() {
    }

    /**
     * Shows an error with an OK button; a warning gets the warning icon.
     */
    public static void showError(@NotNull String id, @NotNull String title, @NotNull String header, @NotNull String message, boolean warning, @NotNull Shell shell) {
        new ConfirmDialog(warning ? DialogKind.WARNING : DialogKind.ERROR, id, title, header, message, Resources.text("OK"), null, true, shell).open(result -> { });
    }
}
