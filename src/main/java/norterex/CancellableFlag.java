/*
 * Reports cancellation by reading the owner's cancelRequested field while holding the owner's
 * monitor, so changes made under that lock are seen.
 */
package norterex;

class CancellableFlag implements Cancellable {
  final ProgressOperation owner;

  CancellableFlag(final ProgressOperation owner) {
    this.owner = owner;
  }

  @Override
  public boolean isCancelled() {
    synchronized (owner) {
      return owner.cancelRequested;
    }
  }

  @Override
  public void setCancelled(boolean cancelled) {
  }
}
