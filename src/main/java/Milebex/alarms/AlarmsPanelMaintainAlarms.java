package Milebex.alarms;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Panel choosing how long a tripped alarm stays on: until the sensor reading is back within its
 * limits, or until the host relaunches the logger.
 */
public class AlarmsPanelMaintainAlarms extends JPanel {

   static ResourceBundle bundle = ResourceBundle.getBundle("Milebex.UIMessage");

   private JRadioButton jrbSensorInLimits;
   private JRadioButton jrbHostRelaunchLogger;
   final ButtonGroup group = new ButtonGroup();

   public AlarmsPanelMaintainAlarms()
   {
      // Rows 0 and 1 are filled here; subclasses add further rows from 2 on.
      jrbSensorInLimits = addOption(bundle.getString("sensor.reading.within.limits"), 0);
      jrbHostRelaunchLogger = addOption(bundle.getString("host.has.relaunched.logger"), 1);
      setOpaque(false);
      setBorder(new TitledBorder(bundle.getString("maintain.alarm.until")));
   }

   /** Adds one radio button of the group at the given row. */
   final JRadioButton addOption(String text, int row)
   {
      // Row 0 sets the layout, so it must be added before any other row.
      if (row == 0)
      {
         setLayout(new GridBagLayout());
      }
      JRadioButton button = new JRadioButton(text);
      button.setOpaque(false);
      // All buttons share one group, so rows added by a subclass are exclusive with these as well.
      group.add(button);
      // Only row 0 gets a top inset of 3, so the rows below sit close together.
      add(button, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(row == 0 ? 3 : 0, 3, 0, 3), 0, 0));
      return button;
   }

   public JRadioButton getJrbSensorInLimits()
   {
      return jrbSensorInLimits;
   }

   public JRadioButton getJrbHostRelaunchLogger()
   {
      return jrbHostRelaunchLogger;
   }
}
