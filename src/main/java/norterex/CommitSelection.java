package norterex;

import java.util.List;

/**
 * The commits selected in the Log.
 */
public interface CommitSelection {
    List getEntries();

    /**
     * The name of the selected commits' kind.
     */
    String getCommonName();

    CommitItem getSingleItem();
}
