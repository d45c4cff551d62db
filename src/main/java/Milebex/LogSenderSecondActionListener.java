package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a second set of actions to the dialog through cancelButtonActionPerformed.
 */
final
class LogSenderSecondActionListener implements ActionListener
{
    private LogSenderDialog dialog;
    

    LogSenderSecondActionListener(final LogSenderDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        LogSenderDialog.cancelButtonActionPerformed(this.dialog, actionEvent);
    }
}
