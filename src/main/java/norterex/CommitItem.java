package norterex;

/**
 * A commit of a selection.
 */
public interface CommitItem {
    CommitId getCommitId();
}
