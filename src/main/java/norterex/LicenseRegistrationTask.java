/*
 * Handles one license server exchange. setResult stores the key, name, email and a masked request
 * type, then posts the task on the event bus. run later builds a register, update or check request
 * from those values and starts it, unless the guard is cancelled. Every RegisterListener failure
 * callback shown here goes through showFailure, which feeds an error label and texts back through
 * setResult as type 1.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LicenseRegistrationTask implements Runnable, RegisterListener {
  private int licenseType;
  @Nullable
  private String licenseKey;
  private String registrationName;
  private String registrationEmail;
  final LicenseTask guard;

  protected LicenseRegistrationTask(LicenseTask guard) {
    this.guard = guard;
  }

  @Override
  public void setResult(@Nullable String licenseKey, String registrationName, String registrationEmail, int licenseType) {
    this.licenseKey = licenseKey;
    this.registrationName = registrationName;
    this.registrationEmail = registrationEmail;
    // Masking with 3 keeps the type in 0..3. For example, 6 becomes 2, so run sends a check, and 5
    // becomes 1, so run sends an update.
    this.licenseType = (licenseType & 3);

    EventBus.post(this);
  }

  @Override
  public void onRejected() {
    showFailure("scRegisterRequestRejected", "The license server rejected the request. Please manually register the latest license file you've got by email or try again later.");
  }

  @Override
  public void onUnexpectedResponse() {
    showFailure("scRegisterUnexpectedResponse", "The license server returned an unexpected value. Please manually register the license file you've got by email or contact the " + ProductInfo.getName() + " support.");
  }

  @Override
  public void onLicenseStatus(@NotNull LicenseStatus licenseStatus) {
    // Only CANCELLED gets its own message; any other status is handled as an unexpected response.
    if (licenseStatus == LicenseStatus.CANCELLED) {
      showFailure("scRegisterInvalidLicense", "It looks like your subscription license has been cancelled. Please contact the " + ProductInfo.getName() + " support if you want to continue using " + ProductInfo.getName() + '.');
    } else {
      onUnexpectedResponse();
    }
  }

  @Override
  public void onNoNewLicense() {
    showFailure("scRegisterNoNewLicense", "There is no newer license on the server.");
  }

  @Override
  public void onOtherError() {
    showFailure("scRegisterOtherError", "An error happened updating the license file. Please manually register the license file you've got by email or contact the " + ProductInfo.getName() + " support.");
  }

  protected void showFailure(@Nullable String debugLabel, String description) {
    // The debug label fills the key field, a fixed headline the name, and the description the
    // email, with type 1 selecting an update request in run.
    setResult(debugLabel, "Failed to update license file.", description, 1);
  }

  @Override
  public void run() {
    if (guard.isCancelled())
      return;

    LicenseRequest request;

    // Type 0 registers and 1 updates; 2 and 3 fall through to a check.
    if (licenseType == 0) {
      request = RequestFactory.createRegister(licenseKey, guard.getServerUrl(), registrationName, registrationEmail, false, guard.session);
    } else if (licenseType == 1) {
      request = RequestFactory.createUpdate(licenseKey, guard.getServerUrl(), registrationName, registrationEmail, false, guard.session);
    } else {
      request = RequestFactory.createCheck(licenseKey, guard.getServerUrl(), registrationName, registrationEmail, false, guard.session);
    }

    // The request starts with no result callback, and the guard is told of success with an empty
    // text right after starting, before the listener's onDone.
    request.start(ResultCallback.NONE);
    LicenseTask.reportResult(guard, true, "");
    guard.listener.onDone();
  }
}
