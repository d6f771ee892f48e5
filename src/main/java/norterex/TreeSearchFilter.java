/*
 * Filters the tree by matching the default search pattern against each node's name. After the base
 * matching, it scans every item and runs the child matching over the children of each group item.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class TreeSearchFilter extends SearchFilter<ViewNode> {

	final RepositoryTreeTable owner;

	TreeSearchFilter( RepositoryTreeTable owner_ ) {
		owner = owner_;
	}

	@Override
	@NotNull
	public SearchPattern createPattern( @NotNull String filter_ ) {
		return Patterns.DEFAULT.createPattern( filter_ );
	}

	@Override
	protected String getLabel( @NotNull ViewNode item_ ) {
		return ((RepositoryNode) item_.getNode()).getName();
	}

	@Override
	protected void collectMatches( TreeControl tree_, Set collectedItems_, List removedItems_ ) {
		super.collectMatches( tree_, collectedItems_, removedItems_ );
		Iterator iterator = tree_.getAllItems().iterator();
		while ( iterator.hasNext() ) {
			ViewNode item = (ViewNode) iterator.next();
			// Items whose node has no group are skipped; only group items get their children
			// checked.
			if ( ((RepositoryNode) item.getNode()).getGroup() != null ) {
				collectChildMatches( item.getChildren(), removedItems_, collectedItems_ );
			}
		}
	}
}
