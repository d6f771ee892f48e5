/*
 * Creates the program's two tool bar images on first request and caches them in static fields.
 * Each later call returns the same image. draw fills a 16 by 16 image with the widget background,
 * sets dark yellow as both colors, and then lets the painter draw its shapes.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The program's icons, drawn at 16 by 16 pixels when first asked for.
 */
public final class Icons {
    private static Image showDirectories;
    private static Image subdirectoryFiles;

    private Icons() {
    }

    /**
     * A folder.
     */
    public static Image showDirectories() {
        if (showDirectories == null) {
            showDirectories = draw(gc -> {
                // A 6 by 3 tab at the top left over a 14 by 9 body starting at y 5.
                gc.fillRectangle(1, 3, 6, 3);
                gc.fillRectangle(1, 5, 14, 9);
            });
        }
        return showDirectories;
    }

    /**
     * Two pages, one in front of the other.
     */
    public static Image subdirectoryFiles() {
        if (subdirectoryFiles == null) {
            subdirectoryFiles = draw(gc -> {
                // An outlined back page at (1, 1) and a filled front page at (6, 5) overlapping
                // its lower right.
                gc.drawRectangle(1, 1, 8, 10);
                gc.fillRectangle(6, 5, 9, 10);
            });
        }
        return subdirectoryFiles;
    }

    private static Image draw(java.util.function.Consumer<GC> painter) {
        Display display = Display.getDefault();
        Image image = new Image(display, 16, 16);
        GC gc = new GC(image);
        // The background fill must come before the colors switch to yellow, so pixels left
        // unpainted match the widget background.
        gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        gc.fillRectangle(0, 0, 16, 16);
        gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_YELLOW));
        gc.setBackground(display.getSystemColor(SWT.COLOR_DARK_YELLOW));
        painter.accept(gc);
        // Only the GC is disposed; the image stays alive in the cache.
        gc.dispose();
        return image;
    }
}
