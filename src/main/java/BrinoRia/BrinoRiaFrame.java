package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.Deployments;

import interfaces.ServiceInterface;

import java.util.HashSet;
import java.util.List;

import java.util.Observable;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Service wrapper that starts the collection engine on its own thread and exposes its management
 * server and observable.
 */
public class BrinoRiaFrame implements ServiceInterface
{
	static Logger logger = LogManager.getLogger(BrinoRiaFrame.class);
	/**
	 * Reference to this instance, passed to the runner thread.
	 */
	BrinoRiaFrame self;
	private OnsetCEMBServer server;
	hoboCEServer ceServer;

	public BrinoRiaFrame()
	{
		// Construct the frame
		self = this;
	}
	
	/**
	 * The kinds of event the collection engine reports to its observers.
	 */
	public enum OBSERVABLE_EVENTS {
		NETWORK_FORM_COMPLETE, NEW_DATA_ADDED, DEVICE_UPDATED, DEVICE_ADDED, DEVICE_REMOVED,
		APPLICATION_OPEN_REQUEST, ALARM_TRIPPED, REPORT_ERROR, NETWORK_PATH_UPDATED, CATCHUP_MODE_STARTED,
		CATCHUP_MODE_STOPPED, FIRMWARE_ACTION_READY, FIRMWARE_UPDATE_BTN_READY, FIRMWARE_UPDATE_COMPLETE,
		REPORT_FIRMWARE_VERSION, RECEIVER_FAILED_INIT, RECEIVER_ARRIVED, RECEIVER_DEPARTED
	}

	/**
	 * One event of the collection engine, as handed to the observers: its type, the frame that
	 * sent it, and the data of that type of event.
	 */
	public static class CEObservableObject {
		private final BrinoRiaFrame frame;
		private final OBSERVABLE_EVENTS eventType;
		private Deployments deployment;
		private List observations;
		private String serialNum;
		private HashSet<String> serialNums;
		private Alarms alarms;
		private int errorCode;
		private String errorDescription;
		private String FWVersion;
		private int integerFWVersion;

		public CEObservableObject(BrinoRiaFrame frame, OBSERVABLE_EVENTS eventType) {
			this.frame = frame;
			this.eventType = eventType;
		}

		public BrinoRiaFrame getFrame()
		{
			return frame;
		}

		public OBSERVABLE_EVENTS getEventType()
		{
			return eventType;
		}

		public Deployments getDeployment()
		{
			return deployment;
		}

		public void setDeployment(Deployments deployment)
		{
			this.deployment = deployment;
		}

		public List getObservations()
		{
			return observations;
		}

		public void setObservations(List observations)
		{
			this.observations = observations;
		}

		public String getSerialNum()
		{
			return serialNum;
		}

		public void setSerialNum(String serialNum)
		{
			this.serialNum = serialNum;
		}

		public HashSet<String> getSerialNums()
		{
			return serialNums;
		}

		public void setSerialNums(HashSet<String> serialNums)
		{
			this.serialNums = serialNums;
		}

		public Alarms getAlarms()
		{
			return alarms;
		}

		public void setAlarms(Alarms alarms)
		{
			this.alarms = alarms;
		}

		public int getErrorCode()
		{
			return errorCode;
		}

		public void setErrorCode(int errorCode)
		{
			this.errorCode = errorCode;
		}

		public String getErrorDescription()
		{
			return errorDescription;
		}

		public void setErrorDescription(String errorDescription)
		{
			this.errorDescription = errorDescription;
		}

		public String getFWVersion()
		{
			return FWVersion;
		}

		public void setFWVersion(String FWVersion)
		{
			this.FWVersion = FWVersion;
		}

		public int getIntegerFWVersion()
		{
			return integerFWVersion;
		}

		public void setIntegerFWVersion(int integerFWVersion)
		{
			this.integerFWVersion = integerFWVersion;
		}

	}

	private boolean running = false;
	/**
	 * These flags are only set from outside through setIsRunning and setIsReady; this class never
	 * changes them itself.
	 */
	private boolean ready = false;

	// The Collection Engine Observable instance
	private CEObservable observable = new CEObservable(this);
	
	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setIsRunning(boolean running) {
		this.running = running;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void setIsReady(boolean ready) {
		this.ready = ready;
		
	}
	
    @Override
    public void start()
    {
		   // start() returns as soon as the thread is launched; only failures to create or start
		   // the thread are caught here, not errors inside the runner.
		   try
		   {
			  // Run the Collection Engine 
		      Thread thread = new Thread(new BrinoRiaRunner(self));
		      thread.start();
		      logger.info("BrinoRiaFrame.start: BrinoRia has been started...");
		   }
		   catch(Exception e)
		   {	
			  logger.error("BrinoRiaFrame.start: Exception thrown on invocation of BrinoRia");   
		      logger.error("BrinoRiaFrame.start: Exception = " + e.getMessage());
		      OCEUtilities.printStackTrace(e,logger);
		   }    	
    }

    
    @Override
    public void shutdown()
    {
	   // Shutdown depends on the externally set running flag; if it is still false, the server is
	   // not called.
	   if (this.isRunning()) {
		   
		   logger.info("BrinoRiaFrame.shutdown: OnsetCEMBServer.shutDownCE being invoked");
		   // Needs setManagementObject to have been called first, or server is null.
		   server.shutDownCE(0);
		   logger.info("BrinoRiaFrame.shutdown: OnsetCEMBServer.shutDownCE has completed");
		   
	   } else {
		   logger.info("BrinoRiaFrame.shutdown: called, but service wasn't running");
	   }    	
    }
   
    @Override
    public Object getManagementObject()
    {
    	return server;
    }

    @Override
    public void setManagementObject(Object mbeanObject)
    {
    	// The cast throws ClassCastException for any object that is not an OnsetCEMBServer.
    	this.server=(OnsetCEMBServer)mbeanObject;
    }

	/**
	 * @return the observable
	 */
	@Override
	public CEObservable getCEObservable() {
		return observable;
	}

	/**
	 * @param observable the observable to set
	 */
	public void setCEObservable(CEObservable observable) {
		this.observable = observable;
	}

	/**
 * Broadcasts collection engine events to observers. Each method builds an event object tagged with
 * the frame and an event type, then calls setChanged before notifyObservers, because Observable
 * skips notification unless the changed flag is set.
 */
	public static class CEObservable extends Observable {

		private BrinoRiaFrame frame;
		
		/**
		 * The frame is attached to every event this observable sends.
		 */
		public CEObservable(BrinoRiaFrame frame) {
			super();
			this.frame = frame;
		}
		
		/**
		 * Reports that network formation has completed to the interested Observers
		 */
		public void networkFormComplete() {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: networkFormComplete called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.NETWORK_FORM_COMPLETE);
			setChanged();
			// Observers run synchronously on the calling thread before this method returns.
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports new data added to the interested Observers
		 * @param deployment deployment data is associated with
		 * @param xlinkdatasets the observations that were added
		 */
		public void newDataAdded(com.quanora.cosmos.persistence.pojos.Deployments deployment, java.util.List xlinkdatasets) {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: newDataAdded called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.NEW_DATA_ADDED);
			ceObservableObj.setDeployment(deployment);
			// The list is stored as given; later changes by the caller are visible to observers.
			ceObservableObj.setObservations(xlinkdatasets);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports any changes made to devices in a network to the interested Observers
		 * @param deployment deployment data is associated with
		 * @param sn serial number of device that needs updating
		 */
		public void deviceUpdated(com.quanora.cosmos.persistence.pojos.Deployments deployment, String sn) {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: deviceUpdated with sn called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.DEVICE_UPDATED);
			ceObservableObj.setDeployment(deployment);
			ceObservableObj.setSerialNum(sn);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports any changes made to devices in a network to the interested Observers
		 * @param deployment deployment data is associated with
		 * @param sns serial numbers of the devices that need updating
		 */
		public void devicesUpdated(com.quanora.cosmos.persistence.pojos.Deployments deployment, java.util.HashSet<String> sns) {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: deviceUpdated with HashSet called");		
			// Uses the same DEVICE_UPDATED type as deviceUpdated, but carries a set of serial
			// numbers instead of one; observers must check which field is set.
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.DEVICE_UPDATED);
			ceObservableObj.setDeployment(deployment);
			ceObservableObj.setSerialNums(sns);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports any new devices added to the network to the interested Observers
		 * @param deployment deployment data is associated with
		 * @param serialNum serial number of the new device that has been added
		 */
		public void deviceAdded(com.quanora.cosmos.persistence.pojos.Deployments deployment, String serialNum) {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: deviceAdded called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.DEVICE_ADDED);
			ceObservableObj.setDeployment(deployment);
			ceObservableObj.setSerialNum(serialNum);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports a device removed from the network to the interested Observers
		 * @param deployment deployment data is associated with
		 * @param serialNum serial number of the device that has been removed
		 */
		public void deviceRemoved(com.quanora.cosmos.persistence.pojos.Deployments deployment, String serialNum) {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: deviceRemoved called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.DEVICE_REMOVED);
			ceObservableObj.setDeployment(deployment);
			ceObservableObj.setSerialNum(serialNum);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Requests any interested Observers to open or bring the main application to the foreground
		 */
		public void openApplication() {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: openApplication called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.APPLICATION_OPEN_REQUEST);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports when an alarm has been tripped to the interested Observers
		 * @param triggeredAlarm the alarm that has been tripped
		 */
		public void alarmTripped(com.quanora.cosmos.persistence.pojos.Alarms triggeredAlarm) {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: alarmTripped called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.ALARM_TRIPPED);
			ceObservableObj.setAlarms(triggeredAlarm);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports an error to any interested Observers
		 * @param errorCode error code indicating specifically what error has occurred
		 * @param errorDescription additional information about the error
		 */
		public void reportError(int errorCode, String errorDescription) {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: reportError called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.REPORT_ERROR);
			// The event is logged at info level even though it reports an error.
			ceObservableObj.setErrorCode(errorCode);
			ceObservableObj.setErrorDescription(errorDescription);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports a path change to interested Observers
		 * @param deployment deployment data is associated with
		 * @param serialNum serial number of the device that has had a path update
		 */
		public void updatePath(com.quanora.cosmos.persistence.pojos.Deployments deployment, String serialNum) {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: updatePath called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.NETWORK_PATH_UPDATED);
			ceObservableObj.setDeployment(deployment);
			ceObservableObj.setSerialNum(serialNum);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports that catchup mode has started
		 */
		public void catchupModeStarted() {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: catchupModeStarted called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.CATCHUP_MODE_STARTED);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports that catchup mode has finished
		 */
		public void catchupModeStopped() {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: catchupModeStopped called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.CATCHUP_MODE_STOPPED);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports that a firmware action is ready.
		 */
		public void firmwareActionReady() {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: firmwareActionReady called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.FIRMWARE_ACTION_READY);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Signals observers with FIRMWARE_UPDATE_BTN_READY and carries no other data.
		 */
		public void firmwareUpdateBtnEnable() {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: firmwareUpdateBtnEnable called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.FIRMWARE_UPDATE_BTN_READY);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports that the firmware update process has completed
		 * @param deployment deployment data is associated with
		 * @param fwVersion String indicating the new FW version
		 * @param serialNum serial number of the updated device
		 */
		public void firmwareUpdateComplete(com.quanora.cosmos.persistence.pojos.Deployments deployment, String fwVersion, String serialNum) {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: firmwareUpdateComplete called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.FIRMWARE_UPDATE_COMPLETE);
			ceObservableObj.setDeployment(deployment);
			ceObservableObj.setFWVersion(fwVersion);
			ceObservableObj.setSerialNum(serialNum);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports the firmware version.
		 * @param integerFWVersion the integer value of firmware version to be delivered to clients
		 */
		public void reportFirmwareVersion(int integerFWVersion) {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: reportFirmwareVersion called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.REPORT_FIRMWARE_VERSION);
			// The version is passed on as given, with no parsing or range check.
			ceObservableObj.setIntegerFWVersion(integerFWVersion);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		/**
		 * Reports that a device couldn't be initialized.
		 * @param serialNum serial number of failed device
		 */
		public void deviceFailedInitialization(String serialNum) {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: deviceFailedInitialization called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.RECEIVER_FAILED_INIT);
			// Only the serial number is carried; no deployment is attached.
			ceObservableObj.setSerialNum(serialNum);
			setChanged();
			notifyObservers(ceObservableObj);
		} 
		
		/**
		 * Reports that the receiver has arrived.
		 */
		public void receiverIsInTheHouse() {
			BrinoRiaFrame.logger.info("BrinoRiaFrame: receiverIsInTheHouse called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.RECEIVER_ARRIVED);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		
		/**
		 * Reports that the receiver has departed.
		 */
		public void receiverHasLeftTheBuilding() {
			// This log message reuses the deviceFailedInitialization text, but the event sent is
			// RECEIVER_DEPARTED.
			BrinoRiaFrame.logger.info("BrinoRiaFrame: deviceFailedInitialization called");
			BrinoRiaFrame.CEObservableObject ceObservableObj = new BrinoRiaFrame.CEObservableObject(frame, BrinoRiaFrame.OBSERVABLE_EVENTS.RECEIVER_DEPARTED);
			setChanged();
			notifyObservers(ceObservableObj);
		}
		
		
	}
}
