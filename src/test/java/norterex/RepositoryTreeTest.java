/*
 * Drives the main window's repository tree through adding, grouping, filtering, selecting and
 * removing repositories, and checks what the tree shows and what survives a restart. setUp points
 * settings at a file under the temporary directory, creates two one-commit repositories, alpha and
 * beta, and opens a window. restart disposes that window, reloads Preferences and builds a new
 * window, so anything shown afterwards was read back from the saved file. Ui.settle and Ui.waitFor
 * let background work and queued UI events finish before assertions. The last test builds a
 * RepositoryTree directly to exercise the manager's changes without the window.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepositoryTreeTest {
    @TempDir
    Path dir;

    MainWindow window;
    Path alpha;
    Path beta;

    @BeforeEach
    void setUp() throws Exception {
        System.setProperty("norterex.settings", dir.resolve("settings/settings.properties").toString());
        Preferences.load();
        alpha = dir.resolve("alpha");
        beta = dir.resolve("beta");
        new TestRepo(Files.createDirectories(alpha)).commit("a.txt", "first alpha");
        new TestRepo(Files.createDirectories(beta)).commit("b.txt", "first beta");
        window = Ui.window();
    }

    @AfterEach
    void tearDown() {
        // window stays null if setUp failed before creating it.
        if (window != null) {
            window.getShell().dispose();
        }
        System.clearProperty("norterex.settings");
    }

    Tree tree() {
        return (Tree) window.getTree().getControl();
    }

    List<String> names(TreeItem item) {
        // Only the direct children's texts are returned, not deeper levels.
        return Arrays.stream(item.getItems()).map(TreeItem::getText).toList();
    }

    void restart() {
        window.getShell().dispose();
        Preferences.load();
        window = Ui.window();
        Ui.settle();
    }

    @Test
    void addedRepositoriesAndGroupsAreShownAndKept() {
        window.addRepository(alpha);
        window.addRepository(beta);
        Ui.settle();
        // Item 0 is the root, and its children are the top-level entries. A repository not yet
        // opened shows its bare name; the branch in brackets appears once it is opened.
        assertEquals(List.of("alpha", "beta"), names(tree().getItem(0)));
        tree().setSelection(Ui.item(tree(), "beta"));
        window.addGroup("Work");
        Ui.settle();
        // The selected beta moved into the new group, and alpha stays at the top level.
        assertEquals(List.of("Work", "alpha"), names(tree().getItem(0)));
        assertEquals(List.of("beta"), names(Ui.item(tree(), "Work")));
        restart();
        assertEquals(List.of("Work", "alpha"), names(tree().getItem(0)));
        assertEquals(List.of("beta"), names(Ui.item(tree(), "Work")));
    }

    @Test
    void addGroupKeepsTheMovedRepositorySelectedAndOpen() {
        window.addRepository(alpha);
        window.addRepository(beta);
        Ui.settle();
        Ui.select(tree(), Ui.item(tree(), "alpha"));
        // One row in the log shows alpha's single commit, so alpha has been opened.
        Ui.waitFor(() -> window.getLog().getTable().getItemCount() == 1);
        window.addGroup("G1");
        Ui.settle();
        // After moving into the group, alpha is still selected and still shows its branch.
        assertEquals(List.of("alpha [main]"), Arrays.stream(tree().getSelection()).map(TreeItem::getText).toList());
        // Open repositories are compared by absolute location; only alpha is open.
        assertEquals(Set.of(alpha.toAbsolutePath()), window.getTree().getOpenRepositories().stream().map(repository -> ((Repository) repository).getLocation()).collect(java.util.stream.Collectors.toSet()));
        // a second group of the same name keeps its own members after a restart
        tree().setSelection(Ui.item(tree(), "beta"));
        window.addGroup("G1");
        Ui.settle();
        restart();
        // Two groups named G1 now sit at the top level, the first holding alpha and the second
        // beta.
        assertEquals(List.of(List.of("alpha"), List.of("beta")), Arrays.stream(tree().getItem(0).getItems()).map(this::names).toList());
    }

    @Test
    void removingAGroupSelectsWhatMovedOutInTheSavedOrderAndOpensASingleOne() {
        window.addRepository(alpha);
        window.addRepository(beta);
        // The shell is opened so the tree can take focus before the group is selected and removed.
        window.getShell().open();
        Ui.settle();
        tree().setSelection(new TreeItem[] {Ui.item(tree(), "alpha"), Ui.item(tree(), "beta")});
        window.addGroup("Tools");
        Ui.settle();
        tree().setFocus();
        Ui.select(tree(), Ui.item(tree(), "Tools"));
        window.removeSelected();
        // The new selection may be applied after removeSelected returns, so the test waits for two
        // selected items.
        Ui.waitFor(() -> tree().getSelectionCount() == 2);
        assertEquals(Set.of("alpha", "beta"), window.getTree().getSelection().stream().map(node -> ((RepositoryNode) node).getName()).collect(java.util.stream.Collectors.toSet()));
        // The members return to the top level as alpha then beta. Once opened they may show a
        // branch suffix, so it is stripped before comparing.
        assertEquals(List.of("alpha", "beta"), names(tree().getItem(0)).stream().map(name -> name.replace(" [main]", "")).toList());
        restart();
        assertEquals(List.of("alpha", "beta"), names(tree().getItem(0)));
        // one repository that moves out is open as after a click
        window.getShell().open();
        tree().setSelection(Ui.item(tree(), "beta"));
        window.addGroup("One");
        Ui.settle();
        tree().setFocus();
        Ui.select(tree(), Ui.item(tree(), "One"));
        window.removeSelected();
        // When a single repository moves out, it is opened as after a click: the log shows beta's
        // only commit.
        Ui.waitFor(() -> window.getLog().getTable().getItemCount() == 1 && "first beta".equals(window.getLog().getTable().getItem(0).getText(1)));
        Ui.settle();
        assertEquals(List.of("beta [main]"), Arrays.stream(tree().getSelection()).map(TreeItem::getText).toList());
    }

    @Test
    void selectingARepositoryOpensItAndClosesTheOthers() {
        window.addRepository(alpha);
        window.addRepository(beta);
        Ui.settle();
        Ui.select(tree(), Ui.item(tree(), "alpha"));
        Ui.waitFor(() -> window.getLog().getTable().getItemCount() == 1);
        assertEquals("first alpha", window.getLog().getTable().getItem(0).getText(1));
        // The branch suffix appears after the repository state is read, so it is waited for
        // separately from the log.
        Ui.waitFor(() -> Ui.item(tree(), "alpha").getText().equals("alpha [main]"));
        assertEquals("alpha [main]", tree().getSelection()[0].getText());
        Ui.select(tree(), Ui.item(tree(), "beta"));
        // The item count is checked first, so item 0 is read only when the table has exactly one
        // row.
        Ui.waitFor(() -> "first beta".equals(window.getLog().getTable().getItemCount() == 1 ? window.getLog().getTable().getItem(0).getText(1) : null));
        // Selecting beta closed alpha, leaving exactly one repository open, at beta's location.
        Set open = window.getTree().getOpenRepositories();
        assertEquals(1, open.size());
        assertEquals(beta.toAbsolutePath(), ((Repository) open.iterator().next()).getLocation());
        // the log may show before the state is read
        Ui.waitFor(() -> ((Repository) open.iterator().next()).isReady());
        // Selecting nothing closes the last repository and empties the log.
        Ui.select(tree());
        Ui.waitFor(() -> window.getLog().getTable().getItemCount() == 0);
        assertTrue(window.getTree().getOpenRepositories().isEmpty());
    }

    @Test
    void filterNarrowsTheTreeAndGroupsKeepMatchingChildren() {
        window.addRepository(alpha);
        window.addRepository(beta);
        Ui.settle();
        tree().setSelection(Ui.item(tree(), "beta"));
        window.addGroup("Work");
        Ui.settle();
        // "BET" still matches beta, so matching ignores case, and the group holding beta stays
        // visible as its parent.
        window.getTree().getTreeModel().setFilterText("BET");
        assertEquals(List.of("Work"), names(tree().getItem(0)));
        assertEquals(List.of("beta"), names(Ui.item(tree(), "Work")));
        // A group with no matching member is hidden.
        window.getTree().getTreeModel().setFilterText("alp");
        assertEquals(List.of("alpha"), names(tree().getItem(0)));
        // An empty filter restores the full tree, with groups and repositories in their earlier
        // order.
        window.getTree().getTreeModel().setFilterText("");
        assertEquals(List.of("Work", "alpha"), names(tree().getItem(0)));
    }

    @Test
    void groupExpansionIsKeptAcrossRestarts() {
        window.addRepository(alpha);
        Ui.settle();
        tree().setSelection(Ui.item(tree(), "alpha"));
        window.addGroup("Work");
        Ui.settle();
        TreeItem group = Ui.item(tree(), "Work");
        // A new group starts expanded.
        assertTrue(group.getExpanded());
        group.setExpanded(false);
        // Collapsing an item in code sends no event, so the Collapse event is sent by hand; the
        // state is saved at once, under the first group's index 0.
        Event event = new Event();
        event.item = group;
        tree().notifyListeners(SWT.Collapse, event);
        assertEquals("false", Preferences.getString("group.0.expanded", null));
        restart();
        assertFalse(Ui.item(tree(), "Work").getExpanded());
    }

    @Test
    void aChangeOnDiskRedrawsTheTree() throws Exception {
        window.addRepository(alpha);
        Ui.settle();
        Ui.select(tree(), Ui.item(tree(), "alpha"));
        Ui.waitFor(() -> Ui.item(tree(), "alpha").getText().equals("alpha [main]"));
        Git.run(alpha, "checkout", "-q", "-b", "topic");
        // An Activate event on the shell prompts the refresh, which picks up the branch switched
        // outside the window.
        window.getShell().notifyListeners(SWT.Activate, new Event());
        Ui.waitFor(() -> Ui.item(tree(), "alpha").getText().equals("alpha [topic]"));
    }

    @Test
    void listenerMovesNodesAndRefusesToRemoveAnOpenRepository() {
        RepositoryManager manager = RepositoryManager.load();
        // The tree is built on a freshly loaded manager, outside the window, so each manager call
        // can be checked against this tree.
        RepositoryTree table = new RepositoryTree(manager, new StateStore(new RefreshSource()), new RefreshSource(), state -> { });
        table.open(window.getShell());
        Repository repository = manager.addRepository(alpha);
        RepositoryGroup group = manager.addGroup("Group", Set.of());
        // A move on the manager shows up in the tree: the node's parent is now the group's node.
        manager.moveTo(repository, group);
        RepositoryNode node = table.findNodeByKey(repository);
        assertEquals(group, node.getParent().getGroup());
        // a group is not moved into itself
        manager.moveTo(group, group);
        assertNull(table.findNodeByKey(group).getParent().getGroup());
        // Opening gives the node a widget item, and closing takes it away again.
        table.openRepositories(Set.of(repository));
        assertNotNull(node.getItem());
        RepositoryModelListener listener = new RepositoryModelListener(table);
        // Removing an open repository through the listener throws LayoutException. Once the
        // repository is closed the same call succeeds, and looking the node up then throws.
        assertThrows(LayoutException.class, () -> listener.onNodesRemoved(Set.of(repository), Set.of(), Set.of()));
        table.closeRepositories(Set.of(repository));
        assertNull(node.getItem());
        listener.onNodesRemoved(Set.of(repository), Set.of(), Set.of());
        assertThrows(LayoutException.class, () -> table.findNodeByKey(repository));
    }
}
