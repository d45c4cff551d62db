package RalreVan.logger.usb;

import Milebex.OSwingUtilities;
import RalreVan.OException;
import RalreVan.OIntervalItem;
import RalreVan.OMessageLibrary;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF9222;
import RalreVan.measurement.pHCalibrationBuffers;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Base for USB loggers whose settings are rebuilt from a parsed header tag list
 * (m_objTagDataList). The order of steps in extractHeaderData matters: intervals must exist before
 * the sub-second divisor is applied, the delay must be read before the launch type is chosen, and
 * the event options must be read before the sampling tag is interpreted.
 */
public abstract class OLoggerUSB extends OLogger {
    /**
     * Shared by all subclasses and loaded once with the class. A missing bundle fails class
     * initialisation, not a single call.
     */
    protected static ResourceBundle uimessageBundle = java.util.ResourceBundle.getBundle("Milebex/UIMessage");

    private int bitAddressOffset;

    private byte batteryType2;
    private boolean alarmUntilHostContact;

    private RelaunchCommandManager relaunchCommandManager;


    /** This method extracts the header data from the header tag data list
     * and sets the local data according to the contents of the tag data list.
     * @throws OException
     */
    protected void extractHeaderData() throws OException
    {
        // Only headers carrying the expected vendor id and a product id are accepted.
        if(m_objTagDataList.getTagShortValue(34817) == 3867
            && m_objTagDataList.getTagShortValue(34818) > 0x0000)
        {
            // Here, we will populate any fields that we can.
            if (isStatic())
            {
                // A static (file-backed) logger has no live device to ask, so the ids come from
                // the header. The check above has already confirmed that these values are 3867 and
                // a positive product id.
                setVendorID(m_objTagDataList.getTagShortValue(34817));
                setProductID(m_objTagDataList.getTagShortValue(34818));
            }
            else
            {
                try
                {
                    // The device reports its vendor number as text that may contain blanks. Blanks
                    // become zeros so that Short.decode can parse it. Decode also accepts a "0x"
                    // or "#" prefix.
                    setVendorID(Short.decode( (getDevice()).getVendorNumber().replace(" ","0") ));
                } catch (Exception e) {
                    // Any parse failure, including a null vendor string, falls back to the same
                    // vendor id that the header check requires.
                    setVendorID((short) 3867 );
                }

                // Narrowing cast: a PID above 32767 is stored as a negative short.
                setProductID((short)getDevice().getPID());
            }

            if (!isStatic())
                setFirmwareVersionNumber((short)getDevice().getVersionNumber());
            else
            {
                // For a static logger the firmware version comes from the header and is pushed
                // back into the device object. MX devices carry a second version tag as well.
                setFirmwareVersionNumber(m_objTagDataList.getTagShortValue(34819));
                if( getDevice().isMXDevice() )
                    getDevice().setVersionNumber(
                            m_objTagDataList.getTagShortValue(34819),
                            m_objTagDataList.getTagShortValue(35005) );
                else
                    getDevice().setVersionNumber(m_objTagDataList.getTagShortValue(34819));
            }

            setManufacturer(m_objTagDataList.getTagStringValue(34820));
            setProductName(m_objTagDataList.getTagStringValue(34821));
            // The model extension is inserted after the last occurrence of the part number. For
            // example, a name "X MX2001 Y" becomes "X MX2001<ext> Y".
            String pnName = new String("MX2001");
            String pName = null;
            if( (pName = getProductName()).contains(pnName ) )
            {
                // Insert the model extension right after the part number
                short modelExtension = m_objTagDataList.getTagShortValue(35022);
                StringBuilder sb = new StringBuilder(pName);
                int index = pName.lastIndexOf(pnName) + pnName.length();
                String replace = OLoggerUF9222.getModelExtensionOnly(modelExtension);
                sb.insert(index, replace);
                setProductName(sb.toString());
            }


            // -----------------------------------------------------------
            // Update the logging intervals map
            {
                // A logging interval of -1 marks a multi-interval header. Each interval is then a
                // group tag found per section.
                int startTag,nextTag;

                int sectionCounter = 0;
                // Clear any interval that was set before.
                getLaunchParameters().clearIntervals();

                // The intervals are cleared before either branch runs, so the single-interval
                // setter and the multi-interval loop both start from an empty collection.
                int loggingInterval = m_objTagDataList.getTagIntValue(34824);

                if( loggingInterval == -1 )
                {
                    // Multi-interval
                    startTag = nextTag = m_objTagDataList.findTag(34856, 0, sectionCounter);
                    // The loop ends when no group exists for the next section, or when a group has
                    // no logging interval. Intervals read before that point are kept.
                    while( startTag >= 0 )
                    {
                        OTagData logIntTag;
                        OTagData sampIntTag;
                        OTagData descrptr;
                        OTagDataGroup intervalGroup = (OTagDataGroup) m_objTagDataList.getTag(startTag);

                        // Advance the section id
                        sectionCounter++;
                        logIntTag = intervalGroup.getTagInGroup(34824, 0);
                        sampIntTag = intervalGroup.getTagInGroup(34857, 0);
                        descrptr = intervalGroup.getTagInGroup(34826, 0);
                        if( logIntTag == null )
                            break;
                        // A missing sample interval is filled with four 0xFF bytes, and a missing
                        // description with a single zero byte. This lets the conversion calls
                        // below always receive data.
                        if( sampIntTag == null )
                            sampIntTag = new OTagData(34857,
                                    4, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
                        if( descrptr == null )
                            descrptr = new OTagData(34826, 0, new byte[] { 0x00 });

                        // Each interval is converted from its tag bytes using the tag's own size,
                        // so the width of the logging and sampling tags may vary.
                        getLaunchParameters().addIntervalItem(
                                OLoggerUtilities.convertToInteger(
                                logIntTag.getTagDataBytes(),
                                0,
                                logIntTag.getTagDataSize()),
                                OLoggerUtilities.convertToInteger(
                                sampIntTag.getTagDataBytes(),
                                0,
                                sampIntTag.getTagDataSize()),
                                new String(descrptr.getTagDataBytes()) );

                        // Look for the next sample interval.
                        startTag = m_objTagDataList.findTag(34856, nextTag, sectionCounter);
                    }   //while( startTag >= 0 )
                }
                else
                {
                    setLoggingInterval(loggingInterval);
                }
            }   // end of interval map update
            // -----------------------------------------------------------



            // Check for sub-seconds
            int divisor = m_objTagDataList.getTagIntValue(34906);

            // A negative divisor is treated like a positive one, and 0 or 1 leaves the intervals
            // unchanged. For example, with divisor 4, a logged interval of 1 s becomes 0.25 s, if
            // the setter keeps fractions.
            if( (divisor = Math.abs(divisor)) > 1 )
            {
                int ndx;
                OIntervalItem interval;

                for(ndx = 0; ndx < getIntervalCollection().size(); ndx++)
                {
                    interval = (OIntervalItem) getIntervalCollection().get(ndx);
                    interval.setLogIntervalSeconds(interval.getLogIntervalSeconds() / divisor);
                    interval.setSampleIntervalSeconds(interval.getSampleIntervalSeconds() / divisor);
                }
            }   //Intervals/divisor

            // get data from the tag collection and populate the descendant's members
            getLaunchParameters().setGain((byte) Math.abs(m_objTagDataList.getTagByteValue(34905)));
            setDelay(m_objTagDataList.getTagIntValue(34825));

            // Delay 0 sets launch type 2, delay 1 sets type 0, and any other delay sets type 3.
            switch(getDelay())
            {
                case 0:
                    setLaunchType(2);
                    break;
                case 1:
                    setLaunchType(0);
                    break;
                default:
                    setLaunchType(3);
                    break;
            }
            if( !isStatic() )
                setSerialNumber((getDevice().getSerialNumber()).trim());
            else
                setSerialNumber(m_objTagDataList.getTagStringValue(34822).trim());

            setLaunchDescription(m_objTagDataList.getTagStringValue(34826));
            setStartOfData(m_objTagDataList.getTagIntValue(34829));
            setDeploymentCount( m_objTagDataList.getTagIntValue(34830) );

            setCreationDate(m_objTagDataList.getTagDateValue(34831, null) );

            setStartTZOffset(m_objTagDataList.getTagIntValue(34834) );
            setTZisDST(m_objTagDataList.getTagBooleanValue(34835 ));
            setStartTZString(m_objTagDataList.getTagStringValue(34836));

            // Must run after the start offset and DST flag are set, since it reads them.
            setTimeZoneOffsets();

            // Prepare the timezone System.
            int msecOffset   = 1000 * getStartTZOffset();
            // Integer division truncates toward zero, so the hour keeps the sign and the minutes
            // are taken from the absolute value. For example, an offset of -12600 s gives hours -3
            // and minutes 30, which yields "GMT-3:30".
            int hoursOffset  = (msecOffset / 1000 / 60 / 60);

            int ntmp = (Math.abs((msecOffset / 1000 / 60)) % 60);
            String minutes = ntmp < 10 ? "0" + ntmp : "" + ntmp;

            TimeZone timeZone = TimeZone.getTimeZone("GMT" + ((msecOffset >= 0 ) ? "+" : "")  +
                    hoursOffset + ":" + minutes);

            // Set the GMT offset for the TimeZone.
            Calendar createCal = m_objTagDataList.getTagDateValue(34823, timeZone);


            // Log the TimeZone and set the last launch time.
            getOnsetSystem().writeLoggingMessage("Adjusted TimeZone display name = " +
                createCal.getTimeZone().getDisplayName() + ", TimeZone id = " +
                createCal.getTimeZone().getID() + ", In DST? = " +
                createCal.getTimeZone().inDaylightTime(createCal.getTime()));
            // The launch time is parsed in the fixed-offset zone built from the header, not in the
            // host's own zone.
            setLastLaunchTime(createCal);

            // Display the Last Launch time.
            java.text.DateFormat executionDateFormat = DateFormat.getDateTimeInstance(
                    java.text.DateFormat.LONG, java.text.DateFormat.FULL);

            executionDateFormat.setTimeZone(getLastLaunchTime().getTimeZone());
            getOnsetSystem().writeLoggingMessage("Last Launch time built from header = " +
                executionDateFormat.format(getLastLaunchTime().getTime()));


            setDTFBehavior(m_objTagDataList.getTagShortValue(34843));
            setDTFVersion(m_objTagDataList.getTagShortValue(34844));
            setEndOfHeader(m_objTagDataList.getTagIntValue(34845));
            setStartBattery(m_objTagDataList.getTagFloatValue(34846));
            setMemorySize(m_objTagDataList.getTagIntValue(34847));


            // ----------------------------------------------------------------
            //  LCD setup buffer
            //
            // Calculate the length of any LCD buffer found here.
            OTagData lcdTag;

            if( (lcdTag = m_objTagDataList.getTag(34842, 0, 0)) != null )
            {
                // When an LCD buffer tag is present, its data size is subtracted from the header
                // size.
                getLaunchParameters().setHeaderSize(getLaunchParameters().getHeaderSize() - lcdTag.getTagDataSize());
            }

            /** Shuttle System information */
            byte[] shuttleInfo = m_objTagDataList.getTagByteStreamValue(34850);
            if( shuttleInfo != null && shuttleInfo.length > 0 )
            {
                // Shuttle info version 0 or 1 is accepted. Anything newer aborts header parsing. A
                // one-byte array would fail on the next index.
                if( shuttleInfo[0] > 1 )
                {
                    getOnsetSystem().writeLoggingMessage("HOBOware does not understand this version of Shuttle_Info tag");
                    throw new OException(3,
                                         2045,
                    OMessageLibrary.getMessage(2045) );
                }

                // Check to see if the relaunch byte is set.
                if( shuttleInfo[1] > 0 )
                {
                    // Logger was relaunched from a shuttle.
                    getOnsetSystem().writeLoggingMessage("Logger was relaunched by a shuttle");

                    // When a shuttle relaunched the logger, the shuttle's deployment count,
                    // interval, launch time and delay replace the values read from the header.
                    setDeploymentCount( OLoggerUtilities.convertToInteger(shuttleInfo,
                                2,
                                2) );

                    //  Get the shuttle last launch time
                    int shuttleTime = OLoggerUtilities.convertToInteger(shuttleInfo,
                                4,
                                4);

                    // Reset the launch interval
                    {
                        double shuttleLogInterval;

                        shuttleLogInterval = OLoggerUtilities.convertToInteger(shuttleInfo,
                            11,
                            2);
                        // The same sub-second divisor applied to the header intervals applies to
                        // the shuttle interval.
                        if( divisor > 1 )
                            shuttleLogInterval /= (double) divisor;

                        getLaunchParameters().clearIntervals();
                        setLoggingInterval(shuttleLogInterval);

                        // The shuttle time is a signed 32-bit read. It is reconverted as unsigned
                        // below when negative, but only inside the plausibility check.
                        Calendar shuttleCal = convertHWSTimeToCalendar(shuttleTime);
                        OSwingUtilities.calendarToStringSimpler(shuttleCal);

                        //Reuse the previous launch calendar
                        Calendar prevCal = getLastLaunchTime();
                        OSwingUtilities.calendarToStringSimpler(prevCal);

                        //Set old cal time equal to the new one.
                        prevCal.setTimeInMillis(shuttleCal.getTimeInMillis());

                        //Set the last launch time to the new time.
                        setLastLaunchTime(prevCal);

                        // Display the Last Launch time.
                        getOnsetSystem().writeLoggingMessage("Last Launch time built from shuttle relaunch field = " +
                            executionDateFormat.format(getLastLaunchTime().getTime()));

                        int shuttleDelay = OLoggerUtilities.convertToInteger(shuttleInfo,
                            8,
                            3);

                        // The check runs only when the delay exceeds the interval plus one and the
                        // interval is at least one second. It never runs for the generic logger.
                        if( shuttleDelay > (shuttleLogInterval+1.0) && shuttleLogInterval >= 1.0 && !(this instanceof OLoggerUFGeneric) )
                        {
                            // Preload the minimum acceptable time (2005, month index 1, day 1)
                            Calendar minAcceptableCal = Calendar.getInstance(prevCal.getTimeZone());
                            // Month index 1 is February in Calendar. The other fields keep the
                            // current time of day.
                            minAcceptableCal.set(2005, 1, 1);
                            long minAcceptableTime = calculateHWSTime(minAcceptableCal);

                            // Preload the latest acceptable time (Right Now)
                            Calendar maxAcceptableCal = Calendar.getInstance();
                            long maxAcceptableTime = calculateHWSTime(maxAcceptableCal);

                            String shuttleType = "";
                            switch(shuttleInfo[1])
                            {
                            case 1:
                                shuttleType = olmessageBundle.getString("super.shuttle");
                                break;
                            case 2:
                                shuttleType = olmessageBundle.getString("waterproof.shuttle");
                                break;
                                default:
                                    shuttleType = uimessageBundle.getString("device") + ": " +
                                            olmessageBundle.getString("unknown");
                                    break;
                            }

                            long uShuttleTime = shuttleTime;
                            if( shuttleTime < 0 ){
                                uShuttleTime = Integer.toUnsignedLong(shuttleTime); // Convert to unsigned int in case shuttleTime is negative
                                shuttleCal = convertHWSTimeToCalendar(uShuttleTime);
                            }

                            // A shuttle time strictly between the minimum and "now" only draws a
                            // warning. Outside that range an error dialog is shown and the delay
                            // is logged, but the shuttle values are still applied.
                            if( uShuttleTime > minAcceptableTime && uShuttleTime < maxAcceptableTime )
                            {
                                // The relaunch time is plausible: only warn.
                                ImageIcon icon = new ImageIcon(Toolkit
                                    .getDefaultToolkit().getImage(ClassLoader
                                    .getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwarePro.png")).
                                    getScaledInstance(32, 32, java.awt.Image.SCALE_SMOOTH ));

                                JOptionPane.showMessageDialog(null,
                                    olmessageBundle.getString("shuttle.time.warning.message") + "\r\n\r\n" +
                                    olmessageBundle.getString("please.contact.technical.support") + "\r\n",
                                    olmessageBundle.getString("shuttle.time.warning.title"), JOptionPane.WARNING_MESSAGE, icon);

                            }
                            else
                            {
                                OSwingUtilities.calendarToStringSimpler(shuttleCal);
                                String noticeMsg = new String("");
                                Object[] values = {
                                            new Integer(shuttleDelay),
                                            new Double(shuttleLogInterval + 1.0)};

                                ImageIcon icon = new ImageIcon(
                                    Toolkit.getDefaultToolkit().getImage(
                                    ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwarePro.png")).
                                    getScaledInstance(32, 32, java.awt.Image.SCALE_SMOOTH));

                                JOptionPane.showMessageDialog(null,
                                    olmessageBundle.getString("shuttle.time.error.message") + "\r\n\r\n" +
                                    olmessageBundle.getString("please.contact.technical.support") + "\r\n",
                                    olmessageBundle.getString("shuttle.time.error.title"), JOptionPane.ERROR_MESSAGE, icon);


                                noticeMsg = MessageFormat.format(olmessageBundle.
                                    getString("delay.value.greater.than.log.int"), values);

                                getOnsetSystem().writeLoggingMessage(noticeMsg);

                            }
                        }


                        // Set the delay time.
                        setDelay(shuttleDelay);
                    }

                    // Check for timezone mode
                    if( ((shuttleInfo[19] >> 1) & 1) > 0  )
                    {
                        getOnsetSystem().writeLoggingMessage("HOBOware does not support shuttle timezones");
                        throw new OException(3,
                                             2045,
                              OMessageLibrary.getMessage(2045) );
                    }

                }
                else    // a host launched the logger.
                    getOnsetSystem().writeLoggingMessage("Logger was last launched by host");
            }

            // ----------------------------------------------------------------
            // Launching user name
            setLaunchingUserName(m_objTagDataList.getTagStringValue(34875));

            // ----------------------------------------------------------------
            //  Wrap Information
            getLaunchParameters().setWrapEnabled(m_objTagDataList.getTagBooleanValue(34915));

            // ----------------------------------------------------------------
            //  OEvent Detection Information
            if( getDevice().isUX100Device() || getDevice().isUX100_120Device() || getDevice().isMXDevice() )
            {
                byte eventOptionsByte = m_objTagDataList.getTagByteValue(34996);

                // Event option 1 selects alarming, option 2 selects burst logging, and any other
                // value clears both. Only the UX100 and MX families read this tag. Other devices
                // keep their prior flags.
                if( eventOptionsByte == 1 )
                {
                    getLaunchParameters().setEventAlarmingSelected(true);
                    getLaunchParameters().setEventBurstLoggingSelected(false);
                }
                else if( eventOptionsByte == 2 )
                {
                    getLaunchParameters().setEventBurstLoggingSelected(true);
                    getLaunchParameters().setEventAlarmingSelected(false);
                }
                else
                {
                    getLaunchParameters().setEventBurstLoggingSelected(false);
                    getLaunchParameters().setEventAlarmingSelected(false);
                }
            }

            // ----------------------------------------------------------------
            //  Sampling, alarm sampling and burst logging intervals
            if( getProductID() == 661 )
            {   // alarm sampling rate
                getLaunchParameters().setAlarmSamplingRate(m_objTagDataList.getTagIntValue(34913));
            }
            else if ((getDevice().isUX100Device() || getDevice().isUX100_120Device() || getDevice().isMXDevice() ) && getLaunchParameters().isEventBurstLoggingSelected())
            {
                getLaunchParameters().setBurstLoggingInterval(m_objTagDataList.getTagIntValue(34913));
            }
            else    // sampling interval
            {
                if( m_objTagDataList.getTagIntValue(34913) != 0)
                    getLaunchParameters().setSamplingInterval(m_objTagDataList.getTagIntValue(34913));
                else // a zero sampling interval defaults to 1
                    getLaunchParameters().setSamplingInterval(1d);
            }

            byte loggingOptions = m_objTagDataList.getTagByteValue(34992);
            getLaunchParameters().setLoggingOptionsBits(loggingOptions);


            // ----------------------------------------------------------------
            //  Interval change trigger limits (max in the high half, min in the low half)
            int lesSettings = m_objTagDataList.getTagIntValue(34914);
            // The high 16 bits hold the maximum and the low 16 bits the minimum, each as a signed
            // short.
            getLaunchParameters().setIntervalChangeTriggerMaxValue((short) (lesSettings >> 16));
            getLaunchParameters().setIntervalChangeTriggerMinValue((short) lesSettings );

            // ----------------------------------------------------------------
            //  Water level settings
            float waterDensity = m_objTagDataList.getTagFloatValue(34925);
            // A NaN density becomes 0.0 and a NaN water temperature becomes 20.0.
            if( Float.isNaN(waterDensity) )
                getLaunchParameters().setWaterDensity(0.0);
            else
                getLaunchParameters().setWaterDensity(waterDensity);

            float referenceWaterLevel = m_objTagDataList.getTagFloatValue(35015);
            if( Float.isNaN(referenceWaterLevel) )
                getLaunchParameters().setReferenceWaterLevel(0.0F);
            else
                getLaunchParameters().setReferenceWaterLevel(referenceWaterLevel);

            int referenceWaterLevelTime = m_objTagDataList.getTagIntValue(35016);
            getLaunchParameters().setReferenceWaterLevelTime(referenceWaterLevelTime);
            boolean referenceWaterLevelUnits = m_objTagDataList.getTagBooleanValue(35019);
            getLaunchParameters().setReferenceWaterLevelUnits(referenceWaterLevelUnits);
            boolean waterDensityUnits = m_objTagDataList.getTagBooleanValue(35020);
            getLaunchParameters().setWaterDensityUnits(waterDensityUnits);

            if (m_objTagDataList.findTag(35021,0,0) != -1) {
                float calculatedWaterLevel = m_objTagDataList.getTagFloatValue(35021);
                getLaunchParameters().setCalculatedWaterLevel(calculatedWaterLevel);
            } else {
                // An absent calculated level is marked with Float.MAX_VALUE rather than 0, so that
                // a real zero stays distinguishable.
                getLaunchParameters().setCalculatedWaterLevel(Float.MAX_VALUE);
            }

            // ----------------------------------------------------------------
            //  Remote sensor settings
            short remoteSensorPid = m_objTagDataList.getTagShortValue(35022);
            getLaunchParameters().setRemoteSensorPid(remoteSensorPid);

            float waterTemp = m_objTagDataList.getTagFloatValue(34926);
            if( Float.isNaN(waterTemp) )
                getLaunchParameters().setWaterTemp(20.0);
            else
                getLaunchParameters().setWaterTemp(waterTemp);

            int remoteSensorSerialNumber = m_objTagDataList.getTagIntValue(35017);
            getLaunchParameters().setRemoteSensorSerialNumber(remoteSensorSerialNumber);
            short remoteSensorFirmwareVersion = m_objTagDataList.getTagShortValue(35018);
            getLaunchParameters().setRemoteSensorFirmwareVersion(remoteSensorFirmwareVersion);
            int remoteSensorCalibrationDate = m_objTagDataList.getTagIntValue(35023);
            getLaunchParameters().setRemoteSensorCalibrationDate(remoteSensorCalibrationDate);

            // ----------------------------------------------------------------
            //  pH Calibration settings
                if (m_objTagDataList.findTag(35034,0,0) != -1) {
                    // The offset is stored in thousandths and the slope in ten-thousandths. For
                    // example, 1234 gives an offset of 1.234 or a slope of 0.1234.
                    double PHCalibrationOffset = m_objTagDataList.getTagIntValue(35034);
                    PHCalibrationOffset = PHCalibrationOffset / 1000.0;
                    getLaunchParameters().setPHCalibrationOffset(PHCalibrationOffset);
                }
                if (m_objTagDataList.findTag(35033,0,0) != -1) {
                    double PHCalibrationSlope = m_objTagDataList.getTagIntValue(35033);
                    PHCalibrationSlope = PHCalibrationSlope / 10000.0;
                    getLaunchParameters().setPHCalibrationSlope(PHCalibrationSlope);
                }
                if (m_objTagDataList.findTag(35035,0,0) != -1) {
                    long PHCalibrationTime = m_objTagDataList.getTagLongValue(35035);
                    getLaunchParameters().setPHCalibrationTime(PHCalibrationTime);
                }
                if (m_objTagDataList.findTag(35036,0,0) != -1) {
                    float[] phbuffers = m_objTagDataList.getTagFloatArrayValue(35036);
                    // The buffers come in groups of three floats, and each group is passed to the
                    // setter in turn. Arrays of any length other than 6 or 9 are ignored.
                    if (phbuffers.length == 6) {
                        getLaunchParameters().setPHCalibrationBuffersUsed(new pHCalibrationBuffers(phbuffers[0], phbuffers[1], phbuffers[2]));
                        getLaunchParameters().setPHCalibrationBuffersUsed(new pHCalibrationBuffers(phbuffers[3], phbuffers[4], phbuffers[5]));
                    } else if (phbuffers.length == 9) {
                        getLaunchParameters().setPHCalibrationBuffersUsed(new pHCalibrationBuffers(phbuffers[0], phbuffers[1], phbuffers[2]));
                        getLaunchParameters().setPHCalibrationBuffersUsed(new pHCalibrationBuffers(phbuffers[3], phbuffers[4], phbuffers[5]));
                        getLaunchParameters().setPHCalibrationBuffersUsed(new pHCalibrationBuffers(phbuffers[6], phbuffers[7], phbuffers[8]));
                    }
                }
            // ----------------------------------------------------------------
            //  Reflash/stop button options
            getLaunchParameters().setStopButtonOption(m_objTagDataList.getTagBooleanValue(34962));

            getLaunchParameters().setStopTime(m_objTagDataList.getTagIntValue(34961));

            if( !isButtonRestartSupported() )
                getLaunchParameters().setButtonRestartOption(false);
            else
                getLaunchParameters().setButtonRestartOption(m_objTagDataList.getTagBooleanValue(34993));

            // ----------------------------------------------------------------
            //  Stealth mode operation
            getLaunchParameters().setStealthOption(m_objTagDataList.getTagBooleanValue(34963));

            // ----------------------------------------------------------------
            //    Multiple alarm lockouts
            short lockoutShort;
            int lockoutInt;
            // -1 means the tag is unset. The int lockout is applied after the short one, so it
            // wins when both are present.
            if( (lockoutShort = m_objTagDataList.getTagShortValue(34973)) != -1 )
            {
                getLaunchParameters().setLockoutMilliseconds(lockoutShort);
            }
            if( (lockoutInt = m_objTagDataList.getTagIntValue(34981)) != -1 )
            {
                getLaunchParameters().setLockoutMilliseconds(lockoutInt);
            }

            //    Individual alarm lockouts
            if( (lockoutShort = m_objTagDataList.getTagShortValue(34974)) != -1 )
            {
                getLaunchParameters().setLockoutMap(lockoutShort);
            }

            // ----------------------------------------------------------------
            //  Digital Alarms
            extractDATagData(m_objTagDataList.getTagList(), getLaunchParameters().getDA_Params());

            // ----------------------------------------------------------------
            //  Filters
            extractFiltersTagData(m_objTagDataList.getTagList(), getLaunchParameters().getFilter_Params());

            // ----------------------------------------------------------------
            //  Launcher version
            try {
                // These optional tags are each read in their own try block, so a failure leaves
                // that one setting unchanged and does not stop parsing.
                setLauncherVersion(m_objTagDataList.getTagShortValue(34976));
            }catch (Exception e) {
            }

            // ----------------------------------------------------------------
            //  Variable resolution
            try {
                getLaunchParameters().setVariableResolutionSelected(m_objTagDataList.getTagBooleanValue(34979));
            } catch (Exception e) {
            }

            // ----------------------------------------------------------------
            //  Statistics channels only logged
            try {
                getLaunchParameters().setStatsChannelsOnlyLogged(m_objTagDataList.getTagBooleanValue(35004));
            } catch (Exception e){
            }

            // ----------------------------------------------------------------
            //  Custom Launcher String
            try {
                getLaunchParameters().setLauncherString(m_objTagDataList.getTagStringValue(34868));
            } catch (Exception e) {
            }

            // ----------------------------------------------------------------
            //  MX specific options
            if ( this.getDevice().isMXDevice() )
            {
                try
                {
                    // One try block covers all MX options. A failure in one, for example a null
                    // audible alarm stream, skips the ones that follow it.
                    byte[] audibleAlarms = m_objTagDataList.getTagByteStreamValue(35009);
                    if( audibleAlarms.length > 0 )
                    {
                        byte alarmStatus = audibleAlarms[0];
                        getLaunchParameters().setUseAudibleAlarm(alarmStatus == (byte)0x01 ? true : false);
                    }

                    if (m_objTagDataList.findTag(35001,0,0) != -1)
                    {
                        double latitude = m_objTagDataList.getTagDoubleValue(35001);
                        getLaunchParameters().setLocationLatitude(latitude);
                    }

                    if (m_objTagDataList.findTag(35002,0,0) != -1)
                    {
                        double longitude = m_objTagDataList.getTagDoubleValue(35002);
                        getLaunchParameters().setLocationLongitude(longitude);
                    }

                    if (m_objTagDataList.findTag(34998,0,0) != -1) {
                        String groupName = m_objTagDataList.getTagStringValue(34998);
                        getLaunchParameters().setBluetoothGroupName(groupName);
                    }
                } catch (Exception e) {

                }
            }

        }
        else
        {
            // Bad header data.
            throw new OException(3,
                                 2043,
                  OMessageLibrary.getMessage(2043) );
        }
    }   // extractHeaderData


}
