/*
 * Checks that Preferences.load reads the file named by norterex.settings, that a system property
 * with the same key wins over the file, that a missing key returns the caller's default, and that
 * a boolean is parsed from the file's text.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferencesTest {
    @TempDir
    Path dir;

    @AfterEach
    void reset() {
        // Both properties are JVM-wide and would otherwise leak into later tests.
        System.clearProperty("norterex.settings");
        System.clearProperty("test.override");
    }

    @Test
    void readsTheFileAndLetsSystemPropertiesWin() throws Exception {
        Path file = dir.resolve("settings.properties");
        Files.writeString(file, "test.fromFile=yes\ntest.override=file\ntable.autoResize=false\n");
        System.setProperty("norterex.settings", file.toString());
        System.setProperty("test.override", "commandLine");
        Preferences.load();

        assertEquals("yes", Preferences.getString("test.fromFile", null));
        assertEquals("commandLine", Preferences.getString("test.override", null));
        assertEquals("fallback", Preferences.getString("test.missing", "fallback"));
        assertFalse(Preferences.getBoolean("table.autoResize", true));
    }
}
