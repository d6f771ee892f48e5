/*
 * Builds a modal, resizable dialog with one tab per section, each tab holding the control its
 * section creates. OK has every section save, writes the settings file through Preferences, closes
 * the dialog and then runs the caller's callback. open only shows the shell and returns at once,
 * with no event loop of its own.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;

/**
 * The program's one preferences dialog: a tab per section; OK saves every section into the
 * settings file, Cancel drops the changes.
 */
public final class PreferencesDialog {
    private final Shell shell;
    private final List<Section> sections;

    public PreferencesDialog(@NotNull Shell parent, @NotNull List<Section> sections, @NotNull Runnable onSaved) {
        this.sections = sections;
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
        shell.setText(Resources.text("Preferences"));
        // Two columns: the tab folder spans both, and OK, aligned to the end and grabbing the
        // spare width, pushes itself and Cancel to the right.
        shell.setLayout(new GridLayout(2, false));
        TabFolder tabs = new TabFolder(shell, SWT.NONE);
        tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        for (Section section : sections) {
            TabItem tab = new TabItem(tabs, SWT.NONE);
            tab.setText(section.getTitle());
            tab.setControl(section.createControl(tabs));
        }
        Button ok = new Button(shell, SWT.PUSH);
        ok.setText(Resources.text("OK"));
        ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        ok.addListener(SWT.Selection, event -> {
            for (Section section : sections) {
                // Sections write their values first; Preferences.save then stores them all to the
                // file in one go.
                section.save();
            }
            Preferences.save();
            shell.close();
            // The callback runs only after the dialog has closed.
            onSaved.run();
        });
        Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText(Resources.text("Cancel"));
        cancel.addListener(SWT.Selection, event -> shell.close());
        shell.setDefaultButton(ok);
        shell.setSize(640, 480);
    }

    @NotNull
    public Shell getShell() {
        return shell;
    }

    @NotNull
    public List<Section> getSections() {
        return sections;
    }

    public void open() {
        shell.open();
    }
}
