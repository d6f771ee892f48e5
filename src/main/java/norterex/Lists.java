package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class Lists {
    private Lists() {
    }

    /**
     * Returns a new list of the items in comparator order.
     */
    public static List sorted(Collection items, Comparator comparator) {
        List list = new ArrayList(items);
        list.sort(comparator);
        return list;
    }

    public static List copy(Collection items) {
        return new ArrayList(items);
    }

    /**
     * Sorts the list in place and returns it.
     */
    public static List sort(List list, Comparator comparator) {
        list.sort(comparator);
        return list;
    }
}
