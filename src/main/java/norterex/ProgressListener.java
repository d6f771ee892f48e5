package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Told how far reading got.
 */
public interface ProgressListener {
    void onProgress(long bytesDone, long bytesTotal);

    void setText(@Nullable String text);
}
