/*
 * Reads and writes the Files part's two boolean options in Preferences, defaulting to directories
 * shown and subdirectory files hidden. Each change is saved at once and then reported to the
 * listeners.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The options of the Files part, kept in the settings.
 */
public final class FileViewOptions {
    private final OptionsListeners listeners;

    public FileViewOptions(@NotNull OptionsListeners listeners) {
        this.listeners = listeners;
    }

    public boolean isShowDirectories() {
        return Preferences.getBoolean("files.showDirectories", true);
    }

    public void setShowDirectories(boolean show) {
        set("files.showDirectories", show);
    }

    public boolean isShowSubdirectoryFiles() {
        return Preferences.getBoolean("files.showSubdirectoryFiles", false);
    }

    public void setShowSubdirectoryFiles(boolean show) {
        set("files.showSubdirectoryFiles", show);
    }

    /**
     * The value is stored as the string "true" or "false" and saved before listeners fire, so a
     * listener reading the getters already sees the new value.
     */
    private void set(String key, boolean value) {
        Preferences.setString(key, String.valueOf(value));
        Preferences.save();
        listeners.fire(this);
    }
}
