package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the license file is read from.
 */
public interface LicenseSource {
    @NotNull
    Path getPath();

    /**
     * The file's bytes, or null when there is none or it cannot be read; quiet logs nothing.
     */
    @Nullable
    byte[] read(boolean quiet);
}
