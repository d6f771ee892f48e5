package norterex;

/**
 * How a commit changed a file.
 */
public enum ChangeType {
    NONE, ADDED, MODIFIED, DELETED, RENAMED, COPIED
}
