package norterex;

import org.jetbrains.annotations.NotNull;

public final class StatusFilter {
    private StatusFilter() {
    }

    /**
     * Whether an entry of the status is shown: a changed one always, an unchanged one only with
     * unchanged set, an ignored one only where the context shows ignored files.
     */
    public static boolean matches(@NotNull FileStatus status, @NotNull RepositoryContext context, boolean unchanged) {
        if (status == FileStatus.IGNORED) {
            return context.isShowIgnored();
        }
        return status != FileStatus.DEFAULT || unchanged;
    }
}
