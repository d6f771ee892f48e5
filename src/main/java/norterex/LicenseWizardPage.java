/*
 * Abstract wizard that collects license bytes and writes them through a file store when Finish is
 * pressed. loadLicense creates a pending change. onLicenseBytes records the bytes, enables the
 * pending change only for non-empty bytes, then notifies the subclass through onLicenseReady.
 * Finish refreshes the license view after a successful write and then runs the base FINISH
 * handling.
 */
package norterex;

import java.nio.file.Path;

import com.syntevo.common.io.PathFormatter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LicenseWizardPage extends WizardDialog {
  private final LicenseStatus edition;
  private final LicenseSettings settings;
  private final LicenseView store;
  private final LicenseOptions context;
  private final LicenseFileStore licenseStore;
  private PendingLicenseChange pending;
  @Nullable
  private byte[] licenseBytes;

  protected abstract void onLicenseReady();

  protected LicenseWizardPage(@NotNull String pageId, @NotNull LicenseStatus edition, @NotNull LicenseSettings settings, @NotNull LicenseView store, @NotNull LicenseOptions context, LicenseFileStore licenseStore, @NotNull OperationContext operationContext) {
    super(2160, pageId, operationContext);
    this.edition = edition;
    this.settings = settings;
    this.store = store;
    this.context = context;
    this.licenseStore = licenseStore;
  }

  @Override
  protected void onButton(int buttonId) {
    // Only FINISH writes the license. All other buttons get the default handling.
    if (buttonId != FINISH) {
      super.onButton(buttonId);
    } else {
      // Null bytes are written as an empty array.
      Path failedPath = this.licenseStore.write(this.licenseBytes != null ? this.licenseBytes : new byte[0]);
      if (failedPath != null) {
        // The error names the folder holding the failed path, and the base FINISH handling is
        // skipped.
        Dialogs.showError("scSetupCommercialWizardFileWriteFailed", this.getTitle(), "Failed to write the license file.", "Maybe you don't have the necessary permissions to write to '" + PathFormatter.format(failedPath.getParent()) + "'?", false, this.getShell());
      } else {
        // Only a non-null zero-length array counts as empty; null bytes write an empty file yet
        // refresh with false.
        boolean emptyLicense = this.licenseBytes != null && this.licenseBytes.length == 0;
        this.store.refresh(emptyLicense, this.context);
        super.onButton(FINISH);
      }
    }
  }

  protected final LicenseSettings getLicenseSettings() {
    return this.settings;
  }

  public final LicenseStatus getEdition() {
    return this.edition;
  }

  protected void loadLicense(@Nullable Path path) {
    this.pending = this.licenseStore.createPending(path, this, this.getShell());
  }

  public final void applyPending(boolean enabled) {
    this.apply(this.pending, enabled);
  }

  public final void commitPending() {
    this.commit(this.pending);
  }

  public final void onLicenseBytes(@Nullable byte[] bytes) {
    this.licenseBytes = bytes;
    // Null or zero-length bytes give applyPending(false); for example, 10 bytes give true.
    this.applyPending(bytes != null && bytes.length > 0);
    this.onLicenseReady();
  }
}
