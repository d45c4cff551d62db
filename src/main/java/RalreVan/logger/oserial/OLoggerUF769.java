/*
 * Drives one kind of multi-slot sensor logger over an OConnectUSBHT link, building on OLoggerOSER
 * for its single-letter serial commands and adding module configuration, live readings, alarms,
 * relays and network settings. Most methods send a command and then read the reply out of the
 * shared m_objResponseData buffer, so each call overwrites what the previous one left there and a
 * reply must be used before the next send. Modules are found by enumerateAvailableSensors,
 * described by tagged 0x27 blocks that readInstrumentBlock parses and configureChannel rewrites,
 * and completed from module definitions loaded once in initObject. Readings go through
 * getCurrentReading, which relies on the excitation ready times that prepareLoggerForStatus sets
 * and getChannelsFromLogger carries over a reload.
 */
package RalreVan.logger.oserial;

import Milebex.MilebexFrame;
import Milebex.OSwingUtilities;

import Graphing.ULGHelp;

import RalreVan.FlexModuleDef;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OParameters;
import RalreVan.OSensor;
import RalreVan.OSensorChannel;
import RalreVan.OnsetSystem;
import RalreVan.PartNumberValue;
import RalreVan.channel.OChannel;
import RalreVan.connect.OConnectUSBHT;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.h21.AlarmItem;
import RalreVan.measurement.h21.OMeasurementH21;
import RalreVan.measurement.h21.SensorItem;
import RalreVan.measurement.voltage.OMVoltage_PipeBattery;
import RalreVan.measurement.voltage.OMVoltage_PipeBattery10;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Configuration constants and module definitions sit near initObject, while the cellular, relay,
 * host-call and alarm fields are declared at the end of the class and are filled only by the HT
 * commands that read them or by their setters.
 */
public class OLoggerUF769 extends OLoggerOSER {

    private static Logger logger = LogManager.getLogger(OLoggerUF769.class);
    
    @Override
    public void initObject(OnsetSystem parent, ODevice odev)
    {
        // Base initialisation runs first; this subclass then replaces the header buffer, the
        // connection and the memory geometry with its own values.
        super.initObject(parent, odev);

        // The header buffer holds 5912 bytes, far more than the 412-byte fixed header, because
        // getLoggerInfo and readLoggerHeader append the 0x27 instrument blocks after it; a
        // start-of-data offset beyond the buffer end would make those copies throw.
        m_byLoggerHeader = new byte[5912];
        // Only communication class 2 gets a connection, and only on platforms 1 to 3; every other
        // case leaves it null, and the many methods below that call getOConnect() directly or cast
        // it to OConnectUSBHT without a check require this branch to have been taken.
        if (odev.getCommClass() == 2)
        {
            switch(OnsetSystem.getPlatform())
            {
                case 1:
                case 2:
                case 3:
                    setOConnect(new OConnectUSBHT(m_objResponseData, parent, odev));
                    break;
                default:
                    setOConnect(null);
                    break;
            }

        }
        else
        {
            setOConnect(null);
        }
        // Create arraylist for instruments
        m_instrumentData = new ArrayList<>();
        m_iLoggerHeaderSize = LOGGER_HEADER_SIZE;
        // 512 KiB of memory split into 256-byte blocks gives 524288 / 256 = 2048 as the last block
        // number, the same value MAX_BLOCK_NUMBER sets next.
        setMemorySize(LOGGER_MEMORY_SIZE);
        setLastBlockNumber(getMemorySize() / 256);
        setMaxBlockNumber(MAX_BLOCK_NUMBER);
        // Sample size starts at zero because readInstrumentBlock adds each parsed instrument's
        // sample bits to it; without this reset totals from an earlier parse would carry over.
        setSampleSize(0);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        
        // Module definitions are loaded once here and then searched by addModuleDefInformation and
        // getReconstructedHeaderBlock and indexed by readInstrumentBlock; a missing or unreadable
        // file leaves an empty list, so those lookups simply find nothing.
        m_ModulesDefs = getModuleDefsFromFile();
        setTempAlarmSupported(true);
        
	    setShowChannelLabels(false);
    }

    /**
     * These are instance constants, not static, so they are read through an object;
     * LOGGER_HEADER_SIZE also bounds the fixed part of the header copied in getLoggerInfo.
     */
    public final int LOGGER_HEADER_SIZE = 412;
    public final int LOGGER_MEMORY_SIZE = 512 * 1024;
    public final int SENSOR_BLOCK_SIZE = 200;
    /**
     * Program number reported by getProgramNumber and passed by getLoggerInfo to writeACommand,
     * which compares it with the program byte the logger returns and gives status 2051 on a
     * mismatch.
     */
    public static final int LOGGER_FS_LOGGER = 5;
    public final int MAX_BLOCK_NUMBER = 2048;

    // Configurator Command Information
    protected boolean m_bExcitationOn = false;
    /**
     * Raw list of FlexModuleDef objects decoded from the definitions file; readInstrumentBlock
     * reads it by position (module type minus one), so the file's order matters as well as its
     * contents.
     */
    public ArrayList m_ModulesDefs;

    @Override
    public boolean isBatteryRechargeable()
    {
        return true;
    }

    @Override
    public boolean isConfigurable()
    {
        return true;
    }
    
    @Override
    public boolean isHWS()
    {
        return true;
    }

	@Override
    public boolean isServiceAvailable(int serviceIndex)
    {
        // The data assignment table holds 4-byte entries, one per service index: entry n starts at
        // n*4, its first byte must repeat n and its fourth must be nonzero. For index 7 that means
        // bytes 28 and 31, so the table must be at least 32 bytes long, which the length test
        // checks before indexing.
        if(getOConnect() instanceof OConnectUSBHT){
			byte dataAssignmentTable[] = ((OConnectUSBHT) getOConnect()).getDataAssignemtTable();
			if ( ((serviceIndex << 2) + 4) <= dataAssignmentTable.length ){
				if ( dataAssignmentTable[(serviceIndex << 2)] == serviceIndex && dataAssignmentTable[((serviceIndex << 2) + 3)] != 0)
					return true;
			}
		}
        return false;
    }

	@Override
    public boolean isCommServiceAvailable(byte type)
    {
        // Only the entry for COMM_GW_MANAGER_HTID (5), bytes 20 to 23, is inspected: byte 20 must
        // be 5 and byte 23 must equal the requested service type, so the table can report only one
        // gateway service at a time.
        if(getOConnect() instanceof OConnectUSBHT){
			byte dataAssignmentTable[] = ((OConnectUSBHT) getOConnect()).getDataAssignemtTable();
			if ((COMM_GW_MANAGER_HTID << 2) + 0x0004 <= dataAssignmentTable.length ){
				if ( dataAssignmentTable[COMM_GW_MANAGER_HTID << 2] == COMM_GW_MANAGER_HTID && dataAssignmentTable[(COMM_GW_MANAGER_HTID << 2) + 0x0003] == type )
					return true;
			}
		}
        return false;
    }

    @Override
    public boolean hasButton()
    {
        return false;
    }
	
	@Override
    public boolean hasRelays()
    {
        return true;
    }

    //-------------------------------------------------------------------------------------------------------------------------
    @Override
    public String getProductIDString()
    {
        return "U30-001";
    }

    //-------------------------------------------------------------------------------------------------------------------------
    @Override
    public int getProgramNumber()
    {
        return LOGGER_FS_LOGGER;
    }

    /**
     *
     * @param iIndex is the Channel number that the current reading is being requested for. -1 means that the reading should be done for ALL channels.
     * @param useUS is bool that determines if the US Converted version is reported back (if applicable.)
     */
    @Override
    public OParameters getCurrentReading(int iIndex, boolean useUS)
    {
        double dResult = 0;
        int raw = 0;
        int[] iADC_data;
        // The ASCII-mode flag is sampled once at entry, so changing it during a read does not
        // affect this call.
        boolean bASCIIModeEnabled = MilebexFrame.ENABLE_ASCII_MODE;

        // Clears the last status so that only codes set during this call are reported.
        m_iLastStatus = 0;

        OParameters objParameters = new OParameters(15);
        objParameters.m_bReturnValue = false;
        // check to make sure we are connected to the correct logger and get the current status of logger
        objParameters = readSerialNumber();
        if (objParameters.m_bReturnValue && getSerialNumber().compareTo(objParameters.m_strLoggerSerialNumber) == 0)
        {
            try
            {
                // Status must be readable before anything else; a false result and any exception
                // both map to status 2013 and stop the reading.
                if (false == readLoggerStatus())
                {
                    objParameters.m_bReturnValue = false;
                    objParameters.m_iReturnStatusCode = 2013;
                    return objParameters;
                }
            }
            catch (Exception e)
            {
               objParameters.m_bReturnValue = false;
               objParameters.m_iReturnStatusCode = 2013;
               return objParameters;
            }

            // We need the logger header to determine how to process data
            if (isLaunched())
            {
               try
               {
                   // A launched logger describes its channels in its stored header, so the header
                   // is read and the channels rebuilt from it; an unlaunched one is asked for its
                   // current instruments in the else branch instead.
                   readLoggerHeader(412, false);
                   setUpChannelsFromHeader(false);
               }
               catch (Exception e)
               {
                   objParameters.m_bReturnValue = false;
                   objParameters.m_iReturnStatusCode = 2013;
                   return objParameters;
               }
           }
           else{
              try
              {
                   // Only OException is caught here, so any other runtime exception from the
                   // channel setup leaves this method uncaught.
                   setUpChannelsFromLogger(true);
              }
              catch (OException sfe)
              {
                   objParameters.m_bReturnValue = false;
                   objParameters.m_iReturnStatusCode = 2013;
                   return objParameters;
              }
           }

            // initialize
            objParameters = new OParameters(m_objChannelCollection.size());

            // No readings while waiting for a delayed or triggered start
            if ((isOnTrigger() || isOnDelay()))
            {
                // While waiting for a delayed or triggered start every channel is reported as n.a
                // with its preferred US or SI unit and nothing is sent to the instruments; H21
                // channels also carry their label and serial number, other channels get empty
                // strings.
                for (int i = 0; i < m_objChannelCollection.size(); i++)
                {
                    OChannel objChannel = m_objChannelCollection.get(i);
                    if (objChannel.getMeasurementObj() instanceof OMeasurementH21)
                    {
                        OMeasurementH21 m = (OMeasurementH21)objChannel.getMeasurementObj();
                        
                        getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " N/A " + objChannel.getCurrentUnit());
                        
                        objParameters.addParam(i, olmessageBundle.getString("n.a"), m.getLongProp(), m.getLabel(), useUS ? m.getUnitOptions()[m.getPrefUSUnitIndex()] : m.getUnitOptions()[m.getPrefSIUnitIndex()], m.getSerialNumber(), true, objChannel.hashCode());
                    }
                    else
                    {
                        OMeasurement omeas = objChannel.getMeasurementObj();
                        objParameters.addParam(i, olmessageBundle.getString("n.a"), omeas.getLongProp(), "", useUS ? omeas.getUnitOptions()[omeas.getPrefUSUnitIndex()] : omeas.getUnitOptions()[omeas.getPrefSIUnitIndex()], "", true, objChannel.hashCode());
                    }
                }
                return objParameters;
            }

            // If not launched, we have to call the makeMeasurement command
            if(!isLaunched()){
            	// An unlaunched logger does not sample on its own, so a global C command with
            	// argument 0 asks every instrument to measure before they are read; failure needs
            	// both a nonzero result and a nonempty reply, so a nonzero result with an empty
            	// reply does not stop the read.
            	getOnsetSystem().writeLoggingMessage("Sending global makeMeasurement");
            	if (writeCCommand((byte)0) != 0 && m_objResponseData.getResponseLength() > 0)
            	{
            		if(!isLaunched())
            		{
            			// On failure before launch the instrument list is cleared so it is rebuilt
            			// on the next request.
            			m_instrumentData.clear();
            		}
            		getOnsetSystem().writeLoggingMessage("Make new measurement command failed");
            		objParameters.m_iReturnStatusCode = getLastStatus();
            		getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(objParameters.m_iReturnStatusCode));
            		return objParameters;
            	}
            }
            // wait here before doing io
            try
            {
                // A fixed one-second pause gives the instruments time to finish the measurement
                // just requested before they are queried; it also runs for launched loggers, which
                // skip the C command.
                Thread.sleep(1000);
            }
            catch (InterruptedException e) { }
            // check the parameters
            if ((iIndex == -1) || (iIndex > 0 && iIndex <= m_instrumentData.size()))
            {
                // Valid indexes are -1 for all channels or 1 up to the instrument count; 0 and
                // anything larger fall to the final else, which clears the instrument list and
                // returns status 2053.
                getOnsetSystem().writeLoggingMessage ("Contacting logger for instrument reading(s)");

                if (iIndex > 0)
                {
                    // A single channel goes through the getSensorReading overload taking the index
                    // and the US flag, which returns its own OParameters; an inactive channel
                    // returns status 2053 instead.
                    if(isActiveChannel(iIndex))
                    {                  
                        // return reading for single channel
                        return getSensorReading(iIndex, useUS);
                    }
                    else
                    {
                        // If not launched, we will want to free this memory at this point.
                        if(!isLaunched())
                        {
                            m_instrumentData.clear();
                        }

                        objParameters.m_iReturnStatusCode = 2053;
                        getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(objParameters.m_iReturnStatusCode));
                        return objParameters;
                    }
                }
                else        //  Do ALL instruments read
                {
                    // The channel map is held as a char, so it is cast to int to log its numeric
                    // value.
                    getOnsetSystem().writeLoggingMessage("getCurrentReading: Channel Map = " + (int) m_chChannelMap);
                    OMeasurementH21 objInstrument;
                    // iterate through the active channels and build the reading
                    for (int i = 0; i < m_objChannelCollection.size(); i++)
                    {
                        OChannel objChannel = m_objChannelCollection.get(i);
                        // Channels are expected to hold OMeasurementH21 objects; the first one
                        // that does not ends the whole loop through the caught ClassCastException,
                        // so no channel after it, derived ones included, is reported.
                        try
                        {
                            objInstrument = (OMeasurementH21) objChannel.getMeasurementObj();
                        }
                        catch (Exception e)
                        {
                            break;
                        }
                        // Real channels read their own instrument; the else branch handles derived
                        // channels computed from the raw values of their secondary channels.
                        if(objChannel.isReal())
                        {

                            dResult = 0;
                            // Warm-up applies only before launch, to instruments with excitation
                            // power and a positive warm-up whose ready time set by
                            // prepareLoggerForStatus is still in the future; such a channel shows
                            // the seconds left instead of a value and its instrument is not read.
                            if ((!isLaunched()) &&
                                (objInstrument.supportsExcitationPower() && objInstrument.getWarmUp() > 0)
                                    && objInstrument.getExcitationReadyTime() >
                                Calendar.getInstance().getTimeInMillis())
                            {
                                // this means we haven't waited for the thing to warm up
                                String strTimeLeft;
                                // The cast applies to the millisecond difference before the
                                // division, giving whole seconds truncated toward zero: 4500 ms
                                // left gives 4 and shows [ 4 sec ], while 800 ms gives 0 and shows
                                // [ < 1 sec ].
                                int iSecsLeft = (int) (objInstrument.getExcitationReadyTime() - Calendar.getInstance().getTimeInMillis()) / 1000;
                                if(iSecsLeft > 0){
                                	strTimeLeft = "[ " + iSecsLeft + " sec ]";
                                }else {
                                	strTimeLeft = "[ < 1 sec ]";
                                }
                                objParameters.addParam(i, strTimeLeft, objInstrument.getLongProp(),
                                objInstrument.getLabel(), objInstrument.getCurrentUnit(),
                                objInstrument.getSerialNumber(),
                                                true, objChannel.hashCode());
                                getOnsetSystem().writeLoggingMessage("Sensor " + i + "has not warmed up");
                            }
                            else
                            {

                            	// Reads the instrument by slot number and sample bit count, and
                            	// stores the raw value on the channel so derived channels later in
                            	// this same pass can use it.
                            	raw = getSensorReading(objInstrument.getSlotNumber(), objInstrument.getSampleBits());
                                objChannel.setTempRawValue(raw);

                                // Integer.MAX_VALUE and Integer.MIN_VALUE are the sentinels for a
                                // reading that could not be taken; such a channel is reported as
                                // ERROR with its label in the serial-number position.
                                if (raw == Integer.MAX_VALUE || raw == Integer.MIN_VALUE)
                                {
                                    getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " BUSY " + objChannel.getCurrentUnit());
                                    objParameters.addParam(i, "ERROR", objInstrument.getLongProp(),
                                    objInstrument.getLabel(), useUS ? objInstrument.getUnitOptions()[objInstrument.getPrefUSUnitIndex()] : objInstrument.getUnitOptions()[objInstrument.getPrefSIUnitIndex()],
                                    objInstrument.getLabel(),
                                                    true, objChannel.hashCode());
                                }
                                else if (raw != Integer.MIN_VALUE)
                                {
                                	// Xfer takes an array so one call serves single-input and
                                	// multi-input transfer functions; here the array holds one raw
                                	// value.
                                	int[] iadc = new int[1];
                                	iadc[0] = raw;
                                	dResult = objInstrument.Xfer(iadc);
                                    // Get Decimal Format String and set appropriate difference value
                                    String strFormat = objInstrument.getCurrentDisplayFormat();
                                    // Values are computed in the instrument's native unit and
                                    // converted only when US units are requested, with the display
                                    // format switched to that unit so the number of decimals
                                    // matches the unit shown.
                                    if (useUS)
                                    {
                                        dResult = objInstrument.convertTo(dResult, objInstrument.getPrefUSUnitIndex());
                                        // Update display format to display format of US Converted Value
                                        strFormat = objInstrument.getDisplayFormat(objInstrument.getPrefUSUnitIndex());
                                    }

                                    // DecimalFormat uses the default locale, so the text may carry
                                    // a comma as the decimal separator on some systems.
                                    DecimalFormat formatter = new DecimalFormat(strFormat);
                                    String v = formatter.format(dResult);

                                    getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " " + v + " " + objChannel.getCurrentUnit());
                                    objParameters.addParam(i, v, objInstrument.getLongProp(),
                                    objInstrument.getLabel(),
                                    useUS ? objInstrument.getUnitOptions()[objInstrument.getPrefUSUnitIndex()] : objInstrument.getUnitOptions()[objInstrument.getPrefSIUnitIndex()],
                                    objInstrument.getLabel(),
                                                    true, objChannel.hashCode());
                                }
                                
                                // In ASCII mode an extra entry holding the V-command text for the
                                // same slot is added after the numeric entry, under the long
                                // property name plus -ASCII and with an empty unit.
                                if(bASCIIModeEnabled)
                                {
                                    String strLogger = writeVCommand(objInstrument.getSlotNumber());
                                    objParameters.addParam(i, strLogger, objInstrument.getLongProp() + "-ASCII", objInstrument.getLabel(), "", objInstrument.getLabel(), true, objChannel.hashCode());
                                }
                                
                            }
                            // generatePointData runs for every real channel, including the warm-up
                            // case, where dResult is still the 0 set above.
                            int numaddedchannels = generatePointData(objParameters, objChannel, dResult, useUS);
                            getOnsetSystem().writeLoggingMessage("getCurrentReading: Added " + numaddedchannels + " \"channels\" to the OParameters collection");
                        }
                        else
                        {
                            // Derived channels combine the raw values saved on their secondary
                            // channels during this pass, so those secondary channels must come
                            // earlier in the collection for the values to be current; an
                            // Integer.MAX_VALUE from any of them marks the result as error.
                            if (objChannel.getSecondaryChannelCount() > 0) {
                                iADC_data = new int[objChannel.getSecondaryChannelCount()];
                                boolean makebusytab = false;
                                for(int j = 0; j < objChannel.getSecondaryChannelCount(); j++) {
                                    OChannel objChannelSec = m_objChannelCollection.get(objChannel.getSecondaryChannelIndex(j));
                                    if ((iADC_data[j] = objChannelSec.getTempRawValue()) == Integer.MAX_VALUE)
                                    {
                                        makebusytab = true;
                                        break;
                                    }
                                    iADC_data[j] = objChannelSec.getTempRawValue();
                                }
                                OMeasurementH21 smeas = (OMeasurementH21)objChannel.getMeasurementObj();
                                // Add parameter back to parameter set
                                if (makebusytab) {
                                    getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " BUSY " + objChannel.getCurrentUnit());
                                    objParameters.addParam(i, olmessageBundle.getString("error"), smeas.getLongProp(),
                                    smeas.getLabel(), useUS ? smeas.getUnitOptions()[smeas.getPrefUSUnitIndex()] : smeas.getUnitOptions()[smeas.getPrefSIUnitIndex()], smeas.getLabel(), true,
                                                    objChannel.hashCode());
                                } else{
                                    // Get Decimal Format String and set appropriate difference value
                                    dResult = smeas.Xfer(iADC_data);
                                    // Example: with two secondary channels holding 120 and 340,
                                    // Xfer receives {120, 340} in getSecondaryChannelIndex order,
                                    // and the result is converted and formatted exactly as for a
                                    // real channel.
                                    String strFormat = smeas.getCurrentDisplayFormat();
                                    if (useUS)
                                    {
                                        dResult = smeas.convertTo(dResult, smeas.getPrefUSUnitIndex());
                                        // Update display format to display format of US Converted Value
                                        strFormat = smeas.getDisplayFormat(smeas.getPrefUSUnitIndex());
                                    }
                                    DecimalFormat formatter = new DecimalFormat( strFormat );
                                    String v = formatter.format(dResult);
                                    getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " " + v + " " + objChannel.getCurrentUnit());
                                    objParameters.addParam(i, v, smeas.getLongProp(), smeas.getLabel(),
                                    useUS ? smeas.getUnitOptions()[smeas.getPrefUSUnitIndex()] : smeas.getUnitOptions()[smeas.getPrefSIUnitIndex()], smeas.getLabel(),
                                                    true, objChannel.hashCode());
                                }
                            }
                        }
                    }

                    // Add RSSI information if present
                    if (isCommServiceAvailable(COMM_GW_MANAGER_GSM_SERVICE)) {
                        // RSSI is requested only when the gateway reports the GSM service; -1 from
                        // the command means no usable level and adds nothing, otherwise a 0 to 5
                        // level is added with index -1.
                        byte rssi = writeGetCGMMSignalLevelCommand();
                        if (rssi != (byte) -1) {
                            objParameters.addParam(-1, 
                                    Byte.toString(rssi), 
                                    olmessageBundle.getString("rssi.signal.level"), 
                                    null,  
                                    olmessageBundle.getString("sig.lvl"), 
                                    "", 
                                    true, 0);
                        }
                    }
                    
                    // Add Battery information if present
                    if(getLaunchParameters().getLogBattery())
                    {
                        int br[] = new int[1];
                        OMeasurement batteryMeas;
                        // Firmware numbered below 512 answers the bracket command with a single
                        // battery byte; newer firmware answers the f command with a 16-bit
                        // big-endian count, such as 0x01 0x2C giving 300, and each form has its
                        // own voltage measurement for conversion.
                        if(getFirmwareVersionNumber() < 512)
                        {
                            writeBracketCommand();
                            br[0] = m_objResponseData.m_byLoggerData[0] & 0xFF; 
                            batteryMeas = new OMVoltage_PipeBattery();
                        }
                        else
                        {
                            writefCommand();
                            br[0] = ((m_objResponseData.m_byLoggerData[0] & 0xFF) << 8) + (m_objResponseData.m_byLoggerData[1] & 0xFF); 
                            batteryMeas = new OMVoltage_PipeBattery10();
                        }
                        dResult = batteryMeas.Xfer(br);
                        DecimalFormat formatter = new DecimalFormat(batteryMeas.getCurrentDisplayFormat());
                        String v = formatter.format(dResult);
                        // Battery is added with the fixed index 16 and the logger serial number,
                        // and the parameter values are then marked with channel type 5.
                        objParameters.addParam(16, v, batteryMeas.getLongProp(), null, useUS ? batteryMeas.getUnitOptions()[batteryMeas.getPrefUSUnitIndex()] : batteryMeas.getUnitOptions()[batteryMeas.getPrefSIUnitIndex()], getSerialNumber(), true, 0);
                        objParameters.getOParamValues().setChannelType((byte)5);
                    }
                
                    writeICommand();

                    return  objParameters;
                }
            }
            else
            {
                // Out-of-range indexes clear the instrument list whatever the launch state, unlike
                // the inactive-channel path, which clears it only before launch.
                m_instrumentData.clear();
                objParameters.m_iReturnStatusCode = 2053;
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(objParameters.m_iReturnStatusCode));
                return objParameters;
            }
        }
        objParameters.m_bReturnValue = false;
        if (objParameters.m_iReturnStatusCode == 0) objParameters.m_iReturnStatusCode = 2065;
        return objParameters;
    }

    /**
     * Returns the raw sensor reading for the given channel, or -1 on failure or when all channels are requested.
     *
     * @param iIndex is the Channel number that the current reading is being requested for. -1 means all channels.
     * @param instrumentNumber is passed on to the sensor reading
     * @return the raw reading, or -1
     */
    public int getCurrentRawReading(int iIndex, byte instrumentNumber)
    {
        // Follows the same request-then-wait sequence as getCurrentReading but returns a bare raw
        // value; -1 covers a failed measurement request, an inactive or out-of-range channel and
        // the all-channels case alike, so the return alone does not tell them apart.
        m_iLastStatus = 0;
        if(!isLaunched())
        {
        	//make a global makeMeasurement
        	getOnsetSystem().writeLoggingMessage("Sending global makeMeasurement");
        	if (writeCCommand((byte)0) != 0 && m_objResponseData.getResponseLength() > 0)
        	{
        		if(!isLaunched())
        		{
        			m_instrumentData.clear();
        		}
        		getOnsetSystem().writeLoggingMessage("Make new measurement command failed");
        		return -1;
        	}
        }
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException e) { }
        // check the parameters
        if ((iIndex == -1) || (iIndex > 0 && iIndex <= m_instrumentData.size()))
        {
            getOnsetSystem().writeLoggingMessage ("Contacting logger for instrument reading");

            if (iIndex > 0)
            {
                if(isActiveChannel(iIndex))
                {
                    return getSensorReading(iIndex, instrumentNumber);

                }
                else
                {
                    if(!isLaunched())
                    {
                        m_instrumentData.clear();
                    }
                    return -1;
                }

            }
            else        //  Do ALL instruments read
            {
            	writeICommand();
            	return -1;
            }
        }
        else
        {
            m_instrumentData.clear();
        }

        return -1;


    }
    
    /**
     * This method is overriden for the case of prepopulated documents where we need to turn the instruments on in order to be able to change them.
     */
    @Override
    public void prepareLoggerForStatus() {
        // When not launched, turn on excitation for sensors that need to warm up
        if(!isLaunched())
        {
            try {
                // Channels are reloaded first so m_instrumentData holds the current instruments;
                // an OException is logged and returns before option power is handled.
                setUpChannelsFromLogger(true);
                for(int i = 0; i < m_instrumentData.size(); i++)
                {
                    OMeasurementH21 objInstrument = (OMeasurementH21) m_instrumentData.get(i);
                    // Ready times below 1 mean excitation was never started or was reset to -1 by
                    // setExcitationState(false); instruments already warming keep their earlier
                    // ready time and get no new commands.
                    if(objInstrument.supportsExcitationPower() && objInstrument.getWarmUp() > 0)
                    {
                        // If we have not set the power to on for this channel, set it to on and set up the ready time
                        if(objInstrument.getExcitationReadyTime() < 1)
                        {
                            // Turn on the excitation power for the logger
                            if(write_Command((byte) 1) != 0)
                            {
                                // We have an error
                                getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation power for logger");
                            }
                            // Turn on the Excitation Bit
                            if(writeConfiguratorCommand(objInstrument.getSlotNumber(), 11, 1, new byte[]{1}) != 0)
                            {
                                getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation bit");
                            }
                            // Turn on the sensor excitation
                            if(writeConfiguratorCommand(objInstrument.getSlotNumber(), 10, 1, new byte[]{1}) != 0)
                            {
                                getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation for sensor");
                            }
                            // Three commands run in order, the underscore command with 1,
                            // configurator command 11 with one byte of 1, then command 10 with one
                            // byte of 1, and each failure is only logged, so the state flag and
                            // ready time are set even when a step failed.
                            setExcitationState(true);
                            // Now calculate the time that the excitation should be ready
                            long lTime = Calendar.getInstance().getTimeInMillis() + objInstrument.getWarmUp() * 1000;
                            // Example: a warm-up of 5 seconds started at time T gives a ready time
                            // of T + 5000 ms, which getCurrentReading compares with the clock to
                            // show the countdown.
                            getOnsetSystem().writeLoggingMessage("Excitation ready at: " + lTime);
                            objInstrument.setExcitationReadyTime(lTime);
                        }
                    }
                }
            } catch (OException ex)
            {
                getOnsetSystem().writeLoggingMessage("Error getting channels from logger");
                return;
            }
        }
        // If we have not turned on options power yet, do it here
        if(!isOptionPowerOn())
        {
            // Option power is switched on only when not already on; writeSetCGMPowerStateCommand
            // records the new state itself on success, and prepareForStatusClose switches it off
            // again.
            if(!writeSetCGMPowerStateCommand(true))
            {
                getOnsetSystem().writeLoggingMessage("Turning on CGM power returned false");
            }
        }
    }
    
    /**
     * Reads the logger information and header from the given data or the attached logger
     * @return true on success
     */
    @Override
    @SneakyThrows
    public boolean getLoggerInfo(byte[] logData)
    {
        m_iLastStatus = 0;

        // With saved data, the reply buffer and header come from that data rather than from the
        // logger; the fixed part is copied only when the header buffer can hold it.
        if (logData != null)
        {
            setResponseData(logData);
            if(m_byLoggerHeader.length >= LOGGER_HEADER_SIZE ) {
              System.arraycopy(logData,   0, m_byLoggerHeader, 0, LOGGER_HEADER_SIZE); 
            }

            // Find the end of the 0x27 blocks that follow the logger header
            int index = LOGGER_HEADER_SIZE + 1;
            // Walks the 0x27 instrument blocks that follow the fixed header: each step moves past
            // one block's data, its tag byte, a length byte and, when bit 7 of the length byte is
            // set, one more length byte. For a block at 420 with size 30 and a 2-byte header the
            // next search starts at 452; the loop ends when no further 0x27 tag is found.
            for (int tagIndex = getTagIndex(39, logData, index); tagIndex >= 0; tagIndex = getTagIndex(39, logData, index))
            {
                if ((logData[tagIndex + 1] & 0x80) > 0)
                    index = tagIndex + getTagSize(tagIndex, logData) + 3;
                else
                    index = tagIndex + getTagSize(tagIndex, logData) + 2;
            }
            // Only the bytes between the fixed header and the end of the last block are copied, so
            // the header buffer receives exactly the instrument area of the saved data.
            if (index > LOGGER_HEADER_SIZE)
            {
                System.arraycopy(logData, LOGGER_HEADER_SIZE, m_byLoggerHeader, LOGGER_HEADER_SIZE, index - LOGGER_HEADER_SIZE);
            }
        }

        // A live logger is queried for the A reply, its status, its battery state when waiting to
        // start, and then its header; each failure is logged and thrown as OException with its own
        // code, which SneakyThrows lets escape without a throws clause.
        if(!isStatic()) {
            logger.debug("getLoggerInfo: Executing 'A' command");
            if(writeACommand( LOGGER_FS_LOGGER) != 0)
            {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2083));
                throw new OException(2, 2083, OMessageLibrary.getMessage(2083));
            }
            
            // The firmware number parsed by writeACommand is stored on the device object as its
            // version number.
            getDevice().setVersionNumber(getFirmwareVersionNumber());

            try {
                logger.debug("getLoggerInfo: readLoggerStatus");
                // A false result and any exception both give code 2082; the catch also receives
                // the OException thrown just above and rethrows it with the same code.
                if(!readLoggerStatus()) {
                    getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2082));
                    throw new OException(2, 2082, OMessageLibrary.getMessage(2082));
                }
            } catch(Exception e) {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2082));
                throw new OException(2, 2082, OMessageLibrary.getMessage(2082));
            }
            
            // Only get battery state if we are waiting to be launched
            if(isOnTrigger() || isOnDelay())
            {
                // The G command reply must be nonempty; its first byte is the battery state,
                // stored in the launch parameters only when convertBatteryState accepts it.
                if(writeGCommand() != 0 || m_objResponseData.getResponseLength() <= 0)
                {
                    getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2081));
                    throw new OException(2, 2081, OMessageLibrary.getMessage(2081));
                }
                if(convertBatteryState(m_objResponseData.m_byLoggerData[0]))
                {
                    getLaunchParameters().setBatteryState(this.m_strBatteryState);
                }
            }
  
            logger.debug("getLoggerInfo: readLoggerHeader");
            if(!readLoggerHeader(LOGGER_HEADER_SIZE, false)) {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2015));
                throw new OException(2, 2015, OMessageLibrary.getMessage(2015));
            }

          }
        else
        {
            // A static document cannot be read from a logger, so without saved data there is no
            // header and code 2015 is thrown.
            if(logData == null)
            {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2015));
                throw new OException(2, 2015, OMessageLibrary.getMessage(2015));
            }

        }
    
            // Extract the important information from the header
            this.extractHeaderData(); 
            
            // extractHeaderData runs in both the live and the static case, so one of the branches
            // above must have filled the header buffer before it.
            return true;
    }

    public static boolean isBlinkable() {
            return false;
    }

    /**
     * Reads the logger header from the logger into m_byLoggerHeader.
     *
     * @return true if the header was read
     */
    @Override
    public boolean readLoggerHeader(int size, boolean isFloat) {
        int blocksToRead = 0;
        int remainder = 0;
        int nextTagStart = 0;
        
        // The first E command, with offset 0 and length 0, fetches the start of the header; its
        // reply is copied to offset 0 and index tracks how far the buffer has been filled.
        if (writeECommand(0, 0) == 0)
        {
            int slen = m_objResponseData.getResponseLength();
            int index = 0;
            System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, index, slen);
            index = index + slen;
            // Get index of Start
            if ((nextTagStart = getTagIndex(0xC, m_byLoggerHeader, 4)) >= 0)
            {
                // Tag 0xC holds the start-of-data offset as a 3-byte integer after its 2-byte tag
                // header; it is stored with setStartOfData and also used as the total header
                // length to read.
                nextTagStart = OLoggerUtilities.convertToInteger(m_byLoggerHeader, nextTagStart + 2, 3);
                setStartOfData(nextTagStart);
            }
            else    //  no start of data tag
            {
                nextTagStart = 0;
                setStartOfData(0);
            }
            // If there is no data set in the ecw command yet
            if (nextTagStart == 0)
            {
                // attempt to process data from the System Tag data
                // find the system tag beginning
                int i = getTagIndex(30, m_byLoggerHeader, 4);
                // Fallback when the start-of-data offset is absent or zero: system tag 30 is
                // found, its header skipped (3 bytes when bit 7 of the length byte is set,
                // otherwise 2), and a 3-byte offset is read 18 bytes into its data. A zero there
                // still means nothing to read, and false is returned.
                if (i >= 0)
                {

                    int j = m_byLoggerHeader[i + 1];
                    if ((j & 128) > 0 )
                    {
                        i = i + 3;
                    }
                    else
                    {
                        i = i + 2;
                    }
                    nextTagStart = OLoggerUtilities.convertToInteger(m_byLoggerHeader, i + 18, 3);
                }
                // If still no data, we have to return false
                if (nextTagStart == 0) return false;
            }

            // check to see if we need to read the rest of the header
            blocksToRead = nextTagStart / 256;
            // The header length is split into 256-byte blocks and a remainder. With a length of
            // 700, blocksToRead is 2 and remainder 188: the loop starting at 1 issues one further
            // block read because the initial command already supplied the first block, then the
            // remainder read asks for 188 bytes.
            remainder = nextTagStart % 256;

            for (int i = 1; i < blocksToRead; i++)
            {
                if (writeECommand(index, 0) == 0)
                {
                    slen = m_objResponseData.getResponseLength();
                    System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, index, slen);
                    index = index + slen;
                }
                else
                {
                    // On a failed block read the first size bytes of the buffer are zeroed so no
                    // partial header remains; this loop reuses the outer counter i, and the
                    // immediate return means the outer loop never resumes.
                    for (i = 0; i < size; i++)
                    {
                        m_byLoggerHeader[i] = 0;
                    }
                    return false;
                }
            }
            // read the remainder
            if (writeECommand(index, remainder) == 0)
            {
                // The remainder read uses the running index as its offset; a remainder of 0 still
                // issues the read.
                slen = m_objResponseData.getResponseLength();
                System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, index, slen);
            }
            else
            {

                for (int i = 0; i < size; i++)
                {
                    m_byLoggerHeader[i] = 0;
                }
                return false;
            }
        }
        else    //  error
        {
           return false;
        }
        return true;
    }

    public ArrayList getModuleDefsFromFile() {
        String filename;
        XMLDecoder decoder = null;
        // Get us the correct file name for what we are doing
        filename = "fxc.dat";
        File specTable = new File(filename);
        if (!specTable.exists())
        {
            if (getOnsetSystem().isMacintosh())
            {
                // Fall back to the application folder on Macintosh
                filename = getOnsetSystem().getMilebexFrame().getAppFolderPath("fxc.dat");
            }
        }
        getOnsetSystem().writeLoggingMessage("-------- FLEXSMART-U30 MODULES ---------");
        try {
            ArrayList modules ;
            specTable = new File(filename);

            if (specTable.exists())
            {
                getOnsetSystem().writeLoggingMessage("File Exists");
            }
            else
            {
                getOnsetSystem().writeLoggingMessage("File Doesn't Exist, filename attempted: " + filename);
                System.out.println("File Doesn't Exist, filename attempted: " + filename);
            }

            // A missing file makes the stream constructor throw FileNotFoundException, which the
            // outer catch turns into an empty list; the existence checks above only log.
            FileInputStream is = new FileInputStream(specTable);

            try
            {
                decoder = new XMLDecoder(is);
                // XMLDecoder returns the first object written to the file, cast to ArrayList; any
                // decoding or cast failure returns an empty list instead.
                modules = (ArrayList)decoder.readObject();

                decoder.close();

                return modules;
            }
            catch (Exception ex)
            {
                getOnsetSystem().writeLoggingMessage("Error in decoder");
                return new ArrayList();
            }
        } catch (FileNotFoundException e) {
            getOnsetSystem().writeLoggingMessage("Error in file");
            return new ArrayList();
        }
    }
    
    @Override
    public void addModuleDefInformation(OSensorChannel ochannel)
    {

        int sensorID = -1;
        byte[] eeepromdata = new byte[4];
        
        // easy read of the module EEPROM
        if (writeConfiguratorCommand(ochannel.getSlotNum(), 2, ochannel.getSlotNum(), null) != 0) return;
        sensorID = m_objResponseData.m_byLoggerData[16];
        // A negative (high-bit) ID is treated as unset: for module types 1 and 3 the ID byte is
        // rewritten as 1, for types 2 and 4 as 2, using command 8, and only after a successful
        // write does the local ID switch to the matching FlexModuleDef constant for the module
        // type. Other module types keep the negative ID.
        if (sensorID < 0) {
            System.arraycopy(m_objResponseData.m_byLoggerData, 13, eeepromdata, 0, 4);
            if (ochannel.getModuleType() == 1 || ochannel.getModuleType() == 3)         //  FLEX FSA MODULE and U30-FSA
            {
                eeepromdata[3] = 1;         //  UPDATE THE EEPROM TO THE CORRECT VALUE
                if (writeConfiguratorCommand(ochannel.getSlotNum(), 8, ochannel.getSlotNum(), eeepromdata) != 0)
                {
                    getOnsetSystem().writeLoggingMessage("Tried to write FSA index to EEPROM failed.");
                }
                else
                {
                    getOnsetSystem().writeLoggingMessage("Updated EEPROM with correct index (FSA)");
                    if (ochannel.getModuleType() == 1)
                        sensorID = FlexModuleDef.FLEX_MODULE_TYPE_CVIA;
                    else
                        sensorID = FlexModuleDef.U30_MODULE_TYPE_CVIA;
                }
            }
            else if (ochannel.getModuleType() == 2 || ochannel.getModuleType() == 4)     //  FLEX TRMS MODULE and U30 TRMS
            {
                eeepromdata[3] = 2;         //  UPDATE THE EEPROM TO THE CORRECT VALUE
                if (writeConfiguratorCommand(ochannel.getSlotNum(), 8, ochannel.getSlotNum(), eeepromdata) != 0)
                {
                    getOnsetSystem().writeLoggingMessage("Tried to write TRMS index to EEPROM failed.");
                }
                else
                {
                    getOnsetSystem().writeLoggingMessage("Updated EEPROM with correct index (TRMS)");
                    if (ochannel.getModuleType() == 2)
                        sensorID = FlexModuleDef.FLEX_MODULE_TYPE_TRMSA;
                    else
                        sensorID = FlexModuleDef.U30_MODULE_TYPE_TRMSA;
                }
            }
        }
        // Every definition with a matching sensor ID is applied with no break, so when several
        // match the last one's units, gain tables and parts list remain on the channel; units are
        // replaced only when the definition supplies them.
        for (int indx = 0; indx < m_ModulesDefs.size(); indx++)
        {
            FlexModuleDef fmd = (FlexModuleDef) m_ModulesDefs.get(indx);
            if (fmd.getSensorID() == sensorID)
            {
                getOnsetSystem().writeLoggingMessage("Found a module def, sensorID = " + sensorID);
                // Update all of the information
                if(fmd.getCurrentUnits() != null)
                {
                    ochannel.setNativeCurrentUnit(fmd.getCurrentUnits());
                }
                if(fmd.getVoltageUnits() != null)
                {
                    ochannel.setNativeVoltageUnit(fmd.getVoltageUnits());
                }
                ochannel.m_GainCurLow = fmd.getGainCurLowValues();
                ochannel.m_GainCurHigh = fmd.getGainCurHighValues();
                ochannel.m_GainVolLow = fmd.getGainVolLowValues();
                ochannel.m_GainVolHigh = fmd.getGainVolHighValues();
                ochannel.m_OnsetPartValues = fmd.getPartsList();
            }
        }
    }
    
    /**
     * Method will return the state of the excitation bit for the instrument
     * @return the excitation state
     */
    public boolean getExcitationState()
    {
        return m_bExcitationOn;
    }

    
    /**
     * Sets the excitation state for all instruments. When turned off, the excitation ready time
     * of every instrument is reset so getCurrentReading knows they are not warmed up.
     * @param bState
     */
    public void setExcitationState(boolean bState)
    {
        // Only turning excitation off touches the instruments: each ready time becomes -1, which
        // makes prepareLoggerForStatus power them up again and makes getCurrentReading read them
        // at once because -1 is never in the future. Every entry must be an OMeasurementH21.
        m_bExcitationOn = bState;
        // If not on, invalidate the responses that have been cached previously
        if(!bState)
        {
            for(int i = 0; i < m_instrumentData.size(); i++)
            {
                OMeasurementH21 objInstrument = (OMeasurementH21) m_instrumentData.get(i);
                objInstrument.setExcitationReadyTime(-1);

            }
        }
    }

    /** 
     * Get new logger format header block based on measurement slot and subsensor number
     * @param slot
     * @param channel
     * @return the header block, or null
     */
    protected byte[] getReconstructedHeaderBlock(int slot, int channel) {
        byte[] data = null;
        byte[] easyRead = new byte[16];
        byte sensorID;
        int i, j, s;
        int blockStart = 0, count = 0;
        byte[] subData;
        byte[] calConstantsReturned = new byte[48];
        boolean failed = false;

        getOnsetSystem().writeLoggingMessage("--- GETTING DEFAULT CONFIG FOR SLOT " + slot + " CHANNEL " + channel + " ---");

        // Get easy read data first to determine sensor ID of the sensor plugged in
        if (writeConfiguratorCommand(slot, 2, 0, null) == 0) {
            // Easy-read reply bytes 1 to 16 are kept as easyRead[0..15]: bytes 0 to 3 go into the
            // serial number, 4 to 5 and 6 to 7 into the two date tags, and 15 is the sensor ID.
            for (i = 1; i < 17; i++) {
                easyRead[i - 1] = m_objResponseData.m_byLoggerData[i];
            }
        } else {
            getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: SUB_EASYREAD_EEPROM failed");
            return null;
        }
        sensorID = easyRead[15];
        getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: sensorID = " + sensorID);
        // Only the first definition with a matching sensor ID is used, since the loop breaks after
        // it; with no match the method returns null. The definition's header array is patched in
        // place.
        for (s = 0; s < m_ModulesDefs.size(); s++) {
            FlexModuleDef fmd = (FlexModuleDef) m_ModulesDefs.get(s);

            // Find header block data and calibration data of module
            // based on the sensor ID read from the module
            if (fmd.getSensorID() == sensorID) {
                data = fmd.getSensorHeader();
                // Tag lookups start at offset 3, past the outer block header; the serial number
                // fills the four bytes after the 2-byte header of tag 1.
                i = getTagIndex(1, data, 3);
                if (i >= 0) {
                    i += 2;
                    data[i++] = easyRead[0];      // Serial Number
                    data[i++] = easyRead[1];
                    data[i++] = easyRead[2];
                    data[i] = easyRead[3];
                }
                getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: wrote serial number");

                // 33076 is 0x8134, the subsensor tag that readInstrumentBlock reads; its value
                // byte, 3 bytes in, receives the 1-based channel, so channel 0 becomes 1.
                i = getTagIndex(33076, data, 3);
                if (i >= 0) {
                    data[i + 3] = (byte) (channel + 1);  // sub-sensor # on sensor
                }

                getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: wrote subsensor number");

                // In the tag 51 text each ':' marks where a channel digit goes: when ':' is
                // followed by 'C' the digit replaces the character three past the colon, otherwise
                // the one right after it. Channel 1 writes '2'; only the first digit of the
                // 1-based number is written, so channel 9 would write '1'.
                i = getTagIndex(51, data, 3);
                if (i >= 0) {
                    count = i + 2 + getTagSize(i, data);
                    for (i += 2; i < count; i++) {
                        if (data[i] == (byte) ':') {
                            if (data[i + 1] == 'C') {
                                i += 3;
                            } else {
                                i++;
                            }
                            data[i] = (byte) Integer.toString(channel + 1).charAt(0);    // put subsensor # into product name
                        }
                    }
                }
                getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: updated product name with channel number");

                i = getTagIndex(35, data, 3);
                if (i >= 0) {
                    data[i + 2] = easyRead[4];    // Creation Date
                    data[i + 3] = easyRead[5];
                }
                getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: wrote creation date");

                i = getTagIndex(36, data, 3);
                if (i >= 0) {
                    data[i + 2] = easyRead[6];     // Last Modification Date
                    data[i + 3] = easyRead[7];
                }
                getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: wrote modification date");

                // The calibration area starts 24 bytes past the tag 0x50 index. Each channel owns
                // three consecutive EEPROM blocks starting at (channel+1)*3-2, so channel 0 reads
                // blocks 1 to 3 and channel 1 reads 4 to 6; each block is fetched with command 4,
                // read with command 5, and its 16 bytes land at 16*(block-blockStart) in the
                // 48-byte buffer.
                i = getTagIndex(80, data, 3);      // 0x50
                if (i >= 0) {
                    i += 24;

                    // Get correct block of xfer data
                    blockStart = ((channel + 1) * 3) - 2;

                    // Store all the raw ADC values and targets (48 bytes)
                    for (j = blockStart; j < blockStart + 3; j++) {
                        if (writeConfiguratorCommand(slot, 4, j, null) != 0) {
                            getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: SUB_FETCH_EEPROM failed");
                            failed = true;
                            break;
                        }
                        if (writeConfiguratorCommand(slot, 5, j, null) != 0) {
                            getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: SUB_READ_EEPROM failed");
                            failed = true;
                            break;
                        }
                        subData = m_objResponseData.m_byLoggerData;

                        System.arraycopy(subData, 1, calConstantsReturned, (j - blockStart) << 4, 16);
                    }

                    // After a complete read, sensors with ID 1 get the first 40 calibration bytes
                    // copied into the header, and byte 40 goes into the data of tag 41; a failed
                    // read leaves the definition's values and still returns the block.
                    if (!failed) {
                        if (sensorID == 1) {
                            getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: copying cal constants into header");
                            System.arraycopy(calConstantsReturned, 0, data, i, 40);
                        }
                        i = getTagIndex(41, data, 3) + 2;      // 0x29
                        if (i >= 0) {
                            data[i] = calConstantsReturned[40];
                        }
                    }
                }
                break;
            }
        }
        return data;
    }

    @Override
    public int[] getPrelaunchWarning(boolean[] prefs)
    {
        int code1 = -1;
        int code2 = -1;
        int code3 = -1;
        int code4 = -1;
        
        try {
            // Channels are refreshed from the logger first; a failure is only printed, and the
            // checks run against whatever channel collection remains.
            setUpChannelsFromLogger(false);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, getOnsetSystem());
        }
        
        boolean warmup = false;
        // warmup becomes true when any H21 channel has a positive warm-up, and decides whether the
        // battery is checked below.
        for(int i = 0; i < m_objChannelCollection.size(); i++) {
            OChannel objChannel = m_objChannelCollection.get(i);
            if(objChannel.getObjMeasurement() instanceof OMeasurementH21) {
                OMeasurementH21 m = (OMeasurementH21)objChannel.getObjMeasurement();
                if(m.getWarmUp() > 0)
                    warmup = true;
            }
            if(objChannel.getMeasurementObj() instanceof OMeasurementH21) {
                OMeasurementH21 e = (OMeasurementH21)objChannel.getMeasurementObj();
                e.getPartNumber().indexOf("TRMS");
            }
        }
        // Each check that fires counts one slot and remembers its code; the result is then filled
        // in the fixed order 924, 925, 926, 927 with only the codes that fired, so an empty array
        // means no warnings. Example: a single 1-second interval with battery logging off gives
        // {924, 925}.
        int packetArraySize = 0;
        // Check to see if we are logging at a higher rate than 2s
        if(getLaunchParameters().getIntervalCount() == 1 && getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds() < 2.0)
        {
            packetArraySize++;
            code1 = 924;
        }

        // Check to make sure they want battery log
        if(!getLaunchParameters().getLogBattery())
        {
            packetArraySize++;
            code2 = 925;
        }
        // Check the battery level when a sensor needs warm-up
        if(warmup)
        {
            // The bracket command returns the battery as one unsigned byte; 61 or below while a
            // sensor needs warm-up adds code 926.
            writeBracketCommand();
            short s = (short)(m_objResponseData.m_byLoggerData[0] & 0xFF);
            if(s <= 61)
            {
                packetArraySize++;
                code3 = 926;
            }
        }
        
        // Code 927 needs battery logging on and an empty channel collection.
        if(getLaunchParameters().getLogBattery()) {
            // Is no channel Selected by the user
            if(m_objChannelCollection.size() == 0) {
                packetArraySize++;
                code4 = 927;
            }
        }
        int[] outta = new int[packetArraySize];
        packetArraySize = 0;
        if(code1 != -1)
        {
            outta[packetArraySize++] = code1;
        }
        if(code2 != -1)
        {
            outta[packetArraySize++] = code2;
        }
        if(code3 != -1)
        {
            outta[packetArraySize++] = code3;
        }
        if(code4 != -1)
        {
            outta[packetArraySize++] = code4;
        }
        return outta;
    }
    
    /**
     * This method performs device specific operations after a loggers launch has been accepted and the launch method has returned the
     * status code to the parent.
     */
    @Override
    public void postLaunchProcessing()
    {
        // Send the current time (seconds since 2000, GMT) to the logger
        byte[] reqData = new byte[4];
        // Seconds since the Unix epoch minus 946684800 give the offset sent to the logger as 4
        // big-endian bytes, so 0x12345678 goes out as 12 34 56 78. Setting the GMT zone leaves
        // getTimeInMillis unchanged, since it does not depend on the zone.
        Calendar cCal = Calendar.getInstance();
        cCal.setTimeZone(TimeZone.getTimeZone("GMT"));
        long l = cCal.getTimeInMillis();
        l = l / 1000;

        int secondsSince2000;

        secondsSince2000 = (int)(l - 946684800);
        reqData[0] = (byte) (secondsSince2000 >> 24);
        reqData[1] = (byte) (secondsSince2000 >> 16);
        reqData[2] = (byte) (secondsSince2000 >> 8);
        reqData[3] = (byte) secondsSince2000;

        // Only an OConnectUSBHT link carries the timestamp; any other connection skips it without
        // notice.
        if (getOConnect() instanceof OConnectUSBHT) ((OConnectUSBHT) getOConnect()).transmitHTCommand(SM_SET_TIMESTAMP_CMD, reqData, (byte) 0x0);

    }
    @Override
    public boolean writePerformRelayActionCommand(boolean default_state){
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writePerformRelayActionCommand()");
    	int RM_SUCCESS = 0x00;
    	byte[] data = new byte[1];
    	// true for the default state sends 0 and false sends 1; the connection is cast to
    	// OConnectUSBHT without a check, the wait is 6 seconds, and the reply must carry the
    	// action reply code with a zero status.
    	data[0] = default_state ? (byte)0 : (byte)1;
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(RM_PERFORM_RELAY_ACTION_CMD, data, RELAY_MANAGER_HTID, 6000)){
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writePerformRelayActionCommand failed");
    		return false;
    	}
    	if(m_objResponseData.getLoggerData()[0] == RM_PERFORM_RELAY_ACTION_R && m_objResponseData.getLoggerData()[1] == RM_SUCCESS){
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writePerformRelayActionCommand succeeded");
    		return true;
    	}else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writePerformRelayActionCommand failed, status code returned = " + m_objResponseData.getLoggerData()[1]);
    		return false;
    	}
    }

	/**
	 * Erases the channel block of the given slot and writes the block to it in 12 byte segments.
	 * @return 0 on success, otherwise the failing command's result
     */
	protected int writeSensorBlockToChannel(int slot, int chan, byte[] block)
    {
        int result;
        // Erase the block for the subsensor first
        if((result = writeConfiguratorCommand(slot, 6, chan, null)) != 0)
        {
            getOnsetSystem().writeLoggingMessage("SUB_ERASE_BLOCK failed: result: " + result);
            return result;
        }

        try
        {
            getOnsetSystem().writeLoggingMessage("Sleeping 40 ms to make sure erase is finished");
            Thread.sleep(40);
        }
        catch (InterruptedException ex)
        {
        }

        // Initialize Byte Array and amount of data to write per segment
        byte[] data = new byte[12];
        int current = 0;        // Current location in block
        // Iterate through 0x27 Block
        while(current < block.length)
        {
            // Reached end of block
            if (current + 11 > block.length - 1)
            {
                // The last segment holds whatever is left, padded to 12 bytes with 0xFF. A 30-byte
                // block goes out as bytes 0 to 11, 12 to 23, then 24 to 29 followed by six 0xFF;
                // an empty block sends nothing after the erase and returns 0.
                int length = block.length - current;    // length of data left
                System.arraycopy(block, current, data, 0, length);
                for (int i = length; i < 12; i++)
                    data[i] = (byte) 255;   // fill rest of data array with 0xFF
                current += length;
            }
            else
            {
                System.arraycopy(block, current, data, 0, 12);  // copy 12 bytes of information
                current += 12;
            }
            // Each 12-byte segment goes out with command 7 to the same channel, followed by a 5 ms
            // pause; the first failing write ends the method with its result, leaving the block
            // partly written.
            if ((result = writeConfiguratorCommand(slot, 7, chan, data)) != 0)
            {
               getOnsetSystem().writeLoggingMessage("SUB_WRITE_CONFIGMEM failed: result: " + result);
               return result;
            }

            try
            {
                getOnsetSystem().writeLoggingMessage("Sleeping 5 ms to make sure write is done");
                Thread.sleep(5);
            }
            catch (InterruptedException ex)
            {
            }
        }
        return 0;                                              // Write Good
    }

    /**
     *
     * @param ochan
     * @param ena
     * @return 0 on success, 2084 on failure
     */
    public int setSensorChannelEnabled(OSensorChannel ochan, boolean ena)
    {
        byte[] b = new byte[4];
        // Reads the 4-byte EEPROM word from easy-read reply bytes 13 to 16 and sets or clears bit
        // n of its byte 1 for channel n, so channel 2 uses 0x04. The word is written back with
        // command 8 only while bytes 1 and 0 still share a set bit; otherwise 2084 is returned and
        // the channel object is left unchanged.
        if (writeConfiguratorCommand(ochan.getSlotNum(), 2, ochan.getChannelNum(), null) != 0) return 2084;
        byte chmask;
        for (int i = 0; i < 4; i++) b[i] = m_objResponseData.m_byLoggerData[i+13];
        chmask = (byte) (1 << ochan.getChannelNum());
        if (ena)
        {
            // Set or clear only this channel's bit, whatever its state beforehand.
            b[1] = (byte) (b[1] | chmask);
        }
        else
        {
            b[1] = (byte) (b[1] & ~chmask);
        }
        if ((b[1] & b[0]) > 0)
        {
            if (writeConfiguratorCommand(ochan.getSlotNum(), 8, ochan.getChannelNum(), b) != 0)
            {
                return 2084;
            }
            else
            {
                ochan.setEnabled(ena);
                return 0;
            }
        }
        return 2084;
    }

    @Override
    public double getBatteryVoltageLevel()
    {
        double value;

        // Byte 2 of an f-command reply of at least 3 bytes is returned as the level; one retry
        // follows a 100 ms pause, and Double.MIN_VALUE marks failure for getBatteryState.
        if( writefCommand() == 0 && m_objResponseData.getResponseLength() >= 3) {
            value = m_objResponseData.m_byLoggerData[2];
            getOnsetSystem().writeLoggingMessage("Battery Percentage = " + value);
            return value;
        }

        getOnsetSystem().writeLoggingMessage("OLoggerUF769.getBatteryVoltageLevel: First Battery command failed, trying one more time");
        try { Thread.sleep(100); } catch (Exception e) {}
        if( writefCommand() == 0 && m_objResponseData.getResponseLength() >= 3) {
            value = m_objResponseData.m_byLoggerData[2];
            getOnsetSystem().writeLoggingMessage("Battery Percentage = " + value);
            return value;
        }

        getOnsetSystem().writeLoggingMessage("OLoggerUF769.getBatteryVoltageLevel: Second Battery command also failed, returning error");
        return Double.MIN_VALUE;
    }

    @Override
    public int getBatteryState(double voltage)
    {
        // The failure sentinel must be tested first: Double.MIN_VALUE is the smallest positive
        // double, so it would otherwise fall into the >= 0 case and report 2. Examples: 55 gives
        // 1, 12 gives 2, -1 gives 3.
        if( voltage == Double.MIN_VALUE )   return 4;
        else if( voltage >= 40.0 )          return 1;
        else if( voltage >= 0 )             return 2;
        else                                return 3;
    }
    
    /**
     * A method for logger subclasses to override when they want to do fancy custom things. 
     * @param channels
     * @return true if you filled in the Locations data, or you decide not to fill in anything, or 
     * false if it is not supported yet for that device.
     */
    @Override
    protected boolean fillInLocationsCollection(ArrayList channels) {
	// Both the channel list and m_strLocations are needed; without either the method reports
	// false.
	if ( null == channels || null == m_strLocations)
	    return false;
	
	int i, j;
	OChannel chan;
	
	String loc = new String();
	
	// The default location text is 30 copies of character 0x1b, used for any channel not yet
	// listed.
	for ( i = 0; i < 30; i++)
	{
		loc += (char) 0x1b;
	}
	
	boolean exists;
	//go through all the channels we have currently setup
	for( i = 0; i < channels.size(); i++)
	{
	    chan = (OChannel) channels.get(i);
	    //if it's not the global channel
	    if (chan.getChannelTypeIdentifier() != 5 )
	    {
	        exists = false;
	    	//go through the locations array looking for matching SN and subsensor number
	       	for( j = 0; j < m_strLocations.size(); j++)
	       	{
	       		// Each entry is a String array with the serial number at 0 and the subsensor
	       		// number at 1; the subsensor text must parse as an int or parseInt throws. The
	       		// serial is compared with matches, so the stored value acts as a regular
	       		// expression, which for plain digits is the same as equality.
	       		String[] values = (String[])m_strLocations.get(j);
	       		if (chan.getSubSensorNumber() == Integer.parseInt(values[1]))
	       		{
	       		    if (null != chan.getSerialNumber() && chan.getSerialNumber().matches(values[0]) )
	       		    {
	       		    	exists = true;
	       		    	break;
	       		    }		    
	       		}
	       	}
	        //if we weren't able to find it, we need to add it now
	        if( exists == false)
	        {
	            // Missing channels are added through updateLocations with the default text;
	            // existing entries are left as they are, and true is returned either way.
	            updateLocations( loc, chan.getSerialNumber(), chan.getSubSensorNumber() );
	        }
	    }
	}
		
	return true;
    }
    
    /** 
     * Read the 0x27 configuration block for one channel of a module
     * @param slot
     * @param chan
     * @return the block, or an empty array on failure
     */
    protected byte[] getChannelBlockFromSensor(int slot, int chan) {
        int numBytes = 0, read = 0;

        getOnsetSystem().writeLoggingMessage("getChannelBlockFromSensor: slotNum = " + slot + " channelNum: " + chan);
        
        // Read first 16 bytes
        if (writeConfiguratorCommand(slot, 3, chan, null) == 0)
        {
            // Check to make sure we have a proper 0x27 block
            if (m_objResponseData.m_byLoggerData[1] != 0x27)    //39
            {
                getOnsetSystem().writeLoggingMessage("getChannelBlockFromSensor: didn't get a 0x27 block back from sensor");
                return new byte[0];
            }
            // Reply byte 1 is the 0x27 tag, so the size is read at index 1; the total length is
            // the tag size plus 2 header bytes, plus 1 more when bit 7 of the length byte is set.
            // Example: size 40 without that bit gives 42 bytes.
            numBytes = getTagSize(1, m_objResponseData.m_byLoggerData);
            numBytes += 2;
            if ((m_objResponseData.m_byLoggerData[2] & 0x00000080) > 0) numBytes++;

            read = 16;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage("SUB_READ_CONFIGMEM failed in getChannelBlockFromSensor");
            return new byte[0];
        }

        // Initialize Array to hold the channels size
        byte[] channelBlock = new byte[numBytes];
        // Copy first 16 bytes of the data found in the configmem to the channel block
        System.arraycopy(m_objResponseData.m_byLoggerData, 1, channelBlock, 0, read);
        // iterate to copy the rest of the channel bytes
        while (read < numBytes)
        {
            // Each command 3 call returns the next 16 bytes at reply offset 1, and the last one
            // copies only what fits. For 42 bytes: 16 from the first call, 16 more to 32, then 10;
            // read reaches 48 and the loop stops. Any failed read returns an empty array, which
            // callers treat as failure.
            if( writeConfiguratorCommand(slot, 3, chan, null) != 0 )
            {
                getOnsetSystem().writeLoggingMessage("SUB_READ_CONFIGMEM failed in getChannelBlockFromSensor");
                return new byte[0];
            }
            if(read + 16 >= channelBlock.length)
            {
                int size = channelBlock.length - read;  // Last portion of data that may be less than 16 bytes wide
                System.arraycopy(m_objResponseData.m_byLoggerData, 1, channelBlock, read, size);
            }
            else
            {
                System.arraycopy(m_objResponseData.m_byLoggerData, 1, channelBlock, read, 16);
            }
            read += 16;    // we read 16 bytes, increment location in buffer
        }

        return channelBlock;
    }

    /**<pre>
     * return -1 if failed
     * return 0 if OK
     * return -2 if went alright on retry
    </pre>
     *
     * @param ochan
     */
    public int configureChannel(OSensorChannel ochan)
    {
        byte[] channelBlock;
        byte[] block;
        int i, j, r = 2, IX;
        Calendar cCal;
        long l;
        int time2000;
        boolean didDiffer = false;

        // r allows two attempts at the whole sequence; every failure path decrements it and starts
        // over from the easy read, and -1 is returned once both are spent.
        while (r > 0)
        {
            getOnsetSystem().writeLoggingMessage("---CONFIGURATION STARTING---");
            // Easy Read Configmem
            if(writeConfiguratorCommand(ochan.getSlotNum(), 2, 0, null) != 0)
            {
                getOnsetSystem().writeLoggingMessage("configureChannel: SUB_EASYREAD_EEPROM failed");
                r--;
                continue;
            }

            // Easy read byte 16 is the Module ID
            if( m_objResponseData.m_byLoggerData[16] != ochan.getModuleType() ) return -1;
            // Use block that was last read from sensor, or the default block if the sensor isn't valid
            if (ochan.isValid()) {
                // A module ID that differs from easy-read byte 16 returns -1 at once without a
                // retry. A valid channel starts from the block stored in the sensor, an invalid
                // one from the block reconstructed from the module definition.
                if ((channelBlock = getChannelBlockFromSensor(ochan.getSlotNum(), ochan.getChannelNum())).length <= 0) {
                    getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Reading block failed---");
                    r--;
                    continue;
                }
            } else {
                if ((channelBlock = getReconstructedHeaderBlock(ochan.getSlotNum(), ochan.getChannelNum())) == null) {
                    getOnsetSystem().writeLoggingMessage("---ERROR GETTING DEFAULT EEPROM HEADER---");
                    r--;
                    continue;
                } else {
                    getOnsetSystem().writeLoggingMessage("---BLOCK TAKEN FROM DEFAULT EEPROM HEADER---");
                }
            }

            // Update Block with information from the OChannel Object
            block = channelBlock.clone();

            // Initialize block with size of the tag data
            byte[] tagData = new byte[getTagSize(0, block)];
            // Obtain tag skipping the header information and put the tag data into tagData
            getTagData(0, block, tagData);

            // tag designation properties
            int target = getTagIndex(28, block, 3);
            // Tag 28 (0x1C) is the transfer tag that readInstrumentBlock parses, laid out here
            // with fixed widths: 16 property bytes padded with spaces then a 0 terminator, then 8
            // unit bytes padded the same way and terminated. Longer strings are cut to those
            // widths.
            if ( target > 0 )
            {
                target += 2;
                j = 0;
                for (i = target; i < target + 16; i++)
                {
                    if( j < ochan.getProperty().length())
                    {
                        block[i] = (byte)ochan.getProperty().charAt(j);
                    }
                    else
                    {
                        block[i] = 0x20;
                    }
                    j++;
                }
                block[i] = 0x0; // Terminate String
                i++;
                target += 17;
                j = 0;
                for (i = target; i < target + 8; i++)
                {
                    if (j < ochan.getMeasurementUnits().length())
                    {
                        block[i] = (byte)ochan.getMeasurementUnits().charAt(j);
                    }
                    else
                    {
                        block[i] = 0x20;
                    }
                    j++;
                }
                block[i] = 0x0; // Terminate String
                // The extra 11 skips the 8 unit bytes, their terminator, and the transfer function
                // and parameter size bytes, landing on the two 4-byte parameters that
                // readInstrumentBlock reads as first and second parameter; they receive the
                // measurement low and high as big-endian float bits.
                target += 11;

                // Example: a low of 1.0 has float bits 0x3F800000 and is written as 3F 80 00 00.
                int il = Float.floatToIntBits(new Double(ochan.getMeasurementLow()).floatValue());
                block[target++] = (byte) (il >>> 24);
                block[target++] = (byte) (il >> 16);
                block[target++] = (byte) (il >> 8);
                block[target++] = (byte) (il);

                il = Float.floatToIntBits(new Double(ochan.getMeasurementHigh()).floatValue());
                block[target++] = (byte) (il >>> 24);
                block[target++] = (byte) (il >> 16);
                block[target++] = (byte) (il >> 8);
                block[target] = (byte) (il);
            }

            // sensor configurable properties
            int location = getTagIndex(80, block, 3);      // 0x50
            // Tag 0x50 holds per-channel settings at fixed offsets after its header: 0 native unit
            // flag, 2 the ASCII high and 4 the ASCII low (ll and ul hold them in that order), 6
            // user high, 10 user low, 14 selected part, 17 gain, 18 decimal, 20 sub-warmup count,
            // 21 warm-up seconds. readInstrumentBlock reads the same offsets back.
            if (location > 0)
            {
                if ((block[location + 1] & 0x00000080) > 0) location += 3;
                else location += 2;

                float userLimit = (float) (ochan.getUserLow());
                int userLimitBits = Float.floatToIntBits(new Double(userLimit).floatValue());
                block[location + 10] = (byte) (userLimitBits >>> 24);        // user lower bound big endian
                block[location + 10 + 1] = (byte) (userLimitBits >> 16);
                block[location + 10 + 2] = (byte) (userLimitBits >> 8);
                block[location + 10 + 3] = (byte) (userLimitBits);

                userLimit = (float) (ochan.getUserHigh());
                userLimitBits = Float.floatToIntBits(new Double(userLimit).floatValue());
                block[location + 6] = (byte) (userLimitBits >>> 24);         // user upper bound big endian
                block[location + 6 + 1] = (byte) (userLimitBits >> 16);
                block[location + 6 + 2] = (byte) (userLimitBits >> 8);
                block[location + 6 + 3] = (byte) (userLimitBits);

                int u30Warmup;
                u30Warmup = ochan.getSubWarmUp();
                
                int warmup2 = ochan.getWarmUp();
                getOnsetSystem().writeLoggingMessage("Warm Up received from channel: " + warmup2 + " sec " + u30Warmup + " ms");
                // A fractional warm-up is stored as whole seconds rounded up plus a count of 5 ms
                // steps short of the next second. Example: 2 s and 250 ms becomes 3 s with count
                // (1000-250)/5 = 150; readInstrumentBlock turns 150 back into 1000-750 = 250 ms
                // and 3 into 2 s. A warm-up of -1 is written as byte 0xFF.
                if(u30Warmup != 0)
                {
                    // We have a fractional warmup:
                    // round up 1 second, and subtract from 1000, then divide by 5
                    u30Warmup = (1000 - u30Warmup) / 5;
                    warmup2 += 1;
                    getOnsetSystem().writeLoggingMessage("Warm Up sending to sensor " + warmup2 + " sec " + u30Warmup + " (x5 = ms)");
                }
                else
                {
                    if(warmup2 == -1)
                    {
                       getOnsetSystem().writeLoggingMessage("Warm Up = Continuous");
                       
                    }
                    else
                    {
                        getOnsetSystem().writeLoggingMessage("Warm Up = " + warmup2);
                    }
                }
                block[location + 20] = (byte) u30Warmup;
                block[location + 21] = (byte) warmup2;
                
                // Update the gain
                block[location + 17] = (byte) ochan.getGain();
                
                // Native units true writes 0 at offset 0 and false writes 1.
                if (ochan.getNativeUnits()) block[location] = 0; //set native measur as voltage
                else block[location] = 1;   //set native measur as current
                
                short ul = (short) ochan.getASCIILow();
                short ll = (short) ochan.getASCIIHigh();
                getOnsetSystem().writeLoggingMessage("Configuring with ASCII Low: " + ul + " ASCII High: " + ll + " Decimal: " + ochan.getDecimal());
                block[location + 2] = (byte) (ll >> 8);
                block[location + 2 + 1] = (byte) (ll);

                block[location + 4] = (byte) (ul >> 8);
                block[location + 4 + 1] = (byte) (ul);

                // Update the decimal point
                block[location + 18] = (byte) ochan.getDecimal();

                // part number info
                block[location + 14] = (byte) ochan.getPartNumberSelected();

            }
            // Tag 37 (0x25) repeats the measurement low and high as the two limits that
            // readInstrumentBlock reads into the instrument.
            location = getTagIndex(37, block, 3);
            if (location > 0)
            {
                if ((block[location + 1] & 0x00000080) > 0) location += 3;
                else location += 2;

                int lowBits = Float.floatToIntBits(new Double(ochan.getMeasurementLow()).floatValue());

                block[location] = (byte) (lowBits >>> 24);         // Measurement lower bound big endian
                block[location + 1] = (byte) (lowBits >> 16);
                block[location + 2] = (byte) (lowBits >> 8);
                block[location + 3] = (byte) (lowBits);

                int highBits = Float.floatToIntBits(new Double(ochan.getMeasurementHigh()).floatValue());

                block[location + 4] = (byte) (highBits >>> 24);         // measurement upper bound big endian
                block[location + 4 + 1] = (byte) (highBits >> 16);
                block[location + 4 + 2] = (byte) (highBits >> 8);
                block[location + 4 + 3] = (byte) (highBits);

            }

            // tag modification date
            location = getTagIndex(36, block, 3);        // 0x24
            // Tag 36 gets the modification day as a 2-byte big-endian count of days past the same
            // epoch offset used in postLaunchProcessing; 864005 seconds past it gives day 10,
            // written 00 0A.
            if (location > 0)
            {
                if ((block[location + 1] & 0x00000080) > 0) location += 3;
                else location += 2;

                cCal = Calendar.getInstance();
                cCal.setTimeZone(TimeZone.getTimeZone("GMT"));
                l = cCal.getTimeInMillis();
                l = l / 1000;  // Calendar's getTimeInMillis() is in milliseconds, we are dividing by 1000 to get it in seconds
                time2000 = (int)(l- 946684800); // 946684800 = s between 1970 and 2000

                time2000 = ((time2000 / 3600) / 24);   // days since 2000
                block[location] = (byte) (time2000 >> 8);         // Day is 2 bytes, big endian
                block[location + 1] = (byte) (time2000);
            }

            // Verify
            if (verifySensorHeader(block))
            {
                // A verified block is logged and then written, with one immediate retry; a second
                // write failure restarts the whole attempt.
                getOnsetSystem().writeLoggingMessage("Configuration Passed Verification");
                writeConfigurationToLog(ochan, block);      // Write block to channel's log
                if ((IX = writeSensorBlockToChannel(ochan.getSlotNum(), ochan.getChannelNum(), block)) != 0)
                {
                    // Try writing block to channel again, exit if fail
                    getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Configuration Write failed, retrying");
                    IX = writeSensorBlockToChannel(ochan.getSlotNum(), ochan.getChannelNum(), block);
                }
                if (IX != 0)
                {
                    getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Second Configuration Write failed, starting over");
                    r--;
                    continue;
                }

                // Verify that the config mem we wrote is correct.  Note that we will allow a bad compare if we get it correct on the second read
                byte[] testBlock = getChannelBlockFromSensor(ochan.getSlotNum(), ochan.getChannelNum());
                // The stored block is read back and compared byte for byte. A mismatch gets a
                // second read; success there, or success in a later attempt after a mismatch
                // recorded in didDiffer, returns -2 instead of 0.
                if (testBlock.length > 0 && Arrays.equals(testBlock, block))
                {
                    getOnsetSystem().writeLoggingMessage("Configured Correctly");
                    if( didDiffer )
                    {
                        return -2;
                    }
                    return 0;
                }
                else
                {
                    getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Blocks don't match - Reading again");
                    testBlock = getChannelBlockFromSensor(ochan.getSlotNum(), ochan.getChannelNum());
                    if (testBlock.length > 0 && Arrays.equals(testBlock, block))
                    {
                        getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Second Read verified Configured Correctly");
                        return -2;
                    }
                    else
                    {
                        getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Configured Incorrectly");
                        // Incorrect Configuration
                        r--;                // Decrement retry count
                        didDiffer = true;
                        continue;
                    }
                }
            }

            // Configuration Failed Verification
            getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Configuration Failed Verification");
            // A block that fails verifySensorHeader is logged but never written, and the attempt
            // counts against the retries.
            writeConfigurationToLog(ochan, block);
            r--;
        }

        return -1;
    }
    
    /** 
     * Get a new(default) OSensorChannel from the given slot and instrument number
     * Does NOT pull logger information from logger, but instead, information pulled from reconstructed defaults
     * @param slot
     * @param channel
     * @return the channel, or null
     */
    public OSensorChannel getDefaultOSensorChannel(int slot, int channel)
    {
        byte[] data, block;
        OSensor sensor;
        OSensorChannel ochannel = null;
        byte moduleID = -1;
        // Builds a channel from the reconstructed definition header alone: moduleID stays -1 when
        // the easy read fails, and the resulting channel is marked invalid so configureChannel
        // later reconstructs its block instead of reading it. Any step that yields nothing leaves
        // the result null.
        if( (data = getReconstructedHeaderBlock(slot, channel)) != null)
        {
            // Easy Read Configmem
            if(writeConfiguratorCommand(slot, 2, 0, null) == 0)
            {
                moduleID = m_objResponseData.m_byLoggerData[16];
            }

            // Initialize Array to hold Tag Data
            block = new byte[getTagSize(0, data)];
            // Obtain Tag Data
            getTagData(0, data, block);

            if((sensor = parseBlockIntoSensor(block)) != null)
            {
                if((ochannel = parseBlockIntoSensorChannel(sensor, block, true, slot, channel, moduleID)) != null)
                {
                    ochannel.setValid(false);   // Set OChannel as invalid
                }
            }
        }
        return ochannel;
    }

    @Override
    public ArrayList enumerateAvailableSensors(ArrayList oSensors)
    {
        ArrayList oSensorList = new ArrayList();
        int timeout = 5;
        Calendar cCal = Calendar.getInstance();
        long l = cCal.getTimeInMillis();

        // Set the baud rate on the logger
        writeBaudRateCommand(0);
        // get the component map on the logger
        if(writeRCommand() != 0) return new ArrayList();
        // The component map is read three times with 100 ms pauses and the largest value kept; bit
        // z set marks slot z as occupied, for z from 1 to 15. Taking the largest is a numeric
        // choice, not a union of bits: between 0x0A and 0x06, 0x0A wins and slot 2 from the other
        // reading is not enumerated.
        char componentMap1, componentMap2, componentMap3;

        // Now just read the component map again, should return same value
        componentMap1 = writeQCommand();
        getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map First reading: " + (int)componentMap1);

        try
        {
            Thread.sleep(100);
        }
        catch (InterruptedException e){}

        // Now just read the component map again, should return same value
        componentMap2 = writeQCommand();
        getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map Second reading: " + (int)componentMap2);

        try
        {
            Thread.sleep(100);
        }
        catch (InterruptedException e){}

        // Now just read the component map again, should return same value
        componentMap3 = writeQCommand();
        getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map Third reading: " + (int)componentMap3);

        // Use the largest of the three readings
        if(componentMap2 > componentMap1)
        {
            componentMap1 = componentMap2;
        }
        if(componentMap3 > componentMap1)
        {
            componentMap1 = componentMap3;
        }

        byte[] blk = null, block;
        OSensor sensor;

        // numbanks is how many slots one multi-channel module spans; retries is shared by all
        // slots and reset to 5 after a slot is handled or given up. A slot is retried by
        // decrementing z before continue, so the loop increment lands on the same slot again.
        int numbanks = 2;
        int retries = timeout;
        byte modID;
        int i;
        for (int z = 1; z < 16; z++)
        {
            if ((componentMap1 >> z & 1) > 0)
            {
                // The P command returns the slot's sensor header; a first reply byte of 0 is a
                // zero-length header, retried up to the shared limit and then skipped.
                if ((writePCommand((byte) z) == 0) && (m_objResponseData.getResponseLength() > 0))
                {
                    // A zero length header may be returned
                    if(m_objResponseData.m_byLoggerData[0] == (byte)0 )
                    {
                        if( retries > 0 )
                        {
                            getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: zero length header received, " + retries + " retries left");
                            retries --;
                            z--;
                            continue;
                        }
                        else
                        {
                            retries = timeout;
                            continue;
                        }
                    }
                    // Initialize the block to the tag size and then extract tag data and store in block.
                    blk = new byte[getTagSize(1, m_objResponseData.m_byLoggerData)];  //  skip the status/command byte
                    // The tag starts at reply index 1 because byte 0 is the status or command
                    // byte.
                    getTagData(1, m_objResponseData.m_byLoggerData, blk);
                    // Attempt to make new sensor from block.
                    sensor = parseBlockIntoSensor(blk);
                    // An unparseable header is retried, then replaced by the reconstructed default
                    // block for channel 0; if that block exists but also cannot be parsed, the
                    // slot is skipped.
                    if(sensor == null)
                    {
                        if( retries > 0 )
                        {
                            getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Error parsing block into sensor, " + retries + " retries left");
                            retries--;
                            z--;
                            continue;
                        }
                        getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:Invalid OSensor -- getting default config for slot " + z );
                        if( (blk = getReconstructedHeaderBlock(z, 0)) != null)
                        {
                            // Initialize Block to the tagsize and extract data from the Tag
                            block = new byte[getTagSize(0, blk)];
                            getTagData(0, blk, block);
                            if((sensor = parseBlockIntoSensor(block)) == null)      // Could not make sensor from this block
                            {
                                getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:Could not get default config for slot " + z + ", aborting");
                                retries = timeout;
                                continue;
                            }
                        }
                    }

                    // A failed easy read takes this branch, treating the slot as a single-channel
                    // sensor built from the header just read; a successful easy read goes to the
                    // else branch, which reads each channel from configuration memory.
                    if (writeConfiguratorCommand(z, 2, 0, null) != 0)     // easy read command
                    {
                        OSensorChannel ochan;
                        if((ochan = parseBlockIntoSensorChannel(sensor, blk, true, z, 0, -1)) == null)
                        {
                            if( retries > 0 )
                            {
                                getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:Error parsing block into channel, retrying: " + retries + " retries left");
                                retries--;
                                z--;
                            }
                            else
                            {
                                retries = timeout;
                                getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:Invalid Channel, not a FlexSmart, so ignoring slot " + z);
                            }
                            continue;
                        }

                        // Add OSensorChannel to the OSensor object
                        retries = timeout;
                        sensor.addSensorChannel(ochan);

                        // Consolidate the OSensor objects to the appropriate OSensorChannel object
                        // This needs to be done because the enumeration returns multiple OSensorChannels for CMM like modules (U30)
                        if( oSensorList.size() > 0 &&
                            sensor.getSerialNumber().equals(((OSensor)oSensorList.get(oSensorList.size() - 1)).getSerialNumber()) &&
                            sensor.getPartNumber().equals(((OSensor)oSensorList.get(oSensorList.size() - 1)).getPartNumber()))
                        {
                            // When this sensor has the same serial and part number as the last one
                            // listed, its channels are moved onto that entry instead of adding
                            // another sensor, so only consecutive duplicates merge.
                            for(int ind = 0; ind < sensor.getChannels().size(); ind++)
                            {
                                OSensorChannel ochannel = (OSensorChannel) sensor.getChannels().get(ind);
                                ((OSensor)oSensorList.get(oSensorList.size() - 1)).addSensorChannel(ochannel);
                            }
                        }
                        else
                        {
                            oSensorList.add(sensor);
                        }
                    }

                    // CONFIGMEM 0x27 BLOCK ENUMERATION

                    else
                    {
                        // addNum counts the secondary channels created so far; each secondary
                        // channel gets slot z + addNum, spreading them across consecutive slots.
                        int addNum = 0;
                        byte[] oarray = new byte[4];

                        for (i = 0; i < 4; i++)
                        {
                            oarray[i] = m_objResponseData.m_byLoggerData[i + 13];
                        }

                        // The EEPROM word from easy-read bytes 13 to 16 supplies the module ID
                        // (byte 3), a byte whose set bits count the channels to read (byte 0), and
                        // a mask whose bit i marks channel i as secondary (byte 1); the mask's bit
                        // count also gives how many slots the module spans.
                        modID = oarray[3];
                        byte ones = oarray[0];
                        byte mask = oarray[1];
                        int numones = 0;
                        int countmask = 0;

                        // Iterate through bits of ones to get number of channels with the Data
                        for( i = 0; i < 8; i++ )
                        {
                            if( (ones >> i & 1) > 0 )
                            {
                                numones++;
                            }
                        }

                        for( i = 0; i < 8; i++ )
                        {
                            if( (mask >> i & 1) > 0 )
                            {
                                countmask++;
                            }
                        }
                        // Example: a mask of 0x03 gives numbanks 2, so after this module z
                        // advances one extra step and the loop passes over the slot the module
                        // also occupies.
                        numbanks = countmask;

                        int retries3 = 6;
                        for (i = 0; i < numones; i++)
                        {
                            // Each channel block gets up to 6 retries, made by decrementing i so
                            // the same channel is read again; after that the reconstructed default
                            // block is used and the channel is added as invalid, and if even that
                            // is missing the channel is skipped.
                            block = getChannelBlockFromSensor(z, i);
                            boolean bSecondary = false;

                            OSensorChannel ochannel = null;

                            if ( ((mask >> i) & 1) > 0)
                            {
                                bSecondary = true;
                            }
                            if(null != block && block.length > 0)
                            {
                                // Initialize blk to the tag size and get the tag data into it
                                byte[]blk2 = new byte[getTagSize(0, block)];
                                getTagData(0, block, blk2);
                                // Example with mask 0x03 and three channels: channel 0 is
                                // secondary on slot z, channel 1 secondary on slot z+1, channel 2
                                // primary on slot z, and addNum ends at 2.
                                ochannel = parseBlockIntoSensorChannel(sensor, blk2, bSecondary, bSecondary ? z + addNum : z, i, modID);
                                if( ochannel != null ) {
                                    // We have an OChannel, so we now need to increment the addNum if it was a secondary
                                    addNum = bSecondary ? addNum + 1 : addNum;
                                }
                            }
                            if(ochannel == null)
                            {
                                if( retries3 > 0 )
                                {
                                    getOnsetSystem().writeLoggingMessage("Error reading FlexSmart, " + retries3 + " retries left");
                                    i--;
                                    retries3--;
                                    continue;		//  retry this channel
                                }
                                blk = getReconstructedHeaderBlock(z, i);
 
                                if(blk == null || blk.length <= 0)
                                {
                                    continue;
                                }
                                // Initialize a block to the tag size and get the tag data into it
                                byte[] blk3 = new byte[getTagSize(0, blk)];
                                getTagData(0, blk, blk3);

                                // Add an invalid channel built from the default block
                                int slotNum = bSecondary ? z + addNum : z;
                                ochannel = parseBlockIntoSensorChannel(sensor, blk3, bSecondary, slotNum, i, modID);
                                getOnsetSystem().writeLoggingMessage("Invalid Channel - adding invalid channel for slot: " + slotNum + " channel: " + i);
                                if(ochannel != null) {
                                    ochannel.setValid(false);
                                    addNum = bSecondary ? addNum + 1 : addNum;
                                }
                            }
                            if(ochannel != null)
                            {
                                // Add our channel
                                sensor.addSensorChannel(ochannel);
                            }
                            retries3 = 6;
                        }
                        // Sensors from this branch are added unconditionally, even with no
                        // channels, and are not merged with the previous entry.
                        oSensorList.add(sensor);
                        z = z + numbanks - 1;
                        // Reset Retry Count for Sensor enumeration
                        retries = timeout;
                        continue;
                    }
                }
                else //  an error occurred on the P command
                {
                    // A failed P command is retried on the same slot until the shared counter runs
                    // out, then the slot is skipped and the counter reset.
                    if( retries <= 0 )
                    {
                        getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: P command failed five times");
                        retries = timeout;
                        continue;
                    }
                    else
                    {
                        getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Error getting sensor header, so retrying");
                        z--;            // do not increment
                        retries--;
                        continue;
                    }
                }
            }
        }                 // iterating thru slots
        // clean up 
        m_iLastStatus = 0;
        // Last status is cleared before returning so that retries and skipped slots do not surface
        // as an error to the caller.
        return oSensorList;
    }

    /**
     *
     * @param channel
     * @param block
     *
     */
    public void writeConfigurationToLog(OSensorChannel channel, byte[] block)
    {
        // Logs the channel's settings and then a hex dump of the block; Param0 and Param1 print
        // the same measurement low and high as Design Low and Design High.
        getOnsetSystem().writeLoggingMessage("/*** ------------------------------------------------------------");
        getOnsetSystem().writeLoggingMessage("     " + "Module Name: " + channel.getParentSensor().getDescription() );
        getOnsetSystem().writeLoggingMessage("     " + "Module Part: " + channel.getParentSensor().getPartNumber() );
        getOnsetSystem().writeLoggingMessage("     " + "Module S/N: " + channel.getSerialNumber() );
        getOnsetSystem().writeLoggingMessage("     " + "Module Chan: " + channel.getSubsensorNumber() );
        getOnsetSystem().writeLoggingMessage("     " + "Native Measurement: " + (channel.getNativeUnits()? "Voltage" : "Current") );
        getOnsetSystem().writeLoggingMessage("     " + "ASCII Max: " + channel.getASCIIHigh() );
        getOnsetSystem().writeLoggingMessage("     " + "ASCII Min: " + channel.getASCIILow() );
        getOnsetSystem().writeLoggingMessage("     " + "User Max: " + channel.getUserHigh() );
        getOnsetSystem().writeLoggingMessage("     " + "User Min: " + channel.getUserLow() );
        getOnsetSystem().writeLoggingMessage("     " + "Onset Part Number: " + channel.getPartNumberSelected() );
        getOnsetSystem().writeLoggingMessage("     " + "Gain: " + channel.getGain() );
        getOnsetSystem().writeLoggingMessage("     " + "Decimal: " + channel.getDecimal() );
        getOnsetSystem().writeLoggingMessage("     " + "Warmup: " + channel.getWarmUp() );
        getOnsetSystem().writeLoggingMessage("     " + "Sub-Warmup: " + channel.getSubWarmUp() );
        getOnsetSystem().writeLoggingMessage("     " + "Property: " + channel.getProperty() );
        getOnsetSystem().writeLoggingMessage("     " + "Units: " + channel.getMeasurementUnits() );
        getOnsetSystem().writeLoggingMessage("     " + "Transfer: ");
        getOnsetSystem().writeLoggingMessage("     " + "Param0: " + channel.getMeasurementLow() );
        getOnsetSystem().writeLoggingMessage("     " + "Param1: " + channel.getMeasurementHigh() );
        getOnsetSystem().writeLoggingMessage("     " + "Design Low: " + channel.getMeasurementLow() );
        getOnsetSystem().writeLoggingMessage("     " + "Design High: " + channel.getMeasurementHigh() );
        getOnsetSystem().writeLoggingMessage("     " + "0x27 Block:" );

        // Full rows hold 12 bytes as two-digit uppercase hex separated by spaces; a 30-byte block
        // gives two full rows and a last row of 6. The last short row uses plain
        // Integer.toHexString with no masking or spacing, so a byte 0xF0 appears there as
        // fffffff0.
        int index = 0;
        while( index < block.length )
        {
            String toolong = "     ";
            if( index + 11 < block.length )
            {
                for( int i = index; i < index+12; i++ )
                {
                    String string = Integer.toHexString(block[i] & 0xFF).toUpperCase(); // make unsigned
                    if( string.length() < 2 )
                    {
                        string = "0" + string;
                    }
                    toolong = toolong + string + " ";
                }
                index += 12;
            }
            else
            {
                for( int i = index; i < block.length; i++ )
                {
                    toolong = toolong + Integer.toHexString(block[i]);
                }
                index = block.length;
            }
            getOnsetSystem().writeLoggingMessage( toolong );
        }

        getOnsetSystem().writeLoggingMessage("" );
        getOnsetSystem().writeLoggingMessage("------------------------------------------------------- /***" );
    }

    /**
     * Reads the instrument and channel information from a 0x27 block.
     *
     * @param index start of the 0x27 block in data
     * @param objInstrument the instrument to fill in
     * @return the number of values read, 0 if nothing could be read, -1 if there is no 0x27 block at index
     */
    @Override
    public int readInstrumentBlock(int index, OMeasurementH21 objInstrument, byte[] data)
    {
        // index must point inside data at a 0x27 tag; zero, negatives and positions past the end
        // give 0, and a different tag gives -1.
        if ((index <= 0) || (index > data.length))
        {
            return 0;
        }
        // initialize values
        int i = 0;
        int idx = 0;
        if( data[index] != 39 )			//		expect a CGS_BLOCK_TAG
        {
            return -1;
        }
        // Now check to see if the tag size is in the extended form (bit 7 of the lower byte of the length)
        if ((data[index + 1] & 128) > 0  ) index = index + 3;     //     skip CGS_BLOCK_TAG and  Tag Length, Extended Tag Size
        else index = index + 2;
        // Now we will go through all of the tags that are there.
        if (0 <= (idx = getTagIndex(0x1, data, index)))
        {
            // Init Size
            byte[] tag = new byte[getTagSize(idx, data)];
            getTagData(idx, data, tag);
            // The serial-number tag is converted to an integer over its full length and stored as
            // decimal text; i counts every value read and is the return value.
            objInstrument.setSerialNumber (Integer.toString(OLoggerUtilities.convertToInteger(tag, 0, tag.length)));
            i++;
        }

        // read the instrument part number
        if (0 <= (idx = getTagIndex(0x32, data, index)))
        {
            byte[] tag = new byte[getTagSize(idx, data)];
            getTagData(idx, data, tag);
            // new String(tag) decodes the part number with the platform default charset.
            objInstrument.setPartNumber(new String(tag));
            i++;
        }

        // Read the subsensor number
        if (0 <= (idx = getTagIndex(0x8134, data, index)))
        {
            // Only the first byte of the subsensor tag is read; without the tag the subsensor
            // number defaults to 1, matching the 1-based numbers getReconstructedHeaderBlock
            // writes.
            byte[] tag = new byte[1];
            getTagData(idx, data, tag);
            objInstrument.setSubSensorNumber(OLoggerUtilities.convertToInteger(tag, 0, tag.length));
        }
        else
        {
            objInstrument.setSubSensorNumber(1);
        }
        // Get the label out of the hidden file table
        String strLabel = getLabelForChannel(objInstrument.getSerialNumber(), objInstrument.getSubSensorNumber() );
        // A label from the location table replaces the instrument label only when nonempty;
        // getLabelForChannel must not return null here.
        if(!strLabel.equals(""))
        {
            objInstrument.setLabel( strLabel );
        }


        //  Get the count of bits from the instrument in the logger
        if (0 <= (idx = getTagIndex(0x20, data, index)))
        {
            byte[] tag = new byte[getTagSize(idx, data)];
            getTagData(idx, data, tag);
            // Sample bits accumulate into the logger's sample size, so parsing the same block
            // twice without the reset done in initObject counts those bits twice.
            objInstrument.setSampleBits(tag[0]);
            setSampleSize(getSampleSize() + objInstrument.getSampleBits());
            i++;
        }

        // Get the rounding factor from the config block
        if (0 <= (idx = getTagIndex(0x16, data, index)))
        {
            byte[] tag = new byte[getTagSize(idx, data)];
            getTagData(idx, data, tag);
            // The rounding value is read from the tag just copied.
            objInstrument.setRoundingValue(OLoggerUtilities.convertToFloat(tag, 0, tag.length));
            i++;
        }

        // Preconverter
        if (0 <= (idx = getTagIndex(0x26, data, index)))
        {
            byte[] tag = new byte[getTagSize(idx, data)];
            getTagData(idx, data, tag);
            // The preconverter byte later decides whether raw voltage and current ranges are read
            // from tag 0x50, which happens for value 4.
            objInstrument.setPreConverter(tag[0]);
            i++;
        }
        // Use the tag that has transfer information in it.
        if (0 <= (idx = getTagIndex(0x1C, data, index)))
        {
            byte[] tag = new byte[getTagSize(idx, data)];
            getTagData(idx, data, tag);

            // true while the property name has not been read yet
            boolean bIsUnit = true;
            int bLast = 0;

            // now we will extract the data needed from this block
            int locToCheck = 0;

            int iIndex;
            // The transfer tag is a property name and a unit, each ended by a 0 byte, followed by
            // the transfer function byte, the parameter size byte and two 4-byte parameters.
            // Example: bytes T e m p 0 C 0 put the second terminator at 6, so the function byte is
            // read at 7, the size at 8 and the parameters at 9 to 12 and 13 to 16.
            for (iIndex = 0; iIndex < tag.length; iIndex++)
            {
                if(tag[iIndex] == 0x0)
                {
                    if(!bIsUnit)
                    {

                        String value = "";
                        try {
                            value = new String(tag, bLast, iIndex-bLast, "ISO-8859-1");
                        } catch(Exception e){
                        	value = new String(tag, bLast, iIndex-bLast);
                        }
                        value = value.trim();
                        // The unit is set only when the instrument has none yet, so a unit chosen
                        // earlier survives re-parsing.
                        if(objInstrument.getCurrentUnit().equals(""))
                        {
                            objInstrument.setUnit(value);
                        }
                        i++;
                        bLast = iIndex +1;
                        break;  // Kick out, we are done
                    }
                    else
                    {
                        String value = "";
                        try{	//  the sensor names might be any binary value, including non-ascii, so first assume it is ASCII
                        	// Names are decoded as ISO-8859-1 so every byte maps to a character,
                        	// then passed through sensorNameTranslator; existing long and short
                        	// property names are kept and only empty ones are filled.
                        	value = new String(tag, 0, iIndex, "ISO-8859-1");
                        	value = sensorNameTranslator(value);
                        } catch(Exception e){
                        	value = new String(tag, bLast, iIndex-bLast);
                        }
                        value = value.trim();
                        // If they set a long description do not overwrite it.  This should come from the parent
                        if(objInstrument.getLongProp().equals(""))
                        {
                            objInstrument.setLongProp(value);
                        }
                        if(objInstrument.getProp().equals(""))
                        {
                            objInstrument.setProp(value);
                        }
                        bIsUnit = false;
                        bLast = iIndex + 1;
                        i++;
                    }
                }
            }
            locToCheck = iIndex + 1;

            // now We just have to check for values for A and B
            objInstrument.setXferFunction(tag[locToCheck]);
            i++;
            locToCheck++;
            // Now get our parameters and determine the size of them
            objInstrument.setParamSize(tag[locToCheck]);
            i++;
            locToCheck++;
            byte[] byA = new byte[4];
            int locToStartAt = locToCheck;
            for (int  iInd = 0; iInd < 4; iInd++)
            {
                byA[iInd] = tag[(locToStartAt++)];
            }
            objInstrument.setFirstParam( OLoggerUtilities.convertToInteger(byA, 0, 4));
            i++;
            for (int  iInd = 0; iInd < 4; iInd++)
            {
                byA[iInd] = tag[(locToStartAt++)];
            }
            objInstrument.setSecondParam(OLoggerUtilities.convertToInteger(byA, 0, 4));
            i++;

        }
        else
        {
            // Without a transfer tag the method returns 0 even if other tags were read, and
            // nothing after this point runs.
            return 0;
        }

        // Set the limits on the Instrument
        if (0 <= (idx = getTagIndex(0x25, data, index)))
        {

            byte[] tag = new byte[getTagSize(idx, data)];
            getTagData(idx, data, tag);
            byte[] byf = new byte[4];
            int IX = 0;
            for (int k = 0; k < 4; k++) byf[k] = tag[IX++];
            // Float bits become a double through Float.toString so the value keeps its short
            // decimal form: 0.1f widened directly is 0.10000000149011612, while this route gives
            // 0.1.
            objInstrument.setLowLimit( Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byf, 0, byf.length))).toString()));
            i++;
            byte[] byh = new byte[4];
            for (int k = 0; k < 4; k++) byh[k] = tag[IX++];
            objInstrument.setHighLimit(Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byh, 0, byh.length))).toString()));
            i++;
        }
        
        // Only modules whose part number contains either of the two module names tested and that
        // have a tag 0x50 get native ranges, warm-up, user limits and part selection; each of them
        // is marked as supporting excitation power.
        if( (objInstrument.getPartNumber().indexOf("CVIA") != -1 || objInstrument.getPartNumber().indexOf("TRMSA") != -1) &&
            (0 <= (idx = getTagIndex(0x50, data, index))) )
        {
            byte[] tag = new byte[getTagSize(idx, data)];
            getTagData(idx, data, tag);

            // First byte determines native voltage or current
            if( tag[0x00] == 1 )
            {
                objInstrument.setNativeUnits(true);
            } 
            else
            {
                objInstrument.setNativeUnits(false);
            }

            // Get Values from sensor
            if(objInstrument.getPreConverter() == 4)
            {
                // With preconverter 4, 2-byte raw values are read: voltage high at 22 and low at
                // 24, current high at 42 and low at 44.
                int raw2 = OLoggerUtilities.convertToInteger(tag, 22, 2);
                int raw = OLoggerUtilities.convertToInteger(tag, 24, 2);

                int curRaw2 = OLoggerUtilities.convertToInteger(tag, 42, 2);
                int curRaw = OLoggerUtilities.convertToInteger(tag, 44, 2);
                // Set values on sensor
                objInstrument.setVoltageRawLow(raw);
                objInstrument.setVoltageRawHigh(raw2);
                // now set cur values
                objInstrument.setCurrentRawLow(curRaw);
                objInstrument.setCurrentRawHigh(curRaw2);
            }

            // Update the warmup value in the OMeasurementH21 object
            objInstrument.setWarmUp(tag[21]);
            
            // Turn on excitation state for the measurement
            objInstrument.setSupportsExcitationPower(true);

            // The warm-up is the signed byte at 21, so a stored 0xFF becomes -1. The attached part
            // number is cleared here and set again at the end of this branch.
            objInstrument.setAttachedSensorPartNumber("");

            // User limits sit at offset 6 (high) and 10 (low) as big-endian float bits, kept both
            // as short-form doubles for the range calculation and as floats on the instrument.
            double UpperBound = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tag, 6, 4))).toString());
            double LowerBound = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tag, 10, 4))).toString());
            objInstrument.setUserConfigHigh( Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tag, 6, 4)) );
            objInstrument.setUserConfigLow( Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tag, 10, 4)) );

            // The gain byte at 17 indexes the definition's gain tables below; a value beyond those
            // lists makes get throw.
            int Gain = OLoggerUtilities.convertToInteger(tag, 17, 1); // Take 1 byte at 17 for Gain
            // Get Onset Part number of the sensor
            int FlexSmartOnsetNumber = -1;
            if( objInstrument.getPartNumber().indexOf("FS-CVIA") != -1 )
            {
                FlexSmartOnsetNumber = FlexModuleDef.FLEX_MODULE_TYPE_CVIA;                 // cvia
            }
            else if( objInstrument.getPartNumber().indexOf("FS-TRMSA") != -1 )
            {
                FlexSmartOnsetNumber = FlexModuleDef.FLEX_MODULE_TYPE_TRMSA;       // trmsa
            }
            else if( objInstrument.getPartNumber().indexOf("U30-CVIA") != -1 )
            {
                FlexSmartOnsetNumber = FlexModuleDef.U30_MODULE_TYPE_CVIA;                 // cvia
            }
            else if( objInstrument.getPartNumber().indexOf("U30-TRMSA") != -1 )
            {
                FlexSmartOnsetNumber = FlexModuleDef.U30_MODULE_TYPE_TRMSA;       // trmsa
            }

            FlexModuleDef fmd = null;
            if(FlexSmartOnsetNumber >= 0 && FlexSmartOnsetNumber <= m_ModulesDefs.size())
            {
                // Definitions are indexed by module type minus one. If none of the four part
                // numbers match, fmd stays null and the gain lookups below are skipped.
                fmd = (FlexModuleDef) m_ModulesDefs.get(FlexSmartOnsetNumber - 1 );
            }
            double lowbd = 0.0;
            double highbd = 0.0;
            String units = "??";

            // Native false selects the voltage tables and units, true the current ones; without a
            // definition both bounds stay 0 and the units text is ??.
            if( fmd != null && !objInstrument.getNativeUnits())      // If native units is voltage, or 0
            {
                lowbd = Double.parseDouble(((Float) fmd.getGainVolLowValues().get(Gain)).toString());
                highbd = Double.parseDouble(((Float) fmd.getGainVolHighValues().get(Gain)).toString());
                units = fmd.getVoltageUnits();
            }
            else if( fmd != null )        //  If native units is current, or 1
            {
                lowbd = Double.parseDouble(((Float) fmd.getGainCurLowValues().get(Gain)).toString());
                highbd = Double.parseDouble(((Float) fmd.getGainCurHighValues().get(Gain)).toString());
                units = fmd.getCurrentUnits();
            }

            // The gain range is scaled by where the user limits sit within the instrument limits.
            // Example: gain range 0 to 10, limits 0 to 100, user low 20 and user high 100 give
            // native low 0 - (0-20)*10/100 = 2 and native high 10 - (100-100)*10/100 = 10.
            double ncv;

            // Calculate native formats
            ncv = lowbd - ((objInstrument.getLowLimit() - LowerBound) * (highbd - lowbd) / (objInstrument.getHighLimit() - objInstrument.getLowLimit()));
            double ncvHigh = highbd - ((objInstrument.getHighLimit() - UpperBound) * (highbd - lowbd) / (objInstrument.getHighLimit() - objInstrument.getLowLimit()));
            lowbd = ncv;
            highbd = ncvHigh;
            new DecimalFormat("##0.#####");
            DecimalFormat df = new DecimalFormat("###0.0000");
            // Both bounds go through ULGHelp.roundToFloatSafe with a step of .0001 and a
            // four-decimal format; if it throws, the unrounded values are kept.
            try{
            	highbd = ULGHelp.roundToFloatSafe(highbd, .0001, df);
            	lowbd = ULGHelp.roundToFloatSafe(lowbd, .0001, df);
            } catch (Exception e){
            }
                
            objInstrument.setNativeLow((float) lowbd);
            objInstrument.setNativeHigh((float) highbd);
            objInstrument.setNativeUnitString(units);
            // The warm-up text is built only for the one part number prefix tested here; every
            // other module gets null.
            if( objInstrument.getPartNumber().startsWith("S-FS-CVIA") )
            {
                int warmup = OLoggerUtilities.convertToInteger(tag, 21, 1); // byte 21 is Warmup, byte 20 is Sub Warmup
                int subwarmup = 0;
                // 255 means continuous excitation. Otherwise byte 20 counts 5 ms steps short of a
                // whole second: 150 gives 1000-750 = 250 ms and one second is taken off, so 3
                // becomes 2 and the text reads 2.25 sec. A count of 0 gives 1000, which is treated
                // as no fraction.
                if(warmup == 255)
                {
                    warmup = -1;
                } else {
                    subwarmup = 1000 - (OLoggerUtilities.convertToInteger(tag, 20, 1) * 5); // Convert from 8bit count to actual # ms
                    if( subwarmup != 1000 && warmup > 0 )
                    {
                        warmup--;
                    } else
                    {
                        subwarmup = 0;
                    }
                }
                if(warmup == -1){
                    objInstrument.setCurrentWarmUpString( olmessageBundle.getString("continuous.excitation") );
                }
                else if( warmup == 0 && subwarmup == 0 )
                {
                    objInstrument.setCurrentWarmUpString( olmessageBundle.getString("excitation.disabled") );
                } else
                {
                    DecimalFormat fdf = new DecimalFormat("##0.###");
                    String s = fdf.format(warmup + (subwarmup / 1000.0));
                    objInstrument.setCurrentWarmUpString( s + " sec" );
                }
            } else
            {
                // Set Warmup to N/A
                objInstrument.setCurrentWarmUpString(null);
            }
            // add custom part number info, if any
            int partNumSelected = OLoggerUtilities.convertToInteger(tag, 14, 1);
            // Part selection 255 is a custom part; otherwise it indexes the definition's parts
            // list, and any failure there, including a missing definition, falls back to the
            // custom label.
            if (partNumSelected == 255) {
                // its a custom part number
                objInstrument.setAttachedSensorPartNumber(olmessageBundle.getString("custom1"));
            } else {
                try {
                    if (FlexSmartOnsetNumber >= 0) {
                        objInstrument.setAttachedSensorPartNumber(((PartNumberValue) fmd.getPartsList().get(partNumSelected)).getPartNumber());
                    } else {
                        objInstrument.setAttachedSensorPartNumber(olmessageBundle.getString("custom1"));
                    }
                } catch (Exception e) {
                    objInstrument.setAttachedSensorPartNumber(olmessageBundle.getString("custom1"));
                }
            }
            
        }

        // Recalculate the rounding patterns if they have not been calculated yet
        if(objInstrument.getAllDisplayFormat() == null)
        {
            // Display formats are computed only when none exist yet.
            objInstrument.calculateRoundingPatterns();
        }
        return i;
    }

    @Override
    public int writeBaudRateCommand(int x)
    {
      // No baud rate is sent to this logger; reporting 0 lets callers such as
      // enumerateAvailableSensors carry on as after a successful command.
      return 0;
    }

    @Override
    public int writeACommand(int loggerCheck)
    {
        boolean bMismatch = false;
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_INFO('A')");
        // create command
        byte[] baCmd = { (byte) 65 };
        // execute command
        if( getOConnect().transmitCommand(baCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) && m_objResponseData.getResponseLength() >= 5)
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command returned successfully");
            // The A reply must be at least 5 bytes: byte 1 sets the DTF behaviour, byte 2 is the
            // program number, byte 3 feeds the firmware number and byte 4 the command finder.
            setDTFBehavior( (short) m_objResponseData.m_byLoggerData[1] );
            m_iLoggerProgram = m_objResponseData.m_byLoggerData[2];
            // The firmware number is reply byte 3 shifted left by 8, so byte 2 gives 512, the
            // boundary getCurrentReading compares firmware numbers against for its battery
            // command; byte 3 is signed, so values from 0x80 come out negative.
            int ll = 0;
            ll = ll << 8;
            int b = m_objResponseData.m_byLoggerData[3];
            ll = ll + b;
            ll = ll << 8;
            setFirmwareVersionNumber( (short) ll );
            m_iLoggerCmdFinder = (int) m_objResponseData.m_byLoggerData[4];
            // A program number different from loggerCheck returns 2051 without reading the system
            // ID.
            if (m_iLoggerProgram != loggerCheck)
            {
                getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command: Logger Mismatch");
                bMismatch = true;
            }
            else bMismatch = false;
            if (bMismatch) return 2051;
            else 
            {
                getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command: Loggers Match");
                
                // The A reply is saved because the system ID command overwrites the shared reply
                // buffer; it is copied back only when that command succeeds with at least 30
                // bytes, so callers then still find the A reply there.
                byte[] tempArr = new byte[m_objResponseData.getResponseLength()];
                System.arraycopy(m_objResponseData.m_byLoggerData, 0, tempArr, 0, m_objResponseData.getResponseLength());
                
                if (getOConnect() instanceof OConnectUSBHT && ((OConnectUSBHT) getOConnect()).transmitHTCommand(SM_GET_SYSID_CMD, new byte[0], SYSTEM_MANAGER_HTID)
                        && m_objResponseData.getResponseLength() >= 30) {
                    // System ID reply: serial number from bytes 14 to 17, hardware version text
                    // from 18 to 23, firmware version text from 24 to 29.
                    setSerialNumber(String.valueOf(OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 14, 4)));
                    setHardwareVersionString(new String(m_objResponseData.m_byLoggerData, 18, 6));
                    setFirmwareVersionString(new String(m_objResponseData.m_byLoggerData, 24, 6));
                    getOnsetSystem().writeLoggingMessage("Inside 'A' command, hardware version number is " + getHardwareVersionString() + ", firmware version is " + getFirmwareVersionString());
                    try {
                        System.arraycopy(tempArr, 0, m_objResponseData.m_byLoggerData, 0, tempArr.length);
                    } catch (Exception e) {
                    }
                }
                
                getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command: succeeded");
                return 0; 
            }
        }
        getOnsetSystem().writeLoggingMessage("'A' Command Failed");
        
        // A failed or short A reply sets and returns status 2014.
        m_iLastStatus = 2014;
        
        return m_iLastStatus;
    }

    @Override
    public String getFirmwareVersionString()
    {
        return m_strFirmwareVersion;
    }

    /**
     *
     * @param m_strFirmwareVersion
     */
    public void setFirmwareVersionString(String m_strFirmwareVersion)
    {
        this.m_strFirmwareVersion = m_strFirmwareVersion;
    }

    @Override
    public String getHardwareVersionString()
    {
        return m_strHardwareVersion;
    }

    /**
     *
     * @param m_strHardwareVersion
     */
    public void setHardwareVersionString(String m_strHardwareVersion)
    {
        this.m_strHardwareVersion = m_strHardwareVersion;
    }

    @Override
    public void prepareForStatusClose() {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUF769:prepareForStatusClose");
    	// Counterpart to prepareLoggerForStatus, switching the option power off before the status
    	// view closes.
    	writeSetCGMPowerStateCommand(false);
    }
    
    protected boolean writeSetCGMPowerStateCommand(boolean tf) {
    	byte[] data = new byte[1];
    	data[0] = tf ? (byte)0x01 : (byte)0x00;
        
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetCGMPowerStateCommand(), turn power " + (tf?"on":"off"));
    	
    	// Goes to the comm gateway with a 10-second wait; only a reply carrying the power-state
    	// reply code records the new option power state, and the status byte is not examined.
    	if (!(getOConnect() instanceof OConnectUSBHT) || !((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_POWER_STATE_CMD, data, COMM_GW_MANAGER_HTID, 10000)){
            return false;
    	}
    	
    	if(m_objResponseData.getLoggerData()[0] == CGMM_POWER_STATE_R){
            setOptionPowerState(tf);
            return true;
    	}
        return false;
    }
    
    public byte writeGetCGMMSignalLevelCommand(){
    	byte[] data = new byte[0];

    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMMSignalLevelCommand()");
    	
    	// The wait is 480000 ms. On a matching reply, raw byte 2 is scaled according to which
    	// gateway service is present; -1 is returned for any failure and when neither GSM nor WiFi
    	// is reported.
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_GET_RSSI_CMD, data, (byte) 0x00, 480000)){  
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMMSignalLevelCommand failed");
    		return -1;
    	}
    	
    	if(m_objResponseData.getLoggerData()[0] == CGMM_GET_RSSI_R){
                getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMMSignalLevelCommand succeeded, raw RSSI value returned = " + m_objResponseData.getLoggerData()[2]);

                // GSM: scale the value reported by the RF module (0-31) to the 0-5 range reported up
                if (isCommServiceAvailable(COMM_GW_MANAGER_GSM_SERVICE)) {
                    byte rssi_raw;
                    // Raw values above 31 give 0. With the 0 to 31 onto 0 to 5 line, raw 16 gives
                    // 16*5/31, about 2.58, rounded to 3.
                    if ( (rssi_raw = m_objResponseData.getLoggerData()[2]) > 31) {
                        return 0;
                    }
                    double slope, intercept;
                    double[] ret = ULGHelp.computeSlopeAndIntercept(0.0, 31.0, 0.0, 5.0);
                    slope = ret[0];
                    intercept = ret[1];
                    try {
                        return (byte) Math.round((slope * (double) rssi_raw + intercept));
                    } catch (Exception e) {
                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Exception thrown on execution of linear scaling of RSSI value, ex= " + e.getMessage());
                        return -1;
                    }
                }
                // WiFi: the RSSI is reported as text in dBm and mapped to the 0-5 range
                if (isCommServiceAvailable(COMM_GW_MANAGER_WIFI_SERVICE)) {
                    int rssi;
                    try {
                        // In the WiFi reply the text from byte 2 up to the first space is the dBm
                        // value; text with no space or no number returns -1.
                        String raw_s = new String(m_objResponseData.getLoggerData(), 2, m_objResponseData.getResponseLength()-2);
                        String rssiString = raw_s.substring(0, raw_s.indexOf(' '));
                        rssi = Integer.parseInt(rssiString);
                        if (rssi >= -35) {
                            return 0x05;
                        }
                    } catch(Exception e){
                        getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMMSignalLevelCommand, caught exception on RSSI conversion");
                        return -1;
                    }
                    // Thresholds step every 6 dBm: -35 or better gives 5, then -41, -47, -53 and
                    // -59 give 4 down to 1, and anything lower gives 0. Example: -50 gives 2.
                    if (rssi >= -41) {
                        return 0x04;
                    }
                    if (rssi >= -47) {
                        return 0x03;
                    }
                    if (rssi >= -53) {
                        return 0x02;
                    }
                    if (rssi >= -59) {
                        return 0x01;
                    } else {
                        return 0x00;
                    }
                } 
                return -1;
            }
    	else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCCGMSignalLevelCommand failed, value returned = " + m_objResponseData.getLoggerData()[1]);
    		return -1;
    	}
    }
    
    public int writeGetSystemTimeCommand(){
    	int CGMM_SUCCESS = 0x00;
    	byte[] data = new byte[0];
    	
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetSystemTimeCommand()");
    	
    	// Returns the 4-byte time from reply bytes 2 to 5 and keeps it in systemTime; 0 means
    	// failure, so loggerDevicePhoneHome accepts only positive values.
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(SCM_GET_SYS_TIME_CMD, data, SCHED_COMM_MANAGER_HTID, 6000)){  
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetSystemTimeCommand failed");
    		return 0;
    	}
    	
    	if(m_objResponseData.getLoggerData()[0] == SCM_GET_SYS_TIME_R && m_objResponseData.getLoggerData()[1] == CGMM_SUCCESS && m_objResponseData.getLoggerData().length >= 5){
                systemTime = OLoggerUtilities.convertToInteger(m_objResponseData.getLoggerData(), 2, 4);
                getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetSystemTimeCommand succeeded, time = " + systemTime);
                return systemTime;
            }
    	else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetSystemTimeCommand failed, value returned = " + m_objResponseData.getLoggerData()[1]);
    		return 0;
    	}
    }
    
    @Override
    public byte writeGetCurrentRelayStateCommand(){
    	int RM_SUCCESS = 0x00;
    	byte[] data = new byte[0];
    	
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCurrentRelayStateCommand()");
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(RM_GET_RELAY_STATE_CMD, data, RELAY_MANAGER_HTID, 6000)){  
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCurrentRelayStateCommand failed");
    		return -1;
    	}
    	
    	// Reply byte 2 of 0 means the relay is open; the raw byte is returned, or -1 on failure.
    	if(m_objResponseData.getLoggerData()[0] == RM_GET_RELAY_STATE_R && m_objResponseData.getLoggerData()[1] == RM_SUCCESS){
    		setCurrentRelayStatus(m_objResponseData.getLoggerData()[2] == 0x00);
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCurrentRelayStateCommand succeeded, Relay current status is " + isRelayOpen());
    		return m_objResponseData.getLoggerData()[2];
    	}else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCurrentRelayStateCommand failed, value returned = " + m_objResponseData.getLoggerData()[2]);
    		return -1;
    	}
    }
    
    @Override
    public boolean writeGetDefaultRelayStateCommand(){
    	int CGMM_SUCCESS = 0x00;
    	byte[] data = new byte[0];
    	
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetDefaultRelayStateCommand()");
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(RM_GET_DEFAULT_STATE_CMD, data, RELAY_MANAGER_HTID, 6000)){
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetDefaultRelayStateCommand failed");
    		return false;
    	}
    	
    	// Byte 2 of 0 means normally open, matching the 0 that writeSetDefaultRelayStateCommand
    	// sends for true. Bytes 3 to 6 form an unsigned big-endian pulse width; masking each with
    	// 0xFF as a long keeps FF FF FF FF at 4294967295 rather than -1.
    	if(m_objResponseData.getLoggerData()[0] == RM_GET_DEFAULT_STATE_R && m_objResponseData.getLoggerData()[1] == CGMM_SUCCESS && m_objResponseData.getLoggerData().length >= 7){
                setDefaultRelayNormallyOpen(m_objResponseData.getLoggerData()[2] == 0x00);
                setPulseWidthCount(((m_objResponseData.getLoggerData()[3] &0x00FFL) << 24) + ((m_objResponseData.getLoggerData()[4] &0x00FFL) << 16)
                        + ((m_objResponseData.getLoggerData()[5] &0x00FFL) << 8) + (m_objResponseData.getLoggerData()[6] &0x00FFL));
                getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetDefaultRelayStateCommand succeeded, Relay default normally open is " + isDefaultRelayNormallyOpen());
                return true;
            }
    	else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetDefaultRelayStateCommand failed, value returned = " + m_objResponseData.getLoggerData()[2]);
    		return false;
    	}
    }
    
    protected boolean writeGetHostCallTimeCommand(){
    	int CGMM_SUCCESS = 0x00;
    	byte[] data = new byte[0];
    	
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetHostCallTimeCommand()");
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(SCM_GET_HOST_CALL_TIME_CMD, data, SCHED_COMM_MANAGER_HTID, 6000)){  
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetHostCallTimeCommand failed");
    		return false;
    	}
    	
    	// Next contact time and interval are two 4-byte values at bytes 2 and 6, kept in fields
    	// that loggerDevicePhoneHome reuses.
    	if(m_objResponseData.getLoggerData()[0] == SCM_GET_HOST_CALL_TIME_R && m_objResponseData.getLoggerData()[1] == CGMM_SUCCESS && m_objResponseData.getLoggerData().length >= 10){
                nextContactTime = OLoggerUtilities.convertToInteger(m_objResponseData.getLoggerData(), 2, 4);
                hostCallInterval = OLoggerUtilities.convertToInteger(m_objResponseData.getLoggerData(), 6, 4);
                getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetHostCallTimeCommand succeeded, Next contact time = " + nextContactTime + ", interval = " + hostCallInterval);
                return true;
            }
    	else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetHostCallTimeCommand failed, value returned = " + m_objResponseData.getLoggerData()[1]);
    		return false;
    	}
    }
    
    @Override
    public boolean writeSetDefaultRelayStateCommand(boolean tf){
    	int RM_SUCCESS = 0x00;
    	byte[] data = new byte[1];
    	// true (normally open) is sent as 0 and false as 1.
    	data[0] = tf ? (byte)0x00 : (byte)0x01;
    	
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetDefaultRelayStateCommand()");
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(RM_SET_DEFAULT_STATE_CMD, data, RELAY_MANAGER_HTID, 6000)){  
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetDefaultRelayStateCommand failed");
    		return false;
    	}
    	
    	if(m_objResponseData.getLoggerData()[0] == RM_SET_DEFAULT_STATE_R && m_objResponseData.getLoggerData()[1] == RM_SUCCESS){
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetDefaultRelayStateCommand succeeded, Relay default normally open is " + tf);
    		return true;
    	}else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetDefaultRelayStateCommand failed, status returned = " + m_objResponseData.getLoggerData()[1]);
    		return false;
    	}
    }
    
    public boolean writeSetRelayPulseWidthCommand(long pulseWidthMs){
    	int RM_SUCCESS = 0x00;
    	byte[] data = new byte[4];
    	// Only the low 32 bits are sent, big-endian: 1500 becomes 00 00 05 DC, and higher bits of
    	// the long are dropped.
    	data[0] = (byte)((pulseWidthMs & 0xFF000000L) >> 24);
    	data[1] = (byte)((pulseWidthMs & 0x00FF0000L) >> 16);
    	data[2] = (byte)((pulseWidthMs & 0x0000FF00L) >> 8);
    	data[3] = (byte)(pulseWidthMs & 0x000000FFL);
    	
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetRelayPulseWidthCommand()");
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(RM_SET_RELAY_PULSE_WIDTH_CMD, data, RELAY_MANAGER_HTID, 6000)){  
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetRelayPulseWidthCommand failed");
    		return false;
    	}
    	
    	if(m_objResponseData.getLoggerData()[0] == RM_SET_RELAY_PULSE_WIDTH_R && m_objResponseData.getLoggerData()[1] == RM_SUCCESS){
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetRelayPulseWidthCommand succeeded, Relay pulse width is " + pulseWidthMs);
    		return true;
    	}else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetRelayPulseWidthCommand failed, status returned = " + m_objResponseData.getLoggerData()[1]);
    		return false;
    	}
    }
    
    protected boolean writeSetHostCallTimeCommand(int nextContact, int interval){
    	int CGMM_SUCCESS = 0x00;
    	byte[] data = new byte[8];
    	// Eight bytes: next contact time then interval, each converted to 4 bytes by
    	// OLoggerUtilities.convertIntToBytes.
    	System.arraycopy(OLoggerUtilities.convertIntToBytes(nextContact), 0, data, 0, 4);
    	System.arraycopy(OLoggerUtilities.convertIntToBytes(interval), 0, data, 4, 4);
    	
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetHostCallTimeCommand()");
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(SCM_SET_HOST_CALL_TIME_CMD, data, SCHED_COMM_MANAGER_HTID, 6000)){
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetHostCallTimeCommand failed");
    		return false;
    	}
    	
    	if(m_objResponseData.getLoggerData()[0] == SCM_SET_HOST_CALL_TIME_R && m_objResponseData.getLoggerData()[1] == CGMM_SUCCESS){
    		return true;
    	}
    	else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetHostCallTimeCommand failed, value returned = " + m_objResponseData.getLoggerData()[1]);
    		return false;
    	}
    }
    
    @Override
    public String writeGetIPAddressCommand(){
    	int CGMM_SUCCESS = 0x00;
    	byte[] data = new byte[0];
    	
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetIPAddressCommand()");
    	
    	// Waits up to 90 seconds; the address text is everything after the 2-byte reply header,
    	// and an empty string means failure.
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_GET_HOST_IP_ADDR_CMD, data, COMM_GW_MANAGER_HTID, 90000)){  
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetIPAddressCommand failed");
    		return new String();
    	}
    	
    	if(m_objResponseData.getLoggerData()[0] == CGMM_GET_HOST_IP_ADDR_R && m_objResponseData.getLoggerData()[1] == CGMM_SUCCESS){
            return new String(m_objResponseData.getLoggerData(), 2, m_objResponseData.getResponseLength()-2);
    	}else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetIPAddressCommand failed, value returned = " + m_objResponseData.getLoggerData()[1]);
    		return new String();
    	}
    }
    
    @Override
    public boolean writeSetIPAddressCommand(String ip, String port){
    	int CGMM_SUCCESS = 0x00;
    	// Sends ip:port as text; the copy length is the character count, so each character must
    	// encode to one byte in the default charset, and the reply wait is up to 480 seconds.
    	String ipPort = ip + ":" + port;
    	byte[] data = new byte[ipPort.length()];
    	System.arraycopy(ipPort.getBytes(), 0, data, 0, ipPort.length());
    	
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetIPAddressCommand()");
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_SET_HOST_IP_ADDR_CMD, data, COMM_GW_MANAGER_HTID, 480000)){ 
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetIPAddressCommand failed");
    		return false;
    	}
    	
    	if(m_objResponseData.getLoggerData()[0] == CGMM_SET_HOST_IP_ADDR_R && m_objResponseData.getLoggerData()[1] == CGMM_SUCCESS){
    		return true;
    	}else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeSetIPAddressCommand failed, value returned = " + m_objResponseData.getLoggerData()[1]);
    		return false;
    	}
    }
    
    public boolean writeGetCGMInfoCommand(){
    	int CGMM_SUCCESS = 0x00;
    	byte[] data = new byte[0];
    	
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMInfoCommand()");
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_GET_CGM_INFO_CMD, data, COMM_GW_MANAGER_HTID, 6000)){
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMInfoCommand failed");
    		return false;
    	}
    	
    	if(m_objResponseData.getLoggerData()[0] == CGMM_GET_CGM_INFO_R && m_objResponseData.getLoggerData()[1] == CGMM_SUCCESS){
    		
    		// The 116-byte minimum covers every field, the last ending at byte 116; only the IMEI
    		// (bytes 54 to 71) and IMSI (72 to 93) are kept, trimmed, while the other slices are
    		// decoded and discarded.
    		if (m_objResponseData.getResponseLength() < 116) {
        		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMInfoCommand returned too few bytes, # =" + m_objResponseData.getResponseLength());
        		return false;
        	}
    		try {
    			new String(m_objResponseData.getLoggerData(), 2, 16);    // vendor code
        		new String(m_objResponseData.getLoggerData(), 18, 10);   // model name
        		new String(m_objResponseData.getLoggerData(), 28, 18);   // model edition
        		new String(m_objResponseData.getLoggerData(), 46, 8);    // hardware revision
        		cellularIMEI = new String(m_objResponseData.getLoggerData(), 54, 18).trim();
        		cellularIMSI = new String(m_objResponseData.getLoggerData(), 72, 22).trim();
        		new String(m_objResponseData.getLoggerData(), 94, 22);   // GSM version
    		}
    		catch(Exception e){
    			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMInfoCommand threw exception processing byte array");
    			return false;
    		}
    		return true;
    	}else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetCGMInfoCommand failed, value returned = " + m_objResponseData.getLoggerData()[1]);
    		return false;
    	}
    }
    
    @Override
    public String writeGetAPNCommand(){
    	int CGMM_SUCCESS = 0x00;
    	byte[] data = new byte[0];
    	String sResult;
    	
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetAPNCommand()");
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_GET_APN_CMD, data, COMM_GW_MANAGER_HTID, 90000)){ 
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetAPNCommand failed");
    		return null;
    	}
    	
    	if(m_objResponseData.getLoggerData()[0] == CGMM_GET_APN_R && m_objResponseData.getLoggerData()[1] == CGMM_SUCCESS){
    		try {
    			// The text starts at byte 0, so it includes the reply code and status byte; trim
    			// removes them because both are at or below the space character, leaving the APN
    			// text.
    			sResult = new String(m_objResponseData.getLoggerData(), 0, m_objResponseData.getResponseLength()).trim();
    		}
    		catch(Exception e){
    			getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetAPNCommand threw exception processing byte array");
    			return null;
    		}
    		return sResult;
    	}else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "writeGetAPNCommand failed, value returned = " + m_objResponseData.getLoggerData()[1]);
    		return null;
    	}
    }
    
    @Override
	public boolean writeSetAPNCommand(String apn){
	int CGMM_SUCCESS = 0x00;
	// Sent as the APN's bytes, one per character; success needs a matching reply with zero status,
	// at least as many reply bytes as APN characters, and an echo equal to the APN ignoring case
	// once trim has dropped the leading reply code and status.
	byte[] data = new byte[apn.length()];
	String copyOfAPN = apn;
	System.arraycopy(copyOfAPN.getBytes(), 0, data, 0, copyOfAPN.length());
	
	getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetAPNCommand()");
	
	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_SET_APN_CMD, data, COMM_GW_MANAGER_HTID, 90000)){
		getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetAPNCommand failed");
		return false;
	}
	
	if(m_objResponseData.getLoggerData()[0] == CGMM_SET_APN_R && m_objResponseData.getLoggerData()[1] == CGMM_SUCCESS){
		if (m_objResponseData.getResponseLength() < apn.length()) {
    		getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetAPNCommand returned too few bytes, # =" + m_objResponseData.getResponseLength());
    		return false;
    	}
		try {
			String sResponse;
			sResponse = new String(m_objResponseData.getLoggerData(), 0, m_objResponseData.getResponseLength()).trim();
			
			if (!sResponse.equalsIgnoreCase(apn)) {
				getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetAPNCommand string written doesn't agree: " + apn + ", returned is: " + sResponse);
	    		return false;
			}
		}
		catch(Exception e){
			getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetAPNCommand threw exception processing byte array");
			return false;
		}
		return true;
	}else {
		getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetAPNCommand failed, value returned = " + m_objResponseData.getLoggerData()[1]);
		return false;
	}
    }
    
    public boolean writeSetSIMPhoneNumberCommand(String ph){
    	int CGMM_SUCCESS = 0x00;
    	String copyOfPhone = ph;
    	byte[] data = new byte[ph.length()];
    	System.arraycopy(copyOfPhone.getBytes(), 0, data, 0, copyOfPhone.length());
    	
    	getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetSIMPhoneNumberCommand()");
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_SET_SIM_PHONE_NUM_CMD, data, COMM_GW_MANAGER_HTID, 6000)){
    		getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetSIMPhoneNumberCommand failed");
    		return false;
    	}
    	
    	// Success needs the matching reply, zero status and at least as many reply bytes as phone
    	// characters; the decoded reply is not compared with the number sent.
    	if(m_objResponseData.getLoggerData()[0] == CGMM_SET_SIM_PHONE_NUM_CMD_R && m_objResponseData.getLoggerData()[1] == CGMM_SUCCESS){
    		if (m_objResponseData.getResponseLength() < ph.length()) {
        		getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetSIMPhoneNumberCommand returned too few bytes, # =" + m_objResponseData.getResponseLength());
        		return false;
        	}
    		try {
    			String sResult = new String(m_objResponseData.getLoggerData(), 2, m_objResponseData.getResponseLength()).trim();
    		}
    		catch(Exception e){
    			getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetSIMPhoneNumberCommand threw exception processing byte array");
    			return false;
    		}
    		return true;
    	}else {
    		getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetSIMPhoneNumberCommand failed, value returned = " + m_objResponseData.getLoggerData()[1]);
    		return false;
    	}
    }
    public String writeGetSIMPhoneNumberCommand(){
    	int CGMM_SUCCESS = 0x00;
    	String sResult = "";
    	byte[] data = new byte[0];
    	
    	getOnsetSystem().writeLoggingMessage(Level.INFO, "writeGetSIMPhoneNumberCommand()");
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(CGMM_GET_SIM_PHONE_NUM_CMD, data, COMM_GW_MANAGER_HTID, 6000)){  
    		getOnsetSystem().writeLoggingMessage(Level.INFO, "writeGetSIMPhoneNumberCommand failed");
    		return sResult;
    	}
    	
    	// Returns the trimmed text from reply byte 2; every failure also returns an empty string,
    	// so an empty result and a failure look the same.
    	if(m_objResponseData.getLoggerData()[0] == CGMM_GET_SIM_PHONE_NUM_CMD_R && m_objResponseData.getLoggerData()[1] == CGMM_SUCCESS){
    		if (m_objResponseData.getResponseLength() < sResult.length()) {
        		getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetSIMPhoneNumCommand returned too few bytes, # =" + m_objResponseData.getResponseLength());
        		return sResult;
        	}
    		try {
    			sResult = new String(m_objResponseData.getLoggerData(), 2, m_objResponseData.getResponseLength()).trim();
    		}
    		catch(Exception e){
    			getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetSIMPhoneNumCommand threw exception processing byte array");
    			return sResult;
    		}
    		return sResult;
    	}else {
    		getOnsetSystem().writeLoggingMessage(Level.INFO, "writeSetSIMPhoneNumCommand failed, value returned = " + m_objResponseData.getLoggerData()[1]);
    		return sResult;
    	}
    }
    @Override
    public boolean loggerDevicePhoneHome(){
    	// Opens the link, reads the host call schedule to learn the current interval, reads the
    	// logger clock and then sets the next contact to 10 units past that time with the same
    	// interval, closing the link on success. Any failure is logged, shown in an information
    	// dialog and followed by a close.
    	if (getOConnect().open())
    	{
    		if (writeGetHostCallTimeCommand()) {
    			// This local systemTime shadows the field of the same name;
    			// writeGetSystemTimeCommand updates the field too.
    			int systemTime;
    			if ((systemTime = writeGetSystemTimeCommand()) > 0) {
    				if (writeSetHostCallTimeCommand(systemTime + 10, hostCallInterval)) {
    					getOConnect().close();
    					return true;
    				}
    				else {
    					getOnsetSystem().writeLoggingMessage(Level.FINER, "loggerDevicePhoneHome call to writeSetHostCallTimeCommand failed");
    				}
    			}
    			else {
    				getOnsetSystem().writeLoggingMessage(Level.FINER, "loggerDevicePhoneHome call to writeGetSystemTimeCommand failed");
    			}
    		}
    		else {
    			getOnsetSystem().writeLoggingMessage(Level.FINER, "loggerDevicePhoneHome call to writeGetHostCallTimeCommand failed");
    		}
    	}
    	else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "loggerDevicePhoneHome call to open failed");
    	}
    	
		JOptionPane.showMessageDialog(null, olmessageBundle.getString("tell.u30.contact.hobolink.now.failed"), olmessageBundle.getString("callback.time.override"), JOptionPane.INFORMATION_MESSAGE);
    	getOConnect().close();
    	return false;
    }
    
    /** 
     * Method overridden for piggyback devices which need to communicate with a base station
     * @return false, base station triggered start is not supported
     */
    @Override
    public boolean supportsTriggeredStart() {
        return false;
    }

    @Override
    public void closeLoggerConnection() {
        try {
            if(getOConnect() != null)
            {
                if(!(getOConnect() instanceof OConnectUSBHT) || ((OConnectUSBHT)getOConnect()).getHTWrapper().getHostDeviceAddress() != 0xFF) {
                    writeICommand();
                }
                getOConnect().close();
            }
        }catch(Exception e){
            getOnsetSystem().writeLoggingMessage("Exception thrown in closeLoggerConnection");
        }
    }
    
    @Override
    public boolean supportsContactingHOBOlink(){
    	return true;
    }
    
    public String getCellularIMEI() {
    	return cellularIMEI;
    }
    
    public void setCellularIMEI(String s) {
    	cellularIMEI = s;
    }
    
    public String getCellularIMSI() {
    	return cellularIMSI;
    }
    
    public void setCellularIMSI(String s) {
    	cellularIMSI = s;
    }
    
    @Override
    public boolean isDefaultRelayNormallyOpen() {
        return defaultRelayNormallyOpen;
    }

    public void setDefaultRelayNormallyOpen(boolean defaultRelayNormallyOpen) {
        this.defaultRelayNormallyOpen = defaultRelayNormallyOpen;
    }

    public boolean isRelayOpen() {
        return relayOpen;
    }
    
    public void setCurrentRelayStatus(boolean curRelayOpen) {
        relayOpen = curRelayOpen;
    }
    
    public void setPulseWidthCount(long width) {
    	pulseWidth = width;
    }
    
    public long getPulseWidth() {
    	return pulseWidth;
    }
    
    /** Writes the alarm list in place of the definitions the logger held; false when one can't be written. */
    public boolean writeAlarmConfigurations() {
        // The delete result is not examined. setAlarmDefinition returns true on failure, so the
        // first failed write returns false and leaves the alarms after it unwritten.
        deleteAlarmDefinitions();
        for (Object alarm : getAlarmList()) {
            if (setAlarmDefinition(((AlarmItem) alarm).getData()))
                return false;
        }
        return true;
    }
    
    public int readAlarmConfigurations(ArrayList channels){
        
        Vector tempLoggerAlarms = new Vector();
        byte[] alarmData;
        int i = 1;
        int success = 0;
        // Definitions are read from index 1 upward until one comes back null (failure) or empty
        // (no more), so a failure midway ends the list there; items are numbered from 1 in read
        // order.
        while(i < 255){
            alarmData = getAlarmDefinition(i);
            if(alarmData != null && alarmData.length > 0){
                AlarmItem tempItem = new AlarmItem(alarmData,null,success+1);
                tempLoggerAlarms.add(tempItem);
                success++;
            } else {
                break;
            }
            i++;
        }
        // sensorList and loggerAlarms are both replaced, then each alarm is attached to the sensor
        // with the same serial number and slot; the count of attached alarms is returned and
        // unmatched alarms are only logged.
        sensorList = convertOChannelList(channels);
        loggerAlarms = tempLoggerAlarms;
        
        int hasAlarms = 0;
        SensorItem currentSensor;
        for(AlarmItem thisItem: (Vector<AlarmItem>) loggerAlarms){
            currentSensor = getSensorForAlarm(thisItem, sensorList);
            if(currentSensor != null){
                thisItem.setAlarmSensor(currentSensor);
                
                Vector alarmVec = currentSensor.getAlarmsForThisSensor();
                if(alarmVec == null)
                    alarmVec = new Vector();
                alarmVec.add(thisItem);
                currentSensor.setAlarmsForThisSensor(alarmVec);
                hasAlarms++;
            } else {
                getOnsetSystem().writeLoggingMessage("Found an alarm whose sensor is no longer available.");
            }
        }
        
        return hasAlarms;
    }
    
    public Vector convertOChannelList(ArrayList channels){
        Vector convertedList = new Vector();
        for(Object object: channels){
            OChannel channel = (OChannel) object;
            // Every channel must hold an OMeasurementH21; any other measurement type makes the
            // cast throw.
            OMeasurementH21 h21 = (OMeasurementH21) channel.getMeasurementObj();
            SensorItem tempItem = new SensorItem(h21);
            
            convertedList.add(tempItem);
        }
        return convertedList;
    }
    
    public void setLoggerAlarms(Vector tempLoggerAlarms) {
        loggerAlarms = tempLoggerAlarms;
    }

    public Vector getLoggerAlarms() {
        return loggerAlarms;
    }
    
    public Vector getAlarmsForSensor(SensorItem currentSensor){
        Vector alarmsForThisSensor = new Vector();
        // The sensor's serial number must be decimal text that fits an int; an alarm matches only
        // when both serial number and slot agree.
        int myID = Integer.valueOf(currentSensor.getMeasurementObject().getSerialNumber()).intValue();
        int mySlot = currentSensor.getMeasurementObject().getSlotNumber();
        for(AlarmItem currentAlarm: (Vector<AlarmItem>) loggerAlarms){
            if(currentAlarm.getSerialNumber() == myID &&
               currentAlarm.getSlotNumber() == mySlot){
                alarmsForThisSensor.add(currentAlarm);
            }
        }
        return alarmsForThisSensor;
    }
    
    public SensorItem getSensorForAlarm(AlarmItem currentAlarm, Vector channels){
        long allAgesTheSame;
        int allAgesTheSameSlot;
        OMeasurementH21 currentChannel;
        SensorItem returnThisSensor = null;
        // Returns the first sensor whose serial number and slot match, or null; the serial is
        // parsed as an int and widened to long for the comparison.
        for(SensorItem currentSensor: (Vector<SensorItem>) channels){
            currentChannel = currentSensor.getMeasurementObject();
            allAgesTheSame = Integer.valueOf(currentChannel.getSerialNumber()).intValue();
            allAgesTheSameSlot = currentChannel.getSlotNumber();
            if(currentAlarm.getSerialNumber() == allAgesTheSame &&
               currentAlarm.getSlotNumber() == allAgesTheSameSlot){
                returnThisSensor = currentSensor;
                break;
            }
        }
        return returnThisSensor;
    }
    
    public COMM_GATEWAY_MODULE_TYPE getCommGatewayModuleType() {
    	int RM_SUCCESS = 0x00;
    	byte[] data = new byte[0];
    	
    	getOnsetSystem().writeLoggingMessage(Level.FINER, "getCommGatewayModuleType()");
    	
    	if (!((OConnectUSBHT) getOConnect()).transmitHTCommand(SM_GET_HTDAT_CMD, data, SYSTEM_MANAGER_HTID, 6000)){
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "getCommGatewayModuleType failed");
    		return COMM_GATEWAY_MODULE_TYPE.UNKNOWN;
    	}
    	
    	if(m_objResponseData.getLoggerData()[0] == SM_GET_HTDAT_R && m_objResponseData.getLoggerData()[1] == RM_SUCCESS){
    		// A reply of at least 38 bytes is needed; bytes 22 to 24 must be the comm gateway id,
    		// 0 and 5, and byte 25 then picks the type: 0 gives NRC, the GSM, Ethernet and WiFi
    		// service values give their types, anything else UNKNOWN.
    		if (m_objResponseData.getResponseLength() < 38) {
        		getOnsetSystem().writeLoggingMessage(Level.FINER, "getCommGatewayModuleType returned too few bytes, # =" + m_objResponseData.getResponseLength());
        		return COMM_GATEWAY_MODULE_TYPE.UNKNOWN;
        	}
    		if ( m_objResponseData.getLoggerData()[22] != COMM_GW_MANAGER_HTID ||
    			 m_objResponseData.getLoggerData()[23] != (byte)0 ||
    			 m_objResponseData.getLoggerData()[24] != (byte)5) {
    			return COMM_GATEWAY_MODULE_TYPE.UNKNOWN;
    		} 
    		switch(m_objResponseData.getLoggerData()[25]){
	    		case 0: return COMM_GATEWAY_MODULE_TYPE.NRC;
	    		case COMM_GW_MANAGER_GSM_SERVICE: return COMM_GATEWAY_MODULE_TYPE.GSM;
	    		case COMM_GW_MANAGER_ENET_SERVICE: return COMM_GATEWAY_MODULE_TYPE.ETH;
	    		case COMM_GW_MANAGER_WIFI_SERVICE: return COMM_GATEWAY_MODULE_TYPE.WIF;
	    		default: return COMM_GATEWAY_MODULE_TYPE.UNKNOWN;
    		}
    	}else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "getCommGatewayModuleType failed, value returned = " + m_objResponseData.getLoggerData()[1]);
    		return COMM_GATEWAY_MODULE_TYPE.UNKNOWN;
    	}
    }
    
    public boolean deleteAlarmDefinitions() {
    	int AEM_SUCCESS = 0x00;
    	byte[] data = new byte[0];

    	getOnsetSystem().writeLoggingMessage(Level.FINER, "deleteAlarmDefinitions()");

    	// Returns true on failure and false on success, the reverse of most boolean commands in
    	// this class; writeAlarmConfigurations relies on the same convention for
    	// setAlarmDefinition.
    	if (!(getOConnect() instanceof OConnectUSBHT) || !((OConnectUSBHT) getOConnect()).transmitHTCommand(AEM_DELETE_ALARM_DEFINITIONS, data, ALARM_EVENT_MANAGER_HTID, 6000)) {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "deleteAlarmDefinitions failed");
    		return true;
    	}

    	if (m_objResponseData.getLoggerData()[0] == AEM_DELETE_ALARM_DEFINITIONS_R && m_objResponseData.getLoggerData()[1] == AEM_SUCCESS) {
    		if (m_objResponseData.getResponseLength() < 2) {
        		getOnsetSystem().writeLoggingMessage(Level.FINER, "deleteAlarmDefinitions returned too few bytes, # =" + m_objResponseData.getResponseLength());
        		return true;
        	}
    		return false;
    	} else {
    		getOnsetSystem().writeLoggingMessage(Level.FINER, "deleteAlarmDefinitions failed, value returned = " + m_objResponseData.getLoggerData()[1]);
    		return true;
    	}
    }
    
    public boolean setAlarmDefinition(byte[] alarmData) {
        int AEM_SUCCESS = 0x00;
        getOnsetSystem().writeLoggingMessage(Level.FINER, "setAlarmDefinition()");
        // Definitions shorter than 18 bytes count as failure (true); longer ones send only their
        // first 18 bytes.
        if(alarmData.length < 18){
            return true;
        }
        byte[] data = new byte[18];
        System.arraycopy(alarmData, 0, data, 0, 18);

        if (!(getOConnect() instanceof OConnectUSBHT) || !((OConnectUSBHT) getOConnect()).transmitHTCommand(AEM_CONFIGURE_NEW_ALARM, data, ALARM_EVENT_MANAGER_HTID, 6000)) {
                getOnsetSystem().writeLoggingMessage(Level.FINER, "setAlarmDefinition failed");
                return true;
        }

        if (m_objResponseData.getLoggerData()[0] == AEM_CONFIGURE_NEW_ALARM_R && m_objResponseData.getLoggerData()[1] == AEM_SUCCESS) {
                if (m_objResponseData.getResponseLength() < 3) {
                getOnsetSystem().writeLoggingMessage(Level.FINER, "setAlarmDefinition returned too few bytes, # =" + m_objResponseData.getResponseLength());
                return true;
            }
                return false;
        } else {
                getOnsetSystem().writeLoggingMessage(Level.FINER, "setAlarmDefinition failed, value returned = " + m_objResponseData.getLoggerData()[1]);
                return true;
        }
    }
    
    public byte[] getAlarmDefinition(int index) {
    	int AEM_SUCCESS = 0x00;
        getOnsetSystem().writeLoggingMessage(Level.FINER, "getAlarmDefinition()");
    	// Only indexes 1 to 254 are sent; others return null. Success copies 18 bytes from reply
    	// byte 2 and needs at least 20; status 1 returns an empty array, which
    	// readAlarmConfigurations takes as the end of the list.
    	if(index > 0x00 && index <= 0xFE) {
            byte[] data = new byte[1];
            data[0] = (byte)index;

            if (!(getOConnect() instanceof OConnectUSBHT) || !((OConnectUSBHT) getOConnect()).transmitHTCommand(AEM_GET_ALARM_DEFINITION, data, ALARM_EVENT_MANAGER_HTID, 6000)) {
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "getAlarmDefinition failed");
                    return null;
            }

            if (m_objResponseData.getLoggerData()[0] == AEM_GET_ALARM_DEFINITION_R && m_objResponseData.getLoggerData()[1] == AEM_SUCCESS) {
                    if (m_objResponseData.getResponseLength() < 20) {
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "getAlarmDefinition returned too few bytes, # =" + m_objResponseData.getResponseLength());
                    return null;
                }
                byte[] returnValue = new byte[18];
                System.arraycopy(m_objResponseData.getLoggerData(), 2, returnValue, 0, 18);
                return returnValue;
            } else if (m_objResponseData.getLoggerData()[1] == (byte)0x01) { // no more alarm definitions
                return new byte[0];
            } else {
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "getAlarmDefinition failed, value returned = " + m_objResponseData.getLoggerData()[1]);
                    return null;
            }
        }
        return null;
    }
    
    @Override
    public String getModel() {
        return "U30-001";
    }
    
    public Vector getSensorList(){
        return sensorList;
    }
    
    public Vector getAlarmList(){
        return loggerAlarms;
    }

    /**
     * Builds the channel list from the instruments assigned on the logger.
     * @return list of OChannel objects
     * @throws OException if the instruments cannot be read from the logger
     */
    public ArrayList getChannelsFromLogger() throws OException
    {
        ArrayList channels = new ArrayList();
        // A shallow copy of the instrument list is kept so excitation ready times survive the
        // reload below.
        ArrayList previousInstruments = (ArrayList) m_instrumentData.clone();
        getOnsetSystem().writeLoggingMessage("Setting Up Channels From Logger");
        // Static documents skip the logger and build channels from the instruments already held.
        if (!isStatic())
        {
            if (!getAssignedInstruments())
            {
                throw new OException(2, 2014, "");
            }
            // A channel map of 0 means no assigned instruments, so an empty list is returned
            // before any loading.
            if (m_chChannelMap == '\0')
            {
                return channels;
            }
            if (!loadInstrumentObjects())
            {
                throw new OException(2, 2056, "");
            }
            getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> chans = " + (int) m_chChannelMap);
            // Keep the excitation ready time of instruments that were already powered
            for (int i = 0; i < previousInstruments.size(); i++)
            {
                OMeasurementH21 oldInstrument = (OMeasurementH21) previousInstruments.get(i);
                // Each previously warming instrument gets the excitation bit again through command
                // 11, and its ready time is copied to the reloaded instrument with the same serial
                // and subsensor number, so getCurrentReading keeps counting down instead of
                // reading before warm-up ends.
                if (oldInstrument.getExcitationReadyTime() > 0)
                {
                    if (writeConfiguratorCommand(oldInstrument.getSlotNumber(), 11, 1, new byte[]{1}) != 0)
                    {
                        getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation bit");
                    }
                    for (int j = 0; j < m_instrumentData.size(); j++)
                    {
                        OMeasurementH21 newInstrument = (OMeasurementH21) m_instrumentData.get(j);
                        if (newInstrument.getSerialNumber().equals(oldInstrument.getSerialNumber())
                                && newInstrument.getSubSensorNumber() == oldInstrument.getSubSensorNumber())
                        {
                            newInstrument.setExcitationReadyTime(oldInstrument.getExcitationReadyTime());
                            break;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < m_instrumentData.size(); i++)
        {
            if (m_instrumentData.get(i) != null)
            {
                OMeasurementH21 objInstrument = (OMeasurementH21) m_instrumentData.get(i);
                // The channel index is the position in the instrument list, and every built
                // channel starts selected; null entries are skipped but still take up an index
                // position.
                OChannel objChannel = new OChannel(objInstrument.getSampleBits(), 0, i,
                        getChanType(objInstrument.getPartNumber(), objInstrument.getProp()), true, this);
                objChannel.setObjMeasurement(objInstrument);
                objChannel.setLongDescription(objInstrument.getLongProp());
                objChannel.setShortDescription(objInstrument.getProp());
                objChannel.setSelected(true);
                objChannel.setOLogger(this);
                objChannel.setSensorInfoSupported(true);
                objChannel.setWarmUpTime(objInstrument.getCurrentWarmUpString());
                objChannel.setSensorPartNumber(objInstrument.getAttachedSensorPartNumber());
                objChannel.setUserConfigurationMin(objInstrument.getUserConfigLow());
                objChannel.setUserConfigurationMax(objInstrument.getUserConfigHigh());
                objChannel.setLabel(objInstrument.getLabel());
                objChannel.setSerialNumber(objInstrument.getSerialNumber());
                objChannel.setSubSensorNumber(objInstrument.getSubSensorNumber());
                objChannel.setPartNumber(objInstrument.getPartNumber());
                objChannel.setNativeLow(objInstrument.getNativeLow());
                objChannel.setNativeHigh(objInstrument.getNativeHigh());
                objChannel.setNativeUnits(objInstrument.getNativeUnitString());
                getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> adding chan " + objChannel.getLongDescription());
                channels.add(objChannel);
            }
            else
            {
                getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> instrument = null");
            }
        }
        return channels;
    }
    
    /**
     * Returned by getCommGatewayModuleType; UNKNOWN covers every failure as well as unrecognised
     * services.
     */
    public enum COMM_GATEWAY_MODULE_TYPE { UNKNOWN, NRC, GSM, ETH, WIF }

    // Configurator command constants
    public static final byte SYSTEM_MANAGER_HTID = 0x00;
    /**
     * Target ids passed as the target argument of transmitHTCommand; COMM_GW_MANAGER_HTID also
     * selects the table entry that isCommServiceAvailable inspects.
     */
    public static final byte SCHED_COMM_MANAGER_HTID = 0x01;
    public static final byte LOCAL_SENSOR_CONTROLLER_HTID = 0x02;
    public static final byte COMM_GW_MANAGER_HTID = 0x05;
    public static final byte ALARM_EVENT_MANAGER_HTID = 0x07;
    public static final byte RELAY_MANAGER_HTID = 0x08;

    /**
     * Command and reply codes are grouped by target; most reply codes are the command code plus
     * one, and the methods above compare reply byte 0 with them.
     */
    public static final byte SM_GET_SYSID_CMD = 0x01;
    public static final byte SM_GET_SYSID_R = 0x02;
    public static final byte SM_GET_HTDAT_CMD = 0x03;
    public static final byte SM_GET_HTDAT_R = 0x04;
    public static final byte SM_OPEN_HTSYS_CMD = 0x05;
    public static final byte SM_OPEN_HTSYS_R = 0x06;
    public static final byte SM_CLOSE_HTSYS_CMD = 0x07;
    public static final byte SM_CLOSE_HTSYS_R = 0x08;
    public static final byte SM_WRITE_SERIAL_NUMBER_CMD = (byte)0x6C;
    public static final byte SM_WRITE_SERIAL_NUMBER_R = (byte)0x6D;
    public static final byte SM_SET_TIMESTAMP_CMD = (byte)0x09;
    public static final byte SM_SET_TIMESTAMP_R = (byte)0x0A;

    public static final int SM_OPEN_HTSYS_STATUS_SUCCESS = 0x00;
    public static final byte SM_OPEN_HTSYS_STATUS_IN_USE = 0x01;
    public static final byte SM_OPEN_HTSYS_STATUS_POWR_MGT = 0x02;
    public static final byte SM_OPEN_HTSYS_STATUS_CGM_POWRUP = 0x03;
    public static final byte SM_OPEN_HTSYS_STATUS_CGM_SESSION = 0x04;
    
    public static final byte LSCM_OSER_CMD = 0x01;
    public static final byte LSCM_OSER_LOGGER_RESP = 0x02;
    public static final byte LSCM_OSER_CMD_FAIL_R = 0x03;
    public static final byte LSCM_OSER_SET_RETRIES_CMD = 0x04;
    public static final byte LSCM_OSER_SET_RETRIES_R = 0x05;
    public static final byte LSCM_OSER_GET_RETRIES_CMD = 0x06;
    public static final byte LSCM_OSER_GET_RETRIES_R = 0x07;
    public static final byte LSCM_OSER_MB_READ_CMD = 0x08;
    public static final byte LSCM_OSER_MB_READ_R = 0x09;

    public static final byte SCM_SET_SYS_TIME_CMD = 0x01;
    public static final byte SCM_SET_SYS_TIME_R = 0x02;
    public static final byte SCM_GET_SYS_TIME_CMD = 0x03;
    public static final byte SCM_GET_SYS_TIME_R = 0x04;
    public static final byte SCM_SET_HOST_CALL_TIME_CMD = 0x05;
    public static final byte SCM_SET_HOST_CALL_TIME_R = 0x06;
    public static final byte SCM_GET_HOST_CALL_TIME_CMD = 0x07;
    public static final byte SCM_GET_HOST_CALL_TIME_R = 0x08;
    public static final byte SCM_DISABLE_HOST_CONTACT_CMD = 0x5A;
    public static final byte SCM_DISABLE_HOST_CONTACT_R = (byte)0xA5;
    public static final byte SCM_SET_DEVICE_WAKEUP_TIME_CMD = 0x09;
    public static final byte SCM_SET_DEVICE_WAKEUP_TIME_R = 0x0A;
    public static final byte SCM_GET_DEVICE_WAKEUP_TIME_CMD = 0x0B;
    public static final byte SCM_GET_DEVICE_WAKEUP_TIME_R = 0x0C;
    
    public static final byte CGMM_GET_CGM_INFO_CMD = 0x01;
    public static final byte CGMM_GET_CGM_INFO_R = 0x02;
    public static final byte CGMM_POWER_STATE_CMD = 0x03;
    public static final byte CGMM_POWER_STATE_R = 0x04;
    public static final byte CGMM_SET_HOST_IP_ADDR_CMD = 0x07;
    public static final byte CGMM_SET_HOST_IP_ADDR_R = 0x08;
    public static final byte CGMM_GET_HOST_IP_ADDR_CMD = 0x09;
    public static final byte CGMM_GET_HOST_IP_ADDR_R = 0x0A;
    public static final byte CGMM_GET_RSSI_CMD = (byte) 0x33;
    public static final byte CGMM_GET_APN_CMD = (byte) 0x1D;
    public static final byte CGMM_GET_APN_R = (byte) 0x1E;
    public static final byte CGMM_SET_APN_CMD = (byte) 0x1B;
    public static final byte CGMM_SET_APN_R = (byte) 0x1C;
    public static final byte CGMM_SET_SIM_PHONE_NUM_CMD = (byte) 0x0D;
    public static final byte CGMM_SET_SIM_PHONE_NUM_CMD_R = (byte) 0x0E;
    public static final byte CGMM_GET_SIM_PHONE_NUM_CMD = (byte) 0x0F;
    public static final byte CGMM_GET_SIM_PHONE_NUM_CMD_R = (byte) 0x1A;
    public static final byte CGMM_GET_RSSI_R = (byte) 0x34;
    
    /**
     * Service values compared with byte 3 of the gateway table entry in isCommServiceAvailable and
     * with reply byte 25 in getCommGatewayModuleType.
     */
    public static final byte COMM_GW_MANAGER_GSM_SERVICE = 0x01;
    public static final byte COMM_GW_MANAGER_ENET_SERVICE = 0x02;
    public static final byte COMM_GW_MANAGER_WIFI_SERVICE = 0x03;
    
    public static final byte AEM_CONFIGURE_NEW_ALARM = 0x01;
    public static final byte AEM_CONFIGURE_NEW_ALARM_R = 0x02;
    public static final byte AEM_DELETE_ALARM_DEFINITIONS = 0x03;
    public static final byte AEM_DELETE_ALARM_DEFINITIONS_R = 0x04;
    public static final byte AEM_ENABLE_ALARM = 0x05;
    public static final byte AEM_ENABLE_ALARM_R = 0x06;
    public static final byte AEM_DISABLE_ALARM = 0x07;
    public static final byte AEM_DISABLE_ALARM_R = 0x08;
    public static final byte AEM_GET_ALARM_INFO = 0x09;
    public static final byte AEM_GET_ALARM_INFO_R = 0x0A;
    public static final byte AEM_GET_ALARM_DEFINITION = 0x0B;
    public static final byte AEM_GET_ALARM_DEFINITION_R = 0x0C;
    public static final byte AEM_GET_ALARM_STATE = 0x0D;
    public static final byte AEM_GET_ALARM_STATE_R = 0x0E;
    public static final byte AEM_GET_ALARM_VALUE = 0x0F;
    public static final byte AEM_GET_ALARM_VALUE_R = 0x10;
    public static final byte AEM_CONFIGURE_SYSTEM_ALARMS = 0x11;
    public static final byte AEM_CONFIGURE_SYSTEM_ALARMS_R = 0x12;
    
    public static final byte RM_SET_DEFAULT_STATE_CMD = 0x01;
    public static final byte RM_SET_DEFAULT_STATE_R = 0x02;
    public static final byte RM_GET_DEFAULT_STATE_CMD = 0x03;
    public static final byte RM_GET_DEFAULT_STATE_R = 0x04;
    public static final byte RM_PERFORM_RELAY_ACTION_CMD = 0x05;
    public static final byte RM_PERFORM_RELAY_ACTION_R = 0x06;
    public static final byte RM_GET_RELAY_STATE_CMD = 0x07;
    public static final byte RM_GET_RELAY_STATE_R = 0x08;
    public static final byte RM_SET_RELAY_PULSE_WIDTH_CMD = 0x09;
    public static final byte RM_SET_RELAY_PULSE_WIDTH_R = 0x0A;

    public static final byte OFFSET_SERIAL_NUMBER = 0x06;
    public static final byte OFFSET_FIRMWARE_VERSION = 0x12;
    
    /**
     * Set by writeGetCGMInfoCommand or the setters below; null until then.
     */
    private String cellularIMEI, cellularIMSI;
    
    /**
     * Relay and host-call values cached from the last successful HT reads; pulseWidth is a long so
     * the full unsigned 32-bit count fits.
     */
    private long pulseWidth;
    private int nextContactTime, hostCallInterval;
    private int systemTime;
    private boolean relayOpen;
    private boolean defaultRelayNormallyOpen;
    
    /**
     * Held only in this object; writeGetAPNCommand and writeSetAPNCommand neither read nor write
     * these fields.
     */
    private String apn, apnUrl, apnUserName, apnPassword;
    
    public String get_APN() {
        return apn;
    }

    public void set_APN(String apn) {
        this.apn = apn;
    }
    
    public String get_APNUrl() {
        return apnUrl;
    }

    public void set_APNUrl(String apnUrl) {
        this.apnUrl = apnUrl;
    }

    public String get_APNUserName() {
        return apnUserName;
    }

    public void set_APNUserName(String apnUserName) {
        this.apnUserName = apnUserName;
    }

    public String get_APNPassword() {
        return apnPassword;
    }

    public void set_APNPassword(String apnPassword) {
        this.apnPassword = apnPassword;
    }	

    /**
     * Alarm list replaced by readAlarmConfigurations and written out by writeAlarmConfigurations;
     * sensorList holds the SensorItem wrappers from the last read.
     */
    private Vector loggerAlarms = new Vector();
    private Vector sensorList = new Vector();
}
