package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Adapts the properties panel to ModelSource. getList returns the panel's own list, not a copy.
 */
class PropertiesModelSource implements ModelSource<SystemProperty> {
  final PropertiesPanel panel;

  PropertiesModelSource(PropertiesPanel panel) {
    this.panel = panel;
  }

  @Override
  public TrackedList getList() {
    return panel.items;
  }

  /**
   * Binds nothing, whichever item is given.
   */
  @Override
  public void edit(ControlGroup controls, @Nullable SystemProperty item, Callback callback) {
  }

  @Override
  public void confirmAndRun(SystemProperty item, ControlGroup controls, Runnable callback) {
    // The callback is not run here. It goes to the confirmation wrapped as a task.
    ConfirmAction confirm = new ConfirmAction(item, panel.owner);
    confirm.onConfirm(new RunnableTask(this, callback));
  }
}
