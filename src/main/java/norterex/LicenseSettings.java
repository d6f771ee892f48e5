package norterex;

/**
 * Where the license lives: the server the setting license.serverUrl names.
 */
public final class LicenseSettings {
    public static final String DEFAULT_SERVER_URL = "http://localhost:8421/license";

    private LicenseSettings() {
    }
}
