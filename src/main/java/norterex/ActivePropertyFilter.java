/*
 * Makes a selection rule available only when the base rule allows it and the selection holds
 * exactly one property that is not locked.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ActivePropertyFilter extends SelectionRule {
  final PropertiesPanel context;

  ActivePropertyFilter(PropertiesPanel panel, SelectionContext model, ControlGroup controls) {
    super(model, controls);
    this.context = panel;
  }

  @Override
  protected boolean isAvailable(@NotNull SelectionContext model) {
    if (!super.isAvailable(model))
      return false;

    SystemProperty item = (SystemProperty)model.getSingleItem();

    // A missing single item, such as with an empty or multiple selection, makes the rule
    // unavailable.
    return item != null && !item.isLocked();
  }
}
