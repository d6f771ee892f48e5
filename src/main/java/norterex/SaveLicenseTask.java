/*
 * Guarded step that saves the bytes as a valid license and then finishes with success, unless the
 * task is cancelled by then.
 */
package norterex;

class SaveLicenseTask extends TaskGuard {
  final LicenseSaveContext store;
  final byte[] data;

  SaveLicenseTask(LicenseSaveContext store, byte[] data) {
    super(store.task);
    this.store = store;
    this.data = data;
  }

  @Override
  protected void execute() {
    store.task.save(this.data, true);

    if (!store.task.isCancelled())
      store.task.finish(true);
  }
}
