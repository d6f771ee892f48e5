package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * A license file the user chose and that is read now; it applies when it is enabled.
 */
public final class PendingLicenseChange {
    private final Path path;
    private boolean enabled;

    PendingLicenseChange(@Nullable Path path) {
        this.path = path;
    }

    @Nullable
    public Path getPath() {
        return path;
    }

    public boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
