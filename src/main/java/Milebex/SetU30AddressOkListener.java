package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the OK button event to the address dialog unchanged.
 */
final class SetU30AddressOkListener implements ActionListener {

   private SetU30Address m_dialog;

   SetU30AddressOkListener(SetU30Address dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      // The handler gets the same event object, so getSource() still returns the component that
      // fired it.
      m_dialog.okButtonActionPerformed(actionevent);
   }
}
