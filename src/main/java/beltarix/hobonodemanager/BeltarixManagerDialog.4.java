package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;
import Milebex.view.Brand;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.DeviceType.DEVICE_TYPE;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.pojos.Status.STATUS;
import beltarix.hobonodemanager.charts.types.ceDataRecord;
import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.hobonodemanager.exceptions.DeviceRemovedException;
import beltarix.models.DeviceTableModel;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;

public class BeltarixManagerDialog extends JFrame {

    /*
     *    Constant and variable declarations
     */
    // Internationalization
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    
    // Logger
    static Logger logger = LogManager.getLogger(BeltarixManagerDialog.class);
    JPopupMenu popupMenu = new JPopupMenu();
    MapViewerPanel mapViewerPanel = new MapViewerPanel();
    private JComboBox comboBox;
    public ObservationQueue observationQueue = null;
    JXTable deviceTable;
    private JButton networkButton;
    private JButton actionButton;

    /**
     *    Add device by element to the device table
     *    @param element - The element to add
     *    @return True if the device was newly added to the table
     */
    
    public boolean addDeviceToTableByElement(Element element)
    {
        try
        {
            // Check for null
            if(element == null) 
            {
                return false;
            }
            
            boolean added = false;
            
            // Check if element is already in table
            if(doesElementExistInTable(element))
            {
                // Check status of element 
                Status status = element.getStatusId();
                if(status.getStatus() == STATUS.REMOVED)
                {
                    logger.debug("Device status is REMOVED, removing it from table");
                    this.removeDeviceFromTable(element, true);
                    // Unlike the new-device branch, a device already in the table is removed from
                    // it before the exception, so the caller sees the removal as a failure rather
                    // than an update.
                    throw new DeviceRemovedException(0, 0, null);
                }
                
                // Otherwise still valid and just update the table
                else
                {
                    try
                    {
                        logger.debug("Updating table with device");
                        this.updateElementInTable(element);
                    }
                    catch(Exception e)
                    {
                        OSwingUtilities.printStackTrace(e, logger);
                    }
                }
            }
            
            else
            {
                added = true;
                
                // Check element status
                Status status = element.getStatusId();
                
                // If element REMOVED, throw exception
                if(status.getStatus() == STATUS.REMOVED)
                {
                    // A REMOVED device not yet in the table is never added; "added" is already
                    // true here but the exception means it is never returned.
                    throw new DeviceRemovedException(0, 0, "Device is REMOVED");
                }
                
                // Otherwise, not already in table & not removed so add it to the table
                else
                {
                    logger.debug("Adding device to table");
                    this.addElementToTable(element);
                    
                    // If element is not hidden from map then add the element to the map
                    ArrayList<Element> elist = new ArrayList<>();
                    elist.add(element);

                    if (element.getShowOnMap() != 0) 
                    {
                        logger.debug("Adding element to map");
                        try
                        {
                            this.mapViewerPanel.loadElements(elist);
                        }
                        catch(Exception e)
                        {
                            OSwingUtilities.printStackTrace(e, logger);
                        }
                    }
                }
            }
            
            // Endpoints and repeaters carry sensors, so add or update those as well
            if(element.isEndpoint() || element.isRepeater())
            {
                logger.debug("Adding sensors to table...");
                
                // Get current sensors for the device 
                DeploymentDevices dd = (DeploymentDevices)element.getDeploymentDevices().get(element.getDeploymentDevices().size() - 1);
                List sensList = dd.getActiveDeploymentDeviceSensors();
                
                // If there are no sensors, show error and return
                if(sensList == null)
                {
                    logger.debug("Error, no sensors found on this device, yet it is listed as an endpoint or router");
                    JOptionPane.showMessageDialog(this, hobonodedialogBundle.getString("error.device.is.not.a.receiver.but.has.no.sensors.in.the.database"), hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                    // The device row has already been added or updated at this point, so the
                    // return value still reports whether the device itself was new.
                    return added;
                }
                
                // Otherwise add sensors to the table
                // Loop through list of sensors
                for(Iterator sensIterator = (sensList).iterator(); sensIterator.hasNext();)
                {
                    // Get current sensor
                    DeploymentDeviceSensors dds = (DeploymentDeviceSensors)sensIterator.next();
                    Element currentSens = dds.getSensorId();
                    
                    // Skip the sensors if the device itself is REMOVED
                    Status deviceStatus = element.getStatusId();
                    // The device status is re-read for every sensor, so the sensor rows are only
                    // touched while the device is not REMOVED.
                    if(deviceStatus.getStatus() != STATUS.REMOVED)
                    {
                        // Check sensor is already in table
                        if(this.doesElementExistInTable(currentSens))
                        {
                            // Update sensor in table
                            try
                            {
                                this.updateElementInTable(currentSens);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // Add sensor to table
                            logger.debug("Adding sensor to table");
                            this.addElementToTable(currentSens);
                        }
                    }
                }
            }
            
            return added;
        }
        catch(Throwable t)
        {
            // Every throwable, checked or not, leaves this method as thrown without being wrapped,
            // so callers can catch DeviceRemovedException directly.
            throw sneakyThrow(t);
        }
    }

    /**
     *    Report new observations
     *    @param obsList - The observation list
     *    @param objDeployment - The deployment
     */
    
    public void reportNewObservations(List obsList, Deployments objDeployment)
    {
        try
        {
            // Create a comm event data record
            ceDataRecord record = new ceDataRecord();
            record.objDeployment = objDeployment;
            
            // Iterate through the list and copies observations to a list
            List newList = new ArrayList();
            
            // The observations are copied into a new list so the queued record does not share the
            // caller's list; every element must be an Observation or the cast throws.
            for (Iterator i = obsList.iterator(); i.hasNext();) 
            {
                // Get  observation
                Observation obs  = (Observation)i.next();
                
                // Add observation to list
                newList.add(obs);
            }

            // set the list 
            record.setObsList(newList);
            
            // add the new observation to the observation queue
            this.observationQueue.push(record);
            
            logger.debug("Adding readings to observation queue, queue size is now " + this.observationQueue.size());

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     *    Update device status
     *    @param serialNumber - Serial number
     */
    
    public void updateDeviceStatus(String serialNumber)
    {
        // Get the device in the deployment by S/N
        DeploymentDevices newDD = DatabaseUtilities.getCurrentDeviceFromDB(serialNumber, null, logger);
        
        // Get the element from the deployment device
        Element newElement = newDD.getDeviceId();
        if(newElement == null) 
        {
            logger.debug("Error, element is null for SN " + serialNumber);
            return;
        }
        
        // Find the device in the table (to update it)
        int row = -1;
        try
        {
            row = this.getRowNumberFromTable(newElement, true);
            logger.debug("Device SN: " + serialNumber + " was found at row: " + row);
            logger.debug("Changing element to status: " + newElement.getStatusId().getStatus());
            // Column 4 of the model holds the Element used for serial-number matching, so the
            // status change is written there in place.
            this.deviceTable.getModel().setValueAt(newElement, row, 4);
            
            // Update current sensors on this device if is not a sensor
            if (!newElement.isSensor()) {
                List sensList = newDD.getActiveDeploymentDeviceSensors();
                if (sensList == null) {
                    JOptionPane.showMessageDialog(this, hobonodedialogBundle.getString("device.is.not.a.receiver.but.has.no.sensors"), hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                for (Iterator i = sensList.iterator(); i.hasNext();) 
                {
                    DeploymentDeviceSensors dds = (DeploymentDeviceSensors)i.next();
                    Element currentSens = dds.getSensorId();
                    
                    // Find the sensor in the table (to update it)
                    try 
                    {
                        // A sensor missing from the table stops the whole update with a warning;
                        // sensors after it in the list are left untouched and the table is not
                        // refreshed.
                        row = this.getRowNumberFromTable(currentSens, true);
                        logger.debug("Sensor SN: " + BeltarixUtilities.formatSensorSN(currentSens.getSerialNumber(), currentSens.getSubSerialNumber()) + " was found at row: " + row);
                        logger.debug("Setting sensor status to: " + currentSens.getStatusId().getStatus());
                        this.deviceTable.getModel().setValueAt(currentSens, row, 4);
                    } 
                    catch (Exception e) 
                    {
                        JOptionPane.showMessageDialog(this, "Error, status update received for sensor that isn't in table, S/N " + BeltarixUtilities.formatSensorSN(currentSens.getSerialNumber(), currentSens.getSubSerialNumber()), hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any failure in the device lookup or in the updates above lands here and skips the
            // refresh below.
            JOptionPane.showMessageDialog(this, "Error, status update received for device that isn't in table, S/N " + serialNumber, hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
            return;
        }
    
        // Update and repaint the table
        this.refreshTable();
    }

    /**
     *    Update device signal strength
     *    @param serialNumber - Serial number
     */
    
    public void updateSignalStrength(String serialNumber)
    {
        // Not implemented yet
    }

    /**
     *    Alarm tripped
     *    @param alarm - The alarm
     */
    
    public void alarmTripped(Alarms alarm)
    {
        // Not implemented yet
    }

    /**
     *    Alarm cleared
     *    @param alarm - The alarm
     */
    public void alarmCleared(Alarms alarm)
    {
        // Not implemented yet
    }

    /**
     *    Returns if the given element is already displayed in the main deviceTable
     *    @param e - The element in question
     *    @return True if it exists in the table
     */

    public boolean doesElementExistInTable(Element e)
    {
        // Create the serial number
        String elementSerial = "";
        if(e.isSensor())
        {
            elementSerial = BeltarixUtilities.formatSensorSN(e.getSerialNumber(), e.getSubSerialNumber());
        }
        else
        {
            elementSerial = e.getSerialNumber();
        }
        
        // Loop through list of Elements currently in deviceTable
        for(int i=0; i<this.deviceTable.getRowCount(); i++)
        {
            // Create the row serial number
            String rowSerial = "";
            // Rows are read through the view, so rows hidden by a filter are not searched; only
            // the serial (or formatted sensor serial) is compared, never object identity.
            Element currentElement = (Element)this.deviceTable.getValueAt(i, 4);
            if(currentElement.isSensor())
            {
                rowSerial = BeltarixUtilities.formatSensorSN(currentElement.getSerialNumber(), currentElement.getSubSerialNumber());
            }
            else
            {
                rowSerial = currentElement.getSerialNumber();
            }
            
            // Compare the two serial numbers
            if(elementSerial.equals(rowSerial))
            {
                return true;
            }
        }
        return false;
    }

    /**
     *    Gets the row that the given element is in
     *    @param e -The element in question
     *    @param useModel - Whether to read the rows from the table model instead of the view
     *    @return The row number
     */

    public int getRowNumberFromTable(Element e, boolean useModel)
    {
        try
        {   
            // Create the serial number
            String elementSerial = "";
            if(e.isSensor())
            {
                elementSerial = BeltarixUtilities.formatSensorSN(e.getSerialNumber(), e.getSubSerialNumber());
            }
            else
            {
                elementSerial = e.getSerialNumber();
            }

            // Loop through list of Elements currently in deviceTable's current model.
            for(int i=0; i<this.deviceTable.getRowCount(); i++)
            {
                // Create the row serial number
                Element currentElement;
                
                if(useModel)
                {
                    // With useModel true the index walks model rows, but the loop bound is the
                    // view row count, so rows beyond the view count are not reached when the view
                    // is filtered.
                    currentElement = (Element) this.deviceTable.getModel().getValueAt(i, 4);
                }
                else
                {
                    currentElement = (Element) this.deviceTable.getValueAt(i, 4);
                }
                
                String rowSerial = "";
                if(currentElement.isSensor())
                {
                    rowSerial = BeltarixUtilities.formatSensorSN(currentElement.getSerialNumber(), currentElement.getSubSerialNumber());
                }
                else
                {
                    rowSerial = currentElement.getSerialNumber();
                }

                // Compare the two serial numbers
                if(elementSerial.equals(rowSerial))
                {
                    logger.debug("Found SN: " + elementSerial + " at row " + i);
                    return i;
                }
            }
            // A missing row is signalled by an exception, never by -1; callers such as
            // updateDeviceStatus rely on catching it.
            throw new Exception("Row does not exist in database");
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     *    Gets the row number from the Sensor table
     *    @param e - The element
     *    @param useModel - Whether to use the model
     *    @param jxTable - The table
     *    @return The row number
     */

    public int getRowNumberFromSensorTable(Element e, boolean useModel, JTable jxTable)
    {   
        // Create the serial number
        String elementSerial = "";
        if(e.isSensor())
        {
            elementSerial = BeltarixUtilities.formatSensorSN(e.getSerialNumber(), e.getSubSerialNumber());
        }
        else
        {
            elementSerial = e.getSerialNumber();
        }
        
        int row = -1;
        // Loop through list of Elements currently in deviceTable
        for(int i=0; i<jxTable.getRowCount(); i++)
        {
            // Column 0 of the given table is expected to hold chartRecord objects whose unique ID
            // equals the serial built above.
            chartRecord record = (chartRecord)jxTable.getValueAt(i, 0);
            String uniqueID = record.getUniqueID();
            if(uniqueID.equals(elementSerial))
            {
                row = i;
                break;
            }
        }
        
        // Unlike getRowNumberFromTable, a missing element yields -1 here rather than an exception.
        return row;
    }

    /**
     *    Adds the element to the main deviceTable
     *    @param e - The element to add to the table.
     */

    public void addElementToTable(Element e)
    {
        // If element is already in table, update it instead.
        if(this.doesElementExistInTable(e))
        {
            try
            {
                // Adding an element already present becomes an update, so calling this twice for
                // the same serial leaves one row.
                this.updateElementInTable(e);
            }
            catch(Exception e1)
            {
                e1.printStackTrace();
            }
            
            return;
        }
        
        // Check whether any sensors are already in the table; if so, the
        // columns are laid out again after the row is added.
        ArrayList currentList = BeltarixUtilities.getAllElementsInTable(this.deviceTable);
        boolean shouldAddSpaceColumns = false;
        
        for(Iterator i = currentList.iterator(); i.hasNext();)
        {
            Element currentElement = (Element)i.next();
            if(currentElement.isSensor())
            {
                
                shouldAddSpaceColumns = true;
                break;
            }
        }
        
        // Otherwise add it in
        Object rowData[] = new Object[4];
        rowData[0] = e;

        rowData[1] = (e.getLabel() == null ? "" : e.getLabel());
        
        // Sensors and receivers have no signal strength, so use -1 for them
        if(e.isSensor() || e.isReceiver())
        {
            // -1 marks "no signal strength" for sensors and receivers; the same marker is written
            // in updateElementInTable.
            rowData[2] = -1;
        }
        else
        {
            rowData[2] = e.getSignalStrength();
        }
        
        // Subdevices have no battery, so init their battery life to -1
        if(e.isSensor())
        {
            // -1f marks "no battery" for sensors; devices get the display value derived from their
            // status.
            rowData[3] = -1f;
        }
        else
        {
            // Use the element's Status to see what display value to use for devices
            Float result = BeltarixUtilities.getBatteryPercentageForDisplay(e, null);
            rowData[3] = result;
        }
        
        // Add new row to table model
        ((DeviceTableModel)this.deviceTable.getModel()).addRow(rowData);
        this.refreshTable();
        
        // If sensors reside in table, let the column take part in table layout
        // by setting its minimum width to zero.
        if(shouldAddSpaceColumns)
        {
            logger.debug("Laying out columns...");
            TableColumn ttc2 = this.deviceTable.getColumnModel().getColumn(2);
            // A minimum width of zero lets the signal-strength column shrink during layout once
            // sensors share the table.
            ttc2.setMinWidth(0);
        }
    }
    /**
     *    Updates an existing element in the main deviceTable.
     *    @param e - the existing element.
     */

    public void updateElementInTable(Element e)
    {
        int rowToSet;
        try
        {
            // Debugging info - get status for dep device/element
            if(e.isSensor())
            {
                // For a sensor the parent device status is logged, since that is what governs
                // whether its row stays.
                logger.debug("Sensor status: " + e.getParentDevice().getStatusId().getStatus());
            }
            else
            {
                logger.debug("Node status: " + e.getStatusId().getStatus());
            }
            
            rowToSet = this.getRowNumberFromTable(e, true);
            logger.debug("Row being updated: " + rowToSet);
            
            // Debugging
            if(e.isSensor())
            {
                try
                {
                    if(e.getSensor().getLastMeasurementValue() != null)
                        logger.debug("Updated element SN: " + e.getFullSensorSerialNumber() + ", Product: " + e.getProductId().getProductCode() + ", Value: " + Double.parseDouble(e.getSensor().getLastMeasurementValue()));
                    else
                        logger.debug("Updated element SN: " + e.getFullSensorSerialNumber() + ", Product: " + e.getProductId().getProductCode() + ", Value is NULL");
                }
                catch(Exception exep)
                {
                    // The parse only affects logging; a non-numeric measurement value never stops
                    // the update.
                    logger.debug("Exception thrown when parsing " + e.getSensor().getLastMeasurementValue() + " to a double.");
                }
            }
            else
            {
                logger.debug("Updated element SN: " + e.getSerialNumber());
            }
        }
        catch(Exception ex)
        {
            throw ex;
        }

        // Get existing and previous elements
        Element newOne = e;
        // The check mark lives on the old Element object in column 0, so it is copied over before
        // that object is replaced.
        Element oldOne = (Element)this.deviceTable.getModel().getValueAt(rowToSet, 0);
        
        // Remember if it was checked and set that on the newly set one
        newOne.setChecked(oldOne.isChecked());
        this.deviceTable.getModel().setValueAt(newOne, rowToSet, 0);
        this.deviceTable.getModel().setValueAt((e.getLabel() == null ? "" : e.getLabel()), rowToSet, 1);

        // Update signal strength.
        if(e.isSensor() || e.isReceiver())
        {
            // Model columns 12 and 13 hold signal strength and battery here, while
            // addElementToTable passes them at positions 2 and 3 of the row data.
            this.deviceTable.getModel().setValueAt(-1, rowToSet, 12);
        }
        else
        {
            this.deviceTable.getModel().setValueAt(e.getSignalStrength(), rowToSet, 12);
        }
        
        // Update battery strength
        if(e.isSensor())
        {
            this.deviceTable.getModel().setValueAt(-1f, rowToSet, 13);
        }
        else
        {
            // Use the element's Status to see what display value to use
            Float result = BeltarixUtilities.getBatteryPercentageForDisplay(e, null);
            
            this.deviceTable.getModel().setValueAt(result, rowToSet, 13);
        }
    }

    /**
     *    Update measurement in table
     *    @param e - The element
     */
    public void updateMeasurementInTable(Element e)
    {
        int rowToSet;
        try
        {
            // Measurement lookup uses view rows, so the element must be visible in the current
            // view for its row to be found.
            rowToSet = this.getRowNumberFromTable(e, false);
        }
        catch(Exception ex)
        {
            throw ex;
        }

        // Columns 6 and 7 hold Element objects whose sensor fields are changed in place; value
        // goes to the first and time to the second.
        Element existingelem = (Element)this.deviceTable.getValueAt(rowToSet, 6);
        Element existingelem2 = (Element)this.deviceTable.getValueAt(rowToSet, 7);

        existingelem.getSensor().setLastMeasurementValue(e.getSensor().getLastMeasurementValue());
        existingelem2.getSensor().setLastMeasurementTime(e.getSensor().getLastMeasurementTime());

        try
        {
            // The time is taken as epoch milliseconds; a formatting failure is only logged and
            // does not undo the update above.
            logger.debug("Element being updated in table, S/N " + e.getFullSensorSerialNumber() + ", Value = " + e.getSensor().getLastMeasurementValue() + ", Time = " + new SimpleDateFormat().format(new Date(e.getSensor().getLastMeasurementTime())));
        }
        catch(Exception ex)
        {
            OSwingUtilities.printStackTrace(ex, logger);
        }
    }

    /**
     *    Remove receiver matching the serial number from the table and the map.
     *    @param serialNumber - The serial number
     */

	public void removeReceiver(String serialNumber) {

		DeploymentDevices dd = BeltarixUtilities.getReceiverFromDep(
				serialNumber, this.getCurrentDep());
		if (dd != null) {
			Element receiver = dd.getDeviceId();
			
			// Tell the user the old receiver was replaced, unless it is the only device
			if (receiver.getProductId().getDeviceTypeId().getDeviceType() == DEVICE_TYPE.RECEIVER) {
				List depDevices = this.getCurrentDep().getDeploymentDevices();
				// With one device or fewer in the deployment the receiver is not being replaced,
				// so no warning is shown.
				if (depDevices.size() <= 1) {
					logger.debug("Only " + depDevices.size() + " devices in deployment, no popup needed for new receiver");
				} else {
					String message = MessageFormat.format(hobonodedialogBundle.getString("old.receiver.has.been.replaced"),
							receiver.getSerialNumber());
					JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(message, 60),
							Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
				}
			}
			
			// The status is set to REMOVED before the table removal so the element carries that
			// status from then on.
			dd.getDeviceId().setStatusId(new Status(STATUS.REMOVED));
			removeDeviceFromTable(dd.getDeviceId(), true);
		
                        // The null check comes first because getShowOnMap may return null; the
                        // flag is cleared before the map delete.
                        if((dd.getDeviceId().getShowOnMap() != null) && (dd.getDeviceId().getShowOnMap() == 1))
                        {
                            logger.debug("Removing receiver from map.");
                            dd.getDeviceId().setShowOnMap(0);
                            this.mapViewerPanel.deleteElement(dd.getDeviceId());
                        }
		}
	}
	
    /**
     *    Set receiver active
     *    @param serialNumber - The serial number
     */

    protected void setReceiverActive(String serialNumber) 
    {
    }

    /**
     *    Removes the device from the local session.
     *    @param e - The element to remove
     */

	public void removeDevice(Element e) {
		
		// If element is sensor return.  We don't allow you to explicitly remove a sensor.
		if (e.isSensor()) {
			logger.debug("Cannot explicitly remove a sensor, returning.");
			return;
		}
		
		// Call method to remove asynchronously, while displaying progress meter.
		ProgressPanel.getInstance().start(this,
				hobonodedialogBundle.getString("removing.node"));
		// The removal runs on its own thread while the progress panel is shown; the panel started
		// here is expected to be closed by the task.
		RemoveNodeTask rnt = new RemoveNodeTask(this, e);
		rnt.start();
	}

    /**
     * Starts the deselection on its own thread behind a progress panel; non-sensors are rejected
     * before any panel is shown.
     */
    public void sensorTypeDeselected_Thread(Element sensor)
    {
        // Only sensors can be deselected
        if(sensor.isSensor() == false)
        {
            logger.debug("Cannot call sensorTypeDeselected for non-sensors, returning.");
            return;
        }
        
        // Call method to deselect asynchronously, while displaying progress meter.
        ProgressPanel.getInstance().start(this,
                hobonodedialogBundle.getString("completing.deselection.of.sensor.type"));
        
        // The task receives this dialog so it can report back to it once the deselection finishes.
        SensorDeselectTask sdt = new SensorDeselectTask(this, sensor);
        sdt.start();
    }
    
}
