/*
 * Defers a tree redraw onto the UI thread whenever a refresh is requested, and skips it once the
 * owner is disposed.
 */
package norterex;

class RedrawRunnable implements Runnable, RedrawScheduler {

	final RepositoryTreeTable owner;

	RedrawRunnable( RepositoryTreeTable owner_ ) {
		owner = owner_;
	}

	@Override
	public void scheduleRefresh() {
		UiThread.invokeLater( this );
	}

	@Override
	public void run() {
		if ( owner.isDisposed() )
			return;
		owner.redrawTree();
	}
}
