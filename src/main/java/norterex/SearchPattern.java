package norterex;

/**
 * What a filter text matches.
 */
public interface SearchPattern {
    boolean matches(String label);
}
