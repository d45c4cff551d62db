package Milebex;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

// This listener is for the labels of the radio buttons. We want to select the radio button
// when the corresponding label is clicked, and we want the border to be re-drawn. The
// selected radio button needs to have focus.

final class LoadConfigurationLabelClickListener
    extends MouseAdapter {

  private LoadConfigurationDialog dialog;

  LoadConfigurationLabelClickListener(LoadConfigurationDialog dialog) {
    this.dialog = dialog;
  }

  public final void mouseClicked(MouseEvent e) {
    // Relies on each label sitting directly after its radio button in the same panel.
    JLabel label = (JLabel) e.getSource();
    JPanel panel = (JPanel) label.getParent();

    Component[] panelComponents = panel.getComponents();

    // Find the corresponding radio button and select it

    for (int i = 0; i < panelComponents.length; i++) {
      try {
        // Only labels of enabled buttons react; a label first in the panel would make i - 1 out of
        // range.
        if (((JLabel) panelComponents[i]).equals(label) &&
            ((JRadioButton) panelComponents[i - 1]).isEnabled()) {
          ( (JRadioButton) panelComponents[i - 1]).setSelected(true);
          // issue radioFocusListener gained code
          ( (JRadioButton) panelComponents[i - 1]).requestFocus();
          // Walk the group up to the selected radio button
          Enumeration buttons = dialog.configGroup.getElements();
          JRadioButton button;
          for (int j = 0; j < dialog.configGroup.getButtonCount(); j++) {
            button = (JRadioButton) buttons.nextElement();
            if (button.isSelected()) {
              break;
            }
          }
          break;
        }
      }
      catch (ClassCastException e1) {
      }
    }
  }

} /* class LoadConfigurationLabelClickListener */
