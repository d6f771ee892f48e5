package norterex;

public final class ChangeStates {
    private ChangeStates() {
    }

    /**
     * The working tree differs from the state before it.
     */
    public static boolean isChanged(FileStatus state, FileStatus previousState) {
        return state != previousState;
    }

    /**
     * The index holds a change to commit.
     */
    public static boolean isStaged(FileStatus indexState) {
        return indexState != FileStatus.DEFAULT && indexState != FileStatus.UNTRACKED && indexState != FileStatus.IGNORED;
    }
}
