/*
 * Lays out two sections on separate lines, gated by the selection rule passed in at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ComponentLayoutConfigurer extends ComponentLayout {
  final SelectionRule source;
  final PropertiesPanel context;
  final Section first;
  final Section second;

  ComponentLayoutConfigurer(PropertiesPanel context, SelectionRule source, Section first, Section second) {
    this.context = context;
    this.source = source;
    this.first = first;
    this.second = second;
  }

  @Override
  protected void configure(@NotNull LayoutBuilder layout) {
    // The rule is set on the builder before either section is added.
    layout.when(source);
    layout.add(first);
    layout.newLine();
    layout.add(second);
  }
}
