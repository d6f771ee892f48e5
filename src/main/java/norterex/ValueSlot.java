/*
 * Holds a route's index value, which another slot can override. Reads of the effective value
 * follow the overriddenBy chain to its end, and setOverriddenBy also records this slot in the
 * overrider's set of overriders.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ValueSlot {
  private final Route route;
  private Set overriders;
  private ValueSlot overriddenBy;
  private Object value;

  public ValueSlot(@NotNull Route route) {
    this.route = route;
  }

  @Override
  public String toString() {
    return
      (value != null ? value.toString() : "?") +
      "[" + route.getFrom() + "-" + route.getTo() + "]" +
      (overriddenBy != null ? " overridden by " + overriddenBy : "");
  }

  /**
   * Recurses through each overrider, so the stored value shows only when no slot overrides this
   * one.
   */
  public Object getEffectiveValue() {
    return
      overriddenBy != null
      ? overriddenBy.getEffectiveValue()
      : value;
  }

  @Nullable
  public Object getValue() {
    return value;
  }

  public void setValue(@Nullable Object value) {
    this.value = value;
  }

  public boolean isOverridden() {
    return overriddenBy != null;
  }

  void setOverriddenBy(@Nullable ValueSlot overrider) {
    Assert.check(overrider != this);

    this.overriddenBy = overrider;
    if (overrider == null) {
      return;
    }

    if (overrider.overriders == null) {
      overrider.overriders = new HashSet();
    }
    overrider.overriders.add(this);
  }
}
