package norterex;

import com.syntevo.sc.application.ApplicationRestarter;
import org.jetbrains.annotations.NotNull;

public final class LicenseSetupAction extends Section {
  private final LicenseFileStore licenseStore;
  /**
   * The field names differ from their types: context holds the restarter and settings the
   * operation context.
   */
  private final ApplicationRestarter context;
  private final OperationContext settings;

  public static Section create(@NotNull LicenseFileStore licenseStore, @NotNull ApplicationRestarter context, @NotNull OperationContext settings) {
    Section result = new LicenseSetupAction(licenseStore, context, settings);
    result.setTitle(RegisterTexts.getRegisterLabel());
    result.setDescription(RegisterTexts.getInstructions());
    return result;
  }

  public LicenseSetupAction(@NotNull LicenseFileStore licenseStore, @NotNull ApplicationRestarter context, @NotNull OperationContext settings) {
    this.licenseStore = licenseStore;
    this.context = context;
    this.settings = settings;
  }

  @Override
  protected void onAccept() {
    // Passes a null status. Whatever the started dialog returns is ignored.
    this.licenseStore.createRegisterDialog(null, this.context, this.settings).start(ResultCallback.NONE);
  }
}
