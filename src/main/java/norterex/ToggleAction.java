/*
 * Keeps the button's text, tooltip, icon and state in fields set before addTo, which builds the
 * ToolItem from them. After that, setSelected and updateEnabled also update the item while it is
 * not disposed. Each selection of the button calls toggle.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * An on/off action shown as a tool bar button.
 */
public abstract class ToggleAction {
    private String text;
    private String toolTip;
    private Image icon;
    private boolean toggle;
    private boolean selected;
    private ToolItem item;

    /**
     * Radio buttons of one tool bar are exclusive; other toggles are check buttons.
     */
    protected abstract boolean isExclusive();

    protected abstract void toggle();

    protected boolean isEnabled() {
        return true;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        if (item != null && !item.isDisposed()) {
            item.setSelection(selected);
        }
    }

    public void updateEnabled() {
        if (item != null && !item.isDisposed()) {
            item.setEnabled(isEnabled());
        }
    }

    /**
     * Adds the action's button to the tool bar.
     */
    @NotNull
    public ToolItem addTo(@NotNull ToolBar toolBar) {
        // A non-toggle becomes a push button; a toggle becomes a radio button when exclusive, else
        // a check button.
        item = new ToolItem(toolBar, !toggle ? SWT.PUSH : isExclusive() ? SWT.RADIO : SWT.CHECK);
        item.setImage(icon);
        item.setToolTipText(toolTip);
        // The text is shown only when there is no icon; the tooltip is always set.
        if (icon == null) {
            item.setText(text);
        }
        // Applies a selection that was set before the item existed.
        item.setSelection(selected);
        item.addListener(SWT.Selection, event -> toggle());
        updateEnabled();
        return item;
    }
}
