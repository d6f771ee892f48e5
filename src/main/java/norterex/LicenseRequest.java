/*
 * Posts a form-encoded license request and turns the server's one-word answer into a listener
 * call. start spawns a daemon thread that runs send. Unless the request was cancelled, it then
 * posts to the event bus a task that first dispatches the answer and then hands the same raw
 * answer to the callback; the answer is null on any I/O failure. send fills the form from the
 * fields, treats any code but 200 as a failure, and reads the body in 4 KB chunks while reporting
 * progress. dispatch matches the stripped answer against the fixed words and the LicenseStatus
 * names.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One request to the license server, sent off the UI thread; the answer goes to the listener on
 * the UI thread: REJECTED, NO_NEW_LICENSE or a license status by name, anything else is
 * unexpected, and a failed connection is another error. A silent request tells no failure.
 */
public final class LicenseRequest {
    private final String type;
    private final String licenseKey;
    private final String serverUrl;
    private final String name;
    private final String email;
    private final boolean silent;
    private final RegisterListener listener;

    LicenseRequest(@NotNull String type, @Nullable String licenseKey, @NotNull String serverUrl, String name, String email, boolean silent, @NotNull RegisterListener listener) {
        this.type = type;
        this.licenseKey = licenseKey;
        this.serverUrl = serverUrl;
        this.name = name;
        this.email = email;
        this.silent = silent;
        this.listener = listener;
    }

    /**
     * Sends the request as a progress operation: reading the answer shows its progress, and
     * Cancel stops reading without an answer.
     */
    public void start(@NotNull ResultCallback callback) {
        ProgressOperation operation = new ProgressOperation("License request to " + serverUrl, Display.getDefault().getActiveShell());
        ProgressListener progress = operation.listener("Reading the answer", 0, 1);
        Cancellable cancellable = operation.flag();
        Thread thread = new Thread(() -> {
            String answer;
            try {
                answer = send(progress, cancellable);
            }
            catch (IOException ex) {
                answer = null;
            }
            // done runs on success and failure alike, before the cancel check.
            operation.done();
            // A cancelled request calls neither dispatch nor the callback, so the listener hears
            // nothing.
            if (cancellable.isCancelled()) {
                return;
            }
            // Copied into an effectively final local so that the posted lambda can capture it.
            String result = answer;
            EventBus.post(() -> {
                dispatch(result);
                callback.onResult(result);
            });
        }, "norterex license request");
        thread.setDaemon(true);
        thread.start();
    }

    private String send(ProgressListener progress, Cancellable cancellable) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // A null key, name or email is sent as an empty value. Every part is URL-encoded as UTF-8,
        // so a space becomes a plus.
        String form = "request=" + encode(type) + "&key=" + encode(licenseKey) + "&name=" + encode(name) + "&email=" + encode(email);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any code but 200, such as 404, becomes an IOException, which start turns into a null
        // answer.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        long total = connection.getContentLengthLong();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Cancelling ends the loop after the current chunk; the partial text is still
            // returned, but start drops it.
            for (int read = in.read(buffer); read >= 0 && !cancellable.isCancelled(); read = in.read(buffer)) {
                answer.write(buffer, 0, read);
                // Without a Content-Length header total is -1, so no progress is reported.
                if (total > 0) {
                    progress.onProgress(Math.min(answer.size(), total), total);
                }
            }
        }
        return answer.toString(StandardCharsets.UTF_8);
    }

    private void dispatch(@Nullable String answer) {
        // A silent request still reaches the callback; only the listener is skipped.
        if (silent) {
            return;
        }
        if (answer == null) {
            listener.onOtherError();
            return;
        }
        // Surrounding whitespace is ignored, so an answer ending in a newline still matches; case
        // must match exactly.
        String word = answer.strip();
        if (word.equals("REJECTED")) {
            listener.onRejected();
        }
        else if (word.equals("NO_NEW_LICENSE")) {
            listener.onNoNewLicense();
        }
        else {
            for (LicenseStatus status : LicenseStatus.values()) {
                if (status.name().equals(word)) {
                    listener.onLicenseStatus(status);
                    return;
                }
            }
            listener.onUnexpectedResponse();
        }
    }

    private static String encode(@Nullable String value) {
        return URLEncoder.encode(value != null ? value : "", StandardCharsets.UTF_8);
    }
}
