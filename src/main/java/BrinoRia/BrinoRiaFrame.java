package BrinoRia;

import interfaces.ServiceInterface;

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
