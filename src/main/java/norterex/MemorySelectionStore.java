package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the state of each view while the program runs, so a view shown again gets it back.
 */
final class MemorySelectionStore implements SelectionStore {
    private final Map<ViewKey, SelectionState> states = new HashMap<>();

    @Override
    @Nullable
    public SelectionState lookup(@NotNull ViewKey filesKey) {
        return states.get(filesKey);
    }

    @Override
    public void store(@NotNull ViewKey filesKey, @Nullable SelectionState state) {
        if (state != null) {
            states.put(filesKey, state);
        }
        else {
            states.remove(filesKey);
        }
    }
}
