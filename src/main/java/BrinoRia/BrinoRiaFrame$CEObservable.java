package BrinoRia;

import java.util.Observable;

/**
 * Broadcasts collection engine events to observers. Each method builds an event object tagged with
 * the frame and an event type, then calls setChanged before notifyObservers, because Observable
 * skips notification unless the changed flag is set.
 */
public class BrinoRiaFrame$CEObservable extends Observable {

		private BrinoRiaFrame frame;
		
		/**
		 * The frame is attached to every event this observable sends.
		 */
		public BrinoRiaFrame$CEObservable(BrinoRiaFrame frame) {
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
