package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A setting the program reads, with its default. One given on the command line is locked.
 */
public final class SystemProperty {
    private final String name;
    private final String defaultValue;

    SystemProperty(@NotNull String name, @NotNull String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /**
     * Every setting the program reads, with the default its code uses.
     */
    @NotNull
    static List<SystemProperty> all() {
        List<SystemProperty> all = new ArrayList<>();
        all.add(new SystemProperty("files.showDirectories", "true"));
        all.add(new SystemProperty("files.showSubdirectoryFiles", "false"));
        all.add(new SystemProperty("files.sortOrder", ""));
        all.add(new SystemProperty("license.serverUrl", LicenseSettings.DEFAULT_SERVER_URL));
        all.add(new SystemProperty("log.columns", "Graph,Message,Author,Date"));
        all.add(new SystemProperty("log.graph.debugDir", ""));
        all.add(new SystemProperty("log.graph.rowLayout", "false"));
        all.add(new SystemProperty("log.showChanges", "true"));
        all.add(new SystemProperty("table.autoResize", String.valueOf(!PlatformUtil.disablesAutoResize())));
        return all;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getDefault() {
        return defaultValue;
    }

    @NotNull
    public String getValue() {
        return Preferences.getString(name, defaultValue);
    }

    /**
     * Given on the command line, which wins over the settings file.
     */
    public boolean isLocked() {
        return System.getProperty(name) != null;
    }

    @Override
    public String toString() {
        return name + " = " + getValue() + (isLocked() ? "  (locked)" : "");
    }
}
