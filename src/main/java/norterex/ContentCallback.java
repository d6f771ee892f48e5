package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives content that was loaded, on the UI thread.
 */
public interface ContentCallback {
    void onContent(@NotNull ContentResult result);
}
