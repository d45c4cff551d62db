/*
 * Opens the dialog's text colour chooser through showTextColorChooser on each action; the event
 * itself is not passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class LabelTextColorListener implements ActionListener
{
    private LabelFormatDialog dialog;
    
    LabelTextColorListener(final LabelFormatDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.showTextColorChooser();
    }
}
