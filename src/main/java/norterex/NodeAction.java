package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on one node: enabled while it applies to the node, and run on it.
 */
public abstract class NodeAction {
    private final ActionNode node;
    private boolean enabled;

    protected NodeAction(@NotNull ActionNode node) {
        this.node = node;
    }

    protected abstract boolean isApplicable(@NotNull ActionNode node);

    protected abstract void perform(@NotNull Object node);

    public final void updateState() {
        enabled = isApplicable(node);
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Performs the action when it is enabled; returns whether it did.
     */
    public final boolean run() {
        if (enabled) {
            perform(node);
        }
        return enabled;
    }
}
