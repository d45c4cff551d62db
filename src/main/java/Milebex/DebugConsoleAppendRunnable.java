package Milebex;

/**
 * Appends one piece of text to the console log area and scrolls to it when run.
 */
final class DebugConsoleAppendRunnable
    implements Runnable {

  private String text;
  private DebugConsole console;

  /**
   * The text is appended unchanged, so any line break must already be part of it.
   */
  DebugConsoleAppendRunnable(DebugConsole console, String text) {
    this.console = console;
    this.text = text;
  }

  public final void run() {
    console.logArea.append(text);
    // Scroll to make sure the last line inserted is visible
    console.logArea.setCaretPosition(console.logArea.getDocument().
                                     getLength());
  }

} /* class DebugConsoleAppendRunnable */
