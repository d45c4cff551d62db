/*
 * Sends commands to a device over a USB driver by framing them in two layered protocols: an HT
 * packet (two start bytes, host and target address, 16-bit length, additive checksum, command
 * byte, CRC) and, for logger commands, an inner OSER frame with byte stuffing, an inverted-command
 * echo and its own CRC. open() opens the driver handle, fetches the assignment table with HT
 * command 3 and starts a session with HT command 5, whose reply supplies the host address the HT
 * wrapper stamps into every later packet; close() ends that session with HT command 7. Every
 * exchange shares the one response buffer held by the OResponseData passed in: the driver writes
 * raw reply bytes into it and the unwrapped payload is copied back over its start. Each wrapper
 * keeps per-call state (command byte, target address, expected inverted command) that its unwrap
 * relies on, so replies must be unwrapped before another command is wrapped.
 */
package RalreVan.connect;

import Milebex.OSwingUtilities;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import com.quanora.util.datatype.ByteUtilities;

import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import RalreVan.logger.OLoggerUtilities;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
/**
 * USB connection that talks to the device through the HT protocol; logger
 * commands are additionally wrapped in the OSER protocol.
 */
public class OConnectUSBHT extends OConnectUSB
{
	/**
	 * Supplies the titles and texts of the dialogs shown by pipelineOPENSYScommand when a session
	 * cannot be opened directly.
	 */
	protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
	private static Logger logger = LogManager.getLogger(OConnectUSBHT.class);
	 

	/**
	 * Equals the ten framing bytes that OWrapperHT.wrap counts in its local cmdOverhead.
	 */
	protected final  int USB_HT_OVERHEAD = 10;
	protected final  int USB_OSER_OVERHEAD = 7;
	
	/**
	 * Passed to setResponseBufferSize in the constructor.
	 */
	public static final int LOGGER_BLOCK_SIZE = 256; 
	/**
	 * OWrapperHT.wrap only warns when payload plus its cmd byte plus ten framing bytes exceeds
	 * this; e.g. a 54-byte payload gives 55 + 10 = 65 > 64.
	 */
	public static final  byte USB_REPORT_SIZE = 64;		
	
	/**
	 * Per-attempt driver timeout in milliseconds for each try in the retry loop of
	 * transmitCommand.
	 */
	public static final int USB_REPORT_TIMEOUT_MSECS=6000;
	/**
	 * Used by pipelineCLOSESYScommand for the end-session command.
	 */
	public static final  int USB_REPORT_TIMEOUT_SLOW_MSECS=10000;

	/**
	 * Default timeout of the three-argument transmitHTCommand, so the table fetch and session open
	 * each wait up to 90 seconds.
	 */
	public static final  int USB_REPORT_SM_TIMEOUT_MSECS=90000;
	public static final  int USB_REPORT_TIMEOUT_CRAWL_MSECS=480000;// 8 minutes
	
	protected byte HT_GENERIC_ERROR_FLAG= (byte) 0;
	/**
	 * Compared with byte 1 of the close-session and table replies; OWrapperHT.unwrap also resets
	 * its last status to this value first.
	 */
	protected byte  HT_STATUS_SUCCESS = (byte) 0;
	protected final int HT_SYSTEM_NO_ACCESS =  1;
	protected final int HT_SYSTEM_NULL_HT_PKT =  2;
	protected final int HT_SYSTEM_HT_BOF_NOT_FOUND =  3;
	protected final int HT_SYSTEM_INCOMPLETE_HDR =  4;
	protected final int HT_SYSTEM_INCOMPLETE_CMD =  5;
	protected final int HT_SYSTEM_INVALID_HT_CHKSUM =  6;
	protected final int HT_SYSTEM_INVALID_HT_CRC =  7;
	/**
	 * The only HT system code acted on in this class: transmitCommand sleeps when HT unwrap
	 * reports it.
	 */
	protected final int HT_SYSTEM_SYSTEM_BUSY =  8;
	protected final int HT_SYSTEM_UNRECOGNIZED_CMD =  17;
	protected final int HT_SYSTEM_UNRECOGNIZED_DVC =  18;
	
	/**
	 * Milliseconds handed to Thread.sleep in transmitCommand.
	 */
	protected final int HT_SYSTEM_SYSTEM_BUSY_DELAY =  20000;
	
	/**
	 * The byte 0xFF; while the HT wrapper holds this host address no session is considered open
	 * and close() skips the end-session command.
	 */
	protected final byte HT_NO_CONNECTION_HOST_ADDR = (byte) (-1);		
	
	private OProtocolWrapper oserWrapper;
	private OProtocolWrapper htWrapper;
	/**
	 * Filled by open() from the table reply; stays null when that command fails.
	 */
	private byte[] dataAssignmentTable;
	
    /**
     * Create a new USB HT connection that uses the given response buffer,
     * system and device.
     */
    public OConnectUSBHT(OResponseData respData, OnsetSystem system, ODevice dvc)  {
    	// The response data must be set before the wrappers run, since OWrapperOSER writes into
    	// m_objResponseData during wrap.
    	m_objResponseData = respData;
        setOnsetSystem(system);
        setODevice(dvc);
		oserWrapper = new OWrapperOSER(this);
		htWrapper = new OWrapperHT(this);  
		// Starting with the no-connection address keeps close() from sending an end-session
		// command before pipelineOPENSYScommand has assigned a real one.
		htWrapper.setHostDeviceAddress(HT_NO_CONNECTION_HOST_ADDR);
		this.setResponseBufferSize( LOGGER_BLOCK_SIZE );
    }
    
    public byte[] getDataAssignemtTable() {
    	// Returns a copy so callers cannot alter the stored table; open() must have fetched it
    	// first, as clone() on a null table throws NullPointerException.
    	return this.dataAssignmentTable.clone();
    }
    
	/**
     * Purge any state information left by the device from a previous session
     */
    @Override
    public void flush()  {
    }

	/**
     * Open a USB connection to a device
     */
    @Override
    public boolean open()  {
		short status;
		// The driver reports success as status 0; any other value takes the else branch with the
		// device marked closed.
		if( (status=getOnsetSystem().getDriverInterface().open(getODevice().getDeviceHandle())) == 0 )  {
			getODevice().setOpen(true);
			setLastStatus(0);
			// A failed table fetch is only logged; open continues, and isCommServiceAvailable then
			// returns false for every service id.
			if((this.dataAssignmentTable =  pipelineGETHTDATcommand())==null) {
				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:open - call to Get_HTDAT failed");
		   	}
			// Only a successful session open makes open() return true; on each failure path there
			// pipelineOPENSYScommand has already called close().
			if( !pipelineOPENSYScommand() )  {
				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:open - call to pipelineOPENSYScommand failed");
				return false;
			}
			return true;	
		}  else  {
			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:open - call to open USB connection failed, status code = "+status);
			getODevice().setOpen(false);
			// Records status 2011 for callers reading getLastStatus after a driver open failure.
			setLastStatus(2011);	
			return false;
		}  

    } 
    
    @Override
    public boolean open(String strCommPortName, int baudRate)   { return false;  }
    
    /**
     * Closes the connection to the device, ending the HT session first if one
     * is open. Nothing is done if the device is not open.
     */
    @Override
    public void close()  {
    	try  {
    		if(getODevice().isOpen()) {
		    	// The end-session command is sent only when a session address was assigned; its
		    	// failure does not stop the driver close below.
		    	if (this.htWrapper.getHostDeviceAddress() != HT_NO_CONNECTION_HOST_ADDR)
		    		pipelineCLOSESYScommand();
				 
				short status;
				// Close device and reset device variables.
				status = getOnsetSystem().getDriverInterface().close(getODevice().getDeviceHandle());
				getODevice().setOpen(false);
				this.setLastStatus(status);
				
				System.out.println("OConnectUSBHT: close()");
    		}
    	}  catch (Exception e)  {
    		// Any exception, including one from the end-session exchange, is logged and swallowed,
    		// so close() never throws.
    		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:close - Exception from close()");
    	}
    }
    
	public boolean isCommServiceAvailable(byte serviceId) { 
		// True when the assignment table reports connect type 5 and the given service id
		if( dataAssignmentTable != null && 24 <= dataAssignmentTable.length) {
			// Example: a 30-byte table with byte 20 = 5 and byte 23 = 3 makes
			// isCommServiceAvailable(3) true and isCommServiceAvailable(4) false.
			if( dataAssignmentTable[20] == 5 && dataAssignmentTable[23] == serviceId)
				return true;
			else 
				return false;
		}else {
			return false;
		}
	}
    /**
     * [UNUSED]
     * 
     * The USB connection does not use an input stream.
     */
    @Override
    public int getIOStatus()  {
    	return 0;
    }

    /**
     * [UNUSED]
     * 
     * The USB connection does not use an input stream.
     */
    public int dataAvailable()  {
    	return 0;
    }

    /**
     * [UNUSED]
     * 
     * The USB connection does not use an input stream.
     */
    @Override
    public int readBytes(byte[] buffer, int offset, int length)  {  
    	return 0;
    }

    /**
     * [UNUSED]
     * 
     * The USB connection does not use an output stream.
     */
    @Override
    public int writeBytes(byte[] buffer, int offset)  {
        return 0;
    }
    
	/**
     * Not implemented for this connection; always fails.
     */
    @Override
    public boolean transmitCommand(byte[] buffer, byte[] rwBuffer, int length,
    							   short timeout) {
		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: This variant of transmitCommand() not implemented");
    	return false;
    }

    /**
     * Uses the 90-second timeout; all three pipeline commands send through this path rather than
     * the OSER path.
     */
    public boolean transmitHTCommand(byte cmd, byte[] dataPayload, byte targetAddress){
    	return this.transmitHTCommand(cmd, dataPayload, targetAddress, USB_REPORT_SM_TIMEOUT_MSECS); 
    }
    
    /**
     * Sends one HT command without OSER framing and with a single attempt; on success the HT
     * payload, starting with the reply code, sits at the start of the shared response buffer and
     * its length is the response length.
     */
    public boolean transmitHTCommand(byte cmd, byte[] dataPayload, byte targetAddress, int msecTimeout){
    	try {
    		int status;
	    	// Copies the caller's payload; a null payload throws here and the catch below turns
	    	// that into false.
	    	OWrapperData dataPayloadPktRaw = new OWrapperData(this, dataPayload, dataPayload.length);
	    	OWrapperData dataPayloadPkt;

	    	OWrapperData rspPktProtocoled;
	    	OWrapperData rspPktRaw;

	    	
			// Sets the command byte and target address on the shared htWrapper, so they persist
			// for later wraps that do not pass them.
			dataPayloadPkt = htWrapper.wrap(cmd, dataPayloadPktRaw.getData(), targetAddress);
			// OWrapperHT.wrap never sets a status, so this stays at the default zero for that
			// wrapper.
			if(dataPayloadPkt.getStatus() != 0) {
				getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitHTCommand HT wrapper not valid, code = "+dataPayloadPkt.getStatus());
				return false;
			}
			if( !getODevice().isOpen() ) {
				getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitHTCommand device connection not previously opened");
				return false; 
			}
			logger.debug("Request bytes "+ByteUtilities.bytesToHexString(dataPayloadPkt.getData(), dataPayloadPkt.getData().length));
			// executeCommand3 writes the raw reply into the shared buffer and returns the byte
			// count, negative on failure.
			status = getOnsetSystem().getDriverInterface().executeCommand3(getODevice().getDeviceHandle(), dataPayloadPkt.getData(), m_objResponseData.getLoggerData(), msecTimeout);

			if(status < 0) {
				 // Only the low 12 bits of the negative status are logged, as hex.
				 getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitHTCommand transmission failed, status code = "+Integer.toHexString(status & 0xFFF));
				return false;
			} 
			
			// Takes a copy of just the first status bytes, so later writes to the shared buffer
			// cannot change what is unwrapped.
			rspPktProtocoled = new OWrapperData(this, m_objResponseData.getLoggerData(), status);
			rspPktRaw = htWrapper.unwrap(rspPktProtocoled.getData(), rspPktProtocoled.getDataLen());

			// Unwrap returns null on a bad start byte, short packet or checksum, and a non-zero
			// status when the reply payload begins with 0x00; both end in false.
			if( rspPktRaw == null || rspPktRaw.getStatus() != 0 ) {
				if(rspPktRaw != null) {
					this.setLastStatus(rspPktRaw.getStatus());
					getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitHTCommand error on HT unwrap, code = "+rspPktRaw.getStatus());
					// Dumps the shared buffer up to its current response length, which still holds
					// the previous exchange's value at this point.
					this.commDumper(m_objResponseData);
					return false;
				} else {
					getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitHTCommand error on HT unwrap, unwrapper returned a null data object");
					return false;
				}
			}
			else{ 
				// Overwrites the start of the raw reply with the HT payload; bytes past the
				// payload length still hold raw reply bytes.
				System.arraycopy(rspPktRaw.getData(),0, m_objResponseData.getLoggerData(), 0, rspPktRaw.getDataLen());
				this.m_objResponseData.setResponseLength(rspPktRaw.getDataLen());
				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitHTCommand command transmission complete");
				return true;
			}
    	}catch(Exception e) {
   		 	getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitHTCommand command caught exception "+e.getMessage() );
   		 	OSwingUtilities.printStackTrace(e, this.getOnsetSystem());
   		 	return false;
    	}
    }
    
    @Override
    public boolean transmitCommand(byte[] buffer, int length, int responseType, int timeout)  {
    	// Open the connection if not already open. 
    	if( !getODevice().isOpen() )  {
    		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitCommand - connection not yet opened, opening now");
    		// Opening here also runs the table fetch and session open, which may show dialogs.
    		if( !open() )  {
    			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitCommand - call to open() failed");
    			return false; 
    		}  
    	}
    	OWrapperData payloadPkt;
    	
    	OWrapperData rspPktProtocoled;
    	OWrapperData rspPktRaw;
    	OWrapperData osWrapped;
    	OWrapperData htWrapped;
    	int retryCount = 0;
    	
    	int status = 0;
    	boolean responseReceived;
		OWrapperData htrspPkt;
		int errorCode;
		
 		payloadPkt = new OWrapperData(this, buffer, buffer.length);
		// OSER wrap also clears the shared response buffer and records the command byte and the
		// expected inverted reply command.
		osWrapped = oserWrapper.wrap(payloadPkt.getData());
		if(osWrapped.getStatus() != 0) {
			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitCommand - OSER wrapping failed, status="+osWrapped.getStatus());
			return false;
		}
		// Logger commands travel as HT command 1 to target address 2, with the OSER frame as the
		// HT payload.
		htWrapped = this.getHTWrapper().wrap((byte)1,osWrapped.getData(), (byte) 2);
		if(htWrapped.getStatus() != 0) {
			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitCommand - HT wrapping failed, status="+htWrapped.getStatus());
			return false;
		}
		// the last parameter is used as the retry limit
		responseReceived = false;
    	// Example with timeout 3: attempts one and two fail (retryCount 1, 2), a third failure
    	// makes retryCount 3 >= 3 and returns false, so at most three attempts; timeout 0 or 1
    	// allows only one.
    	while( !responseReceived ) {
    		status = getOnsetSystem().getDriverInterface().executeCommand3(getODevice().getDeviceHandle(), 
    																		htWrapped.getData(), 
    																		m_objResponseData.getLoggerData(),
    																		USB_REPORT_TIMEOUT_MSECS);
    		
			// A zero-byte reply counts as a failed attempt just like a negative status.
			if(status <= 0) {
				if (status < 0 )
					getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: command transmission failed, status code (raw and filtered) = "+status+", " + Integer.toHexString(status & 0xFFF));
				else if(status == 0)
					getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: command transmission returned zero bytes");					
				retryCount++;
				if(retryCount >= timeout ) {
					getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: command transmission retries exhausted");
					return false;
				} else {
					getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: command transmission retry # " + retryCount);
					continue;
				}
			}  
			responseReceived = true;
    	}

		// Copies the byte count the driver reported so unwrapping works on a private array.
		rspPktProtocoled = new OWrapperData(this, m_objResponseData.getLoggerData(), status);
		htrspPkt = this.getHTWrapper().unwrap(rspPktProtocoled.getData(), rspPktProtocoled.getDataLen());
		
		if( htrspPkt != null && htrspPkt.getStatus() == 0) {
			// The HT payload carries the OSER frame after one leading reply byte, so OSER unwrap
			// expects its BOF at index 1.
			rspPktRaw = oserWrapper.unwrap(htrspPkt.getData(), htrspPkt.getDataLen());
			if( rspPktRaw == null) {
				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitCommand - OSER unwrapping failed, returned null data");
				// Maps the OSER wrapper's last status to a log text; any value not listed falls to
				// the default text.
				errorCode = oserWrapper.getLastStatus();
				String errorStr="";
				switch(errorCode) {
					case 2:
						errorStr = "First packet byte not = C0"; break;
					case 3:
						errorStr = "Expected inverted command not received"; break;
					case 4:
						errorStr = "Failed the CRC check"; break;
					case 5:
						errorStr = "Error on response data extraction"; break;
					case 6:
						errorStr = "Caught exception"; break;

					default:
						errorStr = "Undefined Error code, see data below ";
				}
				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitCommand - OSER unwrapping failure = "+errorStr);
				getOnsetSystem().writeLoggingMessage(Level.FINER,"\n"+ByteUtilities.byteArrayToString(m_objResponseData.getLoggerData(),status,16));
				return false;
			}
			if(rspPktRaw.getStatus() != 0) {
				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitCommand - OSER unwrapping failed, status="+htWrapped.getStatus());
				return false;
			}

			System.arraycopy(rspPktRaw.getData(),0, m_objResponseData.getLoggerData(), 0, rspPktRaw.getDataLen());
			// Zeroes the buffer after the payload so leftover raw frame bytes are not read as
			// response data.
			Arrays.fill(m_objResponseData.getLoggerData(), rspPktRaw.getDataLen(), m_objResponseData.getLoggerData().length-1, (byte) 0);
			m_objResponseData.setResponseLength(rspPktRaw.getDataLen());
			
			// The payload length is stored both in the response data and as the read length.
			this.setReadDataLength(rspPktRaw.getDataLen());
	
			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: command transmission complete");
			return true;
		}

		if(htrspPkt != null) {
			setLastStatus(htrspPkt.getStatus());
			getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitCommand error on HT unwrap, status = "+htrspPkt.getStatus());
			// The sleep happens before the false return, so any retry by the caller starts at
			// least 20 seconds later; an interrupt just ends the sleep.
			if(htrspPkt.getStatus() == HT_SYSTEM_SYSTEM_BUSY) {
				getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT: HT system-busy error detected - sleeping for "+HT_SYSTEM_SYSTEM_BUSY_DELAY+" seconds");
				try {	Thread.sleep(this.HT_SYSTEM_SYSTEM_BUSY_DELAY); } catch(InterruptedException e) {  }
			}
		} else {
			// Reached on null HT unwrap (bad start byte, short packet or checksum); the OSER layer
			// is not tried.
			getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitCommand error on HT unwrap, unwrapper returned a null data object");
		}
		return false;
    }

    /**
     * Not used by the USB connection.
     */
    public void mark(int param) {}

    /**
     * Not used by the USB connection.
     */
    public void reset() {}

    /**
     * Not used by the USB connection; always returns 0.
     */
    public int read(byte[] buffer, int offset, int length)  {
        return 0;
    }

    /**
     * Opens an HT session: command 5 with payload 0 to address 0; the reply must start 0x06, and
     * byte 1 decides the outcome, where 0 carries the new host address in byte 2 and 1, 3 or 4
     * mean another session exists that the user may override by resending with payload 1.
     */
    protected boolean pipelineOPENSYScommand () {
    	byte [] cmdBuffer = new byte[1];
    	cmdBuffer[0] = 0;
    	if( ! transmitHTCommand((byte) 0x05, cmdBuffer, (byte) 00)) {
    		return false;
    	}else {
    		if(m_objResponseData.getLoggerData()[0] == 0x06) {
    			switch (m_objResponseData.getLoggerData()[1]) {
    			case 0x00: // got the requested HT address
    				// From here on every HT packet uses this address as host, and close() will
    				// send the end-session command.
    				this.htWrapper.setHostDeviceAddress(m_objResponseData.getLoggerData()[2]);
    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session open");
    				return true;
    			case 0x02:
    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  System manager reported it could not manage the CGM power");
    	    		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  **** TODO: Tell user to re-cycle the power on the U30 ****");
    	    		JOptionPane.showMessageDialog(null, olmessageBundle.getString("the.cgm.power.is.turned.on"), 
    	    				   olmessageBundle.getString("cgm.power.is.on"),
    	    				   JOptionPane.INFORMATION_MESSAGE);
    				// Tells the caller that retrying the open will not help, as the user must act
    				// on the device first.
    				getOnsetSystem().setRetryIsWarranted(false);
    				// The host address is still the no-connection value, so close() only closes
    				// the driver handle.
    				close();
    				return false;
    			case 0x01:
    			case 0x03:
    			case 0x04:
    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session already open - attempting override of status "+m_objResponseData.getLoggerData()[1]);
    				// When the table advertises service 3 the existing session is not overridden
    				// and the user is only informed.
    				if(this.isCommServiceAvailable((byte) 3)) {
	    	    		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session already open - cannot attempt override");
	    	    		JOptionPane.showMessageDialog(null, olmessageBundle.getString("already.a.live.session"), 
	    						   olmessageBundle.getString("session.override"),
	    						   JOptionPane.INFORMATION_MESSAGE);
	    	    		
	    				getOnsetSystem().setRetryIsWarranted(false);
	    				close();
	    				return false;
    				} 
    				
    				int userSelection;
    				if((userSelection = JOptionPane.showConfirmDialog(null, olmessageBundle.getString("already.live.session"), 
      					   								 olmessageBundle.getString("session.override"), 
      					   								 JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION ) {
						// Status 3 or 4 gets an extra notice that the override may take time.
						if( m_objResponseData.getLoggerData()[1]==0x03 || m_objResponseData.getLoggerData()[1]==0x04 ) {
		    	    		JOptionPane.showMessageDialog(null, olmessageBundle.getString("comm.device.session.may.take.time"), 
		  						   		olmessageBundle.getString("please.be.patient"),
		  						   		JOptionPane.INFORMATION_MESSAGE);
		    			}
		    			// override the session by issuing the command again with parameter 0x01 set
		    			cmdBuffer[0] = 1;
	    				// Resends command 5 with payload byte 1 to request the override, again
	    				// with the 90-second timeout.
	    				if( ! transmitHTCommand((byte) 0x05, cmdBuffer, (byte) 00))  {
	    					getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  CGM power override failed!");
	    					close();
	    					return false;
	    				} else {
	    					if(m_objResponseData.getLoggerData()[0] == 0x06) {
	    						// Byte 1 of 0 means the override took effect and byte 2 holds the
	    						// host address, as in the first attempt.
	    						if(m_objResponseData.getLoggerData()[1] == 0x00) {
	    							this.htWrapper.setHostDeviceAddress(m_objResponseData.getLoggerData()[2]);
	    		    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session open");
	    	    					return true;
	    	    				}
		    	    			getOnsetSystem().writeLoggingMessage(Level.FINER,"Data returned byte 0 = "+m_objResponseData.getLoggerData()[0]+", byte 1 = "+m_objResponseData.getLoggerData()[1]);
		    	    			
		    	    			if(m_objResponseData.getLoggerData()[1] == 0x03)
		    	    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session override failed, CGM=ON, no host session!");
		    	    			else if(m_objResponseData.getLoggerData()[1] == 0x04)
		    	    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session override failed, CGM=ON, active host session!");
		    	    			else if(m_objResponseData.getLoggerData()[1] == 0x02)
		    	    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session override failed, CGM=ON, can't control CGM power!");
		    	    			else if(m_objResponseData.getLoggerData()[1] == 0x01)
		    	    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session override failed, CGM=OFF, active host session!");
		    	    			
		    	    			close();
		    					return false;
	    	    			}  else {
	    	    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session override failed for unanticipated reason!");
	    	    				getOnsetSystem().writeLoggingMessage(Level.FINER,"Data returned byte 0 = "+m_objResponseData.getLoggerData()[0]+", byte 1 = "+m_objResponseData.getLoggerData()[1]);	    	    				
	    	    				close();
	    	    				return false;
	    	    			}
						}
	    			}  else {
	    	    		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session override not selected by user!");
	    				getOnsetSystem().setRetryIsWarranted(false);
	    				close();
	    				return false;
	    			}
    			// Not reached from cases 1, 3 and 4, because each of their branches returns.
    			default:
    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Unexpected response code "+m_objResponseData.getLoggerData()[1] + " received from the U30");
    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session establishment failed!");
    				close();
    				return false;
    			}
    		} else {
    			// A reply code other than 6 means the reply was not for the open-session command.
    			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Command response code 6 expected, instead got " + m_objResponseData.getLoggerData()[0]);
    			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session establishment failed!");
    			close();
    			return false;
    		}
    	}
    }
    
    /**
     * Ends the HT session with command 7 and the 10-second timeout; success needs reply code 0x08
     * and status byte 0.
     */
    protected boolean pipelineCLOSESYScommand () {
    	if (this.htWrapper.getHostDeviceAddress() == HT_NO_CONNECTION_HOST_ADDR) {
    		return true;
    	}
    	else {
			byte [] cmdBuffer = new byte[1];
			cmdBuffer[0] = 0;
			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: pipelineCLOSESYScommand()");
	    	if( ! this.transmitHTCommand((byte) 0x07, cmdBuffer, (byte) 00, USB_REPORT_TIMEOUT_SLOW_MSECS)) {
	    		// The address is reset on both paths, so a later close() does not send this
	    		// command again.
	    		this.htWrapper.setHostDeviceAddress(HT_NO_CONNECTION_HOST_ADDR);
	    		return false;
	    	} else {
	    		this.htWrapper.setHostDeviceAddress(HT_NO_CONNECTION_HOST_ADDR);

	    		if(m_objResponseData.getLoggerData()[0] == 0x08&& m_objResponseData.getLoggerData()[1] == HT_STATUS_SUCCESS) {
	    			return true;
	    		} else {
	    			// Records status 2155 when the reply code or status byte is not the expected
	    			// one.
	    			setLastStatus(2155);	
	    			return false;
	    		}
	    	}
    	}
    }
    
    /*
     * Extracts the protocol's assignment table which assigns services to HT
     * sub-command bytes and other metadata.
     */
    public byte[] pipelineGETHTDATcommand () {
    	// Command 3 carries an empty payload, so the HT packet holds only framing plus the command
    	// byte.
    	byte [] payloadBuffer = new byte[0];
    	byte [] dataAssignmentTable;

    	getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: pipelineGETHTDATcommand()");
    	if( ! this.transmitHTCommand((byte) 0x03, payloadBuffer, (byte) 00)) {
    		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: pipelineGETHTDATcommand() failed");
    		return null;
    	} else {
    		// The response length counts the reply code and status byte, so the table is what
    		// follows them.
    		if(m_objResponseData.getLoggerData()[0] == 0x04&& m_objResponseData.getLoggerData()[1] == HT_STATUS_SUCCESS) {
    			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: pipelineGETHTDATcommand() succeeded, data length = "+m_objResponseData.getResponseLength());
    			// Example: response length 30 gives a 28-byte table copied from buffer index 2
    			// onward.
    			dataAssignmentTable = new byte[m_objResponseData.getResponseLength() - 2]; 
    			System.arraycopy(m_objResponseData.getLoggerData(),2, dataAssignmentTable, 0, m_objResponseData.getResponseLength() - 2);
    			return dataAssignmentTable;
    		}
    		else {
    			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: pipelineGETHTDATcommand() failed, response code = "+m_objResponseData.getLoggerData()[0]+", status code = " +m_objResponseData.getLoggerData()[1]);
    			// Same status code as a failed end-session reply.
    			setLastStatus(2155);	
    			return null;
    		}
    	}
    }

   /**
    * Logs the current response bytes in hex for diagnosis.
    */
   protected void commDumper(OResponseData r ) {
	   String counts = "";
	  
	   for(int a=0;a<r.getResponseLength(); a++) {
		   // Each byte is sign-extended to int first, so 0xC0 is logged as ffffffc0.
		   counts += Integer.toHexString(r.getLoggerData()[a])+ " ";
	   }
	   getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:comDumper = "+counts );
   }
    
    public OProtocolWrapper getHTWrapper () { return this.htWrapper; }
    /**
     * The replacement becomes the wrapper used by every later HT exchange, session address
     * included.
     */
    public void setHTWrapper (OProtocolWrapper wrapper) { this.htWrapper = wrapper; }

	@Override
	public boolean transmitCommand(byte[] buffer, byte[] rwBuffer,
			short timeout, int length) {
		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: This variant of transmitCommand() not implemented");
		return false;
	}


/**
 * Base for the protocol wrappers: the overloads of wrap store the command, response byte and
 * target address in fields and then call the one-argument wrap, which reads them back.
 */
public abstract static class OProtocolWrapper
{
	protected final  int PW_SYSTEM_SUCCESS = 0;
	/**
	 * Wrapper status bases: OWrapperHT uses 101 and 102, OWrapperOSER uses 201 to 207.
	 */
	protected final  int HT_BASE = 100;
	protected final  int OSER_BASE = 200;

	/**
	 * The connection argument is ignored here; subclasses keep their own reference.
	 */
	public OProtocolWrapper(OConnectUSBHT oConnectUSBHT) {
	} 
	
		protected byte[] m_byLoggerDataRaw;
		protected byte[] m_byLoggerDataProtocoled;
		protected int m_iLastStatus;
		/**
		 * Written into byte 2 of every HT packet; OConnectUSBHT uses it to tell whether a session
		 * is open.
		 */
		protected byte m_byHostDeviceAddress;
		protected byte m_byTargetDeviceAddress;
		protected byte m_byCommand;
		protected byte m_byResponse; 
		
		
		
		public abstract OWrapperData wrap(byte[] originalPayload);
		public abstract OWrapperData wrap(byte[] originalPayload, byte destinationAddress);
		/**
		 * The target address stays set after the call, so later one-argument wraps reuse it.
		 */
		public OWrapperData wrap(byte target_cmd, byte[] originalPayload, byte targetAddress) {
			this.setCommandByte(target_cmd);
			this.setTargetDeviceAddress(targetAddress);
			return this.wrap(originalPayload);
		}
		public OWrapperData wrap(byte command, byte target_cmd_response, byte[] originalPayload, byte targetAddress) {
			this.setCommandByte(command);
			this.setResponseByte(target_cmd_response);
			this.setTargetDeviceAddress(targetAddress);
			return this.wrap(originalPayload);
		}
		
		/**
		 * Leaves the target address as the previous call set it.
		 */
		public OWrapperData wrap(byte target_cmd, byte[] originalPayload) {
			this.setCommandByte(target_cmd);
			return this.wrap(originalPayload);
		}
		
		 public OWrapperData wrap(byte command, byte target_cmd_response, byte[] originalPayload) {
			this.setCommandByte(command);
			this.setResponseByte(target_cmd_response);
			return this.wrap(originalPayload);
		}
		 
		   /**
		    * Implementations return null on a framing failure, with the reason in getLastStatus.
		    */
		   public abstract OWrapperData unwrap(byte[] protocoledPayload, int protocoledPayloadLen);
		
		   public byte[] getLoggerDataRaw() { return m_byLoggerDataRaw; }	    
			public byte[] getLoggerDataProtocoled() { return m_byLoggerDataProtocoled; }

			public void setLoggerDataRaw(byte[] p_byLoggerDataRaw) {
				this.m_byLoggerDataRaw = p_byLoggerDataRaw;
			}

			public void setLoggerDataProtocoled(byte[] p_byLoggerDataProtocoled) {
				this.m_byLoggerDataProtocoled = p_byLoggerDataProtocoled;
			}
			
			public int getLastStatus() { return this.m_iLastStatus; }
			public void setLastStatus(int status) { this.m_iLastStatus = status; }

			public byte getHostDeviceAddress() { return m_byHostDeviceAddress; }
			public void setHostDeviceAddress(byte m_byHostDeviceAddress) {
				this.m_byHostDeviceAddress = m_byHostDeviceAddress;
			}

			public byte getTargetDeviceAddress() { return m_byTargetDeviceAddress; }
			public void setTargetDeviceAddress(byte m_byTargetDeviceAddress) {
				this.m_byTargetDeviceAddress = m_byTargetDeviceAddress;
			}
			public byte getCommandByte() { return m_byCommand; }
			public void setCommandByte(byte m_byCommand) {
				this.m_byCommand = m_byCommand;
			}

			public byte getResponseByte() { return m_byResponse; }
			public void setResponseByte(byte m_byResponse) {
				this.m_byResponse = m_byResponse;
			}

		
}


	/**
	 * Holds a copy of the bytes passed in with their length and a status that is zero unless set.
	 */
	public static class OWrapperData {
		public int m_iStatus;
		public byte[] m_byData;
		public int m_iDatalen;
		
		/**
		 * Leaves the data null; the caller fills the data and length fields.
		 */
		public OWrapperData(OConnectUSBHT oConnectUSBHT) {
			super();
		}
		public OWrapperData (OConnectUSBHT oConnectUSBHT, byte[] data, int length) {
			// Copies exactly length bytes; a length longer than data throws
			// ArrayIndexOutOfBoundsException.
			this.m_byData = new byte[length];
			System.arraycopy(data,0, this.getData(), 0, length);
			this.setDataLen(length);
		}
		public  OWrapperData(OConnectUSBHT oConnectUSBHT, byte[] data, int offset, int length) {
			this.m_byData = new byte[length];
			// Copies length bytes starting at offset, used to drop a leading byte.
			System.arraycopy(data,offset, this.getData(), 0, length);
			this.setDataLen(length);
		}
		public void setStatus(int status) { m_iStatus = status; }
		public void setData(byte[] data) { this.m_byData=data; }
		public void setDataLen(int len) {this.m_iDatalen=len; }
	
		
		public int getStatus() { return this.m_iStatus; } 
		public byte[] getData() { return this.m_byData; }
		public int getDataLen() { return this.m_iDatalen; }
    }


    /**
     * Builds and parses HT packets: C0 FD, host, target, 16-bit length, checksum of bytes 2 to 5,
     * command, payload, CRC.
     */
    public static class OWrapperHT extends OProtocolWrapper {
    	protected final int PWHT_UNWRAP_INVALID_PROTOCOL = HT_BASE+1;
    	protected final int PWHT_UNWRAP_CHECKSUM_ERROR = HT_BASE+2;
		private OConnectUSBHT usbht;
    	
    	public OWrapperHT(OConnectUSBHT usbht) {
    		super(usbht);
    		this.usbht = usbht;
    		// Field initializers run before this constructor body, so the default host address is
    		// already 0xFF when read here.
    		this.setHostDeviceAddress(HOBOTALK_DEFAULT_HOST_ADDRESS);
    		this.setTargetDeviceAddress((byte) 0x02);
    	}
    	
    	@Override
    	public OWrapperData wrap(byte[] originalPayload) {

    		// Uses the target address stored by the last overload that set it.
    		return this.wrap(originalPayload, this.getTargetDeviceAddress());
    	}

    	@Override
    	public OWrapperData wrap(byte[] originalPayload, byte destinationAddress) { // this relies on the command being previously set
    		
    		// Example: a 1-byte payload gives payloadSize 2, length bytes 00 02, and a 12-byte
    		// array.
    		short payloadSize = (short) (originalPayload.length+1); // the +1 is for the prefix (cmd), it is included in the payload size
    		short cmdOverhead = 10; // the raw data structure overhead (C0, FD, host, target, len_byte1, len_byte2, sum, cmd, CRC16 H, CRC16 L)
    		
    		short protocolRawPayloadLen;


    		// Only a console warning; the oversized packet is still built and returned.
    		if(payloadSize + cmdOverhead > OConnectUSBHT.USB_REPORT_SIZE) {
    			System.out.println("!!!!!!OWrapperHT.wrap - payload length + HT overhead > USB report size!!!!!");
    		}
    		
	    	int cursor = 0;
	    	OWrapperData loggerDataObject = null;
	    	short fullPktLen = (short) (payloadSize+cmdOverhead); 
	    	byte [] fullPacket = new byte [fullPktLen];
	    	
	    	protocolRawPayloadLen = payloadSize;
			
	    	fullPacket[0] = HOBOTALK_BOF1;									//0xC0
	    	fullPacket[1] = HOBOTALK_BOF2;										//0xFD
	    	fullPacket[2] = getHostDeviceAddress();
	    	fullPacket[3] = destinationAddress;							//the default will be 0x02
	    	// The length goes out big-endian and counts the command byte plus payload.
	    	fullPacket[4] = (byte) (protocolRawPayloadLen>>8);	// high order length byte
	    	fullPacket[5] = (byte) (protocolRawPayloadLen);			// low order length byte - will be total payload length + 1 (the cmd byte)
	    	// The new array starts at zero, so += acts as assignment; e.g. host 0x01, target 0x02,
	    	// length 00 02 gives 0x05, truncated to a byte.
	    	fullPacket[6] += fullPacket[5] + fullPacket[4] + fullPacket[3] + fullPacket[2]; // simple checksum used by hobotalk
	    	fullPacket[7] = getCommandByte();							// this is the sub-command being passed into pipeline command function
			// The payload follows the command byte at index 8.
			System.arraycopy(originalPayload,0, fullPacket, 8, originalPayload.length); // the original command
	    	
	
			// Passes start index 2 and end index 8 plus the payload length to appendCRC, and the
			// returned cursor becomes the length of the packet copied out.
			cursor = this.usbht.appendCRC(fullPacket, 2, 8+originalPayload.length);
			
			loggerDataObject = new OWrapperData(this.usbht, fullPacket, cursor);
			return loggerDataObject;
		}

		@Override
		public OWrapperData unwrap (byte[] protocoledPayload, int protocoledPayloadLen) {
	    	// NOTE: the CRC of the received packet is not checked
			
			this.setLastStatus(usbht.HT_STATUS_SUCCESS);
			int realPayloadLength  = 0;
			OWrapperData loggerDataObject = null;

	    	// Only the first start byte is checked; at least seven bytes must be present to read
	    	// the header.
	    	if (protocoledPayloadLen < 7 || !(protocoledPayload[0] == HOBOTALK_BOF1)) {
	    		this.setLastStatus(PWHT_UNWRAP_INVALID_PROTOCOL);
	    		return(null);
	    	}
			// Recomputes the same byte sum the wrap side writes into index 6.
			byte computedCheckSum = (byte) (protocoledPayload[5] + protocoledPayload[4] + protocoledPayload[3] + protocoledPayload[2]);
			if( !(computedCheckSum == protocoledPayload[6])) {
	    		this.setLastStatus(PWHT_UNWRAP_CHECKSUM_ERROR);
				return(null);  
			}
			// The length field counts the reply's command byte, which starts at index 7.
			realPayloadLength = OLoggerUtilities.convertToInteger(protocoledPayload, 4, 2);
			loggerDataObject = new OWrapperData(this.usbht);

			loggerDataObject.m_byData = new byte[realPayloadLength];
			loggerDataObject.setStatus(PW_SYSTEM_SUCCESS);
			// Copying from index 7 makes the reply's command byte element 0, which the pipeline
			// methods read as the response code.
			System.arraycopy(protocoledPayload, 7, loggerDataObject.getData(), 0, realPayloadLength);
			
			loggerDataObject.setDataLen(realPayloadLength);

			// A leading 0x00 marks an error reply whose code is byte 1; e.g. data 00 08 yields
			// status 8, which transmitCommand treats as system busy.
			if(loggerDataObject.m_byData[0]== 0x00) { // retrieve error code
				loggerDataObject.setStatus((int) loggerDataObject.m_byData[1]);
				this.setLastStatus(loggerDataObject.getStatus());
			}
	    	return loggerDataObject;
		}
		
    	
	  	protected byte HOBOTALK_BOF1 = (byte)0xC0;
    	protected byte HOBOTALK_BOF2 = (byte)0xFD;
    	protected byte HOBOTALK_DEFAULT_HOST_ADDRESS = (byte)0xFF;
    	
    }


    /**
     * Builds and parses OSER frames: BOF, comm byte, length, command and data, CRC, then byte
     * stuffing and EOF; the reply must echo the inverted command.
     */
    public static class OWrapperOSER extends OProtocolWrapper {
    	
    	protected final int PWOSER_UNWRAP_INVALID_PROTOCOL =OSER_BASE+1;
    	protected final int PWOSER_UNWRAP_UNEXPECTED_CMD =OSER_BASE+2;
    	protected final int PWOSER_UNWRAP_CHECKSUM_ERROR =OSER_BASE+3;
    	protected final int PWOSER_EXTRACT_DATA_ERROR =OSER_BASE+4;
    	protected final int PWOSER_EXTRACT_DATA_EXCEPTION =OSER_BASE+5;
    	protected final int PWOSER_INVALID_BOF_VALUE =OSER_BASE+6;
    	protected final int PWOSER_INVALID_EOF_VALUE =OSER_BASE+7;
    	
		private OConnectUSBHT usbht;

    	public OWrapperOSER(OConnectUSBHT usbht) {
    		super(usbht);
    		this.usbht = usbht;
    		// The protocoled buffer is twice the raw buffer because after the unstuffed BOF each
    		// of 24 bytes can grow to two, 1 + 48, plus the EOF.
    		this.m_byLoggerDataRaw = new byte[25];
    		this.m_byLoggerDataProtocoled = new byte[50];
    		this.m_bySequenceNumber = 0x0C;
    	}
    	
	  /**
	   * Positions within an unstuffed frame whose BOF is at index 0.
	   */
	  protected final int CMD_RESP_CMD_POS = 3;
		protected final int DATA_START_POS = 4;
		protected final int DATA_LENGTH_POS = 2;

		
		protected final byte BOF_VALUE = -64; // 0xC0
		protected final byte EOF_VALUE = -3; // 0xfd

		/**
		 * A BOF, EOF or stuff byte inside a frame is sent as this byte followed by the original
		 * XOR 0x20.
		 */
		protected final byte STUFF_CHAR = 125; // 0x7d
		protected final byte COMM_BYTE_COMM = 32; // 0x20
		/**
		 * Written at index 1 of outgoing frames; only its low bit is read back as the high length
		 * bits.
		 */
		protected final byte COMM_BYTE_LOGGER = 0;
	
		protected final int COMMAND_BUFFER_SIZE = 25;

		protected byte m_bySequenceNumber;
		protected byte m_byExpectedInvCmd;
		

			
    	@Override
    	public OWrapperData wrap(byte[] originalPayload, byte destinationAddress) {
    		// transmitCommand only uses the one-argument wrap.
    		return null;
    	}
    	@Override
    	public OWrapperData wrap(byte[] originalPayload) {
    		OWrapperData loggerDataObject = null;
	    	int byteCount;
	    	// Builds the frame in m_byLoggerDataProtocoled; the count includes the EOF.
	    	byteCount = this.constructCommandString(originalPayload);
			// Copies out the frame, so reusing the buffer for the next command does not change
			// this result.
			loggerDataObject = new OWrapperData(this.usbht,this.m_byLoggerDataProtocoled, byteCount);	
			loggerDataObject.setStatus(PW_SYSTEM_SUCCESS);
			return loggerDataObject;
		}


		@Override
		public OWrapperData unwrap (byte[] protocoledPayload, int protocoledPayloadLen) {

		OWrapperData loggerDataObject = null;
		int byteUnStuff = 0;
		try {
			// The reply's first byte is kept as the response byte and the OSER frame must start at
			// index 1.
			if ((protocoledPayload[1] == BOF_VALUE)) {
				this.setResponseByte(protocoledPayload[0]);
				loggerDataObject = new OWrapperData(this.usbht,protocoledPayload, 1, protocoledPayloadLen-1);
				
	        	// byteUnStuff returns a negated status on failure, negated back here to 206.
	        	if( (byteUnStuff = this.byteUnStuff(loggerDataObject)) < 0) {
	        		this.setLastStatus(-byteUnStuff);
	        		return(null);
	        	} else if ( !this.checkExpectedCommand(loggerDataObject)) {
	        		this.setLastStatus(PWOSER_UNWRAP_UNEXPECTED_CMD );
	        		return(null); 
	        	} else if( !this.checkCRC(loggerDataObject,byteUnStuff)){
	        		this.setLastStatus(PWOSER_UNWRAP_CHECKSUM_ERROR);
	        		return(null); 
	        	} else {
	        		try {
	        			// On success this replaces the object's data with just the response bytes.
	        			this.extractResponseData(loggerDataObject);
	        		} catch (OException e) {
	        			this.setLastStatus(PWOSER_INVALID_EOF_VALUE);
	        			return(null); 
	        		}
	        	}

				return loggerDataObject;
			} else {
				this.setLastStatus(PWOSER_UNWRAP_INVALID_PROTOCOL);
				return(null); 
			}
		}catch(Exception e)  {
			this.setLastStatus(PWOSER_EXTRACT_DATA_EXCEPTION);
			return(null); 
		}
	}

		/**
		 * Example: payload 10 01 gives raw C0 00 02 10 01 plus CRC, with 0xEF (the inverse of
		 * 0x10) expected at the reply's command position.
		 */
		protected int constructCommandString(byte[] commandPayload) {
			int byteCtr;
			int cursor;
			int postByteStuff;

			// Clear the raw string
			for (int a = 0; a < COMMAND_BUFFER_SIZE; a++)
				this.m_byLoggerDataRaw[a] = 0;

			// Now, construct the command string in the logger raw string
			cursor = 0;
			this.m_byLoggerDataRaw[cursor++] = BOF_VALUE;
			this.m_byLoggerDataRaw[cursor++] = COMM_BYTE_LOGGER;
			this.m_byLoggerDataRaw[cursor++] = 0x00;

			// Record the command byte in the response data
			this.usbht.m_objResponseData.setCommandByte(commandPayload[0]);
			
			// Set the expected response code received from the logger
			m_byExpectedInvCmd = (byte) ~(commandPayload[0]);

			// Add the command bytes
			for (byteCtr = 0; byteCtr < commandPayload.length; byteCtr++)
				this.m_byLoggerDataRaw[cursor++] = commandPayload[byteCtr];

			// Set the length of the data at the DATA_LENGTH_POS
			this.m_byLoggerDataRaw[DATA_LENGTH_POS] = (byte) byteCtr;

			// CRC coverage starts at index 1, so the BOF is excluded, and the end cursor then
			// bounds the stuffing.
			postByteStuff = this.byteStuff(this.usbht.appendCRC(this.m_byLoggerDataRaw, 1, cursor));
			this.m_byLoggerDataProtocoled[postByteStuff] = EOF_VALUE;

			// Clears the shared response buffer so no earlier reply remains when the driver writes
			// the next one.
			this.nullOutResponseBuffer();

			return postByteStuff + 1;
		}

		/**
		 * Copies the raw frame into the protocoled buffer with every BOF, EOF or stuff byte after
		 * index 0 escaped; e.g. 7D becomes 7D 5D and C0 becomes 7D E0.
		 */
		protected int byteStuff(int packetSize) {
			int byteCtr;
			int cursor;

			for (int a = 0; a < this.m_byLoggerDataProtocoled.length; a++)
				this.m_byLoggerDataProtocoled[a] = 0;

			if (!(m_byLoggerDataRaw[0] == BOF_VALUE)) {
				// A raw frame not starting with BOF yields a zero length.
				return 0;
			}

			cursor = 0;
			this.m_byLoggerDataProtocoled[cursor++] = this.m_byLoggerDataRaw[byteCtr = 0];

			for (byteCtr = 1; byteCtr < packetSize; byteCtr++) {
				if (m_byLoggerDataRaw[byteCtr] == BOF_VALUE
						|| m_byLoggerDataRaw[byteCtr] == EOF_VALUE
						|| m_byLoggerDataRaw[byteCtr] == STUFF_CHAR) {
					this.m_byLoggerDataProtocoled[cursor++] = STUFF_CHAR;
					this.m_byLoggerDataProtocoled[cursor++] = (byte) (m_byLoggerDataRaw[byteCtr] ^ 0x20);
				} else {
					this.m_byLoggerDataProtocoled[cursor++] = m_byLoggerDataRaw[byteCtr];
				}
			}

			return cursor;
		}

		/**
		 * Reverses the stuffing in place, e.g. 7D E0 back to C0, zeroes the freed tail and returns
		 * the new length; a stuff byte in the last position reads past the data and throws.
		 */
		protected int byteUnStuff(OWrapperData loggerDataObject) {
			int cursor;
			int byteCtr;

			if (loggerDataObject.getData()[0] != BOF_VALUE) {
				return -PWOSER_INVALID_BOF_VALUE;
			}

			cursor = 0;
			byteCtr = 0;
			while (byteCtr < loggerDataObject.getDataLen()) {
				if (loggerDataObject.getData()[byteCtr] == STUFF_CHAR) {
					loggerDataObject.getData()[cursor] = (byte) (loggerDataObject.getData()[++byteCtr] ^ 0x20);
				}
				else
					loggerDataObject.getData()[cursor] = loggerDataObject.getData()[byteCtr];
				byteCtr++;
				cursor++;
			}

			// Clears the bytes freed by shrinking, from the new length up to the old one.
			for (int a = cursor; a < byteCtr; a++)
				loggerDataObject.getData()[a] = 0;

			loggerDataObject.setDataLen(cursor);
			return cursor;
		}

		protected void nullOutResponseBuffer()  {
			// Zeroes the whole buffer, not just the last response length.
			for (int a = 0; a < this.usbht.m_objResponseData.m_byLoggerData.length; a++) {
				this.usbht.m_objResponseData.m_byLoggerData[a] = 0;
			}
		}


		
		/**
		 * Example: length 3 means the inverted command at 3, data at 4 to 5, CRC at 6 to 7 and EOF
		 * at 8, leaving a 2-byte result.
		 */
		protected int extractResponseData(OWrapperData loggerDataObject) throws Exception {
			byte lengthArray[];
			byte returnDataArray[];
			int length;
			int loggerOffset;

				lengthArray = new byte[2];
				// Only the low bit of the comm byte is used as high length bits, so lengths run up
				// to 511.
				lengthArray[0] = (byte) (loggerDataObject.getData()[DATA_LENGTH_POS -1] & 0x01);
				lengthArray[1] = loggerDataObject.getData()[DATA_LENGTH_POS];
				length = OLoggerUtilities.convertToInteger(lengthArray, 0, 2);

				returnDataArray = new byte[length-1];
				// The EOF sits after the length bytes counted from position 3 and the two CRC
				// bytes.
				loggerOffset = DATA_START_POS + length + 1;

				if (!(loggerDataObject.getData()[loggerOffset] == EOF_VALUE))
				throw new Exception(OMessageLibrary.getMessage(2042));
				else {
					System.arraycopy(loggerDataObject.getData(), DATA_START_POS, returnDataArray, 0, returnDataArray.length);
			
					loggerDataObject.setData(returnDataArray);
					loggerDataObject.setDataLen(returnDataArray.length);
					return loggerDataObject.getDataLen();
				}
		}

		protected boolean checkExpectedCommand(OWrapperData loggerDataObject) {
			// m_byExpectedInvCmd holds the value set by the most recent constructCommandString.
			if( loggerDataObject.getData()[CMD_RESP_CMD_POS] == m_byExpectedInvCmd) {
				return true;
			}
			return false;
		}

		/**
		 * Computes a table-driven CRC starting at 0xFFFF and inverted at the end over indices 1 up
		 * to packetLength minus 4; packetLength includes the EOF, so the CRC's low byte is at
		 * packetLength minus 3 and the high byte just after.
		 */
		protected boolean checkCRC(OWrapperData loggerDataObject, int packetLength) {
			// The CRC covers the bytes after the BOF up to the CRC bytes
			int crcEnd = packetLength - 3;
			int calculatedCRC;
			
			calculatedCRC = 0xFFFF;
			for(int a=1; a < crcEnd; a++) {
				// Masking with 0xFF keeps the table index in range even though the data byte is
				// sign-extended.
				calculatedCRC = (calculatedCRC >> 8) ^ OConnect.crcTable[(calculatedCRC ^ loggerDataObject.getData()[a]) & 0xFF];
			}
			calculatedCRC = ~calculatedCRC;

			// Compare against the 2 CRC bytes from the packet
			if ((loggerDataObject.getData()[packetLength - 2] == (byte) (calculatedCRC >> 8))
					&& (loggerDataObject.getData()[crcEnd] == (byte) calculatedCRC)) {
				return true;
			}
			return false;
		}
    }
}
