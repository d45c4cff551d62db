/*
 * Forwards action events to the static ExportPreferencePanel.removeButtonActionPerformed,
 * supplying the panel held here as the explicit first argument along with the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportPreferenceRemoveListener
    implements ActionListener {

  private ExportPreferencePanel panel;

  ExportPreferenceRemoveListener(ExportPreferencePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e) {
    ExportPreferencePanel.removeButtonActionPerformed(panel, e);
  }

} /* class ExportPreferenceRemoveListener */
