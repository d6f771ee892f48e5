package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Files part: the directory tree of the shown changes and the table of the selected
 * directory's files, with the view options in its tool bar.
 */
public final class FilesView {
    private final FileViewOptions options;
    private final FileTreeView treeView;
    private final SashForm sash;
    private final Table table;
    private final SelectionStore store = new MemorySelectionStore();
    private ViewKey key;
    private List<FileChange> changes = new ArrayList<>();
    private Set<FilePath> expanded = new HashSet<>();

    public FilesView(@NotNull Composite parent, @NotNull FileViewOptions options, @NotNull OptionsListeners listeners) {
        this.options = options;
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        ToolBar toolBar = new ToolBar(composite, SWT.FLAT);
        new ShowDirectoriesOption(options, listeners).addTo(toolBar);
        new FilesFromSubdirectoriesOption(options, listeners).addTo(toolBar);
        sash = new SashForm(composite, SWT.HORIZONTAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Composite left = new Composite(sash, SWT.NONE);
        left.setLayout(new FillLayout());
        treeView = new FileTreeView(new RepositoryContext(false), new TreeModelOptions("light"));
        treeView.createViewer(left);
        treeView.setListener(new TreeListener() {
            @Override
            public void onEvent(TreeEvent event) {
            }

            @Override
            public void onExpanded(ViewNode item) {
                expanded.add(((FileTreeNode) item.getNode()).key);
            }

            @Override
            public void onCollapsed(ViewNode item) {
                expanded.remove(((FileTreeNode) item.getNode()).key);
            }
        });
        treeView.addUpdateTask(this::fillTable);
        table = new Table(sash, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        for (String name : SortKeysSource.COLUMNS) {
            new TableColumn(table, SWT.LEFT).setText(name);
        }
        for (TableColumn column : table.getColumns()) {
            column.setWidth(160);
        }
        sash.setWeights(1, 2);
        listeners.addListener(changed -> layout());
        layout();
    }

    @NotNull
    public Table getTable() {
        return table;
    }

    @NotNull
    public FileTreeView getTreeView() {
        return treeView;
    }

    /**
     * Shows the working tree changes of the repository, or nothing for null.
     */
    public void show(@Nullable RepositoryState state) {
        if (state == null) {
            show(null, List.of(), DisplayMode.WORKING_TREE);
        }
        else {
            show(new ViewKey(state.getLocation(), DisplayMode.WORKING_TREE), workingTreeChanges(state.getChanges()), DisplayMode.WORKING_TREE);
        }
    }

    /**
     * Shows the changes. The same key keeps the expanded directories and the selected one; another
     * key gets what the selection store kept for it.
     */
    public void show(@Nullable ViewKey key, @NotNull List<FileChange> changes, @NotNull DisplayMode mode) {
        FileEntry selected = treeView.getSelection();
        FilePath selection = selected != null ? selected.getPath() : null;
        if (!Objects.equals(key, this.key)) {
            if (this.key != null) {
                store.store(this.key, new SelectionState(this.changes, selection, expanded, new HashSet()));
            }
            SelectionState state = key != null ? store.lookup(key) : null;
            selection = state != null ? state.root : null;
            expanded = state != null ? new HashSet<>(state.expandedItems) : new HashSet<>();
        }
        this.key = key;
        this.changes = changes;
        treeView.refresh(changes, entries(changes, mode), selection, expanded, false, mode);
        fillTable();
    }

    /**
     * The changes of `git status --porcelain -z` records: staged and working tree states of each
     * file, under its new path where it was renamed or copied.
     */
    @NotNull
    static List<FileChange> workingTreeChanges(@NotNull List<String> lines) {
        List<FileChange> changes = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.length() < 4) {
                continue;
            }
            String path = line.substring(3);
            if ("RC".indexOf(line.charAt(0)) >= 0 || "RC".indexOf(line.charAt(1)) >= 0) {
                i++;
            }
            FileStatus indexState = line.charAt(0) == '?' ? FileStatus.DEFAULT : FileStatus.of(line.charAt(0));
            // The working tree is compared with the index, where the file is unchanged.
            changes.add(new WorkingTreeChange(FilePath.of(path), indexState, FileStatus.of(line.charAt(1)), FileStatus.DEFAULT));
        }
        return changes;
    }

    /**
     * An entry for the directory of each change and every directory above it up to ROOT, with the
     * status of the directory's own files.
     */
    @NotNull
    static Map<FilePath, FileEntry> entries(@NotNull List<FileChange> changes, @NotNull DisplayMode mode) {
        Map<FilePath, FileStatus> own = new HashMap<>();
        for (FileChange change : changes) {
            FilePath directory = change.getFile().getDirectory();
            FileStatus status = mode == DisplayMode.WORKING_TREE ? change.getStatus() : FileStatus.DEFAULT;
            FileStatus before = own.get(directory);
            own.put(directory, before == null || before == status ? status : FileStatus.MODIFIED);
        }
        Map<FilePath, FileEntry> entries = new HashMap<>();
        for (FilePath directory : own.keySet()) {
            for (FilePath path = directory; path != null && !entries.containsKey(path); path = path.getParent()) {
                entries.put(path, new StatusEntry(path, own.getOrDefault(path, FileStatus.DEFAULT)));
            }
        }
        return entries;
    }

    /**
     * Orders by the sort keys, first key first, then by path.
     */
    @NotNull
    static Comparator<FileChange> comparator(@NotNull List<SortKey> keys) {
        Comparator<FileChange> comparator = (left, right) -> 0;
        for (SortKey key : keys) {
            Comparator<FileChange> byKey = Comparator.comparing(change -> columnText(change, key.getColumnName()), String.CASE_INSENSITIVE_ORDER);
            comparator = comparator.thenComparing(key.isDescending() ? byKey.reversed() : byKey);
        }
        return comparator.thenComparing((left, right) -> PathOrder.COMPARATOR.compare(left.getFile(), right.getFile()));
    }

    private static String columnText(FileChange change, String column) {
        switch (column) {
            case "Name":
                return change.getFile().getName();
            case "Directory":
                return change.getFile().getDirectory().toString();
            default:
                return change.getStatus().name().toLowerCase();
        }
    }

    /**
     * Lists the files again, as the options and the sort order say now.
     */
    public void refreshTable() {
        fillTable();
    }

    private void layout() {
        treeView.setVisible(options.isShowDirectories());
        sash.setMaximizedControl(options.isShowDirectories() ? null : table);
        fillTable();
    }

    /**
     * Lists the changed files of the selected directory, of those below it too with files from
     * subdirectories, and every changed file while directories are hidden.
     */
    private void fillTable() {
        table.removeAll();
        FileEntry selected = treeView.getSelection();
        List<FileChange> shown = new ArrayList<>();
        for (FileChange change : changes) {
            FilePath directory = change.getFile().getDirectory();
            if (!options.isShowDirectories()
                    || selected != null && (options.isShowSubdirectoryFiles() ? selected.getPath().contains(directory) : selected.getPath().equals(directory))) {
                shown.add(change);
            }
        }
        shown.sort(comparator(SortKeysSource.read()));
        for (FileChange change : shown) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(new String[] {columnText(change, "Name"), columnText(change, "Directory"), columnText(change, "Status")});
        }
    }
}
