package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Where the license lives: the file beside the settings file, and the server the setting
 * license.serverUrl names.
 */
public final class LicenseSettings {
    public static final String DEFAULT_SERVER_URL = "http://localhost:8421/license";

    @NotNull
    public String getServerUrl() {
        return Preferences.getString("license.serverUrl", DEFAULT_SERVER_URL);
    }

    @NotNull
    public Path getLicensePath() {
        return Preferences.getFile().toAbsolutePath().resolveSibling("license.lic");
    }
}
