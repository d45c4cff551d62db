/*
 * Forwards action events to the static ExportPreferencePanel.addButtonActionPerformed, supplying
 * the panel held here as the explicit first argument along with the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportPreferenceAddListener
    implements ActionListener {

  private ExportPreferencePanel panel;

  ExportPreferenceAddListener(ExportPreferencePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e) {
    ExportPreferencePanel.addButtonActionPerformed(panel, e);
  }

} /* class ExportPreferenceAddListener */
