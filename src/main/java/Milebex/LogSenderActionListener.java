/*
 * Keeps the LogSenderDialog it was built with and passes it, with the event, to the dialog class's
 * static send handler on each action.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the dialog through sendButtonActionPerformed.
 */
final
class LogSenderActionListener implements ActionListener
{
    private LogSenderDialog dialog;
    
    LogSenderActionListener(final LogSenderDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        LogSenderDialog.sendButtonActionPerformed(this.dialog, actionEvent);
    }
}
