package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The answer to the reset question: agreed, the properties leave the settings file, so their
 * defaults apply from the next start.
 */
final class ResetConfirmation implements Callback<Integer> {
    private final ResetPropertiesAction action;
    private final Set properties;

    ResetConfirmation(@NotNull ResetPropertiesAction action, @NotNull Set properties) {
        this.action = action;
        this.properties = properties;
    }

    @Override
    public void call(Integer result) {
        if (result != ConfirmDialog.OK) {
            return;
        }
        for (Object property : properties) {
            Preferences.setString(((SystemProperty) property).getName(), null);
        }
        Preferences.save();
        action.context.refresh();
    }
}
