/*
 * Applies repository-model change events to the owning tree table. Each moved node is re-parented
 * under the node of its group, or under the root when it has no group. The handlers then queue a
 * root refresh, flush pending updates and, only while the tree control has focus, rewrite the
 * selection. Nodes are found by the owner's breadth-first search, so a key that is missing from
 * the tree raises LayoutException. After a repository-set change with exactly one repository open,
 * that repository's node is selected and then deselected again.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

class RepositoryModelListener implements ModelListener {

	final RepositoryTreeTable owner;

	RepositoryModelListener( RepositoryTreeTable owner_ ) {
		owner = owner_;
	}

	@Override
	public void onRepositoriesChanged( @NotNull Set repositories_ ) {
		List items = owner.treeView.getSelectedItems();
		// true if nothing or a single non-root node is selected
		boolean deselectedNodes = true;
		// With two selected items the size check alone clears the flag; with one item, only a null
		// parent (the root) clears it.
		if ( items.size() != 0 && ( items.size() != 1 || ((RepositoryNode) ((ViewNode) items.get( 0 )).getNode()).getParent() == null ) ) {
			deselectedNodes = false;
		}
		owner.redrawTree();
		// The redraw runs first, so this lookup and the select/deselect work on the refreshed
		// view.
		if ( owner.nodesByRepository.size() == 1 && deselectedNodes ) {
			Map.Entry entry = (Map.Entry) owner.nodesByRepository.entrySet().iterator().next();
			RepositoryNode node = (RepositoryNode) Assert.notNull( entry.getValue() );
			owner.reloadNode( node );
		}
	}

	@Override
	public void onNodeAdded( @NotNull NodeKey key_ ) {
		Set selectedNodes = new HashSet();
		// Only a group insertion carries over the prior selection; for any other key the set
		// starts empty and only the new node ends up selected.
		if ( key_ instanceof RepositoryGroup ) {
			selectedNodes.addAll( owner.getSelectedNodes() );
		}
		RepositoryNode target = findNodeFor( key_ );
		RepositoryNode node = target.addChild( key_ );
		owner.refreshSelection();
		if ( !hasFocus() ) {
			return;
		}
		// Selected group nodes are dropped, so only nodes without a group stay selected next to
		// the new node.
		Iterator iterator = selectedNodes.iterator();
		while ( iterator.hasNext() ) {
			RepositoryNode selected = (RepositoryNode) iterator.next();
			if ( selected.getGroup() != null ) {
				iterator.remove();
			}
		}
		selectedNodes.add( node );
		owner.removeNodes( selectedNodes );
	}

	@Override
	public void onRepositoryChanged( @NotNull Repository repository_, boolean flag ) {
		// A changed repository is handled as a move: its node is re-parented under the node of its
		// current group.
		onNodeRemoved( repository_ );
	}

	@Override
	public void onNodeRemoved( @NotNull NodeKey key_ ) {
		// The selection is captured before re-parenting so that it can be set again afterwards
		// when it held the moved node.
		Set selectedNodes = owner.getSelectedNodes();
		RepositoryNode node = owner.findNodeByKey( key_ );
		RepositoryNode target = findNodeFor( key_ );
		node.setParent( target );
		owner.refreshSelection();
		owner.flushUpdates();
		// Expanded groups at and below the moved node are expanded again in the view, after the
		// flush has applied pending updates.
		Set affectedNodes = collectExpandedGroups( node );
		owner.updateNodes( affectedNodes );
		if ( selectedNodes.contains( node ) ) {
			owner.removeNodes( selectedNodes );
		}
	}

	/**
	 * Breadth-first walk from node_ that descends only through expanded groups; a collapsed group
	 * or a node without a group ends that branch, so a repository start node gives an empty set.
	 */
	private Set collectExpandedGroups( RepositoryNode node_ ) {
		Set result = new HashSet();
		LinkedList expand = new LinkedList();
		expand.add( node_ );
		while ( expand.size() > 0 ) {
			RepositoryNode node = (RepositoryNode) expand.remove( 0 );
			RepositoryGroup group = node.getGroup();
			if ( group != null && group.isExpanded() ) {
				result.add( node );
				expand.addAll( node.getChildren() );
			}
		}
		return result;
	}

	@Override
	public void onNodesRemoved( @NotNull Set repositories_, @NotNull Set groups_, @NotNull Set nodes_ ) {
		Set nodesToRemove = new HashSet();
		Iterator iterator = nodes_.iterator();
		while ( iterator.hasNext() ) {
			NodeKey key = (NodeKey) iterator.next();
			RepositoryNode node = owner.findNodeByKey( key );
			RepositoryNode target = findNodeFor( key );
			node.setParent( target );
			nodesToRemove.add( node );
		}
		iterator = repositories_.iterator();
		while ( iterator.hasNext() ) {
			Repository repository = (Repository) iterator.next();
			if ( owner.nodesByRepository.get( repository ) != null ) {
				throw new LayoutException( "repository " + repository + " must be closed before removing" );
			}
			RepositoryNode node = owner.findNodeByKey( repository );
			node.remove();
		}
		iterator = groups_.iterator();
		while ( iterator.hasNext() ) {
			RepositoryGroup group = (RepositoryGroup) iterator.next();
			RepositoryNode node = owner.findNodeByKey( group );
			node.remove();
		}
		// When nothing was moved, the current selection is set again instead.
		if ( nodesToRemove.isEmpty() ) {
			nodesToRemove.addAll( owner.getSelectedNodes() );
		}
		owner.refreshSelection();
		owner.flushUpdates();
		if ( hasFocus() ) {
			owner.removeNodes( nodesToRemove );
			// as a click does: the selection is the user's and opens what it holds
			owner.getTreeControl().notifyListeners( SWT.Selection, new Event() );
		}
	}

	@NotNull
	private RepositoryNode findNodeFor( @NotNull NodeKey key_ ) {
		// A key without a group belongs directly under the root node.
		RepositoryGroup parentGroup = owner.repositoryManager.findGroup( key_ );
		return parentGroup != null ? owner.findNodeByKey( parentGroup ) : owner.rootNode;
	}

	private boolean hasFocus() {
		return owner.getTreeControl().isFocusControl();
	}
}
