/*
 * Saves license bytes on behalf of a setup dialog and reports back to it. A write failure becomes
 * a task failure naming the path. A valid license finishes the dialog's change through the event
 * bus; otherwise the view is refreshed before the change finishes directly. The task counts as
 * cancelled once the dialog is disposed, and finish revalidates the dialog on success or shows an
 * error otherwise.
 */
package norterex;

import java.nio.file.Path;

import com.syntevo.common.io.PathFormatter;

class LicenseSaveTask extends LicenseTask {
  final LicenseFileStore store;
  final LicenseView view;
  final LicenseOptions options;
  final LicenseSetupDialog dialog;

  LicenseSaveTask(LicenseSetupDialog dialog, byte[] licenseBytes, LicenseFileStore store, LicenseSource licenseSource, Environment environment, LicenseChecker licenseChecker, LicenseSettings settings, OperationContext context, boolean confirmLicense, LicenseFileStore writer, LicenseView view, LicenseOptions licenseOptions) {
    super(licenseBytes, store, licenseSource, environment, licenseChecker, settings, context, confirmLicense);
    this.dialog = dialog;
    this.store = writer;
    this.view = view;
    this.options = licenseOptions;
  }

  @Override
  protected void save(byte[] bytes, boolean valid) {
    // A non-null path from write means writing failed; null is treated as success.
    Path error = this.store.write(bytes);
    if (error != null) {
      this.fail("Got new license but failed to write it to '" + PathFormatter.format(error) + "'! Maybe you don't have necessary permissions?");
    } else if (valid) {
      EventBus.post(() -> this.dialog.finishLicenseChange(), this.dialog);
    } else {
      this.view.refresh(false, this.options);
      this.dialog.finishLicenseChange();
    }
  }

  @Override
  protected boolean isCancelled() {
    return this.dialog.isDisposed();
  }

  @Override
  protected void finish(boolean success) {
    super.finish(success);
    if (success) {
      this.dialog.validate();
    } else {
      this.dialog.showError(null, false);
    }

  }
}
