package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

/**
 * Configurer for single-column tables whose column follows
 * the width of the table client area.
 */
public final class AutoResizeConfigurer implements TableConfigurer {
    @Override
    public void configure(@NotNull Table aTable, @NotNull ColumnSpec aColumns) {
        // Only a single column starting at index 0 is supported.
        Assert.check(aColumns.getColumnCount() == 1);
        Assert.check(aColumns.getStartIndex() == 0);
        table = aTable;
        configureResize();
    }

    /**
     * Makes the only column follow the table client area width if enabled.
     */
    private void configureResize() {
        TableColumn column = table.getColumn(0);
        // The user cannot resize the column; its width is set only here.
        column.setResizable(false);
        // Auto resize is on by default unless the platform disables it, and the preference
        // overrides that default.
        if (Preferences.getBoolean("table.autoResize", !PlatformUtil.disablesAutoResize()))
            table.addListener(SWT.Resize, (event) -> column.setWidth(table.getClientArea().width));
        else
            column.setWidth(1); // Fixed minimal width
    }

    private Table table;
}//end AutoResizeConfigurer
