/*
 * Adapts a ContentStore to the tree's item-adapter interface: fetching and loading content for a
 * RepositoryNode go to the store, and loadContent also passes the owner's live open-repository map
 * and the full-scan flag.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class TreeContentAdapter implements ItemAdapter<RepositoryNode> {

	final ContentStore store;
	final boolean fullScan;
	final RepositoryTreeTable owner;

	TreeContentAdapter( RepositoryTreeTable owner_, ContentStore store_, boolean fullScan_ ) {
		owner = owner_;
		store = store_;
		fullScan = fullScan_;
	}

	@Override
	@Nullable
	public ContentResult getContent( RepositoryNode node_, ContentQuery request_ ) {
		return store.fetch( node_, request_ );
	}

	@Override
	public void loadContent( RepositoryNode node_, ContentQuery request_, ContentCallback listener_ ) {
		store.load( node_, request_, listener_, owner.nodesByRepository, fullScan );
	}

	@Override
	public void loadInto( RepositoryNode node_, ContentCallback listener_ ) {
		store.loadInto( node_, listener_ );
	}
}
