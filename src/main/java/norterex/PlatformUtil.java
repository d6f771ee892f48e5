package norterex;

import org.eclipse.swt.SWT;

public final class PlatformUtil {
    private PlatformUtil() {
    }

    /**
     * On macOS the table columns keep their own width.
     */
    public static boolean disablesAutoResize() {
        return "cocoa".equals(SWT.getPlatform());
    }
}
