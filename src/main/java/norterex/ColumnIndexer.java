package norterex;

public abstract interface ColumnIndexer
{
  public abstract int columnOf( Object item);

  /**
   * The result is stored as the minimum index of an edge from child to parent.
   */
  public abstract int columnBetween( Object child,  Object parent);
}
