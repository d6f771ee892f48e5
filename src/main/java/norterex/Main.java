package norterex;

import java.nio.file.Path;

import org.eclipse.swt.layout.FillLayout;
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
        Shell shell = createMainWindow(display);
        LogView log = new LogView(shell);
        log.show(args.length > 0 ? Path.of(args[0]).toAbsolutePath() : null);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }

    static Shell createMainWindow(Display display) {
        Shell shell = new Shell(display);
        shell.setText(ProductInfo.getName());
        shell.setLayout(new FillLayout());
        shell.setSize(1000, 700);
        return shell;
    }
}
