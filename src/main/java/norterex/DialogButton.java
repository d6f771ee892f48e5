package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A button of a dialog before it is made: its text and what it does.
 */
public final class DialogButton {
    private String text;
    private final Runnable action;

    public DialogButton(@NotNull String text, @NotNull Runnable action) {
        this.text = text;
        this.action = action;
    }

    public void setText(@NotNull String text) {
        this.text = text;
    }

    @NotNull
    public String getText() {
        return text;
    }

    void run() {
        action.run();
    }
}
