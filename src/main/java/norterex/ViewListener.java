/*
 * Receives the TreeEvents a TreeViewer dispatches, such as after the user changes its selection.
 */
package norterex;

public interface ViewListener {
    void onEvent(TreeEvent event);
}
