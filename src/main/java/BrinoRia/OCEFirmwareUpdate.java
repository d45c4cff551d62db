package BrinoRia;

import Milebex.Milebex;
import Milebex.view.Brand;

import RalreVan.OMessenger;

import com.quanora.cosmos.persistence.pojos.Element;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class encapsulates the firmware upgrade capability
 */

public class OCEFirmwareUpdate implements IFirmwareUpdate {

    // ********************************** Constructors *****************************
    
    public OCEFirmwareUpdate() {
    super();

    // Get the CEServer object
    try {
            // If the management object is missing or of another type, the server stays null, and
            // init then throws on getCEServer().
            OnsetCEMBServer omb = (OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject() ;
            setCEServer(omb.getCEServer()) ;
        }
    catch (Exception ex) {
        logger.error("OCEFirmwareUpdate.OCEFirmwareUpdate(1): caught exception " + ex.getLocalizedMessage() +
                    " while accessing the CE ServiceInterface") ;
        }
    
    // Initialize
    init() ;   

    } // No-arg Constructor
    
    public OCEFirmwareUpdate(hoboCEServer ce) {
    super();
    // Save the CEServer object
    setCEServer(ce) ;

    // Initialize
    init() ;          
    } // 1-arg Constructor
    
    /**
     * The DPM flag is set per update in updateDeviceFW, not from this constructor.
     */
    public OCEFirmwareUpdate(hoboCEServer ce, boolean mgrDPM) {
    super();
    // Save the CEServer object
    setCEServer(ce) ;

    // Initialize
    init() ;              
    } // 2-arg Constructor


    // ********************************** Attributes *******************************

    // Generic performance identification string
    protected String m_COMMAND_ID_STRING = new String("");

    // Access to the language resources
    static private ResourceBundle ceBundle;

    //Instantiate the logger object here...
    private static Logger logger = LogManager.getLogger(OCEFirmwareUpdate.class);

    // Firmware update status values
    public final int STATUS_SUCCESS             = 0;
    public final int STATUS_NO_FILES            = 1001;
    public final int STATUS_MISSING_FILE        = 1002;
    public final int STATUS_NULL_OBJECT         = 1003;
    public final int STATUS_NO_RECEIVER         = 1004;
    public final int STATUS_CONFIG_CMD_FAILED   = 1005;
    public final int STATUS_LEAVE_CMD_FAILED    = 1006;
    public final int STATUS_UPLOAD_CMD_FAILED   = 1007;
    public final int STATUS_BURN_CMD_FAILED     = 1008;
    public final int STATUS_OFFLOAD_CMD_FAILED  = 1009;
    public final int STATUS_POINTERS_CMD_FAILED = 1010;
    public final int STATUS_POINTER_INVALID     = 1011;
    public final int STATUS_PREPARE_CMD_FAILED  = 1012;
    public final int STATUS_FW_UPDATE_NOTNEEDED = 1013;
    public final int STATUS_DEVICE_NOT_FOUND    = 1014;
    public final int STATUS_DPM_NOT_RUNNING     = 1015;
    public final int STATUS_GENERIC_ERROR       = 1016;
    public final int STATUS_OLD_RECEIVER        = 1017;
    public final int STATUS_ASYNCDATA_CMD_FAILED = 1018;
    public final int STATUS_RESET_CMD_FAILED     = 1019;
    public final int STATUS_CRC_GENERATION_FAILED = 1020;

    // Instance attributes    
	private hoboCEServer ceServer ;
    private OCEReceiver  oceReceiver ;

    // Error message
    private String errorMessage ;

    // Error code
    private int    errorCode ;

    // Receiver firmware update status
    private boolean receiverIsBack ;

    // Manage the Data Packets Manager state...
    private boolean manageDPM ;
    
    
    // *************************************** Private methods *****************************
        
    // Initialization method
    private void init() {
        // Get reference to the Receiver object
        setOCEReceiver(getCEServer().getOCEReceiver()) ;
    
        // Initialize the language resources
        try {
            // The bundle is static and shared by all instances, and each construction reloads it.
            // If loading fails, the old bundle (possibly null) stays in place, and getString calls
            // later will throw.
            OCEFirmwareUpdate.setCEBundle(ResourceBundle.getBundle("BrinoRia/BrinoRia")) ;
        }
        catch (Exception ex) {
            logger.error("OCEFirmwareUpdate.init: Exception thrown accessing language bundle, message = " + ex.getMessage()) ;
        }

        // Set receiver is back to false until we get notification it is
        setReceiverIsBack(false) ;
    } // Method init
    
    /**
     * Issue a Reset command to the device with the given short ID
     * @param nShortID Short ID of the device to reset
     * @return True if the Reset command succeeded
     */
    private boolean performDeviceReset(short nShortID) {
        logger.info("OCEFirmwareUpdate.performDeviceReset - Issuing Reset command to short ID " + OCEUtilities.shortToHexString(nShortID)) ;
        boolean bCmdOK = true ;
        OCECommandReset objCommandReset = new OCECommandReset(getOCEReceiver()) ;
        objCommandReset.setNodeShortID(nShortID) ;
        getOCEReceiver().addCommandToList((byte) 51, objCommandReset, nShortID, true, objCommandReset.getResponseWaitTime());
        objCommandReset.start();

        // Wait for completion of the Reset command
        if(hoboCEServer.waitForThread(objCommandReset, objCommandReset.getResponseWaitTime(), 
                                    Math.min(3000, objCommandReset.getResponseWaitTime()))== false) { 
            logger.error("OCEFirmwareUpdate.performDeviceReset - The Reset command failed");
            bCmdOK = false ;
        }

        // Both conditions must hold: the thread wait succeeded and the device returned status 0.
        if (bCmdOK && objCommandReset.getCommandStatus() == OCECommandBase.STATUS_OK) {
            // A node other than the Receiver - re-sync the pointers and clear the upload flag
            if (getOCEReceiver().getShortID() != nShortID) {
                // The pointers are re-synced after a one-second pause, and only for a node. The
                // Receiver's own pointers are not touched here.
                hoboCEServer.sleep_ex(1);
                getOCEReceiver().setTransmitAndDataPointers(nShortID) ;
                getOCEReceiver().setFWUploadInProcess(false) ;
            }
            return true ;
        }
        logger.error("OCEFirmwareUpdate.performDeviceReset - The Reset command failed");
        return false ;
    } // Method performDeviceReset

    /**
     * Read the data file pointer of the given node
     * @param nShortID Short ID of the node
     * @return The data file pointer, or -1 if the command failed
     */
    private int getDataFilePointer(short nShortID) {
        OCECommandDataPtrGet objCommandDataPtr = new OCECommandDataPtrGet(getOCEReceiver(), nShortID) ;
        objCommandDataPtr.setNodeShortID(nShortID) ;
        getOCEReceiver().addCommandToList((byte) 33, objCommandDataPtr, nShortID, true, objCommandDataPtr.getResponseWaitTime());
        objCommandDataPtr.start();
        if(hoboCEServer.waitForThread(objCommandDataPtr, objCommandDataPtr.getResponseWaitTime(), 
                                    Math.min(3000, objCommandDataPtr.getResponseWaitTime()))== false) { 
            logger.error("OCEFirmwareUpdate.getDataFilePointer - The Get Data Pointer command failed");
            // -1 is returned on failure. Callers compare it with the other pointer and treat -1
            // as a failed read.
            return -1 ;
        }
        return objCommandDataPtr.getDataFilePointer() ;
    } // Method getDataFilePointer

    /**
     * Read the transmit pointer of the given node
     * @param nShortID Short ID of the node
     * @return The transmit pointer, or -1 if the command failed
     */
    private int getTransmitPointer(short nShortID) {
        OCECommandTransPtrGet objCommandTransPtr = new OCECommandTransPtrGet(getOCEReceiver(), nShortID) ;
        getOCEReceiver().addCommandToList((byte) 35, objCommandTransPtr, nShortID, true, objCommandTransPtr.getResponseWaitTime());
        objCommandTransPtr.start();
        if(hoboCEServer.waitForThread(objCommandTransPtr, objCommandTransPtr.getResponseWaitTime(), 
                                    Math.min(3000, objCommandTransPtr.getResponseWaitTime()))== false) { 
            logger.error("OCEFirmwareUpdate.getTransmitPointer - The Get Transmit Pointer command failed");
            return -1 ;
        }
        return objCommandTransPtr.getTransmitPointer() ;
    } // Method getTransmitPointer

    /**
     * Clean up after an error in the firmware update process
     * @param nErrCode Error code to set
     * @param strMsg Error message to set
     * @param strLogMsg Message to log instead of strMsg, or null
     * @param nShortID Short ID of the target device
     * @param progressPanel Where progress updates are sent
     * @return Always true
     */
    private boolean performErrorCleanup(int nErrCode, String strMsg, String strLogMsg, short nShortID, OMessenger progressPanel) {
        logger.error("OCEFirmwareUpdate.performErrorCleanup: Cleaning up after an error, and preparing to exit from the FW update process");
        if (strLogMsg != null) {
            logger.error(m_COMMAND_ID_STRING + strLogMsg) ;
        }
        else {
            logger.error(m_COMMAND_ID_STRING + strMsg) ;
        }
        // setErrorCode runs after this line, so for a nonzero code the generic message replaces
        // strMsg.
        setErrorMessage(strMsg) ;
        setErrorCode(nErrCode) ;

        // The target is reset first in every case, so a node left in its bootloader returns to
        // normal running.
        performDeviceReset(nShortID) ;

        // The Receiver path waits for the ready notification with the same 190 second limit used
        // after a burn. A timeout leaves STATUS_RESET_CMD_FAILED in place of the caller's code.
        if (getOCEReceiver().getShortID() == nShortID) {
            // The target is the Receiver - wait for it to come back
            progressPanel.setProgressBarIndeterminate(true) ;
            progressPanel.getjLabelComp().setText(getCEBundle().getString("wait.for.device.complete.update")) ;
            int nTime = 0 ;
            while (isReceiverBack() == false) {
                hoboCEServer.sleep_ex(10) ;
                nTime += 10 ;
                if (nTime > 180) {
                    logger.error(m_COMMAND_ID_STRING + "Wait for firmware burn in Receiver exhausted, exiting from wait") ;
                    setErrorCode(STATUS_RESET_CMD_FAILED) ;
                    break ;
                }
            }
        }
        else {
            getOCEReceiver().setFWUploadInProcess(false) ;
            performDPMRestart() ;
        }

        if (isManageDPM() == true || getOCEReceiver().getShortID() == nShortID) {
            getCEServer().getHouseKeepingObject().setByPass(Boolean.FALSE) ;
        }
        // The task is marked complete here. Callers return right after, and the CRC and upload
        // paths mark it complete a second time.
        progressPanel.setTaskComplete();
        return true ;
    } // Method performErrorCleanup
   

    // ********************************** Interface methods ************************
    
    /**
     * Given a serial number, determine if it is 'in the list' of firmware updates
     * @param strSerialNumber Serial number of the device, 'old school' as a string
     * @return OCEFWUpdateTarget An OCEFWUpdateTarget with the firmware information for the 
     *                              Element, or null if the target is not in the OCEDeviceFirmwareUpdates
     *                              collection.
     */
    @Override
    public OCEFWUpdateTarget checkSerialNumber (String strSerialNumber) {
        logger.info("OCEFirmwareUpdate.checkSerialNumber: Started...") ;
        OCEFWUpdateTarget updateTarget = null ;
        
        // Initialize the error message and code
        setErrorMessage("") ;
        setErrorCode(STATUS_SUCCESS) ;

        try {
            // Check the serial number passed
            if (getCEServer().getOCEFirmwareUpdates().getFWUpdateList().containsKey(strSerialNumber) == false) {
                return updateTarget ;
            }
            else {
                updateTarget = getCEServer().getOCEFirmwareUpdates().getFWUpdateList().get(strSerialNumber) ;                
                return updateTarget ;
            }            
        }
        catch (Exception ex) {
            logger.error ( "OCEFirmwareUpdate.checkSerialNumber: Caught exception - ex = " + ex.getLocalizedMessage());
            return updateTarget ;
        }
    }

    /**
     * updateDeviceFW - Update the device firmware.
     * @param objTarget OCEFWUpdateTarget containing data about the device to be reprogrammed
     * @param progressPanel Where the method should send progress updates text
     * @param nFWUpdateLine Firmware update line
     * @param bManageDPM Flag to indicate if the firmware update should manage the DPM state
     * @return False if the firmware update was aborted
     */
    @Override
    public boolean updateDeviceFW (OCEFWUpdateTarget objTarget, 
                                   OMessenger  progressPanel, 
                                   int         nFWUpdateLine,
                                   boolean     bManageDPM) {
        int       nDataPos   = 0 ;
        int       nUnitRetry = 1 ;
        Boolean   bUploadDone = false ;
        boolean   bUpdateOK  = true ;
        
        // Initialize the manageObservers DPM state indication
        setManageDPM(bManageDPM);

        // Generic performance identification string
        m_COMMAND_ID_STRING = "OCEFirmwareUpdate.updateDeviceFW (UpdTgt): ";
        
        // Initialize the error message and code
        setErrorMessage(MessageFormat.format(getCEBundle().getString("error.condition.message"), Brand.COMPANY_SHORT_NAME)) ;
        setErrorCode(STATUS_SUCCESS) ;
        
        // Basic object check
        if (objTarget == null) {
            logger.info(m_COMMAND_ID_STRING + "Exiting - null object provided");
            setErrorCode(STATUS_NULL_OBJECT);            
            progressPanel.setTaskComplete();
            return false;
        }
       
        logger.info(m_COMMAND_ID_STRING + "\n********** Updating firmware in s/n " + 
                objTarget.getSerialNumber() +
                " current FW vers = " + objTarget.getDeviceFWVersion() +              
                " with firmware file = " + objTarget.getFileName() + 
                "**********\n") ;
        
        // Tell the Receiver that we are the firmware upgrade object
        getCEServer().getOCEReceiver().setObjFirmwareUpdate(this) ;
        setReceiverIsBack(false) ;
        
        short nShortID = objTarget.getElement().getShortId().shortValue() ;
        // This flag selects between the two paths. The Receiver path pauses async data, while the
        // node path drains the node's data first. It also decides how the burn is awaited.
        boolean updatingReceiver = (nShortID == getCEServer().getOCEReceiver().getShortID()) ;        
        
        logger.info(m_COMMAND_ID_STRING + "Processing device " + objTarget.getTargetModel() +
                    ", serial number " + objTarget.getElement().getSerialNumber() +
                    ", short ID " + OCEUtilities.shortToHexString(objTarget.getElement().getShortId().shortValue())) ;
        
        // Receiver version check if not updating the Receiver
        if (updatingReceiver == false) {
            // Version check
            try{
                // The Receiver's version string comes from the device cache. Integer.decode
                // accepts decimal, or hex with a 0x or # prefix, and anything else throws.
                String sRV = getCEServer().findEntryInCache(getCEServer().getOCEReceiver().getSerialNumber()).getFirmwareVersion() ;
                // Receivers with a firmware version below 36 cannot relay an update to another
                // node, so the update stops before any command is sent.
                if (((Integer.decode(sRV)).intValue()) < 36) {
                    logger.error(m_COMMAND_ID_STRING + getCEBundle().getString("receiver.firmware.old")) ;
                    setErrorMessage(getCEBundle().getString("receiver.firmware.old")) ;
                    setErrorCode(STATUS_OLD_RECEIVER) ;
                    progressPanel.setTaskComplete();
                    return false;                
                }
            }
            catch(Exception e) {
                logger.error(m_COMMAND_ID_STRING + "Exception caught while accessing Receiver's firmware version number from cache entry, = " +e.getLocalizedMessage());
                setErrorCode(STATUS_NO_RECEIVER) ;            
                progressPanel.setTaskComplete();
                return  false;
            }
        }
        
        
        // Update the update line, if appropriate
        if (nFWUpdateLine != -1) {
            progressPanel.updateUIWrite(getCEBundle().getString("getting.system.configuration"),
                                        nFWUpdateLine, 
                                        2, 
                                        true) ;
        }
        else {
            progressPanel.getjLabelComp().setText(MessageFormat.format(getCEBundle().getString("updating.0"),
                                                            objTarget.getElement().getSerialNumber())) ;
        }
        
        // Issue the Get System Configuration command
        logger.info(m_COMMAND_ID_STRING + "Issue the Get System Config command ");
        OCECommandSysConfigGet objCommandCFG = new OCECommandSysConfigGet(getCEServer().getOCEReceiver(), nShortID, objTarget.getElement());
        getOCEReceiver().addCommandToList((byte) -80, objCommandCFG, nShortID, true, objCommandCFG.getResponseWaitTime());
        objCommandCFG.start();

        // Wait for completion of the Get System Config command
        if(hoboCEServer.waitForThread(objCommandCFG, objCommandCFG.getResponseWaitTime(), 
                                    Math.min(3000,objCommandCFG.getResponseWaitTime()))== false) { 
            logger.error(m_COMMAND_ID_STRING + "Error on the Get System Config command ");
            setErrorCode(STATUS_CONFIG_CMD_FAILED) ;            
            progressPanel.setTaskComplete();
            return false;
        }

        // Test for success of the Get System Config command                     
        if(objCommandCFG.getCommandStatus() != OCECommandBase.STATUS_OK) {      
            logger.error(m_COMMAND_ID_STRING + "Get System Config reported error " + 
                            objCommandCFG.getCommandStatus() + " from node");
            setErrorCode(STATUS_CONFIG_CMD_FAILED) ;            
            progressPanel.setTaskComplete();
            return false;
        }
        
        // Determine if the target node is the Receiver
        if (updatingReceiver) {
            // Set the FW update in progress flag
            getCEServer().getOCEReceiver().setFWUpdateInProcess(true) ;
            
            // ***************************** Wait for Data Packets Manager to go idle ***************************
            short sMaxWait = 2*60 ;
            int i = 0 ;
            logger.info(m_COMMAND_ID_STRING + "Will wait up to " + sMaxWait + " seconds for Data Packets Manager (DPM) to go idle");
            // This runs at most 120 one-second passes. A packet read delay above 1 is taken as the
            // sign that the DPM has gone idle.
            for ( ; i++ < sMaxWait ; ) {
                if(getCEServer().getDataPacketsManager().getPacketReadDelay() > 1) {
                    logger.info(m_COMMAND_ID_STRING + "Before AsyncDataCtrl command, waited " + i + " seconds for DPM to go idle");
                    break;   // Get out of the wait loop
                }
               hoboCEServer.sleep_ex(1);
            } // for i            
            // i is incremented on the test, so a break on the final pass also leaves i equal to
            // sMaxWait and lands in this branch.
            if (i >= sMaxWait) {
                logger.error(m_COMMAND_ID_STRING + "Before AsyncDataCtrl command, waited " + i + " seconds, DPM never went idle");
                setErrorCode(STATUS_OFFLOAD_CMD_FAILED) ;     

                // Initiate a reset to the Receiver - clear out the old Data ptr stuff, catch the receiver in a reset state
                performDeviceReset(nShortID) ;
                
                progressPanel.setTaskComplete();
                return false;
            }
            // AsyncDataCtrl command w/ 0x01 as payload      
            logger.info(m_COMMAND_ID_STRING + "Issue the AsyncDataCtrl command ");
            OCECommandAsyncDataCtrl objCommandAsyncCtrl = new OCECommandAsyncDataCtrl(getCEServer().getOCEReceiver(), (byte) 0x01);
            // This command gets a fixed 30 second response window instead of the command's own
            // wait time. The same value is used for the thread wait and caps the poll interval.
            getCEServer().getOCEReceiver().addCommandToList((byte) 44,      objCommandAsyncCtrl , nShortID, true, 30000);
            objCommandAsyncCtrl.start();

            // Wait for completion of the Async Data Ctrl command
            if(hoboCEServer.waitForThread(objCommandAsyncCtrl, 30000, 
                                        Math.min(30000,objCommandAsyncCtrl.getResponseWaitTime()))== false) { 
                logger.error(m_COMMAND_ID_STRING + "Error on the AsyncDataCtrl command");
                setErrorCode(STATUS_ASYNCDATA_CMD_FAILED) ;            
                progressPanel.setTaskComplete();
                return false;
            }

            // Test for success of the AsyncDataCtrl command                 
            if(objCommandAsyncCtrl.getCommandStatus() != OCECommandBase.STATUS_OK) {      
                logger.error(m_COMMAND_ID_STRING + "Get System Config reported error " + 
                                objCommandAsyncCtrl.getCommandStatus() + " from node");
                setErrorCode(STATUS_ASYNCDATA_CMD_FAILED) ;            
                progressPanel.setTaskComplete();
                return false;
            }
            
            // The commands went well
            logger.info(m_COMMAND_ID_STRING + "The AsyncDataCtrl command completed");
        }
        
        // The target node is not the Receiver
        else {
            // Issue Bootload Offload Data command
            // Update the update line to get cached data
            if(nFWUpdateLine != -1) {
                progressPanel.updateUIWrite(getCEBundle().getString("waiting.for.cached.data2"),
                                            nFWUpdateLine, 
                                            2, 
                                            true) ;
            }
            else {
                progressPanel.getjLabelComp().setText(MessageFormat.format(getCEBundle().getString("waiting.for.cached.data"),
                                                            Brand.PRODUCT_DESCRIPTOR)) ;
            }
            logger.info(m_COMMAND_ID_STRING + "Issue the Bootload Offload Data command ");
            // The node must hand over its cached data before its flash is rewritten. The pointer
            // wait below confirms that all of it was sent.
            OCECommandBootloadOffloadData objCommandOffload = new OCECommandBootloadOffloadData(getCEServer().getOCEReceiver(), nShortID, objTarget.getElement());
            getCEServer().getOCEReceiver().addCommandToList((byte) -79, objCommandOffload , nShortID, true, objCommandOffload.getResponseWaitTime());
            objCommandOffload.start();
            
            // Wait for completion of the Bootload Offload Data command
            if(hoboCEServer.waitForThread(objCommandOffload, objCommandOffload.getResponseWaitTime(), 
                                        Math.min(3000, objCommandOffload.getResponseWaitTime()))== false) { 
                logger.error(m_COMMAND_ID_STRING + "Error on the Bootload Offload Data command");
                setErrorCode(STATUS_OFFLOAD_CMD_FAILED) ;            
                progressPanel.setTaskComplete();
                return false;
            }
                
            // Test for success of the Bootload Offload Data command                 
            if(objCommandOffload.getCommandStatus() != OCECommandBase.STATUS_OK) {      
                logger.error(m_COMMAND_ID_STRING + "Bootload Offload Data reported error " + 
                                objCommandOffload.getCommandStatus() + " from node");
                setErrorCode(STATUS_OFFLOAD_CMD_FAILED) ;            
                progressPanel.setTaskComplete();
                return false;
            }

            // Wait for the data and transmit pointers in the target node to match, up to
            //  twice the connection interval (in seconds)
            int nDataPtr = 0 ;
            int nTransPtr = 0 ;
            int nWait = 0 ;                    
            // The interval is in milliseconds and is cut to whole seconds before doubling. For
            // example, 600000 ms gives 600 s, so the loop waits up to 1200 one-second passes.
            int nWaitMax = (objTarget.getElement().getConnectionInterval().intValue() / 1000) * 2;       
            logger.info(m_COMMAND_ID_STRING + "Will wait up to " + nWaitMax + " seconds for pointers in target node to match");                    

            // The counter is tested, then incremented, so the body runs at most nWaitMax times. If
            // the connection interval is under 1000 ms, nWaitMax is 0 and the body never runs.
            // Both pointers then stay at 0, and the mismatch check below passes.
            for (; nWait++ < nWaitMax ;) {
                // Break out of the wait if the Receiver is (apparently) unplugged
                if (getCEServer().isProcessingPlugEvent() == true) {
                    // A plug event means the Receiver's async reader is gone. Further pointer
                    // reads could not succeed, so the wait stops here.
                    logger.error(m_COMMAND_ID_STRING + "During wait for Bootload Offload Data to complete, Receiver async reader " +
                                "went missing aborting from update attempt") ;
                    setErrorCode(STATUS_NO_RECEIVER) ;

                    // Initiate a reset to the Receiver - clear out the old Data ptr stuff, catch the receiver in a reset state
                    performDeviceReset(nShortID) ;

                    progressPanel.setTaskComplete();
                    return false;
                }

                // Get the data pointer
                nDataPtr = getDataFilePointer(nShortID) ;

                // Get the transmit pointer
                nTransPtr = getTransmitPointer(nShortID) ;

                // Check the values
                if(nDataPtr == nTransPtr && nDataPtr != -1) {
                    logger.info(m_COMMAND_ID_STRING + "After Bootload Offload Data, waited " + nWait + " seconds for pointers to match" +
                                ", at " + nDataPtr) ;    
                    break;                
                }

                // Log
                logger.info(m_COMMAND_ID_STRING + "After Bootload Offload Data, waiting for pointers to match, data ptr = "
                                                    + " " + nDataPtr + ", Trans ptr = " + nTransPtr +
                                                      ", counter at " + nWait + " of " + nWaitMax) ;   

                // Sleep for a while
                hoboCEServer.sleep_ex(1);

            }  // For loop - waiting pointers to match
            // This is only reached when the loop ran out or was skipped. A match inside the loop
            // breaks out with equal values.
            if(nDataPtr != nTransPtr || nDataPtr == -1) {
                // These pointers never matched - something is really wrong - abort out of the
                //  firmware update
                logger.error(m_COMMAND_ID_STRING + "After Bootload Offload Data, waited " + nWait + " seconds, pointers never matched" + 
                                " - DataPtr=" + nDataPtr + ", TransPtr=" + nTransPtr);   
                setErrorCode(STATUS_OFFLOAD_CMD_FAILED) ;

                // Initiate a reset to the Receiver - clear out the old Data ptr stuff, catch the receiver in a reset state
                performDeviceReset(nShortID) ;

                progressPanel.setTaskComplete();
                return false;
            } // if pointers never matched
        } // else not the Receiver          

        // The DPM is stopped only after the target's data has been drained or async data paused.
        // Stopping it earlier could leave data unread.
        if (isManageDPM() == true) {
            logger.info(m_COMMAND_ID_STRING + "bManageDPM == true, stopping DPM"); 
        
            // Stop the Data Packets Manager on the CE system
            if (nFWUpdateLine != -1) {
                progressPanel.updateUIWrite(getCEBundle().getString("waiting.for.data.packets.manager"),
                                            nFWUpdateLine, 
                                            2, 
                                            true) ;
            }
            else {
                progressPanel.getjLabelComp().setText(getCEBundle().getString("waiting.for.dpm")) ;
            }

            // performDPMStop also returns false when this object does not manage the DPM, but that
            // cannot happen inside this branch.
            if (performDPMStop() == false) {
                logger.error(m_COMMAND_ID_STRING + "There is no data packets manager instantiated!");
                setErrorCode(STATUS_OFFLOAD_CMD_FAILED) ;            
                performDeviceReset(nShortID) ;
                progressPanel.setTaskComplete();
                return false;                                   
            }        
        } // If managing the DPM - stop it
        else  {
            logger.info(m_COMMAND_ID_STRING + "bManageDPM == false, leaving DPM state alone");            
        }
        
        // Determine if the target node is the Receiver
        if (updatingReceiver) {
            // Update the Receiver FW upload in process flag
            getCEServer().getOCEReceiver().setFWUploadInProcess(true) ;
        }
        
        // Prepare command section
        // Need to indicate that the update line contains status
        if (nFWUpdateLine != -1) {
            progressPanel.updateUIWrite(getCEBundle().getString("prep.for.firmware.upload"),
                                        nFWUpdateLine, 
                                        2, 
                                        true) ;
        }
        else {        
            progressPanel.getjLabelComp().setText(getCEBundle().getString("tell.device.prepare.for.upload")) ;
        }
        
        // Issue the Bootload Prepare command
        logger.info(m_COMMAND_ID_STRING + "Issue the Bootload Prepare command ");
        OCECommandBootloadPrepare objCommandPrep = new OCECommandBootloadPrepare(getCEServer().getOCEReceiver(), nShortID, objTarget.getElement());
        getCEServer().getOCEReceiver().addCommandToList((byte) -78, objCommandPrep , nShortID, true, objCommandPrep.getResponseWaitTime());
        objCommandPrep.start();

        // Wait for completion of the Bootload Prepare command
        if(hoboCEServer.waitForThread(objCommandPrep, objCommandPrep.getResponseWaitTime(), 
                                    Math.min(3000,objCommandPrep.getResponseWaitTime()))== false) { 
            // From the Prepare command on, failures go through performErrorCleanup. The target may
            // already be in its bootloader and needs a reset to leave it.
            performErrorCleanup(STATUS_PREPARE_CMD_FAILED, "Error on the Bootload Prepare command ", null, nShortID, progressPanel) ;
            return false;
        }                        

        // Test for success of the Bootload Prepare command                 
        if(objCommandPrep.getCommandStatus() != OCECommandBase.STATUS_OK) {      
            performErrorCleanup(STATUS_PREPARE_CMD_FAILED, "Bootload Prepare reported error " + 
                                    objCommandPrep.getCommandStatus() + " from node", null, nShortID, progressPanel) ;
            return false;
        }             
        // A good command sequence thus far - Generate the CRC for the firmware upload image
        if (objTarget.generateCRC()== false) {
            setErrorCode(STATUS_CRC_GENERATION_FAILED) ;
            String msg = getCEBundle().getString("firmware.not.uploaded.crc.error") ;
            int errCode = getErrorCode() ;
            performErrorCleanup(errCode, msg, "Error on CRC generation", nShortID, progressPanel) ;
            progressPanel.setTaskComplete();
            return false;
            
        } // if CRC generation failed
        
       

        // Upload the image command section
        if (nFWUpdateLine != -1) {
            progressPanel.updateUIWrite(getCEBundle().getString("uploading.firmware.image"),
                                        nFWUpdateLine, 
                                        2, 
                                        true) ;
        }
        else {
            progressPanel.getjLabelComp().setText(MessageFormat.format(getCEBundle().getString("uploading.firmware.update"),
                                                Brand.PRODUCT_DESCRIPTOR)) ;
        }


        logger.info(m_COMMAND_ID_STRING + "Issue the Bootload Packet Upload commands loop");
        nDataPos = 0 ; // Initialize the data position pointer
        // Chunks are 58 bytes except the last. For a 150 byte image the chunks start at 0, 58 and
        // 116, and the last one is cut to 34 bytes.
        int nDataLen = 58 ; // Initialize the data length, ostensibly chunk size
        progressPanel.setProgressBarIndeterminate(false) ;
        
        // Get the package upload delay for testing
        int nDelay = Integer.getInteger("ce.fw.upload.delay", 0);
        
        // Upload loop, block by block
        while (true) {
            // Abort if the Receiver was unplugged/plugged
            if (getCEServer().isProcessingPlugEvent() == true) {
                logger.error(m_COMMAND_ID_STRING + "During wait for Bootload Offload Data to complete a Receiver unplug/plug event " +
                            "has occurred, aborting from update attempt") ;
                break ;
            }

            // Instantiate the Upload command
            OCECommandBootloadPacketUpload objCommandUpload = new OCECommandBootloadPacketUpload(getCEServer().getOCEReceiver(), 
                                                                                                    nShortID, 
                                                                                                    objTarget.getElement()) ;

            // Set the upload data, with the appropriate length, at the proper position 
            objCommandUpload.setFWPacketData(objTarget.getDataArray(), nDataPos, nDataLen) ;
            
            // Add the command to the message queue
            if (getCEServer().getOCEReceiver().addCommandToList((byte) -77, objCommandUpload , nShortID, 
                                                             true, objCommandUpload.getResponseWaitTime()) == null) {
                    logger.error(m_COMMAND_ID_STRING + "Error adding the Bootload Packet Upload command to the command list");
                    break;
            }
                        
            // Start the Upload command thread
            objCommandUpload.start();            
                                            
            // Wait for completion of the Bootload Packet Upload command
            if(hoboCEServer.waitForThread(objCommandUpload, objCommandUpload.getResponseWaitTime(), 
                                        Math.min(3000,objCommandUpload.getResponseWaitTime()))== false) {

                logger.error(m_COMMAND_ID_STRING + "Error on the Bootload Packet Upload command ");
                break;
            }                        

            // Test for success of the Bootload Packet Upload command                 
            if(objCommandUpload.getCommandStatus() != OCECommandBase.STATUS_OK) {  
                // Maybe the target device responded, but we just failed to receive it
                //  if so, retry the last packet send
                if ((objCommandUpload.getCommandStatus() == OCECommandBase.STATUS_NO_RESPONSE) &&
                            (objTarget.getElement().isEndpoint() == false)){
                    // The retry counter starts at 1 for the first packet and is reset to 0 after
                    // each successful packet. A later packet therefore gets one more resend than
                    // the first before the upload is abandoned.
                    if (nUnitRetry++ <= 3) {
                        logger.info(m_COMMAND_ID_STRING + 
                                        "Error - no response to the Bootload Packet Upload command - retry # " + nUnitRetry);
                        // nDataPos and nDataLen are left untouched, so the same chunk is sent
                        // again in a fresh command object.
                        continue ;  // Re-iterate the loop, but don't set display progress, update pointers, or anything else
                    }
                    else {
                        logger.error(m_COMMAND_ID_STRING + 
                                        "Error - no response to the Bootload Packet Upload command - retries exhausted");
                        break ;
                    }
                } //if
                else {
                    logger.error(m_COMMAND_ID_STRING + "Error - error on the Bootload Packet Upload command, code = " + objCommandUpload.getCommandStatus());
                    break ;                    
                } //else
            } // if a failure occurred during the last command
            
            // If we get to here, the Bootload Packet Upload command was successful, set the
            //  retry counter to '0' and move on
            nUnitRetry = 0 ;

            // Update the data pointer
            nDataPos += nDataLen ;

            // Have we uploaded the whole thing yet? If so, logical break out of the loop
            if (nDataPos >= objTarget.getDataSize()) {
                logger.info(m_COMMAND_ID_STRING + "Done with the upload, iDataPos = " + nDataPos) ;
                bUploadDone = true ;
                break ;
            }
            else {
                // We are not done with the upload yet....
                // Shorten the last chunk to the remaining data
                if ((objTarget.getDataSize() - nDataPos) < nDataLen) {
                    nDataLen = (objTarget.getDataSize() - nDataPos) ;

                    // Log
                    logger.info(m_COMMAND_ID_STRING + "Last upload will be " + nDataLen + " bytes ") ;
                } // if last chunk

                // Update the percent complete value and the display line
                int nPctComplete = (int) (((double) nDataPos / (double) objTarget.getDataSize()) * 100d) ;
                progressPanel.setPercentComplete(nPctComplete) ;
                if (nFWUpdateLine != -1) {
                    progressPanel.updateUIWrite(MessageFormat.format(getCEBundle().getString("uploading.firmware.image.0"),
                                                                progressPanel.getPercentComplete()), 
                                                nFWUpdateLine, 
                                                2, 
                                                false) ;
                }
                logger.info(m_COMMAND_ID_STRING + "Percent complete = " + progressPanel.getPercentComplete()) ;

                // Delay, if applicable, for testing
                if (nDelay > 0) {
                    logger.debug(m_COMMAND_ID_STRING + "Inter-upload delay = " + nDelay) ;
                    hoboCEServer.sleepi_ex(nDelay) ;              
                } //if                   
            }// else more to upload
        } // While loop - uploading the data image via multiple packets

        // Check to see if the upload process has occurred or has failed
        progressPanel.setProgressBarIndeterminate(true) ;
        // Any break out of the upload loop leads here. The cleanup resets the target and, for the
        // Receiver, waits for it to return.
        if (bUploadDone == false) {

            performErrorCleanup(STATUS_UPLOAD_CMD_FAILED, getCEBundle().getString("upload.process.failed"), "Error on Upload process", nShortID, progressPanel) ;

            progressPanel.setTaskComplete();
            return false;
        }// if Upload didn't happen
        
        // Burn the firmware to the target - since this command kills firmware and comm activity 
        //  on the target, do the college try to figure out that the command was received

        if (nFWUpdateLine != -1) {
            progressPanel.updateUIWrite(getCEBundle().getString("burning.firmware"),
                                        nFWUpdateLine, 
                                        2, 
                                        true) ;
        }
        else {    
            progressPanel.getjLabelComp().setText(MessageFormat.format(getCEBundle().getString("burning.firmware.update"),
                                                Brand.PRODUCT_DESCRIPTOR)) ;
        }
        
        // Set the housekeeping bypass for the Receiver only
        if (updatingReceiver) {
            logger.info(m_COMMAND_ID_STRING + "Updating the FW in the Receiver - tell the Housekeeping thread to skip processing");
            getCEServer().getHouseKeepingObject().setByPass(Boolean.TRUE) ;
        }
        

        logger.info(m_COMMAND_ID_STRING + "Issue the Bootload CRC Burn command ");
        OCECommandBootloadCRCBurn objCommandBurn = new OCECommandBootloadCRCBurn(getCEServer().getOCEReceiver(), 
                                                                                   nShortID, 
                                                                                   objTarget.getElement(),
                                                                                   objTarget.getCRC()) ;
        getCEServer().getOCEReceiver().addCommandToList((byte) -76, objCommandBurn , nShortID, true, objCommandBurn.getResponseWaitTime());
        objCommandBurn.start();

        // Wait for completion of the Bootload CRC Burn command
        if(hoboCEServer.waitForThread(objCommandBurn, objCommandBurn.getResponseWaitTime(), 
                                    Math.min(3000,objCommandBurn.getResponseWaitTime()))== false) { 
            
            performErrorCleanup(STATUS_BURN_CMD_FAILED, getCEBundle().getString("error.on.burn.process"), "Error on Burn command", nShortID, progressPanel) ;

            return false;
        }
            
        // Given the odd problems that show up in the firmware update, chance a look at the command status
        if (objCommandBurn.getCommandStatus() != OCECommandBase.STATUS_OK) {
            logger.info(m_COMMAND_ID_STRING + "The Bootload CRC Burn command failed");
            performErrorCleanup(STATUS_BURN_CMD_FAILED, getCEBundle().getString("error.on.burn.process"), "Error on Burn command", nShortID, progressPanel) ;
            return  false ;
        }

        else {
            logger.info(m_COMMAND_ID_STRING + "The Bootload CRC Burn command succeeded - device doing a reset");
        }
        

        // For the Rx firmware update path - wait for the Receiver to come back
        if (updatingReceiver) {
            // Set the reset in process flag - so the AR object exits from the reader                
            getOCEReceiver().setResetInProcess(true) ;                              
            logger.info(m_COMMAND_ID_STRING + "The device is doing a reset, told the OCEReceiver to bail out of the async reader");

            // Update the progress line to show that things are 'up in the air'
            progressPanel.setProgressBarIndeterminate(true) ;
            if (nFWUpdateLine != -1) {
                progressPanel.updateUIWrite(getCEBundle().getString("waiting.for.completion"),
                                            nFWUpdateLine, 
                                            2, 
                                            true) ;
            }
            else {
                progressPanel.getjLabelComp().setText(getCEBundle().getString("wait.for.device.complete.update")) ;
            }


            // Remove the updated firmware entry from the update collection
            try {
                // The entry is removed before the Receiver is known to be back, so a Receiver that
                // never returns is not queued for another update.
                getCEServer().getOCEFirmwareUpdates().getFWUpdateList().remove(objTarget.getElement().getSerialNumber()) ;
                logger.info("OCEFirmwareFiles: Firmware update applied to Receiver, entry in OCEDeviceFirmwareUpdates for "
                                            + objTarget.getElement().getSerialNumber() + " has been deleted");
            }
            catch (Exception ex) {
                logger.info("OCEFirmwareFiles: Exception - Firmware update entry in OCEDeviceFirmwareUpdates for "
                                            + objTarget.getElement().getSerialNumber() + " not deleted");
            }                    

            // Wait for the Receiver to come back on line after the firmware update command
            int nTime = 0 ;
            // This polls every 10 seconds. The break comes once nTime exceeds 180, which is after
            // 19 sleeps, so the wait lasts about 190 seconds. The flag is set by
            // notifyUpdaterReceiverReady from another thread.
            while (isReceiverBack() == false) {
                hoboCEServer.sleep_ex(10) ;
                nTime += 10 ;
                if (nTime > 180) {
                    logger.error(m_COMMAND_ID_STRING + "Wait for firmware burn in Receiver exhausted, exiting from wait") ;
                    setErrorCode(STATUS_BURN_CMD_FAILED) ;
                    break ;
                }
            }
                       
            // Set that we are done with the firmware upload, and that we are ready to re-upload FW 
            getCEServer().getOCEReceiver().setFWUploadInProcess(false) ;

            // Log
            logger.info(m_COMMAND_ID_STRING + "After the wait for the Receiver firmware burn, was " + 
                        ((isReceiverBack() == true)?"":"not" ) + " notified");
            // A Receiver that never reported back marks the update as failed. The new version is
            // then not written to the cache entry below.
            if (isReceiverBack() == false) {
                bUpdateOK = false ;
                setErrorCode(STATUS_NO_RECEIVER) ;
            }
            
            // Set the version number on the desktop
            getCEServer().getServiceInterface().getCEObservable().reportFirmwareVersion(getCEServer().getOCEReceiver().getPICFirmwareVersion()) ;
        }
        
        // Target node firmware update post-processing section
        else {
            // Set that we are done with the firmware upload, and that we are ready to re-upload FW 
            getCEServer().getOCEReceiver().setFWUploadInProcess(false) ;
            
            // Give an endpoint device time to boot and resync after its reset
            if (objTarget.getElement().isEndpoint() == true) {
                hoboCEServer.sleep_ex(60) ;
            }

            // The firmware version number is in the Element, update it right here
            //  Need to get the Element from the current deployment
            getCEServer().getCEDataStorage().retrieveCurrentDeployment() ;
            Element deployedNode = getCEServer().getCEDataStorage().lookUpDevice(objTarget.getSerialNumber()) ;
            if (deployedNode != null) {
                deployedNode.setFirmwareVersion(objTarget.getFWVersion()) ;
            }
            else {
                logger.error(m_COMMAND_ID_STRING + "failure to obtain the Element for the " +
                        "target device from the current deployment") ;

            }
            // Mark the device cache entry as firmware updated
            OCEDeviceCacheEntry entry = 
                    getCEServer().getDeviceCache().get(
                        Long.decode(objTarget.getSerialNumber())) ;
            if (entry != null) {
                entry.setFirmwareUpdated(true) ;
            }
            // Save the new firmware version number to the database
            if (deployedNode != null) {
                updateFWVersionInDB(deployedNode) ;
            }

            // Remove the updated firmware entry from the update collection
            try {
                getCEServer().getOCEFirmwareUpdates().getFWUpdateList().remove(objTarget.getElement().getSerialNumber()) ;
                logger.info("OCEFirmwareFiles: Firmware update applied to node, entry in OCEDeviceFirmwareUpdates for "
                                            + objTarget.getElement().getSerialNumber() + " has been deleted");
            }
            catch (Exception ex) {
                logger.info("OCEFirmwareFiles: Exception - Firmware update entry in OCEDeviceFirmwareUpdates for "
                                            + objTarget.getElement().getSerialNumber() + " not deleted");
            }                    

            // Indicate completion of the process for observers and thereby the UI
            logger.debug(m_COMMAND_ID_STRING + "Invoking the firmwareUpdateComplete observable");
            
            getCEServer().getServiceInterface().getCEObservable().firmwareUpdateComplete( getCEServer().getCEDataStorage().getCurrentDeployment(),  
                                                                           objTarget.getFWVersion(), 
                                                                           objTarget.getSerialNumber()) ;
     
            // Notify the observers that the device was updated
            logger.debug(m_COMMAND_ID_STRING + "Invoking the deviceUpdated observable");
            getCEServer().getServiceInterface().getCEObservable().deviceUpdated(getCEServer().getCEDataStorage().getCurrentDeployment(), 
                    objTarget.getElement().getSerialNumber()) ;
            
            // Re-start the Data Packets Manager on the CE
            performDPMRestart() ;
        } // else not the Receiver
        

        // Store the new firmware version in the cache entry if the update went through
        OCEDeviceCacheEntry entry = null ;
        // The cache lookup is skipped on failure, so entry stays null and the version is left as
        // it was.
        if (bUpdateOK) {
            entry = getCEServer().findEntryInCache(Long.decode(objTarget.getElement().getSerialNumber()).longValue()) ;                
        }
        if (entry != null) {
                entry.setFirmwareVersion(objTarget.getFWVersion()) ;  
        }

        if (bUpdateOK) {
            if (nFWUpdateLine != -1) {
                progressPanel.updateUIWrite(getCEBundle().getString("update.complete"),
                                                nFWUpdateLine, 
                                                2, 
                                                true) ;
            }
            else {    
                progressPanel.getjLabelComp().setText(getCEBundle().getString("firmware.update.complete")) ;
            }
        }
        else if (nFWUpdateLine != -1) {
            progressPanel.updateUIWrite(getCEBundle().getString("update.failed"),
                                            nFWUpdateLine, 
                                            2, 
                                            true) ;
        }
        else {
            progressPanel.getjLabelComp().setText(getCEBundle().getString("firmware.update.failed")) ;
        }
        
        // Remove the Housekeeping By-pass - we are done banging on the firmware
        if (isManageDPM() == true || updatingReceiver) {
            getCEServer().getHouseKeepingObject().setByPass(Boolean.FALSE) ;
        }        
        
        progressPanel.setTaskComplete();
        logger.info(m_COMMAND_ID_STRING + "\n********** Update firmware in s/n " + objTarget.getSerialNumber() + " completed **********\n");
        
        // The message is cleared even when an earlier step left a nonzero error code, such as a
        // Receiver that never came back. Callers should rely on getErrorCode for the outcome.
        setErrorMessage("") ;
        // True means the sequence ran to the end, not that the device took the new firmware.
        // bUpdateOK can be false here, with the code set to STATUS_NO_RECEIVER.
        return true;
    } //UpdateDeviceFW
    
    
    /**
     * Get the error message produced during a firmware update attempt.
     * @return The error message as a string
     */          
    @Override
    public String getErrorMessage() {
        return errorMessage ;
    }
    
    /**
     * Get the error code produced during a firmware update attempt. The constants
     *  nested in this class are returned by this method
     * @return The error code as an integer
     */    
    @Override
    public int getErrorCode() {
        return errorCode ;
    }

    /**
     * Re-start the Data Packets Manager, if this object manages it
     * @return True if the Data Packets Manager was re-started
     */
    public boolean performDPMRestart() {
        // The DPM is restarted only when this object manages it. Otherwise nothing is done and
        // false is returned.
        if (isManageDPM() == true) {
            logger.info("OCEFirmwareUpdate.performDPMRestart: Re-starting the Data Packets Manager") ;
            getCEServer().startup_CE_DPM() ;
            return true ;
        }
        logger.info("OCEFirmwareUpdate.performDPMRestart: Not managing the Data Packets Manager") ;
        return false ;
    } // Method performDPMRestart

    /**
     * Stop the Data Packets Manager, if this object manages it
     * @return True if the Data Packets Manager was stopped
     */
    public boolean performDPMStop() {
        if (isManageDPM() == true) {
            // True comes back only when this object manages the DPM and the shutdown succeeded.
            // Callers cannot tell "not managed" apart from "failed to stop".
            if (getCEServer().shutdown_CE_DPM() == false) {
                logger.error("OCEFirmwareUpdate.performDPMStop: Data Packets Manager did not shut down when requested") ;
                return false ;
            }
            return true ;
        }
        logger.info("OCEFirmwareUpdate.performDPMStop: Not managing the Data Packets Manager") ;
        return false ;
    } // Method performDPMStop

    /**
     * Save the firmware version of the Element to the database
     * @param element The updated Element
     * @return True if the database was updated
     */
    protected boolean updateFWVersionInDB(Element element) {
        logger.info("OCEFirmwareUpdate.updateFWVersionInDB - Updating serial # " + element.getSerialNumber() +
                    " with firmware version " + element.getFirmwareVersion()) ;
        // This retries without limit as long as the store answers with the stale DB code. Any
        // other failure code ends it with false.
        while (getCEServer().getCEDataStorage().updateDevice(element) == false) {
            // Retry only on the stale DB response code
            if (getCEServer().getCEDataStorage().getLastResponseCode().equals("DB-044") == false) {
                logger.error("OCEFirmwareUpdate.updateFWVersionInDB: Error " + getCEServer().getCEDataStorage().getLastResponseCode() +
                            " encountered updating the status in the DB entry for serial number " + element.getSerialNumber()) ;
                return false ;
            }
            logger.error("OCEFirmwareUpdate.updateFWVersionInDB: Encountered stale DB error condition while updating the device state - retrying") ;
        }
        // Observers are notified only after the store accepted the update.
        getCEServer().getServiceInterface().getCEObservable().deviceUpdated(getCEServer().getCEDataStorage().getCurrentDeployment(), 
                element.getSerialNumber()) ;
        return true ;
    } // Method updateFWVersionInDB
    
   /**
     * Notifies this object that the Receiver is back after a firmware update.
     */
    @Override
    public void notifyUpdaterReceiverReady()   {        
        // Indicate that the Receiver is back after a FW update
        logger.info("OCEFirmwareUpdate.notifyUpdaterReceiverReady - The Receiver is apparently back after the firmware update") ;
        // This may be called from the Receiver's thread while updateDeviceFW polls the flag. The
        // field is not volatile.
        setReceiverIsBack(true) ;
    } // notifyUpdaterReceiverReady
    
    
    //******************************* Accessors *******************************
    
    /**
     * Return the current instance of the hoboCEServer
     */
    public hoboCEServer getCEServer() {
        return ceServer;
    }

    /**
     * Set the hoboCEServer into the object 
     */    
    public void setCEServer(hoboCEServer cesv) {
        this.ceServer = cesv;
    }

   /**
     * Return the current OCEReceiver instance
     */    
    public OCEReceiver getOCEReceiver() {
        return oceReceiver;
    }

    /**
     * Insert the OCEReceiver into the object
     * @param rcvr The new instance of the OCEReceiver
     */
    public void setOCEReceiver(OCEReceiver rcvr) {
        this.oceReceiver = rcvr;
    }  
  

    /**
     * Get the CE bundle
     */    
    public static ResourceBundle getCEBundle() {
        return ceBundle;
    }

    /**
     * @param aBundle The ceBundle to set.
     */
    public static void setCEBundle(ResourceBundle aBundle) {
        ceBundle = aBundle;
    }

    /**
     * Set the error messages to the appropriate string
     * @param strErr The error message
     */
    public void setErrorMessage(String strErr) {
        this.errorMessage = strErr ;
    } // Method setErrorMessage               
                    
    /**
     * Put the appropriate error code in place
     * @param nErrNum The error code
     */
    public void setErrorCode(int nErrNum) {
        // Any nonzero code, known or not, replaces the current error message with the generic
        // bundle message, and zero clears it. A caller that wants its own text must call
        // setErrorMessage after setErrorCode, not before.
        errorCode = nErrNum ;
        // Every listed case falls through to default, so the individual constants only document
        // the known codes; adding a new code needs no new case.
        switch (errorCode) {
            case STATUS_SUCCESS:                                    
                setErrorMessage("") ;
                break ;
                
            case STATUS_NO_FILES:            
            case STATUS_MISSING_FILE:        
            case STATUS_NULL_OBJECT:         
            case STATUS_NO_RECEIVER:         
            case STATUS_CONFIG_CMD_FAILED:   
            case STATUS_LEAVE_CMD_FAILED:    
            case STATUS_UPLOAD_CMD_FAILED:   
            case STATUS_BURN_CMD_FAILED:     
            case STATUS_OFFLOAD_CMD_FAILED:                                       
            case STATUS_POINTERS_CMD_FAILED:
            case STATUS_POINTER_INVALID:    
            case STATUS_PREPARE_CMD_FAILED: 
            case STATUS_FW_UPDATE_NOTNEEDED:
            case STATUS_DEVICE_NOT_FOUND:   
            case STATUS_DPM_NOT_RUNNING:    
            case STATUS_GENERIC_ERROR:      
            case STATUS_OLD_RECEIVER:       
            case STATUS_ASYNCDATA_CMD_FAILED:
            case STATUS_RESET_CMD_FAILED:            
            default:                
                setErrorMessage(MessageFormat.format(getCEBundle().getString("error.condition.message"), 
                                                Brand.COMPANY_SHORT_NAME)) ;            
                break ;
        } // switch
    
    }
          
    /**
     * Answers a question - is the Receiver back?
     */
    public boolean isReceiverBack() {
        return receiverIsBack;
    }

    /**
     * @param receiverIsBack The receiverIsBack value to set.
     */
    public void setReceiverIsBack(boolean receiverIsBack) {
        this.receiverIsBack = receiverIsBack;
    }

    /**
     * @return Returns the manageDPM flag
     */
    public boolean isManageDPM() {
        return manageDPM;
    }
    /**
     * @param manageDPM The manageDPM value to set
     */
    public void setManageDPM(boolean manageDPM) {
        this.manageDPM = manageDPM;
    }

} // class OCEFirmwareUpdate
