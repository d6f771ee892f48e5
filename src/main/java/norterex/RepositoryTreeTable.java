/*
 * Drives a tree view of repositories and repository groups, mapping a RepositoryNode model hung
 * from rootNode onto ViewNode items. Open repositories are tracked in nodesByRepository;
 * openRepositories and closeRepositories keep that map, the state store and the manager's open set
 * in step. Model events arrive through a RepositoryModelListener registered in the constructor,
 * while createControl must run before any method that uses treeView or updateScheduler. Root
 * changes are queued on the UpdateScheduler and reach the subclass through onRootChanged; methods
 * that read the selection flush the queue first.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.syntevo.common.gui.theme.ThemeStyles;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RepositoryTreeTable implements TreeComponent {

	private static final Logger log = LoggerFactory.get( "norterex.repositoryTreeTable" );
	private static final ItemOrder defaultOrder = ItemOrder.DEFAULT;

	/**
	 * Maps each open Repository to its RepositoryNode; entries are added in openRepositories and
	 * removed in closeRepositories or, all at once, in disposeView.
	 */
	final Map nodesByRepository;

	/**
	 * Added to refreshSource in createControl and removed in disposeView; each refresh posts a
	 * redraw to the UI thread.
	 */
	private final RedrawScheduler refreshListener;
	final RepositoryNode rootNode;
	final RepositoryManager repositoryManager;

	private final StateStore stateStore;

	private final RefreshSource refreshSource;
	private final LoadMode loadMode;

	private final ModelListener modelListener;
	private final NodeDefinition nodeDefinition;
	private final ItemAdapter itemAdapter;

	private boolean disposed;

	/**
	 * Null until createControl runs.
	 */
	TreeViewer treeView;

	/**
	 * Built in createControl; holds queued onRootChanged callbacks until it fires them or flush
	 * runs them at once.
	 */
	private UpdateScheduler updateScheduler;

	private final SortOrder sorting;

	/**
	 * Cached focus item; getCurrentItem returns it off the UI thread, and on the UI thread asserts
	 * it equals the view's focus item.
	 */
	private ViewNode lastSelected;

	/**
	 * Receives the current focus node from scheduled refreshes, and null followed by rootNode from
	 * rebuild.
	 */
	protected abstract void onRootChanged( @Nullable RepositoryNode root_ );

	/**
	 * insertItem and removeItem receive the state items that openRepositories and
	 * closeRepositories attach to or detach from repository nodes.
	 */
	protected abstract void insertItem( Object item_ );

	protected abstract void removeItem( Object item_ );

	/**
	 * Decides which not-ready repositories openRepositories reports back as loaded.
	 */
	protected abstract boolean isLoaded( Object item_ );

	/**
	 * The model listener is registered here, yet its handlers use treeView, which only
	 * createControl creates.
	 */
	protected RepositoryTreeTable( @NotNull ContentStore contentStore_, NodeDefinition nodeDefinition_, @NotNull RepositoryManager repositoryManager_, @NotNull StateStore stateStore_, @NotNull RefreshSource refreshSource_, boolean fullScan_, LoadMode loadMode_ ) {
		nodesByRepository = new HashMap();
		refreshListener = new RedrawRunnable( this );
		sorting = SortOrder.DEFAULT;
		repositoryManager = repositoryManager_;
		stateStore = stateStore_;
		refreshSource = refreshSource_;
		loadMode = loadMode_;
		itemAdapter = new TreeContentAdapter( this, contentStore_, fullScan_ );
		nodeDefinition = nodeDefinition_;
		modelListener = new RepositoryModelListener( this );
		repositoryManager_.addListener( modelListener );
		rootNode = RepositoryNode.createRoot( repositoryManager_ );
	}

	@Override
	public final boolean isDisposed() {
		// Before createControl only the flag counts; afterwards a disposed SWT tree also counts as
		// disposed.
		return disposed || treeView != null && treeView.getTree().isDisposed();
	}

	public final void addListener( ViewListener listener_ ) {
		treeView.addListener(listener_);
	}

	public final void removeListener( ViewListener listener_ ) {
		treeView.removeListener(listener_);
	}

	@NotNull
	public final List getOpenObjects() {
		List result = new ArrayList();
		final Iterator nodes = nodesByRepository.entrySet().iterator();

		while ( nodes.hasNext() ) {
			RepositoryNode node = (RepositoryNode) ((Map.Entry) nodes.next()).getValue();
			if ( node == null ) {
				continue;
			}

			Object nodeItem = node.getItem();
			if ( nodeItem != null ) {
				result.add( nodeItem );
			}
		}

		return result;
	}

	protected abstract Collection childrenOf( Object item_ );

	@NotNull
	public final Set getChildObjects() {
		final Set result = new HashSet();
		for ( final Iterator iterator = getOpenObjects().iterator(); iterator.hasNext(); ) {
			final Object item = iterator.next();
			result.addAll( childrenOf( item ) );
		}
		return result;
	}

	public final void disposeView() {
		repositoryManager.removeListener( modelListener );
		// setOpen runs before clear because the set it receives is a live view of the map's keys,
		// which clear would empty.
		repositoryManager.setOpen( Collections.unmodifiableSet( nodesByRepository.keySet() ), loadMode, false );
		nodesByRepository.clear();
		refreshSource.removeListener( refreshListener );
		disposed = true;
	}

	public final void refresh() {
		refreshSelection();
	}

	public final Set getSelection() {
		return getSelectedNodes();
	}

	public final void clearSelection() {
		treeView.clearSelection();
	}

	public final void forwardEvent( TreeEvent event_ ) {
		dispatchEvent( event_ );
	}

	public final void visit( @NotNull NodeVisitor visitor_ ) {
		treeView.visit( visitor_ );
	}

	public final void visitNodes( @NotNull final NodeVisitor visitor_, final boolean force_ ) {
		// The flush makes the selection current before it is read; the lambda returns true only
		// when the visitor actually ran on the tree.
		treeView.visitWith(() -> {
			updateScheduler.flush();
			ViewNode current = treeView.getSelectedItem();
			// nodes with children are only visited when forced
			if ( current == null || !force_ && current.getChildCount() > 0 ) {
				return false;
			}
			RepositoryNode node = (RepositoryNode) current.getNode();
			// Group nodes and items without a node are never visited.
			if ( node == null || node.getGroup() != null ) {
				return false;
			}
			if ( visitor_.canVisit() ) {
				visitor_.visit( treeView.getTree() );
				return true;
			}
			return false;
		});
	}

	/**
	 * Queues onRootChanged with null and then with rootNode, in that order, and then re-expands
	 * the groups marked expanded.
	 */
	public final void rebuild() {
		selectNodeLater( null );
		selectNodeLater( rootNode );
		updateExpandedNodes();
	}


	public final void flushUpdates() {
		updateScheduler.flush();
	}

	public final void executeLater( Runnable runnable_ ) {
		treeView.executeLater( runnable_ );
	}

	public final Set createControl( final Composite parent_ ) {
		// Creates treeView and updateScheduler, which most other methods dereference, so this must
		// precede them; the refresh listener is hooked last.
		this.treeView = TreeViewer.create( parent_, false, new Point( 100, 100 ), createAdapter( itemAdapter ) );
		treeView.setSortable( false );
		treeView.setMultiSelect( true );
		updateScheduler = new UpdateScheduler( 500, treeView.getTree() );
		Tree tree = treeView.getTree();
		TreeStyles.apply(tree);
		ThemeStyles.setStyleName("directories", tree);
		applyFilter( new TreeSearchFilter( this ) );
		addTreeListener( new TreeExpansionListener( this ) );
		refreshSource.addListener( refreshListener );
		// The caller receives only the tree control.
		return Collections.singleton( getControl() );
	}

	public final void handleCommand( @NotNull Command cmd_ ) {
		CommandRunner runner = new CommandRunner( repositoryManager, cmd_, this );
		runner.run();
	}

	@NotNull
	public final Control getControl() {
		return treeView.getControl();
	}

	public final void redrawTree() {
		treeView.refresh();
	}

	public final Set getOpenRepositories() {
		// Both getters return new sets, so changing them leaves nodesByRepository untouched.
		return new HashSet( nodesByRepository.keySet() );
	}

	public final Set getOpenRootNodes() {
		return new HashSet( nodesByRepository.values() );
	}

	@NotNull
	public final Set openRepositories( @NotNull final Set repositories_ ) {
		log.info( "open: " + repositories_ + "; already open: " + nodesByRepository.keySet() );
		final Set toClose = new HashSet( nodesByRepository.keySet() );
		toClose.removeAll( repositories_ );
		if ( toClose.size() > 0 ) {
			closeRepositories( toClose );
		}

		final Set newRepositories = new HashSet( repositories_.size() );
		final Set loadingRepositories = new HashSet();
		for ( final Iterator iterator = repositories_.iterator(); iterator.hasNext(); ) {
			final Repository repository = (Repository) iterator.next();
			final RepositoryNode targetNode = findNodeByKey( repository );
			final RepositoryNode lastNode = (RepositoryNode) nodesByRepository.get( repository );
			if ( lastNode != null ) {
				// A repository must stay on the node it was opened at; if the model moved it
				// between calls, LayoutException is thrown.
				if ( lastNode != targetNode ) {
					throw new LayoutException( "Repository " + repository + " open at different nodes" );
				}
			} else {
				newRepositories.add( repository );
				nodesByRepository.put( repository, targetNode );
			}
			final Object last = lastNode != null ? lastNode.getItem() : null;
			final Object now = stateStore.resolveState( repository.getLocation(), last );
			// Identity comparison: when resolveState hands back the same item, nothing is removed,
			// inserted or registered again.
			if ( now != last ) {
				if ( last != null ) {
					removeItem( last );
				}
				insertItem( now );
				targetNode.setItem( now );
				stateStore.register( now );
			}
			if ( !repository.isReady() ) {
				loadingRepositories.add( repository );
			}
		}

		// Only repositories added to the map during this call are passed to setOpen.
		repositoryManager.setOpen( newRepositories, loadMode, true );
		// Groups holding any requested repository are expanded in the view; the set makes each
		// group expand once.
		final Set newGroups = new HashSet();
		for ( final Iterator iterator = repositories_.iterator(); iterator.hasNext(); ) {
			final Repository repository = (Repository) iterator.next();
			final RepositoryGroup group = repositoryManager.findGroup( repository );
			if ( group != null ) {
				newGroups.add( group );
			}
		}

		for ( final Iterator iterator1 = newGroups.iterator(); iterator1.hasNext(); ) {
			final RepositoryGroup group = (RepositoryGroup) iterator1.next();
			updateNode( findNodeByKey( group ) );
		}

		final Set loadedRepositories = new HashSet();
		// This covers every open node, not just repositories_, but after the closing above the two match.
		for ( final Iterator iterator1 = nodesByRepository.entrySet().iterator(); iterator1.hasNext(); ) {
			final Map.Entry entry = (Map.Entry) iterator1.next();
			final RepositoryNode node = (RepositoryNode) Assert.notNull( entry.getValue() );
			final Object key = node.getItem();
			final Repository repository = node.getRepository();
			// Example: a repository that was not ready above and whose item isLoaded now is
			// returned; a repository that was ready is never returned, whatever its load state.
			if ( isLoaded( key ) && loadingRepositories.contains( repository ) ) {
				loadedRepositories.add( repository );
			}
			// Every open node's item is released here, including items registered earlier in this
			// call.
			stateStore.release( key );
		}

		return loadedRepositories;
	}

	/**
	 * Must run on the UI thread with a non-empty subset of the open repositories. Each node leaves
	 * the map, its item is removed and unregistered, and the node is disposed. Only then is a root
	 * refresh queued and the manager told they are closed.
	 */
	public final void closeRepositories( @NotNull Set repositories_ ) {
		UiThread.assertUi();
		Assert.check( repositories_.size() > 0 );
		log.info( "close " + repositories_ + "; already open: " + nodesByRepository.keySet() );
		Assert.check( nodesByRepository.keySet().containsAll( repositories_ ) );
		Iterator it = repositories_.iterator();
		while ( it.hasNext() ) {
			Repository repository = (Repository) it.next();
			RepositoryNode node = (RepositoryNode) nodesByRepository.remove( repository );
			Object item = node.getItem();
			removeItem( item );
			node.dispose();
			stateStore.unregister( item );
		}
		refreshSelection();
		repositoryManager.setOpen( repositories_, loadMode, false );
	}

	/**
	 * Resolves each key to its node and passes the nodes to removeNodes, which makes them the view
	 * selection; an unknown key throws LayoutException.
	 */
	public final void removeObjects( final Set keys_ ) {
		Set set = new HashSet();
		Iterator iterator = keys_.iterator();
		while ( iterator.hasNext() ) {
			NodeKey nodeKey = (NodeKey) iterator.next();
			set.add( findNodeByKey( nodeKey ) );
		}
		removeNodes( set );
	}

	public final void redrawControl() {
		treeView.getTree().redraw();
	}

	public final Set getSelectedNodes() {
		// Queued root changes are flushed first so the selection reflects them; an empty selection
		// gives an immutable empty set, otherwise a new set.
		updateScheduler.flush();
		List items = treeView.getSelectedItems();
		if ( items.isEmpty() ) {
			return Collections.emptySet();
		}
		Set set = new HashSet( items.size() );
		for ( Iterator iterator = items.iterator(); iterator.hasNext(); ) {
			set.add( (RepositoryNode) ((ViewNode) iterator.next()).getNode() );
		}
		return set;
	}

	/**
	 * Selected nodes with a repository go to repositories_, group nodes to selectedNodes_; a node
	 * with neither is skipped.
	 */
	public void collectSelection( Set repositories_, Set selectedNodes_ ) {
		Iterator iterator = getSelectedNodes().iterator();
		while ( iterator.hasNext() ) {
			RepositoryNode node = (RepositoryNode) iterator.next();
			Repository repository = node.getRepository();
			if ( repository != null ) {
				repositories_.add( repository );
				continue;
			}
			RepositoryGroup group = node.getGroup();
			if ( group != null ) {
				selectedNodes_.add( group );
			}
		}
	}

	public final TreeControl getTreeModel() {
		return treeView;
	}

	@Nullable
	public final RepositoryNode findNodeFor( @NotNull TreeItem item_ ) {
		ViewNode node = treeView.findItem( item_ );
		return node == null ? null : (RepositoryNode) node.getNode();
	}

	@Nullable
	public final RepositoryNode getSelectedNodeSynced() {
		updateScheduler.flush();
		return getSelectedNode();
	}

	/**
	 * With a non-null root, the single selection path is saved, the focus item is rebound to the
	 * new root (created and added if there is none) and the bindings are rebuilt. Then the deepest
	 * saved node still present is reselected, and the focus item and its direct children are
	 * refreshed. Null clears the view root and the cached focus item.
	 */
	protected final void setRootNode( @Nullable RepositoryNode rootNode_ ) {
		if ( rootNode_ != null ) {
			List lastPath = saveSelection();
			ViewNode focusItem = getCurrentItem();
			if ( focusItem != null ) {
				focusItem.setNode( rootNode_ );
			} else {
				focusItem = new ViewNode( rootNode_ );
				// Kept in step with the view's focus item, which getCurrentItem asserts on the UI
				// thread.
				lastSelected = focusItem;
				treeView.addItem( focusItem );
			}
			NodeBuilder builder = new NodeBuilder( nodeDefinition );
			TreeBinder.bind( treeView, builder, sorting );
			selectLastOf( lastPath );
			focusItem.refresh();
			for ( Iterator it = focusItem.getChildren().iterator(); it.hasNext(); ) {
				((ViewNode) it.next()).refresh();
			}
		} else {
			lastSelected = null;
			treeView.setRoot( null );
		}
	}

	@Nullable
	public final RepositoryNode findNodeByObject( @NotNull Object nodeObject_ ) {
		Iterator iterator = nodesByRepository.entrySet().iterator();
		while ( iterator.hasNext() ) {
			RepositoryNode node = (RepositoryNode) ((Map.Entry) iterator.next()).getValue();
			if ( node.getItem() == nodeObject_ ) {
				return node;
			}
		}
		return null;
	}

	public final void refreshSelection() {
		// The lambda calls getCurrentNode only when the scheduler fires, so onRootChanged sees the
		// focus node at that time, not at this call.
		updateScheduler.schedule(() -> onRootChanged( getCurrentNode() ));
	}

	@Nullable
	final RepositoryNode getSelectedNode() {
		ViewNode selectedItem = treeView.getSelectedItem();
		return selectedItem == null ? null : (RepositoryNode) selectedItem.getNode();
	}

	final void deselectNode( RepositoryNode node_ ) {
		ViewNode viewNode = findItem( node_ );
		if ( viewNode != null ) {
			treeView.deselectItem( viewNode );
		}
	}

	/**
	 * Selecting and then deselecting leaves the item unselected; a node without a view item is
	 * ignored.
	 */
	public final void reloadNode( RepositoryNode node_ ) {
		ViewNode node = findItem( node_ );
		if ( node != null ) {
			treeView.selectItem( node );
			treeView.deselectItem( node );
		}
	}

	private void updateNode( @NotNull RepositoryNode node_ ) {
		updateNodes( Collections.singleton( node_ ) );
	}

	/**
	 * Nodes without a view item are skipped; redraw is suspended for the loop and turned back on
	 * in finally, even if an expansion throws.
	 */
	protected final void updateNodes( @NotNull Collection nodes_ ) {
		List items = toItems( nodes_ );
		if ( items.isEmpty() ) {
			return;
		}
		treeView.setRedraw( false );
		try {
			for ( Iterator it = items.iterator(); it.hasNext(); ) {
				treeView.setExpanded( (ViewNode) it.next(), true );
			}
		} finally {
			treeView.setRedraw( true );
		}
	}

	/**
	 * Records the state on the group model only; collapsing also marks every nested group
	 * collapsed, so collectExpanded no longer picks them up. Nodes without a group are ignored.
	 */
	protected void setNodeExpanded( RepositoryNode node_, boolean expanded_ ) {
		RepositoryGroup group = node_.getGroup();
		if ( group != null ) {
			group.setExpanded( expanded_ );
			if ( !expanded_ ) {
				collapseDescendants( node_ );
			}
		}
	}

	@Nullable
	private ViewNode getCurrentItem() {
		// SWT widgets may only be queried on the UI thread, so other threads get the cached item.
		if ( !UiThread.isUiThread() ) {
			return lastSelected;
		}
		ViewNode currentItem = treeView.getFocusItem();
		// A focus change that was not mirrored into lastSelected fails here.
		Assert.check( lastSelected == currentItem );
		return currentItem;
	}

	@Nullable
	private RepositoryNode getCurrentNode() {
		ViewNode currentItem = getCurrentItem();
		return currentItem == null ? null : (RepositoryNode) currentItem.getNode();
	}

	private void collapseDescendants( RepositoryNode node_ ) {
		// Depth-first recursion that descends only through group nodes.
		Iterator iterator = node_.getChildren().iterator();
		while ( iterator.hasNext() ) {
			RepositoryNode node = (RepositoryNode) iterator.next();
			RepositoryGroup group = node.getGroup();
			if ( group != null ) {
				group.setExpanded( false );
				collapseDescendants( node );
			}
		}
	}

	private void selectNodeLater( @Nullable final RepositoryNode node_ ) {
		// Unlike refreshSelection, the node is fixed now, and the call must be on the UI thread.
		UiThread.assertUi();
		updateScheduler.schedule(() -> onRootChanged( node_ ));
	}

	private void applyFilter( @NotNull SearchFilter filter_ ) {
		TreeFilters.apply( treeView, filter_ );
	}

	private void addTreeListener( @NotNull ExpansionListener listener_ ) {
		treeView.addTreeListener( listener_ );
	}

	/**
	 * Replaces the view selection with the items of nodes_; a single item is deselected first and
	 * then selected again through setSelection.
	 */
	void removeNodes( @NotNull Collection nodes_ ) {
		List items = toItems( nodes_ );
		if ( items.size() == 1 ) {
			treeView.deselectItem( (ViewNode) items.get( 0 ) );
		}
		treeView.setSelection( items );
	}

	final Control getTreeControl() {
		return treeView.getTree();
	}

	private void dispatchEvent( TreeEvent event_ ) {
		treeView.dispatchEvent( event_ );
	}

	private void updateExpandedNodes() {
		// Re-expands in the view every group that is expanded itself or has an expanded group
		// below it.
		ArrayList expandedNodes = new ArrayList();
		collectExpanded( rootNode, expandedNodes );
		updateNodes( expandedNodes );
	}

	/**
	 * Post-order: children are added before their parent, and a group is collected when it or any
	 * group below it is expanded. Example: root > A (collapsed) > B (expanded) adds B, then A, and
	 * returns true.
	 */
	private boolean collectExpanded( RepositoryNode node_, List expanded_ ) {
		boolean hasExpanded = false;
		Iterator iterator = node_.getChildren().iterator();
		while ( iterator.hasNext() ) {
			RepositoryNode child = (RepositoryNode) iterator.next();
			RepositoryGroup group = child.getGroup();
			if ( group == null ) {
				continue;
			}
			if ( collectExpanded( child, expanded_ ) || group.isExpanded() ) {
				expanded_.add( child );
				hasExpanded = true;
			}
		}

		return hasExpanded;
	}

	// breadth-first search below the root node
	@NotNull
	RepositoryNode findNodeByKey( @NotNull NodeKey key_ ) {
		// Repositories match on the node's repository and groups on the node's group, both by
		// identity; only group nodes are searched below. Any other key type fails the assertion,
		// and a missing key throws LayoutException.
		LinkedList expanding = new LinkedList();
		expanding.add( rootNode );
		while ( expanding.size() > 0 ) {
			RepositoryNode node = (RepositoryNode) expanding.remove( 0 );
			Iterator iterator = node.getChildren().iterator();
			while ( iterator.hasNext() ) {
				RepositoryNode child = (RepositoryNode) iterator.next();
				RepositoryGroup group = child.getGroup();
				if ( key_ instanceof Repository ) {
					if ( child.getRepository() == key_ ) {
						return child;
					}
				} else {
					Assert.check( key_ instanceof RepositoryGroup );
					if ( group == key_ ) {
						return child;
					}
				}
				if ( group != null ) {
					expanding.add( child );
				}
			}
		}

		throw new LayoutException( "Item not found " + key_ );
	}

	/**
	 * Nodes without a view item are dropped, so the list can be shorter than nodes_.
	 */
	private List toItems( Collection nodes_ ) {
		List items = new ArrayList( nodes_.size() );
		Iterator iterator = nodes_.iterator();
		while ( iterator.hasNext() ) {
			RepositoryNode node = (RepositoryNode) iterator.next();
			ViewNode item = findItem( node );
			if ( item == null ) {
				continue;
			}
			items.add( item );
		}
		return items;
	}

	/**
	 * Walks the saved path from its deepest node upward and selects the first node still in the
	 * view, or changes nothing if it is already selected. Example: for root > G > R with R gone, G
	 * is selected.
	 */
	private void selectLastOf( @Nullable List nodes_ ) {
		if ( nodes_ == null ) {
			return;
		}
		for ( int i = nodes_.size() - 1; i >= 0; --i ) {
			ViewNode item = findItem( (RepositoryNode) nodes_.get( i ) );
			if ( item == null ) {
				continue;
			}
			if ( treeView.getSelectedItem() == item ) {
				return;
			}
			treeView.selectItem( item );
			break;
		}
	}

	@Nullable
	private ViewNode findItem( RepositoryNode node_ ) {
		ViewNode root = Assert.notNull( getCurrentItem() );
		Iterator iterator = new NodeIterator( root );
		while ( iterator.hasNext() ) {
			ViewNode currentNode = (ViewNode) iterator.next();
			if ( currentNode.getNode() == node_ ) {
				return currentNode;
			}
		}
		return null;
	}

	@Nullable
	private List saveSelection() {
		List paths = treeView.getSelectionPaths();
		if ( paths.size() != 1 ) {
			return null;
		}
		SelectionPath path = (SelectionPath) paths.get( 0 );
		List nodes = new ArrayList();
		for ( int i = 0; i < path.size(); ++i ) {
			nodes.add( (RepositoryNode) ((ViewNode) path.get( i )).getNode() );
		}
		return nodes;
	}

	@NotNull
	private static TreeItemAdapter createAdapter( @NotNull ItemAdapter itemAdapter_ ) {
		return new DefaultItemAdapter( itemAdapter_, defaultOrder );
	}
}
