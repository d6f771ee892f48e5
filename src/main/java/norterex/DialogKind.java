package norterex;

import org.eclipse.swt.SWT;

/**
 * The kind of a message dialog, which picks its icon.
 */
public enum DialogKind {
    QUESTION(SWT.ICON_QUESTION), WARNING(SWT.ICON_WARNING), ERROR(SWT.ICON_ERROR), INFORMATION(SWT.ICON_INFORMATION);

    final int icon;

    DialogKind(int icon) {
        this.icon = icon;
    }
}
