/*
 * Builds the license server's requests, one static factory per operation. The three differ only in
 * the operation string passed first to LicenseRequest: "register", "update" or "check". Every
 * other argument, including a null licenseKey, is forwarded unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The license server's requests: register a license, update it, or check it.
 */
public final class RequestFactory {
    /**
     * The class only holds static factories, so nothing creates an instance.
     */
    private RequestFactory() {
    }

    @NotNull
    public static LicenseRequest createRegister(@Nullable String licenseKey, @NotNull String serverUrl, String name, String email, boolean silent, @NotNull RegisterListener listener) {
        return new LicenseRequest("register", licenseKey, serverUrl, name, email, silent, listener);
    }

    @NotNull
    public static LicenseRequest createUpdate(@Nullable String licenseKey, @NotNull String serverUrl, String name, String email, boolean silent, @NotNull RegisterListener listener) {
        return new LicenseRequest("update", licenseKey, serverUrl, name, email, silent, listener);
    }

    @NotNull
    public static LicenseRequest createCheck(@Nullable String licenseKey, @NotNull String serverUrl, String name, String email, boolean silent, @NotNull RegisterListener listener) {
        return new LicenseRequest("check", licenseKey, serverUrl, name, email, silent, listener);
    }
}
