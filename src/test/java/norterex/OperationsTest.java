/*
 * Covers three areas: removing repositories and groups from the main window, cancelling a request
 * while its answer is read, and bulk operations with throttled progress and a cancel flag read on
 * another thread. setUp points norterex.settings at a file in the temporary directory and reloads
 * Preferences, so settings written during a test land there. tearDown disposes every open shell
 * and clears the property. Dialogs are found through the dialogs helper by the id stored as their
 * shell data.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import com.sun.net.httpserver.HttpServer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OperationsTest {
    @TempDir
    Path dir;

    @BeforeEach
    void setUp() {
        System.setProperty("norterex.settings", dir.resolve("settings.properties").toString());
        Preferences.load();
    }

    @AfterEach
    void tearDown() {
        // Operations open dialogs and windows of their own, so every shell on the display is
        // disposed, not just one.
        for (Shell open : Display.getDefault().getShells()) {
            open.dispose();
        }
        System.clearProperty("norterex.settings");
    }

    static List<Shell> dialogs(String id) {
        // The id is the receiver of equals, so shells with no data are simply skipped.
        return Arrays.stream(Display.getDefault().getShells()).filter(open -> id.equals(open.getData())).toList();
    }

    /**
     * Records the items it processes and fails on "fail".
     */
    static final class Recording extends BulkOperation {
        final List<Object> processed = new ArrayList<>();

        Recording() {
            // Each recording gets a new shell for its context; tearDown disposes it with the rest.
            super("Record", "R", "", null, new OperationContext(new Shell(Display.getDefault())));
        }

        @Override
        protected void execute() throws OperationException {
            processOthers();
        }

        @Override
        protected void processItem(Object item) throws OperationException {
            // Any string equal to "fail" throws, which the second bulk run relies on to stop
            // partway.
            if (item.equals("fail")) {
                throw new OperationException("cannot");
            }
            processed.add(item);
        }
    }

    @Test
    void removeClosesAndRemovesRepositoriesAndGroups() throws Exception {
        Path alpha = Files.createDirectories(dir.resolve("alpha"));
        Path beta = Files.createDirectories(dir.resolve("beta"));
        new TestRepo(alpha).commit("a.txt", "a");
        new TestRepo(beta).commit("b.txt", "b");
        MainWindow window = Ui.window();
        Tree tree = (Tree) window.getTree().getControl();
        window.addRepository(alpha);
        window.addRepository(beta);
        Ui.settle();
        // Selecting beta before addGroup moves beta into the new group and leaves alpha at the top
        // level.
        tree.setSelection(Ui.item(tree, "beta"));
        window.addGroup("Group");
        Ui.settle();
        Ui.select(tree, Ui.item(tree, "alpha"));
        // Selecting alpha opens it; the wait ensures one repository is open before removal starts.
        Ui.waitFor(() -> window.getTree().getOpenRepositories().size() == 1);
        // One removal covers an open repository and a group together.
        Ui.select(tree, Ui.item(tree, "alpha"), Ui.item(tree, "Group"));
        window.removeSelected();
        Ui.settle();
        // Only beta remains at the top level: alpha is gone, and removing the group released beta
        // rather than deleting it.
        assertEquals(List.of("beta"), Arrays.stream(tree.getItem(0).getItems()).map(TreeItem::getText).toList());
        assertTrue(window.getTree().getOpenRepositories().isEmpty());
        // Reloading reads the file back, showing the removal was saved: one repository, no groups,
        // and no entry at index 1.
        Preferences.load();
        assertEquals("1", Preferences.getString("repositories.count", null));
        assertEquals("0", Preferences.getString("groups.count", null));
        assertEquals(null, Preferences.getString("repository.1", null));
    }

    @Test
    void aRequestShowsItsProgressAndCancelStopsReading() throws Exception {
        AtomicBoolean finished = new AtomicBoolean();
        // Port 0 lets the system choose a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // Declares 10000 bytes and sends them as ten 1000-byte chunks 400 ms apart. That takes
            // about four seconds, leaving time for a percentage to appear and for the cancel.
            exchange.sendResponseHeaders(200, 10000);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 10; i++) {
                    out.write(new byte[1000]);
                    out.flush();
                    Thread.sleep(400);
                }
                finished.set(true);
            }
            catch (Exception ex) {
                // the client stopped reading
            }
        });
        server.start();
        List<String> answers = new ArrayList<>();
        try {
            RequestFactory.createCheck(null, "http://localhost:" + server.getAddress().getPort() + "/", "n", "e", false, new RecordingListener(answers)).start(ResultCallback.NONE);
            // The request opens a progress dialog, found by the dialog class's name.
            Shell display = dialogs(ProgressDisplay.class.getName()).get(0);
            // Waits until the first label shows a percentage, so the cancel happens while the
            // answer is being read.
            Ui.waitFor(() -> ((org.eclipse.swt.widgets.Label) display.getChildren()[0]).getText().matches("Reading the answer \\(\\d+%\\)"));
            Ui.press(display, "Cancel");
            Ui.waitFor(display::isDisposed);
            Ui.settle();
            // After a cancel the listener receives nothing: no result, rejection, status or error.
            assertTrue(answers.isEmpty(), answers.toString());
        }
        finally {
            // Stopping with a delay of 0 ends the server at once, even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    void bulkRulesThrottlingAndCancelAcrossThreads() throws Exception {
        Recording first = new Recording();
        // new String gives an object equal to "a" but distinct from the literal. Only the
        // identical instance is skipped, so both the literal "a" and "b" are processed.
        String excluded = new String("a");
        first.runOnItemsExcept(excluded, List.of("a", excluded, "b"), null);
        assertEquals(List.of("a", "b"), first.processed);
        // Without an exclusion the same instance is processed, appending a third item.
        first.runOnItems(List.of(excluded), null);
        assertEquals(List.of("a", "b", "a"), first.processed);
        Recording second = new Recording();
        boolean[] done = {true};
        // Once "fail" throws, "y" is never processed, the callback receives false and one failure
        // dialog opens.
        second.runOnItems(List.of("x", "fail", "y"), result -> done[0] = (Boolean) result);
        assertEquals(List.of("x"), second.processed);
        assertFalse(done[0]);
        assertEquals(1, dialogs("scOperationFailed").size());

        ProgressOperation operation = new ProgressOperation("Test", null);
        ThrottledProgressListener listener = new ThrottledProgressListener(operation, "Step", 1, 2);
        Shell display = dialogs(ProgressDisplay.class.getName()).get(0);
        // A report right after the operation is created leaves its title "Test" showing.
        listener.onProgress(50, 100);
        Ui.settle();
        assertEquals("Test", operation.progressDisplay.getText());
        Thread.sleep(1000);
        // A second later the same 50% is shown, labelled with the step name.
        listener.onProgress(50, 100);
        Ui.settle();
        assertEquals("Step (50%)", operation.progressDisplay.getText());
        Thread.sleep(1000);
        // the same percentage is not shown again; a new one a second later is, and no other
        // within that second
        listener.onProgress(50, 100);
        listener.onProgress(51, 100);
        listener.onProgress(52, 100);
        Ui.settle();
        assertEquals("Step (51%)", operation.progressDisplay.getText());
        // Progress reports leave the dialog open.
        assertTrue(!display.isDisposed());

        // The flag is taken before the cancel and then read on a new thread, so a cancel pressed
        // on the UI thread must be visible from another thread.
        Cancellable flag = operation.flag();
        Ui.press(display, "Cancel");
        boolean[] seen = {false};
        Thread reader = new Thread(() -> seen[0] = flag.isCancelled());
        reader.start();
        reader.join();
        assertTrue(seen[0]);
    }

    /**
     * Records the answers a request gets.
     */
    static final class RecordingListener implements RegisterListener {
        final List<String> answers;

        RecordingListener(List<String> answers) {
            this.answers = answers;
        }

        @Override
        public void setResult(String key, String name, String email, int type) {
            answers.add("result");
        }

        @Override
        public void onRejected() {
            answers.add("rejected");
        }

        @Override
        public void onUnexpectedResponse() {
            answers.add("unexpected");
        }

        @Override
        public void onLicenseStatus(LicenseStatus status) {
            answers.add(status.name());
        }

        @Override
        public void onNoNewLicense() {
            answers.add("none");
        }

        @Override
        public void onOtherError() {
            answers.add("error");
        }
    }
}
