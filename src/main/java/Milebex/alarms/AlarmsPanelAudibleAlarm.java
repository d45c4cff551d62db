/*
 * Builds a panel with a titled group holding one check box that turns the audible alarm on or off,
 * and exposes that state through a setter and a getter. Ticking the box opens a warning dialog
 * owned by the given parent dialog. Unless the user answers yes, the box is cleared again, so a
 * selected state stands only after confirmation. Unticking the box shows no warning.
 */
package Milebex.alarms;

import Milebex.launch.LaunchWarningsDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class AlarmsPanelAudibleAlarm extends JPanel {
   /**
    * Shared by all instances, this bundle supplies the warning dialog's title and text; the
    * constructor's local bundle supplies the border and check box captions.
    */
   static ResourceBundle labels = ResourceBundle.getBundle("Milebex/UIMessage");
   JDialog dialog;
   
   private JPanel audibleAlarmPanel;
   JCheckBox useAudibleAlarmBox;
   /**
    * Constructor for panel, sets panel up with the audible alarm check box.
    */
   public AlarmsPanelAudibleAlarm(JDialog dialog)
   {   
		this.dialog = dialog;

      ResourceBundle bundle = ResourceBundle.getBundle("Milebex.UIMessage");
      audibleAlarmPanel = new JPanel();
      useAudibleAlarmBox = new JCheckBox();
      
      // The outer layout gives its single cell all extra width and height (weight 1.0), so the
      // titled group stretches with the panel.
      setLayout(new GridBagLayout());
      ((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0};
      ((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0};
      ((GridBagLayout)getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
      ((GridBagLayout)getLayout()).rowWeights = new double[] {1.0, 1.0E-4};

      //---- audibleAlarmPanel ----
      audibleAlarmPanel.setBorder(new TitledBorder(bundle.getString("AlarmsPanelAudibleAlarm.panelAudibleAlarm.border")));
      audibleAlarmPanel.setLayout(new GridBagLayout());
      ((GridBagLayout)audibleAlarmPanel.getLayout()).columnWidths = new int[] {0, 0};
      ((GridBagLayout)audibleAlarmPanel.getLayout()).rowHeights = new int[] {0, 0};
      ((GridBagLayout)audibleAlarmPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
      ((GridBagLayout)audibleAlarmPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

      //---- useAudibleAlarmBox ----
      useAudibleAlarmBox.setText(bundle.getString("AlarmsPanelAudibleAlarm.use.audible.alarm"));
      useAudibleAlarmBox.setOpaque(false);
      useAudibleAlarmBox.addActionListener(new AudibleAlarmWarningListener(this));
      audibleAlarmPanel.add(useAudibleAlarmBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
         GridBagConstraints.CENTER, GridBagConstraints.BOTH,
         new Insets(3, 3, 3, 3), 0, 0));

      add(audibleAlarmPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
         GridBagConstraints.CENTER, GridBagConstraints.BOTH,
         new Insets(3, 3, 3, 3), 1, 0));
   }
   
   /**
    * Swing's setSelected fires no action event, so restoring a saved setting here does not bring
    * up the warning.
    */
   public void setUseAudibleAlarm(boolean value)
   {
	   useAudibleAlarmBox.setSelected(value);
   }
   
   public boolean useAudibleAlarm()
   {
	   return useAudibleAlarmBox.isSelected();
   }

   /**
    * Shows a warning when the audible alarm is selected and
    * clears the selection if the user does not confirm it.
    */
   void useAudibleAlarmBoxActionPerformed(ActionEvent e)
   {
      if (useAudibleAlarmBox.isSelected())
      {
         LaunchWarningsDialog warningDialog = new LaunchWarningsDialog(dialog, labels.getString("audible.alarm.warning.title"));
         warningDialog.setMessageText(labels.getString("audible.alarm.warning.text"));
         warningDialog.showHyperLabel(false);
         warningDialog.showCheckBox(false);
         warningDialog.pack();
         warningDialog.setVisible(true);
         // The click has already selected the box, so it must be cleared explicitly when the user
         // does not confirm.
         if (!warningDialog.hitYes())
         {
            useAudibleAlarmBox.setSelected(false);
         }
      }
   }
}
