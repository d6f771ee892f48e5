package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's settings: one properties file, whose path comes from the system property
 * {@code norterex.settings}, else {@code ~/.norterex/settings.properties}. A system property of
 * the same key (given with {@code -Dkey=value}) wins over the file.
 */
public final class Preferences {
    private static final Properties properties = new Properties();
    private static Path file;

    private Preferences() {
    }

    /**
     * Reads the settings file again, from the path the system property names now.
     */
    public static synchronized void load() {
        String path = System.getProperty("norterex.settings");
        file = path != null ? Path.of(path) : Path.of(System.getProperty("user.home"), ".norterex", "settings.properties");
        properties.clear();
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                properties.load(in);
            }
            catch (IOException ex) {
                throw new IllegalStateException("Cannot read settings file " + file, ex);
            }
        }
    }

    /**
     * The settings file.
     */
    @NotNull
    public static synchronized Path getFile() {
        if (file == null) {
            load();
        }
        return file;
    }

    @Nullable
    public static synchronized String getString(@NotNull String key, @Nullable String defaultValue) {
        getFile();
        String value = System.getProperty(key);
        return value != null ? value : properties.getProperty(key, defaultValue);
    }

    /**
     * Sets the key in the settings file's values; null removes it. Written by save.
     */
    public static synchronized void setString(@NotNull String key, @Nullable String value) {
        getFile();
        if (value != null) {
            properties.setProperty(key, value);
        }
        else {
            properties.remove(key);
        }
    }

    public static synchronized void save() {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                properties.store(out, null);
            }
        }
        catch (IOException ex) {
            throw new IllegalStateException("Cannot write settings file " + file, ex);
        }
    }

    /**
     * The settings as they are now: the file's, and the command line's over them.
     */
    @NotNull
    public static synchronized Properties snapshot() {
        getFile();
        Properties settings = new Properties();
        settings.putAll(properties);
        for (String key : System.getProperties().stringPropertyNames()) {
            settings.setProperty(key, System.getProperty(key));
        }
        return settings;
    }

    public static boolean getBoolean(@NotNull String key, boolean defaultValue) {
        String value = getString(key, null);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }
}
