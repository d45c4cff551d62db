package Milebex.techsupport.headertagedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the window closing event to the stream, which decides what closing does.
 */
final class StreamWindowCloseListener
      extends WindowAdapter
{
  private TagEditLXLiteStream stream;  // the association

  //  constructor
  StreamWindowCloseListener(TagEditLXLiteStream stream)
        // TagEditLXLiteStream stream -> instance of
        // TagEditLXLiteStream class
  {
    super();
    this.stream = stream;
  }

  //  processes window.closing event
  final public void windowClosing(WindowEvent e)
      // e -> window is closing
  {
    // Only windowClosing is overridden, so the stream never sees other window events.
    this.stream.processWindow(e);
  }
}
