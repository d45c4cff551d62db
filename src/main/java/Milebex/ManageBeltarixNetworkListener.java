package Milebex;

import Milebex.usage.UsageMonitor;
import Milebex.view.Brand;

import beltarix.hobonodemanager.BeltarixManagerDialog.FUNCTIONS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Opens the BeltaRix network manager, first asking to enable support when it is off.
 */
final class ManageBeltarixNetworkListener
    implements ActionListener
{
    private MilebexFrame frame = null;

    ManageBeltarixNetworkListener( MilebexFrame frameRef )
    {
        this.frame = frameRef;
    }

    /**
     * Prompt the user to enable BeltaRix support if it isn't yet enabled,
     * then start the BeltaRix network manager
     */
    @Override
    public final void actionPerformed( ActionEvent event )
    {
        // If the dialog is already visible, the prompt is skipped, but the manager is still
        // started below.
        if (frame.beltarixManagerDialog != null
            && frame.beltarixManagerDialog.isVisible())
        {
            MilebexFrame.logger.debug(
                "Dialog is up, so no need to pop up the dialog.");
        }
        else
        {
            boolean usingHobonodes =
                frame.getPreferences().
                getBoolean(
                    "hoboware.using.hobonodes", PreferencesDialog.bBELTARIX_USING_HOBONODES);

            // Prompt user to turn on Beltarix support if necessary
            if (!usingHobonodes)
            {
                String message =
                    MessageFormat.format(MilebexFrame.uimessageBundle.getString("selecting.this.option.will.add.beltarix.support"),
                                         Brand.PRODUCT_NAME, Brand.PRODUCT_DESCRIPTOR);


                // The yes-no dialog is compared with OK_OPTION, which has the same value as
                // YES_OPTION, so only Yes goes on; No and closing the window return.
                int result = JOptionPane.showOptionDialog(null, message,
                    Brand.HNM_NAME,
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, null, null);

                if (result != JOptionPane.OK_OPTION)
                {
                    MilebexFrame.logger.debug("User aborted");
                    return;
                }
            }
        }
        // This is reached without the prompt when support was already on or the dialog was
        // showing.
        UsageMonitor.trackCategorizedFeature(
            "DeviceMenu", "ManageBeltaRixNetwork" );
        // User requested Beltarix support or they have already enabled it
        // Start  HNM
        frame.startBeltaRixManager( FUNCTIONS.NONE );
    }
}
