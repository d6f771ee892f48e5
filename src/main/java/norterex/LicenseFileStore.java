/*
 * Reads and writes the license file at the path the settings give, and builds the register dialog
 * and pending changes that work on it. The store hands itself to the dialog as both store and
 * source, and its view is built over it with the same checker. read and write report failure by
 * returning null or the path instead of throwing. createPending reads a chosen file later, on the
 * event bus.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.syntevo.common.io.PathFormatter;
import com.syntevo.sc.application.ApplicationRestarter;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The license file beside the settings file: read, written, and the dialogs that change it.
 */
public final class LicenseFileStore implements LicenseSource {
    private final LicenseSettings settings;
    private final LicenseChecker checker;
    private final LicenseOptions options;
    private final Environment environment;
    private final LicenseView view;

    public LicenseFileStore(@NotNull LicenseSettings settings, @NotNull LicenseChecker checker, @NotNull LicenseOptions options, @NotNull Environment environment) {
        this.settings = settings;
        this.checker = checker;
        this.options = options;
        this.environment = environment;
        view = new LicenseView(this, checker);
    }

    @NotNull
    public LicenseView getView() {
        return view;
    }

    @NotNull
    @Override
    public Path getPath() {
        return settings.getLicensePath();
    }

    @Nullable
    @Override
    public byte[] read(boolean quiet) {
        try {
            // A missing file gives null just as an unreadable one does. The path is looked up
            // again on each call, as it follows the settings file.
            return Files.exists(getPath()) ? Files.readAllBytes(getPath()) : null;
        }
        catch (IOException ex) {
            // quiet only suppresses the log; the result is null either way.
            if (!quiet) {
                LoggerFactory.get("norterex.license").error(ex.getMessage(), ex);
            }
            return null;
        }
    }

    /**
     * Returns null once written, else the path that could not be written.
     */
    @Nullable
    public Path write(@NotNull byte[] bytes) {
        try {
            // The directory is created first so the file can be written where none existed yet;
            // the parent exists because the settings resolve an absolute path.
            Files.createDirectories(getPath().getParent());
            Files.write(getPath(), bytes);
            return null;
        }
        catch (IOException ex) {
            // The exception itself is dropped; only the path reaches the caller, for its message.
            return getPath();
        }
    }

    @NotNull
    public LicenseSetupDialog createRegisterDialog(@Nullable LicenseStatus status, @Nullable ApplicationRestarter restarter, @NotNull OperationContext context) {
        return new LicenseSetupDialog(status, environment, view, this, this, options, checker, settings, restarter, context);
    }

    /**
     * Reads the chosen file after the caller holds the pending change, and hands its bytes, or
     * null when it cannot be read, to the page.
     */
    @NotNull
    public PendingLicenseChange createPending(@Nullable Path path, @NotNull LicenseWizardPage page, @NotNull Shell shell) {
        PendingLicenseChange change = new PendingLicenseChange(path);
        EventBus.post(() -> {
            byte[] bytes = null;
            try {
                // A null path gives null bytes without any dialog.
                bytes = path != null ? Files.readAllBytes(path) : null;
            }
            catch (IOException ex) {
                // After the error dialog the page still receives null.
                Dialogs.showError("scSetupLicenseReadFailed", page.getTitle(), "Failed to read the license file.", PathFormatter.format(path), false, shell);
            }
            page.onLicenseBytes(bytes);
        });
        return change;
    }
}
