package norterex;

/**
 * A part of the main window built around a tree.
 */
public interface TreeComponent {
    boolean isDisposed();
}
