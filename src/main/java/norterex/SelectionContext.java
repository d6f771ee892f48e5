package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commands processing context referring to the selection in the relevant model.
 * It follows the selection changes of the model and is passed to the commands applied on the selection.
 * Commands use its enabled state and selected items to determine their own state.
 */
public class SelectionContext extends ObservableItem
{
    /**
     * Creates enabled selection context for the given model.
     */
    public static SelectionContext forModel(ItemModel aModel) {
        // The context is constructed disabled and then enabled, so setEnabled notifies listeners
        // and enables the model.
        SelectionContext context = new SelectionContext(aModel);
        context.setEnabled(true);
        return context;
    }

    /**
     * Same as forModel, using the view's model.
     */
    public static SelectionContext forView(ViewHost aView) {
        SelectionContext context = new SelectionContext(aView.getModel());
        context.setEnabled(true);
        return context;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean aEnabled) {
        // This is a no-op when the state is unchanged, so listeners and the model are notified
        // only on a real change.
        if (enabled == aEnabled)
            return;
        enabled = aEnabled;
        // Listeners are notified before the model's enabled state is updated.
        notifyChanged();
        model.setEnabled(aEnabled);
    }

    /**
     * @return single selected item or null if multi/no selection.
     */
    @Nullable
    public Object getSingleItem() {
        if (getCount() != 1)
            return null;    // No selection or selection of multiple items
        // The count is exactly one here, so the first element is the selected item.
        return items.iterator().next();
    }

    /**
     * Provides complete set of items reported for the last selection.
     * @return copy of the current selection set of the related model.
     */
    @NotNull
    public Set getSelectedItems() {
        // The copy is a set, so duplicates collapse and order is lost.
        return new HashSet(items);
    }

    /**
     * @return number of the selected items in the model.
     */
    public int getCount() {
        return items.size();
    }

    /**
     * @return index of single selected item or <0 if not single item is selected.
     */
    public int getSingleIndex() {
        // The index comes from selectedIndices and the item from items. Both are refreshed
        // together in reload.
        if (selectedIndices.length != 1)
            return -1;
        return selectedIndices[0];
    }

    /**
     * @return unmodifiable list of selected items.
     */
    @NotNull
    public List getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * Construct context providing info about the given model selection.
     */
    protected SelectionContext(@NotNull ItemModel aModel) {
        model = aModel;
        // The listener keeps the context in step with later selection changes, and reload takes
        // the current one.
        aModel.addChangeListener((Runnable) this::onModelChanged);
        reload();
    }

    /** Respond selection changes in order to dispatch them to local listeners. */
    private void onModelChanged() {
        // Reload comes first so that the listeners notified next read the new selection.
        reload();
        notifyChanged();
    }

    private void reload() {
        selectedIndices = model.getSelectionIndices();
        // items is refilled in place. The unmodifiable view from getItems reflects the new
        // content.
        items.clear();
        items.addAll(model.getSelectedItems());
    }

    private final ItemModel model;
    private final List items = new ArrayList();
    private boolean enabled;
    /**
     * Empty until reload, which makes getSingleIndex return -1.
     */
    private int[] selectedIndices = new int[0];
}//end SelectionContext
