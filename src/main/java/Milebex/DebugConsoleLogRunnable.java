/*
 * Holds one message from the appender and, when run, writes it to the frame's console only if the
 * appender's system exists and console logging is enabled.
 */
package Milebex;

final class DebugConsoleLogRunnable
        implements Runnable {

    private String message;
    private OnsetDebugConsoleAppender appender;

    DebugConsoleLogRunnable(OnsetDebugConsoleAppender appender, String message) {
        this.appender = appender;
        this.message = message;
    }

    public final void run() {
        // The null test comes first, so a missing system skips logging instead of throwing.
        if ((this.appender.system != null) && (this.appender.system.isConsoleLogEnabled())) {
            this.appender.system.getMilebexFrame().writeToConsole(this.message);
        }
    }
}
