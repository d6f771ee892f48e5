package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's registration with the license server: a failure is shown to the user once, in
 * an error dialog over the register dialog, while that is open.
 */
final class OnlineRegistration extends LicenseRegistrationTask {
    OnlineRegistration(@NotNull LicenseTask guard) {
        super(guard);
    }

    @Override
    protected void showFailure(@Nullable String debugLabel, String description) {
        if (guard.isCancelled()) {
            return;
        }
        guard.showStatus(description);
        Dialogs.showError(debugLabel != null ? debugLabel : "scRegisterFailed", RegisterTexts.getRegisterLabel(), "Failed to update license file.", description, false, guard.getShell());
    }
}
