package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Sets the stream's modified flag on any edit of a document it listens to. This class never clears
 * the flag.
 */
final class StreamParam1MapEditListener
      implements DocumentListener
{
  /**
   * Refers to the dialog itself, so the flag set here is the one okPressed and processWindow test.
   */
  private TagEditLXLiteStream stream;

  //  constructor
  StreamParam1MapEditListener(TagEditLXLiteStream stream)
  {
    this.stream = stream;
  }

  //  processes insert events
  final public void insertUpdate(DocumentEvent e)
      // e -> typed in a field so flag the stream as modified
  {
    // All three callbacks set the flag, so even a change that leaves the text the same marks the
    // stream as modified.
    this.stream.modified = true;
  }

  //  processes remove events
  final public void removeUpdate(DocumentEvent e)
      // e -> deleted something in a field so flag the stream as modified
  {
    this.stream.modified = true;
  }

  //  processes change events
  final public void changedUpdate(DocumentEvent e)
      // e -> changed something in a field so flag the stream as modified
  {
    this.stream.modified = true;
  }
}
