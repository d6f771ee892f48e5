/*
 * Mirrors expand and collapse events from the view onto the owner's group model, so a collapse
 * also marks nested groups collapsed.
 */
package norterex;

class TreeExpansionListener implements ExpansionListener<ViewNode> {

	final RepositoryTreeTable owner;

	TreeExpansionListener( RepositoryTreeTable owner_ ) {
		owner = owner_;
	}

	@Override
	public void onExpanded( ViewNode item_ ) {
		RepositoryNode node = (RepositoryNode) item_.getNode();
		owner.setNodeExpanded( node, true );
	}

	@Override
	public void onCollapsed( ViewNode item_ ) {
		RepositoryNode node = (RepositoryNode) item_.getNode();
		owner.setNodeExpanded( node, false );
	}
}
