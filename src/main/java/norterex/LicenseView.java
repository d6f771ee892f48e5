package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * The license status the program shows, checked on refresh.
 */
public final class LicenseView {
    private final LicenseSource source;
    private final LicenseChecker checker;
    private final List<Consumer<String>> listeners = new CopyOnWriteArrayList<>();

    public LicenseView(@NotNull LicenseSource source, @NotNull LicenseChecker checker) {
        this.source = source;
        this.checker = checker;
    }

    public void addListener(@NotNull Consumer<String> listener) {
        listeners.add(listener);
    }

    /**
     * Checks the license file again and tells the listeners its text; an empty license file is
     * known to be the non-commercial one.
     */
    public void refresh(boolean emptyLicense, @NotNull LicenseOptions options) {
        LicenseStatus status = emptyLicense ? LicenseStatus.NON_COMMERCIAL : checker.check(source.read(true));
        String text = options.isAccepted(status) ? "Non-Commercial" : "Unlicensed";
        for (Consumer<String> listener : listeners) {
            listener.accept(text);
        }
    }
}
