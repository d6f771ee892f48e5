package norterex;

import java.util.List;

/**
 * A place where another route joins a route: the nodes of the two rows it lies between, upper
 * node first.
 */
public final class Constraint {
    final List items;

    Constraint(Node upper, Node lower) {
        items = List.of(upper, lower);
    }

    int getFirstRow() {
        return ((Node) items.get(0)).getRow();
    }

    int getLastRow() {
        return ((Node) items.get(1)).getRow();
    }
}
