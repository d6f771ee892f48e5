package norterex;

import java.nio.file.Path;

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
        MainWindow window = new MainWindow(display);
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
}
