/*
 * Shows the failed support request text as a warning dialog (JOptionPane type 2) over the task's
 * parentDialog, titled from the UI bundle; SupportRequestTask queues it with invokeLater.
 */
package Milebex;

import javax.swing.JOptionPane;

final
class SupportRequestFailureNotifier implements Runnable
{
    private String message;
    private SupportRequestTask sender;
    
    SupportRequestFailureNotifier(final SupportRequestTask sender, final String message) {
        super();
        this.sender = sender;
        this.message = message;
    }

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(this.sender.parentDialog, this.message, LogSenderDialog.uimessageBundle.getString("technical.support.request.failed"), 2, null);
    }
}
