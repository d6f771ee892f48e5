package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog's buttons, held back while a task runs, and the checks its fields must pass.
 */
public final class DialogButtons {
    private final List<Button> buttons = new ArrayList<>();
    private final List<Supplier<String>> validators = new ArrayList<>();
    private Runnable onChange = () -> { };

    public void addButton(@NotNull Button button) {
        buttons.add(button);
    }

    public void setEnabled(boolean enabled) {
        for (Button button : buttons) {
            if (!button.isDisposed()) {
                button.setEnabled(enabled);
            }
        }
    }

    /**
     * The check gives an error message, or null when the fields are fine.
     */
    public void addValidator(@NotNull Supplier<String> validator) {
        validators.add(validator);
    }

    void setOnChange(@NotNull Runnable onChange) {
        this.onChange = onChange;
    }

    /**
     * The fields changed: the dialog checks them again.
     */
    public void changed() {
        onChange.run();
    }

    @Nullable
    String validate() {
        for (Supplier<String> validator : validators) {
            String error = validator.get();
            if (error != null) {
                return error;
            }
        }
        return null;
    }
}
