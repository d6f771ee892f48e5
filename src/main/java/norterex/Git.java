/*
 * Runs git as a child process in a given directory. output starts the process, drains standard
 * error on a separate thread while reading standard output as UTF-8, waits for the exit, and turns
 * a non-zero exit into an IOException carrying the trimmed error text. run splits that output into
 * lines.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the git command line in a repository and returns its output lines.
 */
public final class Git {
    private Git() {
    }

    @NotNull
    public static List<String> run(@NotNull Path directory, String... args) throws IOException {
        // Limit -1 keeps trailing empty strings, and the one left by the final newline is then
        // removed, so "a\nb\n" gives [a, b] and empty output gives an empty list.
        List<String> lines = new ArrayList<>(Arrays.asList(output(directory, args).split("\n", -1)));
        if (!lines.isEmpty() && lines.get(lines.size() - 1).isEmpty()) {
            lines.remove(lines.size() - 1);
        }
        return lines;
    }

    /**
     * The whole standard output.
     */
    @NotNull
    public static String output(@NotNull Path directory, String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add("git");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(directory.toFile()).redirectErrorStream(false).start();
        // Closing standard input gives git end of input at once instead of leaving it waiting for
        // input.
        process.getOutputStream().close();
        ByteArrayOutputStream error = new ByteArrayOutputStream();
        // Reading standard error alongside standard output keeps the child from blocking on a full
        // error pipe.
        Thread errorReader = new Thread(() -> copy(process.getErrorStream(), error));
        errorReader.start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            int exit = process.waitFor();
            // Joining makes sure the error buffer is complete before the exception message reads
            // it.
            errorReader.join();
            if (exit != 0) {
                throw new IOException("git " + String.join(" ", args) + ": " + error.toString(StandardCharsets.UTF_8).trim());
            }
        }
        catch (InterruptedException ex) {
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // can still see it.
            Thread.currentThread().interrupt();
            throw new IOException(ex);
        }
        return output;
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) {
        try {
            in.transferTo(out);
        }
        catch (IOException ignored) {
            // the exit code tells of the failure
        }
    }
}
