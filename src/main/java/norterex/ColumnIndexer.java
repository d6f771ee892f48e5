/*
 * Declares the mapping from items, and child–parent item pairs, to column numbers.
 */
package norterex;

public interface ColumnIndexer
{
  int columnOf(Object item);

  int columnBetween(Object child, Object parent);
}
