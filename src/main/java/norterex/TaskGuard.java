/*
 * Runnable base that skips execute entirely when the guard task is already cancelled.
 */
package norterex;

abstract class TaskGuard implements Runnable {
  final LicenseTask guard;

  TaskGuard(LicenseTask guard) {
    this.guard = guard;
  }

  protected abstract void execute();

  @Override
  public final void run() {
    if (guard.isCancelled())
      return;
    execute();
  }
}
