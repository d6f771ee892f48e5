/*
 * Tests the panel that lists system properties with their values and lets the user set or reset
 * them. setUp writes a settings file with two values, sets log.graph.rowLayout as a system
 * property, reloads Preferences and opens the panel in a new shell. tearDown disposes every shell
 * and clears both properties. select picks table rows by property name and sends the Selection
 * event the panel reacts to. dialog finds a confirmation shell by its id.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemPropertiesTest {
    @TempDir
    Path dir;

    Shell shell;
    PropertiesPanel panel;
    Path settings;

    @BeforeEach
    void setUp() throws Exception {
        settings = dir.resolve("settings.properties");
        Files.writeString(settings, "log.showChanges=false\nfiles.sortOrder=Name descending\n");
        System.setProperty("norterex.settings", settings.toString());
        // A value given as a system property is listed as locked.
        System.setProperty("log.graph.rowLayout", "true");
        Preferences.load();
        shell = new Shell(Display.getDefault());
        panel = new PropertiesPanel();
        panel.createControl(shell);
        shell.open();
    }

    @AfterEach
    void tearDown() {
        for (Shell open : Display.getDefault().getShells()) {
            open.dispose();
        }
        System.clearProperty("norterex.settings");
        System.clearProperty("log.graph.rowLayout");
    }

    void select(String... names) {
        // Each name maps to its index in panel.items; orElseThrow fails the test when no property
        // has that name.
        List<Integer> rows = Arrays.stream(names).map(name -> panel.items.indexOf(panel.items.stream().filter(item -> ((SystemProperty) item).getName().equals(name)).findFirst().orElseThrow())).toList();
        panel.getModel().getTable().setSelection(rows.stream().mapToInt(Integer::intValue).toArray());
        // setSelection sends no event, so the table's listeners are notified by hand.
        panel.getModel().getTable().notifyListeners(SWT.Selection, new Event());
    }

    static Shell dialog(String id) {
        return Arrays.stream(Display.getDefault().getShells()).filter(open -> id.equals(open.getData())).findFirst().orElseThrow();
    }

    static String header(Shell dialog) {
        // The question text is the dialog's second child, a Label.
        return ((Label) dialog.getChildren()[1]).getText();
    }

    Text editor() {
        // The editor is the first Text among the Set button's siblings.
        return Arrays.stream(Ui.find(shell, "Set").getParent().getChildren()).filter(Text.class::isInstance).map(Text.class::cast).findFirst().orElseThrow();
    }

    @Test
    void listsTheSettingsWithValuesAndLocksTheCommandLineOnes() {
        List<String> rows = Arrays.stream(panel.getModel().getTable().getItems()).map(item -> item.getText()).toList();
        assertTrue(rows.contains("log.showChanges = false"), rows.toString());
        // The value from the system property is marked locked. A setting with no value shows
        // nothing after the equals sign, and the license server shows its default.
        assertTrue(rows.contains("log.graph.rowLayout = true  (locked)"), rows.toString());
        assertTrue(rows.contains("log.graph.debugDir = "), rows.toString());
        assertTrue(rows.contains("license.serverUrl = " + LicenseSettings.DEFAULT_SERVER_URL), rows.toString());
        // Reset is disabled while nothing is selected.
        assertFalse(Ui.find(shell, "Reset").isEnabled());
    }

    @Test
    void aSingleUnlockedPropertyIsEditedIntoTheSettingsFile() throws Exception {
        select("log.showChanges");
        assertTrue(Ui.find(shell, "Set").isEnabled());
        assertEquals("false", editor().getText());
        editor().setText("true");
        Ui.press(shell, "Set");
        // Set asks first, and only confirming in the dialog writes the new value to the file.
        Ui.press(dialog("scPropertiesSet"), "Set");
        assertTrue(Files.readString(settings).contains("log.showChanges=true"));
        Preferences.load();
        assertEquals("true", Preferences.getString("log.showChanges", null));
    }

    @Test
    void resetAsksAndRemovesTheSelectedPropertiesFromTheFile() throws Exception {
        select("log.showChanges", "files.sortOrder");
        Event key = new Event();
        key.keyCode = 'z';
        // MOD1 is the platform's main modifier, so Ctrl+Z, or Command+Z on macOS, asks the same
        // question as the Reset button.
        key.stateMask = SWT.MOD1;
        panel.getModel().getControl().notifyListeners(SWT.KeyDown, key);
        Shell question = dialog("scPropertiesReset");
        // With two properties selected, the question counts them.
        assertEquals("Do you want to reset 2 system properties to their defaults?", header(question));
        Ui.press(question, "Cancel");
        // Cancelling leaves the file as it was.
        assertTrue(Files.readString(settings).contains("log.showChanges=false"));
        Ui.press(shell, "Reset");
        Ui.press(dialog("scPropertiesReset"), "Reset");
        String file = Files.readString(settings);
        assertFalse(file.contains("log.showChanges"), file);
        assertFalse(file.contains("files.sortOrder"), file);
        Preferences.load();
        // After the reset the key is gone, so the caller's default of null comes back.
        assertNull(Preferences.getString("log.showChanges", null));
    }

    @Test
    void editorAndResetFollowTheSelection() {
        select("log.graph.rowLayout");
        // A locked property cannot be edited but can still be reset.
        assertFalse(Ui.find(shell, "Set").isEnabled());
        assertTrue(Ui.find(shell, "Reset").isEnabled());
        select("log.showChanges", "files.sortOrder");
        // Set is enabled only when exactly one unlocked property is selected.
        assertFalse(Ui.find(shell, "Set").isEnabled());
        select("files.sortOrder");
        Ui.press(shell, "Reset");
        // With a single property selected, the question names it instead of counting.
        assertEquals("Do you want to reset property 'files.sortOrder' to its default?", header(dialog("scPropertiesReset")));
    }
}
