package norterex;

import java.nio.file.Path;

import com.syntevo.sc.application.ApplicationRestarter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The start: reads the settings, then opens the main window and runs the event loop until it closes.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        Preferences.load();
        Display display = new Display();
        Environment environment = new Environment(args);
        LicenseFileStore store = new LicenseFileStore(new LicenseSettings(), new LicenseChecker(), new LicenseOptions(), environment);
        if (!checkLicense(store, new LicenseOptions())) {
            display.dispose();
            return;
        }
        MainWindow window = new MainWindow(display, store, new ApplicationRestarter(environment.getCommand()));
        for (String arg : args) {
            window.addRepository(Path.of(arg));
        }
        Shell shell = window.getShell();
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }

    /**
     * Lets the program start only with an accepted license: without a license file the setup
     * wizard runs first; a refused one opens the register dialog, whose cancel exits, until the
     * license is accepted. Returns false to exit.
     */
    static boolean checkLicense(LicenseFileStore store, LicenseOptions options) {
        OperationContext context = new OperationContext(null);
        if (store.read(true) == null) {
            int[] button = {WizardDialog.EXIT};
            LicenseWizard wizard = new LicenseWizard(store, options, context);
            wizard.start(result -> button[0] = result);
            waitUntilClosed(wizard.getShell());
            if (button[0] != WizardDialog.FINISH) {
                return false;
            }
        }
        LicenseStatus status = new LicenseChecker().check(store.read(true));
        while (!options.isAccepted(status)) {
            boolean[] accepted = {false};
            LicenseSetupDialog dialog = store.createRegisterDialog(status, null, context);
            dialog.start(result -> accepted[0] = Boolean.TRUE.equals(result));
            waitUntilClosed(dialog.getShell());
            if (!accepted[0]) {
                return false;
            }
            status = new LicenseChecker().check(store.read(true));
        }
        return true;
    }

    private static void waitUntilClosed(Shell shell) {
        Display display = shell.getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }
}
