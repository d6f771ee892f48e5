/*
 * A setup section that, when accepted, opens the registration dialog from the license file store;
 * create also sets its title and description from the register texts.
 */
package norterex;

import com.syntevo.sc.application.ApplicationRestarter;
import org.jetbrains.annotations.NotNull;

public final class LicenseSetupAction extends Section {
  private final LicenseFileStore licenseStore;
  private final ApplicationRestarter restarter;
  private final OperationContext context;

  public static Section create(@NotNull LicenseFileStore licenseStore, @NotNull ApplicationRestarter restarter, @NotNull OperationContext context) {
    Section result = new LicenseSetupAction(licenseStore, restarter, context);
    result.setTitle(RegisterTexts.getRegisterLabel());
    result.setDescription(RegisterTexts.getInstructions());
    return result;
  }

  public LicenseSetupAction(@NotNull LicenseFileStore licenseStore, @NotNull ApplicationRestarter restarter, @NotNull OperationContext context) {
    this.licenseStore = licenseStore;
    this.restarter = restarter;
    this.context = context;
  }

  @Override
  protected void onAccept() {
    // No parent is passed and the dialog starts without a result callback, so nothing here reacts
    // to how it ends.
    this.licenseStore.createRegisterDialog(null, this.restarter, this.context).start(ResultCallback.NONE);
  }
}
