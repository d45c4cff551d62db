package BrinoRia;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import com.quanora.cosmos.persistence.PersistenceFactory;
import com.quanora.cosmos.persistence.interfaces.GetCapabilitiesFacade;
import com.quanora.cosmos.persistence.interfaces.GetObservationFacade;
import com.quanora.cosmos.persistence.interfaces.InsertObservationFacade;
import com.quanora.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.quanora.cosmos.persistence.pojos.AbstractSensorSuite;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.DeploymentIntervals;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.DeviceIntervals;
import com.quanora.cosmos.persistence.pojos.DeviceType;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Firmware;
import com.quanora.cosmos.persistence.pojos.GetCapabilitiesResponse;
import com.quanora.cosmos.persistence.pojos.GetObservationRequest;
import com.quanora.cosmos.persistence.pojos.GetObservationResponse;
import com.quanora.cosmos.persistence.pojos.InsertObservationRequest;
import com.quanora.cosmos.persistence.pojos.InsertObservationResponse;
import com.quanora.cosmos.persistence.pojos.IntervalType;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.sql.SqlDeploymentDevicesFacade;
import com.quanora.cosmos.persistence.sql.SqlFirmwareFacade;
import com.quanora.cosmos.persistence.sql.SqlProductsFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OCEDataStorage {

		public static final String BELTARIX_LOG_INT = "beltarix_log_int";
		public static final String BELTARIX_CONN_INT = "beltarix_conn_int";
		  
		
		protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

		protected static ResourceBundle hobonodedialogBundle = 
	        ResourceBundle.getBundle("Milebex/BeltarixManager");

		
	    private hoboCEServer hoboServer = null;
        private static Logger logger = LogManager.getLogger(OCEDataStorage.class);
        private boolean deploymentValid = false;
        private int tempValue;  // Used for saving temp values throughout lifetime of the CE
        private String lastResponseCode;

        // This is a dummy object that I need to use as the parent for synchronized blocks
        private Integer lock;
        
        private PersistenceFactory persistenceFactory = null;
        private RegisterDeploymentFacade registerDeploymentFacade = null;
        private InsertObservationFacade insertObservationFacade = null;
        private SqlFirmwareFacade firmwareFacade = null;
        
        /**
         * These defaults are used for a newly created device until it reports real battery and
         * signal values.
         */
        public final float CE_DEFAULT_BATTERY_PERCENT = 0f;
        public final int CE_DEFAULT_SIGNAL_STRENGTH = 0;

        /**
         * These codes are compared against the error code in persistence responses.
         * DB_STALE_ERROR_CODE triggers adoption of the refreshed deployment, and
         * DB_UNIVERSAL_ERROR_CODE triggers a single retry.
         */
        public final String DB_STALE_ERROR_CODE = "DB-044";
        public final String DB_UNIVERSAL_ERROR_CODE = "DB-002";

        /**
         * The lock object is set here and used by every synchronized block around database writes,
         * so calls to the persistence layer from this instance are made one at a time.
         */
        public OCEDataStorage (hoboCEServer hs) {
            setHoboCEServer(hs);
		    lock = 0;
        }
        
        /**
         * This holds the code from the last failing write in this instance. Most public methods
         * reset it to an empty string when they start.
         */
        public String getLastResponseCode() {
        	return lastResponseCode;
        }
        
        /**
         * This routine goes to the database for the current deployment
         * 
         * If a deployment is found, then it is saved to the onsetCEMBServer object
         * 
         * In either case, it returns the database deployment object so that the 
         * calling method can tell the difference between success and failure
         * 
         * @return currentDeployment (or null if it is missing)
         */
        public Deployments retrieveCurrentDeployment() {
            
            try 
            {
                // Get the current deployment to make sure the proper instance of the
            	// PersistenceFactory and RegisterDeploymentFacade is generated
            	if (persistenceFactory == null || registerDeploymentFacade == null)
            	{
            	    persistenceFactory = PersistenceFactory.getPersistenceFactory( PersistenceFactory.SQL );
                    registerDeploymentFacade = persistenceFactory.registerDeployment();
            	}

            	// Create the request
            	RegisterDeploymentRequest request = new RegisterDeploymentRequest();
            	
            	// We only want the current deployment
            	request.setCurrentOnly( true );
            	
            	// Call the registerDeployment() method to get the current deployment from the database
            	RegisterDeploymentResponse response = registerDeploymentFacade.registerDeployment( request );			
    			// An error response with a non-empty message is turned into an exception so that
    			// it takes the same null-returning path as other failures.
    			if (response != null && response.getErrorMessage() != null && response.getErrorMessage().getMessage().length() > 0)
    			{
    			    logger.error("OCEDataStorage.retrieveCurrentDeployment: Response.ErrorMessage not null after registerDeployment ");
                	throw new Exception(response.getErrorMessage().getMessage());
    			}
    			
                if (response != null)
                {
                	setCurrentDeployment(response.getDeployment());
                }
                
                // The valid flag is only ever set to true here and never cleared. After one
                // success, a later call that finds no deployment still returns the previous
                // current deployment.
                if (getCurrentDeployment() != null)
                    setDeploymentValid(true);

            }
            catch (Exception ex)
            {
            	ex.printStackTrace();
                logger.error("OCEDataStorage.retrieveCurrentDeployment: Exception thrown in retrieveCurrentDeployment, message = " + ex.getMessage());
                return null;
            }            
            
            if (getCurrentDeployment() == null)
                logger.error("OCEDataStorage.retrieveCurrentDeployment: No deployment in database yet, must be the first time running.");
            
            
            if (isDeploymentValid())
                return getCurrentDeployment();
            else
                return null;
        }
        
        /**
         * This routine replaces the current deployment with a fresh copy
         * from the database, via retrieveCurrentDeployment
         * 
         * @return true if a deployment was retrieved, false otherwise
         */
        public boolean rollback()
        {
        	logger.error("OCEDataStorage.rollback: Replacing the current deployment object with a new version from the database.");
        	if (retrieveCurrentDeployment() != null)
        		return true;
        	else
        		return false;
        }
        
        /**
         * This routine calls the persistence layer to create a default deployment
         * 
         * If a deployment is created successfully, then it is saved to the onsetCEMBServer object
         * 
         * In either case, it returns the database deployment object so that the 
         * calling method can tell the difference between success and failure
         * 
         * @return currentDeployment (or null if it is missing)
         */
        public Deployments createNewDeployment() {
        	
        	logger.info("OCEDataStorage.createNewDeployment: Entered...");
        	lastResponseCode = "";
        	
        	RegisterDeploymentRequest request = new RegisterDeploymentRequest();
        	
        	Deployments newDeployment = new Deployments();
 
        	// The description and notes must never be null, must be able to persist to SQL
        	newDeployment.setDescription(OCEDataStorage.hobonodedialogBundle.getString("first.deployment"));
        	newDeployment.setActivateAt(Calendar.getInstance().getTimeInMillis());
        	newDeployment.setNotes("Created by BrinoRia");
        	
        	List devList = new ArrayList();
        	newDeployment.setDeploymentDevices(devList);

        	List dis = new ArrayList();
        	newDeployment.setDeploymentIntervals(dis);

        	request.setDeployment(newDeployment);
        	
        	// add the two required default intervals, connection and logging
        	DeploymentIntervals di = null;
        	
            di = new DeploymentIntervals();
            di.setDeploymentId(newDeployment);
            
            IntervalType it = new IntervalType();
            it.setDescription("Connection");
            di.setIntervalTypeId(it);
            
            di.setAmount(getConnectionInterval());
            di.setIsActive(1);
            newDeployment.getDeploymentIntervals().add(di);
            
            // Now for logging
            di = new DeploymentIntervals();
            di.setDeploymentId(newDeployment);
            
            it = new IntervalType();
            it.setDescription("Logging");
            di.setIntervalTypeId(it);
            
            di.setAmount(getLoggingInterval());
            di.setIsActive(1);
            newDeployment.getDeploymentIntervals().add(di);

        	// Create the facades
            if (persistenceFactory == null || registerDeploymentFacade == null)
        	{
        	    persistenceFactory = PersistenceFactory.getPersistenceFactory( PersistenceFactory.SQL );
                registerDeploymentFacade = persistenceFactory.registerDeployment();
        	}
            
            RegisterDeploymentResponse response;
            // Every failure returns whatever deployment was current before the call, so a non-null
            // result does not by itself mean a deployment was created.
            synchronized (lock) {
            	// Perform an update to the database
            	response = registerDeploymentFacade.registerDeployment( request );
            
                // Test the response for proper return codes
                if (response == null)
                {
                    logger.error("OCEDataStorage.createNewDeployment: DB error encountered when creating deployment, null response object returned ");
                    return getCurrentDeployment();
                }
                else if (response.getErrorMessage() != null)
                {
                	logger.error("OCEDataStorage.createNewDeployment: DB error encountered when creating deployment, message = " + response.getErrorMessage().getMessage() + ", code = " + response.getErrorMessage().getCode());
                    return getCurrentDeployment();
                }
                else if (response.getDeployment() == null)
                {
                    logger.error("OCEDataStorage.createNewDeployment: DB error encountered when creating deployment, no message and no deployment either");
                    return getCurrentDeployment();
                }
            }
            
            // Save the newly created deployment
            setCurrentDeployment(response.getDeployment());

            
            return getCurrentDeployment();
        }
        
        /**
         * This method lists all devices of the current deployment for the
         * indicated model number.  Returns an ArrayList containing the Element
         * objects corresponding to the devices
         * 
         * @param strModelCode
         * 
         * @return ArrayList of Element objects
         */
        public ArrayList listDevicesByModel(String strModelCode)
        {
        	Element ele;
        	ArrayList<Element> arrayList = new ArrayList();
        	lastResponseCode = "";
        	
        	if (getCurrentDeployment() == null)
        	{
        		logger.error("OCEDataStorage.listDevicesByModel: Database deployment does not exist");
        		return null; // error
        	}
        	
        	List devices = getCurrentDeployment().getDeploymentDevices();
        	for (Iterator it = devices.iterator(); it.hasNext();) 
        	{
        	    DeploymentDevices dd = (DeploymentDevices) it.next();
        	    // A null entry ends the scan, and any devices listed after it are not returned.
        	    if (dd == null) // terminate the loop
        	    	break;
        	    
        	    ele = dd.getDeviceId();
        	    
        	    // The match is on the product code, compared exactly as a string.
        	    if (ele.getProductId().getProductCode().equals(strModelCode))
        	    {
        	    	ele = dd.getDeviceId();
        	    	arrayList.add(ele);
        	    }
        	}  
        	
        	if (logger.isDebugEnabled())
            	logger.debug("OCEDataStorage.listDevicesByModel: added " + arrayList.size() + " Elements into the returned list, for model number " + strModelCode);
            return arrayList;
        }
        
        /**
         * This method lists all devices of the current deployment and
         * populates the device cache with these devices
         * 
         * @return true on success, false if there is no deployment
         */
        public boolean listDevicesIntoCache( )
        {
        	Element ele;

        	lastResponseCode = "";
        	
        	if (getCurrentDeployment() == null)
        	{
        		logger.error("OCEDataStorage.listDevicesIntoCache: Database deployment does not exist");
        		return false; // error
        	}
        	
        	List devices = getCurrentDeployment().getDeploymentDevices();
        	for (Iterator it = devices.iterator(); it.hasNext();) 
        	{
        	    DeploymentDevices dd = (DeploymentDevices) it.next();

        	    ele = dd.getDeviceId();
        	    // The serial number string must parse as a long, because the cache is keyed by the
        	    // numeric serial.
        	    Long longSerialNumber = new Long(ele.getSerialNumber());
                
        	    // Status is derived from the database
        	    OCEDeviceCacheEntry.CE_STATE status;
        	    String statusString = "REMOVED";
        	    if (dd.getDeviceId().getStatusId().getStatus() == Status.STATUS.ACTIVE)
        	    {
        	    	status = OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE;
        	    	statusString = "ACTIVE";
        	    }
        	    else if (dd.getDeviceId().getStatusId().getStatus() == Status.STATUS.MISSING)
        	    {
        	    	status = OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING;
        	    	statusString = "MISSING";
        	    }
        	    else if (dd.getDeviceId().getStatusId().getStatus() == Status.STATUS.LOST)
        	    {
        	    	status = OCEDeviceCacheEntry.CE_STATE.CE_STATE_LOST;
        	    	statusString = "LOST";
        	    }
        	    else
        	    	status = OCEDeviceCacheEntry.CE_STATE.CE_STATE_REMOVED;
        	    
        	    // Get the node type from the database
        	    int bitPackedType = 1;
        	    
        	    DeviceType.DEVICE_TYPE devType = dd.getDeviceId().getProductId().getDeviceTypeId().getDeviceType();
        	    if (devType == DeviceType.DEVICE_TYPE.ENDPOINT)
        	    	bitPackedType = 4;
        	    else if (devType == DeviceType.DEVICE_TYPE.REPEATER)
        	    	bitPackedType = 2;
        	    else
        	    	bitPackedType = 1;
        	    
        	    // Some initialization is done here, to help the CE get off to a faster start
        	    OCEDeviceCacheEntry ce = new OCEDeviceCacheEntry(longSerialNumber, dd.getDeviceId(), Calendar.getInstance(), 
        	    		status, bitPackedType);
        	    
        	    // The expected connection time is set to now plus one connection interval, with
        	    // the interval taken as milliseconds. This gives each cached device a full
        	    // interval before it is expected to connect.
        	    ce.setConnectionInterval(dd.getDeviceId().getConnectionInterval());
        	    
        	    Calendar calendar = Calendar.getInstance();
        	    calendar.add(Calendar.MILLISECOND, ce.getConnectionInterval());
        	    ce.setTimeConnExpected( calendar );
        	    
        	    ce.setShortID( dd.getDeviceId().getShortId().shortValue() );
        	    // A null parent serial becomes an empty neighbour list, and a null firmware
        	    // version becomes an empty string, so cache entries never hold null for these
        	    // fields.
        	    if (dd.getDeviceId().getParentSerialNumber() == null) 
        	    	ce.setNeighborSerialNumbers("");
        	    else 
        	    	ce.setNeighborSerialNumbers(dd.getDeviceId().getParentSerialNumber());

        	    ce.setBatteryPercentage(dd.getDeviceId().getBatteryPercentage() );
        	    ce.setSignalLevel( dd.getDeviceId().getSignalStrength().byteValue()); 
        	    ce.setFirmwareVersion(dd.getDeviceId().getFirmwareVersion());
        	    
        	    if (ce.getFirmwareVersion() == null)
        	    	ce.setFirmwareVersion("");

        	    // No modules unless they have connected

        	    // Add the object into the cache
        	    getHoboCEServer().getDeviceCache().put(longSerialNumber, ce);

        	    if (logger.isDebugEnabled())
                	logger.debug("OCEDataStorage.listDevicesIntoCache: added Serial Number " + longSerialNumber + 
                			", Short ID " + OCEUtilities.shortToHexString(dd.getDeviceId().getShortId().shortValue()) + 
                			", Type = " + bitPackedType +
                			", Status = " + statusString +
                			", FW vers = " + ce.getFirmwareVersion()
                			+ " into the cache");
        	
        	}  
        	
            return true;
        }
        
        
        /**
         * This method looks up the Element object for the corresponding serial number.
         *  It returns null if the device is not found.
         *  
         * @param serialNumber
         * 
         * @return Element object for the device, if found.  Otherwise, null.
         */
        public Element lookUpDevice( String serialNumber ) 
        {
        	lastResponseCode = "";
        	
        	logger.info("OCEDataStorage.lookUpDevice: Looking up serial number " + serialNumber);
        	
        	if (getCurrentDeployment() == null)
        	{
        		logger.error("OCEDataStorage.lookUpDevice: Database deployment does not exist");
        		return null;
        	}
        	
        	List devices = getCurrentDeployment().getDeploymentDevices();
        	for (Iterator it = devices.iterator(); it.hasNext();) 
        	{
        	    DeploymentDevices currentDevice = (DeploymentDevices) it.next();
        	    
        	    if (currentDevice.getDeviceId().getSerialNumber().equals(serialNumber))
        	    {
            		logger.info("OCEDataStorage.lookUpDevice: Device was defined and returned, for serial number " + serialNumber);
                    return currentDevice.getDeviceId();
        	    }
        	}
        	
        	logger.error("OCEDataStorage.lookUpDevice: Did not find the device in the database, for serial number " + serialNumber);
        	return null;
        }
        
        
        /**
         * This method looks up the Element object for the corresponding short id.
         *  It returns null if the device is not found.
         *  
         * @param shortID
         * 
         * @return Element object for the device, if found.  Otherwise, null.
         */
        public Element lookUpDevice( short shortID ) 
        {
        	lastResponseCode = "";
        	
        	if (getCurrentDeployment() == null)
        	{
        		logger.error("OCEDataStorage.lookUpDevice(short): Database deployment does not exist");
        		return null;
        	}
        	
        	List devices = getCurrentDeployment().getDeploymentDevices();
        	for (Iterator it = devices.iterator(); it.hasNext();) 
        	{
        	    DeploymentDevices currentDevice = (DeploymentDevices) it.next();
        	    
        	    // The stored short id is compared as an int against the short argument, which is
        	    // sign-extended. A stored value above 32767 cannot match a negative short here.
        	    if (currentDevice.getDeviceId().getShortId().intValue() == shortID)
        	    {
            		logger.info("OCEDataStorage.lookUpDevice(short): Device was defined and returned, for short ID " + OCEUtilities.shortToHexString(shortID));
                    return currentDevice.getDeviceId();
        	    }
        	}
        	
        	logger.error("OCEDataStorage.lookUpDevice(short): Did not find the device in the database, for short ID " + OCEUtilities.shortToHexString(shortID));
        	return null;
        }
        
        /**
         * This method looks up the Element object for the corresponding serial number
         *  encoded into the OCEMessageObject.
         *  
         *  It returns null if the device is not found.
         *  
         * @param object
         * 
         * @return Element object for the device, if found.  Otherwise, null.
         */
        public Element lookUpDevice( OCEMessageObject object ) 
        {
        	
        	lastResponseCode = "";
        	
        	if (getCurrentDeployment() == null)
        	{
        		logger.error("OCEDataStorage.lookUpDevice: Database deployment does not exist");
        		return null;
        	}
        	
        	List devices = getCurrentDeployment().getDeploymentDevices();
        	for (Iterator it = devices.iterator(); it.hasNext();) 
        	{
        	    DeploymentDevices currentDevice = (DeploymentDevices) it.next();
        	    
        	    // Both strings are interned, so the == comparison matches on serial number text.
        	    // The numeric serial from the message is compared in its decimal form.
        	    if (currentDevice.getDeviceId().getSerialNumber().intern() == Long.toString(object.getSerialNumber()).intern())
        	    {
            		logger.info("OCEDataStorage.lookUpDevice: Device was found in database, for serial number " + object.getSerialNumber());
                    return currentDevice.getDeviceId();
        	    }
        	}
        	
        	logger.error("OCEDataStorage.lookUpDevice: Did not find the device in the database, for serial number " + object.getSerialNumber());
        	return null;
        }
        
        /**
         * This method looks up the Product object for the corresponding product code
         *  provided with the call
         *  
         *  It returns null if the device is not found.
         *  
         * @param strProductCode
         * 
         * @return Products object for the device, if found.  Otherwise, null.
         */
        public Products lookUpDeviceByProductCode( String strProductCode ) 
        {
            SqlProductsFacade spf = new SqlProductsFacade();
        	List results;
        	Products product;
        	try {
				results = spf.getProductByCode(strProductCode);
				// Only a null result is treated as not found. The first entry of the list is used
				// when several products share the code.
				if (results == null)
					return null;
				else {
					product = (Products) results.get(0);
					return product;
				}
			} catch (HOBOSQLException hse) {
				logger.error("OCEDataStorage.lookUpDeviceByProductCode: Caught exception, hse =  " + hse.getLocalizedMessage());
	        	logger.error("OCEDataStorage.lookUpDeviceByProductCode: Did not find the product in the database, for product code  " + strProductCode);
	        	return null;
			}
        }

        /**
         * This method creates the Element object for the corresponding serial 
         * number encoded into the OCEMessageObject
         *  
         * @param object
         * 
         * @return Element object representing the device, or null if it fails
         */
        public Element createNewDevice( OCEMessageObject object ) 
        {
            Element currentElement = null;
        	lastResponseCode = "";
        	
        	if (getCurrentDeployment() == null)
        	{
        		logger.error("OCEDataStorage.createNewDevice: Database deployment does not exist");
        		return null;
        	}
        	
        	// The request carries the current deployment object itself, so the device and sensors
        	// added below travel with it.
        	RegisterDeploymentRequest request = new RegisterDeploymentRequest();
        	request.setDeployment(getCurrentDeployment());  
            
            // Create a new Element, populate it
            try
            {
                currentElement = new Element();
                currentElement.setSerialNumber( Long.toString(object.getSerialNumber() ) );
                currentElement.setBatteryPercentage(CE_DEFAULT_BATTERY_PERCENT);
                currentElement.setSignalStrength(CE_DEFAULT_SIGNAL_STRENGTH);
                currentElement.setShowOnMap(0);
                currentElement.setLastConnectionTime( object.getTimeOfEntry().getTimeInMillis());
                // The short id is widened to int for storage. A short with the high bit set is
                // therefore stored as a negative number.
                currentElement.setShortId((int)object.getShortID());
                currentElement.setDeviceModules(new ArrayList());
                // see if there is a parent serial number
                if (object.getParentSerialNumber() != 0)
                    currentElement.setParentSerialNumber(Long.toString(object.getParentSerialNumber()));
                else
                    currentElement.setParentSerialNumber("");
                
                currentElement.setFirmwareVersion(Byte.toString(object.getFWVersion()));

            } 
            catch ( Exception ex ) 
            {
                logger.error( "OCEDataStorage.createNewDevice: " + "Exception " + ex.getMessage() + " thrown on Element setup" );
                return null;
            }
            
        	
            // Create default connection and logging intervals 
            currentElement.setDeviceIntervals(new ArrayList());
            IntervalType it = new IntervalType();
            IntervalType itLog = new IntervalType();
            it.setDescription("Connection");
            itLog.setDescription("Logging");

            DeviceIntervals di = null;
            
            di = new DeviceIntervals();
            di.setDeviceId(currentElement);
            di.setIntervalTypeId( it );
            di.setAmount(getConnectionInterval());
            di.setIsActive(1);
            currentElement.getDeviceIntervals().add(di);

            DeviceIntervals diLog = new DeviceIntervals();
            diLog.setDeviceId(currentElement);
            diLog.setIntervalTypeId( itLog );
            diLog.setAmount(getLoggingInterval());
            diLog.setIsActive(1);
            currentElement.getDeviceIntervals().add(diLog);
        	
            // Get the model number by matching the string representation of the WID
            String strModelNumber = Integer.toString( object.getDeviceWID() );
            logger.info("OCEDataStorage.createNewDevice: WID = " +  OCEUtilities.shortToHexString(object.getDeviceWID()));
            
            // Use the model number to get the Products object
            Products p = null;
            
            // Need to have a Products object to store the device
            SqlProductsFacade spf = new SqlProductsFacade();
            try 
            {
                DeviceType dt = null;
                
                // Node types: 1 = receiving, 2 = repeating, 4 = endpoint
                switch (object.getNodeType())
                {
                
                case 1:
                	dt = new DeviceType(DeviceType.DEVICE_TYPE.RECEIVER);
                	break;
                case 2:
                	dt = new DeviceType(DeviceType.DEVICE_TYPE.REPEATER);
                	break;
                case 4:
                	dt = new DeviceType(DeviceType.DEVICE_TYPE.ENDPOINT);
                	break;
                default:
                	logger.error("OCEDataStorage.createNewDevice: " + "invalid node type provided = " + object.getNodeType());
                	return null;
                }
                
                logger.info("OCEDataStorage.createNewDevice: strModelNumber = " + strModelNumber + ", deviceType = " + dt.getDescription());
                p = spf.getDeviceProductByModelNumber(strModelNumber, dt );
                
                if ( p == null )
                {
                    logger.error( "OCEDataStorage.createNewDevice: " + "getDeviceProductByModelNumber failed, model number = " + strModelNumber  );
                    return null;
                }
                logger.info( "OCEDataStorage.createNewDevice: " + "getDeviceProductByModelNumber returned product = " + p.getProduct()  );
            }
            catch ( HOBOSQLException ex ) 
            {
                logger.error( "OCEDataStorage.createNewDevice: " + "Exception caught on getProductByModelNumber, ex = " + ex.getMessage() );
                return null;
            }
            currentElement.setProductId(p);

            // Stage the status object
            Status stat = new Status( com.quanora.cosmos.persistence.pojos.Status.STATUS.ACTIVE );
            currentElement.setStatusId(stat);
            
            DeploymentDevices dev = null;

            try 
            {
                dev = new DeploymentDevices();
                dev.setDeploymentId(getCurrentDeployment());
                dev.setDeviceId(currentElement);
                dev.setIsActive(1);
                dev.setPositions(new ArrayList());
                dev.setDeploymentDeviceSensors(new ArrayList());
            
                // add the DeploymentDevices to the Deployments
                getCurrentDeployment().getDeploymentDevices().add(dev);
             } 
             catch ( Exception ex ) 
             { 
                 logger.error( "OCEDataStorage.createNewDevice: " + "Exception " + ex.getMessage() + " thrown on DeploymentDevices setup" );
                 // this is a failure
                 rollback();
                 return null;
             }
           	 
            List sensors = p.getAbstractSensors();
            logger.info("OCEDataStorage.createNewDevice: AbstractSensorSuite size = " + sensors.size());

            DeploymentDeviceSensors dds = null;
            
            int cnt = 0;
            try {
                // Each sensor of the product becomes a child Element that shares the device serial
                // number. Its sub-serial number is 1-based, so the first sensor gets "1", the
                // second "2", and so on.
                for (cnt = 0; cnt < p.getAbstractSensors().size(); cnt++ ) {
                    Element sensorElement = new Element();
                    sensorElement.setSerialNumber(currentElement.getSerialNumber() );
                    sensorElement.setSubSerialNumber(Integer.toString(cnt+1));
                    sensorElement.setShowOnMap(0);
                    sensorElement.setLastConnectionTime( object.getTimeOfEntry().getTimeInMillis());

                    sensorElement.setProductId(((AbstractSensorSuite)sensors.get(cnt)).getSensorProductId());
                    
                    // Stage the status object
                    stat = new Status( com.quanora.cosmos.persistence.pojos.Status.STATUS.ACTIVE );
                    sensorElement.setStatusId(stat);
                    
                    dds = new DeploymentDeviceSensors();
                    dds.setDeploymentDeviceId( dev);
                    dds.setSensorId( sensorElement );
                    dds.setIsActive(1);

                    // determine bit size based on the type (ie, "An" vs. "Signal")
                    if (sensorElement.getProductId().getSensorTypeId().getDescription().startsWith("An")) {
                        dds.setBitSize(12);
                    } else {
                        dds.setBitSize(16);
                    }
                    
                    dds.setShowOnPlot(0);
                    dds.setPositions(new ArrayList());
                    dds.setGroupTags(new ArrayList());
                    
                    dev.getDeploymentDeviceSensors().add( dds );
                    
                    logger.info( "OCEDataStorage.createNewDevice: " + "Added sensor " + sensorElement.getProductId().getProduct()  );
                }
            }
            catch ( Exception ex ) 
            {
                logger.error( "OCEDataStorage.createNewDevice: " + "Exception " + ex.getMessage() + " thrown on sensor loop, iteration = " + (cnt + 1) );
                // this is a failure
                rollback();
                return null;
            }
            
        	// Create the facades
            if (persistenceFactory == null || registerDeploymentFacade == null)
        	{
        	    persistenceFactory = PersistenceFactory.getPersistenceFactory( PersistenceFactory.SQL );
                registerDeploymentFacade = persistenceFactory.registerDeployment();
        	}
            
            boolean needToRepeat = false;
            RegisterDeploymentResponse response = null;
            // A DB-002 error gets exactly one retry. The first sets needToRepeat and loops, and a
            // second DB-002 rolls back, records the code and returns null. Any success clears the
            // flag and ends the loop.
            do
            {
            	logger.info( "OCEDataStorage.createNewDevice: Calling RegisterDeployment");
            	// Perform an update to the database
            	synchronized (lock) {
	                response = registerDeploymentFacade.registerDeployment( request );
					if (response != null && response.getErrorMessage() != null)
		            {
						//  Assume that the DB is not going to work now
						logger.error("OCEDataStorage.createNewDevice: DB error encountered when updating Device in deployment, message = " + response.getErrorMessage().getMessage() + ", code = " + response.getErrorMessage().getCode());

						// On a stale-object error the refreshed deployment carried by the
						// exception becomes the current deployment, so a later attempt works from
						// the database's copy. This call still fails and reports
						// DB_STALE_ERROR_CODE through getLastResponseCode.
						if (response.getErrorMessage().getCode().equals( DB_STALE_ERROR_CODE ))
						{
							logger.error("OCEDataStorage.createNewDevice: HOBOStaleObjectStateException error encountered when updating Device in deployment, returning false");
							lastResponseCode = DB_STALE_ERROR_CODE;
		            		
		            		try
		            		{
		            			// Get the refreshedObject, it is actually the deployment
		            			HOBOStaleObjectStateException hoboStaleException = (HOBOStaleObjectStateException) response.getErrorMessage().getException();
		            			Deployments refreshedDeployment = (Deployments) hoboStaleException.getRefreshedObject();
		            			
		            			// Write it into the CE server
		            			setCurrentDeployment( refreshedDeployment );
		            		}
		            		catch (Exception ex)
		            		{
		            			logger.error("OCEDataStorage.createNewDevice: Exception caught when updating Deployments from the HOBOStaleObjectStateException error condition, ex = " + ex.getMessage());
		            		}
							
		            		return null;
						}
						else if (response.getErrorMessage().getCode().equals( DB_UNIVERSAL_ERROR_CODE ))
						{
							if (!needToRepeat)
							{
								logger.error("OCEDataStorage.createNewDevice: DB-002 error, retrying registerDeployment.");
								needToRepeat = true;
							}
							else
							{
								logger.error("OCEDataStorage.createNewDevice: Second DB-002 error, bailing out.");
								needToRepeat = false;
								rollback();
								lastResponseCode = DB_UNIVERSAL_ERROR_CODE;
								return null;
							}
						}
						else
						{
							logger.error("OCEDataStorage.createNewDevice: error encountered when adding Device to deployment, error = " + response.getErrorMessage().getCode() );
							// This is not a read exception.  Need to rollback
		            		rollback();
							return null;
						}
					}
	            	else
	            	{
	                	needToRepeat = false;
	            	}
	            }
            } while (needToRepeat);
			
			if (response == null)
			{
				logger.error("OCEDataStorage.createNewDevice: DB error encountered when adding Device to deployment, null response object returned");
				rollback();
				return null;
			}
			
			logger.info( "OCEDataStorage.createNewDevice: Device was successfully created");
			
			// The deployment returned by the database replaces the local one before the lookup
			// below, so the returned Element is the persisted instance rather than currentElement.
			setCurrentDeployment(response.getDeployment());
        	
			return lookUpDevice( currentElement.getSerialNumber() );
        }
        
        
        /**
         * This builds one insert request from all usable sensor channels in the vector and writes
         * it in a single call. Any exception during building or writing is logged and turns into a
         * null return.
         */
        public List createNewObservations ( Vector obsVector ) {

            OCENodeMeasurement nm;
            OCENodeMeasurement.OCESensorMeasurement nmSensor;
            lastResponseCode = "";
            
            Calendar c = Calendar.getInstance();

            boolean needToRepeat = false;
            InsertObservationResponse observationResponse = null;
            
            try 
            {
                InsertObservationRequest request = new InsertObservationRequest();
                request.setObservations(new ArrayList());
                
	            // Measurements not marked okay to process are skipped whole. Within a measurement,
	            // unused channels and the 0xFE SID channel are skipped. If nothing remains, an
	            // empty request is still sent.
	            for (Iterator it = obsVector.iterator(); it.hasNext();) {
	                nm = (OCENodeMeasurement) it.next();
	                if (!nm.isOkayToProcess())
	                    continue;
	                
	                for (Iterator sensorIt = nm.getOCESensorMeasurements().iterator(); sensorIt.hasNext();) {
	                    nmSensor = (OCENodeMeasurement.OCESensorMeasurement) sensorIt.next();
	                    
	                    // Skip unused channels
	                    if (!nmSensor.isUsed())
	                    {
	                        logger.info("OCEDataStorage.createNewObservation: Skipping an unused OCESensorMeasurement");
	                        continue;
	                    }
	                    
	                    // Skip 0xFE (signal strength)
	                    if (nmSensor.getSID() == (byte)0xFE)
	                    {
	                        logger.info("OCEDataStorage.createNewObservation: Skipping data from channel with 0xFE SID");
	                    	continue;
	                    }
	                    
	                    Observation o = new Observation();
	                    o.setTimestamp(OCEUtilities.convertHWSTimeToCalendar(nm.getHWSTimeStamp()).getTimeInMillis() );
	                    o.setValue( Float.toString(nmSensor.getChannelRealMeasurement()));
	                    o.setRawValue( Float.toString(nmSensor.getChannelRawMeasurement()));
	                    o.setMeasurementType( nmSensor.getMeasurementType() );
	                    o.setUnitOfMeasurement( nmSensor.getUnitOfMeasurement() );
	                    o.setDeploymentDeviceSensorId( nmSensor.getSensorSerialNumber() );
	                    
	                    // Add the observation to the ArrayList
	                    request.getObservations().add( o);  
	                    
	                    if (logger.isDebugEnabled()) {
	                        c.setTimeInMillis(o.getTimestamp() );
	                        logger.debug( "OCEDataStorage.createNewObservation: Serial # " + o.getDeploymentDeviceSensorId() + 
	                        		", timestamp = " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(c.getTime()) +
	                        		", raw = " + o.getRawValue() + ", value = " + o.getValue() );
	                    }
	                }
	                
	            }
	            
	            logger.info( "OCEDataStorage.createNewObservation: Writing " + request.getObservations().size() + " Observations into the database"  );
	            
	            // Create the facades if necessary
	            if (persistenceFactory == null || insertObservationFacade == null) {
	                persistenceFactory = PersistenceFactory.getPersistenceFactory( PersistenceFactory.SQL );
	                insertObservationFacade = persistenceFactory.insertObservation();
	            }
	            
	            // DB-002 is retried once with the same request. A second DB-002 sets
	            // lastResponseCode and returns null. Other errors and a null response also return
	            // null, and they do so without any rollback because no deployment was modified
	            // here.
	            do
	            {
	            	// Perform an update to the database
	            	synchronized (lock) {
	                    observationResponse = insertObservationFacade.insertObservation( request );
	                    
		                // Test the return codes to make sure they are proper, null return is obviously a problem
		                if (observationResponse == null) 
		                {
		                    logger.error("OCEDataStorage.createNewObservation: null response from writing Observations");
		                    return null;
		                }
		                else 
		                {
		                    if (observationResponse.getErrorMessage() != null)
		                    {
		                    	logger.error("OCEDataStorage.createNewObservation: Error = " + observationResponse.getErrorMessage().getMessage() + ", code = " + observationResponse.getErrorMessage().getCode());
		                    	
		                    	if (observationResponse.getErrorMessage().getCode().equals( DB_UNIVERSAL_ERROR_CODE ))
		    					{
		    						if (!needToRepeat)
		    						{
		    							logger.error("OCEDataStorage.createNewObservation: DB-002 error, re-trying registerDeployment.");
		    							needToRepeat = true;
		    						}
		    						else
		    						{
		    							logger.error("OCEDataStorage.createNewObservation: Second DB-002 error, bailing out.");
		    							needToRepeat = false;
		    							lastResponseCode = DB_UNIVERSAL_ERROR_CODE;
		    							return null;
		    						}
		    					}
		    					else
		    					{
		                            logger.error("OCEDataStorage.createNewObservation: error encountered when writing Observations, error = " + observationResponse.getErrorMessage().getCode() );
		                            return null;
		    					}
		                    }
		                    else
		                    {
		                    	needToRepeat = false;
		                    }
		                }
	            	}
	            } while (needToRepeat);
	                
	            logger.info("OCEDataStorage.createNewObservation: Observations were successfully inserted");
	            
	            // On success this returns the observations that were sent, not ones read back from
	            // the database. On every failure path it returns null.
	            return request.getObservations();
            
            } // end of try
	        catch ( Exception ex ) 
	        {
	            logger.error("OCEDataStorage.createNewObservation: error encountered when writing Observations, error = " + ex.getMessage() );
	            return null;
	        }
        }
        
        public String lookUpModel( int shortID ) {
        	lastResponseCode = "";
        	
        	if (getCurrentDeployment() == null)
        	{
        		logger.error("OCEDataStorage.lookUpModel: Database deployment does not exist");
        		return null;
        	}
    	    Products p = null;
            // Need to have a Products object to store the device
            SqlProductsFacade spf = new SqlProductsFacade();
            String strModelNumber = Integer.toString(shortID);
		    try {
                p = spf.getDeviceProductByModelNumber(strModelNumber,new DeviceType(DeviceType.DEVICE_TYPE.ENDPOINT));
                if (p == null) {
                    logger.error("OCEDataStorage.lookUpModel: getDeviceProductByModelNumber failed, model number = " + strModelNumber );
                    return null;
                }
                return p.getProduct();
            }
            catch ( HOBOSQLException ex ) 
            {
                logger.error("OCEDataStorage.lookUpModel: Exception caught on getProductByModelNumber, ex = " + ex.getMessage() );
                return null;
            }
        }

        /**
         * This picks the deployment with the latest activation time. On a tie the earlier entry in
         * the list wins. It expects at least one deployment in the response, because index 0 is
         * used when none is later.
         */
        public Deployments lookUpDeployment( ) {
           
            if (persistenceFactory == null) 
                persistenceFactory = PersistenceFactory.getPersistenceFactory( PersistenceFactory.SQL );
            GetCapabilitiesFacade getCapabilitiesFacade = persistenceFactory.getCapabilities();
            
            GetCapabilitiesResponse getCapabilitiesResponse = getCapabilitiesFacade.getCapabilities();
            if (getCapabilitiesResponse == null) {
                logger.error("OCEDataStorage.lookUpDeployment: Error: response from getCapabilities is null");
                return null;
            }
            if (getCapabilitiesResponse.getErrorMessage() != null) {
                logger.error("OCEDataStorage.lookUpDeployment: Error = " + getCapabilitiesResponse.getErrorMessage().getMessage());
                return null;
            }
            
            // Pick the most recently activated deployment
            int index = 0;
            long recentDate = -1;
            for (int i=0; i < getCapabilitiesResponse.getDeployments().size(); i++) {
                Deployments dep = (Deployments) getCapabilitiesResponse.getDeployments().get( i );
                if (dep.getActivateAt() > recentDate) {
                    recentDate = dep.getActivateAt();
                    index = i;
                }
            }
            
            return  (Deployments) getCapabilitiesResponse.getDeployments().get( index );
        }

        public Observation lookUpObservation( ) {
            if (persistenceFactory == null) 
                persistenceFactory = PersistenceFactory.getPersistenceFactory( PersistenceFactory.SQL );
            GetObservationFacade getObservationFacade = persistenceFactory.getObservation();
            GetObservationRequest request = new GetObservationRequest();

            // Only the last recorded observation is requested, and the first element of the
            // returned list is used.
            request.setLastRecordOnly( Boolean.TRUE );

            GetObservationResponse response = getObservationFacade.getObservation( request );
            if (response == null) {
                logger.error("OCEDataStorage.lookUpObservation: Error: response from getObservation is null" );
                return null;
            }                
            if ( response == null || response.getErrorMessage() != null) {
                logger.error("OCEDataStorage.lookUpObservation: Error = " + response.getErrorMessage().getMessage());
                return null;
            }
            
            return  (Observation) response.getObservations().get(0);
        }
        
        /**
         * This routine updates the given deployment in the database.
         * 
         * @param deployment
         * 
         * @return false if an exception was thrown or the database returned an error or no
         *         response, true otherwise
         */
        public boolean persistDeploymentToDB(Deployments deployment) 
        {
        	RegisterDeploymentResponse response;
        	lastResponseCode = "";

        	try
        	{
        		long start = System.currentTimeMillis();
        		System.out.println("Starting to persist....");
            
	        	// Create the request
	        	RegisterDeploymentRequest request = new RegisterDeploymentRequest();
	        	request.setDeployment(deployment);
	        	
	        	// DO NOT WANT TO COLLAPSE DATA
	        	request.setCurrentOnly(false);
	        	
	        	// Create the facades
	            if (persistenceFactory == null || registerDeploymentFacade == null)
	        	{
	        	    persistenceFactory = PersistenceFactory.getPersistenceFactory( PersistenceFactory.SQL );
	                registerDeploymentFacade = persistenceFactory.registerDeployment();
	        	}
	
            	// Using registerDeployment as a vehicle to do the update
	            synchronized (lock) {
	            	// Perform an update to the database
	                response = registerDeploymentFacade.registerDeployment( request );
					
		        	// Test the response for proper return codes
		        	if (response == null)
		        	{
		        		logger.error("OCEDataStorage.persistDeploymentToDB: DB error encountered when updating the deployment, null response object returned");
		        		return false;
		        	}
		        	else if (response.getErrorMessage() != null)
		            {
		            	logger.error("OCEDataStorage.persistDeploymentToDB: error updating the deployment in the database, msg = " + response.getErrorMessage() );
		            
		            	// Do not call setCurrentDeployment so as to leave the current
		            	// deployment with whatever is currently in the database
		            	return false;
		            }
		            else
		            {
		            	logger.info("OCEDataStorage.persistDeploymentToDB: Successfully updated the deployment in the database");
		            }
	        	}
	            
	            long ending = System.currentTimeMillis();
	            System.out.println("Persist to DB took " + (ending - start) + " msec.");
        	}
        	catch (Exception ex)
        	{
        		ex.printStackTrace();
        		
        		return false;
        	}
            
            return true;
        }
 
        /**
         * This routine updates the device referenced by the Element object by
         * calling the HashSet version of this method
         * 
         * @param addedElement
         * 
         * @return true if the device was successfully updated, false otherwise
         */
        public boolean updateDevice( Element addedElement ) 
        {
        	// The single-device form wraps the element's serial number in a set and delegates to
        	// the set form, so both follow the same retry and rollback rules.
        	HashSet hashSet = new HashSet();
        	hashSet.add( addedElement.getSerialNumber() );
        	return updateDevice( hashSet );
        }
        
        /**
         * This routine updates one or more devices in the current deployment.
         *  Values are changed in the database based on the settings of the serial
         *  numbers in the HashSet.
         *  
         * @param changedSerialNumbers
         * 
         * @return boolean indicating true upon success, false if error
         */
        public boolean updateDevice( HashSet changedSerialNumbers )
        {
        	if (getCurrentDeployment() == null)
        	{
        		logger.error("OCEDataStorage.updateDevice(HashSet): Database deployment does not exist");
        		return false;
        	}

        	RegisterDeploymentRequest request = new RegisterDeploymentRequest();
        	request.setDeployment(getCurrentDeployment());  
        	// Only the serial numbers in this set are flagged as changed, although the whole
        	// current deployment is sent with the request.
        	request.setChangedSerialNumbers( changedSerialNumbers );
        	
            // Create the facades
            if (persistenceFactory == null || registerDeploymentFacade == null)
        	{
        	    persistenceFactory = PersistenceFactory.getPersistenceFactory( PersistenceFactory.SQL );
                registerDeploymentFacade = persistenceFactory.registerDeployment();
        	}
            
            boolean needToRepeat = false;
            RegisterDeploymentResponse response = null;
            // This uses the same retry rule as createNewDevice. DB-002 is retried once, stale
            // errors adopt the refreshed deployment without rolling back, and any other error
            // rolls back. In every failure case the method returns false.
            do
            {
            	logger.info( "OCEDataStorage.updateDevice(HashSet): Calling RegisterDeployment");
            	synchronized (lock) {
                    response = registerDeploymentFacade.registerDeployment( request );
                    
					if (response != null && response.getErrorMessage() != null)
		            {
						//  Assume that the DB is not going to work now
						logger.error("OCEDataStorage.updateDevice(HashSet): DB error encountered when updating Device in deployment, message = " + response.getErrorMessage().getMessage() + ", code = " + response.getErrorMessage().getCode());

						if (response.getErrorMessage().getCode().equals( DB_STALE_ERROR_CODE ))
						{
							logger.error("OCEDataStorage.updateDevice(HashSet): HOBOStaleObjectStateException error encountered when updating Device in deployment, returning false");
							lastResponseCode = DB_STALE_ERROR_CODE;
		            		
		            		try
		            		{
		            			// Get the refreshedObject, it is actually the deployment
		            			HOBOStaleObjectStateException hoboStaleException = (HOBOStaleObjectStateException) response.getErrorMessage().getException();
		            			Deployments refreshedDeployment = (Deployments) hoboStaleException.getRefreshedObject();
		            			
		            			// Write it into the CE server
		            			setCurrentDeployment( refreshedDeployment );
		            		}
		            		catch (Exception ex)
		            		{
		            			logger.error("OCEDataStorage.updateDevice(HashSet): Exception caught when updating Deployments from the HOBOStaleObjectStateException error condition, ex = " + ex.getMessage());
		            		}
							
		            		return false;
						}
						else if (response.getErrorMessage().getCode().equals( DB_UNIVERSAL_ERROR_CODE ))
						{
							if (!needToRepeat)
							{
								logger.error("OCEDataStorage.updateDevice(HashSet): DB-002 error, retrying registerDeployment.");
								needToRepeat = true;
							}
							else
							{
								logger.error("OCEDataStorage.updateDevice(HashSet): Second DB-002 error, bailing out.");
								needToRepeat = false;
								rollback();
								lastResponseCode = DB_UNIVERSAL_ERROR_CODE;
								return false;
							}
						}
						else
						{
							logger.error("OCEDataStorage.updateDevice(HashSet): error encountered when adding Device to deployment, error = " + response.getErrorMessage().getCode() );
							// This is not a read exception.  Need to rollback
		            		rollback();
							return false;
						}
					}
	            	else
	            	{
	                	needToRepeat = false;
	            	}
    			}
            } while (needToRepeat);
			
			if (response == null)
			{
				logger.error("OCEDataStorage.updateDevice(HashSet): DB error encountered when updating Device in deployment, null response object returned");
				rollback();
				return false;
			}
			
			logger.info( "OCEDataStorage.updateDevice(HashSet): Device was successfully updated");
			
			setCurrentDeployment(response.getDeployment());
            
            return true;
        }
        

        /**
         * This routine looks up the deployment device with the given serial
         * number in the database
         * 
         * @param serialNumber
         * 
         * @return the deployment device, or null on a database error
         */
        public DeploymentDevices retrieveCurrentDevice(String serialNumber) {
        	SqlDeploymentDevicesFacade sdef = new SqlDeploymentDevicesFacade();
        	try {
        		// The device is read straight from the database by serial number, independent of
        		// the in-memory deployment.
        		return (DeploymentDevices) sdef.getDeploymentDeviceBySerialNumber(serialNumber);
        	} catch (HOBOSQLException ex) {
        		logger.error(ex.getCode() + "/" + ex.getMessage());
        		return null;
        	}

                
        }
        
        /**
         * Boolean indicating whether there is deployment information in the database
         * 
         * @return boolean
         */
        public boolean isDeploymentValid() {
            return deploymentValid;
        }

        /**
         * Sets the flag indicating that the database does or does not contain deployment information
         * 
         * @param b
         */
        public void setDeploymentValid(boolean b) {
            deploymentValid = b;
        }
        

        /**************************************************************
        * Accessor method for the hoboCEServer instance variable
        * 
        * @return hoboCEServer
        */
        public hoboCEServer getHoboCEServer() {
            return hoboServer;
        }

        /**************************************************************
        * The method to set the associated hoboCEServer parent object
         * 
         * @param s
        */
        public void setHoboCEServer(hoboCEServer s) {
            hoboServer = s;
        }        
 
        /**************************************************************
        * Accessor method for the deployment instance variable
        * 
        * @return Deployments
        */
        public Deployments getCurrentDeployment() {
        	
        	// The current deployment is held by the server object rather than by this class, so
        	// every method here sees the same deployment the server uses.
        	return getHoboCEServer().getOnsetCEMBServer().getCurrentDeployment();
            
        }

        /**************************************************************
        * The method to set new deployment instance variable
         * 
         * @param dep
        */
        public void setCurrentDeployment(Deployments dep) {
        	getHoboCEServer().getOnsetCEMBServer().setCurrentDeployment(dep);
        }
 
        /**
         * The connection interval is always at least twice the logging interval. For example, with
         * logging at 60 and connection stored as 90, this returns 120. Both stored longs are cast
         * to int, so values beyond the int range are truncated.
         */
        public int getConnectionInterval() {
            int interval = (int) prefs.getLong(BELTARIX_CONN_INT, PreferencesDialog.lngBELTARIX_CONN_INT);
            int logInterval = (int) prefs.getLong(BELTARIX_LOG_INT, PreferencesDialog.lngBELTARIX_LOG_INT);

            // if they are incorrectly set, force correct values
            if (interval < (logInterval * 2))
                interval = logInterval * 2;
            
            return interval;
        }
        
        public int getLoggingInterval() {
            return (int) prefs.getLong(BELTARIX_LOG_INT, PreferencesDialog.lngBELTARIX_LOG_INT);
        }
        
        /**
         * The following methods is needed to save and retrieve a temp value
         * Needed this for Deployment Devices populator
         */
        public int getTempValue() {
            return tempValue;
        }

        public void saveTempValue(int tempValue) {
            this.tempValue = tempValue;
        }
        
        public Boolean createNewFirmwareUpdate( OCEFWUpdateTarget fwTarget ) {
        	// Hook up the facade, if necessary
        	lastResponseCode = "";
        	
        	if (firmwareFacade == null)
        		firmwareFacade = new SqlFirmwareFacade();
        	
        	// A null list means no versions are known for the model, and the method returns FALSE
        	// without saving anything.
        	List firmwareList = firmwareFacade.getFirmwareByProductCode(fwTarget.getTargetModel());
        	if (firmwareList == null) {
        		logger.error("OCEDataStorage.createNewFirmwareUpdate: No Firmware objects returned for model " + fwTarget.getTargetModel());
        		return Boolean.FALSE;
        	}

        	// Check to see if this firmware version is already in the database
        	for (Iterator it = firmwareList.iterator(); it.hasNext();) {
        		Firmware firmware = (Firmware) it.next();
        		// A null entry ends the duplicate check, and the version is then treated as new.
        		if (firmware == null) // negative result, need to add this one
        			break;
        		
        		// An existing identical version returns FALSE, so TRUE means only that a new
        		// firmware row was saved.
        		if (firmware.getFirmwareVersion().equals(fwTarget.getFWVersion())) {
        			// This copy is already in the database
            		logger.info("OCEDataStorage.createNewFirmwareUpdate: Found an existing match on this version, # " + firmware.getFirmwareVersion());
        			return Boolean.FALSE;
        		}
        	}
        	
        	// The object has to be saved, need the product ID for the one that matches the model code
        	Products product = lookUpDeviceByProductCode(fwTarget.getTargetModel());
        	if (product == null) {
        		logger.info("OCEDataStorage.createNewFirmwareUpdate: Didn't find a matching object in the database for product code " + fwTarget.getTargetModel());
        		return Boolean.FALSE;
        	}
        	
        	// Create the firmware object
        	Firmware firmware = new Firmware();
        	firmware.setProductId(product);
        	firmware.setCommentary("");
        	firmware.setFilePath(fwTarget.getFilePath());
        	firmware.setFirmwareVersion(fwTarget.getFWVersion());
        	firmware.setSignature("");
        	
        	// Call to the facade to save it
        	firmwareFacade.save(firmware);
        	
            return Boolean.TRUE;
        }
        
        
        /**
         * This routine goes to the database for the most recent firmware update, if there are any
         * 
         * @param element
         * 
         * @return OCEFWUpdateTarget
         */
        public OCEFWUpdateTarget findFirmwareUpdate( Element element ) 
        {
        	Firmware firmware;
        	lastResponseCode = "";
        	
        	if (firmwareFacade == null)
        	{
        		// Create the firmware facade
        		firmwareFacade = new SqlFirmwareFacade();
        	}

        	// This asks for the highest firmware version for the element's product code. The file
        	// path is passed for both of the first two constructor arguments.
        	firmware = firmwareFacade.getMaxFirmwareByProductCode(element.getProductId().getProductCode());
        	
    		if (firmware == null)
            {
            	logger.error("OCEDataStorage.getMaxFirmwareByProductCode: Failed to get the firmware update from the SQL facade for " + element.getProductId().getProductCode() );
            	return null;
            }
            
        	return new OCEFWUpdateTarget(firmware.getFilePath(), firmware.getFilePath(), firmware.getFirmwareVersion(), element.getFirmwareVersion(), element, element.getProductId().getProductCode(), element.getSerialNumber());
        }

		/**
		 * @return the persistenceFactory
		 */
		public PersistenceFactory getPersistenceFactory() {
			return persistenceFactory;
		}

		/**
		 * @param persistenceFactory the persistenceFactory to set
		 */
		public void setPersistenceFactory(PersistenceFactory persistenceFactory) {
			this.persistenceFactory = persistenceFactory;
		}

        

}
