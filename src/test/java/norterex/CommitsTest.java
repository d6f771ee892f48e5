/*
 * Drives the main window against a real temporary repository to check that the log reads commits
 * with their authors, parents, merge state and tree, that selecting log rows fills the details
 * text and the Files table, and that commit entry sets and the changes filter keep their rules.
 * setUp builds a history with a fork, a merge and a further commit plus one untracked file, opens
 * the window on it and waits until the log and Files are both filled, so every test starts from
 * that loaded state.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommitsTest {
    @TempDir
    Path dir;

    MainWindow window;
    Path repo;

    @BeforeEach
    void setUp() throws Exception {
        // The settings path is set before Preferences.load, so each test loads its preferences
        // from a fresh file in its own temporary directory.
        System.setProperty("norterex.settings", dir.resolve("settings.properties").toString());
        Preferences.load();
        repo = Files.createDirectories(dir.resolve("repo"));
        TestRepo.forkAndMerge(repo).commit("util.txt", "util");
        // An untracked file gives the working tree a change, which Files shows when no log row is
        // selected.
        Files.writeString(repo.resolve("dirty.txt"), "dirty\n");
        window = Ui.window();
        window.addRepository(repo);
        Ui.settle();
        Ui.select((org.eclipse.swt.widgets.Tree) window.getTree().getControl(), Ui.item((org.eclipse.swt.widgets.Tree) window.getTree().getControl(), "repo"));
        // Loading finishes after the selection returns, so the wait polls until the log holds 8
        // rows and Files lists the untracked file.
        Ui.waitFor(() -> window.getLog().getTable().getItemCount() == 8 && files().contains("dirty.txt"));
    }

    @AfterEach
    void tearDown() {
        window.getShell().dispose();
        // Clearing the property keeps one test's settings path from leaking into the next.
        System.clearProperty("norterex.settings");
    }

    List<String> files() {
        return Arrays.stream(window.getFiles().getTable().getItems()).map(item -> item.getText(0)).toList();
    }

    /**
     * SWT's setSelection sends no Selection event, so the listeners are notified by hand; passing
     * no rows clears the selection.
     */
    void selectRows(int... rows) {
        Table table = window.getLog().getTable();
        table.setSelection(rows);
        table.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
    }

    /**
     * Only the id, the current flag and the state vary; a null state is the case that
     * CommitEntrySet leaves out.
     */
    static RawCommit commit(String id, boolean current, CommitState state) {
        return new RawCommit(new CommitId(id), List.of(), "A", "a@example.com", new Date(0), "m", null, new FileTree("t"), null, current, state);
    }

    @Test
    void logRowsAreCommitsAndTheSelectedOneShowsItsDetails() throws Exception {
        List<RawCommit> commits = LogView.readCommits(repo);
        RawCommit head = commits.get(0);
        assertEquals("util", head.getMessage());
        assertEquals("Tester", head.getAuthorName());
        assertEquals("test@example.com", head.getAuthorEmail());
        assertTrue(head.isCurrent());
        assertFalse(commits.get(1).isCurrent());
        // The head's grandparent is the very object at index 2, so parents link to the list's own
        // instances.
        assertSame(commits.get(2), head.getParents().get(0).getParents().get(0));
        assertEquals(CommitState.MERGE, commits.get(2).getState());
        assertEquals(2, commits.get(2).getParentIds().size());
        assertEquals(Git.run(repo, "rev-parse", "HEAD^{tree}").get(0), head.getTree().toString());

        // the Log takes the room between the location and Files
        assertTrue(window.getLog().getTable().getSize().y > 150);
        // One selected row shows its author line and ends with its message; two rows empty the
        // details, while the selection still holds both entries.
        selectRows(0);
        String details = window.getLog().getDetails().getText();
        assertTrue(details.startsWith("Author: Tester <test@example.com>\nDate: "), details);
        assertTrue(details.endsWith("\nutil"), details);
        selectRows(0, 1);
        assertEquals("", window.getLog().getDetails().getText());
        assertEquals(2, window.getLog().getSelection().getEntries().size());
    }

    @Test
    void selectingACommitShowsItsChangesInFiles() {
        selectRows(0);
        Ui.waitFor(() -> files().equals(List.of("util.txt")));
        assertEquals("added", window.getFiles().getTable().getItem(0).getText(2));
        selectRows(2);
        Ui.waitFor(() -> files().equals(List.of("b.txt")));
        // With no row selected, Files falls back to the working tree's changes, here only the
        // untracked file.
        selectRows();
        Ui.waitFor(() -> files().equals(List.of("dirty.txt")));
    }

    @Test
    void mergeKeepingItsFirstParentsTreeHasNoChanges() throws Exception {
        // A side branch from HEAD~1 adds o.txt and is merged with the ours strategy, so the merge
        // keeps its first parent's tree and readChanges finds nothing.
        new TestRepo(repo).git("checkout", "-q", "-b", "other", "HEAD~1").commit("o.txt", "o").git("checkout", "-q", "main").git("merge", "-q", "-s", "ours", "--no-edit", "other");
        assertEquals(List.of(), CommitChangesFilter.readChanges(repo, new CommitId(Git.run(repo, "rev-parse", "HEAD").get(0))));
    }

    @Test
    void entrySetLeavesOutCommitsWithoutStateAndSelectsTheCurrentOne() {
        CommitContext context = new CommitContext(repo);
        RawCommit head = commit("1", true, CommitState.DEFAULT);
        RawCommit other = commit("2", false, CommitState.DEFAULT);
        RawCommit unknown = commit("3", false, null);
        CommitEntrySet set = CommitEntrySet.of(List.of(other, unknown, head), null, context);
        assertEquals(2, set.getEntries().size());
        assertEquals("Commit", set.getCommonName());
        // nothing is selected until some commit's changes are read
        assertNull(set.getSelected());
        // Once a commit handed in has its changes read, even the one left out, a new set selects
        // the current commit.
        unknown.setChanges(List.of());
        assertEquals(head.getCommitId(), CommitEntrySet.of(List.of(other, unknown, head), null, context).getSelected().getCommitId());
        // A commit passed as the second argument is selected even though no commit in the list is
        // current.
        RawCommit index = commit("i", false, CommitState.DEFAULT);
        assertEquals(index.getCommitId(), CommitEntrySet.of(List.of(other, unknown), index, context).getSelected().getCommitId());
    }

    @Test
    void filterNeedsASourceAndTheGuardsConsent() throws Exception {
        List<RawCommit> commits = LogView.readCommits(repo);
        CommitEntrySet one = CommitEntrySet.of(commits.subList(0, 1), null, new CommitContext(repo));
        List<String> shown = new ArrayList<>();
        Properties settings = new Properties();
        TaskExecutor executor = new TaskExecutor();
        // Without a context run returns false, and its callback never adds to the list, as the
        // last assertion shows.
        assertFalse(new CommitChangesFilter(new ChangesNode(null, one), () -> settings, executor, (entry, changes) -> shown.add("x")).run());
        settings.setProperty("log.showChanges", "false");
        // With showChanges off run returns true, yet this callback does not fire either.
        assertTrue(new CommitChangesFilter(new ChangesNode(new CommitContext(repo), one), () -> settings, executor, (entry, changes) -> shown.add("refused")).run());
        settings.setProperty("log.showChanges", "true");
        new CommitChangesFilter(new ChangesNode(new CommitContext(repo), one), () -> settings, executor, (entry, changes) -> shown.add(changes.get(0).getFile().toString())).run();
        // The callback can come after run returns, so the test waits for it.
        Ui.waitFor(() -> !shown.isEmpty());
        assertEquals(List.of("util.txt"), shown);
    }
}
