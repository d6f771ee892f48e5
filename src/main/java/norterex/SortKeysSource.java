package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The files table's sort keys, kept in the setting files.sortOrder; edit opens a small editor
 * for a new key.
 */
public final class SortKeysSource implements ActionSource {
    static final String[] COLUMNS = {"Name", "Directory", "Status"};

    private final List<SortKey> loaded = read();
    private final TrackedList list = new TrackedList(loaded);

    @NotNull
    @Override
    public TrackedList getList() {
        return list;
    }

    /**
     * Opens the editor, starting from the item for a copy; OK hands the new key to the callback.
     */
    @Override
    public void edit(@NotNull ControlGroup controls, @Nullable Object item, @NotNull Callback callback) {
        SortKey start = (SortKey) item;
        Shell shell = new Shell(controls.getModel().getControl().getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(Resources.text("Sort Key"));
        shell.setLayout(new GridLayout(2, false));
        Combo column = new Combo(shell, SWT.READ_ONLY);
        column.setItems(COLUMNS);
        column.setText(start != null ? start.getColumnName() : COLUMNS[0]);
        Button descending = new Button(shell, SWT.CHECK);
        descending.setText(Resources.text("Descending"));
        descending.setSelection(start != null && start.isDescending());
        Button ok = new Button(shell, SWT.PUSH);
        ok.setText(Resources.text("OK"));
        ok.addListener(SWT.Selection, event -> {
            SortKey key = new SortKey(column.getText(), descending.getSelection());
            shell.close();
            callback.call(key);
        });
        shell.setDefaultButton(ok);
        shell.pack();
        shell.open();
    }

    void save() {
        // Only a changed list is written, so a value set in System Properties stays.
        if (list.toString().equals(loaded.toString())) {
            return;
        }
        List<String> keys = new ArrayList<>();
        for (Object key : list) {
            keys.add(key.toString());
        }
        Preferences.setString("files.sortOrder", String.join(";", keys));
    }

    /**
     * The keys of the setting, first key first.
     */
    @NotNull
    static List<SortKey> read() {
        List<SortKey> keys = new ArrayList<>();
        for (String key : Preferences.getString("files.sortOrder", "").split(";")) {
            int space = key.lastIndexOf(' ');
            if (space > 0) {
                keys.add(new SortKey(key.substring(0, space), key.endsWith(" descending")));
            }
        }
        return keys;
    }
}
