package beltarix.hobonodemanager;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.beans.PillButtonGroup;
import Milebex.view.Brand;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.sql.SqlProductsFacade;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.exceptions.DeviceRemovedException;
import beltarix.hobonodemanager.renderers.RealTimeChartRenderer;
import beltarix.hobonodemanager.renderers.RealTimeChartRenderer.PLOT_TYPES;
import beltarix.models.DeviceTableModel;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.java.balloontip.TablecellBalloonTip;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.xito.dazzle.widget.progress.ProgressSpinner;

public class BeltarixManagerDialog extends JFrame {

	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	
	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
	
	static Logger logger = LogManager.getLogger(BeltarixManagerDialog.class);
	
	private static JFrame dialogFrame = null;
	JPopupMenu popupMenu = new JPopupMenu();
	
	MapViewerPanel mapViewerPanel = new MapViewerPanel();
	
	private JComboBox comboBox;
	private JComboBox measSortCombo;
	
	private JToggleButton sensorSortOrderToggle = new JToggleButton();
	private JToggleButton measSortOrderToggle = new JToggleButton();
	
	private PillButtonGroup plotTypeGroup;
	private PillButtonGroup plotSpanGroup;
	
	ProgressSpinner progressSpinner;
	
	boolean alarmsVisible = false;

	//Products
	List analogProducts;
	List pulseProducts;
	boolean facadesReady = false;

	// Taggings
	List pendingList;
	
	private RealTimeChartRenderer sensorChartRenderer = new RealTimeChartRenderer(PLOT_TYPES.SENSOR);
	
	private String[] columnNames;

	private TablecellBalloonTip balloonTip = null;

	boolean addingDevice = false;

	private JSplitPane splitPane;
	JTabbedPane tabbedPane;
	

	private JScrollPane firstTableScrollPane;
	AlarmsPanel alarmsPanel;
	JXTable deviceTable;

	public DeploymentDeviceSensors getSensorFromDep(String strSN, String strFullSN, Deployments depCurrent) {
		if (depCurrent == null) depCurrent = getCurrentDep();
		return BeltarixUtilities.getActiveSensorFromDep(strSN, strFullSN, depCurrent);
	}
	
	protected void formToData() {
		// A maximized frame reports the screen size, so the frame is first set back to NORMAL and
		// only the flag is kept; the height and width saved below are then the normal-size bounds.
		if(getExtendedState() == JFrame.MAXIMIZED_BOTH) {
			setExtendedState(JFrame.NORMAL);
			prefs.putBoolean("beltarix_dialog_maximized", true);
		} else {
			prefs.putBoolean("beltarix_dialog_maximized", false);
		}
		prefs.putInt("beltarix_dialog_height", getHeight());
		prefs.putInt("beltarix_dialog_width", getWidth());
		prefs.putInt("beltarix_divider_location", splitPane.getDividerLocation());	
		prefs.putInt("beltarix_last_tab", tabbedPane.getSelectedIndex());	
		prefs.putInt("beltarix_plot_sensor_sort_index", comboBox.getSelectedIndex());
		prefs.putInt("beltarix_plot_meas_sort_index", measSortCombo.getSelectedIndex());
		// Both sort-order prefs store the inverse of the toggle state, so a selected toggle is
		// saved as false; whatever restores them has to invert again.
		prefs.putBoolean("beltarix_plot_sensor_sort_order", !sensorSortOrderToggle.isSelected());
		prefs.putBoolean("beltarix_plot_meas_sort_order", !measSortOrderToggle.isSelected());
		prefs.putInt("beltarix_plot_type_index", plotTypeGroup.getSelectedIndex());
		prefs.putInt("beltarix_plot_span_index", plotSpanGroup.getSelectedIndex());
		
		prefs.putBoolean("beltarix_alarm_log_state", alarmsPanel.isAlarmLogVisible());
		
		// Column order is saved before hidden columns for each table, and dataToForm restores them
		// in the same order.
		saveColumnOrder(deviceTable,"beltarix_col_order");
		saveHiddenColumns(deviceTable,columnNames,"beltarix_hidden_columns");
		
		saveColumnOrder(alarmsPanel.getXTable1(),"beltarix_alarms_col_order");
		saveHiddenColumns(alarmsPanel.getXTable1(),alarmsPanel.getColHeaders(),"beltarix_alarms_hidden_columns");
	}
	
	protected void dataToForm() {
		// wait for HOBOware to finish opening db
		while(BeltarixUtilities.isBeltaRixDBOpening()) {
			logger.debug("HOBOware is currently opening initial database connection... waiting");
        	try {
        		Thread.sleep(250);
			}
			catch(Exception e) {
				// keep waiting
			}
		}
		logger.debug("HOBOware done opening initial database connection");	
		
		// A failure to load the deployment is only logged; the method carries on, and the null
		// check below skips the table, readings and map.
		try {
			logger.debug("dataToForm>Before getCurrentDeploymentFromDN");
			setCurrentDep(getCurrentDeploymentFromDB());
			logger.debug("dataToForm>After getCurrentDeploymentFromDN");
		}
		catch(Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
			
		System.out.println("");
		
		if(getCurrentDep() == null) {
			logger.debug("Error, deployment is null.");
		}
		else {
			logger.debug("Got deployment");
			replaceDataModelWithDeployment(getCurrentDep(), deviceTable);
			updateLatestReadingsFromDB();
			initializeMap(getCurrentDep());
		}

		// packAll sizes columns to their content before the minimum widths below are relaxed.
		deviceTable.packAll();
		
		TableColumnModel colModel = deviceTable.getColumnModel();
		
		// Let these columns shrink down to zero width
		TableColumn tc  = colModel.getColumn(11);
		tc.setMinWidth(0);
		
		tc  = colModel.getColumn(10);
		tc.setMinWidth(0);
		
		tc  = colModel.getColumn(9);
		tc.setMinWidth(0);
		
		tc  = colModel.getColumn(12);
		tc.setMinWidth(0);
		
		tc  = colModel.getColumn(13);
		tc.setMinWidth(0);
		
		
		
		// The alarms controller is attached before alarmsPanel.dataToForm, which is therefore the
		// first call to see a controller.
		alarmsPanel.setController(new AlarmsController(this));
		alarmsPanel.dataToForm();
		
		// The progress text is only cosmetic, so any failure to set it is ignored.
		try{
			ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("getting.product.and.tag.information"));
		}catch(Exception e) {
			
		}
		logger.debug("dataToForm>Before createFacades");
		createFacades();
		logger.debug("dataToForm>After createFacades");
		
		// Column order and hidden columns are restored only after the tables are filled and
		// packed. The preference key is read first, and the PreferencesDialog constant is passed
		// along with it.
		restoreColumnOrder(deviceTable,"beltarix_col_order",PreferencesDialog.strBELTARIX_COL_ORDER);
		restoreColumnOrder(alarmsPanel.getXTable1(),"beltarix_alarms_col_order",PreferencesDialog.strBELTARIX_ALARMS_COL_ORDER);
		
		restoreHiddenColumns(deviceTable,"beltarix_hidden_columns",PreferencesDialog.strBELTARIX_HIDDEN_COLUMNS);
		restoreHiddenColumns(alarmsPanel.getXTable1(),"beltarix_alarms_hidden_columns",PreferencesDialog.strBELTARIX_ALARMS_HIDDEN_COLUMNS);
	}

	/**
	 * Only devices that are not REMOVED and have a nonzero show-on-map flag reach the map. With
	 * none, loadElements is never called, so the map keeps whatever it showed before.
	 */
	protected void initializeMap(Deployments depCurrent) {
		List<Element> devElements = new ArrayList<Element>();
		
		for(DeploymentDevices node : depCurrent.getDeploymentDevices()) {
			Element elem = node.getDeviceId();
			
			if(node.getDeviceId().getStatusId().getStatus() != Status.STATUS.REMOVED) {
				if (elem.getShowOnMap().intValue() != 0) {
					devElements.add(elem);	
					logger.debug("Adding element to map");
				}
			}
		}
		
		if(devElements.size() > 0) {
			try {
				mapViewerPanel.loadElements(devElements);
			} catch (Exception e) {
				OSwingUtilities.printStackTrace(e, logger);
			}
		}
	}
	
	protected void updateLatestReadingsFromDB() {
		LatestReadingsLoader lrl = new LatestReadingsLoader(this);
		lrl.start();
	}
	
	/**
	 * Rebuilds every row from scratch. Each non-removed device is followed directly by one row per
	 * active sensor, so sensors sit under their device. Sensors of a removed device are skipped
	 * along with it.
	 */
	protected void replaceDataModelWithDeployment(Deployments depCurrent, JTable table) {
		logger.debug("Replacing entire data vector in table model...");
		
		Vector alObjects = new Vector();
		
		for (DeploymentDevices depNode : depCurrent.getDeploymentDevices()) {
			if(depNode.getDeviceId().getStatusId().getStatus() != Status.STATUS.REMOVED) {
				logger.debug("Adding device: " + depNode.getDeviceId().getSerialNumber());
				alObjects.add(createRowVector(depNode.getDeviceId()));
				
				for (DeploymentDeviceSensors depDeviceSensors : depNode.getActiveDeploymentDeviceSensors()) {
					alObjects.add(createRowVector(depDeviceSensors.getSensorId()));
				}
			}
		}
		DeviceTableModel model = (DeviceTableModel)table.getModel();
		model.setData(alObjects);
		
		refreshTable();
	}
	
	/**
	 * Hands the same rebuild to the event dispatch thread, so callers off that thread can request
	 * it without touching Swing directly.
	 */
	protected void replaceDataModelWithDeployment_Thread(Deployments depCurrent, JTable table, DeploymentChangeObject dco) {
		SwingUtilities.invokeLater(new DeploymentTableRefresher(this, depCurrent, table, dco));
	}
	
	/**
	 * Builds a 4-column row: the element itself, its label with null shown as "", signal strength,
	 * and battery percentage. Sensors and receivers get -1 for signal strength, and sensors get
	 * -1.0 for battery, since those values do not apply to them.
	 */
	protected Vector createRowVector(Element elem) {
		int colcount = 4;
		Vector vecTableData = new Vector(colcount);
		Object obExt;
		Object objFull;
		for (int i=0; i<colcount; i++) {

			switch (i) {
				case 0: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 1: obExt = (elem.getLabel()==null) ? "" : elem.getLabel();
				{
					vecTableData.add(obExt);
					break;
				}
				case 2: {
					if ((!elem.isSensor()) && (!elem.isReceiver())) obExt = elem.getSignalStrength();
					else obExt = Integer.valueOf(-1);
					vecTableData.add(obExt);
					break;
				}
				case 3: {
					if (elem.isSensor()) obExt = Float.valueOf(-1.0F);
					else obExt = BeltarixUtilities.getBatteryPercentageForDisplay(elem, null);
					vecTableData.add(obExt);
					break;
				}
			}
		}
		return vecTableData;
	}
	
	protected Vector createRowVectorOld(Element elem) {
		int colcount = 14;
		Vector vecTableData = new Vector(colcount);
		
		Object obExt;
		Object objFull;
		
		for (int i=0; i<colcount; i++) {
			switch (i) {
				case 0: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 1: obExt = (elem.getLabel()==null) ? "" : elem.getLabel();
				{
					vecTableData.add(obExt);
					break;
				}
				case 2: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 3: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 4: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 5: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}				
				case 6: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 7: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 8: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 9: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 10: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 11: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 12: {
					if ((!elem.isSensor()) && (!elem.isReceiver())) obExt = elem.getSignalStrength();
					else obExt = Integer.valueOf(-1);
					vecTableData.add(obExt);
					break;
				}
				case 13: {
					if (elem.isSensor()) obExt = Float.valueOf(-1.0F);
					else obExt = BeltarixUtilities.getBatteryPercentageForDisplay(elem, null);
					vecTableData.add(obExt);
					break;
				}
			}
		}		
		return vecTableData;		
	}
	
	/**
	 * Array version of the 14-column row. Unlike the Vector builders, a null label is kept as null
	 * here and not turned into "".
	 */
	protected Object[] createTableRow(Element elem) {
		int colcount = 14;
		Object[] vecTableData = new Object[colcount];
		
		Object obExt;
		Object objFull;
		
		for (int i=0; i<colcount; i++) {
			switch (i) {
				case 0: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 1: obExt = elem.getLabel();
				{
					vecTableData[i] = obExt;
					break;
				}
				case 2: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 3: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 4: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 5: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}				
				case 6: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 7: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 8: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 9: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 10: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 11: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 12: {
					if ((!elem.isSensor()) && (!elem.isReceiver())) obExt = elem.getSignalStrength();
					else obExt = -1;
					vecTableData[i] = obExt;
					break;
				}
				case 13: {
					if (elem.isSensor()) obExt = -1.0F;
					else obExt = BeltarixUtilities.getBatteryPercentageForDisplay(elem, null);
					vecTableData[i] = obExt;
					break;
				}
			}
		}		
		return vecTableData;		
	}

	/**
	 * Synchronized so the product lists and taggings are fully assigned before facadesReady is set
	 * to true. Readers should check the flag before using analogProducts, pulseProducts or
	 * pendingList.
	 */
	private synchronized void createFacades() {
		logger.debug("Getting product facades & taggings facades");
		
		SqlProductsFacade facade = new SqlProductsFacade();
		analogProducts = facade.getProducts("Smoke Signals", "External", "Analog");
		pulseProducts = facade.getProducts("Smoke Signals", "External", "Pulse");
		
		pendingList = getAllTaggings();
		
		facadesReady = true;
		logger.debug("Done getting facades");
	}	
	
	public void refreshTable() {
		logger.debug("Refreshing table.");
		try {
			DeviceTableModel model = (DeviceTableModel)deviceTable.getModel();
			model.fireTableDataChanged();
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
	}
	
	/**
	 * The element is read from model column 2 and the edited text from column 1. With both labels
	 * null or empty nothing is saved, and an empty string and null count as equal here.
	 */
	public void saveLabelChange(int iRow) {
		Element node = (Element)deviceTable.getModel().getValueAt(iRow,2);
		String strNewLabel = (String)deviceTable.getModel().getValueAt(iRow,1);
		
		boolean bOldLabelIsNullOrEmpty = (node.getLabel() == null || node.getLabel().length() == 0);
		boolean bNewLabelIsNullOrEmpty = (strNewLabel == null || strNewLabel.length() == 0);
		
		if (bOldLabelIsNullOrEmpty && bNewLabelIsNullOrEmpty) return;
		else if (strNewLabel == null && node.getLabel() != null) logger.debug("New label null, old label has something, allowing change");
		else if (node.getLabel() == null && strNewLabel != null) logger.debug("Old label null, new label has something, allowing change");
		else if (strNewLabel.equals(node.getLabel())) {
			logger.debug("Labels are the same, exiting");
			return;
		}
		
		// Labels longer than 30 characters are cut to 30 and the user is warned. For example, a
		// 45-character label is saved as its first 30 characters.
		int maxLabelLength = 30;
		if ((strNewLabel != null) && (strNewLabel.length() > maxLabelLength)) {
			strNewLabel = strNewLabel.substring(0, maxLabelLength);
			JOptionPane.showMessageDialog(this, 
					OSwingUtilities.reformatUIString(MessageFormat.format(hobonodedialogBundle.getString("label.entered.exceeds.allowable.0.character.length.truncated.to.1"), 
							maxLabelLength, strNewLabel), 60), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
		}
		
		// The label is set on both the row's element and the matching element inside the current
		// deployment, so the deployment about to be persisted carries the new label.
		if (node.getLabel() == null || !node.getLabel().equals(strNewLabel)) {
			node.setLabel(strNewLabel);
			Element nodeDb;
			if(node.isSensor()) {
				nodeDb = BeltarixUtilities.getActiveSensorFromDep(node.getSerialNumber(), node.getFullSensorSerialNumber(), getCurrentDep()).getSensorId();
			}
			else {
				nodeDb = BeltarixUtilities.getDeviceFromDep(node.getSerialNumber(), getCurrentDep()).getDeviceId();
			}
			nodeDb.setLabel(strNewLabel);
			
			logger.debug("Set label to: " + strNewLabel + ", ID: " + node.getId());
			logger.debug("Persisting deployment to DB...");			
			
			// The progress popup is shown only when not blocked. bPopup tells LabelSaver whether
			// there is a popup to close afterwards.
			boolean bPopup = false;
			if (!BeltarixUtilities.isBlocked()) {
				ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
				bPopup = true;
			}
			else {
				logger.debug("Blocked, not popping up dialog");
			}
			LabelSaver labelSaver = new LabelSaver(this, node, bPopup);
			labelSaver.start();
		}
	}
	
	
	private synchronized void showBalloonTipAtRow(Element elem, int row) {
		logger.debug("Showing balloon tip at row: " + row);
		
		// hide the only one if it's visible
		if (balloonTip != null && balloonTip.isVisible()) {
			balloonTip.setVisible(false);
		}
		
		balloonTip = buildNewDeviceBalloonTip(elem, deviceTable, row, 2);
		balloonTip.setVisible(true);
	}
	
	public TablecellBalloonTip buildNewDeviceBalloonTip(Element elem, JTable aTable, int row, int col) {
		TablecellBalloonTip balloonTip = BeltarixUtilities.buildEmptyBalloonTip(aTable, row, col);
		
		String strHintSensor = null;
		String strHintCheckbox = null;
		String strMainMsg;
		
		boolean bWantHintLines = false;
		if (BeltarixUtilities.doesDeviceHaveConfigurableSensors(elem)) {
			strMainMsg = hobonodedialogBundle.getString("sensors.must.be.selected");
			strHintSensor = hobonodedialogBundle.getString("double.click.the.row.in.this.table.for.that.sensor");
			strHintCheckbox = hobonodedialogBundle.getString("check.box.es.on.left.and.click.sensor.type.button");
			bWantHintLines = true;
		}
		else {
			strMainMsg = hobonodedialogBundle.getString("new.node.has.been.added.to.your.network");
		}
		
		String wrappedMsg = OSwingUtilities.reformatUIString(strMainMsg, 60);
	    
	    JLabel labelFirstLine = new JLabel(wrappedMsg);
	    Font newFont = labelFirstLine.getFont().deriveFont(BeltarixUtilities.FONT_SIZE);
	    labelFirstLine.setFont(newFont);
	    
	    //main panel
		int iRow = 0;
	    JPanel thePanel = new JPanel(new GridBagLayout());
	    
		//check box for people who haven't had their fill of popups
	    JCheckBox cbDontAnnoyMePlease = new JCheckBox(hobonodedialogBundle.getString("don.t.show.popups.for.new.devices"));
	    cbDontAnnoyMePlease.setBackground(new Color(255, 255, 204));
	    cbDontAnnoyMePlease.setSelected(false);
	    cbDontAnnoyMePlease.setFont(newFont);
	    cbDontAnnoyMePlease.addActionListener(new PopupOptOutListener(this));
		
	    // clear background colour
	    thePanel.setBackground(new Color(0,0,0,0));
		
		//add first line
		thePanel.add(labelFirstLine, new GridBagConstraints(0, iRow, 1, 1, 1, 1,
	            GridBagConstraints.WEST, GridBagConstraints.NONE,
	            new Insets(0,0,0,0), 0, 0));
		
		if (bWantHintLines) {
		    JLabel labelHintSensor = new JLabel(strHintSensor);
		    JLabel labelHintCheckbox = new JLabel(strHintCheckbox);
		    
		    labelHintSensor.setFont(newFont);
		    labelHintCheckbox.setFont(newFont);
			
			//sensor dbl-click message
			thePanel.add(labelHintSensor, new GridBagConstraints(0, ++iRow, 1, 1, 1, 1,
		            GridBagConstraints.WEST, GridBagConstraints.NONE,
		            new Insets(4,5,0,0), 0, 0));
			//sensor checkbox
			thePanel.add(labelHintCheckbox, new GridBagConstraints(0, ++iRow, 1, 1, 1, 1,
		            GridBagConstraints.WEST, GridBagConstraints.NONE,
		            new Insets(1,5,4,0), 0, 0));
		}
		
		//don't annoy me check box
		thePanel.add(cbDontAnnoyMePlease, new GridBagConstraints(0, ++iRow, 1, 1, 1, 1,
	            GridBagConstraints.WEST, GridBagConstraints.NONE,
	            new Insets(0,0,0,0), 0, 0));
		
	    //Balloon tip
	    balloonTip.add(thePanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
	            1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
	            new Insets(0,0,0,5), 0, 5));
	    
	    // figure out where it should go given the display setting.
	    balloonTip.refreshLocation();
	    
	    return balloonTip;
	}
	
	private Element addOrUpdateDeviceBySerial(final String serialNumber, final boolean skipRemap) {
		
		// Busy-waits in 50 ms steps while another add is running. The flag is neither volatile nor
		// set atomically with this check, so this only spaces out callers and does not give strict
		// mutual exclusion.
		while (addingDevice) {
			try {
				Thread.sleep(50);
			}
			catch (Exception e) {
				// keep waiting
			}
		}
		if (serialNumber == null || serialNumber.length() == 0) {
			JOptionPane.showMessageDialog(this, "Error, CE notified HNM of updated device with empty or null S/N", 
					Brand.HNM_NAME, JOptionPane.ERROR_MESSAGE);
			return null;
		}
		Element devToAdd;
		try {
			
			addingDevice = true;
			
			logger.debug("In HNM.addOrUpdateDeviceBySN w/ SN " + serialNumber);
			
			// getDeviceId is called before the null check below, so that check only catches a
			// device record with no element. A null result from the database call would throw here
			// instead, and the finally block still clears addingDevice.
			DeploymentDevices depDeviceToAdd = DatabaseUtilities.getCurrentDeviceFromDB(serialNumber, null, logger);
			devToAdd = depDeviceToAdd.getDeviceId();
			
			try {
				BeltarixUtilities.dumpElementInfo(devToAdd, logger);
			}
			catch (Exception e) {
				OSwingUtilities.printStackTrace(e, logger);
			}
			
			
			if (devToAdd == null) {
				logger.debug("Error, device is not in database.");
				return null;
			}
			
			DeploymentDevices preExistingDeploymentDevice = BeltarixUtilities.getDeviceFromDep(serialNumber, getCurrentDep());
			
			// Transient fields are copied from the old in-memory device to the fresh database copy
			// before the old one is swapped out, unless the caller asks to skip this.
			if(!skipRemap && (preExistingDeploymentDevice != null)) {
				logger.debug("Remapping fields in node.");
				BeltarixUtilities.remapTransientFieldsInNode(preExistingDeploymentDevice, depDeviceToAdd, logger);
			}
			
			boolean deviceAddedToTable = false;
			try {
				// A REMOVED device returns null before the deployment list is touched, so the
				// deployment never gains removed devices.
				deviceAddedToTable = addDeviceToTableByElement(devToAdd); // add/update node
			}
			catch(DeviceRemovedException dre) {
				logger.debug("Device has status of REMOVED, not adding.");
				return null;
			}
			
			// An existing device is replaced at its same index, which keeps the list order; only a
			// new device is appended.
			if(preExistingDeploymentDevice != null) {
				int iIndex = getCurrentDep().getDeploymentDevices().indexOf(preExistingDeploymentDevice);
				logger.debug("Replacing device in deployment at index: " + iIndex);
				getCurrentDep().getDeploymentDevices().set(iIndex, depDeviceToAdd);
			}
			else {
				getCurrentDep().getDeploymentDevices().add(depDeviceToAdd);
				
			}
			
			Set<String> setDeviceIds = new HashSet<String>();
			setDeviceIds.add(serialNumber);
			
			List<DEPLOYMENT_CHANGE_EVENTS> alChanges = new ArrayList<DEPLOYMENT_CHANGE_EVENTS>();
			alChanges.add(DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED);
			// CE_DEVICE_STATUS_UPDATED is always sent, and CE_DEVICE_ADDED_TO_TABLE only when the
			// table gained a row, so observers can tell an update from a new device.
			if (deviceAddedToTable) {
				alChanges.add(DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_ADDED_TO_TABLE);
			}

			DeploymentChangeObject dco = new DeploymentChangeObject(alChanges, setDeviceIds, getCurrentDep());
			DeploymentChangeObservable.getInstance().deploymentChanged(dco);
		}
		finally {
			addingDevice = false;
		}
		return devToAdd;
	}
		


}
