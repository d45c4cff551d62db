/*
 * Asks the management server for the receiver's radio channel and writes it into the dialog's
 * channel label, logging how long the call took. There is no catch, so an exception ends the
 * thread, but the progress panel is still stopped in finally.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.ProgressPanel;

import BrinoRia.OnsetCEMBServer;

/**
 * Retrieves the radio channel and shows it in the dialog.
 */

final class RadioChannelRetrieveThread extends Thread
{
    /**
     * Constructor.
     */

    RadioChannelRetrieveThread(SensorConfigDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    /**
     * Invoked when the thread is started.
     */

    @Override
    public final void run()
    {
        try
        {
            SensorConfigDialog.logger.debug("\nBEGIN retrieveRadioChannel");
            // The timing covers the server lookup and the getRadioChannel call.
            long startTime = System.currentTimeMillis();

            OnsetCEMBServer server = 
                (OnsetCEMBServer)Milebex.getServiceInterface().
                    getManagementObject();
            // Only the first byte of the response is used. An empty array would throw at the check
            // below, and that exception still passes through finally.
            byte cncResponse[] = server.getRadioChannel();

            long elapsedTime = System.currentTimeMillis() - startTime;
            SensorConfigDialog.logger.debug(
                "getRadioChannel call took " + elapsedTime + " msec");

            // -1 means the channel is unavailable

            if (cncResponse[0] == -1)
            {
                adaptee.channelLabel.setText("Unavailable");
            }
            else
            {
                // The byte is widened to short with its sign kept. For example, byte 11 shows "11"
                // and byte 0x85 shows "-123".
                adaptee.channelLabel.setText(
                    Short.valueOf((short)cncResponse[0]).toString());
            }

            SensorConfigDialog.logger.debug(
                "END retrieveRadioChannel, chan = " + new Short(
                (short)cncResponse[0]).toString() + "\n");
        }
        finally
        {
            ProgressPanel.getInstance().stop();
        }
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

} // RadioChannelRetrieveThread
