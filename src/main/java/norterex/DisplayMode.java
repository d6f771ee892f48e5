package norterex;

/**
 * Which changes the Files part shows.
 */
public enum DisplayMode {
    WORKING_TREE, COMMIT
}
