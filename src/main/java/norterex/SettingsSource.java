package norterex;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the settings as they are now.
 */
public interface SettingsSource {
    @NotNull
    Properties getSettings();
}
