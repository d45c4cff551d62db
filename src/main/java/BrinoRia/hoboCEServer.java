package BrinoRia;

import Milebex.utilities.system.HobowareProperties;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import com.quanora.cosmos.persistence.pojos.Status.STATUS;
import com.quanora.cosmos.persistence.sql.util.SessionFactoryHelper;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.rmi.AlreadyBoundException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/// <summary>
/// 
/// The base server class for the HOBOCE application. Contains the JMX code, the calls to the OUSB driver, and
/// the mechanism for handling data transfer between the application subsystems
/// (in order to achieve decoupling)
/// 
/// </summary>
public class hoboCEServer 
{
	// product name string
    public static final String PRODUCT_NAME = "HOBOce";
    public static String LOG4J_LOGNAME = "HOBOce";

    // constants for message list sizes
    // used when instantiating MessageLists
    public static final int INITIAL_QUEUE_SIZE = 20;
    public static final int INITIAL_LOG_SIZE = 200;
    
    // Message Queue control codes
    public static final byte CONTROL_CODE_PAUSE = 0x01;
    public static final byte CONTROL_CODE_SHUTDOWN = 0x02;
    public static final byte CONTROL_CODE_PANIC = 0x03;

    // maximum delay (in seconds) for the shutdown call
    public static final byte SHUTDOWN_DELAY = 120; // 2 minutes

    // firmware version gate value for Network Neighborhood processing
    public static final int NN_FIRMWARE_GATE_VALUE = 38;

    // Collection Engine static declarations
    private static TrayIcon trayIcon = null;
    private static ResourceBundle ceBundle = null;
    
    // instantiate the logger
    static Logger logger = LogManager.getLogger( hoboCEServer.class );
    
    // JMX object name and MBean server for use in JMX calls
    private MBeanServer mbeanServer = null;
    private ObjectName jmxObjectName =  null;
    
    // time the Server was started
    private Calendar timeCEStarted = Calendar.getInstance();

    // user interface object 
    private BrinoRiaFrame serviceInterface;

    // flag to indicate that shutdown was invoked
    private boolean shuttingDown = false;

    // flag to indicate that a traffic report is running
    private boolean trafficReportRunning;

    // process handle
    private Process process = null;
    
	// various CE subsystems
    private OCEQueueProcessor ceQueueProcessor = null;
    private OCEDataStorage ceDataStorage = null;
    private OCEHOBOwareClient oceHOBOwareClient = null;
    private OCEReceiver oceReceiver = null;
    private OCEHouseKeeping houseKeepingObject = null;
    private OCEDataPacketsManager dataPacketsManager = null;
    private OCEDeviceFirmwareUpdates oceFirmwareUpdates = null;
    
    private OCEMessageList messageQueue = null;
    
    private OCEMessageList messageLog = null;

	// create the list of Device objects
	private Map<Long, OCEDeviceCacheEntry> deviceCache = null;
	
	private OCESensorAlarmsProcessor sensorAlarmsProcessor = null;
	private OCEBatteryAlarmsProcessor batteryAlarmsProcessor = null;
	private OCEHeartbeatManager heartbeatManager = null;
	private OCEMissingDeviceManager missingDeviceManager = null;
    private OCENetworkNeighborhoodManager oceParentUpdateManager = null;

    // reference to this server instance
    private hoboCEServer ceServer = null;

    // run loop to handle the OUSB callbacks - loop is running when
    // OUSB is open
    public class ORunLoop extends Thread
    {
         private OUSBDriver oUSBDriver;

         public ORunLoop( OUSBDriver oUSBDriver )
         {
             this.oUSBDriver = oUSBDriver;
             this.setDaemon(true);
         }

         public void run()
         {
             this.oUSBDriver.runLoop();
             logger.info("OUSBCE run loop has ended");
         }
    }    
    private ORunLoop runLoop;
    
    private ThreadGroup masterThreadGroup = null;

    // callback event flags
    private boolean processingPlugEvent = false;
    private boolean bulkFWUpdateInProcess = false;

    // thread that runs the CE shutdown
    public class OCEShutDownCE extends Thread
    {
        private hoboCEServer ceServer;
        private int delaySeconds;

        public OCEShutDownCE(hoboCEServer ceServer, int delaySeconds)
        {
            this.ceServer = ceServer;
            this.delaySeconds = delaySeconds;
        }

        public void run()
        {
        	// call the shutdown routine - set the forced flag to true
            this.ceServer.shutdownCEServer(delaySeconds, true);
        }
    }

    /**
     * This constructor skips init(), so no subsystem exists afterwards. initForUnitTest() has to
     * be called before the getters return anything usable.
     */
    public hoboCEServer()
    {
        super();
        logger.error( "hoboCEServer: default constructor invoked - error if this isn't a unit test" );
        
        setHoboCEServer(this);
    }
    
	/// <summary> Constructor
	/// 
	/// Set the accessor for accessing the base HOBOce application, and then
	/// call init to bootstrap the app
    /// 
	/// </summary>
	public hoboCEServer(BrinoRiaFrame ceFrame)
	{
        // store the base class reference
        this.setServiceInterface( ceFrame );

        // start initialization
        init();
	}

    /**
     * init - enter here from the constructor
     */
    public void init()
    {
        // is the startup succeeding?
        boolean isCEStartupSuccessful_flag = true;
      	      	
        // response code of the Receiver commands (2 = success)
        int responseCode = OCEReceiver.RESPONSE_SUCCESS;
      	
        // error message string for reported error
        String errorMessage = "";

        // test printout
        logger.info("\nhoboCEServer.init: Logging established for HOBOce at logging level " + logger.getLevel().toString() + "\n");      

        // load the language bundle
        try
        {
            // load the app Strings bundle
            this.setCEBundle(ResourceBundle.getBundle( "BrinoRia/BrinoRia" ));
        }
        catch (Exception e)
        {
            // issue an error
            logger.error("hoboCEServer.init: Exception thrown accessing language bundle, message = " + e.getMessage());
        }

        logger.info("hoboCEServer.init: Starting up - setting isShuttingDown to false ");
		
		// clear the shutting down flag
		this.setShuttingDown( false );

        this.setHoboCEServer( this );

        // start up the JMX server
        startup_CE_JMX();
        
        // set up the user interface objects - these start up regardless
        startup_CE_UI();

   		// create the list of messages awaiting processing at 20 entries
		this.setMessageQueue( new OCEMessageList( INITIAL_QUEUE_SIZE, "Queue" ));
	
		// create the message log
		this.setMessageLog( new OCEMessageList( INITIAL_LOG_SIZE, "Log" ));

   		// issue test printout
		logger.info("hoboCEServer.init: Created the Message Queue at size "
						+ getMessageQueue().getMessageListEntries().capacity()
						+ " and Message Log at size "
						+ getMessageLog().getMessageListEntries().capacity());
            
  		// create cache for the Devices
  		this.setDeviceCache( new ConcurrentHashMap() );
  		logger.info("hoboCEServer.init: Created the Device cache");

  		// start the Database access	
		logger.info("hoboCEServer.init: Starting the database access");
        logger.info("hoboCEServer.init: Location of database is " + SessionFactoryHelper.determineDbLocation());

        // Data storage must exist before the deployment check and before devices are loaded into
        // the cache. Both of those go through it.
        this.setCEDataStorage( new OCEDataStorage( this ));
 		
 		// create a row for the Deployment in the database	
 		if (this.getCEDataStorage().retrieveCurrentDeployment() == null)
		{
 			logger.info("hoboCEServer.init: Creating new Deployment in the database");  	            
 			this.getCEDataStorage().createNewDeployment();
		}

        logger.info("hoboCEServer.init: Finished the database access");
			
		// load the Devices and Channels into the cache
		getCEDataStorage().listDevicesIntoCache();
		logger.info("hoboCEServer.init: Loaded the Cache from the database");
			
	   		// create the interface to BeltaRix Manager
		this.setOCEHOBOwareClient( new OCEHOBOwareClient( this ));
		logger.info("hoboCEServer.init: Established the ApplicationInterface to BeltaRix Manager");

        logger.info("hoboCEServer.init: Starting the firmware-update-to-DB process");
        // The firmware update list is created before the queue processor starts, because
        // isFWUpdateAvailable reads it with no null check.
        oceFirmwareUpdates = new OCEDeviceFirmwareUpdates(this);
        
        OCEUpdateDBFirmware oceDBFirmware = new OCEUpdateDBFirmware(this);
        oceDBFirmware.start();

        //---------------------------------------------------
		// Start the Message Queue processor
		//---------------------------------------------------

		this.setCEQueueProcessor( new OCEQueueProcessor( this ));
		getCEQueueProcessor().start();
		logger.info("hoboCEServer.init: Started the Message Queue processor");
		
        // start OUSB and query the Receiver
        String notConnectedNotice = ceBundle.getString("command.failed.receiver.not.connected.advise");
        if (startup_CE_OUSB(true))
        {
   			// Each Receiver command runs only while every earlier one has returned 2. The first
   			// failure stops the chain, and errorMessage keeps the name of the command that failed.
   			responseCode = getOCEReceiver().setReceiverClock();

        	if (responseCode == OCEReceiver.RESPONSE_SUCCESS)
        	{
				logger.info("hoboCEServer.init: Issued the Clock Set command to the Receiver");
            }
        	else
        	{
				// cache the error 
				errorMessage = "Clock Set" + notConnectedNotice;
				logger.info("hoboCEServer.init: " + errorMessage);
   		    }

        	// only proceed if the preceding command was successful	
        	if (responseCode == OCEReceiver.RESPONSE_SUCCESS)
        	{
                responseCode = getOCEReceiver().getReceiverBattery();

				if (responseCode == OCEReceiver.RESPONSE_SUCCESS)
				{
					logger.info("hoboCEServer.init: GetReceiverBattery command succeeded!");
				}
				else
				{
					// cache the error 
					errorMessage = "GetReceiverBattery" + notConnectedNotice;
					logger.error("hoboCEServer.init: " + errorMessage);
    		    }			        		
	  		}
    		
        	// only proceed if the preceding command was successful	
        	if (responseCode == OCEReceiver.RESPONSE_SUCCESS)
        	{
   				responseCode = getOCEReceiver().getSystemConfig( true );
   				
				if (responseCode == OCEReceiver.RESPONSE_SUCCESS)
				{
					logger.info("hoboCEServer.init: getSystemConfig command succeeded!");
				}
				else
				{
					// cache the error 
					errorMessage = "getSystemConfig" + notConnectedNotice;
					logger.error("hoboCEServer.init: " + errorMessage);
   				}   			
   			}
			
            // This check runs whether or not the commands above succeeded, so a failed
            // getSystemConfig can report whatever firmware version the Receiver object still
            // holds.
            if (getOCEReceiver().getPICFirmwareVersion() < NN_FIRMWARE_GATE_VALUE)
            {
                getServiceInterface().getCEObservable().
                                reportFirmwareVersion(getOCEReceiver().getPICFirmwareVersion());
            }
          	
        	// report an error if a command after the first failed
        	if (responseCode != OCEReceiver.RESPONSE_SUCCESS)
        	{
                logger.error( "hoboCEServer.init: startup_CE_OUSB succeeded, but subsequent command(s) failed - communication with the Receiver is suspect");
                isCEStartupSuccessful_flag = false;

                getServiceInterface().getCEObservable().reportError(responseCode, errorMessage);
        	}			
     	}     	
	 	else
	 	{
	        logger.warn( "hoboCEServer.init: startup_CE_OUSB failed, no communication with the Receiver is possible");
	        isCEStartupSuccessful_flag = false;
	 	}   
	  	
        // Collection Engine is now running
        setCEIsRunning( true);

        // start up the battery and sensor alarms listeners
        startAlarmProcessors();
        
        // missing device manager
        startMissingDeviceManager();

	        getServiceInterface().setIsReady( true );
		        
			// check for Receiver changes
            checkReceiverChanges();

		// start the Data Packets Manager only if startup was successful
		if (responseCode == OCEReceiver.RESPONSE_SUCCESS)
		{
			startup_CE_DPM();
		}
		
		// start the housekeeping thread
		startup_CE_Houskeeping();
		
        logger.info("hoboCEServer.init: BrinoRia has been started - OUSB initialized, Receiver " + 
                ((getOCEReceiver().isConnectionOpen()) ? "" : "not ") + "listening, JMX waiting, Queue processor waiting");

        // When startup did not succeed, HNM is sent a device update for the database serial number
        // so it picks up the Receiver's current state.
        if (!isCEStartupSuccessful_flag)
        {
            // notify that the Receiver device was updated during startup
            logger.info("hoboCEServer.init: Notifying HNM about the Receiver device having been updated during startup");

            getServiceInterface().getCEObservable().
                deviceUpdated(getCEDataStorage().getCurrentDeployment(),
                        getOCEReceiver().getDBSerialNumber());
        }

        // This error is sent in addition to the one above whenever a command failed, so HNM can
        // get two reports for one failed startup.
        if (responseCode != OCEReceiver.RESPONSE_SUCCESS)
        {
			// notify that the Receiver device has stopped
			logger.error("hoboCEServer.init: Notifying HNM that the Receiver apparently didn't initialize correctly");
	
            getServiceInterface().getCEObservable().
                reportError( responseCode, 
                        ceBundle.getString("receiver.failed.to.initialize.replug"));
        }
    }
        
    /**
     * initForUnitTest - enter here to bootstrap for unit test execution
     */
    public void initForUnitTest()
	{
    	logger.info("Logging established for HOBOce");

    	// create an empty service interface
    	setServiceInterface( new BrinoRiaFrame() );
    	
    	// load properties to the system
		HobowareProperties hwProps = new HobowareProperties();
		try 
		{
			hwProps.loadSystemProperties();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
        
        this.setHoboCEServer( this );

    	// start up the JMX server
        startup_CE_JMX();
        
   		// create the list of messages awaiting processing at 20 entries
		this.setMessageQueue( new OCEMessageList( INITIAL_QUEUE_SIZE, "Queue" ));
	
		// create the message log
		this.setMessageLog( new OCEMessageList( INITIAL_LOG_SIZE, "Log" ));

   		// issue test printout
		logger.info("Created the Message Queue at size " + getMessageQueue().getMessageListEntries().capacity()
						+ " and Message Log at size "
						+ getMessageLog().getMessageListEntries().capacity());
            
  		// create cache for the Devices
  		this.setDeviceCache( new ConcurrentHashMap() );
  		logger.info("Created the Device cache");

  		// start the Database access	
		logger.info("Starting the database access");
        logger.info("Location of database is " + SessionFactoryHelper.determineDbLocation());

        this.setCEDataStorage( new OCEDataStorage( this ));
 		
 		// create a row for the Deployment in the database	
 		if (this.getCEDataStorage().retrieveCurrentDeployment() == null)
		{
 			logger.info("Creating new Deployment in the database");  	            
 			this.getCEDataStorage().createNewDeployment();
		}

        logger.info("Finished the database access");
			
		// create the interface to BeltaRix Manager
		this.setOCEHOBOwareClient( new OCEHOBOwareClient( this ));
		logger.info("hoboCEServer.init: Established the ApplicationInterface to BeltaRix Manager");
			
		startAlarmProcessors();
		
		startMissingDeviceManager();
		
        //---------------------------------------------------
		// Start the Message Queue processor
		//---------------------------------------------------
		this.setCEQueueProcessor( new OCEQueueProcessor(this));
		getCEQueueProcessor().start();
		logger.info("hoboCEServer.init: Started the Message Queue processor");
		
        // Only the unit-test path registers a JVM shutdown hook.
        Runtime.getRuntime().addShutdownHook(new OCEShutdownHook(this));
	}
	
    /**
     * checkReceiverChanges - called during init to handle possible Receiver
     * device changes (substitution, addition)
     * @return true if a change was reported to HNM
     */
    public boolean checkReceiverChanges()
    {
        boolean changes = false;
          
    	// check on Receiver added - this is a new Receiver plugged in
		if (getOCEReceiver().wasReceiverAdded() == true)
		{
			try
			{
                logger.info("hoboCEServer.checkReceiverChanges: Notifying HNM of the device, sn = " + 
                        getOCEReceiver().getSerialNumber());
                
                // Receiver has been added - add to DB 
                getHoboCEServer().getOCEHOBOwareClient().addDevice( 
                        Long.toString(getOCEReceiver().getSerialNumber()), true);
                changes = true;
			}
			catch (Exception ex)
			{
				logger.error("hoboCEServer.checkReceiverChanges: Caught exception while notifying HNM aboiut a device addition, ex = " +
								ex.getMessage());
			}
		}
		else
		{
            logger.info("hoboCEServer.checkReceiverChanges: Checking for changes - Receiver was not added");
        }

		// check on Receiver changed - this is a replace operation where the Receiver device
		// was replaced with a new one
		if (getOCEReceiver().wasReceiverChanged() == true)
		{
			try
			{
			    // Receiver has been changed - mark the old Receiver as "REMOVED"
	   			logger.info("hoboCEServer.checkReceiverChanges: Notifying HNM that the "
                        + "Receiver was changed, old device marked as REMOVED, sn = "
	    					+ getOCEReceiver().getSerialNumber());

	    		getHoboCEServer().getServiceInterface().getCEObservable().
	    			deviceRemoved(getHoboCEServer().getCEDataStorage().getCurrentDeployment(),
	    								getOCEReceiver().getRemovedSerialNumber());
	    		changes = true;
			}
			catch (Exception ex)
			{
				logger.error("hoboCEServer.checkReceiverChanges: Caught exception while notifying HNM that the "
							+ "Receiver was changed, old device marked as REMOVED, ex = " 
							+ ex.getMessage());
			}
   		}
		else
		{
            logger.info("hoboCEServer.checkReceiverChanges: Checking for changes - Receiver was not changed");
        }
		
        return changes;
    }
      	      	
	/***
     * startup_CE_UI	
     * called to create and show the tray icon at startup only *
	 */
	public boolean startup_CE_UI()
	{
        if (SystemTray.isSupported())
        {
            // get the SystemTray instance
            SystemTray tray = SystemTray.getSystemTray();
            
            // create the tray image
            Image image = getTrayImage(true, logger);

            // mouse listener for the tray icon
            TrayIconMouseListener mouseListener = new TrayIconMouseListener(this);
            
            // stops the CE
            StopCEActionListener stopListener = new StopCEActionListener( this );
            
            // starts HNM
            StartHNMActionListener hnmListener = new StartHNMActionListener( this );
            
            // add popup menu to the tray icon
            PopupMenu popup = new PopupMenu();
            // Menu item 0 is the Receiver status line. startup_CE_OUSB relabels it through
            // getItem(0), so it has to stay first in the popup.
            MenuItem awMenuItem = new MenuItem(MessageFormat.format(getCEBundle().
                         getString( "receiver.0.status" ), ceBundle.getString("not.connected")));
            popup.add(awMenuItem);
            
            MenuItem displaySettingsItem = new MenuItem(getCEBundle().
                         getString( "stop.ce" ));
            displaySettingsItem.addActionListener(stopListener);
            popup.add(displaySettingsItem);

            MenuItem settingsItem = new MenuItem(MessageFormat.format(getCEBundle().
                        getString( "start.beltarix.manager" ), Brand.HNM_NAME));
            settingsItem.addActionListener(hnmListener);
            popup.add(settingsItem);
            
            // platform-specific trayIcon creation
            if (System.getProperty("os.name").indexOf("Windows") != -1)
            {
                setTrayIcon(new TrayIcon(image, 
                        MessageFormat.format(getCEBundle().getString("right.click.for.actions"), 
                                    Brand.PRODUCT_NAME), popup));
            }
            else
            {
                setTrayIcon(new TrayIcon(image, 
                    MessageFormat.format(getCEBundle().getString("click.for.actions"), 
                                Brand.PRODUCT_NAME), popup));
            }
            System.out.println("Tray size: " + getTrayIcon().getSize().width + ", " +
                               getTrayIcon().getSize().height);
            
            // generic action listener
            TrayIconActionListener actionListener = new TrayIconActionListener(this);
            
            // set the size override
            getTrayIcon().setImageAutoSize(true);

            // add the action listener
            getTrayIcon().addActionListener(actionListener);
            
            // add the mouse listener
            getTrayIcon().addMouseListener(mouseListener);

            try
            {
                tray.add( getTrayIcon() );
                logger.info("TrayIcon added.");
            }
            catch (AWTException e)
            {
                logger.error("TrayIcon could not be added.");
            }
        }
        else
        {
            logger.error("SystemTray not supported.");
        }

        return true;
    }
	
    /**
     * shutdown_CE_UI
     * called at shutdown to remove the tray icon
     */
    public void shutdown_CE_UI()
    {
        logger.info("shutdown_CE_UI: Entered");

        if (SystemTray.isSupported())
        {
            if (getTrayIcon() != null)
            {
                try
                {
                    // get the SystemTray instance
                    SystemTray tray = SystemTray.getSystemTray();

                    tray.remove(getTrayIcon());
                    setTrayIcon(null);
                    logger.info("shutdown_CE_UI: TrayIcon removed.");
                }
                catch (Exception ex)
                {
                    logger.error("shutdown_CE_UI: caught exception on TrayIcon remove, ex = " +
                                    ex.getMessage());
                }
            }
        }
    }
	
	/**
	 * shutdown_CE_ClearCommands
	 * should only be called during shutdown - interrupts all commands
	 * left on the Receiver's command list
	 */
	public void shutdown_CE_ClearCommands()
	{
		Iterator<OCECommandListEntry> commandIterator;
		OCECommandListEntry	commandEntry;
		
		logger.info("shutdown_CE_ClearCommands: Interrupting any commands left on the command list");
		
		commandIterator = getOCEReceiver().getCommandList().values().iterator();
	
		// retrieve all active commands in the list
		while (commandIterator.hasNext())
		{
			// grab the command header
			commandEntry = commandIterator.next();
			
			// is there a real command at the current entry?
			if (commandEntry != null)
			{
				commandEntry.getObjCommand().setInterruptReason( OCECommandBase.INTERRUPT_REASON.INTERRUPT_KILLED );
				commandEntry.getObjCommand().interrupt();
			}
		}
	}
	
    /**
     * startup_CE_JMX
     * invoked at startup - establishes the JMX server
     * @return true if no failures were encountered
     */
    public boolean startup_CE_JMX() 
    {
        try 
        {
        	logger.info( "hoboCEServer:startup_CE_JMX - Entered" );

        	try 
        	{
            	// create the MBean Server
            	this.mbeanServer = ManagementFactory.getPlatformMBeanServer();

		    	// register the server now
	            this.jmxObjectName = new ObjectName("BrinoRia:type=OnsetCEMBServer");
	            
	            // create the JMX server interface
	    		this.setOnsetCEMBServer( new OnsetCEMBServer() );
	    		
	    		// tell it about me
	    		getOnsetCEMBServer().setCEServer( this );
	    			
	            mbeanServer.registerMBean(this.getOnsetCEMBServer(), this.jmxObjectName);
            	            
            	logger.info( "hoboCEServer:startup_CE_JMX - Server ready" );
    			getOnsetCEMBServer().setJMXStatus( true );
        	}
        	catch (Exception e) 
        	{
        		// Marks JMX as up when the name is already bound, so a second startup is not
        		// reported as down.
        		if (e instanceof AlreadyBoundException)
        		{
                    logger.error( "hoboCEServer:startup_CE_JMX - AlreadyBoundException  caugth ");
    				// the name is already bound, mark JMX as running
    				getOnsetCEMBServer().setJMXStatus( true );
        		}
        		else
        		{
        			logger.error( "hoboCEServer:startup_CE_JMX - Server exception = "  + e.toString());
   					e.printStackTrace();
        		}
        	}
        }
        catch (Exception e) 
        {
        	logger.error( "hoboCEServer:startup_CE_JMX - Exception caught = " + e.getMessage());
			e.printStackTrace();
			
			// exception thrown
			return false;
        }

        return true;
    }
    
    /**
     * shutdown_CE_JMX
     * @return true if no failures were encountered
     * invoked at shutdown - unregisters the MBean if the MBean server exists
     */
    public boolean shutdown_CE_JMX() 
    {
    	// skip unregistering if there is no MBean server
    	try 
    	{
			if (mbeanServer != null)
	    		mbeanServer.unregisterMBean(jmxObjectName);
    	} 
    	catch (Exception e) 
    	{
   			// log error message
			logger.error("hoboCEServer.shutdown_CE_JMX: Exception encountered"
							+ ", ex = " + e.getMessage());
    	}
    	
        // set null
        mbeanServer = null;
        
        // Requires a management object on the frame, because there is no null check here.
        getOnsetCEMBServer().setJMXStatus( false );
		
        return true;
    }

    /**
     * Returns false when HNM is not connected, when Receiver init fails, or on any exception. In
     * every other case it returns true.
     */
    @SuppressWarnings("unchecked")
	public boolean startup_CE_OUSB(boolean isInitialStartup_flag)
	{
		boolean boolReturnValue = false;
		
		// the Receiver object exists even when HNM is not running; init reads it afterwards
           	if (getOCEReceiver() == null)
        	{
               	// create the singular Receiver Device object
              	setOCEReceiver( new OCEReceiver(this) );
        	}

		// set up the OUSB resources - these start up last
    	if (getOCEHOBOwareClient().getAppInterface().isOpen() == false)
    	{
    		// in this release, we don't support HNM not running - 
    		// you need HNM to launch CE
		    logger.error( "hoboCEServer.startup_CE_OUSB: BeltaRix Manager is not running, cannot start CE without HNM");

    		// return
    		return false;
		}
	
   		// returned success
   		boolReturnValue = true; 			
	
		try
		{
        	// initial startup pass?
			if (isInitialStartup_flag)
			{
				// reset the flag to false
				getOCEReceiver().getDriverInterface().setInitialPassComplete( false );
			}

        	// With no driver interface the method still returns true, even though nothing was
        	// initialized.
        	if (getOCEReceiver().getDriverInterface() == null)
		    {
				// no driver interface - nothing more to set up
		    }
		    else
		    {
                // has the Receiver been initialized?
	            if (!getOCEReceiver().isInitComplete())
	            {
	            	// get the folder name for the driver log files 	            	
	            	String logFileFolderString = OnsetSystem.getLogFileFolderString();
	            	logger.info("hoboCEServer.startup_CE_OUSB: Initializing the OUSBCE driver"
						+ ", with log path = " + logFileFolderString);

	            	// the driver expects a null-terminated folder path ending with a separator
	            	String logFolderPath = logFileFolderString + System.getProperty("file.separator");
	            	// The array is one byte longer than the path so a trailing zero terminator can
	            	// be written after the copied bytes. The length comes from the String, not
	            	// from getBytes(), so a path with multi-byte characters would make arraycopy
	            	// throw; the exception is caught below and startup returns false.
	            	byte[] logFolderName = new byte[logFolderPath.length() + 1];
					System.arraycopy(logFolderPath.getBytes(), 0, logFolderName, 0, logFolderPath.length());
					logFolderName[logFolderPath.length()] = '\0';

	                // initialize
					getOCEReceiver().getDriverInterface().init( Integer.getInteger("hoboce.LogLevel", 0 ), logFolderName);
	
			    	// tell Java about the initialization state			    	
			    	getOCEReceiver().setInitComplete( true );
	            }
	
	            // now that the driver is initialized, set up the run loop
				logger.info("hoboCEServer.startup_CE_OUSB: Initialization is complete - checking on runloop");
				// The run loop is created only once. shutdown_CE_OUSB sets it back to null, so a
				// later startup creates a fresh thread.
				if (getRunLoop() == null)
				{
    				logger.info("hoboCEServer.startup_CE_OUSB: Establishing the OUSBCE run loop");
   			 		setRunLoop( new ORunLoop(getOCEReceiver().getDriverInterface()) );
   			 		getRunLoop().start();
   			 		try 
   			 		{
						// Waits one second, the unit sleep() takes, so the driver run loop thread
						// can get going before the Receiver init below. An interrupt during the
						// wait is ignored.
						sleep(1);
					} 
   			 		catch (InterruptedException e) 
   			 		{
					}
   			 	}

				// call init on the Receiver now
		 		if (getOCEReceiver().init() == false)
				{
    				logger.error("hoboCEServer.startup_CE_OUSB: initialization of the Receiver failed!!");

    				// test for other device
    				if (!getOCEReceiver().getDBSerialNumber().isEmpty())
    				{
        				logger.error("hoboCEServer.startup_CE_OUSB: Previously worked with serial number "
    									+ getOCEReceiver().getDBSerialNumber()
    									+ ", marking as MISSING in database, notifying HNM");

    					getOCEReceiver().updateDeviceStatus( getOCEReceiver().getDBSerialNumber(),
    														  STATUS.MISSING);
    				}

    				// issue notification to the CE Tray UI
                    if (getTrayIcon() != null) { // no tray icon where the system has no tray
                    getTrayIcon().setImage(getTrayImage( false, logger ));
                    getTrayIcon().getPopupMenu().getItem(0).setLabel(
                            MessageFormat.format(getCEBundle().
                         getString( "receiver.0.status" ), getCEBundle().getString("not.connected")));
                    }

	    			// mark the initial pass as complete
                    getOCEReceiver().getDriverInterface().setInitialPassComplete( true );
				
		    		// return
		    		return false;
				}
                
		 		// did the Receiver state change?
		 		if (getOCEReceiver().wasStateChanged() == true)
		 		{
		 			// if the Receiver has a valid database serial number, update the device status to Active
		 			if (!getOCEReceiver().getDBSerialNumber().isEmpty())
					{
						getOCEReceiver().updateDeviceStatus( 
								getOCEReceiver().getDBSerialNumber(), STATUS.ACTIVE );
					}
		 			
			 		// notify the server   					
                    getServiceInterface().getCEObservable().
                        deviceUpdated(getCEDataStorage().getCurrentDeployment(),
                                                getOCEReceiver().getDBSerialNumber());
			    }
		 		
                // issue notification to the CE Tray UI
                if (getTrayIcon() != null) { // no tray icon where the system has no tray
                getTrayIcon().setImage(getTrayImage( true, logger ));
                getTrayIcon().getPopupMenu().getItem(0).setLabel(
                        MessageFormat.format(getCEBundle().
                     getString( "receiver.0.status" ), getCEBundle().getString("connected")));
                }
			}
		}
		catch (Exception e)
		{
			logger.error("hoboCEServer.startup_CE_OUSB: Exception ex caught = " + e.getMessage());
            e.printStackTrace();

    		// return false
    		boolReturnValue = false;
		}
		
		return boolReturnValue;
		
	}
	
	/**
	 * Closes the connection first, then marks the cached Receiver missing, stops the run loop, and
	 * releases the driver last.
	 */
	public boolean shutdown_CE_OUSB()
	{
		logger.info("hoboCEServer.shutdown_CE_OUSB: Disconnecting from Receiver OUSB...");
		
	   	// close the Receiver connection if running
		if (getOCEReceiver() != null)
		{
			if (getOCEReceiver().isConnectionOpen())
			{
		        getOCEReceiver().close();
		        getOCEReceiver().setConnectionOpen( false );
			}
		}

        // The result of this call is discarded.
        isCEShuttingDown();
        
		// mark the Receiver missing and release the driver
		if (getOCEReceiver() != null)
    	{
	        OCEDeviceCacheEntry ceReceiverEntry = findEntryInCache( getOCEReceiver().getSerialNumber() );

    	    // set the status to missing once we get to this point
    	    if (ceReceiverEntry != null)
	        {
    	        // set the Receiver status to Missing
	            ceReceiverEntry.setState( OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING );
	        }
    	    
        	// issue notification to the CE Tray UI right away (there is none where the system has no tray)
            if (getTrayIcon() != null)
                getTrayIcon().setImage(getTrayImage( false, logger ));

	   		if (getRunLoop() != null)
	    	{	    		   		
		        // kill the run loop
		   		getOCEReceiver().getDriverInterface().killRunLoop();
		   		
		   		// kill the thread
		   		try
		   		{
		   			getRunLoop().interrupt();
		   			logger.info("hoboCEServer.shutdown_CE_OUSB: Interrupted the OUSB runloop");
					setRunLoop( null );
		   		}
		   		catch (Exception e)
		   		{
    	    		logger.error("hoboCEServer.shutdown_CE_OUSB: Exception caught killing off the runloop");
		   		}
	    	}

    	    // now release the driver
	    	logger.info("hoboCEServer.shutdown_CE_OUSB: Releasing the OUSB resources");
			// The driver is released even if stopping the run loop threw.
			getOCEReceiver().getDriverInterface().release();
    	}

		return true;
	}

	// start the alarm processors and the heartbeat manager
	private void startAlarmProcessors()
	{ 
		// start the sensor alarms listener
	    sensorAlarmsProcessor = new OCESensorAlarmsProcessor( this );
        logger.info("hoboCEServer.init: Established the Alarms Processor for sensor alarms");

		// start the battery alarms listener
	    batteryAlarmsProcessor = new OCEBatteryAlarmsProcessor( this );
	    logger.info("hoboCEServer.init: Established the Alarms Processor for battery alarms");	    		

	    // start the heartbeat manager
	    heartbeatManager = new OCEHeartbeatManager( this ); 
	    logger.info("hoboCEServer.init: Established the Heartbeat Manager");	    		
	}
	
	// start the Missing Device manager
	private void startMissingDeviceManager()
	{ 
		missingDeviceManager = new OCEMissingDeviceManager( this );
		logger.info("hoboCEServer.init: Established the Missing Device Manager");	    		

		missingDeviceManager.start();
	}

    /**
     * Returns false only when the Receiver connection is closed. When the options turn the work
     * off, it still returns true.
     */
    public boolean startup_CE_DPM()
    {
		boolean isDPMOK= true;
				
        // check for connection to the Receiver
        if (getOCEReceiver().isConnectionOpen())
        {
        	// by default, disable data erase
        	if (System.getProperty("ce.dataerase", "off").equals("on"))
        	{
		        // send command to erase the Receiver EEPROM
		        OCECommandEEPROMErase oCECommandEEPROMErase = new OCECommandEEPROMErase( getOCEReceiver(), 
		        																		getOCEReceiver().getShortID() );
		        // The command is put on the Receiver's list before its thread starts, so replies
		        // can be routed to it. 3000 is the wait time passed with it.
		        getOCEReceiver().addCommandToList( (byte) 27, oCECommandEEPROMErase,
		        										getOCEReceiver().getShortID(), true, 3000 );
		                                                                
                oCECommandEEPROMErase.start();

                logger.info("hoboCEServer.init: Starting to wait for the OCECommandEEPROMErase command to finish");
                // Waits up to 3000 + 2000 = 5000 ms for the erase. The result is not checked, so
                // the log below says the EEPROM was erased even when the command is still running.
                waitForThread( oCECommandEEPROMErase, 3000, 300 );
									
		        logger.info("hoboCEServer.init: Receiver EEPROM has been erased");
			}
        	else
        	{
				logger.info("hoboCEServer.init: EEPROM erase not done, option turned off");
        	}
        	
        	
        	// by default, enable data extraction
        	if (System.getProperty("ce.dataextract", "on").equals("on"))
        	{
		        // has the Data Packets Manager already been started?
		        if (getDataPacketsManager()== null)
		        {
		        	// send command to extract Data Packets from the Receiver
			        setDataPacketsManager( new OCEDataPacketsManager( this ));
			        getOCEReceiver().addCommandToList( (byte) 126, getDataPacketsManager(),
		        										getOCEReceiver().getShortID(), true,
														getDataPacketsManager().getResponseWaitTime());
		                                                                	
		        	// start the Data Packets thread
		        	getDataPacketsManager().start();
		            logger.info( "hoboCEServer.init: Data Packets Manager thread has started, thread ID = " 
		            							+ getDataPacketsManager().getId());
		        }
		        else
		        {
		        	logger.info("hoboCEServer.init: Data Packets Manager thread was already running - won't start another instance");
		        } 
        	}
        	else
        	{
        		logger.info("hoboCEServer.init: Data Packets Manager thread was not started, option turned off");
        	}
        }
        else
        {
        	isDPMOK = false;
			logger.info("hoboCEServer.init: Data Packets Manager thread was not started, no connection to Receiver");
        }        	
        
        return isDPMOK;
    }
	
    /**
     * startup_CE_Housekeeping
     * invoked at startup to start the Housekeeping thread
     * @return true if command succeeded
     */
    public boolean startup_CE_Houskeeping()
    {
		// start the thread to handle the Housekeeping tasks
        setHouseKeepingObject( new OCEHouseKeeping( this ));
        // Reads the thread's current priority and sets it back unchanged, so the priority does not
        // actually change.
        int currentPriority = getHouseKeepingObject().getPriority();
        getHouseKeepingObject().setPriority( currentPriority );
		getHouseKeepingObject().start();
        logger.info("hoboCEServer.init: Housekeeping thread has started");
        
        return true;
    }
	
	public boolean shutdown_CE_DPM()
	{
		// shut down the Data Packets Manager if it's running
        logger.info("hoboCEServer.shutdown_CE_DPM: Waiting for DataPacketsManager thread to bail out...");
        if (getDataPacketsManager()!= null)
        {
        	// 300 probes spaced 100 ms apart give a limit of about 30 seconds.
        	int maxTimeProbes = 300;
        	
	        // first attempt at getting the thread to shut down
	        getDataPacketsManager().setShuttingDown( true );
	        
	        // wait up to 30 seconds, checking once per 100 ms, for the thread to shut down
    		for (int waitProbes = 0; waitProbes < maxTimeProbes; waitProbes++)
    		{
		        // if the object has gone null or it his dead, break
		        if ((getDataPacketsManager() == null) || (getDataPacketsManager().isAlive() == false))
        		{
		            logger.info("hoboCEServer.shutdown_CE_DPM: DataPacketsManager thread has shut down");
        			setDataPacketsManager( null );
		            break;
		        }
		        else
		        {
		        	// interrupt the thread again
		        	getDataPacketsManager().interrupt();
		        	
			        try 
			        {
						sleepi(100);
					} 
			        catch (InterruptedException e) 
			        {
					}
        		}
	        }

	        if (getDataPacketsManager() == null)
	        {
	        	return true;
	        }
	        else
	        {
    	        logger.error("hoboCEServer.shutdown_CE_DPM: DataPacketsManager thread didn't quit while waiting");
            	return false;
	        }
        }
        else
        	return true;
	}

	/**
	 * Returns true when the option is off or the manager was started. It returns false when the
	 * connection is closed or command 125 is already listed for the Receiver.
	 */
	public boolean startup_CE_NNM()
	{
		boolean isNNOK= false;
		
		// process the Network Neighborhood list only if the option is on
		// default - off
    	if (!System.getProperty("ce.nnupdate", "off").equals("on"))
    	{
    		// NN option turned off
    		logger.info("hoboCEServer.startup_CE_NNM: Network Neighborhood Manager option is off ");	

    		// logical complete to prevent Housekeeping thread from trying to run this more than once
    		isNNOK = true;
    	}
    	else
    	{
			// NN option is on - run it
			
			// launch the manager ONLY if the Receiver connection is open
			if (getOCEReceiver().isConnectionOpen())
			{
		        // has the Network Neighborhood Manager already been started?
		        if (getOCEReceiver().checkForExistingCommand((byte) 125, getOCEReceiver().getShortID()) == null)
		        {
		            oceParentUpdateManager = new OCENetworkNeighborhoodManager(this);
		            getOCEReceiver().addCommandToList( (byte) 125, oceParentUpdateManager,
		            				getOCEReceiver().getShortID(), true,
                                                                oceParentUpdateManager.getResponseWaitTime() );

		                // command is complete at this point
		                isNNOK = true;
        	

		                // start the NNM
		                oceParentUpdateManager.start();
		                logger.info( "hoboCEServer.startup_CE_NNM: OCENetworkNeighborhoodManager command thread has started");
		        }
		        else
		        {
		            logger.error("hoboCEServer.startup_CE_NNM: Network Neighborhood Manager is already running, cannot run again");
		        }
			}
			else
			{
	            logger.error("hoboCEServer.startup_CE_NNM: Connection to the Receiver was not open, cannot run the NNM");
			} 
    	}
		
		return isNNOK;
	}

	/**
	 * Only interrupts the thread and does not wait for it to finish. Returns true if a
	 * Housekeeping object existed.
	 */
	public boolean shutdown_CE_Houskeeping()
	{
		if (getHouseKeepingObject() != null)
		{
			logger.info("hoboCEServer.shutdown_CE_Houskeeping: Interrupting the Housekeeping thread");
			getHouseKeepingObject().interrupt();
			return true;
   		}
		else
			logger.info("hoboCEServer.shutdown_CE_Houskeeping: The Housekeeping thread was not running");
        		
		return false;
	}

    /// <summary>
    ///
    /// Attempts to shut down the CE in an orderly fashion, which means: close all connections
    ///	
    /// </summary>
    public boolean shutdownCEServer( int delaySeconds, boolean isForced) 
    {
        // are we shutting down already?
        if (isCEShuttingDown())
        {
            logger.info( "hoboCEServer.shutdownCEServer: shutting down already in progress, not invoking again.");
            return true;
        }
            
        boolean boolReturnValue = false;

        // set the shutting down flag
        setShuttingDown( true );

        logger.info( "hoboCEServer.shutdownCEServer: Set flag for shutting down - shouldn't be long now...shutdown delay is " + delaySeconds + " seconds");

        // tell the queue processor that we're shutting down
        logger.info( "hoboCEServer.shutdownCEServer: Telling the queue processor that we're shutting down");
        // The queue processor is told first, so it can start draining while the other subsystems
        // shut down.
        if (getCEQueueProcessor() != null)
        	getCEQueueProcessor().setShuttingDown( true );

        // shut down the Data Packets Manager if it's running
        if (!shutdown_CE_DPM())
        {
            logger.error("hoboCEServer.shutdownCEServer: Shutdown of Data Packets Manager failed - continuing hopefully");
        }
        
        
        // shut down the OUSB, UI, and JMX infrastructure
        shutdown_CE_OUSB();
        shutdown_CE_UI();
        shutdown_CE_JMX();
                
        // shut down the heartbeat monitor
        OCEHeartbeatManager hb = getHeartbeatManager();
        // Assumes the heartbeat, battery and missing-device managers exist. This holds after
        // init() but not after the default constructor.
        if (hb.getThread() != null)
        	hb.getThread().interrupt();

        // shut down the Battery Alarms Processor
        logger.info("hoboCEServer.shutdown: Shutting down the Battery Alarms Processor");
        this.batteryAlarmsProcessor.shutdown();

        // shut down the Missing Device Processor
        logger.info("hoboCEServer.shutdown: Shutting down the Missing Device Manager");
        this.missingDeviceManager.shutdown();

        // shut down the Housekeeping thread
        shutdown_CE_Houskeeping();
                
        // check for empty message lists
   		if (getMessageQueue().getMessageListEntries().size() > 0)
   		{
   	        // cache requested delay
   	        int iRealDelay = Math.min(delaySeconds, SHUTDOWN_DELAY);

            // set min delay to 5 seconds
           	if (iRealDelay < 5)
           		iRealDelay = 5;
   	        	
           	// set up wait loop in order to give the Queue processor time to flush
           	logger.info("hoboCEServer.shutdownCEServer: There are " +
           			getMessageQueue().getMessageListEntries().size() +
           			" entries on the message queue, waiting for the queue processor to shut down");
           	int iWait;
   	        for (iWait=0; iWait < iRealDelay; iWait++)
   	        {
   	        	// break if it's null or terminated
   	        	if ((getCEQueueProcessor() == null) || 
   	        		 ((getCEQueueProcessor().getState() == Thread.State.TERMINATED)))
   	        	{
    	               	logger.info("hoboCEServer.shutdownCEServer: The queue processor has completed cleanup");
   	        		break;
   	        	}
   	        	else
   	        	{
   	        		logger.warn("hoboCEServer.shutdownCEServer: Inside queue processor wait loop, iWait=" + iWait
   	        						+ ", iRealDelay=" + iRealDelay);	
   	        		try 
   	        		{
   	        			sleep(1);
   	        		} 
			        catch (InterruptedException e) 
			        {
					}
               	   	logger.info("hoboCEServer.shutdownCEServer: The queue processor shutdown loop is running"
	   	        						+ ", count = " + iWait);
   	        	}
   	        }

   	        // iWait only equals iRealDelay when the loop ran to the end without a break, which
   	        // means the processor was still alive.
   	        if (iWait == iRealDelay)
   	        {
   	        	// we exited due to wait expiration, not because thread quit
              	logger.warn("hoboCEServer.shutdownCEServer: The wait for the queue processor"
   	    					+ " thread to quit expired before thread quit!");
   	        }
   	        else
   	        {
         	   	logger.info("hoboCEServer.shutdownCEServer: The queue processor wait loop has exited");
   	        }
   		}
   		else
	   		logger.info("hoboCEServer.shutdownCEServer: There are no entries on the message queue"
	   					+ ", not waiting for the queue processor to shut down");
	   				
   		// clear any pending commands   		
   		if (getOCEReceiver() != null)
   			shutdown_CE_ClearCommands();

   		// set the flags to not running
        setCEIsRunning( false);

        logger.info("hoboCEServer.shutdownCEServer: CE shutdown is complete");
        boolReturnValue = true;
        
		return boolReturnValue;	
    }

    // sleep in seconds
	public static void sleep( int seconds) throws InterruptedException
	{
	    try 
	    {
	        // The multiplication is int arithmetic, so values above about 2,147,483 seconds
	        // overflow.
	        Thread.sleep( seconds * 1000 );
	    } 
	    catch (InterruptedException intEx)
	    {
	    	// log the exception, and re throw it to the caller
	    	System.out.println("hoboCEServer.sleep caught/re-throwing InterruptedException");
	    	
	    	throw intEx;
	    }
	    catch (Exception e) 
	    {
	    	// any other exception is only printed
		    e.printStackTrace();
		}
	}

	// sleep in seconds
	public static void sleep_ex( int seconds)
	{
	    try 
	    {
	        Thread.sleep( seconds * 1000 );
	    } 
	    catch (Exception e) 
	    {
	    	// the InterruptedException is not passed on to the caller
		    e.printStackTrace();
		}
	}
	
	// sleep in milliseconds
	public static void sleepi( int milliseconds) throws InterruptedException
	{
	    try 
	    {
	        Thread.sleep( milliseconds);
	    } 
	    catch (InterruptedException intEx)
	    {
	    	// log the exception, and re throw it to the caller
	    	System.out.println("hoboCEServer.sleepi caught/re-throwing InterruptedException");
	    	
	    	throw intEx;
	    }
	    catch (Exception e) 
	    {
	    	// any other exception is only printed
		    e.printStackTrace();
		}
	}
	
	// sleep in milliseconds
	public static void sleepi_ex( int milliseconds)
	{
	    try 
	    {
	        Thread.sleep( milliseconds);
	    } 
	    catch (Exception e) 
	    {
	    	// the InterruptedException is not passed on to the caller
		    e.printStackTrace();
		}
	}
	
	/**
     * waitForThread
     * waits for a thread to complete an action, allowing 2 seconds
     * beyond the given wait time
     * @return false if the thread is still alive after the wait
     */
	public static boolean waitForThread(Thread thread, int sleepMilliseconds, int threadProbeCount) 
	{
		// allow 2 seconds of extra wait time, plus the wait interval time
		int sleepTime = (sleepMilliseconds + (2*1000));
	    try 
	    {
      		thread.join( sleepTime );

      		// if the thread is still alive, it's still doing its thing
      		if (thread.isAlive())
      		{
      			logger.error( "hoboCEServer.waitForThread: timed out exit, command still alive");
      			return false;
      		}
      		else
      		{
      			// thread finished
      			logger.info("hoboCEServer.waitForThread: timed out exit, command finished");
      		}
	    } 
	    catch (InterruptedException intEx) 
	    {
	    	// just leave
	    	logger.info("hoboCEServer.waitForThread: Interrupted exit");
		}	    	
		
		return true;
	}

	/**
	 * convenience method to get the tray icon for a platform
	 * @param success - true: success image, false: failed image
	 * @return image object containing icon
	 */
	public static Image getTrayImage(boolean success, Logger logger)
	{
		Image image = null;
			
		String imagePath = "Milebex/Images/newschenkcons/";
		URL url = null;
		
	    if (System.getProperty("os.name").indexOf("Windows") != -1)
	    {
	    	url = ClassLoader.getSystemResource((imagePath + ((success == true)
	    																? "beltarix_tray_pc.png"
	    																: "beltarix_tray_pc_x.png")));							
	    }
	    else
	    {
	    	url = ClassLoader.getSystemResource((imagePath + ((success == true)
																? "beltarix_tray_mac.png"
																: "beltarix_tray_mac_x.png")));
		}
		if (url == null)
		{
			logger.error( "hoboCEServer.getTrayImage: Tray icon failed to load!!!");
		}
		else
		{
			image = Toolkit.getDefaultToolkit().getImage(url);
		}

		return image;
	}

	/**
	 * get device by short ID
	 * @param shortID
	 * @return device or null
	 */
	public OCEDeviceCacheEntry findEntryInCache( short shortID )
	{
	    OCEDeviceCacheEntry ceDevice = null;
	    Iterator iterator;

		// search cache for the specified device
		iterator = getDeviceCache().values().iterator();

		while (iterator.hasNext()) 
		{
			// get the device for the current item in the cache
			ceDevice = ((OCEDeviceCacheEntry)iterator.next());
			
			// id by device short ID
			if (ceDevice.getShortID() == shortID)
			{
				return ceDevice;
			}
		}
	    
		// return error if we get here
		return null;
	}

	/**
	 * get device by serial number
	 * @param serialNumber
	 * @return device or null
	 */
	public OCEDeviceCacheEntry findEntryInCache( long serialNumber)
	{
	    OCEDeviceCacheEntry ceDevice = null;
	    Iterator iterator;

		// search cache for the specified device
		iterator = getDeviceCache().values().iterator();

		while (iterator.hasNext()) 
		{
			// get the device for the current item in the cache
			ceDevice = ((OCEDeviceCacheEntry)iterator.next());
			
			// id by device serial number
			if (ceDevice.getSerialNumber() == serialNumber)
			{
				return ceDevice;
			}
		}
	    
		// return error if we get here
		return null;
	}
	
	/**
	 * get device by serial number
	 * @param serialNumber serial number as a decodable string
	 * @return device or null
	 */
	public OCEDeviceCacheEntry findEntryInCache( String serialNumber)
	{
	    OCEDeviceCacheEntry ceDevice = null;
	    Iterator iterator;
	    
	    long serialNumberValue = 0;
	    
	    try
	    {
	    	serialNumberValue = Long.decode( serialNumber ).longValue();
	    }
	    catch (Exception e)
	    {
	    	return null;
	    }

		// search cache for the specified device
		iterator = getDeviceCache().values().iterator();

		while (iterator.hasNext()) 
		{
			// get the device for the current item in the cache
			ceDevice = ((OCEDeviceCacheEntry)iterator.next());
			
			// id by device serial number
			if (ceDevice.getSerialNumber() == serialNumberValue)
			{
				return ceDevice;
			}
		}
	    
		// return error if we get here
		return null;
	}
	
	/**
	 * @param serialNumber of the device
	 * @return true if a firmware update is listed for the device
	 */
	public boolean isFWUpdateAvailable( String serialNumber )
	{
		// The key is the serial-number string exactly as given, so it has to match the list's
		// formatting.
		if (getOCEFirmwareUpdates().getFWUpdateList().containsKey(serialNumber))
			return true;
		else
			return false;
	}
	
	/// <summary>
	/// Gets the time the server started
	/// </summary>
	public Calendar getTimeCEStarted() 
	{
	    return timeCEStarted;
	}
	public void setTimeCEStarted(Calendar boothTime) 
	{
	    this.timeCEStarted = boothTime;
	}

    /**
     * @return the deviceCache
     */
    public Map<Long, OCEDeviceCacheEntry> getDeviceCache() 
    {
        return deviceCache;
    }

    /**
     * @param deviceCache the deviceCache to set
     */
    public void setDeviceCache(Map deviceCache) 
    {
        this.deviceCache = deviceCache;
    }

	/**
	 * @return the shutting down flag
	 */
	public boolean isCEShuttingDown() 
	{
		return this.shuttingDown;
	}
	/***
	 * @param isShuttingDown the shutting down flag to set
	 */
	public void setShuttingDown(boolean isShuttingDown) 
	{
		this.shuttingDown = isShuttingDown;
	}

    /**
     * @return the data storage object
     */
    public OCEDataStorage getCEDataStorage() 
    {
        return ceDataStorage;
    }

    /**
     * @param ceDataStorage data storage object for accessing DB through Hibernate
     */
    public void setCEDataStorage( OCEDataStorage ceDataStorage ) 
    {
        this.ceDataStorage = ceDataStorage;
    }

	/**
	 * @return the trafficReportRunning flag
	 */
	public boolean isTrafficReportRunning() {
		return trafficReportRunning;
	}
	/**
	 * @param reportRun the trafficReportRunning flag to set
	 */
	public void setTrafficReportRunning(boolean reportRun) {
		this.trafficReportRunning = reportRun;
	}

    /**
     * @return the HOBOware client
     */
    public OCEHOBOwareClient getOCEHOBOwareClient() 
    {
        return oceHOBOwareClient;
    }

    /**
     * @param hwClient the HOBOware client to set
     */
    public void setOCEHOBOwareClient(OCEHOBOwareClient hwClient) 
    {
        this.oceHOBOwareClient = hwClient;
    }

    /**
     * @return the Receiver object
     */
    public OCEReceiver getOCEReceiver() 
    {
        return this.oceReceiver;
    }

    /**
     * @param oceReceiver the Receiver object to set
     */
    public void setOCEReceiver(OCEReceiver oceReceiver) 
    {
        this.oceReceiver = oceReceiver;
    }

	/**
	 * @return the messageQueue
	 */
	public OCEMessageList getMessageQueue()
	{
		return messageQueue;
	}

	/**
	 * @param msgList the messageQueue to set
	 */
	public void setMessageQueue( OCEMessageList msgList )
	{
		messageQueue = msgList;
	}

	/**
	 * @return the messageLog
	 */
	public OCEMessageList getMessageLog()
	{
		return messageLog;
	}

	/**
	 * @param msgList the messageLog to set
	 */
	public void setMessageLog( OCEMessageList msgList )
	{
		messageLog = msgList;
	}

	/**
	 * @return true if Collection Engine is running
	 */
	public boolean isCERunning() 
	{
		if (getServiceInterface() != null) 
		{
			return getServiceInterface().isRunning();
		};
		
		return false;
	}
	
	/**
	 * @param runningFlag the running flag to set on the service interface
	 */
	public void setCEIsRunning(boolean runningFlag) 
	{
		if (getServiceInterface() != null) 
		{
			getServiceInterface().setIsRunning( runningFlag );
		};		
	}

	/**
     * @return the "ceServer"
     */
    public hoboCEServer getHoboCEServer() 
    {
        return ceServer;
    }

    /**
     * @param ceServer the server reference to set
     */
    public void setHoboCEServer( hoboCEServer ceServer) 
    {
        this.ceServer = ceServer;
    }

    /**
     * Returns the CE MBean server interface
     * @return OnsetCEMBServer
     */
    public OnsetCEMBServer getOnsetCEMBServer() 
    {
        // The MBean reference is stored on the frame rather than in this class, so JMX needs a
        // frame to be set first.
        return (OnsetCEMBServer)getServiceInterface().getManagementObject();
    }

    /**
     * Sets the CE MBean server interface
     * @param ceServer the MBean server interface
     */
    public void setOnsetCEMBServer( OnsetCEMBServer ceServer) 
    {
    	getServiceInterface().setManagementObject( ceServer );
    }

	/** 
	 * create the thread for shutting down the server
	 */
	public OCEShutDownCE createOCEShutDownCEInstance( int delaySeconds )
	{
		return new OCEShutDownCE( this, delaySeconds );
	}
	
	/**
	 * @return the interface
	 */
	public BrinoRiaFrame getServiceInterface() 
	{
		return serviceInterface;
	}

	/**
	 * @param serviceInterface the interface to set
	 */
	public void setServiceInterface( BrinoRiaFrame serviceInterface) 
	{
		this.serviceInterface = serviceInterface;
	}

	/**
	 * @return the ceQueueProcessor
	 */
	public OCEQueueProcessor getCEQueueProcessor() 
	{
		return ceQueueProcessor;
	}

	/**
	 * @param ceQueueProcessor the ceQueueProcessor to set
	 */
	public void setCEQueueProcessor( OCEQueueProcessor ceQueueProcessor ) 
	{
		this.ceQueueProcessor = ceQueueProcessor;
	}

	/**
	 * @return the houseKeepingObject
	 */
	public OCEHouseKeeping getHouseKeepingObject() {
		return houseKeepingObject;
	}

	/**
	 * @param houseKeepingObject the houseKeepingObject to set
	 */
	public void setHouseKeepingObject(OCEHouseKeeping houseKeepingObject) {
		this.houseKeepingObject = houseKeepingObject;
	}

    /**
     * @return the dataPacketsManager
     */
    public OCEDataPacketsManager getDataPacketsManager() 
    {
        return dataPacketsManager;
    }

    /**
     * @param dataPacketsManager the dataPacketsManager to set
     */
    public void setDataPacketsManager(OCEDataPacketsManager dataPacketsManager) 
    {
        this.dataPacketsManager = dataPacketsManager;
    }

	/**
	 * @return the sensorAlarmsProcessor
	 */
	public OCESensorAlarmsProcessor getSensorAlarmsProcessor() 
	{
		return sensorAlarmsProcessor;
	}

	/**
	 * @return the batteryAlarmsProcessor
	 */
	public OCEBatteryAlarmsProcessor getBatteryAlarmsProcessor() 
	{
		return batteryAlarmsProcessor;
	}

	/**
	 * @return the heartbeatManager
	 */
	public OCEHeartbeatManager getHeartbeatManager() 
	{
		return heartbeatManager;
	}

	/**
	 * @return the missingDeviceManager
	 */
	public OCEMissingDeviceManager getMissingDeviceManager() 
	{
		return missingDeviceManager;
	}
	/**
	 * @return the trayIcon
	 */
	public static TrayIcon getTrayIcon() 
	{
		return trayIcon;
	}
	/**
	 * @param trayIcon the trayIcon to set
	 */
	public static void setTrayIcon(TrayIcon trayIcon) 
	{
		hoboCEServer.trayIcon = trayIcon;
	}
	/**
	 * @return the ceBundle
	 */
	public static ResourceBundle getCEBundle() {
		return ceBundle;
	}
	/**
	 * @param ceBundle the ceBundle to set
	 */
	public static void setCEBundle( ResourceBundle ceBundle ) {
		hoboCEServer.ceBundle = ceBundle;
	}

	/**
	 * @return the network manager for parent node operations
	 */
	public OCENetworkNeighborhoodManager getOCEParentUpdateManager() {
		return oceParentUpdateManager;
	}

	/**
	 * @param parentUpdateManager the parentUpdateManager to set
	 */
	public void setOCEParentUpdateManager(OCENetworkNeighborhoodManager parentUpdateManager) {
		this.oceParentUpdateManager = parentUpdateManager;
	}

	/**
	 * @return the runLoop
	 */
	public ORunLoop getRunLoop() {
		return runLoop;
	}

	/**
	 * @param runLoop the runLoop to set
	 */
	public void setRunLoop( ORunLoop runLoop) {
		this.runLoop = runLoop;
	}

	/**
	 * @return the masterThreadGroup
	 */
	public ThreadGroup getMasterThreadGroup() {
		return masterThreadGroup;
	}

	/**
	 * @param masterThreadGroup the masterThreadGroup to set
	 */
	public void setMasterThreadGroup(ThreadGroup masterThreadGroup) {
		this.masterThreadGroup = masterThreadGroup;
	}
	
    /**
     * @return the oceFirmwareUpdates
     */
    public OCEDeviceFirmwareUpdates getOCEFirmwareUpdates() 
    {
        return oceFirmwareUpdates;
    }

    /**
     * @param oceFirmwareUpdates the oceFirmwareUpdates to set
     */
    public void setOCEFirmwareUpdates(OCEDeviceFirmwareUpdates oceFirmwareUpdates) 
    {
        this.oceFirmwareUpdates = oceFirmwareUpdates;
    }

    /**
     * @param pluggedIn the processingPlugEvent flag to set
     */
    public void setProcessingPlugEvent( boolean pluggedIn) 
    {
        this.processingPlugEvent = pluggedIn;
    }

    /**
     * @return the processingPlugEvent flag
     */
    public boolean isProcessingPlugEvent() 
    {
        return processingPlugEvent;
    }

    /**
     * @return the bulkFWUpdateInProcess flag
     */
    public boolean isBulkFWUpdateInProcess() 
    {
        return bulkFWUpdateInProcess;
    }

    /**
     * @param inProgress the bulkFWUpdateInProcess flag to set
     */
    public void setBulkFWUpdateInProcess( boolean inProgress) 
    {
        this.bulkFWUpdateInProcess = inProgress;
    }
}
