/*
 * Callback for the outcome of a license server request, with a separate method for each kind of
 * answer or failure.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives what the license server answered to a request.
 */
public interface RegisterListener {
    void setResult(@Nullable String licenseKey, String registrationName, String registrationEmail, int licenseType);

    void onRejected();

    void onUnexpectedResponse();

    void onLicenseStatus(@NotNull LicenseStatus licenseStatus);

    void onNoNewLicense();

    void onOtherError();
}
