/*
 * A Task that runs a stored callback when executed, keeping the owning model source alongside it.
 */
package norterex;

class RunnableTask extends Task {
  final PropertiesModelSource owner;
  final Runnable callback;

  RunnableTask(PropertiesModelSource owner, Runnable callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  protected void execute() {
    callback.run();
  }
}
