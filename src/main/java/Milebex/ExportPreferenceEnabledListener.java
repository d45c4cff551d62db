package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards enabled check box clicks to the owning export preference panel's handler.
 */
final class ExportPreferenceEnabledListener
    implements ActionListener {

  private ExportPreferencePanel panel;

  ExportPreferenceEnabledListener(ExportPreferencePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e) {
    // Static handler; the panel given at construction is passed with the event, unchanged.
    ExportPreferencePanel.enabledCheckBoxActionPerformed(panel, e);
  }

} /* class ExportPreferenceEnabledListener */
