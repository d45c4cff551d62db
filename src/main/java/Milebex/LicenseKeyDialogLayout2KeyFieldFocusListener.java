/*
 * When the key field of the second layout gains focus, the key radio button is selected, all the
 * field's text is selected and OK becomes the default button; losing focus does nothing.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LicenseKeyDialogLayout2KeyFieldFocusListener
    implements FocusListener {

  private LicenseKeyDialog dialog;

  LicenseKeyDialogLayout2KeyFieldFocusListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  public final void focusGained(FocusEvent e) {
    //Auto-select on gaining the focus
    dialog.keyRadioButton.setSelected(true);
    dialog.keyField.selectAll();
    dialog.rootPane.setDefaultButton(dialog.okButton);
  }

  public final void focusLost(FocusEvent e) {
  }

} /* class LicenseKeyDialogLayout2KeyFieldFocusListener */
