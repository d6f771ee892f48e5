package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Runs the toolbar commands of a list by their keys while the list has the focus.
 */
public final class Toolbars {
    private static final Map<ItemModel, List<ItemRule>> commands = new WeakHashMap<>();

    private Toolbars() {
    }

    /**
     * Makes the keys of the host's commands work in its list.
     */
    public static void register(@NotNull ViewHost host) {
        ItemModel model = host.getModel();
        if (model.getControl().getData(Toolbars.class.getName()) != null) {
            return;
        }
        model.getControl().setData(Toolbars.class.getName(), Boolean.TRUE);
        commands.computeIfAbsent(model, key -> new ArrayList<>());
        // a command's traversal key, such as Enter, stays with the list instead of the dialog
        for (int type : new int[] {SWT.KeyDown, SWT.Traverse}) {
            model.getControl().addListener(type, event -> {
                for (ItemRule rule : new ArrayList<>(commands.get(model))) {
                    if (rule.getKeyStroke() != null && rule.getKeyStroke().matches(event)) {
                        if (event.type == SWT.KeyDown) {
                            rule.run();
                        }
                        event.doit = false;
                        return;
                    }
                }
            });
        }
    }

    static void add(@NotNull ItemModel model, @NotNull ItemRule rule) {
        commands.computeIfAbsent(model, key -> new ArrayList<>()).add(rule);
    }
}
