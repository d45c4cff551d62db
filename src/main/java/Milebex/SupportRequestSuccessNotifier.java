/*
 * Calls LogSenderDialog.showRequestSentAndClose on the task's dialog field; SupportRequestTask
 * queues it with invokeLater once sending succeeds.
 */
package Milebex;

final
class SupportRequestSuccessNotifier implements Runnable
{
    private SupportRequestTask sender;
    
    SupportRequestSuccessNotifier(final SupportRequestTask sender) {
        super();
        this.sender = sender;
    }

    @Override
    public final void run() {
        LogSenderDialog.showRequestSentAndClose(this.sender.dialog);
    }
}
