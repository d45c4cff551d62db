package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards remove button clicks to the owning export preference panel's handler.
 */
final class ExportPreferenceThirdListener
    implements ActionListener {

  private ExportPreferencePanel panel;

  ExportPreferenceThirdListener(ExportPreferencePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e) {
    panel.removeButtonActionPerformed(e);
  }

} /* class ExportPreferenceThirdListener */
