/*
 * Carries the ViewNodes selected in a TreeViewer when it dispatches a selection change;
 * onSelection builds a fresh list for each event.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The user changed a tree's selection.
 */
public final class TreeEvent {
    private final List selection;

    public TreeEvent(@NotNull List selection) {
        this.selection = selection;
    }

    @NotNull
    public List getSelection() {
        return selection;
    }
}
