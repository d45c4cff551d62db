package RalreVan.logger.oserial;
import Milebex.OSwingUtilities;
import Milebex.parsedebug.ChannelParseInformation;
import Milebex.parsedebug.ViewSampleDialog;

import Graphing.ULGHelp;

import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OSample;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLogger.OLoggerParameters;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.h21.OMeasurementH21;
import RalreVan.measurement.voltage.OMVoltage_FlexBattery;

import java.awt.Color;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;

public abstract class OLoggerOSER extends OLogger {

    /**
     * The number of bits of data in the datafile. This data is obtained from the
     * eof address in the file header, and used to define the end of data when parsing the
     * data file.
     */
    protected long m_lDataEndBits;

    // A parse method that attempts to work with wrapped data, and use
    // bit addresses as the base data concept, rather than byte pointers

    public int parseSensorData(ODataSet oD, int eofInHeader, OMessenger workerThread) throws OException {
        int iTotalSensorData = 0;
        int iNumberOfSamples = 0;
        OChannel[] allChannels;
        int iBitsPerSample = 0;
        int bitSize = 0;
        int starterPacket = 0;
        boolean bFlexBatteryFound = false;
        boolean bH21WithWarmUpFound = false;
        boolean bZeroValueForExcitationOff = false;
        ViewSampleDialog vsd = null;
        Color[] sampleColors = {Color.pink, Color.lightGray, Color.cyan,
        Color.yellow};
        ArrayList channelParseInformation = null;
        int[] parseChannelMap = null;
        Map sensorToSampleIndexMap = null;
        BigInteger lngSample = new BigInteger("0");
        int iActualChannelCount = -1;

        if (oD.getChannels().size() <= 0) {
            getOnsetSystem().writeLoggingMessage("This logger has no channels, and therefore no data to parse");
            return -1;
        }

        allChannels = new OChannel[oD.getChannels().size()];

        // get all channels...
        for (int i = 0; i < oD.getChannels().size(); i++) {
            allChannels[i] = (OChannel) oD.getChannels().get(i);
            if (allChannels[i].isEnabled())
                allChannels[i].setUsedInCalculation(true);
        }

        if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
            channelParseInformation = new ArrayList();
            parseChannelMap = new int[allChannels.length];
            sensorToSampleIndexMap = new HashMap();
        }

        for (int iChannelIndex = 0; iChannelIndex < allChannels.length; iChannelIndex++) {
            if (allChannels[iChannelIndex].isReal() && allChannels[iChannelIndex].isUsedInCalculation()) {
                iBitsPerSample += allChannels[iChannelIndex].getBitSize();

                // Only add to array if REAL channels are used
                if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
                    iActualChannelCount++;
                    OMeasurement obj = allChannels[iChannelIndex].getMeasurementObj();
                    channelParseInformation.add(
                            new ChannelParseInformation(allChannels[iChannelIndex].getMeasurementObj().getClass().getName(),
                            allChannels[iChannelIndex].getShortDescription(),
                            allChannels[iChannelIndex].getBitSize(),
                            sampleColors[iActualChannelCount % 4],
                            0, 0.00D,
                            obj.getUnitOptions()[obj.getPrefSIUnitIndex()]));
                    // sampleNumber serial_subsensor
                    parseChannelMap[iChannelIndex] = iActualChannelCount;
                    sensorToSampleIndexMap.put((allChannels[iChannelIndex].getSerialNumber() + "_" +
                            allChannels[iChannelIndex].getSubSensorNumber()), iActualChannelCount);
                }
            } else {
                if (getOnsetSystem().getMilebexFrame().showSampleInformation())
                    parseChannelMap[iChannelIndex] = -1;
            }

            if ((allChannels[iChannelIndex].getMeasurementObj() instanceof OMVoltage_FlexBattery) == true)
                bFlexBatteryFound = true;
            if ((allChannels[iChannelIndex].getMeasurementObj() instanceof OMeasurementH21) == true) {
                OMeasurementH21 tempObj = (OMeasurementH21)allChannels[iChannelIndex].getMeasurementObj();
                if (tempObj.getWarmUp() > 0)
                    bH21WithWarmUpFound = true;
            }
        }

        setSampleSize(iBitsPerSample);

        // Memory size in bits; all positions below are bit addresses, not byte pointers.
        long bitsMemorySize = getMemorySize() << 3;

        int iSeconds = 0;
        try {
            if (iBitsPerSample > 0) {
                // Header EOF in bits divided by bits per sample gives the sample count. Times the
                // interval gives elapsed seconds. Example: 300 data bytes, 24 bits, 60 s interval
                // gives 2400 / 24 * 60 = 6000.
                iSeconds = (int)(((eofInHeader - getStartOfData()) << 3)
                        / iBitsPerSample * getLoggingInterval());
            } else {
                iSeconds = (int)(((eofInHeader - getStartOfData()) << 3) *
                        getLoggingInterval());
            }

            getOnsetSystem().writeLoggingMessage("Seconds running=" + iSeconds + " was calculated");
            getOnsetSystem().writeLoggingMessage("Start of data = " + getStartOfData() +
                    ", Memory size = " + super.getMemorySize());
            getOnsetSystem().writeLoggingMessage("Bits per sample = " + iBitsPerSample +
                    ",  Logging interval = " + getLoggingInterval());
        } catch (Exception except) {
            throw new OException(2, 2014, except.getMessage());
        }

        int iTotalSamplesInFile;
        if (getSampleSize() > 0)
            iTotalSamplesInFile = (int)(iSeconds / getLoggingInterval());
        else
            iTotalSamplesInFile = (int)(iSeconds / getLoggingInterval()
                    * (iBitsPerSample / 8));

        // A partial interval still counts as one more sample.
        if (iSeconds % getLoggingInterval() > 0)
            iTotalSamplesInFile++;

        // Give extra room if we miscalculated!
        int iGoodSize = Math.max((int)(iTotalSamplesInFile + iTotalSamplesInFile * 0.1d),
                iTotalSamplesInFile + 5);

        // Create the sample arrays for each channel
        for (int i = 0; i < allChannels.length; i++) {
            if (allChannels[i].isUsedInCalculation())
                allChannels[i].createDataArray(iGoodSize);
        }

        OLoggerOSER.ODataAddress odataHeaderEndPtr = this.getDatafilePtrFromHeader();
        if (odataHeaderEndPtr.iAddress != -1) {
            // The header EOF is a byte address plus bit offset, turned into one bit position. An
            // address of -1 leaves the previous value.
            this.m_lDataEndBits = odataHeaderEndPtr.iAddress << 3;
            this.m_lDataEndBits += (long) odataHeaderEndPtr.byBitOffset;
        }

        // Bit size of the first channel used in calculation
        for (int i = 0; i < allChannels.length; i++) {
            if (allChannels[i].isUsedInCalculation()) {
                bitSize = allChannels[i].getBitSize();
                break;
            }
        }

        // Bit position of the sample being parsed
        long maskDatafileEnd = -1;

        // Not wrapped: parsing starts at the start of data
        if (readWrapCountFromHeader() == 0)
            maskDatafileEnd = this.getStartOfData() << 3;

        if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
            ChannelParseInformation.setParseChannelMap(sensorToSampleIndexMap);
        }

        // Bit address of the first byte of the data area; the lower bound the wrapped-start search
        // steps back to.
        int iTrueStart = getStartOfData() << 3;

        // When wrapped, find the offset of the first whole sample after the start of data
        int Counts = 0;
        if (readWrapCountFromHeader() > 0) {
            getOnsetSystem().writeLoggingMessage("iBitsPerSample = " + iBitsPerSample);
            // When wrapped, the first whole sample after start of data does not begin at start of
            // data. Each pass over memory leaves (memory - start) * 8 mod bitsPerSample bits over,
            // times the wrap count. Example: 1000 data bytes, 24 bits per sample, wrap count 1
            // gives 8000 % 24 = 8, so Counts = 24 - 8 = 16. If the remainder is 0, Counts equals a
            // full sample.
            Counts = iBitsPerSample
                    - readWrapCountFromHeader() * ((getMemorySize() - getStartOfData()) << 3) % iBitsPerSample;
        }
        int iPreviousBitPosition = (getStartOfData() << 3) + Counts;

        // A sample of the first channel with all bits set marks the end of data
        int iEofMask = 1;
        // Builds a mask of bitSize low bits all set, e.g. bitSize 12 gives 0xFFF. A first-channel
        // value equal to this marks end of data.
        for (int i = 0; i < bitSize - 1; i++) {
            iEofMask = (iEofMask << 1) + 1;
        }

        // Search the data for the end of data marker
        while (iPreviousBitPosition < (getMemorySize() << 3)) {
            int sample;
            try {
                // Reads bitSize bits at a bit address and wraps reads that run past memory end
                // back to start of data. Any failure ends the scan and keeps the current end
                // value.
                sample = (int)OSample.longGetXBitsWrap(oD.getLoggerImage().getLoggerData(), iPreviousBitPosition,
                        getStartOfData(), getMemorySize(), (byte) bitSize);
            } catch (Exception e) {
                this.getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + e.getMessage());
                break;
            }
            if (sample != iEofMask) {
                iPreviousBitPosition += iBitsPerSample;
                continue;
            }
            if (m_lDataEndBits != iPreviousBitPosition) {
                getOnsetSystem().writeLoggingMessage("EOF in header and EOF in data do not match, using data");
                m_lDataEndBits = iPreviousBitPosition;
            }
            break;
        }

        getOnsetSystem().writeLoggingMessage("---------->Data End Bits = " + m_lDataEndBits);

        // When wrapped, the oldest sample follows the end of data
        if (readWrapCountFromHeader() > 0) {
            long lDataEndLimit = m_lDataEndBits + bitSize;
            // Steps the end position back by whole samples to its phase within the first sample
            // past start of data.
            for (maskDatafileEnd = m_lDataEndBits; maskDatafileEnd >= iTrueStart + iBitsPerSample;
                    maskDatafileEnd -= (long) iBitsPerSample) {
                // step back to the first sample after the start of data
            }
            // If the space from that phase up to the end of memory lies past the data end, steps
            // back from memory end. It stops at the first sample starting after the end marker
            // plus one first-channel field. That sample is the oldest kept one.
            if (bitsMemorySize - (iBitsPerSample - maskDatafileEnd) > lDataEndLimit) {
                for (maskDatafileEnd = bitsMemorySize - (iBitsPerSample - (maskDatafileEnd - iTrueStart));
                        maskDatafileEnd - iBitsPerSample >= lDataEndLimit; maskDatafileEnd -= (long) iBitsPerSample) {
                    // step back from the end of memory to the first sample after the end of data
                }
            }
        }

        Calendar calCurrent = (Calendar)oD.getFirstSampleTime().clone();

        if (readWrapCountFromHeader() > 0) {
            // Move the first sample time forward by the time covered by the overwritten samples
            double tempo = super.getMemorySize() - getStartOfData();
            // Samples per full memory pass times earlier passes, plus samples from start of data
            // to the oldest sample. This counts overwritten samples, and times the interval gives
            // the seconds to move the first sample time forward.
            tempo = (tempo / (iBitsPerSample / 8.0));
            tempo = tempo * (readWrapCountFromHeader() - 1);
            tempo = tempo + (maskDatafileEnd / 8.0 - getStartOfData()) / (iBitsPerSample / 8.0);
            long ShiftBack = (long)((long)tempo * getLoggingInterval());
            int hours = (int)ShiftBack / 3600;
            // The remainder after whole hours is in seconds and is added as seconds despite the
            // name.
            int minutes = ((int)ShiftBack % 3600);
            Calendar cal = oD.getFirstSampleTime();
            cal.add(Calendar.HOUR, hours);
            cal.add(Calendar.SECOND, minutes);
            oD.setFirstSampleTime(cal);

            // Logger parameters are rebuilt so channels see the shifted first sample time.
            this.setLoggerParameters(new OLoggerParameters(oD, this));

            for (int iChannelIndex = 0; iChannelIndex < m_objChannelCollection.size(); iChannelIndex++) {
                ((OChannel) m_objChannelCollection.get(iChannelIndex)).setFirstSampleTime(oD.getFirstSampleTime());
                ((OChannel) oD.getChannels().get(iChannelIndex)).setLoggerParameters(getLoggerParameters());
            }

            // The default TimeZone object itself gets this offset and ID, which changes the
            // JVM-wide default instance.
            short shFinalRawOffset = (short)this.getRawTZOffset();

            TimeZone tz = TimeZone.getDefault();
            tz.setRawOffset(shFinalRawOffset);
            tz.setID(OSwingUtilities.getCustomTimeZoneID(cal));
            SimpleDateFormat df = OSwingUtilities.getDateFormat(2);
            String sTempString = df.format(
                    ULGHelp.DoubleToDateTime(cal.getTimeInMillis() / (long) 1000, tz.getDisplayName()).getTime());

            getOnsetSystem().writeLoggingMessage("New Time: " + sTempString);
        }

        calCurrent.setTimeZone(oD.getFirstSampleTime().getTimeZone());
        calCurrent.setTime(oD.getFirstSampleTime().getTime());
        calCurrent.set(Calendar.MILLISECOND, oD.getFirstSampleTime().get(Calendar.MILLISECOND));

        Calendar calSampleTime = (Calendar)oD.getFirstSampleTime().clone();

        calSampleTime.setTimeZone(oD.getFirstSampleTime().getTimeZone());
        calSampleTime.setTime(oD.getFirstSampleTime().getTime());

        calSampleTime.set(Calendar.MILLISECOND, oD.getFirstSampleTime().get(Calendar.MILLISECOND));

        DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
        sdf.setTimeZone(calCurrent.getTimeZone());

        getOnsetSystem().writeLoggingMessage("First sample time in parser= " + sdf.format(calCurrent.getTime()));
        getOnsetSystem().writeLoggingMessage("Current EOF (bits) =" + m_lDataEndBits + ", Interval=" + getLoggingInterval());
        getOnsetSystem().writeLoggingMessage("Current bit=" + maskDatafileEnd + ", Bits per sample=" + iBitsPerSample);
        getOnsetSystem().writeLoggingMessage("Wrap Count=" + readWrapCountFromHeader());
        getOnsetSystem().writeLoggingMessage("Number of samples=" + iTotalSamplesInFile + ", Sample space allocation=" + iGoodSize);
        getOnsetSystem().writeLoggingMessage("First Channel bit size=" + bitSize);

        // Call begin on all channels to store the sample data in the OChannel
        for (int i = 0; i < allChannels.length; i++) {
            allChannels[i].getSensorData().begin();
            allChannels[i].getTimeData().begin();
        }

        if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
            vsd = new ViewSampleDialog(getOnsetSystem().getMilebexFrame());
        }

        // Main loop. starterPacket becomes 1 only when a channel read fails, which stops after the
        // current sample.
        while (starterPacket == 0) {
            if (workerThread != null && workerThread.getWorkerQuit()) {
                workerThread.setPercentComplete(0);
                workerThread.setTaskComplete();
                return -1;
            }

            // With no real channels there is nothing to step through, so parsing would never
            // advance.
            if (iBitsPerSample <= 0) {
                break;
            }

            int sample;
            try {
                // Get the first channel info for eof test
                sample = (int)OSample.longGetXBitsWrap(oD.getLoggerImage().getLoggerData(), (int)maskDatafileEnd,
                        getStartOfData(), getMemorySize(), (byte) bitSize);
            } catch (Exception e) {
                this.getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + e.getMessage());
                break;
            }

            int tempMask = 1;
            for (int j = 0; j < bitSize - 1; j++) {
                tempMask = (tempMask << 1) + 1;
            }

            if (sample == tempMask) //EOF
                break; // out of while loop

            iNumberOfSamples++;
            calSampleTime.setTime(calCurrent.getTime());

            getOnsetSystem().writeLoggingMessage(Level.FINEST, "Sample " + iNumberOfSamples
                    + " time = " + sdf.format(calCurrent.getTime()));

            long rawEx = 0;
            // Only element 0 is set here. The rest stay 0 until the secondary pass reuses the
            // array for up to 3 raw inputs.
            int[] fakeRawS = new int[3];//Assume Max of 3 for 2 Inputs + 1 Output
            for (int i = 0; i < 3; i++) fakeRawS[i] = 0;
            // Channels are packed from the end of the sample backwards. The last channel occupies
            // the final bits, and each channel's start is the remaining offset minus its size.
            int storedOffset = iBitsPerSample;
            // Channels are packed from the end of the sample backwards
            for (int i = allChannels.length; i > 0; i--) {
                if (allChannels[i - 1].isReal() && allChannels[i-1].isUsedInCalculation()) {
                    int channelBitSize = allChannels[i - 1].getBitSize();

                    try {
                        rawEx = OSample.longGetXBitsWrap(oD.getLoggerImage().getLoggerData(),
                                (int)(maskDatafileEnd + storedOffset - channelBitSize), this.getStartOfData(),
                                this.getMemorySize(), (byte) channelBitSize);
                    } catch (Exception e) {
                        this.getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + e.getMessage());
                        starterPacket = 1;
                        break;
                    }

                    storedOffset -= channelBitSize;
                    fakeRawS[0] = (int)rawEx;
                    allChannels[i - 1].setTempRawValue(fakeRawS[0]);

                    if ((allChannels[i - 1].getMeasurementObj() instanceof OMVoltage_FlexBattery) == true) {
                        //If we found the Flex Voltage measurement in the same logger as the H21 with warmup
                        if (bFlexBatteryFound == true && bH21WithWarmUpFound == true) {
                            // Flex battery only matters with an H21 that has warm-up. A raw value
                            // of 61 or less logs one "Excitation Off" event per parse, at this
                            // sample's time.
                            if ((rawEx <= 61) && (bZeroValueForExcitationOff == false)) {
                                OEvent info = new OEvent(0);
                                info.setDescription("Excitation Off");
                                info.setEventType((byte)(0xFF - 0x01));
                                info.setTemporalOffset(0L);
                                info.setDateTime(calSampleTime);
                                oD.addEvent(info);
                                bZeroValueForExcitationOff = true;
                            }
                        }
                    }

                    long lOverflowMask = 1L;
                    for (int j = 0; j < channelBitSize - 1; j++) {
                        lOverflowMask = (lOverflowMask << 1) + 1L;
                    }

                    double dbAmp;
                    // A raw value of all ones minus one is the overflow count. It is stored as
                    // -888.88 instead of being converted.
                    if (rawEx == lOverflowMask - 1L) {
                        dbAmp = -888.88;//Protect against overflow counts
                    } else {
                        dbAmp = allChannels[i - 1].getObjMeasurement().Xfer(fakeRawS);
                    }

                    //After storing the value, write it out to the dialog
                    if (vsd != null) {
                        int channelIndex = ChannelParseInformation.getParseChannelMap(allChannels[i - 1].getSerialNumber()
                                + "_" + allChannels[i - 1].getSubSensorNumber());
                        if (channelIndex != -1) {
                            ((ChannelParseInformation)channelParseInformation.get(channelIndex)).update(fakeRawS[0], dbAmp);
                        }
                    }
                    try {
                        allChannels[i - 1].addSensorDataValue(dbAmp);
                    } catch (Exception except) {
                        getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");
                    }
                }
            }//end of parsing loop for i

            if (starterPacket == 0)
            {
                //Handle secondary transfer
                for (int i = 0; i < allChannels.length; i++) {
                    if (allChannels[i].getSecondaryChannelCount() > 0 && allChannels[i].isUsedInCalculation()) {
                        boolean bCalcError = false;
                        for (int k = 0; k < allChannels[i].getSecondaryChannelCount(); k++) {
                            // Secondary index k points into allChannels and fills fakeRawS[k].
                            // More than 3 secondaries would overrun the array.
                            OChannel tempChannel = allChannels[allChannels[i].getSecondaryChannelIndex(k)];

                            // a disabled secondary channel is only usable if it is used as single
                            if (!tempChannel.isEnabled() && !tempChannel.isUseAsSingle()) {
                                bCalcError = true;
                            } else {
                                fakeRawS[k] = tempChannel.getTempRawValue();
                            }
                        }

                        double dbAmp;
                        if (bCalcError) {
                            //indicates missing value
                            dbAmp = -888.88;
                        } else {
                            dbAmp = allChannels[i].getObjMeasurement().Xfer(fakeRawS);
                        }
                        try {
                            allChannels[i].addSensorDataValue(dbAmp);
                        } catch (Exception except) {
                            getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");
                        }
                    }
                }

                int lastByte = oD.getLoggerImage().getLoggerData().length - 1;

                // Stop on the last sample of unwrapped data or when all expected samples are read
                if (maskDatafileEnd < (lastByte << 3) && maskDatafileEnd + iBitsPerSample >= (lastByte << 3) &&
                        readWrapCountFromHeader() == 0 || iNumberOfSamples >= iTotalSamplesInFile) {
                    break;
                }

                // Advance to the next sample, wrapping to the start of data
                if (maskDatafileEnd + iBitsPerSample < (getMemorySize() << 3)) {
                    maskDatafileEnd += (long) iBitsPerSample;
                } else {
                    // Wraps past memory end to start of data, carrying the bits that did not fit.
                    // Example: memory bit 8000, position 7990, 24 bits gives start*8 + 14.
                    maskDatafileEnd = (this.getStartOfData() << 3) + (iBitsPerSample - ((this.getMemorySize() << 3) -
                            maskDatafileEnd));
                }

                try {
                    if (vsd != null) {
                        BigInteger bigSample = OSample.bigGetXBits(oD.getLoggerImage().getLoggerData(),
                                (int)maskDatafileEnd, iBitsPerSample);
                        lngSample = new BigInteger(bigSample.toString());
                    }
                } catch (Exception e) {
                    lngSample = new BigInteger("0");
                    break;
                }

                if (vsd != null) {
                    StringBuilder sbBits = new StringBuilder(lngSample.toString(2));

                    // toString(2) drops leading zeros, so the display is padded back to the full
                    // sample width.
                    while (sbBits.length() < iBitsPerSample) {
                        sbBits.insert(0, "0");
                    }
                    //Set up and then determine based on sample and time count whether to show the dialog...
                    vsd.setUpDialog(getStartOfData(), sbBits.toString(), calCurrent, (int)maskDatafileEnd,
                            iNumberOfSamples, iBitsPerSample, channelParseInformation.size(), false);

                    if (vsd.shouldView(iNumberOfSamples, calCurrent)) {
                        vsd.addChannelInformation(channelParseInformation);
                        vsd.setVisible(true);
                        // Cancelling the dialog stops further sample display for this parse only.
                        if (!vsd.wasOKClicked()) {
                            vsd.dispose();
                            vsd = null;
                        }
                    }
                }
                // Time moves by the interval after each stored sample. After the loop it is one
                // interval past the last sample, so it is wound back before logging.
                calCurrent.add(Calendar.SECOND, (int)getLoggingInterval());
            }
        } //end whileStarterPacket

        // Complete the sample arrays so the statistics only use the true end of data
        for (int i = 0; i < allChannels.length; i++) {
            // complete() comes before statistics so only filled slots of the oversized arrays are
            // used.
            allChannels[i].getSensorData().complete();
            allChannels[i].getTimeData().complete();
        }

        if (readWrapCountFromHeader() == 0) {
            // Only unwrapped data has its leading counts stripped.
            stripFirstCountsDataFromParse(allChannels);
        }

        for (int i = 0; i < allChannels.length; i++) {
            if (allChannels[i].isUsedInCalculation()) {
                double[] fStats = OSwingUtilities.getStatistics(allChannels[i].getSensorData().getDataArray(),
                        allChannels[i].getSampleCount());
                allChannels[i].setChannelMin(fStats[0]);
                allChannels[i].setChannelMax(fStats[1]);
                allChannels[i].setAverage(fStats[2]);
                allChannels[i].setStdDev(fStats[3]);
            }
        }

        // go back to the time of the last sample
        calCurrent.add(Calendar.SECOND, -(int)getLoggingInterval());
        getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " + sdf.format(calCurrent.getTime()));

        // Returns the samples read, or -1 when there are no channels or the worker quit.
        return iNumberOfSamples;
    } // parseSensorData()

} // OLoggerOSER class
