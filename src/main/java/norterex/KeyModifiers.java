package norterex;

import org.eclipse.swt.SWT;

public final class KeyModifiers {
    /**
     * Ctrl, or Command on macOS.
     */
    public static final int SHORTCUT = SWT.MOD1;

    private KeyModifiers() {
    }
}
