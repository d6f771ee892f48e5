package norterex;

/**
 * What the Files part shows of a repository beside its changes.
 */
public final class RepositoryContext {
    private final boolean showIgnored;

    public RepositoryContext(boolean showIgnored) {
        this.showIgnored = showIgnored;
    }

    public boolean isShowIgnored() {
        return showIgnored;
    }
}
