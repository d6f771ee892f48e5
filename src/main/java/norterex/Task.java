package norterex;

/**
 * Work that is handed on and run later.
 */
public abstract class Task {
    protected abstract void execute();

    public final void run() {
        execute();
    }
}
