/*
 * Lists the Log's columns with their display names and reads the setting that picks the shown
 * columns and their order.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The columns the Log can show; the setting log.columns names the shown ones in order.
 */
public enum LogColumn implements NamedItem {
    GRAPH("Graph"), MESSAGE("Message"), AUTHOR("Author"), DATE("Date");

    private final String name;

    LogColumn(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @NotNull
    public static List<LogColumn> shown() {
        List<LogColumn> columns = new ArrayList<>();
        // Names are trimmed and matched exactly, unknown names are dropped, and a repeated name
        // adds its column once, so "Date, Graph,Date" gives DATE then GRAPH.
        for (String name : Preferences.getString("log.columns", "Graph,Message,Author,Date").split(",")) {
            for (LogColumn column : values()) {
                if (column.name.equals(name.trim()) && !columns.contains(column)) {
                    columns.add(column);
                }
            }
        }
        return columns;
    }
}
