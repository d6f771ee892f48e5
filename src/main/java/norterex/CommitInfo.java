/*
 * Adds to a selected commit's id the author, message, date, state flags, repository context and
 * ref names the Log shows.
 */
package norterex;

import java.util.Date;

/**
 * What the Log tells of a commit.
 */
public interface CommitInfo extends CommitItem {
    Author getAuthor();

    String getMessage();

    Date getDate();

    boolean isCurrent();

    boolean hasDefaultState();

    boolean isChildOf(CommitItem item);

    CommitContext getContext();

    String getDescription();

    CommitMetadata getMetadata();
}
