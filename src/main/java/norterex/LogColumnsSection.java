package norterex;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Log Columns: which columns the Log shows, in which order.
 */
public final class LogColumnsSection extends Section {
    private ItemGroups groups;
    private List shown;

    public LogColumnsSection() {
        setTitle(Resources.text("Log Columns"));
    }


    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        shown = LogColumn.shown();
        groups = new ItemGroups(parent, Arrays.asList(LogColumn.values()), shown, moved -> groups.getModel().selectItems(moved));
        return groups.getModel().getControl().getParent();
    }

    @NotNull
    public ItemGroups getGroups() {
        return groups;
    }

    @Override
    public void save() {
        // Only changed columns are written, so a value set in System Properties stays.
        if (groups.getModel().getIncludedItems().equals(shown)) {
            return;
        }
        Preferences.setString("log.columns", String.join(",", new ItemSelection(groups.getModel()).getNames()));
    }
}
