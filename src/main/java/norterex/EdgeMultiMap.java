package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes filed under the commit they lead to; a key without routes gives an empty list.
 */
public final class EdgeMultiMap {
    private final Map map = new HashMap();

    public static EdgeMultiMap create() {
        return new EdgeMultiMap();
    }

    public List get(Object key) {
        List routes = (List) map.get(key);
        return routes != null ? routes : new ArrayList();
    }

    public void put(Object key, Route route) {
        ((List) map.computeIfAbsent(key, k -> new ArrayList())).add(route);
    }
}
