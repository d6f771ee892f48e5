package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A part of a page, or a page of the preferences dialog: by default its description and a button
 * with its title that accepts it.
 */
public class Section {
    private String title = "";
    private String description;

    @NotNull
    public String getTitle() {
        return title;
    }

    public void setTitle(@NotNull String title) {
        this.title = title;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        if (description != null) {
            new Label(composite, SWT.WRAP).setText(description);
        }
        Button accept = new Button(composite, SWT.PUSH);
        accept.setText(title + "...");
        accept.addListener(SWT.Selection, event -> onAccept());
        return composite;
    }

    protected void onAccept() {
    }

    /**
     * Writes what the section changed into the settings.
     */
    public void save() {
    }
}
