/*
 * Builds a titled panel with two grouped radio buttons for the relay contact type stacked above a
 * test button, all labelled from the Milebex.UIMessage bundle. No listener is attached here, so
 * the owner reads the choice and wires the button through the getters.
 */
package Milebex.alarms;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Panel for the logger's alarm relay: whether its contacts are normally open or normally closed,
 * and a button that sets or clears the alarm output to test the wiring.
 */
public class AlarmsPanelRelayContacts extends JPanel {

   private JRadioButton jrbNormallyOpen;
   private JRadioButton jrbNormallyClosed;
   private JButton jButtonSetClearAlarm;

   public AlarmsPanelRelayContacts()
   {
      ResourceBundle bundle = ResourceBundle.getBundle("Milebex.UIMessage");
      jrbNormallyOpen = new JRadioButton(bundle.getString("normally.open"));
      jrbNormallyClosed = new JRadioButton(bundle.getString("normally.closed"));
      // The button starts with the set-alarm text; this panel never changes it.
      jButtonSetClearAlarm = new JButton(bundle.getString("alarm.set.alarm"));
      jrbNormallyOpen.setOpaque(false);
      jrbNormallyClosed.setOpaque(false);
      // The group makes the two contact types mutually exclusive; as new radio buttons neither
      // starts selected, so the owner has to select one.
      ButtonGroup group = new ButtonGroup();
      group.add(jrbNormallyOpen);
      group.add(jrbNormallyClosed);

      setOpaque(false);
      setBorder(new TitledBorder(bundle.getString("relay.contacts")));
      setLayout(new GridBagLayout());
      // The top row gets a 3-pixel top inset and the second row a 3-pixel bottom inset, so the
      // pair sits as one tight block inside the border.
      add(jrbNormallyOpen, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 3), 0, 0));
      add(jrbNormallyClosed, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 3, 3), 0, 0));
      // Unlike the radio rows, the button takes no horizontal weight and has 3-pixel insets on
      // every side.
      add(jButtonSetClearAlarm, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
   }

   public JRadioButton getJrbNormallyOpen()
   {
      return jrbNormallyOpen;
   }

   public JRadioButton getJrbNormallyClosed()
   {
      return jrbNormallyClosed;
   }

   public JButton getjButtonSetClearAlarm()
   {
      return jButtonSetClearAlarm;
   }
}
