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

    public boolean matches(Event event) {
        return event.keyCode == key && (event.stateMask & SWT.MODIFIER_MASK) == modifiers;
    }
}
