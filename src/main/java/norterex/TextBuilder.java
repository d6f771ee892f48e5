/*
 * Appends text parts in order; append returns the builder for chaining, and toString gives the
 * joined text.
 */
package norterex;

/**
 * Collects the text of a cell.
 */
public final class TextBuilder {
    private final StringBuilder text = new StringBuilder();

    public TextBuilder append(String part) {
        text.append(part);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
