/*
 * Reset command for selected system properties, bound to Shortcut+Z. It is available only with a
 * non-empty selection. Applying it asks for confirmation worded by how many properties are
 * selected, and the answer goes to a ResetConfirmation holding those items.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ResetPropertiesAction extends ItemCommand {
  final PropertiesPanel context;

  ResetPropertiesAction(PropertiesPanel context, SelectionContext selection) {
    super(selection);
    this.context = context;
    setName(Resources.text("Reset"));
    setKeyStroke(KeyStroke.of(KeyModifiers.SHORTCUT, 'Z'));
    init();
  }

  @Override
  protected boolean isAvailable(@NotNull SelectionContext selection) {
    return super.isAvailable(selection) && selection.getCount() > 0;
  }

  @Override
  protected void apply(@NotNull Object selection) {
    confirmReset((SelectionContext) selection);
  }

  protected void confirmReset(@NotNull SelectionContext source) {
    Set items = source.getSelectedItems();

    // An empty selection opens no dialog.
    if (!items.isEmpty()) {
      int count = items.size();
      String title;
      String message;

      // A single item is named in the title; for example, three items ask to reset 3 system
      // properties.
      if (count == 1) {
        title = "Do you want to reset property '" + ((SystemProperty)items.iterator().next()).getName() + "' to its default?";
        message = "The new value will be active after restarting " + ProductInfo.getName() + '.';
      } else {
        title = "Do you want to reset " + count + " system properties to their defaults?";
        message = "The new values will be active after restarting " + ProductInfo.getName() + '.';
      }

      new ConfirmDialog("scPropertiesReset", "Reset Properties", title, message, "Reset", false, context.owner)
              .open(new ResetConfirmation(this, items));
    }
  }
}
