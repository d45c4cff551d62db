/*
 * Reacts to deployment-change notifications by refreshing the network neighborhood on a separate
 * thread and publishing the result. update starts a NetworkPathRefreshThread and then shows an
 * information box. That thread calls back into refreshNetworkPaths, which asks the management
 * server for an updated deployment. When one comes back, it is broadcast as a MAP_EVENT through
 * the shared DeploymentChangeObservable. The alarmsVisible flag on dialog serves as the
 * in-progress marker, so an overlapping refresh returns early, and parentDialog owns every message
 * box.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.OSwingUtilities;
import Milebex.view.Brand;

import BrinoRia.OCEException;
import BrinoRia.OnsetCEMBServer;

import com.quanora.cosmos.persistence.pojos.Deployments;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

final class NetworkPathObserver implements Observer {

    private BeltarixManagerDialog parentDialog = null;

    public NetworkPathObserver(BeltarixManagerDialog dialogIn,
                               BeltarixManagerDialog parentDialogIn) {
        dialog = dialogIn;
        parentDialog = parentDialogIn;
    }

    private BeltarixManagerDialog dialog = null;

    public final void update(Observable deploymentChangeObservable,
                             Object changeObject) {

        // The thread is started before the message box because the modal showMessageDialog blocks
        // this thread until the user closes it; the refresh goes ahead, after its own delay, while
        // the box is still open.
        NetworkPathRefreshThread refresher =
                new NetworkPathRefreshThread(this);
        refresher.start();
        String msg = BeltarixManagerDialog.hobonodedialogBundle.getString("network.paths.updated.in.background");
        msg = OSwingUtilities.reformatUIString(msg, 60);

        JOptionPane.showMessageDialog(parentDialog, msg, Brand.HNM_NAME, JOptionPane.INFORMATION_MESSAGE);

    }

    public final void refreshNetworkPaths() {

        // skip if a refresh is already running
        if (!dialog.alarmsVisible) {
            try {
                // Set inside the try so the finally clears it on every exit, including a thrown
                // exception; if it stayed true, every later refresh would take the skip branch.
                dialog.alarmsVisible = true;

                OnsetCEMBServer ceServer =
                        (OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject();
                Deployments dep = ceServer.updateNetworkNeighborhood();
                // A null deployment from the server means nothing is broadcast.
                if (dep != null) {
                    ArrayList<DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS> changeCode = new ArrayList<DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS>();
                    changeCode.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.MAP_EVENT);
                    DeploymentChangeObservable.getInstance().deploymentChanged(new DeploymentChangeObject(changeCode, null, dep));
                }

            } catch (OCEException oce) {
                // OCEException gets its own branch so the box shows its getExceptionMessage text;
                // any other exception shows getMessage instead.
                OSwingUtilities.printStackTrace(oce, BeltarixManagerDialog.logger);
                JOptionPane.showMessageDialog(parentDialog,
                        oce.getExceptionMessage(),
                        MessageFormat.format(BeltarixManagerDialog.hobonodedialogBundle.getString("beltarix.error"),
                                Brand.PRODUCT_DESCRIPTOR),
                        JOptionPane.ERROR_MESSAGE);
            } catch (Exception e) {
                OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
                JOptionPane.showMessageDialog(parentDialog, e.getMessage(),
                        MessageFormat.format(BeltarixManagerDialog.hobonodedialogBundle.getString("beltarix.error"),
                                Brand.PRODUCT_DESCRIPTOR),
                        JOptionPane.ERROR_MESSAGE);
            } finally {
                dialog.alarmsVisible = false;
            }
        } else {
            BeltarixManagerDialog.logger.debug("Network paths aready in the process of being updated, returning from refreshNetworkPaths.");
        }

    }
}
