/*
 * Pairs the parents handled in createEdgePlacements with the leftmost reverse route chosen for
 * each.
 */
package norterex;

import java.util.List;
import java.util.Map;

class PlacementResult {
    final List nodes;
    final Map edgeByNode;

    public PlacementResult(List nodes, Map edgeByNode) {
        this.nodes = nodes;
        this.edgeByNode = edgeByNode;
    }

}
