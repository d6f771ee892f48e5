package norterex;

/**
 * Why repositories are opened or closed.
 */
public enum LoadMode {
    /**
     * Because the user selected them in the repository tree.
     */
    SELECTION
}
