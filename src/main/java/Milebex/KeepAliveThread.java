/*
 * Keeps a U30 session alive on a background thread: it wakes once a second, checks the messenger's
 * worker-quit flag, and every 30 ticks sends an idle command if the logger's connection reports
 * the device open. The launch side stops it by setting worker quit on the shared messenger, while
 * status 2014 makes the thread itself set the error code, quit and task-complete flags there. Log
 * lines go to LaunchDialog's static logger; the logger field is only the device logger.
 */
package Milebex;

import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.logger.OLogger;
import RalreVan.logger.oserial.OLoggerOSER;

final
class KeepAliveThread extends Thread
{
    private OLogger logger;
    private OMessenger messenger;
    
    protected KeepAliveThread(final LaunchDialog launchDialog, final OMessenger messenger, final OLogger logger) {
        super();
        this.logger = null;
        this.messenger = null;
        this.messenger = messenger;
        this.logger = logger;
    }
    
    @Override
    public final void run() {
        // Counts seconds down to the next idle command; with a 1000 ms sleep per pass, 30 passes
        // give one command about every 30 seconds.
        int countdown = 30;
        LaunchDialog.logger.info("At the start of the keep-alive thread for the U30 session");
    keepAliveLoop:
        while (true) {
            try {
                while (true) {
                    Thread.sleep(1000L);
                    --countdown;
                    // The quit flag is checked after every sleep, so the thread exits within about
                    // one second of worker quit being set, even mid-countdown.
                    if (this.messenger.getWorkerQuit()) {
                        LaunchDialog.logger.info("U30 session keep-alive thread told to quit, exiting");
                        break keepAliveLoop;
                    }
                    if (countdown != 0) {
                        continue;
                    }
                    // a connection released by the status window stays released, as the launch window waits for that
                    if (this.logger.getOConnect().isDeviceOpen()) {
                        LaunchDialog.logger.debug("Sending a command to the U30 to keep the session alive");
                        ((OLoggerOSER)this.logger).writeIdleCommand();
                    }
                    countdown = 30;
                }
            }
            catch (Exception ex) {
                LaunchDialog.logger.error("Exception caught in OKeepAlive, " + ex.getMessage());
                // Only status 2014 ends the thread, after flagging the error, quit and completion;
                // any other exception restarts the loop with a new 30 second countdown.
                if (ex instanceof OException && ((OException)ex).getStatus() == 2014) {
                    LaunchDialog.logger.error("Exception caught in OKeepAlive sufficient to kill off the thread - exiting");
                    this.messenger.setErrorCode(2014);
                    this.messenger.setWorkerQuit();
                    this.messenger.setTaskComplete();
                    break;
                }
                countdown = 30;
                continue;
            }
        }
        LaunchDialog.logger.info("At the end of the keep-alive thread for the U30");
    }
}
