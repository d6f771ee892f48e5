package com.syntevo.sc.application;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Starts the program again with the command line it was started with: now, or when it exits.
 */
public final class ApplicationRestarter {
    private final List<String> command;
    private String scheduledReason;

    public ApplicationRestarter(List<String> command) {
        this.command = command;
    }

    /**
     * Possible when the command line is known.
     */
    public boolean canRestart() {
        return !command.isEmpty();
    }

    /**
     * Starts the program again once this one exits, and closes this one.
     */
    public void restartNow() {
        scheduleRestart("Restart now");
        Display display = Display.getCurrent();
        if (display != null) {
            for (org.eclipse.swt.widgets.Shell shell : display.getShells()) {
                shell.dispose();
            }
        }
    }

    /**
     * Starts the program again when this one exits.
     */
    public void scheduleRestart(String reason) {
        if (scheduledReason != null || !canRestart()) {
            return;
        }
        scheduledReason = reason;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                new ProcessBuilder(command).inheritIO().start();
            }
            catch (IOException ex) {
                System.err.println("Restart failed: " + ex.getMessage());
            }
        }));
    }
}
