/*
 * Checks that the commit graph built for the log joins every commit to its parents, under both the
 * default layout and the row layout chosen by the log.graph.rowLayout system property. Each graph
 * test builds a real repository in the temporary directory through TestRepo, reads it with
 * LogView.readCommits and lays it out with LogView.layout. It then walks the graph's holders,
 * nodes and routes with the static helpers at the bottom. Because the layout choice is a JVM-wide
 * property, reset clears it after each test so one test's setting cannot change the next test's
 * layout. The last test drives Route directly to pin down the rules for appending segments.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogGraphTest {
    @TempDir
    Path dir;

    @AfterEach
    void reset() {
        // Tests that switch to the row layout set this property for the whole JVM; clearing it
        // returns later tests to the default layout.
        System.clearProperty("log.graph.rowLayout");
    }

    @Test
    void logShowsEveryCommitJoinedToItsParents() throws Exception {
        TestRepo.forkAndMerge(dir);
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            // Both lambdas do nothing, so only the table and graph that show fills are examined.
            LogView log = new LogView(shell, Preferences::snapshot, new TaskExecutor(), (entry, changes) -> { }, () -> { });
            log.show(dir);
            // Newest first: the merge sits at row 1, main's "3" at row 2 and the side branch's
            // "s2" at row 3, which the later tests rely on when they index nodes by row.
            assertEquals(List.of("4", "Merge branch 'side'", "3", "s2", "s1", "2", "1"), messages(log));
            assertJoined(log.getGraph());
            // Opening the shell at a real size and forcing a redraw runs the table's painting over
            // the laid-out graph; the test only needs that not to throw.
            shell.setSize(600, 400);
            shell.open();
            log.getTable().redraw();
            log.getTable().update();
        }
        finally {
            shell.dispose();
        }
    }

    @Test
    void rowLayoutJoinsEveryCommitToo() throws Exception {
        TestRepo.forkAndMerge(dir);
        // Set before layout is called, so this graph is built with the row layout.
        System.setProperty("log.graph.rowLayout", "true");
        CommitGraph graph = LogView.layout(LogView.readCommits(dir));
        assertJoined(graph);
        // the side branch gets its own column beside the main line
        assertEquals(0, node(graph, 2).getColumn());
        assertEquals(1, node(graph, 3).getColumn());
    }

    @Test
    void laneOfTheMergedBranchIsFreeAgainBelowTheFork() throws Exception {
        TestRepo.forkAndMerge(dir);
        CommitGraph graph = LogView.layout(LogView.readCommits(dir));
        // Both routes leave the merge at row 1, one to its first parent "3" at row 2 and one to
        // "s2" at row 3; each value slot holds the lane that route was given.
        Route mainLine = route(node(graph, 1), node(graph, 2));
        Route side = route(node(graph, 1), node(graph, 3));
        assertEquals(0, mainLine.getValueSlot().getEffectiveValue());
        assertEquals(1, side.getValueSlot().getEffectiveValue());
        // below the fork only the main line is left: the root continues in lane 0
        Route last = route(node(graph, 5), node(graph, 6));
        assertEquals(0, last.getValueSlot().getEffectiveValue());
    }

    @Test
    void longRoutesAreCutWithArrows() throws Exception {
        TestRepo repo = new TestRepo(dir).commit("a.txt", "base");
        for (int i = 0; i < 45; i++) {
            repo.commit("a.txt", "c" + i);
        }
        // Main is base plus 45 commits, so main~45 is the base commit; "old" branches from it and
        // is merged back, making the merge's second parent a commit whose route runs past the
        // whole run of 45.
        repo.git("checkout", "-q", "-b", "old", "main~45").commit("b.txt", "old");
        repo.git("checkout", "-q", "main").git("merge", "-q", "--no-edit", "old");
        List<RawCommit> commits = LogView.readCommits(dir);
        CommitGraph graph = LogView.layout(commits);
        assertJoined(graph);
        Node merge = node(graph, 0);
        // Index 1 of the merge's parents is the merged "old" commit; index 0 is the previous head
        // of main.
        Node old = graph.getNode(graph.getParents(merge.getKey()).get(1));
        // The base commit is the oldest, so it occupies the last row.
        Node base = node(graph, commits.size() - 1);
        // Guards the premise: the route from old to base must span more than 40 rows to be cut.
        assertTrue(base.getRow() - old.getRow() > 40);
        Route cut = route(old, base);
        // A cut route has a downward arrow in the row just below its start and an upward arrow in
        // the row just above its end, each looked up through the node in that row.
        assertEquals(SegmentType.ARROW_DOWN, cut.getArrowAt(node(graph, old.getRow() + 1)));
        assertEquals(SegmentType.ARROW_UP, cut.getArrowAt(node(graph, base.getRow() - 1)));
        // The short route from the merge to its first parent starts as a plain line.
        assertEquals(SegmentType.LINE, route(merge, graph.getNode(graph.getParents(merge.getKey()).get(0))).getArrowAt(merge));
        // Row 20 lies inside the cut part, so the long route is absent from that row's routes.
        assertTrue(node(graph, 20).getRoutes().stream().noneMatch(r -> r == cut));
    }

    @Test
    void bothLayoutsJoinARandomHistoryOfBranchesAndMerges() throws Exception {
        TestRepo repo = new TestRepo(dir).commit("f0", "c0");
        // A fixed seed produces the same history on every run, so a failing layout can be
        // reproduced.
        java.util.Random random = new java.util.Random(5);
        List<String> branches = new java.util.ArrayList<>(List.of("main"));
        for (int i = 1; i < 90; i++) {
            // Each step draws one number. Below 0.2 starts a new branch from a random existing
            // one, 0.2 to 0.4 merges a random branch, and 0.4 to 0.5 checks one out. Higher values
            // change nothing. Every step then commits to one of eight files.
            double r = random.nextDouble();
            if (r < 0.2) {
                String branch = "b" + i;
                repo.git("checkout", "-q", "-b", branch, branches.get(random.nextInt(branches.size())));
                branches.add(branch);
            }
            else if (r < 0.4) {
                String other = branches.get(random.nextInt(branches.size()));
                // -X theirs settles conflicting hunks in favour of the merged branch, so the
                // random edits to shared files do not leave a merge half done.
                Git.run(dir, "merge", "-q", "--no-edit", "-X", "theirs", other);
            }
            else if (r < 0.5) {
                repo.git("checkout", "-q", branches.get(random.nextInt(branches.size())));
            }
            repo.commit("f" + random.nextInt(8), "c" + i);
        }
        repo.git("checkout", "-q", "main");
        // Merging every branch into main places all commits in main's history, so readCommits sees
        // each of them.
        for (String branch : branches) {
            Git.run(dir, "merge", "-q", "--no-edit", "-X", "theirs", branch);
        }
        List<RawCommit> commits = LogView.readCommits(dir);
        assertJoined(LogView.layout(commits));
        // The same commits are laid out a second time with the row layout.
        System.setProperty("log.graph.rowLayout", "true");
        assertJoined(LogView.layout(commits));
    }

    @Test
    void segmentsAreAppendedInRowAndAnchorOrder() {
        Node from = new Node("a");
        from.setRow(0);
        from.setColumn(0);
        Route route = new Route(from, new Node("b"), true);
        // Segments are added from the start node at row 0, column 0, moving down the rows.
        route.lineTo(1, 0, Anchor.START);
        route.lineTo(2, 0, Anchor.START);
        // a straight line only grows its last segment
        assertEquals(1, route.getSegments().size());
        // The curve and the arrow are both in row 3; the arrow becomes the third segment, after
        // the grown line and the curve.
        route.curveTo(3, 1, Anchor.START);
        route.arrowDownTo(3, 1, Anchor.END);
        assertEquals(SegmentType.ARROW_DOWN, ((Segment) route.getSegments().get(2)).getType());
        // nothing may follow an arrow in its row at a lower anchor
        org.junit.jupiter.api.Assertions.assertThrows(LayoutException.class, () -> route.lineTo(3, 1, Anchor.MIDDLE));
        // A jump to a later row is still allowed after the arrow. A line to the same row, column
        // and anchor then adds nothing, leaving line, curve, arrow and jump.
        route.jumpTo(5, 1, Anchor.START);
        route.lineTo(5, 1, Anchor.START);
        assertEquals(4, route.getSegments().size());
    }

    /**
     * Column 1 of each table row holds the commit message.
     */
    static List<String> messages(LogView log) {
        return java.util.Arrays.stream(log.getTable().getItems()).map(item -> item.getText(1)).toList();
    }

    static Node node(CommitGraph graph, int row) {
        // Holders are indexed by row, and each must be a NodeHolder or the cast fails the test.
        return ((NodeHolder) graph.getHolders().get(row)).getNode();
    }

    static Route route(Node from, Node to) {
        // Only the start node's routes are searched, and the nodes are compared by identity; the
        // test fails if no route links the two.
        for (Object item : from.getRoutes()) {
            Route route = (Route) item;
            if (route.getFrom() == from && route.getTo() == to) {
                return route;
            }
        }
        throw new AssertionError("no route " + from + " -> " + to);
    }

    /**
     * Every commit has a route to each parent that ends in the parent's row and column, or joins a
     * route that does.
     */
    static void assertJoined(CommitGraph graph) {
        for (Object holder : graph.getHolders()) {
            Node node = ((NodeHolder) holder).getNode();
            assertNotNull(node.getRoutes());
            for (Object parent : graph.getParents(node.getKey())) {
                Route route = route(node, graph.getNode(parent));
                // A route that joins another may stop short, so the topmost route in the getParent
                // chain is the one whose last segment is checked.
                while (route.getParent() != null) {
                    route = route.getParent();
                }
                List segments = route.getSegments();
                Segment end = (Segment) segments.get(segments.size() - 1);
                // The route's text labels a failure, so a broken route can be found in the output.
                assertEquals(graph.getNode(parent).getRow(), end.getRow(), route.toString());
                assertEquals(graph.getNode(parent).getColumn(), end.getColumn(), route.toString());
            }
        }
    }
}
