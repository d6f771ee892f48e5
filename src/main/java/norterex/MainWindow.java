/*
 * Builds and wires the main window: a horizontal sash with a filter field above the repository
 * tree on the left, and on the right a vertical sash holding a location label and the Log above
 * the Files view. The tree reports the open repository through show, which updates the label and
 * points the Log at that path. The Log's callbacks then fill Files with a commit's changes or with
 * the working tree. Activating the shell refreshes the state store, and the menu bar leads to
 * adding, grouping and removing repositories and to the preferences and register dialogs.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.syntevo.sc.application.ApplicationRestarter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The one main window: the repository tree on the left, the selected repository's Log and Files
 * on the right.
 */
public final class MainWindow {
    private final Shell shell;
    private final RepositoryManager manager;
    private final StateStore stateStore;
    private final RepositoryTree tree;
    private final LogView log;
    private final FilesView files;
    private final OptionsListeners optionsListeners = new OptionsListeners();
    private final LicenseFileStore licenseStore;
    private final ApplicationRestarter restarter;
    private final Label location;
    /**
     * The state last handed to the Log and its read count at that moment; show checks both so it
     * reloads the Log only for a different state or for one that was read again.
     */
    private RepositoryState shown;
    private int shownReads;

    public MainWindow(@NotNull Display display, @NotNull LicenseFileStore licenseStore, @NotNull ApplicationRestarter restarter) {
        this.licenseStore = licenseStore;
        this.restarter = restarter;
        shell = new Shell(display);
        shell.setText(ProductInfo.getName());
        // Each text the license view reports is appended to the title, giving a title such as
        // "Name (text)".
        licenseStore.getView().addListener(text -> shell.setText(ProductInfo.getName() + " (" + text + ")"));
        shell.setLayout(new FillLayout());
        shell.setSize(1100, 700);
        manager = RepositoryManager.load();
        RefreshSource refreshSource = new RefreshSource();
        // The same RefreshSource instance goes to both the state store and the tree.
        stateStore = new StateStore(refreshSource);
        SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
        Composite left = new Composite(sash, SWT.NONE);
        left.setLayout(new GridLayout());
        Text filter = new Text(left, SWT.SEARCH | SWT.ICON_CANCEL);
        filter.setMessage("Filter");
        filter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The tree hands the state of the repository it opens to show, which is its callback.
        tree = new RepositoryTree(manager, stateStore, refreshSource, this::show);
        // Opened after the filter is created, so the tree lies below the filter in the left
        // column's grid.
        tree.open(left);
        filter.addListener(SWT.Modify, event -> tree.getTreeModel().setFilterText(filter.getText()));
        SashForm right = new SashForm(sash, SWT.VERTICAL);
        Composite top = new Composite(right, SWT.NONE);
        top.setLayout(new GridLayout());
        location = new Label(top, SWT.NONE);
        location.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        log = new LogView(top, Preferences::snapshot, new TaskExecutor(), this::showCommit, this::showWorkingTree);
        // Gives fill-both layout data to the table's grandparent, so that control takes all the
        // space under the location label in the top composite.
        log.getTable().getParent().getParent().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        files = new FilesView(right, new FileViewOptions(optionsListeners), optionsListeners);
        // Weights are relative: Log area to Files is 3:2 (60% over 40%), and below, tree side to
        // right side is 1:3 (25% and 75%).
        right.setWeights(3, 2);
        sash.setWeights(1, 3);
        // Each activation of the window refreshes the state store.
        shell.addListener(SWT.Activate, event -> stateStore.refresh());
        createMenus();
    }

    @NotNull
    public Shell getShell() {
        return shell;
    }

    @NotNull
    public RepositoryTree getTree() {
        return tree;
    }

    @NotNull
    public LogView getLog() {
        return log;
    }

    @NotNull
    public FilesView getFiles() {
        return files;
    }

    public void addRepository(@NotNull Path directory) {
        tree.handleCommand((repositories, view) -> repositories.addRepository(directory));
    }

    /**
     * Adds the group and moves the selected repositories and groups into it.
     */
    public void addGroup(@NotNull String name) {
        // One set serves as both targets of collectSelection, so selected repositories and
        // selected groups all become members of the new group.
        Set members = new HashSet();
        tree.collectSelection(members, members);
        tree.handleCommand((repositories, view) -> repositories.addGroup(name, members));
    }

    /**
     * Shows the open repository, or nothing; a state read again shows its repository anew.
     */
    private void show(@Nullable RepositoryState state) {
        Path path = state != null ? state.getLocation() : null;
        // The label shows the path, plus two spaces and the branch in brackets when there is one,
        // for example "/work/app  [main]"; with no state it is empty.
        location.setText(path != null ? path + (state.getBranch() != null ? "  [" + state.getBranch() + "]" : "") : "");
        // The Log reloads only for a new state object, or for the same object whose read count
        // moved on, for example shownReads 2 and getReads() 3; repeating an unchanged state only
        // rewrites the label.
        if (state != shown || state != null && state.getReads() != shownReads) {
            shown = state;
            // With no state the count resets to 0 and the Log gets a null path.
            shownReads = state != null ? state.getReads() : 0;
            log.show(path);
        }
    }

    private void showWorkingTree() {
        files.show(tree.getOpenState());
    }

    /**
     * Shows the commit's changes in Files.
     */
    private void showCommit(@NotNull CommitEntry entry, @NotNull List<CommitFileChange> changes) {
        // Files gets a copy of the change list, keyed by the commit's repository in COMMIT mode.
        files.show(new ViewKey(entry.getContext().getRepository(), DisplayMode.COMMIT), new ArrayList<>(changes), DisplayMode.COMMIT);
    }

    private void createMenus() {
        Menu bar = new Menu(shell, SWT.BAR);
        shell.setMenuBar(bar);
        Menu repository = addMenu(bar, "&Repository");
        addItem(repository, "Add &Repository...", () -> {
            // The dialog gives null on cancel, which adds nothing.
            String directory = new DirectoryDialog(shell).open();
            if (directory != null) {
                addRepository(Path.of(directory));
            }
        });
        addItem(repository, "Add &Group...", () -> {
            String name = askName("Add Group", "Name of the new group:");
            // A cancelled prompt gives null and a blank name is ignored; the name is trimmed
            // before it is used.
            if (name != null && !name.isBlank()) {
                addGroup(name.trim());
            }
        });
        addItem(repository, Resources.removeText(), this::removeSelected);
        addItem(repository, "Remove &Others", this::removeOthers);
        // A new dialog is built each time the item is chosen.
        addItem(addMenu(bar, "&Edit"), "&Preferences...", () -> openPreferences().open());
        addItem(addMenu(bar, "&Help"), RegisterTexts.getRegisterLabel() + "...", this::openRegister);
    }

    /**
     * The preferences dialog; saving it shows the Log's columns and the files' order anew.
     */
    @NotNull
    public PreferencesDialog openPreferences() {
        // List order is the tab order in the dialog.
        List<Section> sections = List.of(new PropertiesPanel(), new LogColumnsSection(), new SortOrderSection(),
                LicenseSetupAction.create(licenseStore, restarter, new OperationContext(shell)));
        return new PreferencesDialog(shell, sections, () -> {
            log.applyColumns();
            files.refreshTable();
        });
    }

    /**
     * Removes the selected repositories and groups.
     */
    public void removeSelected() {
        Set repositories = new HashSet();
        Set groups = new HashSet();
        tree.collectSelection(repositories, groups);
        // Groups come first in the list, then repositories, both taken from the current tree
        // selection.
        List items = new ArrayList(groups);
        items.addAll(repositories);
        new RemoveOperation(manager, tree, new OperationContext(shell)).runOnItems(items, null);
    }

    /**
     * Removes every repository but the single selected one.
     */
    public void removeOthers() {
        Set repositories = new HashSet();
        // Selected groups land in a throwaway set; with zero or several repositories selected,
        // nothing happens.
        tree.collectSelection(repositories, new HashSet());
        if (repositories.size() == 1) {
            // The one selected repository is kept, and every other repository the manager holds is
            // handed to the remove operation.
            new RemoveOperation(manager, tree, new OperationContext(shell)).runOnItemsExcept(repositories.iterator().next(), manager.getRepositories(), null);
        }
    }

    /**
     * The register dialog, with the restart it may need.
     */
    @NotNull
    public LicenseSetupDialog openRegister() {
        LicenseSetupDialog dialog = licenseStore.createRegisterDialog(null, restarter, new OperationContext(shell));
        // Started with no result callback; the caller gets the dialog itself.
        dialog.start(ResultCallback.NONE);
        return dialog;
    }

    /**
     * Adds a cascade entry to the bar and returns the drop-down menu attached to it, for addItem
     * to fill.
     */
    static Menu addMenu(Menu bar, String text) {
        MenuItem item = new MenuItem(bar, SWT.CASCADE);
        item.setText(text);
        Menu menu = new Menu(item);
        item.setMenu(menu);
        return menu;
    }

    static MenuItem addItem(Menu menu, String text, Runnable action) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        // Selecting the item runs the action in the SWT event listener, on the UI thread.
        item.addListener(SWT.Selection, event -> action.run());
        return item;
    }

    /**
     * A modal name prompt that returns the typed text on OK, and null on Cancel or when the window
     * is closed.
     */
    @Nullable
    private String askName(String title, String message) {
        Shell dialog = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        dialog.setText(title);
        dialog.setLayout(new GridLayout(2, false));
        Label label = new Label(dialog, SWT.NONE);
        label.setText(message);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Text text = new Text(dialog, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // A one-element array lets the OK listener set the result from inside the lambda.
        String[] result = new String[1];
        Button ok = new Button(dialog, SWT.PUSH);
        ok.setText("OK");
        ok.addListener(SWT.Selection, event -> {
            result[0] = text.getText();
            dialog.close();
        });
        Button cancel = new Button(dialog, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.addListener(SWT.Selection, event -> dialog.close());
        // Pressing Enter in the field triggers OK.
        dialog.setDefaultButton(ok);
        dialog.pack();
        dialog.open();
        // A nested event loop keeps askName from returning until either button or the close box
        // disposes the dialog.
        while (!dialog.isDisposed()) {
            if (!shell.getDisplay().readAndDispatch()) {
                shell.getDisplay().sleep();
            }
        }
        return result[0];
    }
}
