/*
 * Carries planParentEdges' parents that got no new route, with each parent's existing non-active
 * routes grouped by parent.
 */
package norterex;

import java.util.List;
import java.util.Map;

class ParentCandidates {
    final List remainingNodes;
    final Map edgesByNode;

    public ParentCandidates(List remainingNodes, Map edgesByNode) {
        this.remainingNodes = remainingNodes;
        this.edgesByNode = edgesByNode;
    }

}
