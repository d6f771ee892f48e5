/*
 * Asks for a license file and hands saving to a LicenseSaveTask built around this dialog. The task
 * draws the content and adds buttons, starts when OK passes validation, and calls back
 * finishLicenseChange after saving. With a restarter the user is offered a restart now or later;
 * without one, Cancel reads Exit and OK finishes at once. The prompt text and any preloaded
 * license bytes both depend on the current status.
 */
package norterex;

import java.nio.file.Path;

import com.syntevo.sc.application.ApplicationRestarter;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseSetupDialog extends SetupDialog {
  private final LicenseSource licenseSource;
  private final LicenseTask task;
  private final ApplicationRestarter restarter;

  public LicenseSetupDialog(@Nullable LicenseStatus status,
                            @NotNull Environment environment,
                            @NotNull LicenseView licenseView,
                            @NotNull LicenseFileStore writer,
                            @NotNull LicenseSource licenseSource,
                            @NotNull LicenseOptions licenseOptions,
                            @NotNull LicenseChecker licenseChecker,
                            @NotNull LicenseSettings settings,
                            @Nullable ApplicationRestarter restarter, @NotNull OperationContext context) {
    super(2160, "scSetupLicense", "Register license file", setupMessage(status), context);
    this.licenseSource = licenseSource;
    this.restarter = restarter;
    byte[] contents = loadLicenseBytes(licenseSource, status);
    // writer serves both as the base store and as the store the task writes to; confirmLicense is
    // true only when a restarter exists.
    this.task = new LicenseSaveTask(this, contents, writer, licenseSource, environment, licenseChecker, settings, context, restarter != null, writer, licenseView, licenseOptions);

    setSubtitle(this.task.getServerUrl());
    getOkButton().setText(RegisterTexts.getRegisterButtonText());

    if (restarter == null)
      getCancelButton().setText(LicenseTexts.getExitLabel());
  }

  @Override
  @NotNull
  protected Control createContents(@NotNull Composite parent) {
    Path licensePath = this.licenseSource.getPath();
    // Content is built with the same button group that configureButtons fills.
    return this.task.createControl(licensePath, getSettings(), false, this.buttons, parent);
  }

  @Override
  protected void configureButtons(@NotNull ButtonBar buttonBar) {
    // The task adds its own buttons first, then OK as affirmation and default button, then Cancel.
    this.task.configure(this.buttons, buttonBar);
    Button okButton = buttonBar.createButton(getOkButton(), ButtonType.AFFIRMATION);
    this.buttons.addButton(okButton);
    this.buttons.addButton(buttonBar.createButton(getCancelButton(), ButtonType.CANCEL));
    this.setDefaultButton(okButton);
  }

  @Override
  protected void onDispose() {
    // The task is disposed before the base disposal; once the dialog is disposed, the task reports
    // itself cancelled.
    this.task.dispose();
    super.onDispose();
  }

  @Override
  protected void okPressed() {
    // A failed validation starts nothing, and the base OK handling runs later from
    // finishLicenseChange.
    if (!this.validate()) {
      return;
    }

    this.task.start();
  }

  final void finishLicenseChange() {
    if (this.restarter != null) {
      // The first choice reads Restart Now or Exit Now, but either way it calls restartNow.
      boolean canExit = this.restarter.canRestart();
      String exitNowLabel = canExit ? "Restart Now" : "Exit Now";
      (new ConfirmDialog(DialogKind.QUESTION, "scSetupLicenseNeedsRestart", this.getTitle(), ProductInfo.getName() + " has to be restarted for the license change to take effect.", "You can do that now or manually later.", exitNowLabel, "Exit Later", true, this.getShell())).open((result) -> {
        // Only OK restarts now. Any other result schedules a restart and then runs the base
        // OK handling.
        if (result == ConfirmDialog.OK) {
          this.restarter.restartNow();
        } else {
          this.restarter.scheduleRestart("The changed license file information should be applied now.");
          super.okPressed();
        }

      });
    } else {
      super.okPressed();
    }
  }

  @Nullable
  private static byte[] loadLicenseBytes(LicenseSource licenseSource, @Nullable LicenseStatus status) {
    // Returns null for an unknown status, unread bytes, UNLICENSED or EVALUATION_EXPIRED; for
    // example, CANCELLED with readable bytes returns them.
    if (status == null) {
      return null;
    } else {
      byte[] bytes = licenseSource.read(false);
      if (bytes == null) {
        return null;
      } else {
        return status != LicenseStatus.UNLICENSED && status != LicenseStatus.EVALUATION_EXPIRED ? bytes : null;
      }
    }
  }

  @NotNull
  private static String setupMessage(@Nullable LicenseStatus licenseStatus) {
    // Null and UNLICENSED share the purchase prompt, EVALUATION_EXPIRED gets the evaluation text,
    // and any other status, such as CANCELLED, is shown as an expired license.
    if (licenseStatus != null && licenseStatus != LicenseStatus.UNLICENSED) {
      if (licenseStatus == LicenseStatus.EVALUATION_EXPIRED) {
        return "Your commercial " + ProductInfo.getName() + " evaluation period ended. Please provide the license file you've received by email after purchase.";
      }
      return "Your existing " + ProductInfo.getName() + " license has expired. Please provide the new one you've received by email.";
    }

    return "Please provide your " + ProductInfo.getName() + " license file you've received by email after purchase.";
  }
}
