package Milebex.alarms;

import javax.swing.JRadioButton;

/**
 * The maintain-alarm panel of loggers with a button: a tripped alarm can also stay on until the
 * button on the logger is pressed.
 */
public class AlarmsPanelMaintainAlarmsButtonOption extends AlarmsPanelMaintainAlarms {

   private JRadioButton jrbButtonCleared;

   public AlarmsPanelMaintainAlarmsButtonOption()
   {
      // Row 2 follows the two rows the superclass constructor has already added, and joins their
      // group.
      jrbButtonCleared = addOption(bundle.getString("button.is.pressed"), 2);
   }

   public JRadioButton getJrbButtonCleared()
   {
      return jrbButtonCleared;
   }
}
