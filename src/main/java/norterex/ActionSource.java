package norterex;

/**
 * Marker interface for the sources of toolbars with local actions.
 */
public interface ActionSource extends ListSource {
}//end ActionSource
