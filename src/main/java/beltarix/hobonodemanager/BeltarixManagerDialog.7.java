package beltarix.hobonodemanager;
import Milebex.Milebex_2;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.view.Brand;
import Milebex.webapp.EmbedJetty;

import BrinoRia.BrinoRiaFrame;
import BrinoRia.OnsetCEMBServer;

import com.quanora.cosmos.persistence.PersistenceFactory;
import com.quanora.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentResponse;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.charts.RealTimeCharts;
import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.models.DeviceTableModel;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;
import interfaces.ServiceInterface;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.Timer;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.xito.dazzle.widget.progress.ProgressSpinner;

public class BeltarixManagerDialog extends JFrame {

	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
	// Logger used in Log4J2
	static Logger logger = LogManager.getLogger(BeltarixManagerDialog.class);
	JPopupMenu popupMenu = new JPopupMenu();
	private JComboBox comboBox; 

	ProgressSpinner progressSpinner; 


	List analogProducts;
	List pulseProducts;
	JFreeChart sensorChart = null;
	JFreeChart measurementChart = null;
	public ObservationProcessor queueThread = null; 
	// Model for real time graphing of data
	public RealTimeCharts rtCharts = null;
	private Observable ceObservable = null;
	private CEObserver ceObserver = null;
	private Timer ceMonitorTimer = null;
	private Timer flashTimer = null;

	// Fades a highlighted row in a table (see showAndFadeRow)
	private TableFlasher tableFlasher;

	public static PersistenceFactory persistenceFactory = PersistenceFactory.getPersistenceFactory(1);
	// Access to facade which deals with Deployments and Devices
	public static RegisterDeploymentFacade deploymentFacade;
	public SensorConfigDialog m_SensorConfigDialog = null;

	private ProgressPanel progressPanel = null;
	private JSplitPane splitPane;
	JTabbedPane tabbedPane;
	private JPanel contentPanel;

	JXTable sensorTable;
	JXTable measurementTable;
	AlarmsPanel alarmsPanel;
	JXTable deviceTable;

	/**
	 * Highlights the clicked sensor chart and flashes its row in the device table.
	 * Double clicks are ignored.
	 */
	private void handleChartRecordClick(chartRecord record, MouseEvent evt) {
		// Only single clicks act, so the second click of a double click does not highlight again.
		if (evt.getClickCount() > 1) return;
		if (record == null) return;
		final JFreeChart jChart = record.getJChart();
		// Clears the border on the previous sensor chart before a new one is highlighted, so at
		// most one sensor chart has a border at a time.
		if (sensorChart != null) sensorChart.setBorderVisible(false);
		highlightSensorChart(record, sensorTable);
		showAndFadeRow(record.getElement());
	}

	/**
	 * Draws a border around the record's chart and makes it the active sensor chart.
	 */
	private void highlightSensorChart(chartRecord record, JTable table) {
		try {
			if (record == null) return;
			JFreeChart jChart = record.getJChart();
			// The previous border is cleared even when the new record has no chart. In that case
			// no sensor chart shows a border, but sensorChart still refers to the old one.
			if(sensorChart!=null) sensorChart.setBorderVisible(false);
			if (jChart == null) return;
			jChart.setBorderVisible(true);
			jChart.setBorderPaint(table.getSelectionForeground());
			jChart.setBorderStroke(new BasicStroke(2.0f));
			sensorChart = jChart;
			ChartPanel chartPan = record.getChartPanel();
			// update real time charts global state for who is active:
			rtCharts.setChartActiveSensorChart(jChart);
			rtCharts.setActiveSensorChartPanel(record.getChartPanel());
			chartPan.setEnabled(true);
			table.repaint();
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
	}

	/**
	 * Draws a border around the record's chart, makes it the active measurement chart
	 * and passes the mouse event on to its chart panel.
	 */
	private void handleMeasurementChartClick(chartRecord record, MouseEvent evt) {
		try {
			if (record == null) return;
			JFreeChart jChart = record.getJChart();
			if(measurementChart!=null) measurementChart.setBorderVisible(false);
			if (jChart == null) return;
			jChart.setBorderVisible(true);
			jChart.setBorderPaint(measurementTable.getSelectionForeground());
			jChart.setBorderStroke(new BasicStroke(2.0f));
			measurementChart = jChart;
			ChartPanel chartPan = record.getChartPanel();
			// update real time charts global state for who is active:
			rtCharts.setChartActiveMeasurementChart(jChart);
			rtCharts.setActiveMeasurementChartPanel(record.getChartPanel());
			// Forwards the original click to the chart panel so that JFreeChart's own mouse
			// handling still runs.
			chartPan.dispatchEvent(evt);
			measurementTable.repaint();
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
	}


	/**
	 * Expecting chart record in column 0.
	 *
	 */
	public void showAndFadePlotRow(Element deviceElem, JTable table) {
		int row = scrollToSensorRow(deviceElem, table);
		try {
			if(row!=-1) {
				// Column 0 of the plot table must hold a chartRecord. Any other value fails the
				// cast, and the exception is logged.
				highlightSensorChart((chartRecord)table.getValueAt(row, 0), table);
				table.repaint();
			}
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}  
	}	

	/**
	 * @param deviceElem
	 *            Must be one of the elements of the device table.
	 */
	public void showAndFadeRow(Element deviceElem) {
		// scrollToElementRow() returns -1 if the row shouldn't be flashed.
		int row = scrollToElementRow(deviceElem, deviceTable);
		if (row != -1) {
			tableFlasher.startFade(row, deviceTable);
		}
	}

	/**
	 * Scroll to the row in table with deviceElem in column 0 if it's not visible
	 * @param deviceElem Must be one of the elements of the device table.
	 */  
	private int scrollToElementRow(Element deviceElem, JTable table) {
		try {
			boolean enableRowFlash = prefs.getBoolean(
					"beltarix_enable_row_flash", PreferencesDialog.bBELTARIX_ENABLE_ROW_FLASH);
			if (!enableRowFlash)
				return -1;

			// first index the elem row
			int row = getRowNumberFromTable(deviceElem, true);
			row = table.convertRowIndexToView(row);

			if (!(table.getParent() instanceof JViewport)) {
				logger.debug("No Viewport found");
				return -1; 

			}
			JViewport viewport = (JViewport)table.getParent();

			// The viewport is hidden while it scrolls and shown again afterwards, so the
			// intermediate scroll position is not painted. If an exception is thrown between
			// hiding and showing, the viewport stays hidden.
			viewport.setVisible(false);
			Rectangle view = viewport.getViewRect();
			// Reads the rectangle one row above the target (row - 1), so that row is brought into
			// view as well. For row 0 this asks for row -1, and the view is then worked out from
			// that cell.
			Rectangle cell = table.getCellRect(row - 1, 0, true);

			// Moves the cell into viewport coordinates. The centre offsets then push it about half
			// a view further in the scroll direction, so the target ends up near the middle rather
			// than at an edge. For example, with a 400 px high view and 20 px rows, centerY is
			// (400 - 20) / 2 = 190.
			cell.setLocation(cell.x - view.x, cell.y - view.y);
			int centerX = (view.width - cell.width) / 2;
			int centerY = (view.height - cell.height) / 2;

			// A cell above or left of centre gets a negative offset, so the scroll moves up or
			// left instead of down or right.
			if (cell.x < centerX) centerX = -centerX;
			if (cell.y < centerY) centerY = -centerY;
			cell.translate(centerX, centerY);

			viewport.scrollRectToVisible(cell);
			viewport.setVisible(true);

			return row;

		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
		return -1;
	}

	/**
	 * Scroll to the row in table with deviceElem in column 0 if it's not visible
	 * @param deviceElem Must be one of the elements of the device table.
	 */  
	private int scrollToSensorRow(Element deviceElem, JTable table) {
		try {
			boolean enableRowFlash = prefs.getBoolean(
					"beltarix_enable_row_flash", PreferencesDialog.bBELTARIX_ENABLE_ROW_FLASH);
			if (!enableRowFlash)
				return -1;
			// first index the elem row
			int row = getRowNumberFromSensorTable(deviceElem, true, table);
			// A negative index means the element has no plot row. Returning -1 makes callers skip
			// highlighting and fading.
			if (row < 0) {
				logger.debug("There is no matching row to select in the plot table");
				return -1;
			}
			row = table.convertRowIndexToView(row);

			if (!(table.getParent() instanceof JViewport)) {
				logger.debug("No Viewport found");
				return -1; 
			}
			JViewport viewport = (JViewport)table.getParent();

			viewport.setVisible(false);
			viewport.setAutoscrolls(true);

			Rectangle view = viewport.getViewRect();
			// Same centring as scrollToElementRow: it aims one row above the target and offsets
			// the cell by half the view.
			Rectangle cell = table.getCellRect(row - 1, 0, true);

			cell.setLocation(cell.x - view.x, cell.y - view.y);
			int centerX = (view.width - cell.width) / 2;
			int centerY = (view.height - cell.height) / 2;

			if (cell.x < centerX) centerX = -centerX;
			if (cell.y < centerY) centerY = -centerY;
			cell.translate(centerX, centerY);

			viewport.scrollRectToVisible(cell);
			viewport.setVisible(true);
			return row;

		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
		return -1;
	}

	public void deleteRowInPlotTable(int row, JTable plotTable) {
		try {
			if (row >= 0) {
				DeviceTableModel model = (DeviceTableModel)plotTable.getModel();
				model.removeRow(row); 
			}
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
	}

	/**
	 * Opens the configuration dialog for an element, then either removes the device or sends the
	 * changed intervals or sensor type to the CE. The dialog must block in setVisible, because its
	 * results are read straight after it.
	 */
	private void editElementConfiguration(Element element) {
		int loggingInterval = 0;
		int connectionInterval = 0;

		// Save the original parameters so that we can tell below which of them were changed.
		if (!element.isReceiver()) {
			// Get the logging interval. If there is no logging interval in the element,
			// fall back to 0 as the original value
			try {
				loggingInterval = element.getLoggingInterval();
			} catch (Exception e) {
				logger.debug("Exception getting logging interval from element, using 0 as original value");
			}
			// Get the connection interval. If there is no connection interval in the
			// element, fall back to 0 as the original value
			try {
				connectionInterval = element.getConnectionInterval();
			} catch (Exception e) {
				logger.debug("Exception getting connection interval from element, using 0 as original value");
			}
		}

		Products origProduct = element.getProductId();


		String origDescription = element.getLabel();

		List products = null;
		if (element.isSensor()) {
			// The sensor type description decides which product list the dialog offers. Anything
			// other than "Analog" gets the pulse products. Non-sensors get null.
			if (element.getProductId().getSensorTypeId().getDescription().equals("Analog")) {
				products = analogProducts;
			} else {
				products = pulseProducts;
			}
		}

		m_SensorConfigDialog = new SensorConfigDialog(this, prefs, element, products);
		m_SensorConfigDialog.setVisible(true);

		if (m_SensorConfigDialog.isDeviceRemoved()) {
			// User deleted the device
			removeDevice(element);
			m_SensorConfigDialog = null;
		} else if (m_SensorConfigDialog.wereChangesMade()) {
			logger.debug("Changes made to configuration, notifying CE & updating element in table");
			Element newElement = m_SensorConfigDialog.getElement();

			// Update the Element in the device table
			refreshTable();
			try {
				updateElementInTable(newElement);
			} catch (Exception e) {
				OSwingUtilities.printStackTrace(e, logger);
			}
			if (origDescription != null 
					&& origDescription.equals(newElement.getLabel())) {
			}

			if (newElement.isReceiver()) {
				// Nothing is sent to the CE for a receiver
			} else {
				// A scaling change is treated as a sensor type change, so it uses the sensor type
				// messages as well.
				boolean productIdChanged = !(origProduct.getProductCode().equals(newElement.getProductId().getProductCode()))
						|| m_SensorConfigDialog.wasScalingChanged();
				boolean scalingChanged = m_SensorConfigDialog.wasScalingChanged();
				// These throw if the new element has a null interval, since intValue is called on
				// the returned object.
				boolean loggingIntervalChanged = loggingInterval != newElement.getLoggingInterval().intValue();
				boolean connectionIntervalChanged = connectionInterval != newElement.getConnectionInterval().intValue();

				String msg;
				// The last branch uses the connection interval message even when neither interval
				// changed. This only happens when the sensor type did not change and
				// wereChangesMade was still true.
				if (productIdChanged) {
					// Set msg depending on whether connection interval, logging interval, or both changed 
					if (loggingIntervalChanged && connectionIntervalChanged) {
						msg = hobonodedialogBundle.getString("sending.change.to.sensor.type.logging.interval.connection.interval");
					} else if (loggingIntervalChanged) {
						msg = hobonodedialogBundle.getString("sending.change.to.sensor.type.logging.interval");
					} else if (connectionIntervalChanged) {
						msg = hobonodedialogBundle.getString("sending.change.to.sensor.type.connection.interval");
					} else {
						msg = hobonodedialogBundle.getString("sending.change.to.sensor.type");
					}
				} else {
					// Set msg depending on whether connection interval, logging interval, or both changed 
					if (loggingIntervalChanged && connectionIntervalChanged) {
						msg = hobonodedialogBundle.getString("sending.change.to.logging.and.connection.interval");
					} else if (loggingIntervalChanged) {
						msg = hobonodedialogBundle.getString("sending.change.to.logging.interval");
					} else {
						msg = hobonodedialogBundle.getString("sending.change.to.connection.interval");
					}
				}

				// Push the changed settings to the CE in the background
				CENotifier ceNotifier = new CENotifier(this, productIdChanged, scalingChanged, loggingIntervalChanged, connectionIntervalChanged, 
						loggingInterval, connectionInterval, newElement, (OnsetCEMBServer)Milebex_2.getServiceInterface()
						.getManagementObject());
				ceNotifier.execute();

			}
			if (newElement.isSensor()) {
				// The plot is removed only when the sensor type went from selected to unselected.
				if (!newElement.getProductId().isSensorTypeSelected() && origProduct.isSensorTypeSelected()) {
					// User has deselected a sensor type - remove the plot
					sensorTypeDeselected_Thread(newElement);
				} 
			}
		}
		// Cleared on every path, so the field is non-null only while the dialog is open.
		m_SensorConfigDialog = null;
	}

	// Restores the previous connection and logging intervals of a device
	private void rollbackIntervals(Element updatedElement, int connectionInterval, int loggingInterval) {
		logger.debug("Rolling back conn interval to: " + connectionInterval);
		logger.debug("Rolling back log interval to: " + loggingInterval);

		// Roll back changes in the local object and in the database
		Element deviceElem = BeltarixUtilities.getDeviceFromDep(
				updatedElement.getSerialNumber(), getCurrentDep()).getDeviceId();
		deviceElem.setConnectionInterval(connectionInterval);
		deviceElem.setLoggingInterval(loggingInterval);

		// The names and values lists are parallel: each setter name pairs with the value at the
		// same index.
		List<String> methodNames = new ArrayList<String>();
		List<Integer> methodValues = new ArrayList<Integer>();
		methodNames.add("setConnectionInterval");
		methodValues.add(connectionInterval);
		methodNames.add("setLoggingInterval");
		methodValues.add(loggingInterval);

		DatabaseUtilities.persistToDBUsingReflection(deviceElem, getCurrentDep(), methodValues.toArray(new Integer[0]), 
				methodNames.toArray(new String[0]), DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED, false, logger);
	}

	/**
	 * Loads the current deployment. If the database holds none yet, it creates one with the
	 * default name and the current time. On any error it shows a warning dialog and rethrows;
	 * SneakyThrows lets the checked exception through without a throws clause.
	 */
	@SneakyThrows
	public Deployments getCurrentDeploymentFromDB() {
		Deployments realDep = null;

		try {
			// The factory and facade are static and created lazily. The first call made while
			// either is null sets up both, and every instance shares them.
			if ((persistenceFactory == null) || (deploymentFacade == null)) {
				try {
					// Progress text is optional. A failure to set it is ignored so it cannot stop
					// the database lookup.
					ProgressPanel.getInstance().setText(hobonodedialogBundle
							.getString("connecting.to.hoboware.database"));
				} catch (Exception e) {
				}
				// get persistence factory instance
				persistenceFactory = PersistenceFactory.getPersistenceFactory(1);

				// init the deployment POJO driver 
				deploymentFacade = persistenceFactory.registerDeployment();
			}
			RegisterDeploymentRequest card = new RegisterDeploymentRequest();
			card.setCurrentOnly(true);
			RegisterDeploymentResponse response =
					deploymentFacade.registerDeployment(card);
			// An error message counts only when it is non-empty. An error object with an empty
			// message is treated as success.
			if ((response != null) && (response.getErrorMessage() != null) 
					&& (response.getErrorMessage().getMessage().length() > 0)) {
				throw new Exception(response.getErrorMessage().getMessage());
			}
			Deployments dep = response.getDeployment();
			if (dep == null) {
				try {
					// The database-opening flag stays set only while the first deployment is
					// created. The finally block clears it even when creation throws.
					BeltarixUtilities.setBeltaRixDBOpening(true);
					try {
						ProgressPanel.getInstance().setText(hobonodedialogBundle
								.getString("initializing.settings.in.database"));
					} catch (Exception e) {
					}

					// first deployment not yet in the database, so create it
					logger.debug(
							"First deployment not in database, creating it now...");
					RegisterDeploymentRequest req = 
							new RegisterDeploymentRequest();

					Deployments d2 = new Deployments();
					d2.setDescription(
							prefs.get("beltarix_default_dep_name",
									PreferencesDialog.strBELTARIX_DEFAULT_DEP_NAME));
					d2.setActivateAt(Calendar.getInstance().getTimeInMillis());

					d2.setNotes(hobonodedialogBundle.getString("some.deployment.notes"));
					d2.setDeploymentDevices(new ArrayList<>());

					req.setDeployment(d2);
					RegisterDeploymentResponse rsp = deploymentFacade.registerDeployment(req);
					if ((rsp != null) && (rsp.getErrorMessage() != null) 
							&& (rsp.getErrorMessage().getMessage().length() > 0)) {
						throw new Exception(rsp.getErrorMessage().getMessage());
					}
					BeltarixUtilities.dumpDeploymentInfo(rsp.getDeployment(), logger, null);
					realDep = rsp.getDeployment();
				} finally {
					BeltarixUtilities.setBeltaRixDBOpening(false);
				} 
			} else {
				BeltarixUtilities.dumpDeploymentInfo(dep, logger, null);
				realDep = dep;
			}
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
			JOptionPane.showMessageDialog(this,
					hobonodedialogBundle.getString("error.getting.deployment.information.from.database")
					+ ":\n" + e.getMessage(),
					hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
			throw e;
		}
		return realDep;
	}

	protected void startup() {
		ProgressPanel.getInstance().setText(
				hobonodedialogBundle.getString("starting.device.communication"));
		showAlertControls(Color.black, false, hobonodedialogBundle.getString("initializing.communication.with.receiver"));
		Thread startupThread = new StartupThread(this);
		logger.debug("In startup CE, thread is " + startupThread.getName());
		startupThread.start();

	}


	/**
	 * Starts or restarts the Collection Engine, attaches this manager's observers, and starts the
	 * monitor timer. If the CE was already running, pending firmware updates are announced again
	 * so the notification reappears.
	 */
	public void startCE() {
		boolean restarted = false;
		ServiceInterface serviceInterface = Milebex_2.getServiceInterface();
		if (serviceInterface == null) {
			// If it's null, create a new BrinoRiaFrame, save it, and start
			// up the BrinoRia
			serviceInterface = new BrinoRiaFrame();
			logger.debug("Before brinoRia.start");
			serviceInterface.start();
			Milebex_2.setServiceInterface(serviceInterface);
		} else {
			// It's not null, check its state and if it isn't running, restart it.
			if (!serviceInterface.isRunning()) {
				logger.debug("CE isn't running, restarting it.");
				serviceInterface.start();
			} else {
				logger.debug("CE is already running, no need to restart.");
				// Set only when the CE was already running, so "restarted" really means the
				// manager reattached to a running CE.
				restarted = true;
			}
		}

		ceObservable = Milebex_2.getServiceInterfaceNoWait().getCEObservable();
		// The observable may be null, so check for it before adding the observers.
		if (ceObservable != null) { 
			ceObserver = new CEObserver(this, this);
			ceObservable.addObserver(ceObserver);
			BeltarixAlarmsManager alarmsManager = Milebex_2.getBeltarixAlarmsManager();
			if (alarmsManager != null) {
				ceObservable.addObserver(alarmsManager.getAlarmsObserverInstance());
			}
			// alarmsPanel must already exist when the observable is present, or this throws.
			ceObservable.addObserver(alarmsPanel.getAlarmsObserver());
		}
		// If restarted, and there are any pending updates, then we want that notification to be 
		// re-posted in HNM.
		try {
			if (restarted) {
				int fwListSize = ((OnsetCEMBServer)serviceInterface.getManagementObject()).getCEServer().getOCEFirmwareUpdates().getFWUpdateList().size();
				if (fwListSize > 0) {
					logger.debug("Invoking firmwareActionReady notification on HNM re-start.");
					((OnsetCEMBServer)serviceInterface.getManagementObject()).getCEServer().
					getOCEFirmwareUpdates().firmwareActionReady();
				}
			}
		}
		catch (Exception e) {
			logger.debug("CE is already running, trying to access FW updates for Actions menu.");
		}
		startCEMonitor();
	}

	public void startCEMonitor() {
		// Starts a new 15 second monitor only when none is running, so repeated calls do not stack
		// timers.
		if (ceMonitorTimer == null || !ceMonitorTimer.isRunning()) {
			logger.debug("Getting service interface.");
			ServiceInterface serviceInterface = Milebex_2.getServiceInterface();
			ceMonitorTimer = new Timer(15000, new CEMonitorTask(this, serviceInterface));

			logger.debug("Starting CE monitor timer");
			ceMonitorTimer.start();
		} else {
			logger.debug("CE monitor timer is already running, no need to start it.");
		}
	}

	public void startTimeColumnUpdater() {
		// Ticks once per second. It is started only if no timer is running.
		if ((flashTimer == null || !flashTimer.isRunning())) {
			flashTimer = new Timer(1000, new TimeColumnUpdater(this));
			logger.debug("Starting time column timer");
			flashTimer.start();
		} else {
			logger.debug("Time column timer is already running, no need to start it.");
		}
	}

	/**
	 * Does nothing, and throws, while the network is blocked. Otherwise it detaches observers,
	 * stops the processing queue, the plots, the web apps and the timers, and then hands the rest
	 * to ShutdownThread.
	 */
	@SneakyThrows
	public void shutdown(boolean forceCeShutdown, boolean exitApplication) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("Blocked, returning.");
			throw new Exception("Network blocked.");
		}

		String str = MessageFormat.format(
				hobonodedialogBundle.getString("shutting.down.beltarix.manager"), 
				Brand.HNM_NAME);
		ProgressPanel.getInstance().start(this, str);

		logger.debug("Shutting down BeltaRix Manager");
		logger.debug("Flag to force CE shutdown: " + forceCeShutdown);

		if (ceObservable != null) {
			ceObservable.deleteObserver(ceObserver);
			// Removes only the CE observer and the alarms panel observer. The alarms manager
			// observer added in startCE stays registered.
			ceObservable.deleteObserver(alarmsPanel.getAlarmsObserver());
		}

		DeploymentChangeObservable.getInstance().deleteObservers();
		AlarmChangeObservable.getInstance().deleteObservers();

		try {
			// Clearing processingThread before the interrupt lets the queue loop see that it
			// should stop. The exception is caught so that a null queueThread does not block
			// shutdown.
			queueThread.processingThread = null;
			queueThread.interrupt();
		} catch (Exception ex) {
			OSwingUtilities.printStackTrace(ex, logger);
		}

		// Shutdown real-time charts and free up related resources
		removeAllPlots(false);
		rtCharts.shutdownPlots();

		// The tables are dropped after the plots are removed. Methods that use them afterwards
		// will throw.
		sensorTable = null;
		measurementTable = null;

		// Stop the embedded web apps
		try {
			EmbedJetty webService = EmbedJetty.getInstance();
			webService.stopWebapp(EmbedJetty.Webapp.HOBOAPI);
			webService.stopWebapp(EmbedJetty.Webapp.BELTARIX);
			// Stopping the individual webapps does not stop the server. stopIfIdle is needed for
			// that.
			webService.stopIfIdle(); // Also need to call this to stop the server	
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}

		if (ceMonitorTimer != null) {
			logger.debug("Stopping CE monitoring timer.");
			ceMonitorTimer.stop();
		}
		if (flashTimer != null) {
			logger.debug("Stopping time column update timer.");
			flashTimer.stop();
		}

		ShutdownThread shutdownThread = new ShutdownThread(this, forceCeShutdown, exitApplication);
		shutdownThread.start();
	}	

	// Set all sensors in the table to checked or unchecked depending upon the
	// value of boolean "checked"; all other elements are unchecked
	private void setAllSensorsChecked(boolean checked) {
		// Non-sensor elements are always unchecked, whatever the value of "checked".
		for (int row=0; row < deviceTable.getRowCount(); row++) {
			Object elem = deviceTable.getValueAt(row, 0);
			if (elem instanceof Element) {
				if (((Element)elem).isSensor()) {
					((Element)elem).setChecked(checked);
				} else {
					((Element)elem).setChecked(false);
				}
			}
		}
		refreshTable();
	}

	/**
	 * Returns false for a null list, and also for an empty one.
	 */
	private static boolean containsNonSensor(List<Element> elements) {
		if (elements == null) return false;
		for (Element e : elements) {
			if (!e.isSensor()) return true;
		}
		return false;
	}
}
