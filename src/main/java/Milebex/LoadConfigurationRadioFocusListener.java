package Milebex;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;

// For the radio buttons, we also want to display feedback showing which JRadioButton
// currently has the focus - especially for the benefit of the keyboard-only.

final class LoadConfigurationRadioFocusListener
    implements FocusListener {

  private LoadConfigurationDialog dialog;

  LoadConfigurationRadioFocusListener(LoadConfigurationDialog dialog) {
    this.dialog = dialog;
  }

  // On losing focus, re-draw the label of the lost-focus radio button with
  // a border in the panel's background colour.

    public final void focusLost(FocusEvent e) {
    // Relies on each radio button being followed directly by its label in the same parent panel.
    JRadioButton radio = (JRadioButton) e.getSource();
    JPanel panel = (JPanel) radio.getParent();
    Component[] panelComponents = panel.getComponents();
    // Find the corresponding label and remove the border
    for (int i = 0; i < panelComponents.length; i++) {
      // Components that are not radio buttons throw ClassCastException and are skipped; a radio
      // last in the panel would overflow the array.
      try {
        if (((JRadioButton) panelComponents[i]).equals(radio)) {
          ( (JLabel) panelComponents[i + 1]).setBorder(new
              LineBorder(panel.getBackground()));
          break;
        }
      }
      catch (ClassCastException e1) {
      }
    }
  }

  // On gaining focus, re-draw the label of the gained-focus radio button with
  // a line border.

  public final void focusGained(FocusEvent e) {
    // Layout assumption as focusLost: the label sits directly after its radio button.
    JRadioButton radio = (JRadioButton) e.getSource();
    JPanel panel = (JPanel) radio.getParent();
    Component[] panelComponents = panel.getComponents();
    for (int i = 0; i < panelComponents.length; i++) {
      try {
        if (((JRadioButton) panelComponents[i]).equals(radio)) {
          ( (JLabel) panelComponents[i + 1]).setBorder(new
              LineBorder(Color.LIGHT_GRAY));
          break;
        }
      }
      catch (ClassCastException e1) {
      }
    }
    // Walk the group up to the selected radio button
    Enumeration buttons = dialog.configGroup.getElements();
    JRadioButton button;
    for (int i = 0; i < dialog.configGroup.getButtonCount(); i++) {
      button = (JRadioButton) buttons.nextElement();
      if (button.isSelected()) {
        break;
      }
    }
  }

} /* class LoadConfigurationRadioFocusListener */
