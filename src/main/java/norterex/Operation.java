package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A user command on the program's data. A failure stops it and shows its message.
 */
public abstract class Operation {
    private final String name;
    private final OperationContext context;

    protected Operation(@NotNull String aName, String aMnemonic, String aDescription, String aImagePath, @NotNull OperationContext aContext) {
        name = aName;
        context = aContext;
    }

    protected abstract void execute() throws OperationException;

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * Runs the operation; the callback gets whether it succeeded.
     */
    public final void run(Callback aOnDone) {
        boolean done = perform();
        if (aOnDone != null) {
            aOnDone.call(done);
        }
    }

    /**
     * Runs the operation on behalf of the item.
     */
    public final void runOn(@NotNull Object aItem, Runnable aOnDone) {
        perform();
        if (aOnDone != null) {
            aOnDone.run();
        }
    }

    private boolean perform() {
        try {
            execute();
            return true;
        }
        catch (OperationException ex) {
            Shell shell = context.getShell();
            if (shell != null && !shell.isDisposed()) {
                Dialogs.showError("scOperationFailed", name, name + " failed.", ex.getMessage(), false, shell);
            }
            return false;
        }
    }
}
