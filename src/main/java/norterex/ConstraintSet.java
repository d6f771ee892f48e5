package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * The constraints of one route, in the order they were added.
 */
public final class ConstraintSet {
    private final List constraints = new ArrayList();

    public void add(Node lower, Node upper) {
        constraints.add(new Constraint(upper, lower));
    }

    public List getConstraints() {
        return constraints;
    }

    public boolean coversRow(int row) {
        for (Object item : constraints) {
            Constraint constraint = (Constraint) item;
            if (constraint.getFirstRow() <= row && row <= constraint.getLastRow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The items of the constraints that lie after fromRow and up to toRow.
     */
    public List getItemsBetween(int fromRow, int toRow) {
        List items = new ArrayList();
        for (Object item : constraints) {
            Constraint constraint = (Constraint) item;
            if (constraint.getFirstRow() > fromRow && constraint.getLastRow() <= toRow) {
                items.addAll(constraint.items);
            }
        }
        return items;
    }
}
