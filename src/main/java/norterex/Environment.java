/*
 * Rebuilds the command line that restarts this program: the running Java executable, the current
 * class path, selected system properties as -D options, the Main class and the original arguments.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * How the program was started: the command line that starts it again.
 */
public final class Environment {
    private final List<String> command = new ArrayList<>();

    public Environment(@NotNull String[] args) {
        // When the executable path is unknown, nothing is added and getCommand returns an empty
        // list.
        String java = ProcessHandle.current().info().command().orElse(null);
        if (java != null) {
            command.add(java);
            command.add("-cp");
            command.add(System.getProperty("java.class.path"));
            for (String key : System.getProperties().stringPropertyNames()) {
                // Only properties with these five prefixes are passed on; a key such as log.x
                // becomes -Dlog.x=value, and all other keys are dropped.
                if (key.startsWith("norterex.") || key.startsWith("log.") || key.startsWith("files.") || key.startsWith("license.") || key.startsWith("table.")) {
                    command.add("-D" + key + "=" + System.getProperty(key));
                }
            }
            command.add(Main.class.getName());
            command.addAll(List.of(args));
        }
    }

    @NotNull
    public List<String> getCommand() {
        // Returns the live list, not a copy.
        return command;
    }
}
