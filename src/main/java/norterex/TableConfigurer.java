package norterex;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * Interface for customizing the columns of a table.
 */
public interface TableConfigurer {
    /**
     * Configures the given table and its columns.
     */
    void configure(@NotNull Table aTable, @NotNull ColumnSpec aColumns);
}//end TableConfigurer
