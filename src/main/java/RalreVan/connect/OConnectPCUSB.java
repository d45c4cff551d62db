/*
 * Sends commands to a device over USB through the driver interface held by the OnsetSystem,
 * retrying as needed, and reports the outcome through inherited status, severity and read-length
 * setters. Each working transmitCommand variant resets those values, opens the device if it is not
 * open, copies the command into a shared buffer at offset 1, calls the driver, and on success
 * copies the reply into the caller's array. The first variant retries only zero-byte replies and
 * the second only negative ones. Driver error codes are mapped to the status codes named in the
 * log messages.
 */
package RalreVan.connect;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLoggerUtilities;

import java.util.logging.Level;

public class OConnectPCUSB extends OConnectUSB {
    /**
     * Reused by every call. A command is written from index 1, so it may be at most 39 bytes long
     * or the copy throws.
     */
    private byte[] commandBuffer = new byte[40];
    /**
     * Cleared before each try and filled by the driver. Replies are copied from here into the
     * caller's array, which must hold at least as many bytes as the driver reports.
     */
    private byte[] responseBuffer = new byte[520];

    //=========================================================================
    //  Constructor(s)
    //=========================================================================
    public OConnectPCUSB(OnsetSystem os, ODevice odevice) {
        // No connection is made here; each transmitCommand opens the device on first use.
        setOnsetSystem(os);
        setODevice(odevice);
    }
    //=========================================================================
    //  Command Interface Methods
    //=========================================================================
	 
	@Override
	public boolean transmitCommand(byte[] command, byte[] response, short expSize, int retries) {
		// Returns true as soon as the driver reports a positive byte count. A negative count ends
		// the call at once with a mapped status, and only a zero count is retried. With retries of
		// 0 the loop is skipped and false is returned.
		final int MAXRETRIES = retries;
	    int iResult = 0;
	    int iTry=0;
	    String exceptionMessage = "";

	    setStatusSeverity(0);
	    setReadDataLength(0);
	     
	    // Cleared on every call so a status left by an earlier call does not carry into this one.
	    setLastStatus(0); // reset value
	    if (!getODevice().isOpen()) {
	        boolean bstatus = open();
	        if (!bstatus)
	            return false;
	    } 
	     
	    // first byte of the command buffer is left free
	    System.arraycopy(command, 0, commandBuffer, 1, command.length); 
	     
	    // Level.CONFIG is 700, so the command is also logged when the message level is FINE or
	    // finer, even with USB logging off.
	    if ( getOnsetSystem().isUSBLoggingEnabled() || getOnsetSystem().getLogMessageLevel().intValue() < Level.CONFIG.intValue() ) {
	        byte[] cmdFamilyCode = new byte[2];
	        cmdFamilyCode[0] = command[0];
	        cmdFamilyCode[1] = command[1];
	        writeUSBLoggingMessage(command, cmdFamilyCode, true);  // write transmitted command
	    }
    
	    for (iTry=0; iTry<MAXRETRIES; iTry++) {
	        nullOutBuffer(responseBuffer, responseBuffer.length);  // null out buffer prior to Tx'ing cmd
	         
	        // Phoenix devices go through executeCommand5 and others through executeCommand, with
	        // the same buffers and read timeout. exceptionMessage records which one was used so
	        // later log lines name it.
	        if (getODevice().isPhoenixDevice()) {
	            exceptionMessage = "executeCommand5";
	            iResult = getOnsetSystem().getDriverInterface().executeCommand5(getODevice().getDeviceHandle(), commandBuffer, responseBuffer, getUSBReadTimeout());
	        } else {
	            exceptionMessage = "executeCommand";
	            iResult = getOnsetSystem().getDriverInterface().executeCommand(getODevice().getDeviceHandle(), commandBuffer, responseBuffer, getUSBReadTimeout());
	        }
	        getOnsetSystem().writeLoggingMessage(Level.ALL, exceptionMessage+": executeCommand returned - command="+command[0]+"-"+command[1]+", iResult="+iResult);
		  
	        // Example: tries returning 0, 0, then 5 copy five bytes into response, set read length
	        // 5 and return true on the third try.
	        if (iResult > 0)  { // successful command
	            // Transfer response packet to client buffer
	            System.arraycopy(responseBuffer, 0, response, 0, iResult);
	            // Set length of valid data in response buffer to the
	            // number of bytes returned for this successful command
	            setReadDataLength(iResult);
	            setStatusSeverity(0);
	            
	            return true;
	        } else {  // command did not return data
	            if (iResult < 0) { // genuine command failure
	                getOnsetSystem().writeLoggingMessage(exceptionMessage+": executeCommand returned no data: iResult = " + iResult);
	                // Each known driver code becomes the status named in its log message. -31 and
	                // -1167 also raise severity to 3, and any other negative code is stored
	                // unchanged.
	                switch (iResult) {
	                    case -2:   // Could not open the logger
	                        getOnsetSystem().writeLoggingMessage(exceptionMessage+": Setting Last Status to COULD_NOT_OPEN_LOGGER");
	                        setLastStatus(2011);
	                        break;
	                    case -31:
	                        getOnsetSystem().writeLoggingMessage(exceptionMessage+": Setting Last Status to COULD_NOT_COMMUNICATE_WITH_LOGGER");
	                        setLastStatus(2014);
	                        setStatusSeverity(3);
	                        break;
	                    case -1167:
	                    	getOnsetSystem().writeLoggingMessage(exceptionMessage+": Setting Last Status to COULD_NOT_OPEN_LOGGER, severity NoLogger");
	                        setLastStatus(2011);
	                        setStatusSeverity(3);
	                        break;
	                    case -1:
	                        getOnsetSystem().writeLoggingMessage(exceptionMessage+": Setting Last Status to OUT_OF_MEMORY");
	                        setLastStatus(3009);
	                        break;
	                    default: // Pass through the iResult to subsequent processor
	                        getOnsetSystem().writeLoggingMessage(exceptionMessage+": Setting Last Status to iResult");
	                        setLastStatus(iResult);
	                        break;
	                } // switch
			  
	                return false;
	            } else {  // iResult: normal retry operation, executeCommand returned no data
	                getOnsetSystem().writeLoggingMessage(exceptionMessage+": executeCommand returned zero bytes, iResult=0");
	                getOnsetSystem().writeLoggingMessage(exceptionMessage+": retrying - try # " + (iTry+1));
			  
	                // Used only in the retry log line below; other commands log address 0.
	                int address = 0;
	                // commands 3, 4 and 5 carry an address in bytes 2-3
	                if ( command[0] == 3 || command[0] == 4  || command[0] == 5 ) {
	                    address = OLoggerUtilities.convertToInteger(command, 2, 2);
	                }
	                getOnsetSystem().writeLoggingMessage(exceptionMessage+": Retrying cmd="+command[0]+"-"+command[1]+", try #="+(iTry+1)+", addr="+ address);
			 
	            }  // no data returned from device
	        } // command failure
		  
	    } // retry loop	  
		  
	   	// Reached only when every try returned zero bytes, so last status is still the 0 set on
	   	// entry.
	   	getOnsetSystem().writeLoggingMessage(exceptionMessage+": Retries exhausted, status = " + getLastStatus());
	    
	    return false;
	    
	}
	 
	/**
	 * Retries only on negative driver results, through executeCommand2, which is given the number
	 * of bytes to read instead of a timeout. Any non-negative result returns true on that try,
	 * including a short read, so callers must compare the read data length with nBytesToRead.
	 */
	@Override
	public boolean transmitCommand(byte[] command, byte[] response, int iRetries, short nBytesToRead) {
		final int MAXRETRIES = iRetries;
	    int iResult = 0;
	    int iTry=0;
	    
	    setStatusSeverity(0);
	    setReadDataLength(0);
	    
	    setLastStatus(0); // reset value
	    
	    if (!getODevice().isOpen()) {
	        boolean bstatus = open();
	        if (!bstatus) { return false; }
	    } 
	    
	    System.arraycopy(command, 0, commandBuffer, 1, command.length); 
	    
	    getOnsetSystem().writeLoggingMessage("transmitCommand: entry - Cmd len="+command.length+", rsp len="+responseBuffer.length+", expected size="+nBytesToRead);
	    
        if ( getOnsetSystem().isUSBLoggingEnabled() || getOnsetSystem().getLogMessageLevel().intValue() < Level.CONFIG.intValue() ) {
            byte[] cmdFamilyCode = new byte[2];
            cmdFamilyCode[0] = command[0];
            cmdFamilyCode[1] = command[1];
            writeUSBLoggingMessage(command, cmdFamilyCode, true);  // write transmitted command
        }
	    
	    for (iTry=0; iTry<MAXRETRIES; iTry++) {
	        nullOutBuffer(responseBuffer, responseBuffer.length);  // null out buffer prior to Tx'ing cmd
	        // An exception stops all retries and returns false with severity 3, but leaves last
	        // status at 0.
	        try {
                iResult = getOnsetSystem().getDriverInterface().executeCommand2(getODevice().getDeviceHandle(), commandBuffer, responseBuffer, nBytesToRead);
	        } catch (Exception e) {
                getOnsetSystem().writeLoggingMessage("transmitCommand 0: Exception caught on executeCommand2() invocation = "+e.getMessage());
                setStatusSeverity(3);
                
                return false;
	        }
	        
	        getOnsetSystem().writeLoggingMessage("transmitCommand 1: command="+Integer.toHexString(command[0])+"-"+Integer.toHexString(command[1])+", iResult="+iResult);
	        
            // Unlike the command log, the reply is logged only when USB logging is enabled, and
            // the whole 520-byte buffer is passed.
            if ( getOnsetSystem().isUSBLoggingEnabled() ) {
                byte[] cmdFamilyCode = new byte[2];
                cmdFamilyCode[0] = command[0];
                cmdFamilyCode[1] = command[1];
                writeUSBLoggingMessage(responseBuffer, cmdFamilyCode, false);  // write received response
            }
	        
	        if (iResult >= 0 ) {
	        	
	        	// Example: with nBytesToRead 8 and iResult 9, bytes 1 to 8 are copied; with
	        	// iResult 12, all twelve are copied from index 0.
	        	if ( iResult >= nBytesToRead ) {
	                /*
	                 * Read successful, transfer response packet to client buffer
	                 */
	                if ( iResult == 9 ) {
	                    // copy the requested number of bytes, skipping the leading length byte
	                    System.arraycopy(responseBuffer, 1, response, 0, nBytesToRead);
	                } else {
	                    System.arraycopy(responseBuffer, 0, response, 0, iResult);
	                }
	                
	                setReadDataLength(iResult);
	                
                } else {
                    /*
                     * Read failed, not enough bytes were returned
                     */
                    getOnsetSystem().writeLoggingMessage("transmitCommand 2: failure of transmitCommand, iResult = " + iResult);
                    // The short count is still recorded, and the method still returns true below.
                    setReadDataLength(iResult);
                }
	        	
	            setStatusSeverity(0);
	            
	            return true;
	        } else {
	            getOnsetSystem().writeLoggingMessage("transmitCommand 3: error on TransmitCommand,iResult = " + iResult);
	            
	            // This runs for every command. The address is read only when the command has at
	            // least four bytes, otherwise it stays 0.
	            int address = (command.length >= 4) ? OLoggerUtilities.convertToInteger(command, 2, 2) : 0;
	            getOnsetSystem().writeLoggingMessage("transmitCommand: Retrying cmd="+command[0]+","+command[1]+", addr="+address);
	            
	        }
	    } // retry loop	  
	    
	    getOnsetSystem().writeLoggingMessage("transmitCommand: Returning Error: iResult = " + iResult);
	    
        // Maps only the result of the last try, using the same codes as the other variant. With
        // retries of 0 the loop never runs, iResult stays 0, and the default case sets status 0.
        switch (iResult) {
            case -2:   // Could not open the logger
                setLastStatus(2011);
                break;
            case -31:
                setLastStatus(2014);
                setStatusSeverity(3);
                break;
            case -1167:
                setLastStatus(2011);
                setStatusSeverity(3);
                break;
            case -1:
                setLastStatus(3009);
                break;
            default: // Pass through the iResult to subsequent processor
                setLastStatus(iResult);
                break;
        } // switch
        
	    getOnsetSystem().writeLoggingMessage("transmitCommand: Retries exhausted, status = " + getLastStatus());  
	    return false;
	    
	}

	@Override
	public boolean transmitCommand(byte[] command, int len, int iRetries, int nHeaderSize) {
	    // Always fails for this connection type. The call is logged at FINER and no data is sent.
	    getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectPCUSB: This variant of transmitCommand() not implemented");
	    return false;
	}
	
}
