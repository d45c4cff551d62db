package beltarix.hobonodemanager;

import Milebex.MilebexFrame;
import Milebex.Milebex_2;
import Milebex.HOBOware;
import Milebex.OBulkFirmwareUpdateDialog2;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.view.Brand;
import BrinoRia.OnsetCEMBServer;
import BrinoRia.OnsetCEMBServerMBean;
import BrinoRia.hoboCEServer;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.pojos.Taggings;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;
import interfaces.ApplicationInterface;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.PopupMenuEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.xito.dazzle.widget.progress.ProgressSpinner;

public class BeltarixManagerDialog extends JFrame {

	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

	static Logger logger = LogManager.getLogger(BeltarixManagerDialog.class);

	private Deployments currentDeployment = null;
	JPopupMenu popupMenu = new JPopupMenu();
	CreateNewDeploymentDialog createDeploymentDialog;
	private JComboBox comboBox;

	ProgressSpinner progressSpinner;
	public boolean networkFormInProgress = false;
	List tagList;
	final String newTagText = BeltarixManagerDialog.hobonodedialogBundle.getString("new.tag");
	boolean devicesUpdateInProgress = false;
	private JToggleButton toggleButton;
	private JScrollPane tableScrollPane;
	JXTable table;
	private JPanel contentPanel;
	JButton menuButton;
	JPopupMenu tagsPopup;
	JTextField newTagField;
	JMenuItem popupMenuItem;
	JPanel tagCheckBoxPanel;

	JPopupMenu menuButtonPopup;

	static void configureActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		// Every handler that checks this flag does nothing while the UI is blocked by a database
		// operation in progress.
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("DB Utilities blocked, returning.");
			return;
		}
		// Ignored while the dialog reports itself busy.
		if (!dialog.isBusy()) {
			ArrayList selectedElements = BeltarixUtilities.getSelectedElements(dialog.table);
			boolean oneSelected;
			// Configuring needs exactly one selected element. An empty or null selection and a
			// multiple selection each show a warning (message type 2) and do nothing.
			if (selectedElements != null && selectedElements.size() != 0) {
				if (selectedElements.size() > 1) {
					JOptionPane.showMessageDialog(dialog,
							hobonodedialogBundle.getString("please.select.only.one.item.to.configure"), Brand.HNM_NAME,
							2);
					oneSelected = false;
				} else {
					oneSelected = true;
				}
			} else {
				JOptionPane.showMessageDialog(dialog,
						hobonodedialogBundle.getString("please.select.a.device.or.sensor.in.the.table.first"),
						Brand.HNM_NAME, 2);
				oneSelected = false;
			}
			if (oneSelected) {
				dialog.configureElement((Element) selectedElements.get(0));
			}
		}
	}

	static void helpActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("DB Utilities blocked, returning.");
			return;
		}
		// The frame lookup throws when no main application is running. That skips the help call
		// and only logs the stack trace.
		try {
			// throws when running without a main application frame
			ApplicationInterface.useInstance().getMainApplication().getFrame();
			MilebexFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getHelpCshIdentifier());
		} catch (Exception e) {
			logger.debug("Testing code, doing nothing.");
			OSwingUtilities.printStackTrace(e, logger);
		}
	}

	static void menuButtonActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("DB Utilities blocked, returning.");
			return;
		}
		// Drops the popup directly below the menu button.
		dialog.menuButtonPopup.show(dialog.menuButton, 0, dialog.menuButton.getSize().height);
	}

	static void openQueryActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("DB Utilities blocked, returning.");
			return;
		}
		try {
			// Without a main application frame this throws and is only logged.
			ApplicationInterface.useInstance().getMainApplication().getFrame()
					.jMenuFileOpenQueryActionPerformed(null, dialog);
		} catch (Exception e) {
			logger.debug("Testing code, doing nothing.");
			OSwingUtilities.printStackTrace(e, logger);
		}
	}

	static void networkFormActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		logger.debug(new StringBuilder("Glasspane visible: ").append(dialog.getGlassPane().isVisible())
				.append(", networkFormInProgress: ").append(dialog.networkFormInProgress).toString());
		// A hidden glass pane while the in-progress flag is still set means an earlier network
		// form was left running without its progress panel. That form is cancelled and given a
		// second to wind down before a new one starts. When both are visible or the flag is clear,
		// the new form starts at once.
		if (!dialog.getGlassPane().isVisible() && dialog.networkFormInProgress) {
			logger.debug("Progress panel invisible, but network form in progress, canceling exising form before starting a new one");
			// Cleared before cancelling so the cancel path and the new form are not turned away by
			// the blocked check.
			BeltarixUtilities.setBlocked(false);
			logger.debug("Canceling network form due to network form already in progress.");
			dialog.cancelNetworkForm();
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
		}
		dialog.startNetworkForm();
	}

	// nothing to do on this mouse event
	static void mousePressedHandler(BeltarixManagerDialog dialog, MouseEvent event) {
	}

	// nothing to do on this mouse event
	static void mouseReleasedHandler(BeltarixManagerDialog dialog, MouseEvent event) {
	}

	static void closeActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("DB Utilities blocked, returning.");
			return;
		}
		dialog.closeBasedOnPref();
	}

	/**
	 * The item starts disabled each time the tag popup opens.
	 */
	static void tagPopupMenuShown(BeltarixManagerDialog dialog, PopupMenuEvent event) {
		dialog.popupMenuItem.setEnabled(false);
	}

	static void newTagFieldActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		String text = dialog.newTagField.getText();
		// ignore the placeholder text
		if (!dialog.newTagText.equals(text)) {
			dialog.addNewTag(text);
		}
	}

	static void menuItemManageTagsActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("DB Utilities blocked, returning from menuItemManageTagsActionPerformed.");
			return;
		}
		TagManagerDialog tagManager = new TagManagerDialog(dialog, dialog.tagList, dialog.getCurrentDep());
		tagManager.setVisible(true);
		// The tag manager is modal, so this runs after it closes. The table is blocked again and
		// rebuilt only when tags were actually changed.
		BeltarixUtilities.setBlocked(false);
		if (tagManager.wereChangesMade()) {
			BeltarixUtilities.setBlocked(true);
			ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("updating.table"));
			TableUpdateThread updateThread = new TableUpdateThread(dialog);
			updateThread.start();
		}
	}

	static void applyTagsActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		GroupTags tags = null;
		JCheckBox box = null;
		Component[] components = dialog.tagCheckBoxPanel.getComponents();
		int length = components.length;
		// Each check box in the tag panel names a tag. A checked box adds that tag to every
		// selected table row and an unchecked one removes it, so the selection's tags end up
		// matching the boxes.
		for (int index = 0; index < length; index++) {
			Component component = components[index];
			if (component instanceof JCheckBox) {
				box = (JCheckBox) component;
				String text = box.getText();
				// The first Taggings whose name equals the box text gives the GroupTags, taken
				// from the first entry of its list.
				for (Taggings taggings : (List<Taggings>) dialog.tagList) {
					if (taggings.getName().equals(text)) {
						tags = (GroupTags) taggings.getGroupTags().get(0);
						break;
					}
				}
				if (tags == null) {
					logger.debug(new StringBuilder("Error, did not find GroupTag for ").append(box.getText()).toString());
				} else {
					if (box.isSelected()) {
						logger.debug(new StringBuilder("Tag selected: ").append(text).toString());
						dialog.addTagToElements(tags, BeltarixUtilities.getSelectedElements(dialog.table));
						continue;
					}
					logger.debug(new StringBuilder("Tag NOT selected: ").append(text).toString());
					dialog.removeTagFromElements(tags, BeltarixUtilities.getSelectedElements(dialog.table));
				}
			}
		}
		// Saving runs on its own thread behind the progress panel, so the database write does not
		// hold up the event thread.
		ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("saving.to.database"));
		TagSaveThread saveThread = new TagSaveThread(dialog, box, tags);
		saveThread.start();
		dialog.tagsPopup.setVisible(false);
	}

	static void sharedMenuItemActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		dialog.handleSharedAction();
	}

	static void preferencesActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		// Opens preferences on the beltarix general pane. Without a main application frame the
		// lookup throws and nothing is shown.
		try {
			PreferencesDialog preferencesDialog = new PreferencesDialog(dialog,
					ApplicationInterface.useInstance().getMainApplication().getFrame());
			preferencesDialog.initComponents(PreferencesDialog.BELTARIX_PANE_INDEX,
					PreferencesDialog.BELTARIX_PANE_GENERAL);
			preferencesDialog.showWindow(false);
		} catch (Exception e) {
			logger.debug("Testing without an MilebexFrame, doing nothing.");
			OSwingUtilities.printStackTrace(e, logger);
		}
	}

	static void newDeploymentActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("UI blocked, returning.");
			return;
		}
		// Created on first use and reused afterwards. The form is refilled from data each time it
		// opens.
		if (dialog.createDeploymentDialog == null) {
			dialog.createDeploymentDialog = new CreateNewDeploymentDialog(dialog, dialog.prefs);
		}
		dialog.createDeploymentDialog.dataToForm();
		dialog.createDeploymentDialog.setVisible(true);
	}

	static void commandConsoleActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		BeltarixCommandConsole console = new BeltarixCommandConsole(dialog);
		console.setVisible(true);
	}

	static void resetSystemAlarmsActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		// Yes/No warning with No as the initial value. Only Yes (answer 0) starts the reset, on a
		// background thread behind the progress panel.
		int answer = JOptionPane.showOptionDialog(dialog,
				hobonodedialogBundle.getString("resetting.system.alarms.warning"), Brand.HNM_NAME, 0, 2, null, null,
				Integer.valueOf(1));
		if (answer == 0) {
			ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("resetting.system.alarms"));
			SystemAlarmResetThread resetThread = new SystemAlarmResetThread(dialog);
			resetThread.start();
			return;
		}
		logger.info("Reset of System Alarms cancelled.");
	}

	static void resetSortOrderActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		// The sort order is cleared before the refresh so rows come back in their default order.
		dialog.table.resetSortOrder();
		dialog.refreshTable();
	}

	static void sharedButtonActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		dialog.handleSharedAction();
	}

	static String changeConnectionInterval(BeltarixManagerDialog dialog, Element element, int oldLoggingInterval,
			int oldConnectionInterval, boolean rollbackAll) {
		logger.debug(new StringBuilder("Modifying connection interval on ").append(element.getSerialNumber()).toString());
		long currentTimeMillis = System.currentTimeMillis();
		OnsetCEMBServerMBean.CMD_RESPONSE_CODE code = ((OnsetCEMBServer) Milebex_2.getServiceInterface()
				.getManagementObject()).connectionIntervalChanged(element.getSerialNumber(), dialog.getCurrentDep());
		logger.debug(new StringBuilder("Response from conn interval setting took: ")
				.append((System.currentTimeMillis() - currentTimeMillis) / 1000L).append(" seconds").toString());
		String message = null;
		// Success returns null at once, so no rollback and no message follow. Every other code,
		// including unlisted ones, rolls back and shows an error.
		switch (code) {
			case CE_COMMAND_SUCCESS:
				return null;
			case CE_COMMAND_TIMEDOUT:
				message = MessageFormat.format(hobonodedialogBundle.getString("no.response.from.node.s.n.0"),
						element.getSerialNumber());
				break;
			case CE_COMMAND_FAILURE:
				message = MessageFormat.format(hobonodedialogBundle.getString("command.failed.on.node.s.n.0"),
						element.getSerialNumber());
				break;
			case CE_COMMAND_COLLISION:
				message = MessageFormat.format(
						hobonodedialogBundle.getString("still.waiting.for.response.from.node.s.n.0"),
						Brand.PRODUCT_NAME, element.getSerialNumber());
				break;
			default:
				break;
		}
		// With rollbackAll, both intervals go back to their old values. Otherwise only the
		// connection interval is restored, on the device as held in the current deployment, and
		// that value is persisted.
		if (rollbackAll) {
			dialog.rollbackIntervals(element, oldConnectionInterval, oldLoggingInterval);
		} else {
			logger.debug(new StringBuilder("Rolling back conn interval to: ").append(oldConnectionInterval).toString());
			Element device = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), dialog.getCurrentDep())
					.getDeviceId();
			device.setConnectionInterval(oldConnectionInterval);
			DatabaseUtilities.persistToDBUsingReflection(device, dialog.getCurrentDep(),
					new Integer[]{oldConnectionInterval}, new String[]{"setConnectionInterval"},
					DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED, false, logger);
		}
		JOptionPane.showMessageDialog(dialog, OSwingUtilities.reformatUIString(message, 60), Brand.HNM_NAME, 0);
		// Any non-null return means the change failed and has already been rolled back and
		// reported to the user.
		return "setting logging and/or connection interval failed";
	}

	static String changeLoggingInterval(BeltarixManagerDialog dialog, Element element, int oldLoggingInterval,
			int oldConnectionInterval, boolean rollbackAll) {
		logger.debug(new StringBuilder("Modifying logging interval on ").append(element.getSerialNumber()).toString());
		long currentTimeMillis = System.currentTimeMillis();
		OnsetCEMBServerMBean.CMD_RESPONSE_CODE code = ((OnsetCEMBServer) Milebex_2.getServiceInterface()
				.getManagementObject()).loggingIntervalChanged(element.getSerialNumber(), dialog.getCurrentDep());
		logger.debug(new StringBuilder("Response from log interval setting took: ")
				.append((System.currentTimeMillis() - currentTimeMillis) / 1000L).append(" seconds").toString());
		String message = null;
		// Same response handling as the connection interval change: null on success, otherwise
		// rollback, message and a failure string.
		switch (code) {
			case CE_COMMAND_SUCCESS:
				return null;
			case CE_COMMAND_TIMEDOUT:
				message = MessageFormat.format(hobonodedialogBundle.getString("no.response.from.node.s.n.0"),
						element.getSerialNumber());
				break;
			case CE_COMMAND_FAILURE:
				message = MessageFormat.format(hobonodedialogBundle.getString("command.failed.on.node.s.n.0"),
						element.getSerialNumber());
				break;
			case CE_COMMAND_COLLISION:
				message = MessageFormat.format(
						hobonodedialogBundle.getString("still.waiting.for.response.from.node.s.n.0"),
						Brand.PRODUCT_NAME, element.getSerialNumber());
				break;
			default:
				break;
		}
		// With rollbackAll, both intervals are restored. Otherwise only the logging interval is
		// reset on the device in the current deployment and persisted.
		if (rollbackAll) {
			dialog.rollbackIntervals(element, oldConnectionInterval, oldLoggingInterval);
		} else {
			logger.debug(new StringBuilder("Rolling back log interval to: ").append(oldLoggingInterval).toString());
			Element device = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), dialog.getCurrentDep())
					.getDeviceId();
			device.setLoggingInterval(oldLoggingInterval);
			DatabaseUtilities.persistToDBUsingReflection(device, dialog.getCurrentDep(),
					new Integer[]{oldLoggingInterval}, new String[]{"setLoggingInterval"},
					DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED, false, logger);
		}
		JOptionPane.showMessageDialog(dialog, OSwingUtilities.reformatUIString(message, 60), Brand.HNM_NAME, 0);
		return "setting logging and/or connection interval failed";
	}

	static void devicesUpdated(BeltarixManagerDialog dialog, HashSet changedSerialNumbers) {
		// wait until a running update has finished
		while (dialog.devicesUpdateInProgress) {
			try {
				Thread.sleep(50L);
			} catch (Exception e) {
			}
		}
		try {
			if (changedSerialNumbers != null) {
				logger.debug(new StringBuilder("devicesUpdates called with ").append(changedSerialNumbers.size())
						.append(" devices.").toString());
			} else {
				logger.debug("devicesUpdates called with NULL collection of changed SNs.");
			}
			long currentTimeMillis = System.currentTimeMillis();
			Deployments currentDeploymentFromDB = dialog.getCurrentDeploymentFromDB();
			logger.debug(new StringBuilder("Getting current deployment from database took  ")
					.append(System.currentTimeMillis() - currentTimeMillis).append(" msec.").toString());
			long remapStartMillis = System.currentTimeMillis();
			// Transient fields exist only on the in-memory deployment. They must be copied onto
			// the freshly loaded deployment before it replaces the current one, or that state
			// would be lost.
			BeltarixUtilities.remapTransientFieldsInDeployment(dialog.getCurrentDep(), currentDeploymentFromDB, logger);
			logger.debug(new StringBuilder("Remapping all transient fields in deployment took  ")
					.append(System.currentTimeMillis() - remapStartMillis).append(" msec.").toString());
			dialog.setCurrentDep(currentDeploymentFromDB);
			ArrayList events = new ArrayList<>();
			events.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED);
			// The added-to-table event is checked only when exactly one serial number changed, and
			// only for a receiver not yet shown in the table. Larger batches carry only the
			// status-updated event.
			if (changedSerialNumbers.size() == 1) {
				Element device = BeltarixUtilities.getDeviceFromDep((String) changedSerialNumbers.toArray()[0],
						currentDeploymentFromDB).getDeviceId();
				if (!dialog.doesElementExistInTable(device) && device.isReceiver()) {
					events.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_ADDED_TO_TABLE);
				}
			}
			logger.debug("Notifying observers of deployment change, in devicesUpdated.");
			DeploymentChangeObservable.getInstance()
					.deploymentChanged(new DeploymentChangeObject(events, changedSerialNumbers, dialog.getCurrentDep()));
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		} finally {
			dialog.devicesUpdateInProgress = false;
		}
	}

	/**
	 * The flag argument is not used. The search always runs with true.
	 */
	static Element lookupElement(BeltarixManagerDialog dialog, String serialNumber, boolean flag) {
		return dialog.findElement(serialNumber, true);
	}

	static void menuItemUpdateFirmwareActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		logger.info("menuItemUpdateFirmwareActionPerformed invoked");
		try {
			hoboCEServer ceServer = ((OnsetCEMBServer) Milebex_2.getServiceInterface().getManagementObject())
					.getCEServer();
			// Firmware updates need an open receiver connection and at least one pending node
			// update. Otherwise the method returns quietly. The update dialog is modal and its
			// errors are only logged.
			if (!ceServer.getOCEReceiver().isConnectionOpen()) {
				logger.info("menuItemUpdateFirmwareActionPerformed - Receiver not connected, leaving");
				return;
			}
			if (!((OnsetCEMBServer) Milebex_2.getServiceInterface().getManagementObject())
					.areNodeFirmwareUpdatesAvailable()) {
				logger.info("menuItemUpdateFirmwareActionPerformed - nothing to process, exiting");
				return;
			}
			OBulkFirmwareUpdateDialog2 updateDialog = new OBulkFirmwareUpdateDialog2(dialog,
					"ZW Node Firmware Updates", true, ceServer);
			updateDialog.setVisible(true);
		} catch (Exception e) {
			logger.error(new StringBuilder("menuItemUpdateFirmwareActionPerformed - caught exception - ex = ")
					.append(e.getLocalizedMessage()).toString());
		}
	}

	// throws any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception leave without a throws clause. The declared
		// RuntimeException return is never produced and only lets callers write "throw
		// rethrow(e)".
		throw (T) thrown;
	}

}
