package com.syntevo.common.gui.theme;

import org.eclipse.swt.widgets.Control;

/**
 * Names the theme style of a control, which the theme reads from the control's data.
 */
public final class ThemeStyles {
    public static final String KEY = "norterex.style";

    private ThemeStyles() {
    }

    public static void setStyleName(String name, Control control) {
        control.setData(KEY, name);
    }
}
