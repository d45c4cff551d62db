/*
 * Starts the embedded RX3000 webapp if it is not running and opens the manager dialog on the
 * webapp's port. If the start fails, it stops the progress panel, reports the error and tries to
 * stop the webapp and the idle server. It then returns the frame to an unblocked, ready state
 * without opening the dialog. On success it registers a window listener that holds this task, so
 * cleanup can reach the same frame, server and dialog.
 */
package Milebex;

import Milebex.view.Brand;
import Milebex.webapp.EmbedJetty;
import Milebex.webapp.EmbedJetty.Webapp;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

final class RX3000StartTask implements Runnable
{
	final MilebexFrame frame;
    final EmbedJetty jetty;
    final Rx3000ManagerDialog dialog;

	RX3000StartTask( MilebexFrame frame, EmbedJetty jetty,
        Rx3000ManagerDialog dialog )
	{
		this.frame = frame;
        this.jetty = jetty;
        this.dialog = dialog;
	}

	@Override
	public final void run( )
	{
        try
        {
            if (!jetty.isRunning(Webapp.RX3000))
            {
                jetty.startWebapp(Webapp.RX3000);
            }
            else
                MilebexFrame.logger.debug("Webapp RX3000 already running");
        }
        catch (Exception e)
        {
            MilebexFrame.logger.error("Error starting webapp", e);

            ProgressPanel.getInstance().stop();

            JOptionPane.showMessageDialog( null,
                MessageFormat.format(MilebexFrame.uimessageBundle.getString("unable.to.open.rx3000.manager.restart.0"),
                                     Brand.PRODUCT_NAME), MilebexFrame.uimessageBundle.getString("rx3000.manager"),
                JOptionPane.ERROR_MESSAGE );

            try
            {
                jetty.stopWebapp(Webapp.RX3000);
                jetty.stopIfIdle();
            }
            catch (Exception ex)
            {
                MilebexFrame.logger.error(
                    "Error stopping RX3000 webapp or server: ", ex);
            }
            MilebexFrame.logger.debug("Succesfully stopped webapp " +
                "RX3000 (if it was running)");

            frame.killProgress(true);
    		frame.setAllBlocked( false );
            frame.setReady();
            return;
        }

        // The listener is added before open so that window events from the newly opened dialog
        // reach it.
        dialog.addWindowListener(new RX3000WindowListener(this));

		dialog.open(jetty.getRealPort(Webapp.RX3000));
	}
}
