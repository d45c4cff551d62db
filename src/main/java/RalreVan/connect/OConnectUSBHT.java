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

/**
 * USB connection that talks to the device through the HT protocol; logger
 * commands are additionally wrapped in the OSER protocol.
 */
public class OConnectUSBHT extends OConnectUSB
{
	protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
	private static Logger logger = LogManager.getLogger(OConnectUSBHT.class);
	 

	protected final  int USB_HT_OVERHEAD = 10;
	protected final  int USB_OSER_OVERHEAD = 7;
	
	public static final int LOGGER_BLOCK_SIZE = 256; 
	public static final  byte USB_REPORT_SIZE = 64;		
	
	public static final int USB_REPORT_TIMEOUT_MSECS=6000;
	public static final  int USB_REPORT_TIMEOUT_SLOW_MSECS=10000;

	public static final  int USB_REPORT_SM_TIMEOUT_MSECS=90000;
	public static final  int USB_REPORT_TIMEOUT_CRAWL_MSECS=480000;// 8 minutes
	
	protected byte HT_GENERIC_ERROR_FLAG= (byte) 0;
	protected byte  HT_STATUS_SUCCESS = (byte) 0;
	protected final int HT_SYSTEM_NO_ACCESS =  1;
	protected final int HT_SYSTEM_NULL_HT_PKT =  2;
	protected final int HT_SYSTEM_HT_BOF_NOT_FOUND =  3;
	protected final int HT_SYSTEM_INCOMPLETE_HDR =  4;
	protected final int HT_SYSTEM_INCOMPLETE_CMD =  5;
	protected final int HT_SYSTEM_INVALID_HT_CHKSUM =  6;
	protected final int HT_SYSTEM_INVALID_HT_CRC =  7;
	protected final int HT_SYSTEM_SYSTEM_BUSY =  8;
	protected final int HT_SYSTEM_UNRECOGNIZED_CMD =  17;
	protected final int HT_SYSTEM_UNRECOGNIZED_DVC =  18;
	
	protected final int HT_SYSTEM_SYSTEM_BUSY_DELAY =  20000;
	
	protected final byte HT_NO_CONNECTION_HOST_ADDR = (byte) (-1);		
	
	private OConnectUSBHT$OProtocolWrapper oserWrapper;
	private OConnectUSBHT$OProtocolWrapper htWrapper;
	private byte[] dataAssignmentTable;
	
    /**
     * Create a new USB HT connection that uses the given response buffer,
     * system and device.
     */
    public OConnectUSBHT(OResponseData respData, OnsetSystem system, ODevice dvc)  {
    	m_objResponseData = respData;
        setOnsetSystem(system);
        setODevice(dvc);
		oserWrapper = new OConnectUSBHT$OWrapperOSER(this);
		htWrapper = new OConnectUSBHT$OWrapperHT(this);  
		htWrapper.setHostDeviceAddress(HT_NO_CONNECTION_HOST_ADDR);
		this.setResponseBufferSize( LOGGER_BLOCK_SIZE );
    }
    
    public byte[] getDataAssignemtTable() {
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
		// The data assignment table is fetched before the session is opened; a failed fetch is
		// only logged and leaves the table null, which makes isCommServiceAvailable return false.
		if( (status=getOnsetSystem().getDriverInterface().open(getODevice().getDeviceHandle())) == 0 )  {
			getODevice().setOpen(true);
			setLastStatus(0);
			if((this.dataAssignmentTable =  pipelineGETHTDATcommand())==null) {
				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:open - call to Get_HTDAT failed");
		   	}
			// A failed session open returns false while the driver handle stays open;
			// pipelineOPENSYScommand closes it itself on every failure path after a reply.
			if( !pipelineOPENSYScommand() )  {
				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:open - call to pipelineOPENSYScommand failed");
				return false;
			}
			return true;	
		}  else  {
			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:open - call to open USB connection failed, status code = "+status);
			getODevice().setOpen(false);
			// 2011 is the status left for callers when the driver refuses to open the handle.
			setLastStatus(2011);	
			return false;
		}  

    } 
    
    @Override
    public boolean open(String p1, int p2)   { return false;  }
    
    /**
     * Closes the connection to the device, ending the HT session first if one
     * is open. Nothing is done if the device is not open.
     */
    @Override
    public void close()  {
    	try  {
    		if(getODevice().isOpen()) {
		    	// A CLOSESYS command is sent only when OPENSYS has stored a host address, so a
		    	// handle opened without a session is closed without talking to the device.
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
    		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:close - Exception from close()");
    	}
    }
    
	/**
	 * Reads byte 20 as the connect type and byte 23 as the service id; a table shorter than 24
	 * bytes, or none at all, counts as unavailable.
	 */
	public boolean isCommServiceAvailable(byte serviceId) { 
		// True when the assignment table reports connect type 5 and the given service id
		if( dataAssignmentTable != null && 24 <= dataAssignmentTable.length) {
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

    public boolean transmitHTCommand(byte cmd, byte[] dataPayload, byte targetAddress){
    	// Defaults to the 90 second system-manager timeout, long enough for session commands that
    	// change device power.
    	return this.transmitHTCommand(cmd, dataPayload, targetAddress, USB_REPORT_SM_TIMEOUT_MSECS); 
    }
    
    public boolean transmitHTCommand(byte cmd, byte[] dataPayload, byte targetAddress, int msecTimeout){
    	try {
    		int status;
	    	// Throws for a null payload; the catch below turns that into a false return.
	    	OConnectUSBHT$OWrapperData dataPayloadPktRaw = new OConnectUSBHT$OWrapperData(this, dataPayload, dataPayload.length);
	    	OConnectUSBHT$OWrapperData dataPayloadPkt;

	    	OConnectUSBHT$OWrapperData rspPktProtocoled;
	    	OConnectUSBHT$OWrapperData rspPktRaw;

	    	
			dataPayloadPkt = htWrapper.wrap(cmd, dataPayloadPktRaw.getData(), targetAddress);
			if(dataPayloadPkt.getStatus() != 0) {
				getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitHTCommand HT wrapper not valid, code = "+dataPayloadPkt.getStatus());
				return false;
			}
			// The open check follows wrapping, so a device that is not open still gets a wrap
			// attempt before false is returned.
			if( !getODevice().isOpen() ) {
				getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitHTCommand device connection not previously opened");
				return false; 
			}
			logger.debug("Request bytes "+ByteUtilities.bytesToHexString(dataPayloadPkt.getData(), dataPayloadPkt.getData().length));
			// A negative driver result is an error code; otherwise it is the number of reply bytes
			// written into the shared response buffer.
			status = getOnsetSystem().getDriverInterface().executeCommand3(getODevice().getDeviceHandle(), dataPayloadPkt.getData(), m_objResponseData.getLoggerData(), msecTimeout);

			if(status < 0) {
				 getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitHTCommand transmission failed, status code = "+Integer.toHexString(status & 0xFFF));
				return false;
			} 
			
			rspPktProtocoled = new OConnectUSBHT$OWrapperData(this, m_objResponseData.getLoggerData(), status);
			rspPktRaw = htWrapper.unwrap(rspPktProtocoled.getData(), rspPktProtocoled.getDataLen());

			if( rspPktRaw == null || rspPktRaw.getStatus() != 0 ) {
				if(rspPktRaw != null) {
					this.setLastStatus(rspPktRaw.getStatus());
					getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitHTCommand error on HT unwrap, code = "+rspPktRaw.getStatus());
					this.commDumper(m_objResponseData);
					return false;
				} else {
					getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitHTCommand error on HT unwrap, unwrapper returned a null data object");
					return false;
				}
			}
			else{ 
				// The unwrapped payload overwrites the start of the same buffer it was read from;
				// bytes past its length keep old reply data.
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
    
    /**
     * The timeout argument is used as a retry count, not a time; a value of 0 or 1 allows a single
     * attempt.
     */
    @Override
    public boolean transmitCommand(byte[] buffer, int length, int responseType, int timeout)  {
    	// Open the connection if not already open. 
    	if( !getODevice().isOpen() )  {
    		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitCommand - connection not yet opened, opening now");
    		// A closed device is opened here, so a first call can also run GETHTDAT and OPENSYS
    		// and may show dialogs.
    		if( !open() )  {
    			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitCommand - call to open() failed");
    			return false; 
    		}  
    	}
    	OConnectUSBHT$OWrapperData payloadPkt;
    	
    	OConnectUSBHT$OWrapperData rspPktProtocoled;
    	OConnectUSBHT$OWrapperData rspPktRaw;
    	OConnectUSBHT$OWrapperData osWrapped;
    	OConnectUSBHT$OWrapperData htWrapped;
    	int retryCount = 0;
    	
    	int status = 0;
    	boolean responseReceived;
		OConnectUSBHT$OWrapperData htrspPkt;
		int errorCode;
		
 		payloadPkt = new OConnectUSBHT$OWrapperData(this, buffer, buffer.length);
		// Logger commands travel as an OSER frame inside an HT packet with command 1 sent to
		// address 2.
		osWrapped = oserWrapper.wrap(payloadPkt.getData());
		if(osWrapped.getStatus() != 0) {
			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitCommand - OSER wrapping failed, status="+osWrapped.getStatus());
			return false;
		}
		htWrapped = this.getHTWrapper().wrap((byte)1,osWrapped.getData(), (byte) 2);
		if(htWrapped.getStatus() != 0) {
			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitCommand - HT wrapping failed, status="+htWrapped.getStatus());
			return false;
		}
		// the last parameter is used as the retry limit
		responseReceived = false;
    	while( !responseReceived ) {
    		status = getOnsetSystem().getDriverInterface().executeCommand3(getODevice().getDeviceHandle(), 
    																		htWrapped.getData(), 
    																		m_objResponseData.getLoggerData(),
    																		USB_REPORT_TIMEOUT_MSECS);
    		
			// A zero-byte reply counts as a failure and is retried like a driver error.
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

		// Once a reply arrives it is unwrapped once; a reply that fails to unwrap is not retried
		// here.
		rspPktProtocoled = new OConnectUSBHT$OWrapperData(this, m_objResponseData.getLoggerData(), status);
		htrspPkt = this.getHTWrapper().unwrap(rspPktProtocoled.getData(), rspPktProtocoled.getDataLen());
		
		if( htrspPkt != null && htrspPkt.getStatus() == 0) {
			rspPktRaw = oserWrapper.unwrap(htrspPkt.getData(), htrspPkt.getDataLen());
			if( rspPktRaw == null) {
				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:transmitCommand - OSER unwrapping failed, returned null data");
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
			// Clears the rest of the buffer so earlier replies do not remain behind the new data;
			// the final byte is not cleared because the fill end is exclusive.
			Arrays.fill(m_objResponseData.getLoggerData(), rspPktRaw.getDataLen(), m_objResponseData.getLoggerData().length-1, (byte) 0);
			m_objResponseData.setResponseLength(rspPktRaw.getDataLen());
			
			this.setReadDataLength(rspPktRaw.getDataLen());
	
			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: command transmission complete");
			return true;
		}

		if(htrspPkt != null) {
			setLastStatus(htrspPkt.getStatus());
			getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT:transmitCommand error on HT unwrap, status = "+htrspPkt.getStatus());
			// On system busy, waits HT_SYSTEM_SYSTEM_BUSY_DELAY milliseconds (20000, about 20
			// seconds) before returning false, so a caller's retry comes after the device has had
			// time.
			if(htrspPkt.getStatus() == HT_SYSTEM_SYSTEM_BUSY) {
				getOnsetSystem().writeLoggingMessage(Level.FINE,"OConnectUSBHT: HT system-busy error detected - sleeping for "+HT_SYSTEM_SYSTEM_BUSY_DELAY+" seconds");
				try {	Thread.sleep(this.HT_SYSTEM_SYSTEM_BUSY_DELAY); } catch(InterruptedException e) {  }
			}
		} else {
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
     * Opens an HT session. Reply byte 0 must be 0x06; byte 1 is the status and byte 2 is the host
     * address given to this host on success.
     */
    protected boolean pipelineOPENSYScommand () {
    	byte [] cmdBuffer = new byte[1];
    	cmdBuffer[0] = 0;
    	if( ! transmitHTCommand((byte) 0x05, cmdBuffer, (byte) 00)) {
    		return false;
    	}else {
    		// Compare the reply only after transmitHTCommand succeeds, because only then has the
    		// buffer been filled with the unwrapped payload.
    		if(m_objResponseData.getLoggerData()[0] == 0x06) {
    			switch (m_objResponseData.getLoggerData()[1]) {
    			case 0x00: // got the requested HT address
    				this.htWrapper.setHostDeviceAddress(m_objResponseData.getLoggerData()[2]);
    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session open");
    				return true;
    			case 0x02:
    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  System manager reported it could not manage the CGM power");
    	    		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  **** TODO: Tell user to re-cycle the power on the U30 ****");
    	    		JOptionPane.showMessageDialog(null, olmessageBundle.getString("the.cgm.power.is.turned.on"), 
    	    				   olmessageBundle.getString("cgm.power.is.on"),
    	    				   JOptionPane.INFORMATION_MESSAGE);
    				// Cases where the user must act clear the retry flag so callers do not repeat
    				// the open.
    				getOnsetSystem().setRetryIsWarranted(false);
    				close();
    				return false;
    			case 0x01:
    			case 0x03:
    			case 0x04:
    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session already open - attempting override of status "+m_objResponseData.getLoggerData()[1]);
    				// A device reporting connect type 5 and service 3 cannot have its session
    				// overridden, so the user is told and the open is abandoned.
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
						// The status is read from byte 1 before the second command overwrites the
						// buffer.
						if( m_objResponseData.getLoggerData()[1]==0x03 || m_objResponseData.getLoggerData()[1]==0x04 ) {
		    	    		JOptionPane.showMessageDialog(null, olmessageBundle.getString("comm.device.session.may.take.time"), 
		  						   		olmessageBundle.getString("please.be.patient"),
		  						   		JOptionPane.INFORMATION_MESSAGE);
		    			}
		    			// override the session by issuing the command again with parameter 0x01 set
		    			cmdBuffer[0] = 1;
	    				if( ! transmitHTCommand((byte) 0x05, cmdBuffer, (byte) 00))  {
	    					getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  CGM power override failed!");
	    					close();
	    					return false;
	    				} else {
	    					if(m_objResponseData.getLoggerData()[0] == 0x06) {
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
    			// Case 0x01/0x03/0x04 always returns before this point, so control never falls
    			// through into default.
    			default:
    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Unexpected response code "+m_objResponseData.getLoggerData()[1] + " received from the U30");
    				getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session establishment failed!");
    				close();
    				return false;
    			}
    		} else {
    			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Command response code 6 expected, instead got " + m_objResponseData.getLoggerData()[0]);
    			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:pipelineOPENSYScommand  Session establishment failed!");
    			close();
    			return false;
    		}
    	}
    }
    
    /**
     * Returns true without contacting the device when there is no session. The stored address is
     * cleared whether or not the close succeeds, so close never sends CLOSESYS twice.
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
	    		this.htWrapper.setHostDeviceAddress(HT_NO_CONNECTION_HOST_ADDR);
	    		return false;
	    	} else {
	    		this.htWrapper.setHostDeviceAddress(HT_NO_CONNECTION_HOST_ADDR);

	    		// A successful close reply is 0x08 with status 0; anything else sets status 2155.
	    		if(m_objResponseData.getLoggerData()[0] == 0x08&& m_objResponseData.getLoggerData()[1] == HT_STATUS_SUCCESS) {
	    			return true;
	    		} else {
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
    	// GETHTDAT takes no payload; the HT packet carries only the command byte.
    	byte [] payloadBuffer = new byte[0];
    	byte [] dataAssignmentTable;

    	getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: pipelineGETHTDATcommand()");
    	if( ! this.transmitHTCommand((byte) 0x03, payloadBuffer, (byte) 00)) {
    		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: pipelineGETHTDATcommand() failed");
    		return null;
    	} else {
    		if(m_objResponseData.getLoggerData()[0] == 0x04&& m_objResponseData.getLoggerData()[1] == HT_STATUS_SUCCESS) {
    			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: pipelineGETHTDATcommand() succeeded, data length = "+m_objResponseData.getResponseLength());
    			// Drops the two-byte response code and status. For example, a 30-byte reply gives
    			// a 28-byte table.
    			dataAssignmentTable = new byte[m_objResponseData.getResponseLength() - 2]; 
    			System.arraycopy(m_objResponseData.getLoggerData(),2, dataAssignmentTable, 0, m_objResponseData.getResponseLength() - 2);
    			return dataAssignmentTable;
    		}
    		else {
    			getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: pipelineGETHTDATcommand() failed, response code = "+m_objResponseData.getLoggerData()[0]+", status code = " +m_objResponseData.getLoggerData()[1]);
    			setLastStatus(2155);	
    			return null;
    		}
    	}
    }

   protected void commDumper(OResponseData r ) {
	   String counts = "";
	  
	   for(int a=0;a<r.getResponseLength(); a++) {
		   // Bytes are sign-extended, so values of 0x80 and above are logged as ffffffxx.
		   counts += Integer.toHexString(r.getLoggerData()[a])+ " ";
	   }
	   getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT:comDumper = "+counts );
   }
    
    public OConnectUSBHT$OProtocolWrapper getHTWrapper () { return this.htWrapper; }
    public void setHTWrapper (OConnectUSBHT$OProtocolWrapper wrapper) { this.htWrapper = wrapper; }

	@Override
	public boolean transmitCommand(byte[] buffer, byte[] rwBuffer,
			short timeout, int length) {
		getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectUSBHT: This variant of transmitCommand() not implemented");
		return false;
	}
}
