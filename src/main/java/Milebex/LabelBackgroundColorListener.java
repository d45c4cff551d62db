/*
 * Opens the dialog's background colour chooser on each action; what the chooser changes is up to
 * LabelFormatDialog's showBGColorChooser.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class LabelBackgroundColorListener implements ActionListener
{
    private LabelFormatDialog dialog;
    
    LabelBackgroundColorListener(final LabelFormatDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.showBGColorChooser();
    }
}
