package Milebex.techsupport.headertagedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the window closing event to the location, which decides what closing does.
 */
final class LocationWindowCloseListener
      extends WindowAdapter
{
  private TagEditLPLocation location;  // the association

  //  constructor
  LocationWindowCloseListener(TagEditLPLocation location)
        // TagEditLPLocation location -> instance of TagEditLPLocation class
  {
    super();
    this.location = location;
  }

  //  processes window.closing event
  final public void windowClosing(WindowEvent e)
      // e -> window is closing
  {
    // Only windowClosing is overridden, so the location never sees other window events.
    this.location.closeDialog(e);
  }
}
