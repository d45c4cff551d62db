/*
 * Sets up one logger model over a serial or TCP link, then reads its header and its live sensor
 * values. initObject sizes the header buffer, picks a connection from the device's comm class and
 * the platform, and sets the memory and block limits. getCurrentReading checks the serial number
 * and refreshes status and channels. It then starts a measurement if the logger is not launched
 * and builds one OParameters entry per channel. Computed channels use raw values that their
 * secondary channels cached earlier in the same loop. getLoggerInfo copies a supplied header,
 * queries the device unless it is static, then extracts header data and grows the buffer to full
 * memory size.
 */
package RalreVan.logger.oserial;

import Milebex.MilebexFrame;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OParameters;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.connect.OConnectMacOSER;
import RalreVan.connect.OConnectOSERTCP;
import RalreVan.connect.OConnectPCOSER;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.h21.OMeasurementH21;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class OLoggerSF21 extends OLoggerOSER {
    /**
     * One bundle is shared by every instance and loaded when the class initializes;
     * getProductIDString reads its key from this bundle.
     */
    protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");

    /**
     * Constructor function - used by superclass to facilitate OLoggerObject
     * Factory.
     *
     * @param sys
     * @param dev
     */
    @Override
    public void initObject(OnsetSystem sys, ODevice dev) {

        // Base initialization runs first, before this class sets its own buffers, connection and
        // sizes.
        super.initObject(sys, dev);

        // 300 * 32 + 312 gives a 9912-byte buffer; the response data object below is sized to
        // match it.
        m_byLoggerHeader = new byte[(300 * 32) + 312];

        // create the response data object
        m_objResponseData = new OResponseData(m_byLoggerHeader.length);

        //create the OConnect object depending on the platform
        if (dev.getCommClass() == 0) {
            // Only comm class 0 reaches this switch: platform code 1 selects OConnectMacOSER, code
            // 3 selects OConnectPCOSER, and any other code leaves the logger with no connection.
            switch (OnsetSystem.getPlatform()) {
                case 1:
                    setOConnect(new OConnectMacOSER(m_objResponseData, sys, dev.getCommPort()));
                    break;
                case 3:
                    setOConnect(new OConnectPCOSER(m_objResponseData, sys, dev.getCommPort()));
                    break;
                default:
                    setOConnect(null);
                    break;
            }
        } else if (dev.getCommClass() == 5) {
            // Comm class 5 connects over TCP, using the device's IP address and TCP port instead
            // of a comm port.
            setOConnect(new OConnectOSERTCP(m_objResponseData, sys, dev.getIPAddress(), dev.getTCPPort()));
        } else {
            // Any other comm class also leaves the connection null.
            setOConnect(null);
        }
        m_instrumentData = new ArrayList<>();
        // The instance field initializers have already run by the time this method is called, so
        // LOGGER_HEADER_SIZE is 412 here.
        m_iLoggerHeaderSize = LOGGER_HEADER_SIZE;
        setMemorySize(LOGGER_MEMORY_SIZE);
        // 0x80000 / 256 = 2048, which equals MAX_BLOCK_NUMBER (0x800).
        setLastBlockNumber(getMemorySize() / 256);
        setMaxBlockNumber(MAX_BLOCK_NUMBER);
        // The native memory size mirrors the memory size just set.
        setNativeMemorySize(getMemorySize()); // inform base class

        setShowChannelLabels(false);
        setSampleSize(0);

    }
    //	********************************************************************
    //	*          INSTANCE VARIABLES
    //	*
    //	********************************************************************

    public final int LOGGER_HEADER_SIZE = 412;
    /**
     * 0x80000 is 524288 bytes; getLoggerInfo grows m_byLoggerHeader to this size.
     */
    public final int LOGGER_MEMORY_SIZE = 0x80000;
    public final int SENSOR_BLOCK_SIZE = 100;
    /**
     * Program number 3 is returned by getProgramNumber and sent in the A command in getLoggerInfo.
     */
    public final int LOGGER_WS_LOGGER = 3;
    /**
     * 0x800 is 2048 blocks.
     */
    public final int MAX_BLOCK_NUMBER = 0x800;

    /**
     * @return always true for this logger
     */
    @Override
    public boolean isHWS() {
        return true;
    }

    /**
     * Channel label information is not set up for this logger.
     *
     * @return always false
     */
    public boolean setupChannelLabels() {
        return false;
    }

    /**
     * This logger always has battery choices.
     */
    @Override
    public boolean hasBatteryChoices() {
        return true;
    }// hasBatteryChoices

    /**
     * Get the product id for this logger object
     *
     * @return return a product id String for this logger object
     */
    @Override
    public String getProductIDString() {
        // ResourceBundle.getString throws MissingResourceException if the key is absent.
        return oLoggerSFBundle.getString("ProductID.SF21");
    }

    @Override
    public int getProgramNumber() {
        return LOGGER_WS_LOGGER;
    }
    //	********************************************************************
    //	*          INSTANCE METHODS
    //	*
    //	********************************************************************

    /**
     * Start a measurement on the logger and return the current reading of one
     * channel or of all channels.
     *
     * @param iChannelNumber The channel number for which to perform the
     * reading. Set to -1 to read all channels.
     * @param fTempUnit "true" to report values in US units, "false" to report
     * them in SI units
     * @return OParameter object. Contains channel specific information needed
     * to display a value to the user.
     */
    @Override
    public OParameters getCurrentReading(int iChannelNumber, boolean fTempUnit) {

        // When this flag is true, each real channel also gets a second entry that holds the raw
        // V-command response.
        final boolean ENABLE_ASCII_MODE = MilebexFrame.ENABLE_ASCII_MODE;
        int iSensorReading = 0;
        // Reset before any command so that getLastStatus reports only what this call produced.
        m_iLastStatus = 0; // clear out status
        OParameters paramList = new OParameters(15);
        boolean fReturnValue = true;
        // Passed as-is to writeCCommand to start the measurement.
        byte iStartButton = 0;

        // This first list is only returned on the path where the C command fails; otherwise it is
        // replaced at the channel-count step.
        paramList.m_bReturnValue = false;

        // The reading must both succeed and match the stored serial number; otherwise control goes
        // to the final else, which returns intParams.
        OParameters intParams = readSerialNumber();
        if (intParams.m_bReturnValue && (getSerialNumber().compareTo(intParams.m_strLoggerSerialNumber) == 0)) {
            // Get the logger status, so we have valid information in m_strBatteryState and others                   
            try {
                // A false status and an exception from the status read are handled the same way:
                // both return intParams with code 2013.
                fReturnValue = readLoggerStatus();
            } catch (Exception e) {
                fReturnValue = false;
                intParams.m_bReturnValue = false;
                intParams.m_iReturnStatusCode = 2013;
                return intParams;
            }

            if (!fReturnValue) {
                intParams.m_bReturnValue = false;
                intParams.m_iReturnStatusCode = 2013;
                return intParams;
            }

            // A launched logger gets its channels from a fresh header read, while an unlaunched
            // one gets them from the logger directly; any failure returns code 2013.
            if (isLaunched()) {
                try {
                    // Instrument and channel information updated here.
                    readLoggerHeader(LOGGER_HEADER_SIZE, false);
                    setUpChannelsFromHeader(false); // args = background

                } catch (Exception e) {
                    intParams.m_bReturnValue = false;
                    intParams.m_iReturnStatusCode = 2013;
                    return intParams;
                }

            } else {
                try {
                    setUpChannelsFromLogger(true);
                } catch (OException e) {
                    intParams.m_bReturnValue = false;
                    intParams.m_iReturnStatusCode = 2013;
                    return intParams;
                }
            }

            paramList = new OParameters(m_objChannelCollection.size());

            // While the logger is on trigger or on delay, no measurement is commanded. Every
            // channel gets an "n.a" value, in US or SI units chosen by fTempUnit, and the list
            // returns early.
            if ((this.isOnTrigger()) || (this.isOnDelay())) {
                //set all of the parameters to N/A and return
                OChannel objChannel;
                OMeasurementH21 objMeasurement;
                for (int iLoop = 0; iLoop < m_objChannelCollection.size(); iLoop++) {
                    objChannel = m_objChannelCollection.get(iLoop);
                    // Each channel's measurement object must be an OMeasurementH21, or the cast
                    // throws ClassCastException.
                    objMeasurement = (OMeasurementH21) objChannel.getMeasurementObj();

                    getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " N/A " + objChannel.getCurrentUnit());
                    paramList.addParam(iLoop, olmessageBundle.getString("n.a"),
                            objMeasurement.getLongProp(), objMeasurement.getLabel(),
                                    fTempUnit ? objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()] : objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()],
                                    objMeasurement.getLabel(), true, objChannel.hashCode());
                }

                return paramList;
            }

            if (!isLaunched()) {
                getOnsetSystem().writeLoggingMessage("Sending global makeMeasurement");
                // The command counts as failed only when it returns nonzero and the response also
                // holds data; a nonzero result with an empty response carries on to the reading.
                if ((writeCCommand(iStartButton) != 0) && (m_objResponseData.getResponseLength() > 0)) {
                    if (!isLaunched()) {
                        m_instrumentData.clear();
                    }
                    getOnsetSystem().writeLoggingMessage("Make new measurement command failed");
                    // The failure status comes from getLastStatus, which the command may have set
                    // after the reset at the start.
                    paramList.m_iReturnStatusCode = getLastStatus();
                    getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(paramList.m_iReturnStatusCode));
                    return paramList;
                }

            }

            try {
                // Waits one second before reading values; an interrupt only cuts the wait short,
                // and reading still proceeds.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            // If we have made a measurement
            // Get the current readings for the channel specified.
            // If all, then for all channels...
            if ((iChannelNumber != -1) && ((iChannelNumber <= 0) || (iChannelNumber > m_instrumentData.size()))) {

                // Valid channel numbers are -1 or 1 through m_instrumentData.size(). For example,
                // with 4 entries, both 0 and 5 fail with code 2053, and the cached instrument data
                // is cleared.
                m_instrumentData.clear();

                paramList.m_iReturnStatusCode = 2053;
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(paramList.m_iReturnStatusCode));
                return paramList;
            } else { // iChannelNumber is OK
                getOnsetSystem().writeLoggingMessage("Contacting logger for instrument reading(s)");

                // A single active channel is read through the two-argument getSensorReading, and
                // its result is returned directly, skipping writeICommand. An inactive channel
                // returns code 2053.
                if (iChannelNumber > 0) {
                    boolean channelIsReal = isActiveChannel(iChannelNumber);
                    if (channelIsReal)
                        return getSensorReading(iChannelNumber, fTempUnit);

                    if (!isLaunched()) {
                        m_instrumentData.clear();
                    }

                    paramList.m_iReturnStatusCode = 2053;
                    getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(paramList.m_iReturnStatusCode));
                    return paramList;
                }
                // else
                iSensorReading = 0;
                OChannel objChannel;
                int iRawValueArray[];
                // "it" indexes the channel collection, while "i" indexes m_instrumentData and
                // advances only for real channels. So m_instrumentData must hold one entry per
                // real channel, in channel order.
                int it = 0;
                int i = 0;
                int iSecondary;
                boolean fOverflow = false;
                double dReturnValue = 0.0;
                OMeasurementH21 objMeasurement;
                OMeasurement objSensor;
                OMeasurementH21 objSensor2; // for composite

                getOnsetSystem().writeLoggingMessage("getCurrentReading: CHANNEL MAP = " + (int) m_chChannelMap);
                for (it = 0; it < m_objChannelCollection.size(); it++) {
                    objChannel = m_objChannelCollection.get(it);
                    objMeasurement = (OMeasurementH21) objChannel.getMeasurementObj();

                    // Real channels are read by slot number and sample bits, and the raw value is
                    // cached on the channel for any computed channel that depends on it.
                    if (objChannel.isReal()) {
                        dReturnValue = 0.0;
                        iSensorReading = getSensorReading(objMeasurement.getSlotNumber(), objMeasurement.getSampleBits());
                        // Cache the raw value -- for Composite dependency.
                        objChannel.setTempRawValue(iSensorReading);
                        // Integer.MAX_VALUE marks a busy sensor and yields an "error" entry in the
                        // chosen units.
                        if (iSensorReading == Integer.MAX_VALUE) {
                            getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " BUSY " + objChannel.getCurrentUnit());
                            paramList.addParam(it, olmessageBundle.getString("error"),
                                    objMeasurement.getLongProp(), objMeasurement.getLabel(),
                                            fTempUnit ? objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()] : objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()],
                                            objMeasurement.getLabel(), true, objChannel.hashCode());
                        } else if (iSensorReading == Integer.MIN_VALUE) {
                            // Integer.MIN_VALUE adds no entry at this index. "i" still advances,
                            // and generatePointData still runs with a value of 0.0.
                            getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: MIN VALUE RETURNED (" + it + ")");
                        } else {
                            // Compute value from the parallel measurement object.
                            iRawValueArray = new int[1];
                            iRawValueArray[0] = iSensorReading;

                            // The conversion uses the parallel m_instrumentData entry at "i", not
                            // the channel's own measurement object; Xfer turns the one-element raw
                            // array into a value.
                            objSensor = (OMeasurement) m_instrumentData.get(i);

                            dReturnValue = objSensor.Xfer(iRawValueArray);

                            String sFormatPattern = objSensor.getCurrentDisplayFormat();

                            // For US units, the value is converted to the preferred US unit, and
                            // the format pattern is taken for that unit index.
                            if (fTempUnit) {
                                dReturnValue = objSensor.convertTo(dReturnValue, objSensor.getPrefUSUnitIndex());
                                sFormatPattern = objSensor.getDisplayFormat(objMeasurement.getPrefUSUnitIndex());
                            }

                            // The value is formatted with the sensor's pattern; for example, the
                            // pattern "0.00" turns 21.456 into "21.46".
                            DecimalFormat df = new DecimalFormat(sFormatPattern);
                            String formatted = df.format(dReturnValue);
                            String sProp = objMeasurement.getLongProp();
                            String sUnit;
                            sUnit = fTempUnit ? objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()] : objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()];
                            String sCustomLabel = objMeasurement.getLabel();
                            getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " " + formatted + " " + objChannel.getCurrentUnit());
                            paramList.addParam(it, formatted, sProp, sCustomLabel, sUnit, objMeasurement.getLabel(),
                                    true, objChannel.hashCode());
                        }

                        if ((ENABLE_ASCII_MODE)) {
                            String strVResponse = writeVCommand(objMeasurement.getSlotNumber());
                            paramList.addParam(it, strVResponse, objMeasurement.getLongProp() + "-ASCII", objMeasurement.getLabel(), "", objMeasurement.getLabel(), true, objChannel.hashCode());
                        }
                        // This increment runs for every real channel, including busy and MIN_VALUE
                        // results, which keeps "i" aligned with m_instrumentData.
                        i++;
                        // generatePointData may add further entries for this channel; the count it
                        // returns is only logged.
                        int r = generatePointData(paramList, objChannel, dReturnValue, fTempUnit);
                        getOnsetSystem().writeLoggingMessage("getCurrentReading: Added " + r + " \"channels\" to the OParameters collection");

                    } else if (objChannel.getSecondaryChannelCount() > 0) { // handle Computed Channel Math

                        // A computed channel takes its raw inputs from values cached via
                        // setTempRawValue earlier in this loop. Its secondary channels therefore
                        // need lower indexes in the collection, or whatever was cached before is
                        // used. A non-real channel with no secondaries gets no entry.
                        iRawValueArray = new int[objChannel.getSecondaryChannelCount()];
                        fOverflow = false;

                        OChannel objSecondaryChannel = null;
                        for (iSecondary = 0; iSecondary < objChannel.getSecondaryChannelCount(); iSecondary++) {

                            objSecondaryChannel = m_objChannelCollection.get(objChannel.getSecondaryChannelIndex(iSecondary));

                            iSensorReading = objSecondaryChannel.getTempRawValue();
                            // The first busy secondary stops the fill and flags the whole channel
                            // as an error. For example, with three secondaries and the second one
                            // busy, only index 0 is filled.
                            if (iSensorReading == Integer.MAX_VALUE) {
                                fOverflow = true;
                                break;
                            }

                            iRawValueArray[iSecondary] = objSecondaryChannel.getTempRawValue();
                        }

                        objMeasurement = (OMeasurementH21) objChannel.getMeasurementObj();

                        if (fOverflow) {
                            // a secondary channel is busy, so report an error
                            getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " BUSY " + objChannel.getCurrentUnit());
                            paramList.addParam(it, olmessageBundle.getString("error"),
                                    objMeasurement.getLongProp(), objMeasurement.getLabel(),
                                            fTempUnit ? objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()] : objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()],
                                            objMeasurement.getLabel(), true, objChannel.hashCode());

                        } else {
                            objSensor2 = (OMeasurementH21) objChannel.getMeasurementObj();

                            // Xfer on the computed channel's own measurement combines all the
                            // secondary raw values into one result.
                            dReturnValue = objSensor2.Xfer(iRawValueArray);
                            String sFormatPattern = objSensor2.getCurrentDisplayFormat();
                            if (fTempUnit) {
                                dReturnValue = objSensor2.convertTo(dReturnValue, objSensor2.getPrefUSUnitIndex());
                                sFormatPattern = objSensor2.getDisplayFormat(objMeasurement.getPrefUSUnitIndex());
                            }

                            DecimalFormat df = new DecimalFormat(sFormatPattern);
                            String formatted = df.format(dReturnValue);
                            String sProp = objSensor2.getLongProp();
                            String sUnit;
                            sUnit = fTempUnit ? objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()] : objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()];
                            String sCustomLabel = objSensor2.getLabel();
                            getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " " + formatted + " " + objChannel.getCurrentUnit());
                            paramList.addParam(it, formatted, sProp, sCustomLabel, sUnit, objSensor2.getLabel(),
                                    true, objChannel.hashCode());
                        }
                    }
                } // end-for
            } // end-else

            // Reached only on the all-channels path, after every channel has been handled.
            writeICommand();

        } // check serial number
        else {
            intParams.m_bReturnValue = false;
            // A status code already set by readSerialNumber is kept; 2065 is used only when none
            // was set.
            if (intParams.m_iReturnStatusCode == 0) {
                intParams.m_iReturnStatusCode = 2065;
            }

            // Notify of failure.
            return intParams;
        }

        return paramList;

    }//getCurrentReading

    /**
     * Obtain the Logger information from the instrument. The Logger
     * information is stored in the plugin object.
     *
     * @param byLoggerHeader - the logger header has already been loaded into
     * this array. This will speed things along.
     * @return True if operation was successful ... false if otherwise.
     */
    @Override
    public boolean getLoggerInfo(byte byLoggerHeader[]) throws OException {

        // Reset so that any failure code seen later comes from this call.
        m_iLastStatus = 0;// initialize each logger
        boolean fResponse = true;

        int iHobolQLength;
        // So I can read the header offline.
        if (byLoggerHeader != null) {
            // When a header array is supplied, it is used instead of reading the header from the
            // device. It must be at least 412 bytes long, or the copy below throws
            // IndexOutOfBoundsException.
            setResponseData(byLoggerHeader);
            // The buffer starts at 9912 bytes, so this check passes and the fixed 412-byte header
            // is copied.
            if (m_byLoggerHeader.length >= 412) {
                System.arraycopy(byLoggerHeader, 0, m_byLoggerHeader, 0, LOGGER_HEADER_SIZE);
            }
            // find the end of the tagged data that follows the fixed header
            iHobolQLength = 413;
            // Walks tag 39 entries from offset 413, setting iHobolQLength to the end of the last
            // one found. The end is tag index + tag size + 2, plus one more byte when the high bit
            // of the byte after the tag is set. For example, a tag at 420 with size 10 and a clear
            // bit ends at 432, and the next search starts there.
            for (int iTag = findTag(39, byLoggerHeader, 413); iTag >= 0; iTag = getTagIndex(39, byLoggerHeader, iHobolQLength)) {
                if ((byLoggerHeader[iTag + 1] & 0x80) > 0) {
                    iHobolQLength = iTag + getTagSize(iTag, byLoggerHeader) + 3;
                } else {
                    iHobolQLength = iTag + getTagSize(iTag, byLoggerHeader) + 2;
                }
            }
            // Copies the tagged bytes that follow the fixed header to the same offsets. In the
            // example, 20 bytes are copied from offset 412. If no tag is found, the length stays
            // at 413, so one byte is copied.
            if (iHobolQLength > LOGGER_HEADER_SIZE) {
                System.arraycopy(byLoggerHeader, LOGGER_HEADER_SIZE, m_byLoggerHeader, LOGGER_HEADER_SIZE, iHobolQLength - LOGGER_HEADER_SIZE);
            }
        }//end if != null;

        // A non-static logger is queried live: the A command carries program number 3, and a
        // nonzero result fails with code 2083.
        if (!this.isStatic()) {
            if (writeACommand(LOGGER_WS_LOGGER) != 0) {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2083));
                throw new OException(2, 2083, OMessageLibrary.getMessage(2083));
            }

            // Get the logger status, so we have valid information in m_strBatteryState and others
            try {
                // An OException thrown here for a false status is caught by the catch below and
                // rethrown with the same code, 2082.
                fResponse = readLoggerStatus();
                if (!fResponse) {
                    getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2082));
                    throw new OException(2, 2082, OMessageLibrary.getMessage(2082));
                }
            } catch (Exception e) {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2082));
                throw new OException(2, 2082, OMessageLibrary.getMessage(2082));
            }

            // On trigger or on delay, the G command must succeed and return data, or the call
            // fails with code 2081. The first response byte then updates the launch battery state,
            // but only if the conversion succeeds.
            if ((this.isOnTrigger()) || (this.isOnDelay())) {

                if ((writeGCommand() != 0) || (m_objResponseData.getResponseLength() <= 0)) {
                    getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2081));
                    throw new OException(2, 2081, OMessageLibrary.getMessage(2081));
                }

                if (convertBatteryState(m_objResponseData.m_byLoggerData[0])) {
                    getLaunchParameters().setBatteryState(m_strBatteryState);
                }
            }

            // The header read must succeed, or the call fails with code 2015.
            fResponse = (readLoggerHeader(LOGGER_HEADER_SIZE, false));
            if (!fResponse) {
                // Notify of failure.
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2015));
                throw new OException(2, 2015, OMessageLibrary.getMessage(2015));
            }
        } else {

            // A static logger cannot be queried, so it needs a supplied header, or the call fails
            // with code 2015.
            if (byLoggerHeader == null) {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2015));
                throw new OException(2, 2015, OMessageLibrary.getMessage(2015));
            }
        }

        extractHeaderData();

        // The buffer grows from 9912 to 524288 bytes, keeping its contents at the start. Once it
        // reaches that size, later calls skip this step.
        if (m_byLoggerHeader.length < getMemorySize()) {
            // Update class to reflect what we found in the file.
            byte byOldLoggerHeader[] = m_byLoggerHeader;
            m_byLoggerHeader = new byte[getMemorySize()];
            System.arraycopy(byOldLoggerHeader, 0, m_byLoggerHeader, 0, byOldLoggerHeader.length);
        }
        // Every path that does not throw returns true.
        return true;
    }//getLoggerinfo
}//class
