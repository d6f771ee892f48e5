package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

/**
 * A key with its modifiers.
 */
public final class KeyStroke {
    private final int modifiers;
    private final int key;

    private KeyStroke(int modifiers, int key) {
        this.modifiers = modifiers;
        this.key = key;
    }

    public static KeyStroke of(int modifiers, int key) {
        return new KeyStroke(modifiers, key);
    }

    /**
     * A letter matches in either case, as SWT gives letter keys in lower case.
     */
    public boolean matches(Event event) {
        return Character.toLowerCase(event.keyCode) == Character.toLowerCase(key) && (event.stateMask & SWT.MODIFIER_MASK) == modifiers;
    }
}
