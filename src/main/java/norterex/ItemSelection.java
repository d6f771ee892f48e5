package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Local helper bound to the model operating with the full content of the model.
 * In this application model works only for NamedItem kind of objects.
 */
public final class ItemSelection {
    ItemSelection(@NotNull ItemModel aModel) {
        model = aModel;
    }

    /**
     * @return list of the currently included items.
     */
    @NotNull
    public List getItems() {
        return model.getIncludedItems();
    }

    /**
     * Set the given collection of items as the included ones.
     */
    public void setItems(@NotNull List aItems) {
        model.setIncludedItems(aItems);
    }

    /**
     * @return included items converted to the list of names.
     */
    public List getNames() {
        List items = new ArrayList();
        // The cast assumes every included item is a NamedItem; any other type throws
        // ClassCastException.
        for (NamedItem item : (List<NamedItem>) getItems())
            items.add(item.getName());
        return items;
    }

    /**
     * @return sorted list of the names of all items not included.
     */
    public List getAvailableNames() {
        List included = getItems();
        List available = new ArrayList();
        for (NamedItem item : (List<NamedItem>) model.getAllItems()) {
            // Included items are skipped by equals. Sorting uses natural String order, so a null
            // name throws.
            if (included.contains(item))
                continue;
            available.add(item.getName());
        }
        Collections.sort(available);
        return available;
    }

    /**
     * Includes or excludes the single item with the given name.
     * @return NamedItem representing the included name or null if the name is not included.
     */
    @Nullable
    public NamedItem setItemSelected(String aName, boolean aSelected) {
        // Works on a copy and passes it to setItems, so the model gets one complete replacement
        // instead of in-place edits.
        List included = new ArrayList(getItems());
        NamedItem selection = findItem(aName, included);
        if (aSelected) {
            if (selection != null)
                return selection;    // Already included
            // The name is searched among all items. A name the model does not know returns null
            // and changes nothing.
            selection = findItem(aName, model.getAllItems());
            if (selection == null)
                return null;    // Item not found
            included.add(selection);
            setItems(included);
            return selection;
        }
        if (selection == null)
            return null;  // Already excluded
        included.remove(selection);
        setItems(included);
        // Deselecting always returns null, whether or not the item was included.
        return null;
    }

    /**
     * @return item with the given name in the given list or null if not found
     */
    @Nullable
    private NamedItem findItem(String aName, List aItems) {
        // The first match wins. Objects.equals lets a null aName match an item with a null name.
        for (NamedItem item : (List<NamedItem>) aItems)
            if (Objects.equals(aName, item.getName()))
                return item;
        return null;
    }

    private final ItemModel model;
}
