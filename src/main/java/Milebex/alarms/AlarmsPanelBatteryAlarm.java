/*
 * Builds a titled panel around one check box, with texts from the Milebex.UIMessage bundle, and
 * attaches no listener, so callers read and set the box's state through its getter.
 */
package Milebex.alarms;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel holding the check box that makes the logger raise an alarm on low battery.
 */
public class AlarmsPanelBatteryAlarm extends JPanel {

   private JCheckBox jcbSetAlarmLowBattery;

   public AlarmsPanelBatteryAlarm()
   {
      ResourceBundle bundle = ResourceBundle.getBundle("Milebex.UIMessage");
      jcbSetAlarmLowBattery = new JCheckBox(bundle.getString("set.alarm.on.low.battery"));
      // The box and the panel are both non-opaque so the parent's background shows through.
      jcbSetAlarmLowBattery.setOpaque(false);

      setOpaque(false);
      setBorder(new TitledBorder(bundle.getString("battery.alarm")));
      setLayout(new GridBagLayout());
      add(jcbSetAlarmLowBattery, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
   }

   public JCheckBox getJcbSetAlarmLowBattery()
   {
      return jcbSetAlarmLowBattery;
   }
}
