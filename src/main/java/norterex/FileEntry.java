package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A directory of the changes' tree.
 */
public interface FileEntry {
    @NotNull
    FilePath getPath();
}
