/*
 * An item that reports a name through its one getter.
 */
package norterex;

public interface NamedItem {
    String getName();
}
