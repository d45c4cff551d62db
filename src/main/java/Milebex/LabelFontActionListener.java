/*
 * Calls the dialog's changeFont on each action, ignoring the event; LabelFontButtonListener makes
 * the same call.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class LabelFontActionListener implements ActionListener
{
    private LabelFormatDialog dialog;
    
    LabelFontActionListener(final LabelFormatDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.changeFont();
    }
}
