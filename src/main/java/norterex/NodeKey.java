package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the repository tree holds: a repository or a group.
 */
public interface NodeKey {
    @NotNull
    String getName();
}
