package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What kind of commit a Log row is.
 */
public enum CommitState {
    DEFAULT("Commit"), MERGE("Merge");

    private final String name;

    CommitState(String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }
}
