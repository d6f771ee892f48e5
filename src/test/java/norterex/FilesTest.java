/*
 * Tests FilesView: the directory tree built from a repository's changes with its marks and
 * colours, the table of files for the selected directory, the two tool bar toggles and their
 * stored preferences, odd file names and renames, and how a refresh reuses tree nodes and keeps
 * expansion and selection. setUp commits three files, then modifies top.txt, stages the removal of
 * docs/old.txt and adds untracked files in src and src/main, so the root, docs, src and src/main
 * each hold a change. Each call of state() reads a fresh RepositoryState, so a test changes the
 * disk and then calls show(state()) to refresh the view.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesTest {
    @TempDir
    Path dir;

    Shell shell;
    FilesView files;
    /**
     * The view and any FileViewOptions built on the same listeners share changes, so an option set
     * through a new options object reaches the view's tool bar.
     */
    OptionsListeners listeners;
    Path repo;

    @BeforeEach
    void setUp() throws Exception {
        System.setProperty("norterex.settings", dir.resolve("settings.properties").toString());
        Preferences.load();
        repo = Files.createDirectories(dir.resolve("repo"));
        new TestRepo(repo).commit("top.txt", "top").commit("docs/old.txt", "old").commit("docs/keep.txt", "keep");
        Files.writeString(repo.resolve("top.txt"), "changed\n");
        // Removing through git stages the deletion, which the tree shows as the status of docs.
        Git.run(repo, "rm", "-q", "docs/old.txt");
        Files.createDirectories(repo.resolve("src/main"));
        Files.writeString(repo.resolve("src/main/New.java"), "class New {}\n");
        Files.writeString(repo.resolve("src/Other.java"), "class Other {}\n");
        shell = new Shell(Display.getDefault());
        listeners = new OptionsListeners();
        // The view is built on the shell before it opens, and each test fills it through show.
        files = new FilesView(shell, new FileViewOptions(listeners), listeners);
        shell.open();
    }

    @AfterEach
    void tearDown() {
        shell.dispose();
        System.clearProperty("norterex.settings");
    }

    /**
     * A new state object per call, read at that moment, so it reflects every change made on disk
     * so far.
     */
    RepositoryState state() {
        RepositoryState state = new RepositoryState(repo);
        state.read();
        return state;
    }

    Tree tree() {
        return (Tree) files.getTreeView().getControl();
    }

    /**
     * A tree item's data is a ViewNode wrapping the model node, which the tests inspect for its
     * marks and children.
     */
    static FileTreeNode node(TreeItem item) {
        return (FileTreeNode) ((ViewNode) item.getData()).getNode();
    }

    /**
     * Throws when no child has that name, so a missing directory fails the test at once.
     */
    static TreeItem child(TreeItem item, String name) {
        return Arrays.stream(item.getItems()).filter(child -> child.getText(0).equals(name)).findFirst().orElseThrow();
    }

    /**
     * Each row reads as directory, slash, name and status, taken from columns 1, 0 and 2.
     */
    List<String> table() {
        return Arrays.stream(files.getTable().getItems()).map(item -> item.getText(1) + "/" + item.getText(0) + " " + item.getText(2)).toList();
    }

    void click(TreeItem item) {
        Ui.select(tree(), item);
    }

    /**
     * The tool bar is the first child of the table's grandparent; item 0 toggles the directory
     * tree and item 1 the files of subdirectories.
     */
    ToolItem toggle(int index) {
        return ((ToolBar) files.getTable().getParent().getParent().getChildren()[0]).getItem(index);
    }

    /**
     * Flips the item and fires Selection by hand, because setSelection alone notifies no listener.
     */
    void press(ToolItem item) {
        item.setSelection(!item.getSelection());
        item.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    void treeShowsTheDirectoriesOfTheChangesMarkedAndColoured() throws Exception {
        // git lists src/Zed before src/main; the model orders them ignoring case, as the tree does
        Files.createDirectories(repo.resolve("src/Zed"));
        Files.writeString(repo.resolve("src/Zed/z.txt"), "z\n");
        // The root shows as a dot and is modified because of top.txt; src is untracked because
        // only untracked files lie below it.
        files.show(state());
        TreeItem root = tree().getItem(0);
        assertEquals(".", root.getText(0));
        assertEquals("modified", root.getText(1));
        assertEquals(List.of("docs", "src"), Arrays.stream(root.getItems()).map(item -> item.getText(0)).toList());
        assertEquals("deleted", child(root, "docs").getText(1));
        TreeItem src = child(root, "src");
        assertEquals("untracked", src.getText(1));
        // The model's children under src come in case-insensitive order, so main precedes Zed
        // although git lists Zed first.
        assertEquals(List.of("src/main", "src/Zed"), node(src).children.stream().map(child -> child.key.toString()).toList());
        assertEquals(StatusColors.UNTRACKED.toStyle("light", false).getForeground(), src.getForeground().getRGB());
        assertTrue(tree().isEnabled());

        // A repository with nothing changed leaves the tree empty and disabled.
        Path clean = Files.createDirectories(dir.resolve("clean"));
        new TestRepo(clean).commit("a.txt", "a");
        RepositoryState state = new RepositoryState(clean);
        state.read();
        files.show(state);
        assertFalse(tree().isEnabled());
        assertTrue(files.getTreeView().isEmpty());
    }

    @Test
    void tableListsTheSelectedDirectoryAndFollowsTheToggles() {
        files.show(state());
        TreeItem src = child(tree().getItem(0), "src");
        // With subdirectory files off, src lists only its direct file; the first toggle adds
        // New.java from src/main and stores true.
        click(src);
        assertEquals(List.of("src/Other.java untracked"), table());
        press(toggle(1));
        assertEquals(List.of("src/main/New.java untracked", "src/Other.java untracked"), table());
        assertEquals("true", Preferences.getString("files.showSubdirectoryFiles", null));
        // Turning the directory tree off hides it and lists all four changes, while the
        // subdirectory toggle is disabled but keeps its selection.
        press(toggle(0));
        assertEquals(4, table().size());
        assertFalse(tree().isVisible());
        assertFalse(toggle(1).getEnabled());
        assertTrue(toggle(1).getSelection());
        // a change made elsewhere shows in the tool bar
        new FileViewOptions(listeners).setShowDirectories(true);
        assertTrue(toggle(0).getSelection());
        assertTrue(toggle(1).getEnabled());
        // Loading again from the file shows the subdirectory setting was written out, not only
        // held in memory.
        Preferences.load();
        assertTrue(new FileViewOptions(listeners).isShowSubdirectoryFiles());
    }

    @Test
    void namesShowAsOnDiskAndRenamesUnderTheirNewPath() throws Exception {
        Path odd = Files.createDirectories(dir.resolve("odd"));
        // The move is staged as a rename, so the list must show it only under new.txt.
        TestRepo oddRepo = new TestRepo(odd).commit("old.txt", "old").git("mv", "old.txt", "new.txt");
        List<String> names = List.of("new.txt", "three dir/my file.txt", "vier/\u00e9.txt", "x -> y.txt");
        for (String name : names.subList(1, names.size())) {
            Files.createDirectories(odd.resolve(name).getParent());
            Files.writeString(odd.resolve(name), name);
        }
        RepositoryState state = new RepositoryState(odd);
        state.read();
        // Names with spaces, a non-ASCII letter and an arrow come back exactly as on disk; sorting
        // removes any dependence on git's order.
        assertEquals(names, FilesView.workingTreeChanges(state.getChanges()).stream().map(change -> change.getFile().toString()).sorted().toList());
        oddRepo.git("add", "-A").git("commit", "-q", "-m", "odd");
        // After committing everything, reading that commit's changes yields the same names.
        assertEquals(names, CommitChangesFilter.readChanges(odd, new CommitId(Git.run(odd, "rev-parse", "HEAD").get(0))).stream().map(change -> change.getFile().toString()).sorted().toList());
    }

    @Test
    void refreshKeepsTheExpandedAndSelectedDirectory() throws Exception {
        files.show(state());
        TreeItem src = child(tree().getItem(0), "src");
        src.setExpanded(true);
        Event event = new Event();
        event.item = src;
        // setExpanded sends no Expand event, so one is posted by hand for the view to record the
        // expansion.
        tree().notifyListeners(SWT.Expand, event);
        click(child(src, "main"));
        Files.writeString(repo.resolve("src/main/Second.java"), "class Second {}\n");
        // After the refresh the selected src/main stays selected under an expanded src, and the
        // table picks up the new file.
        files.show(state());
        TreeItem selected = tree().getSelection()[0];
        assertEquals("main", selected.getText(0));
        assertTrue(selected.getParentItem().getExpanded());
        assertEquals(List.of("src/main/New.java untracked", "src/main/Second.java untracked"), table());

        // switching to another repository and back gets the state back
        files.show(null);
        assertTrue(files.getTreeView().isEmpty());
        // Showing the same repository again after an empty view brings back the selection and
        // expansion.
        files.show(state());
        assertEquals("main", tree().getSelection()[0].getText(0));
        assertTrue(tree().getSelection()[0].getParentItem().getExpanded());
    }

    @Test
    void buildTreeReusesNodesDropsOrphansAndMarksAncestors() throws Exception {
        files.show(state());
        FileTreeNode root = node(tree().getItem(0));
        FileTreeNode src = node(child(tree().getItem(0), "src"));
        // A directory holding a change and every directory above it are marked.
        assertTrue(root.marked);
        assertTrue(src.marked);
        Files.delete(repo.resolve("src/Other.java"));
        Files.delete(repo.resolve("src/main/New.java"));
        // With both untracked files gone, the root node object is reused while src leaves the tree
        // and the root's children.
        files.show(state());
        assertSame(root, node(tree().getItem(0)));
        assertEquals(List.of("docs"), Arrays.stream(tree().getItem(0).getItems()).map(item -> item.getText(0)).toList());
        assertFalse(root.children.contains(src));
        // a staged-only change marks its directory and every one above it
        Git.run(repo, "add", "-A");
        // Staging all changes marks docs and the root.
        files.show(state());
        assertTrue(node(tree().getItem(0)).marked);
        assertTrue(node(child(tree().getItem(0), "docs")).marked);
        FileTreeNode docs = node(child(tree().getItem(0), "docs"));
        Files.writeString(repo.resolve("src/Back.java"), "class Back {}\n");
        files.show(state());
        // docs survives this refresh as the same node, while the new file in src builds a fresh
        // src node rather than bringing back the dropped one.
        assertSame(docs, node(child(tree().getItem(0), "docs")));
        assertNotSame(src, node(child(tree().getItem(0), "src")));
    }
}
