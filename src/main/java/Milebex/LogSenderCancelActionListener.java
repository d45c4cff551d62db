/*
 * Holds one LogSenderDialog and, for each action event, calls the class's static cancel handler
 * with that dialog as an explicit argument, since a static method has no receiver.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Cancel button's action to the dialog through cancelButtonActionPerformed.
 */
final
class LogSenderCancelActionListener implements ActionListener
{
    private LogSenderDialog dialog;
    

    LogSenderCancelActionListener(final LogSenderDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        LogSenderDialog.cancelButtonActionPerformed(this.dialog, actionEvent);
    }
}
