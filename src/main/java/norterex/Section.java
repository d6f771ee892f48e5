package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A page of the preferences dialog.
 */
public interface Section {
    @NotNull
    String getName();

    @NotNull
    Control createControl(@NotNull Composite parent);

    /**
     * Writes what the page changed into the settings.
     */
    void save();
}
