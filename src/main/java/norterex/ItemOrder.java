package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * The order DefaultItemAdapter gives a node's children in.
 */
public enum ItemOrder {
    /**
     * The order of the content.
     */
    DEFAULT;

    List apply(List items) {
        return new ArrayList(items);
    }
}
