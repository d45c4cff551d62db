package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.Deployments;

import interfaces.ServiceInterface;

import java.util.HashSet;
import java.util.List;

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
	private BrinoRiaFrame$CEObservable observable = new BrinoRiaFrame$CEObservable(this);
	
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
	public BrinoRiaFrame$CEObservable getCEObservable() {
		return observable;
	}

	/**
	 * @param observable the observable to set
	 */
	public void setCEObservable(BrinoRiaFrame$CEObservable observable) {
		this.observable = observable;
	}

}
