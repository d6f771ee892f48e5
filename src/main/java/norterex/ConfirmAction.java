/*
 * Opens a modal question over the owner shell that names the property and notes the new value
 * applies after restarting.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Asks before a property is set; the task runs once the user agreed.
 */
final class ConfirmAction {
    private final SystemProperty property;
    private final Shell owner;

    ConfirmAction(@NotNull SystemProperty property, @NotNull Shell owner) {
        this.property = property;
        this.owner = owner;
    }

    void onConfirm(@NotNull Task task) {
        new ConfirmDialog("scPropertiesSet", "Set Property", "Do you want to change property '" + property.getName() + "'?",
                "The new value will be active after restarting " + ProductInfo.getName() + '.', "Set", true, owner).open(result -> {
            // The task runs only on OK; Cancel or closing the dialog reports CANCEL and leaves it
            // unrun.
            if (result == ConfirmDialog.OK) {
                task.run();
            }
        });
    }
}
