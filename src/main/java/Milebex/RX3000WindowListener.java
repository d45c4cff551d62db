/*
 * Links the RX3000 manager dialog's window events to cleanup: activation stops the progress panel,
 * and closing stops the webapp, the server if idle and the dialog, then resets the frame.
 */
package Milebex;

import Milebex.webapp.EmbedJetty.Webapp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RX3000WindowListener extends WindowAdapter
{
	private RX3000StartTask startTask;

	RX3000WindowListener( RX3000StartTask startTask )
	{
		this.startTask = startTask;
	}

    @Override
    public final void windowActivated(WindowEvent event)
    {
        ProgressPanel.getInstance().stop();
    }

    @Override
    public final void windowClosed(WindowEvent event)
    {

        try
        {
            startTask.jetty.stopWebapp(Webapp.RX3000);
            startTask.jetty.stopIfIdle();
            startTask.dialog.close();
        }
        catch (Exception ex)
        {
            MilebexFrame.logger.error("Error stopping webapp RX3000: ", ex);
        }
        MilebexFrame.logger.debug("Stopped webapp RX3000");

		// The catch above only logs, so the frame is updated, unblocked and made ready even when
		// stopping failed.
		startTask.frame.updateUnitIcon( false );

        startTask.frame.killProgress(true);
        startTask.frame.setAllBlocked( false );

		startTask.frame.setReady( );
    }
}
