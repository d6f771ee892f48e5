package norterex;

/**
 * The status git gives a file, or the status of a directory's own files.
 */
public enum FileStatus {
    DEFAULT, MODIFIED, ADDED, DELETED, RENAMED, COPIED, UNTRACKED, IGNORED, CONFLICT;

    /**
     * The status of one letter of `git status --porcelain`.
     */
    static FileStatus of(char letter) {
        switch (letter) {
            case 'M':
            case 'T':
                return MODIFIED;
            case 'A':
                return ADDED;
            case 'D':
                return DELETED;
            case 'R':
                return RENAMED;
            case 'C':
                return COPIED;
            case '?':
                return UNTRACKED;
            case '!':
                return IGNORED;
            case 'U':
                return CONFLICT;
            default:
                return DEFAULT;
        }
    }
}
