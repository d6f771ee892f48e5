package norterex;

/**
 * Marker interface pointing to the content of the model or the model itself.
 */
public interface ModelSource<T> extends ListSource<T> {
}
