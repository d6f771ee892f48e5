package norterex;

/**
 * What a dialog button does: accept, cancel, or something of its own.
 */
public enum ButtonType {
    AFFIRMATION, CANCEL, OTHER
}
