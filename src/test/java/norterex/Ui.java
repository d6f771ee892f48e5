/*
 * Helpers that drive the SWT event loop from tests on the default display's thread and fake user
 * input. waitFor pumps events until a condition holds or a deadline passes, and settle reuses it
 * as a fixed pause. select and press fire Selection events straight at listeners, find and item
 * look up widgets by text, and window builds a MainWindow.
 */
package norterex;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Drives the SWT event loop in tests.
 */
final class Ui {
    private Ui() {
    }

    static void waitFor(BooleanSupplier condition) {
        Display display = Display.getDefault();
        // The 15-second deadline is checked only between dispatched events, so one slow handler
        // can overrun it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // When no event is pending, a 50 ms empty timer is queued so that sleep wakes up and
            // the condition is checked again even if nothing else arrives.
            if (!display.readAndDispatch()) {
                display.timerExec(50, () -> { });
                display.sleep();
            }
        }
    }

    /**
     * Lets the pending events and the scheduled updates run.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 700;
        // The condition ignores UI state, so settle always pumps events for at least 700 ms.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Selects the items as a user click does.
     */
    static void select(Tree tree, TreeItem... items) {
        tree.setSelection(items);
        Event event = new Event();
        // Listeners that read event.item see the first selected item, or null when no items are
        // passed.
        event.item = items.length > 0 ? items[0] : null;
        tree.notifyListeners(SWT.Selection, event);
    }

    /**
     * Presses the button with the text in the composite or below it.
     */
    static void press(org.eclipse.swt.widgets.Composite parent, String text) {
        org.eclipse.swt.widgets.Button button = find(parent, text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        if (!button.isEnabled()) {
            throw new AssertionError("button " + text + " is disabled");
        }
        button.notifyListeners(SWT.Selection, new Event());
    }

    static org.eclipse.swt.widgets.Button find(org.eclipse.swt.widgets.Composite parent, String text) {
        for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
            // The search is depth-first in child order, and the first match is returned.
            if (child instanceof org.eclipse.swt.widgets.Button && text.equals(((org.eclipse.swt.widgets.Button) child).getText())) {
                return (org.eclipse.swt.widgets.Button) child;
            }
            if (child instanceof org.eclipse.swt.widgets.Composite) {
                org.eclipse.swt.widgets.Button found = find((org.eclipse.swt.widgets.Composite) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A main window as Main makes it, with the license file beside the test's settings.
     */
    static MainWindow window() {
        LicenseFileStore store = new LicenseFileStore(new LicenseSettings(), new LicenseChecker(), new LicenseOptions(), new Environment(new String[0]));
        return new MainWindow(Display.getDefault(), store, new com.syntevo.sc.application.ApplicationRestarter(java.util.List.of()));
    }

    static TreeItem item(Tree tree, String... path) {
        // The path starts below the first root item, so an empty path returns that root.
        TreeItem item = tree.getItem(0);
        for (String name : path) {
            TreeItem found = null;
            for (TreeItem child : item.getItems()) {
                // There is no break, so the last matching child wins; "main" also matches a label
                // like "main [2]".
                if (child.getText().equals(name) || child.getText().startsWith(name + " [")) {
                    found = child;
                }
            }
            if (found == null) {
                return null;
            }
            item = found;
        }
        return item;
    }
}
