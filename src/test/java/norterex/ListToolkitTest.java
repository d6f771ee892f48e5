/*
 * Tests the list editors of the preferences dialog: moving log columns between the included and
 * available lists by drop, key and button, editing the files sort keys with Add, Copy, Up, Down
 * and Remove, and how OK stores or keeps the resulting preferences. Each test opens either a main
 * window with its preferences dialog or a section or ItemGroups on a plain shell, and checks the
 * lists, the enabled buttons and the stored strings. setUp points the settings at a temporary
 * file; tearDown disposes every open shell, since editors and dialogs open shells of their own.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListToolkitTest {
    @TempDir
    Path dir;

    Shell shell;

    @BeforeEach
    void setUp() {
        System.setProperty("norterex.settings", dir.resolve("settings.properties").toString());
        Preferences.load();
        shell = new Shell(Display.getDefault());
    }

    @AfterEach
    void tearDown() {
        for (Shell open : Display.getDefault().getShells()) {
            open.dispose();
        }
        System.clearProperty("norterex.settings");
    }

    /**
     * Sends a KeyDown with the given key code and modifier mask straight to the list's control.
     */
    static void key(ItemModel model, int modifiers, int key) {
        Event event = new Event();
        event.keyCode = key;
        event.stateMask = modifiers;
        model.getControl().notifyListeners(SWT.KeyDown, event);
    }

    /**
     * The editor of a new sort key: sets it and presses OK.
     */
    static void editKey(String column, boolean descending) {
        // The sort key editor is found by its title, and its first child is the combo naming the
        // column.
        Shell editor = Arrays.stream(Display.getDefault().getShells()).filter(open -> "Sort Key".equals(open.getText())).findFirst().orElseThrow();
        Combo combo = (Combo) editor.getChildren()[0];
        combo.setText(column);
        Ui.find(editor, "Descending").setSelection(descending);
        Ui.press(editor, "OK");
    }

    @Test
    void logColumnsAreMovedBetweenAndWithinTheListsAndShownByTheLog() throws Exception {
        Path repo = Files.createDirectories(dir.resolve("repo"));
        new TestRepo(repo).commit("a.txt", "first");
        MainWindow window = Ui.window();
        PreferencesDialog dialog = window.openPreferences();
        dialog.open();
        // Section 1 of the dialog is the log columns section.
        ItemGroups groups = ((LogColumnsSection) dialog.getSections().get(1)).getGroups();
        ItemModel included = groups.getModel();
        // Dropping Author on the available table takes it out of the included columns.
        assertTrue(groups.drop(groups.getAvailableModel().getTable(), List.of(LogColumn.AUTHOR), 0));
        assertEquals(List.of("Author"), new ItemSelection(included).getAvailableNames());
        included.select(LogColumn.DATE);
        // Alt+Up moves Date one row up; dropping Author back at row 0 then puts it first and
        // leaves it as the only selected item.
        key(included, SWT.ALT, SWT.ARROW_UP);
        assertTrue(groups.drop(included.getTable(), List.of(LogColumn.AUTHOR), 0));
        assertEquals(List.of("Author", "Graph", "Date", "Message"), new ItemSelection(included).getNames());
        assertEquals(List.of(LogColumn.AUTHOR), included.getSelectedItems());
        Ui.press(dialog.getShell(), "OK");
        // OK stores the included names joined by commas, and the log table's columns follow that
        // order.
        assertEquals("Author,Graph,Date,Message", Preferences.getString("log.columns", null));
        assertEquals(List.of("Author", "Graph", "Date", "Message"), Arrays.stream(window.getLog().getTable().getColumns()).map(TableColumn::getText).toList());
        window.getShell().dispose();
    }

    @Test
    void sortKeysAreAddedCopiedMovedAndRemovedAndSortTheFiles() throws Exception {
        MainWindow window = Ui.window();
        PreferencesDialog dialog = window.openPreferences();
        dialog.open();
        // Section 2 of the dialog holds the files sort order.
        SortOrderSection section = (SortOrderSection) dialog.getSections().get(2);
        org.eclipse.swt.widgets.Composite page = section.getModel().getControl().getParent();
        Ui.press(page, "Add");
        editKey("Status", true);
        assertEquals(List.of("Status descending"), section.getSource().getList().stream().map(Object::toString).toList());
        // Copy places its copy at the selected row above the key it came from, so Add then inserts
        // Directory at that row: Directory, Name, Status.
        Ui.press(page, "Copy");
        editKey("Name", false);
        Ui.press(page, "Add");
        editKey("Directory", false);
        // Add inserts at the selected copy's row
        assertEquals("[Directory ascending, Name ascending, Status descending]", section.getSource().getList().toString());
        // Down moves the selected Directory to row 1, and Remove then leaves Name and Status.
        Ui.press(page, "Down");
        Ui.press(page, "Remove");
        assertEquals("[Name ascending, Status descending]", section.getSource().getList().toString());
        Ui.press(dialog.getShell(), "OK");
        // The stored sort order joins the keys with semicolons.
        assertEquals("Name ascending;Status descending", Preferences.getString("files.sortOrder", null));
        // Each line reads as git's porcelain status: two status letters, a space, then the path.
        List<FileChange> changes = FilesView.workingTreeChanges(List.of(" M b.txt", "?? a.txt", "?? b.txt"));
        changes.sort(FilesView.comparator(SortKeysSource.read()));
        // Names sort ascending first; for the two b.txt changes the descending status puts
        // untracked before modified.
        assertEquals(List.of("a.txt UNTRACKED", "b.txt UNTRACKED", "b.txt MODIFIED"), changes.stream().map(change -> change.getFile() + " " + change.getStatus()).toList());
        window.getShell().dispose();
    }

    @Test
    void okKeepsWhatSystemPropertiesSetWhereTheListsAreUnchanged() {
        MainWindow window = Ui.window();
        PreferencesDialog dialog = window.openPreferences();
        dialog.open();
        // System Properties' editor waits for a single unlocked property
        assertFalse(Ui.find(dialog.getShell(), "Set").getEnabled());
        // Values set while the dialog is open stand as long as the lists are not changed in it.
        Preferences.setString("log.columns", "Message,Date");
        Preferences.setString("files.sortOrder", "Name descending");
        Ui.press(dialog.getShell(), "OK");
        assertEquals("Message,Date", Preferences.getString("log.columns", null));
        assertEquals("Name descending", Preferences.getString("files.sortOrder", null));
        window.getShell().dispose();
    }

    @Test
    void actionsKeepTheirRulesAtTheEdgesOfTheList() {
        SortOrderSection section = new SortOrderSection();
        section.createControl(shell);
        TrackedList list = section.getSource().getList();
        // Three keys filled in directly, with no selection in the table.
        list.addAll(List.of(new SortKey("Name", false), new SortKey("Status", true), new SortKey("Directory", false)));
        ItemModel model = section.getModel();
        // nothing selected: Copy, Remove, Up and Down are off, Add appends
        assertFalse(Ui.find(shell, "Copy").isEnabled());
        assertFalse(Ui.find(shell, "Remove").isEnabled());
        assertFalse(Ui.find(shell, "Up").isEnabled());
        Ui.press(shell, "Add");
        editKey("Name", true);
        // Add with nothing selected appends at index 3, selects the new key and disables Down at
        // the last row.
        assertEquals("Name descending", list.get(3).toString());
        assertEquals(3, model.getSelectionIndex());
        assertFalse(Ui.find(shell, "Down").isEnabled());
        // Add inserts at the selected row
        model.selectIndex(1);
        // Add with row 1 selected inserts there, giving five keys.
        Ui.press(shell, "Add");
        editKey("Status", false);
        assertEquals("Status ascending", list.get(1).toString());
        model.selectIndex(0);
        assertFalse(Ui.find(shell, "Up").isEnabled());
        // several selected: only Remove applies, and the selection stays in range
        model.getTable().setSelection(new int[] {3, 4});
        model.getTable().notifyListeners(SWT.Selection, new Event());
        assertFalse(Ui.find(shell, "Copy").isEnabled());
        assertFalse(Ui.find(shell, "Up").isEnabled());
        Ui.press(shell, "Remove");
        assertEquals(3, list.size());
        // Removing rows 3 and 4 of five leaves three, and the selection moves to index 2, the last
        // row left.
        assertEquals(2, model.getSelectionIndex());
    }

    @Test
    void onlySelectedItemsThatStayAreSelectedAndEnterInAvailableIncludes() {
        // All columns form the full set, four of them start included, and moves are reported to a
        // callback that does nothing.
        ItemGroups groups = new ItemGroups(shell, Arrays.asList(LogColumn.values()), List.of(LogColumn.GRAPH, LogColumn.DATE, LogColumn.AUTHOR, LogColumn.MESSAGE), moved -> { });
        ItemModel included = groups.getModel();
        ItemModel available = groups.getAvailableModel();
        included.select(LogColumn.DATE);
        assertTrue(groups.drop(available.getTable(), List.of(LogColumn.DATE), 0));
        // Date left the included list, so it is no longer counted among its selected items.
        assertEquals(List.of(), included.getSelectedItems());
        assertTrue(groups.drop(available.getTable(), List.of(LogColumn.AUTHOR), 0));
        available.select(LogColumn.AUTHOR);
        // Enter is no traversal to the dialog's default button but the Include key
        Event traverse = new Event();
        traverse.detail = SWT.TRAVERSE_RETURN;
        traverse.keyCode = SWT.CR;
        traverse.doit = true;
        // The Traverse handler clears doit, so Enter does not reach the dialog's default button.
        available.getControl().notifyListeners(SWT.Traverse, traverse);
        assertFalse(traverse.doit);
        // Enter then includes Author at the end of the list, clears the available selection and
        // disables Include.
        key(available, 0, SWT.CR);
        assertEquals(List.of(LogColumn.GRAPH, LogColumn.MESSAGE, LogColumn.AUTHOR), included.getList());
        assertEquals(List.of(), available.getSelectedItems());
        assertFalse(Ui.find(shell, "Include").isEnabled());
    }

    @Test
    void dropsAreRefusedOnThemselvesAndTakenFromAvailableAtTheirRow() {
        ItemGroups groups = new ItemGroups(shell, Arrays.asList(LogColumn.values()), List.of(LogColumn.GRAPH, LogColumn.MESSAGE), moved -> { });
        ItemReorderHandler handler = new ItemReorderHandler(groups);
        // With Graph and Message included, moving Graph to index 0 or 1 would leave it in place
        // and 3 is beyond the list, so only 2 is allowed.
        assertFalse(handler.canReorder(List.of(LogColumn.GRAPH), 0));
        assertFalse(handler.canReorder(List.of(LogColumn.GRAPH), 1));
        assertTrue(handler.canReorder(List.of(LogColumn.GRAPH), 2));
        assertFalse(handler.canReorder(List.of(LogColumn.GRAPH), 3));
        // Dropping Date from the available list at row 1 inserts it between Graph and Message and
        // leaves only Author available.
        assertTrue(groups.drop(groups.getModel().getTable(), List.of(LogColumn.DATE), 1));
        assertEquals(List.of(LogColumn.GRAPH, LogColumn.DATE, LogColumn.MESSAGE), groups.getModel().getList());
        assertEquals(List.of(LogColumn.AUTHOR), groups.getAvailableModel().getList());
        // an available item is not removed again
        assertFalse(new RemovableItemHandler(groups).canMove(List.of(LogColumn.AUTHOR)));
        // Nothing may be dropped onto the available table's rows.
        assertFalse(new RootDropPolicy(groups).canDrop(groups.getAvailableModel().getTable(), 1));
        groups.getAvailableModel().selectIndex(0);
        // Include appends the available item selected at row 0 and is disabled once nothing is
        // left selected.
        Ui.press(shell, "Include");
        assertEquals(List.of(LogColumn.GRAPH, LogColumn.DATE, LogColumn.MESSAGE, LogColumn.AUTHOR), groups.getModel().getList());
        assertFalse(Ui.find(shell, "Include").isEnabled());
    }
}
