/*
 * Calls the dialog's changeFont for each button action without passing the event, the same call
 * LabelFontActionListener makes.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class LabelFontButtonListener implements ActionListener
{
    private LabelFormatDialog dialog;
    
    LabelFontButtonListener(final LabelFormatDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.changeFont();
    }
}
