package beltarix.hobonodemanager;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.charts.LocalChartArray;
import beltarix.hobonodemanager.charts.RealTimeCharts;
import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.models.DeviceTableModel;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import java.awt.BasicStroke;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.xito.dazzle.widget.progress.ProgressSpinner;

public class BeltarixManagerDialog extends JFrame {
  protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

  protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

  static Logger logger = LogManager.getLogger(BeltarixManagerDialog.class);

  JPopupMenu popupMenu = new JPopupMenu();
  MapViewerPanel mapViewerPanel = new MapViewerPanel();
  private JComboBox comboBox;
  ProgressSpinner progressSpinner;

  JFreeChart sensorChart = null;
  JFreeChart measurementChart = null;

  public RealTimeCharts rtCharts = null;

  private ProgressPanel progressPanel = null;

  JTabbedPane tabbedPane;

  JXTable sensorTable;

  JXTable measurementTable;

  AlarmsPanel alarmsPanel;
  JXTable deviceTable;
  private JMenuItem applyCheckedTagsItem;

  /**
   * Called when a sensor type has been deselected.
   */
  public void sensorTypeDeselected(Element aDevice) {
    // Looks up the sensor through the current deployment rather than using aDevice directly, so
    // later edits reach the object that gets persisted.
    Element sensor = BeltarixUtilities.getActiveSensorFromDep(aDevice.getSerialNumber() , aDevice.getFullSensorSerialNumber(), this.getCurrentDep()).getSensorId();
    List<Element> elementsToDelete = new ArrayList<Element>();
    Set<String> serialNumbersToDelete = new HashSet<String>();
    elementsToDelete.add(sensor);
    serialNumbersToDelete.add(sensor.getSerialNumber());
    // take the latest record
    DeploymentDeviceSensors latestDeviceSensor = (DeploymentDeviceSensors) sensor.getActiveDeploymentDeviceSensors().get(
        sensor.getActiveDeploymentDeviceSensors().size() - 1);

    // Adds the same sensor object a second time, so the retry loop below visits it twice; the set
    // of serial numbers now holds both the plain and the full sensor serial number.
    elementsToDelete.add(sensor);
    serialNumbersToDelete.add(sensor.getFullSensorSerialNumber());

    // Only a sensor that was shown on a plot has changed state worth saving. A null showOnPlot
    // counts the same as 0 and skips the save.
    if (latestDeviceSensor.getShowOnPlot() != null && latestDeviceSensor.getShowOnPlot() == 1) {
      // remove plots involving this sensor
      ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("removing.sensor.from.plots"));
      logger.debug("Removing sensor from plots.");
      removeElementFromPlot(sensor, false, true); // don't repaint (yet)

      // make sure those changes take effect right away
      logger.debug("Repainting plots.");
      sensorTable.repaint();
      measurementTable.repaint();

      refreshTable();

      List<DEPLOYMENT_CHANGE_EVENTS> eventsToPersist = new ArrayList<DEPLOYMENT_CHANGE_EVENTS>();
      eventsToPersist.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.DEVICE_REMOVED);
      logger.debug("Saving deployment to database");
      boolean done = false;
      // Loops until the save succeeds. Each stale-object failure swaps in the refreshed deployment
      // and repeats the save; there is no retry limit, so a save that keeps going stale never
      // exits.
      while (!done) {
        try {
          DatabaseUtilities.persistDeploymentToDB(this.getCurrentDep(), eventsToPersist, serialNumbersToDelete, logger);
          done = true;
        } catch (HOBOStaleObjectStateException staleObjectException) {
          // retry
          logger.debug("Stale object exception, retrying");
          // The refreshed deployment no longer holds the showOnPlot = 0 set by
          // removeElementFromPlot. That flag must be set again on its sensor records before the
          // next save, or the save would restore the plot state.
          this.setCurrentDep((Deployments) staleObjectException.getRefreshedObject());
          for (Element element : elementsToDelete) {
            if (element.isSensor()) {
              DeploymentDeviceSensors derDepDevSensToUpdate = BeltarixUtilities.getActiveSensorFromDep(element.getSerialNumber() , element.getFullSensorSerialNumber(), getCurrentDep());
              derDepDevSensToUpdate.setShowOnPlot(0);
            }
          }
        }
      }
    } else {
      logger.debug("Show On Plot = 0, no need to persist the change to the DB.");
    }

    List<Alarms> alarmsToDelete = new ArrayList<Alarms>();
    // get the alarms for the selected sensor
    boolean removingAlarmsMsgShown = false;
    List<DeploymentDeviceSensors> list = (List<DeploymentDeviceSensors>) sensor.getDeploymentDeviceSensors();
    // Alarms are read from the last record of getDeploymentDeviceSensors(), not from the active
    // list used above. An empty list throws here.
    for (AlarmConditions mapRec : (List<AlarmConditions>) list.get(sensor.getDeploymentDeviceSensors().size() - 1).getAlarmConditions()) {
      if (!removingAlarmsMsgShown) {
        ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("deleting.all.alarms.for.this.sensor"));
        removingAlarmsMsgShown = true;
      }
      alarmsToDelete.add(mapRec.getAlarmId());
      logger.debug("Adding alarm " + mapRec.getAlarmId() + " to be disabled");
      // Each alarm is deleted through the panel as it is found. alarmsToDelete is only collected
      // and not used after the loop.
      alarmsPanel.deleteSensorAlarm(mapRec.getAlarmId());
    }
  }

  /**
   * Remove an element from the device table, if present
   */
  protected void removeDeviceFromTable(Element aDevice, boolean repaint) {
    try {
      // A negative row means the element is not in the table, and nothing is removed for it.
      int row = getRowNumberFromTable(aDevice, true);
      if (row >= 0)
        ((DeviceTableModel) deviceTable.getModel()).removeRow(row);
      // A device also owns sensor rows. Each one is looked up and removed separately, since row
      // indexes shift after every removal.
      if (!aDevice.isSensor()) {
        for (DeploymentDeviceSensors deviceSensor : (List<DeploymentDeviceSensors>) aDevice.getDeploymentDeviceSensors()) {
          Element sensor = deviceSensor.getSensorId();
          row = getRowNumberFromTable(sensor, true);
          if (row >= 0)
            ((DeviceTableModel) deviceTable.getModel()).removeRow(row);
        }
      }

    } catch (Exception e) {
      OSwingUtilities.printStackTrace(e, logger);
    }
    if (repaint)
      refreshTable();
  }

  /**
   * Remove all plots
   */
  protected void removeAllPlots(boolean repaint) {
    // get all active sensors of the current deployment
    try {
      // Any exception is only logged at debug level. The finally block still clears both selected
      // charts, so no border highlight points at a removed chart.
      ArrayList<DeploymentDeviceSensors> activeSensors = BeltarixUtilities.getAllActiveSensorFromDep(getCurrentDep());
      if (activeSensors != null) {
        for (DeploymentDeviceSensors deviceSensor : activeSensors) {
          if (deviceSensor != null) {
            Element sensor = deviceSensor.getSensorId();
            if (sensor != null) {
              // The repaint flag is passed where removeElementFromPlot passes removeData.
              rtCharts.removeSensorFromSensorPlots(sensor, sensorTable, repaint);
              rtCharts.removeSensorFromMeasurementPlots(sensor, measurementTable, repaint);
            }
          }
        }
      }
    } catch (Exception e) {
      logger.debug("Caught an exception in removeAllPlots, message is " + e.getMessage());
    } finally {
      measurementChart = null;
      sensorChart = null;
    }
  }

  protected void addElementToPlot(Element aDevice, boolean repaint) {
    // Returns early when the sensor did not become visible, so showOnPlot stays unchanged and no
    // row is highlighted.
    boolean elementVisible = rtCharts.addSensorToSensorPlots(aDevice, sensorTable, measurementTable, true);
    if (!elementVisible)
      return;
    locatePlotInTable(aDevice, sensorTable);
    ((DeploymentDeviceSensors) aDevice.getDeploymentDeviceSensors().get(aDevice.getDeploymentDeviceSensors().size() - 1))
        .setShowOnPlot(1);
    // also update the record in the deployment
    Element sensor = BeltarixUtilities.getActiveSensorFromDep(aDevice.getSerialNumber() , aDevice.getFullSensorSerialNumber(), getCurrentDep()).getSensorId();
    ((DeploymentDeviceSensors) sensor.getDeploymentDeviceSensors().get(sensor.getDeploymentDeviceSensors().size() - 1)).setShowOnPlot(1);
    if (repaint) {
      sensorTable.repaint();
      measurementTable.repaint();
    }
    showAndFadePlotRow(aDevice, sensorTable);
  }

  /**
   * Every exception is swallowed, so a failure partway can leave a chart removed while showOnPlot
   * is still 1.
   */
  protected void removeElementFromPlot(Element aDevice, boolean repaint, boolean removeData) {
    try {
      // first do with sensor plots
      rtCharts.removeSensorFromSensorPlots(aDevice, sensorTable, removeData);
      // now do the same with the measurement plots
      rtCharts.removeSensorFromMeasurementPlots(aDevice, measurementTable, removeData);
      // also update the record in the deployment
      ((DeploymentDeviceSensors) aDevice.getDeploymentDeviceSensors().get(aDevice.getDeploymentDeviceSensors().size() - 1))
          .setShowOnPlot(0);
      Element sensor = BeltarixUtilities.getActiveSensorFromDep(aDevice.getSerialNumber() , aDevice.getFullSensorSerialNumber(), getCurrentDep()).getSensorId();
      ((DeploymentDeviceSensors) sensor.getDeploymentDeviceSensors().get(sensor.getDeploymentDeviceSensors().size() - 1))
          .setShowOnPlot(0);
      if (repaint) {
        sensorTable.repaint();
        measurementTable.repaint();
      }
    } catch (Exception e) {
      // ignored
    }
  }

  public void locatePlotInTable(Element ele, JXTable table) {
    try {
      DeploymentDeviceSensors deviceSensor = (DeploymentDeviceSensors) ele.getDeploymentDeviceSensors().get(
          ele.getDeploymentDeviceSensors().size() - 1);
      int chartArraySize = LocalChartArray.getArraySize();

      Element sensor = deviceSensor.getSensorId();
      String serialNo = sensor.getSerialNumber();
      String subSerialNo = sensor.getSubSerialNumber();

      chartRecord jRecord;
      if (chartArraySize > 0) {
        // The chart key is serial and sub-serial joined by a hyphen. For example, serial 10 with
        // sub-serial 2 gives "10-2".
        jRecord = LocalChartArray.getChartRecord(serialNo + "-" + subSerialNo, "sensor");
        XYPlot sensorPlot = jRecord.getSensorPlot();
        if (sensorPlot != null) {
          if (jRecord.getChartPanel() != null) {
            for (int i = 0; i < table.getRowCount(); i++) {
              chartRecord tableRec = (chartRecord) table.getValueAt(i, 0);
              if (tableRec.getUniqueID().equals(jRecord.getUniqueID())) {
                JFreeChart jChart = tableRec.getJChart();

                // Only one chart carries the selection border at a time. The previous one is
                // cleared before the new one is marked and stored in sensorChart.
                if (sensorChart != null)
                  sensorChart.setBorderVisible(false);

                if (jChart != null) {
                  jChart.setBorderVisible(true);
                  jChart.setBorderPaint(table.getSelectionForeground());
                  jChart.setBorderStroke(new BasicStroke(2.0f));
                  sensorChart = jChart;

                  ChartPanel chartPanel = jRecord.getChartPanel();
                  XYPlot plot = jChart.getXYPlot();
                  // The returned renderer is not used.
                  plot.getRenderer();

                  // put the sensor chart in the area designated for active sensors
                  rtCharts.setChartActiveSensorChart(jChart);
                  rtCharts.setActiveSensorChartPanel(jRecord.getChartPanel());

                  chartPanel.setEnabled(true);
                  plot.setRangeCrosshairVisible(true);
                  plot.setDomainCrosshairLockedOnData(true);
                  plot.setDomainCrosshairVisible(true);
                  plot.setDomainPannable(true);
                  plot.setRangePannable(true);
                }
                break;
              }
            } // end of row iteration
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void selectAlarm(Element selectedObject) {
    // get the alarm, if any, from the sensor
    selectTab(FUNCTIONS.ALARMS);
    ALARM_STATE rc = BeltarixUtilities.getAlarmStateForElement(selectedObject);
    // A null state means the sensor has no alarm, so a new one is offered, but only for a sensor
    // whose type is selected.
    if (rc == null) {
      if (selectedObject.getProductId() != null && selectedObject.isSensor() && selectedObject.getProductId().isSensorTypeSelected()) {
        // sensor without an alarm: open the new alarm panel
        alarmsPanel.addAlarm((DeploymentDeviceSensors) selectedObject.getActiveDeploymentDeviceSensors().get(
            selectedObject.getActiveDeploymentDeviceSensors().size() - 1));
      }
    } else if (rc != ALARM_STATE.NOT_SUPPORTED) { // Status is OK for this object!
      // Resets the alarm tab and the state filter to their first entries before the combo boxes
      // select this sensor.
      alarmsPanel.getTabbedPane1().setSelectedIndex(0);
      alarmsPanel.getComboBoxAlarmStates().setSelectedIndex(0);
      DeploymentDeviceSensors ddsRec = (DeploymentDeviceSensors) selectedObject.getActiveDeploymentDeviceSensors().get(
          selectedObject.getActiveDeploymentDeviceSensors().size() - 1);
      JComboBox tempComboBox = alarmsPanel.getComboBoxMeasurements();
      tempComboBox.setSelectedItem(BeltarixUtilities.getMeasurementTypeForSensor(ddsRec));
      tempComboBox = alarmsPanel.getComboBoxDevices();
      tempComboBox.setSelectedItem(BeltarixUtilities.getLabelForDevice(ddsRec.getDeploymentDeviceId()));
      try {
        // method of getting the latest record
        List sensorAlarms = ddsRec.getAlarmConditions();
        Alarms mostRecentAlarm = null;
        for (Object sensorAlarm : sensorAlarms) {
          AlarmConditions alarmConditions = (AlarmConditions) sensorAlarm;
          if (alarmConditions.getAlarmId().getAlarmTypeId().isSensor()) {
            if (mostRecentAlarm == null
                || alarmConditions.getAlarmId().getUpdatedAt() > mostRecentAlarm.getUpdatedAt()) {
              mostRecentAlarm = alarmConditions.getAlarmId();
            }
          }
        }
        if (mostRecentAlarm != null) {
          logger.info("Opening Edit window for alarm " + mostRecentAlarm.getId());
          alarmsPanel.editAlarm(mostRecentAlarm);
        } else { // mostRecentAlarm is null
          logger.debug("mostRecentAlarm is null - not opening Edit window");
        }
      } catch (Exception e) {
        logger.error("Exception on alarmclock clik to edit - " + e.getMessage());
        OSwingUtilities.printStackTrace(e, logger);
      }
    }
  }

  public boolean sensorWithMeasurementExists() {
    List<DeploymentDevices> deploymentDevices = this.getCurrentDep().getDeploymentDevices();
    for (DeploymentDevices ddRecord : deploymentDevices) {
      List<DeploymentDeviceSensors> sensors = (ddRecord).getActiveDeploymentDeviceSensors();
      // Prints to stdout rather than the logger; the check still goes on to the next device.
      if (sensors.isEmpty()) System.out.println("sensorWithMeasurementExists: NO ACTIVE SENSORS");
      for (DeploymentDeviceSensors aRecord : sensors) {
        if ((aRecord).getProductId().isSensorTypeSelected()) {
          return true;
        }
      }
    }
    return false;
  }

  // //////////////////////////////////////////////////////////////////////////
  // Map functions
  // //////////////////////////////////////////////////////////////////////////

  /**
   * Add a device to the map
   */
  protected void addDeviceToMap(Element aDevice) {
    selectTab(FUNCTIONS.MAP);
    // wait briefly after switching tabs
    try {
      // Waits for the map tab to finish switching before the task starts. If interrupted, it goes
      // on without waiting.
      Thread.sleep(400);
    } catch (InterruptedException ignored) {}

    // create the background task, giving it the device to add and the current dialog instance
    MapAddDeviceTask addTask = new MapAddDeviceTask(this, aDevice);
    if (progressPanel != null) {
      if (progressPanel.isRunning()) {
        // Busy-waits on the calling thread until the previous progress panel stops. On the event
        // thread this blocks the UI for the whole wait.
        while (progressPanel.isRunning()) {
          // do nothing, wait for the running progress panel to stop
        }
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ignored) {}
      }
      try {
        Thread.sleep(400);
      } catch (InterruptedException ignored) {}
    }
    // The progress panel is started before the database thread, so the new panel is the one that
    // later calls wait on.
    ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("click.on.map.to.add.device"), addTask);
    // Keeps the shared instance so the next call can tell whether that work is still running.
    progressPanel = ProgressPanel.getInstance();
    AddDeviceToDbThread addDeviceToDbThread = new AddDeviceToDbThread(this, aDevice);
    addDeviceToDbThread.start();
  }

  protected void removedDeviceFromMap(Element aDevice) {
    selectTab(FUNCTIONS.MAP);
    // wait briefly after switching tabs
    try {
      Thread.sleep(400);
    } catch (InterruptedException ignored) {}
    mapViewerPanel.deleteElement(aDevice);
    ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
    progressPanel = ProgressPanel.getInstance();
    RemoveDeviceFromDbThread removeDeviceFromDbThread = new RemoveDeviceFromDbThread(this, aDevice);
    removeDeviceFromDbThread.start();
  }

  private void selectTab(FUNCTIONS iTab) {
    // if null specified, default to the first tab
    if (iTab == null) {
      tabbedPane.setSelectedIndex(0);
    } else {
      logger.debug("Selecting tab: " + iTab + ", " + iTab.getInt());
      switch (iTab) {
      case PLOT:
      case MAP:
      case ALARMS:
        // These tab constants are 1-based, so 1 selects tab index 0.
        tabbedPane.setSelectedIndex(iTab.getInt() - 1);
        break;
      case NONE:
        // NONE restores the tab saved in preferences, which is stored as a 0-based index.
        int tabNumber = prefs.getInt("beltarix_last_tab", PreferencesDialog.iBELTARIX_LAST_TAB);
        tabbedPane.setSelectedIndex(tabNumber);
        break;
      default:
        tabbedPane.setSelectedIndex(0);
      }
    }
  }
}
