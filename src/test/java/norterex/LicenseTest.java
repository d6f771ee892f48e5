/*
 * Tests license start-up and registration: the first-start wizard, the register dialog writing the
 * chosen license file and offering a restart, the errors shown for a refusing or unreachable
 * server, the texts and keys chosen per status, and the request sent for a license type. Dialogs
 * are found by the id each shell carries as its data and are driven through the Ui helpers. Where
 * Main.checkLicense shows a dialog and waits, the clicks are posted first with asyncExec, since
 * they can only run once that call is processing display events.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpServer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseTest {
    @TempDir
    Path dir;

    LicenseFileStore store;

    @BeforeEach
    void setUp() {
        // The license file lives next to the settings file, so the tests read and write it under
        // the settings directory.
        System.setProperty("norterex.settings", dir.resolve("settings/settings.properties").toString());
        Preferences.load();
        // A store built from fresh parts and no command line arguments, shared by the dialogs of
        // one test.
        store = new LicenseFileStore(new LicenseSettings(), new LicenseChecker(), new LicenseOptions(), new Environment(new String[0]));
    }

    @AfterEach
    void tearDown() {
        // Every open shell is disposed, since dialogs a test leaves open would otherwise be found
        // by the next one.
        for (Shell open : Display.getDefault().getShells()) {
            open.dispose();
        }
        System.clearProperty("norterex.settings");
        System.clearProperty("license.serverUrl");
    }

    static List<Shell> dialogs(String id) {
        // Compares with id.equals, so shells with no data never match.
        return Arrays.stream(Display.getDefault().getShells()).filter(open -> id.equals(open.getData())).toList();
    }

    /**
     * Ticks the check box labelled with the given text and fires Selection, which setSelection
     * alone does not do.
     */
    static void check(Shell shell, String text) {
        Button box = Ui.find(shell, text);
        box.setSelection(true);
        box.notifyListeners(SWT.Selection, new Event());
    }

    static Text licenseField(Shell shell) {
        // The license path field is the first Text among the siblings of the button labelled with
        // three dots.
        return Arrays.stream(Ui.find(shell, "...").getParent().getChildren()).filter(Text.class::isInstance).map(Text.class::cast).findFirst().orElseThrow();
    }

    /**
     * Opens the register dialog with no license status, a restarter for no arguments and a fresh
     * parent shell, and starts it with no result callback.
     */
    LicenseSetupDialog register() {
        Shell shell = new Shell(Display.getDefault());
        LicenseSetupDialog dialog = store.createRegisterDialog(null, new com.syntevo.sc.application.ApplicationRestarter(List.of()), new OperationContext(shell));
        dialog.start(ResultCallback.NONE);
        return dialog;
    }

    @Test
    void firstStartShowsTheWizardWhoseNonCommercialChoiceLetsTheProgramStart() throws Exception {
        Display.getDefault().asyncExec(() -> {
            Shell wizard = dialogs("setup").get(0);
            // Finish stays disabled until both the agreement and the non-commercial boxes are
            // ticked.
            assertFalse(Ui.find(wizard, "Finish").isEnabled());
            check(wizard, LicenseTexts.getAgreementPrefix());
            check(wizard, LicenseTexts.getNonCommercialQuestion());
            Ui.press(wizard, "Finish");
        });
        assertTrue(Main.checkLicense(store, new LicenseOptions()));
        // Choosing non-commercial use lets the program start and leaves an empty license file.
        assertArrayEquals(new byte[0], Files.readAllBytes(dir.resolve("settings/license.lic")));
        // later starts go straight on
        assertTrue(Main.checkLicense(store, new LicenseOptions()));

        // A non-empty file that is not a valid license brings up the license setup instead, and
        // Exit makes the check fail.
        Files.writeString(dir.resolve("settings/license.lic"), "some license");
        Display.getDefault().asyncExec(() -> Ui.press(dialogs("scSetupLicense").get(0), LicenseTexts.getExitLabel()));
        assertFalse(Main.checkLicense(store, new LicenseOptions()));
    }

    @Test
    void registerWritesTheFileSaysItIsNotValidAndOffersTheRestart() throws Exception {
        Path chosen = Files.writeString(dir.resolve("chosen.lic"), "licensed to someone");
        LicenseSetupDialog dialog = register();
        licenseField(dialog.getShell()).setText(chosen.toString());
        Ui.press(dialog.getShell(), RegisterTexts.getRegisterButtonText());
        Ui.waitFor(() -> dialogs("scSetupLicenseNeedsRestart").size() == 1);
        // Registering copies the chosen file's content into the settings directory, reports it as
        // not valid and asks about a restart.
        assertEquals("licensed to someone", Files.readString(dir.resolve("settings/license.lic")));
        assertTrue(Arrays.stream(dialog.getShell().getChildren()).anyMatch(child -> child instanceof org.eclipse.swt.widgets.Composite
                && Arrays.stream(((org.eclipse.swt.widgets.Composite) child).getChildren()).anyMatch(label -> label instanceof Label && ((Label) label).getText().startsWith("The license file is not valid"))));
        Shell restart = dialogs("scSetupLicenseNeedsRestart").get(0);
        assertTrue(Ui.find(restart, "Exit Now") != null);
        // Exit Later also closes the register dialog.
        Ui.press(restart, "Exit Later");
        assertTrue(dialog.isDisposed());

        // a failed write shows its message
        Files.delete(dir.resolve("settings/license.lic"));
        // A directory in the file's place makes the write fail, so no restart is offered and the
        // dialog stays open.
        Files.createDirectories(dir.resolve("settings/license.lic"));
        LicenseSetupDialog failing = register();
        licenseField(failing.getShell()).setText(chosen.toString());
        Ui.press(failing.getShell(), RegisterTexts.getRegisterButtonText());
        Ui.settle();
        assertTrue(dialogs("scSetupLicenseNeedsRestart").isEmpty());
        assertFalse(failing.isDisposed());
    }

    @Test
    void theStandInRefusesARequestAndAnUnreachableServerIsAnotherError() throws Exception {
        int port;
        // Binding port 0 and closing again finds a port that is free at that moment for the server
        // process.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The server runs from a Java source file in its own JVM, with its error output merged
        // into the stream read below.
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/LicenseServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        try {
            // Reading blocks until the process writes its first byte, which the test takes as the
            // sign the server is up.
            server.getInputStream().read();
            System.setProperty("license.serverUrl", "http://localhost:" + port + "/license");
            LicenseSetupDialog dialog = register();
            Ui.press(dialog.getShell(), "Check");
            Ui.waitFor(() -> !dialogs("scRegisterRequestRejected").isEmpty());
            // Settling before counting shows that exactly one rejection dialog appears.
            Ui.settle();
            assertEquals(1, dialogs("scRegisterRequestRejected").size());
        }
        finally {
            server.destroy();
        }
        // The server is destroyed by now, so the same address is unreachable and a different error
        // dialog appears.
        LicenseSetupDialog dialog = register();
        Ui.press(dialog.getShell(), "Register Online");
        Ui.waitFor(() -> !dialogs("scRegisterOtherError").isEmpty());
    }

    @Test
    void textsKeysKeptBytesCancelAndTheLicenseTypeFollowTheirRules() throws Exception {
        // A cancelled license asks to register again, while a missing status ends on the
        // commercial question.
        assertTrue(LicenseTexts.getWelcomeMessage(LicenseStatus.CANCELLED).contains("has expired. Please register"));
        assertTrue(LicenseTexts.getWelcomeMessage(null).endsWith("commercial or not."));
        assertEquals("register", LicenseTexts.getSetupKey(true, true));
        assertEquals("evaluationExpiredSetup", LicenseTexts.getSetupKey(true, false));
        Files.createDirectories(dir.resolve("settings"));
        Files.writeString(dir.resolve("settings/license.lic"), "old");
        Shell shell = new Shell(Display.getDefault());
        // With a cancelled license the dialog keeps the existing file's absolute path in its field
        // and offers Exit.
        LicenseSetupDialog kept = store.createRegisterDialog(LicenseStatus.CANCELLED, null, new OperationContext(shell));
        kept.start(ResultCallback.NONE);
        assertEquals(dir.resolve("settings/license.lic").toAbsolutePath().toString(), licenseField(kept.getShell()).getText());
        assertEquals("Exit", Ui.find(kept.getShell(), "Exit").getText());
        // An unlicensed status leaves the field empty.
        LicenseSetupDialog dropped = store.createRegisterDialog(LicenseStatus.UNLICENSED, null, new OperationContext(shell));
        dropped.start(ResultCallback.NONE);
        assertEquals("", licenseField(dropped.getShell()).getText());

        // a save posted before the dialog closed does not run
        Ui.press(kept.getShell(), RegisterTexts.getRegisterButtonText());
        // The dialog is disposed right after Register is pressed and the file is then changed on
        // disk; settling would run the posted save, and the file keeping its new content shows
        // that save did nothing.
        kept.getShell().dispose();
        Files.writeString(dir.resolve("settings/license.lic"), "changed meanwhile");
        Ui.settle();
        assertEquals("changed meanwhile", Files.readString(dir.resolve("settings/license.lic")));

        // only the low two bits of the type count: 6 is a check
        List<String> requests = new ArrayList<>();
        // The server records each request body and answers 200 with an empty body.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().close();
        });
        server.start();
        System.setProperty("license.serverUrl", "http://localhost:" + server.getAddress().getPort() + "/");
        try {
            LicenseSetupDialog dialog = register();
            ((LicenseTask) task(dialog)).session.setResult("key", "name", "email", 6);
            // 6 has the low two bits 10, that is 2, and the request that follows starts as a check
            // for the given key.
            Ui.waitFor(() -> !requests.isEmpty());
            assertTrue(requests.get(0).startsWith("request=check&key=key"), requests.get(0));
        }
        finally {
            server.stop(0);
        }
    }

    /**
     * Reads the dialog's private task field by reflection, so the test can hand the task's session
     * a result directly.
     */
    static Object task(LicenseSetupDialog dialog) throws Exception {
        java.lang.reflect.Field field = LicenseSetupDialog.class.getDeclaredField("task");
        field.setAccessible(true);
        return field.get(dialog);
    }
}
