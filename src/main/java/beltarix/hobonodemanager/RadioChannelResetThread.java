package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.ProgressPanel;

import BrinoRia.OnsetCEMBServer;

/**
 * Resets the receiver, waits for it and then retrieves the radio channel.
 */

final class RadioChannelResetThread extends Thread
{
    /**
     * Constructor.
     */

    RadioChannelResetThread(SensorConfigDialog adaptee)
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
            // The management object is cast to the collection engine server; a different type
            // throws and is swallowed below.
            OnsetCEMBServer server = 
                (OnsetCEMBServer)Milebex.getServiceInterface().
                    getManagementObject();

            server.resetReceiver(false);

            // Waits 15 seconds after the reset before asking for the channel, so the receiver has
            // time to come back.
            sleep(15000);
            ProgressPanel.getInstance().setText(SensorConfigDialog.
                hobonodedialogBundle.getString("retrieving.radio.channel"));
            adaptee.startChannelRetrieval();
        }
        catch (Exception e)
        {
            // Any failure, including an interrupted sleep, ends the thread silently; the finally
            // block still stops the progress panel.
            return;
        }
        finally
        {
            // Runs on every path so the progress panel never stays spinning.
            ProgressPanel.getInstance().stop();
        }
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

} // RadioChannelResetThread
