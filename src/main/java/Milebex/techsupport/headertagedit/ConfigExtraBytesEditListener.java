package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Sets the modified flag of the shared configuration on any edit of a document it listens to, and
 * never clears it. Clearing belongs to whoever owns the configuration.
 */
final class ConfigExtraBytesEditListener
      implements DocumentListener
{
  /**
   * The same object the caller passed in; the flag is set on it, not on a copy.
   */
  private TagEditConfiguration configuration;  // the association

  //  constructor
  ConfigExtraBytesEditListener(TagEditConfiguration tc)
        // TagEditConfiguration tc -> instance of TagEditConfiguration
  {
    // tc must not be null, or the first edit throws NullPointerException.
    this.configuration = tc;
  }

  //  processes insert events
  final public void insertUpdate(DocumentEvent e)
      // e -> typed in a field so flag the configuration as modified
  {
    // All three callbacks set the same flag, so a delete that leaves the text unchanged still
    // counts as a change.
    this.configuration.modified = true;
  }

  //  processes remove events
  final public void removeUpdate(DocumentEvent e)
      // e -> deleted something in a field so flag the configuration as modified
  {
    // Typing then deleting the same text still leaves it modified.
    this.configuration.modified = true;
  }

  //  processes change events
  final public void changedUpdate(DocumentEvent e)
      // e -> changed something in a field so flag the configuration as modified
  {
    // Attribute-only changes also count.
    this.configuration.modified = true;
  }
}
