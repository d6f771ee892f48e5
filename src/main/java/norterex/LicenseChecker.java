package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the license verification, which cannot be had here. It knows no key, so it refuses
 * every license file; an empty file is the product's non-commercial choice, and no file is no
 * license.
 */
public final class LicenseChecker {
    @NotNull
    public LicenseStatus check(@Nullable byte[] license) {
        if (license != null && license.length == 0) {
            return LicenseStatus.NON_COMMERCIAL;
        }
        return LicenseStatus.UNLICENSED;
    }
}
