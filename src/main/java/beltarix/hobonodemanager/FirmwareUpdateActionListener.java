/*
 * Handles a firmware update click for the dialog's device. It looks up the device's serial number
 * in the management server's list of pending firmware updates, ties the found target to the device
 * and opens the update dialog through the SensorConfigDialog.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;

import BrinoRia.OCEFWUpdateTarget;
import BrinoRia.OnsetCEMBServer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an ActionListener.
 */

final class FirmwareUpdateActionListener implements ActionListener
{
    /**
     * Constructor.
     */

    FirmwareUpdateActionListener(SensorConfigDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     */

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        adaptee.element.getFirmwareVersion();

        OnsetCEMBServer server = 
            (OnsetCEMBServer)Milebex.getServiceInterface().
                getManagementObject();

        // check to see if there is really a firmware update available

        OCEFWUpdateTarget updateTarget = 
            server.getCEServer().getOCEFirmwareUpdates().
                findSerialNumberInList(adaptee.element.getSerialNumber());

        // A null result means the serial number is not in the update list. The click is then
        // logged as an error and no dialog is opened.
        if (updateTarget == null)
        {
            SensorConfigDialog.logger.error(
                "Supposed to be a FW update available, but none found.");
            return;
        }

        // The target is given the dialog's element before showFirmwareUpdateDialog is called, and
        // that call receives both.
        updateTarget.setElement(adaptee.element);

        SensorConfigDialog.logger.info("Button clicked to update device "
            + adaptee.element.getSerialNumber() + " firmware");
        adaptee.showFirmwareUpdateDialog(adaptee.element, updateTarget);
        SensorConfigDialog.logger.info("Returned from updateReceiverFirmware");
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

}
