package norterex;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Log Columns: which columns the Log shows, in which order.
 */
public final class LogColumnsSection extends Section {
    private ItemGroups groups;

    public LogColumnsSection() {
        setTitle(Resources.text("Log Columns"));
    }


    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        groups = new ItemGroups(parent, Arrays.asList(LogColumn.values()), LogColumn.shown(), moved -> { });
        return groups.getModel().getControl().getParent();
    }

    @NotNull
    public ItemGroups getGroups() {
        return groups;
    }

    @Override
    public void save() {
        Preferences.setString("log.columns", String.join(",", new ItemSelection(groups.getModel()).getNames()));
    }
}
