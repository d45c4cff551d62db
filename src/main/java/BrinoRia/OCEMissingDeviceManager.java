package BrinoRia;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import com.quanora.cosmos.persistence.pojos.AlarmLogs;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.pojos.Status.STATUS;
import com.quanora.cosmos.persistence.sql.SqlAlarmLogsFacade;
import com.quanora.cosmos.persistence.sql.SqlAlarmsFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.quanora.cosmos.persistence.sql.util.DateTimeHelper;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Timer;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
Thread responsible for managing missing devices.
Runs constantly and scans the device cache for
devices that have not recently checked in.
*/
public class OCEMissingDeviceManager implements Runnable
{
    /**
     * These are the general user preferences, which hold the missing interval read on every scan
     * pass.
     */
    protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
	private hoboCEServer            ceServer                = null;
    private Thread                  thread                  = null;
    private Alarms	   				missingDeviceAlarm      = null;
    private final Map       		updatesList             = new HashMap();
    private Calendar	            dbUpdateTime            = null;
    private int                     millisBetweenUpdates    = 0;
    private Timer                   timer                   = null;
    static Logger                   logger                  = LogManager.getLogger(OCEMissingDeviceManager.class);
    private Boolean                 byPass                  = false;
    private static ResourceBundle   resourceBundle          = null;
    private final Object updateLock = new Object();
    
    /**
     * Constructor
     */
    public OCEMissingDeviceManager(hoboCEServer argCEServer)
    {
        
    	this.ceServer 					= argCEServer;
        // The bundle is static, so every new instance replaces it for all instances.
        resourceBundle                  = hoboCEServer.getCEBundle();
		this.setDBUpdateTime(Calendar.getInstance());
		// The flush period comes from the ce.missingnode.flushtime system property in seconds,
		// with 60 as the default. Example: 60 gives a timer period of 60000 ms, and the first run
		// comes after 1000 ms.
		int seconds 					= Integer.getInteger("ce.missingnode.flushtime", 60);
		this.setMillisBetweenUpdates(seconds * 1000);
		
		if (timer != null) 
        {
            logger.info("DB update timer was already created, no need to create it.");
        }
        else
        {
            timer = new Timer();
            logger.info("Starting DB update timer");
            timer.schedule(new DatabaseUpdateTask(this), 1000, getMillisBetweenUpdates());
        }
		// If no missing-type system alarm exists, missingDeviceAlarm stays null.
		refreshMissingDeviceAlarm();
    }
    
    public hoboCEServer getCEServer() 
    {
    	return ceServer;
    }
    
    public Thread getThread()
    {
        return thread;
    }
    
    public Alarms getMissingDeviceAlarm()
    {
        return missingDeviceAlarm;
    }

    public Calendar getDBUpdateTime() 
    {
		return dbUpdateTime;
	}

	public void setDBUpdateTime(Calendar updateTime) 
	{
		this.dbUpdateTime = updateTime;
	}
	
	public Map getUpdatesList()
    {
    	return updatesList;
    }
	
	public int getMillisBetweenUpdates() 
    {
		return millisBetweenUpdates;
	}

	public void setMillisBetweenUpdates(int millisBetweenUpdates) 
	{
		this.millisBetweenUpdates = millisBetweenUpdates;
	}
	
	public boolean getByPass()
    {
        return this.byPass;
    }

    public void setByPass(boolean argByPass)
    {
        this.byPass = argByPass;
        logger.info("OCEMissingDeviceManager.setByPass: bypass set to " + this.byPass);
        if (!argByPass)
        {   //get out of sleep right away!
            // Clearing bypass interrupts the thread so that it leaves its 600 ms sleep
            // immediately.
            this.getThread().interrupt();
        }
    }
	
	/**
	 * This returns true even when no missing-type alarm is found, leaving the previous alarm in
	 * place. It returns false only on a database error.
	 */
	public boolean refreshMissingDeviceAlarm()
	{
		logger.debug("REFRESH MISSING DEVICE ALARM..............");
        SqlAlarmsFacade objFacade = new SqlAlarmsFacade();
        try
        {
        	Collection lstSysAlarms = objFacade.getSystemAlarms();
            for (Iterator iter = lstSysAlarms.iterator(); iter.hasNext();)
            {
            	Alarms objAlarm = (Alarms) iter.next();
            	if (objAlarm.getAlarmTypeId().isMissing())
            	{
            		missingDeviceAlarm = objAlarm;
            		logger.info("Refreshed the missing device alarm");
		            return true;
            	}
            }
            return true;
        }
        catch (HOBOSQLException ex)
        {
            logger.error(ex.getCode() + "/" + ex.getMessage());
        }
        return false;
	}
	
	/**
     * Start the missing device thread
     */
    public void start()
    {
        logger.info("Starting the missing device thread");
        // A running thread is only interrupted to force a rescan. A thread that has finished is
        // replaced, because a Java thread cannot be started twice.
        if (thread == null)
        {
            thread = new Thread(this);
            logger.debug("Creating thread " + thread.toString());
            thread.start();
        }
        else
            if (thread.isAlive())
            {
                logger.debug("Interrupting existing thread " + thread.toString());
                thread.interrupt();
            }
            else
            {
                logger.debug("Recreate thread " + thread.toString());
                thread = new Thread(this);
                thread.start();
            }
    }
    
    /**
     * Cleanly shutdown
     *
     */
    public void shutdown()
    {
        //(Dump all things in the collection and update them)
        if (thread != null)
            thread.interrupt();
        if (timer != null)
            timer.cancel();
        // This flushes regardless of the period, so queued statuses are written before shutdown.
        updateDatabase(0, true);
    }

    @Override
    public void run()
    {
        logger.info("Device Cache has " + getCEServer().getDeviceCache().size() + " items");
        logger.debug("CE shutdown status: " + getCEServer().isCEShuttingDown());
    	// The scan keeps running while the server is not shutting down and the cache holds more
    	// than one entry. It also ends when no active device is left to wait for.
    	while (!getCEServer().isCEShuttingDown() && getCEServer().getDeviceCache().size() > 1)
        {
    		// The interval is read again on every pass, so a changed preference takes effect at
    		// the next wake-up.
    		long lngBELTARIX_MISSING_INT = prefs.getLong("beltarix_missing_int", PreferencesDialog.lngBELTARIX_MISSING_INT);
    		try
        	{
    			// While bypass is set, the thread sleeps in 600 ms steps as long as a bulk
    			// firmware update is running. An interrupt, or the update finishing, ends the wait
    			// even if bypass is still set.
    			while (getByPass())
				{	//wait for bypass flag to clear
					try 
					{
						hoboCEServer.sleepi(600);
						if (getCEServer().isBulkFWUpdateInProcess())
						{	//still off
							continue;	//restart immediately and keep on sleeping
						}
						logger.error("MissingDeviceManager: bypass flag is true, woke up, not interrupted - FW update no longer running");
					} 
					catch (InterruptedException e) 
					{
						logger.error("MissingDeviceManager: bypass flag is true, sleep interrupted - off and running again");
						break;
					}
					break;
				}
    			//Loop through all devices in the cache and determine if any are MISSING
    			for (OCEDeviceCacheEntry nextDevice : getCEServer().getDeviceCache().values())
				{
		    		try
		    		{
		    			// The state is captured before it is overwritten with MISSING below, so
		    			// later checks see the state from before this pass.
		    			OCEDeviceCacheEntry.CE_STATE eCurrentState = nextDevice.getState();
		        		if (eCurrentState == null)
		        			eCurrentState = OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE;	//null is active
		        		// Node type 1 and any device not in the ACTIVE state are never checked. A
		        		// null state counts as ACTIVE.
		        		if (nextDevice.getNodeType() == 1 || eCurrentState != OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE)
		        		{
		        			//skipping
		        			logger.debug("Skipping over " + nextDevice.getSerialNumber() + "  - status " + eCurrentState);
		        		}
		        		else
		        		{
			    			logger.debug("Checking for missing node at " + SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
							logger.debug("Comparing  " + (nextDevice.getTimeConnExpected().getTimeInMillis() + lngBELTARIX_MISSING_INT) + " to " + Calendar.getInstance().getTimeInMillis());
							logger.debug("Difference  " + (nextDevice.getTimeConnExpected().getTimeInMillis() + lngBELTARIX_MISSING_INT - Calendar.getInstance().getTimeInMillis()));
			    			logger.debug("Device " + nextDevice.getSerialNumber() + " was expected to connect at " + SimpleDateFormat.getDateTimeInstance().format(nextDevice.getTimeConnExpected().getTime()));
			    			// A device counts as missing only once its expected connection time
			    			// plus the grace interval lies in the past.
			    			if (nextDevice.getTimeConnExpected().getTimeInMillis() + lngBELTARIX_MISSING_INT < System.currentTimeMillis())	//has the node missed a required connection?
		    				{
			    				logger.debug("Device is MISSING! " + nextDevice.getSerialNumber());
		    					//mark the nextDevice as missing
			    				nextDevice.setState(OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING);
				        		//queue up update
		    					queueStatusUpdate(nextDevice.getSerialNumber(), new Status (STATUS.MISSING));
					    		//Check to see if we already were in a missing state we don't need to check again
					    		if(eCurrentState != OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING)
					    		{
					    			Element objDevice = this.getCEServer().getCEDataStorage().lookUpDevice(nextDevice.getShortID());
					    			if (objDevice == null)
					    			{
					    				logger.error("Lookup of node in database by SN " + nextDevice.getSerialNumber() + " failed!");
					    				break;
					    			}
					    			else
									{
					    				if (this.getMissingDeviceAlarm() != null && this.getMissingDeviceAlarm().getIsActive() > 0)
						    			{  //if alarm is active
					    				   // A DB-002 error is retried at most once per trip. A
					    				   // stale-object error is retried for as long as the
					    				   // exception supplies a refreshed alarm, with no count
					    				   // limit.
					    				   int intRetryCount = 0;
								           logger.debug("Tripped alarm on " + nextDevice.getSerialNumber() + " waiting for lock to process");
							               synchronized(this.updateLock)
							               {	//Alarm observable, alarm log, clear any current alarms other than missing, then notify.
								        	   logger.debug("Tripped alarm on " + nextDevice.getSerialNumber() + " obtained lock!");
								        	   int intTriggerAgain;
							        		   do
							        		   {
						                			// set to one to indicate a trip
									            	this.getMissingDeviceAlarm().setDeploymentDeviceId(null);
									            	this.getMissingDeviceAlarm().setIsTripped(1);
									            	this.getMissingDeviceAlarm().setTrippedAt(Calendar.getInstance().getTimeInMillis());
									            	this.getMissingDeviceAlarm().getAlarmCondition().setTrippedValue(0f);
									            	//Save the alarm
										            SqlAlarmsFacade objFacade = new SqlAlarmsFacade();
										            try
										            {
										            	logger.debug("Tripped alarm on " + nextDevice.getSerialNumber() + " saving to database");
										            	missingDeviceAlarm = objFacade.saveMissingAlarmForTripOnly(missingDeviceAlarm);
										            	intTriggerAgain = 0;
										            	//Save the Alarm Log
										                SqlAlarmLogsFacade objLogFacade = new SqlAlarmLogsFacade();
										                AlarmLogs objLog = new AlarmLogs();
										                objLog.setAlarmId(missingDeviceAlarm);
										                // This uses the last deployment device of the
										                // element. An empty list throws here, and the
										                // per-device catch below logs it.
										                String sLabel = (objDevice.getDeploymentDevices().get(objDevice.getDeploymentDevices().size()-1)).getLabel();
										                String sNotes = null;
										                if (sLabel != null && !sLabel.isEmpty())
										                {
										                	sNotes = MessageFormat.format(resourceBundle.getString("missing.node.alarm.tripped.has.label"), sLabel, Long.toString(nextDevice.getSerialNumber()));
										                }
										                else
										                {
										                	sNotes = MessageFormat.format(resourceBundle.getString("missing.node.alarm.tripped"), Long.toString(nextDevice.getSerialNumber()));
										                }
										                objLog.setAlarmReason(sNotes);
										                objLog.setAlarmAt(this.getMissingDeviceAlarm().getTrippedAt());
										                objLog.setIsFalse(0);
										                objLog.setIsActive(1);
										                objLog.setCreatedAt(DateTimeHelper.getUnixTime());
										                objLog.setUpdatedAt(DateTimeHelper.getUnixTime());
										                try
										                {
										                	logger.debug("Tripped alarm on " + nextDevice.getSerialNumber() + " saving alarm log to database");
										                	// If saving the log fails, the error is only logged.
										                	// The alarm stays saved and observers are still
										                	// notified.
										                	objLog = objLogFacade.saveAlarmLog(objLog);
										                	//starts clear and have to add any current until assigned new id
										                	this.getMissingDeviceAlarm().getAlarmLogs().add(objLog);
										                }
										                catch (HOBOStaleObjectStateException ex)
										                {
										                    logger.error("Alarm Log create should not get stale object - " + ex.getMessage());
										                }
										                catch (HOBOSQLException ex)
										                {
										                    logger.error(ex.getCode() + "/" + ex.getMessage());
										                }
									            		//send observbable
										                //Replicate trigger code to trick observer into thinking current node is in last position.
									            		this.getMissingDeviceAlarm().setDeploymentDeviceId(objDevice.getDeploymentDevices().get(objDevice.getDeploymentDevices().size()-1));
														logger.info("Notify that Missing Node alarm is tripped for " + objDevice.getSerialNumber() + " processed at: " + SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
									            		// The observer is notified only when the alarm save
									            		// succeeded, because a failed save jumps to the
									            		// catch blocks below.
									            		getCEServer().getServiceInterface().getCEObservable().alarmTripped(missingDeviceAlarm);
									            }
										            catch (HOBOStaleObjectStateException ex)
										            {	//try it again
										            	logger.info("STALE OBJECT EXCEPTION IN CE MISSING NODE ALARM TRIP");
										            	// The refreshed object replaces the cached alarm, so
										            	// the next pass re-applies the trip fields to
										            	// current data.
										            	this.missingDeviceAlarm = (Alarms) ex.getRefreshedObject();
										            	if (missingDeviceAlarm != null)
										            		intTriggerAgain = 1;
										            	else
										            	{
										            		logger.error("Refreshed object from stale exception is null, don't retry save");
										            		intTriggerAgain = 0;
										            	}
										            }
										            catch (HOBOSQLException ex)
										            {
										            	logger.error(ex.getCode() + "/" + ex.getMessage());
										            	// This retry counter is shared with the stale-object
										            	// path but is only increased here.
										            	if (ex.getCode().equals("DB-002") && intRetryCount <= 0)
										            	{	//known localdb issue that stops working, try again, only try one time then just skip
										            		intTriggerAgain = 1;
										            		intRetryCount++;
										            		logger.error("DB-002 Error. Retry...");
										            	}
										            	else
										            	{
										            		intTriggerAgain = 0;
										            		logger.error("DB-002 Again or other error. No retry just continue");
										            	}
										            }
							        		   } while (intTriggerAgain != 0);
							        		   logger.debug("Tripped alarm on " + nextDevice.getSerialNumber() + " is done, releasing lock");
							               }
						    			}
						    			else
						    			{
						    				logger.info("Missing Node alarm is not active");
						    			}
									}
					    		}
					    		
					    		try
								{
		            				logger.info("OCEMissingDeviceManager.run: Processing not ACTIVE");
						            if(nextDevice != null)
						            {
						            	if (nextDevice.isFirmwareAvailable())
						    			{	//remove from list, notify that we are no longer needing this update
						    				// The firmware update list is keyed by the serial
						    				// number as a string.
						    				this.getCEServer().getOCEFirmwareUpdates().getFWUpdateList().remove(Long.toString(nextDevice.getSerialNumber()));
						    				if (!nextDevice.isEntryForReceiver())
						    				{
							    				//modifying an update map, notify the waiting bulk firmware update thread in case it's running
							    	    		this.getCEServer().getServiceInterface().getCEObservable().firmwareActionReady();
						    				}
						    			}
						            }
						            else
		            					logger.error("OCEMissingDeviceManager.run: deviceCache is null");
								}
								catch (Exception ex)
								{
									logger.error("OCEMissingDeviceManager.run: caught exception " + ex.getLocalizedMessage());
								}
				        		//end SetMissingNode
		    				}
			    			else
			    			{	//Log cache value
			        			logger.info("Entry found in the cache is ACTIVE");
			    			}
		        		}
		    		}
		    		catch (Exception ex)
		    		{
		    			logger.error("Error checking MISSING status on device " + nextDevice.getSerialNumber() + " try to continue through cache - " + ex.getMessage());
		    			OCEUtilities.printStackTrace(ex, logger);
		    		}
				}	//end for loop
    			//check if update on database is needed
    			updateDatabase(0, false);
    			//sleep until the next scheduled device connection
    			long lngNextConn = 0;
    			//need to loop through again to get the minimum next wake up time
    			for (OCEDeviceCacheEntry nextDevice : getCEServer().getDeviceCache().values())
				{
		    		try
		    		{
		    			OCEDeviceCacheEntry.CE_STATE eCurrentState = nextDevice.getState();
		        		if (eCurrentState == null)
		        			eCurrentState = OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE;	//null is active
		        		if (nextDevice.getNodeType() == 1 || eCurrentState != OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE)
		        		{
		        			//don't even need a skipping line
		        		}
		        		else
		        		{
		        			// Zero means that no active device has been seen yet in this pass.
		        			if (lngNextConn == 0)
		        			{
		        				lngNextConn = nextDevice.getTimeConnExpected().getTimeInMillis();
		        			}
		        			else
		        			{
		        				if (nextDevice.getTimeConnExpected().getTimeInMillis() < lngNextConn)
		        					lngNextConn = nextDevice.getTimeConnExpected().getTimeInMillis();
		        			}
		        		}
		    		}
		    		catch (Exception ex)
		    		{
		    			logger.error("Error determining next wakeup time on device " + nextDevice.getSerialNumber() + " try to continue through cache");
		    		}
				}	//end for loop
    			//sleep until the next scheduled device connection
    			if (lngNextConn > 0)
    			{	//at least 1 active node was found
    				try
					{	//sleep until the next device's connection.
						// The thread wakes at the earliest expected connection plus the missing
						// interval. Example: the earliest expected time is 12:00:00 and the
						// interval is 300000 ms, so it wakes at 12:05:00. If that moment has
						// already passed, it retries after 25 ms instead of passing a negative
						// value to sleep.
						long lngSleepInMsec = (lngNextConn + lngBELTARIX_MISSING_INT) - Calendar.getInstance().getTimeInMillis();
						if (lngSleepInMsec < 0)	//possibility of negative sleep time, suck it up for a 25 msec sleep then restart
						{
							logger.debug("Sleep time was going to be negative! Wake up again in 25 ms and check");
							lngSleepInMsec = 25;
						}
						logger.debug("Missing Device sleeping for " + lngSleepInMsec + " milliseconds");
						Calendar objWakeup = Calendar.getInstance();
						objWakeup.setTimeInMillis((lngNextConn + lngBELTARIX_MISSING_INT));
						logger.debug("Missing Device sleeping until " + SimpleDateFormat.getDateTimeInstance().format(objWakeup.getTime()));
						Thread.sleep(lngSleepInMsec);
						logger.debug("Waking up to check for MISSING devices " + SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
					}
					catch (InterruptedException ex)
					{
						// An interrupt only cuts the sleep short, and the outer loop then rescans
						// at once.
						logger.info("Missing Device Manager thread interrupted " + ex.getMessage());
					}	//ok to interrupt this thread, restart the sleep loop again if this happens
    			}
    			else
    			{	//no active node to wait for, exit the thread loop
    				// With no active device there is nothing to time a wake-up against, so the
    				// thread ends. notifyOfActiveDevice starts it again.
    				break;
    			}
        	}
        	catch (Exception ex)
        	{
        		logger.error("Error occurred in MissingDeviceManager thread - " + ex.getMessage());
        	}
        }
    	logger.info("Exiting Missing Device Manager thread");
    }
    
    /**
	 * Device manager needs to update the missing node thread of a device connection that is active 
	 * so the state can be updated
	 */
	public void setMissingNodeToActive(OCEDeviceCacheEntry entry)
	{	
		//what is the active state now
		int intCurrentTripState = this.getMissingDeviceAlarm() == null ? 0 : this.getMissingDeviceAlarm().getIsTripped();
		// The trip state is read before this device is marked ACTIVE. Only a tripped, active alarm
		// is cleared below.
		logger.debug("Alarm is " + (intCurrentTripState > 0 ? "tripped" : "not tripped") + " when set back to ACTIVE");
		//queue up the update
		entry.setState(OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE);
		// The ACTIVE status is queued and the flush runs on its own thread, so this call does not
		// wait on the updates list lock.
		queueStatusUpdate(entry.getSerialNumber(), new Status (STATUS.ACTIVE));
		//call update on the database manager in a thread
		Thread objDatabaseUpdateThread = new Thread(new DatabaseUpdateRunnable(this));
		logger.debug("Kicking off thread to call updateDatabase");
		objDatabaseUpdateThread.start();
		if (intCurrentTripState > 0 && this.getMissingDeviceAlarm().getIsActive() > 0)
    	{  //if alarm is active
			//Get the device by SN
			Element objDevice = this.getCEServer().getCEDataStorage().lookUpDevice(entry.getShortID());
			if (objDevice == null)
			{
				logger.error("Lookup of node by SN " + entry.getSerialNumber() + " failed!");
				return;
			}
			int intRetryCount = 0;
			logger.debug("Cleared alarm on " + entry.getSerialNumber() + " waiting for lock to process");
			//wait for lock on alarm before updating
            synchronized (this.updateLock)
            {
            	logger.debug("Cleared alarm on " + entry.getSerialNumber() + " obtained lock!");
            	int intTriggerAgain;
	    		do
	    		{
			        //Check to see if there are any missing count still greater than zero, if so set the alarm to be tripped else set it to be not trip, unless we get a stale object between read and write!
	    		    this.getMissingDeviceAlarm().setDeploymentDeviceId(null);
	                // The alarm stays tripped, with tripped value -1, while any other non-type-1
	                // device is still MISSING. Otherwise it is cleared with value 0.
	                boolean blnMissingExists = false;
	                for (OCEDeviceCacheEntry nextDevice : getCEServer().getDeviceCache().values())
		        	{
	                	OCEDeviceCacheEntry.CE_STATE eCurrentState = nextDevice.getState();
	                	if (eCurrentState == null)
	                	{
	                		eCurrentState = OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE;	//null is active
	                		logger.error("CEState is null! Use ACTIVE State instead - " + OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE);
	                	}
	                	if (nextDevice.getNodeType() != 1 && eCurrentState == OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING)
	            		{	//looking for any device in a failure state
	                		blnMissingExists = true;
	                		break;
	            		}
		        	}
	                //set the alarm based on what count we have
		            this.getMissingDeviceAlarm().setIsTripped(blnMissingExists ? 1 : 0);
		        	// The cleared time is set on every pass, including when the alarm stays
		        	// tripped.
		        	this.getMissingDeviceAlarm().setClearedAt(Calendar.getInstance().getTimeInMillis());	//set clear out date
		            if (blnMissingExists)
		            {
		            	this.getMissingDeviceAlarm().getAlarmCondition().setTrippedValue(-1f);
		            }
		            else
		            {
		            	this.getMissingDeviceAlarm().getAlarmCondition().setTrippedValue(0f);
		            }
		            SqlAlarmsFacade objFacade = new SqlAlarmsFacade();
		            try
		            {
		            	logger.debug("Cleared alarm on " + entry.getSerialNumber() + " saving to database");
		                this.missingDeviceAlarm = objFacade.saveMissingAlarmForClearOnly(missingDeviceAlarm);
		                intTriggerAgain = 0;
		                SqlAlarmLogsFacade objLogFacade = new SqlAlarmLogsFacade();
		                AlarmLogs objLog = new AlarmLogs();
		                objLog.setAlarmId(missingDeviceAlarm);
		                String sNotes = null;
		                String sLabel = (objDevice.getDeploymentDevices().get(objDevice.getDeploymentDevices().size()-1)).getLabel();
		                if (sLabel != null && !sLabel.isEmpty())
		                {
		                	sNotes = MessageFormat.format(resourceBundle.getString("missing.node.alarm.cleared.has.label"), sLabel, Long.toString(entry.getSerialNumber()));
		                }
		                else
		                {
		                	sNotes = MessageFormat.format(resourceBundle.getString("missing.node.alarm.cleared"), Long.toString(entry.getSerialNumber()));
		                }
		                objLog.setAlarmReason(sNotes);
		                objLog.setAlarmAt(this.getMissingDeviceAlarm().getClearedAt());
		                objLog.setIsFalse(0);
		                objLog.setIsActive(1);
		                objLog.setCreatedAt(DateTimeHelper.getUnixTime());
		                objLog.setUpdatedAt(DateTimeHelper.getUnixTime());
		                try
		                {
		                	logger.debug("Cleared alarm on " + entry.getSerialNumber() + " alarm log saving to database");
		                	objLog = objLogFacade.saveAlarmLog(objLog);
		                	//starts clear and have to add any current until assigned new id
		                	this.getMissingDeviceAlarm().getAlarmLogs().add(objLog);
		                }
		                catch (HOBOStaleObjectStateException ex)
		                {
		                    logger.error("Alarm Log create should not get stale object - " + ex.getMessage());
		                }
		                catch (HOBOSQLException ex)
		                {
		                    logger.error(ex.getCode() + "/" + ex.getMessage());
		                }
		            	//send observable
		                //Replicate trigger code to trick observer into thinking current node is in last position.
		            	logger.info("Notify that Missing Node alarm is cleared for " + objDevice.getSerialNumber() + " processed at: " + SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
		            	this.getMissingDeviceAlarm().setDeploymentDeviceId(objDevice.getDeploymentDevices().get(objDevice.getDeploymentDevices().size()-1));
		            	// The clear is reported through the same alarmTripped notification used
		            	// for a trip.
		            	this.getCEServer().getServiceInterface().getCEObservable().alarmTripped(missingDeviceAlarm);
		            }
		            catch (HOBOStaleObjectStateException ex)
		            {	//try it again
		            	logger.info("STALE OBJECT EXCEPTION IN CE MISSING NODE ALARM TRIP");
		            	this.missingDeviceAlarm = (Alarms) ex.getRefreshedObject();
		            	if (missingDeviceAlarm != null)
		            		intTriggerAgain = 1;
		            	else
		            	{
		            		logger.error("Refreshed object from stale exception is null, don't retry save");
		            		intTriggerAgain = 0;
		            	}
		            }
		            catch (HOBOSQLException ex)
		            {
		            	logger.error(ex.getCode() + "/" + ex.getMessage());
		            	// As in the trip path, DB-002 is retried once, and stale objects are
		            	// retried while a refreshed alarm exists.
		            	if (ex.getCode().equals("DB-002") && intRetryCount <= 0)
		            	{	//known localdb issue that stops working, try again, only try one time then just skip
		            		intTriggerAgain = 1;
		            		intRetryCount++;
		            		logger.error("DB-002 Error. Retry...");
		            	}
		            	else
		            	{
		            		intTriggerAgain = 0;
		            		logger.error("DB-002 Again or other error. No retry just continue");
		            	}
		            }
	    		} while (intTriggerAgain != 0);	//something went wrong trying again 1 time to see if we can save and send alarm.
	            logger.debug("Cleared alarm on " + entry.getSerialNumber() + " is done, releasing lock");
            }
    	}
		//Get the associated deployment device and check for firmware to start
		Element objDevice = this.getCEServer().getCEDataStorage().lookUpDevice(entry.getShortID());
		if (objDevice == null)
		{
			logger.error("Lookup of node by SN " + entry.getSerialNumber() + " failed!");
			return;
		}
		try
		{
			logger.info("OCEMissingDeviceManager.setMissingNodeToActive: Processing ACTIVE");
            if(objDevice != null)
            {
            	OCEFWUpdateTarget objUpdateInfo = this.getCEServer().getCEDataStorage().findFirmwareUpdate(objDevice);
                // Integer.decode also accepts hex forms such as "0x1A", so versions compare
                // numerically. A version that cannot be parsed throws, and the catch below logs
                // it.
                if (objUpdateInfo != null  && Integer.decode(objUpdateInfo.getFWVersion()) > Integer.decode(objDevice.getFirmwareVersion()))
            	{
            		// The firmware list is keyed here by the element's serial number, the key that
            		// the missing path removes by.
            		this.getCEServer().getOCEFirmwareUpdates().getFWUpdateList().put(objDevice.getSerialNumber(), objUpdateInfo);
            		if (!entry.isEntryForReceiver())
            		{   //notify firmware manager there is something available
                		//modifying an update map, notify the waiting bulk firmware update thread
            			this.getCEServer().getServiceInterface().getCEObservable().firmwareActionReady();
            		}
            	}
            }
            else
					logger.error("OCEMissingDeviceManager.setMissingNodeToActive: objDevice is null");
		}
		catch (Exception ex)
		{
			logger.error("OCEMissingDeviceManager.setMissingNodeToActive: caught exception " + ex.getLocalizedMessage());
		}
		//end setActive
	}
    
    /**
     * Notify that a device has become active, reset 
     * the wakeup
     */
    public void notifyOfActiveDevice()
    {
        //This will be called when a device state changes from MISSING to ACTIVE
    	//just interrupt whatever is going on and let it restart the loop
        logger.info("Notify of device becoming ACTIVE");
        // This restarts the scan thread if it has exited, for example after the last active device
        // went missing.
        if (thread.isAlive())
            thread.interrupt();
        else
        {
            this.start();
        }
    }
    
    /**
     * When the next connection time changes this observer gets notified so it reset 
     * the wakeup
     */
    public void notifyOfNextConnChange()
    {	//might be null, interval may have been changed but we never got a device sampling action
    	logger.info("Notify of interval changing");
        // The interrupt makes the thread recompute its wake-up time from the new expected
        // connection times.
        if (thread != null)
            thread.interrupt();
        else
        {
        	logger.info("Interval changed but Missing Node thread isn't running, no action reqiured.");
        }
    }
    
    /**
     * Persists the queued status updates to the database
     * @return true if the updates were persisted
     */
    public synchronized boolean updateDatabase(int intOffsetSec, boolean blnUpdateAnyway)
    {
        boolean blnSuccess = true;
        //Determine if it is time to persist items in the collection
        try
        {
	    	if (!blnUpdateAnyway)
	    	{
	    		long lngCurrentTimeMillis = Calendar.getInstance().getTimeInMillis();
                // The flush is due once the last update time plus the flush period plus the offset
                // has passed. Example: last flush at 10:00:00, a 60 s period and offset 0 give a
                // due time of 10:01:00. Before that, the method returns false without touching the
                // list.
                long lngUpdateTimeMillis = getDBUpdateTime().getTimeInMillis() + getMillisBetweenUpdates() + (intOffsetSec * 1000);
                logger.info("OCEMissingDeviceManager.updateDatabase: Update time millis = " + lngUpdateTimeMillis + ", current time millis = " + lngCurrentTimeMillis);
                if (lngUpdateTimeMillis > lngCurrentTimeMillis)
                {
                    logger.info("OCEMissingDeviceManager.updateDatabase: Not yet time to update the database");
                    return false;
                }
	    	}
        }
        catch (Exception ex)
        {
            logger.error("OCEMissingDeviceManager.updateDatabase: Caught exception checking for update time, ex = " + ex.getMessage());
            return false;
        }
        // An empty list returns false and leaves the last update time unchanged, so the next
        // non-empty flush is due immediately.
        if (getUpdatesList().size() > 0)
        {
            logger.info("OCEMissingDeviceManager.updateDatabase: Time to update the database");
            HashSet setModifiedSerialNumbers = new HashSet();
            int intListStartSize = 0;
            synchronized (updatesList)
            {
            	logger.debug("LOCK ON UPDATES LIST!");
                intListStartSize = getUpdatesList().size();
                logger.debug("Updates list is length " + intListStartSize);
            	// Each pass re-applies every queued status to its cached device and then tries to
            	// persist the set. The loop repeats only while the store reports DB-044. Any other
            	// failure ends it with a false result, and success ends it after observers are
            	// told. The updates list stays locked for the whole loop, so queueStatusUpdate
            	// callers wait until it is done.
            	do	//stash list in a copy to persist and exit loop so a background thread modification doesn't mess up db
            	{
                try
                {
                	setModifiedSerialNumbers.clear();
                    for (Iterator iter = getUpdatesList().values().iterator(); iter.hasNext();)
                    {
                        UpdateEntry  eEntry = (UpdateEntry) iter.next();
                        if (eEntry != null)
                        {
                            // The device is looked up by the serial number as a string, while the
                            // map key is the long serial number.
                            Element deploymentDevice = getCEServer().getCEDataStorage().lookUpDevice(Long.toString(eEntry.getSerialNumber()));
                            if (deploymentDevice != null)
                            {
                                deploymentDevice.setStatusId(eEntry.getNewStatus());
                                setModifiedSerialNumbers.add(Long.toString(eEntry.getSerialNumber()));
                                logger.info("OCEMissingDeviceManager.updateDatabase: Status values: old = " + (eEntry.getOldStatus() == null ? "null" : eEntry.getOldStatus().getDescription()) + " new = " + eEntry.getNewStatus().getDescription());
                            }
                            else
                            {
                                logger.info("OCEMissingDeviceManager.updateDatabase: The object for serial numner " + eEntry.getSerialNumber() + " not found in the database");
                            }
                            logger.info("Marking update entry as ok to clear");
                            // An entry is marked processed even when its device was not found, so
                            // that entry is dropped at the clear below.
                            eEntry.setProcessed(true);
                        }
                    }
                }
                catch (Exception ex)
                {
                    logger.error("OCEMissingDeviceManager.updateDatabase: Caught exception processing the deployment updates, ex = " + ex.getMessage());
                    return false;
                }
                try
                {
                    if (getCEServer().getCEDataStorage().updateDevice(setModifiedSerialNumbers))
                    {
                        logger.info("OCEMissingDeviceManager.updateDatabase: Persisted the set of objects to the database");
                        logger.info("OCEMissingDeviceManager.updateDatabase: Notifying HNM of changes to " + setModifiedSerialNumbers.size() + " entries");
                        getCEServer().getServiceInterface().getCEObservable().devicesUpdated(getCEServer().getCEDataStorage().getCurrentDeployment(), setModifiedSerialNumbers);
                        break;	//got an update break out of the loop
                    }
                    else
                    {
                    	String strError = getCEServer().getCEDataStorage().getLastResponseCode();
                        // DB-044 is the only response code that repeats the whole pass.
                        if (strError.equals("DB-044"))
                        {	//retry condition
                        	logger.error("OCEMissingDeviceManager.updateDatabase: Going to retry persisting the set of objects to the database");
                        }
                        else
                        {
                        	logger.error("OCEMissingDeviceManager.updateDatabase: Could not persist the set of objects to the database");
                        	blnSuccess = false;
                        	break;	//exit loop on error
                        }
                    }
                }
                catch (Exception ex)
                {
                    logger.error("OCEMissingDeviceManager.updateDatabase: Caught exception processing the database updates, ex = " + ex.getMessage());
                    return false;
                }
            	} while(true);
            	//clear out the existing update list and re-initialize it so that any new updates are accounted for.  can get several updates from background threads, it's just status modifications.
            	List lstNewEntries = new ArrayList();
            	// Only entries not yet marked processed survive the clear below. Every entry that
            	// went through the loop above is dropped, even if its device was not found or the
            	// persist failed.
            	if (intListStartSize < getUpdatesList().size())
            	{
            		logger.error("MAY DAY! The updates list was allowed to grow by " + (getUpdatesList().size() - intListStartSize) + " while in the updateDatabase method");
            		for (Iterator iter = getUpdatesList().values().iterator(); iter.hasNext();)
    				{
        				UpdateEntry objEntry = (UpdateEntry) iter.next();
            			if (!objEntry.isProcessed())
            			{
            				logger.debug("Found a renegade new entry - hold onto this one");
            				lstNewEntries.add(objEntry);
            			}
    				}
            	}
            	logger.debug("Clearing updates list");
            	getUpdatesList().clear();
            	logger.debug("Updates list is length " + getUpdatesList().size());
            	if (lstNewEntries.size() > 0)
            	{
	            	logger.debug("Add back on the " + lstNewEntries.size() + " new items that were not processed");
	            	for (Iterator iterNew = lstNewEntries.iterator(); iterNew.hasNext();)
					{
	    				UpdateEntry objEntry = (UpdateEntry) iterNew.next();
	    				getUpdatesList().put(objEntry.getSerialNumber(), objEntry);
					}
            	}
                logger.debug("UNLOCK ON UPDATES LIST!");
            }
        }
        else
        {
            logger.info("OCEMissingDeviceManager.updateDatabase: No data to persist to the database");
            return false;
        }
        //Persisted the values, now set the update time
        setDBUpdateTime(Calendar.getInstance());
        return blnSuccess;
    }
    
    /**
     * Method to create/modify an existing entry in the status update list
     * 
     * @param p_lngSerialNumber
     * @param newStatus
     */
    private void queueStatusUpdate(long p_lngSerialNumber, Status newStatus)
    {
    	//make sure we are not already waiting to add entry to this map
    	logger.debug("Waiting for lock on UPDATES LIST...");
        // The same monitor guards the map in updateDatabase, so queuing waits for any flush in
        // progress.
        synchronized (updatesList)
        {
        	logger.debug("LOCK ON UPDATES LIST!");
        	UpdateEntry eEntry;
    		//check and see if we are already updating this serial number
            if (getUpdatesList().containsKey(p_lngSerialNumber))
            {
                logger.info("Modifying entry for " + p_lngSerialNumber + " in the UpdateEntry list");
                eEntry = (UpdateEntry) getUpdatesList().get(p_lngSerialNumber);
                // One entry is kept per serial number, and the latest status wins. Example:
                // MISSING then ACTIVE before a flush leaves a single entry with old = MISSING and
                // new = ACTIVE.
                eEntry.setOldStatus(eEntry.getNewStatus());
            	eEntry.setNewStatus(newStatus);
            }
            else
            {
                logger.info("Adding entry for " + p_lngSerialNumber + " to the UpdateEntry list");
            	eEntry = new UpdateEntry(this, p_lngSerialNumber, newStatus, (byte) 0);
                // The key is the autoboxed long serial number, and every get and put on this map
                // uses the same type.
                getUpdatesList().put(p_lngSerialNumber, eEntry);
            }
            logger.debug("UNLOCK ON UPDATES LIST!");
        }
    }
}
