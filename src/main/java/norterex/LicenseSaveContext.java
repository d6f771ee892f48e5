package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The task a license is saved for.
 */
final class LicenseSaveContext {
    final LicenseTask task;

    LicenseSaveContext(@NotNull LicenseTask task) {
        this.task = task;
    }
}
