package Milebex;

import Data.IData;
import Data.IDataAbstractFactory;
import Data.IDataFactory;
import Graphing.ULGHelp;
import Graphing.ULGMarker;
import RalreVan.OIntervalItem;
import RalreVan.channel.OChannel;
import RalreVan.measurement.OMeasurement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.TimeZone;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <code>OPlotManager</code> performs plot functions available to a plot,
 * for example the creation of filter channels.
 * 
 */

public class OPlotManager {

    public static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
    
    private static Logger logger = LogManager.getLogger(OPlotManager.class);

    Timer timer;
    
    // Calendar day of week for each "starts on" choice of a weekly filter
    private static int codeSequence[] = {Calendar.SUNDAY, Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
		    Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
		    Calendar.SATURDAY};
    
    public static OChannel filterChannel(OChannel channel, int channelUnit, int channelFunc, short channelValue, String unitsString, short channelStartsOn) {	
	double length = 0;
	OChannel filterChannel = null;	
	String idChannel = channel.getDataSetId();
	int index = 0;	
	IDataFactory dt = IDataAbstractFactory.getFactory();
	dt.setId(idChannel);
	double startTimeMilli = 0;
	
	// Identify the unit (0 day, 1 hour, 2 minute, 3 second, 4 month, 5 week)
	switch(channelUnit) {
	    case 0:
		length = 60 * 60 * 24 * (double)channelValue; 
		break;
	    case 5:
		length = 60 * 60 * 24 * 7 * (double)channelValue; 
		break;
	    case 1:
		length = 60 * 60 * (double)channelValue;
		break;
	    case 2:
		length = 60 * (double)channelValue;
		break;
	    case 3:
		length = (double)channelValue;
		break;
	    case 4:
		// monthly lengths are taken from the calendar
		length = -1;
		break;
	}
	
	double intervalSeconds = length;
	// Transform to milliseconds
	length = length * 1000;
	
	// An empty source channel yields null instead of a filter channel.
	if (channel.getDataSampleCount() == 0) {
	    return filterChannel;
	}
	
	Calendar cal1Month = null;
	int dayStartsOn = -1;
	// Channel samples
	double[] channelTimes = null;
	OChannel sourceChannel = channel;
	// Interval channels
	if(sourceChannel.getIntervalCount() <= 0) {
	    channelTimes = sourceChannel.getTimeArray();
	} else {
	    // A single logger interval with at most one start time gives evenly spaced samples, so
	    // times are rebuilt as index times the interval, e.g. a 5 s interval gives 0, 5000, 10000
	    // ms.
	    if (sourceChannel.hasSingleLoggerInterval() && sourceChannel.isUsingIntervalForTime()
		&& (sourceChannel.getStartTimes() == null || sourceChannel.getStartTimes().size() <= 1)) {
		logger.debug("Pre-filters: Generate the time array from the interval of the source channel");
		channelTimes = new double[sourceChannel.getDataSampleCount()];
		for(int i = 0; i < sourceChannel.getDataSampleCount(); i++) {
		    channelTimes[i] = i * 1000.0 * sourceChannel.getLoggingInterval();
	    	}
	    } else {
		logger.debug("Pre-filters: Use the time array from the source channel");
		channelTimes = sourceChannel.getTimeArray();
	    }
	}
        double[] channelTds = channelTimes;

        double[] chnnelData = channel.getSensorData().getDataArray();
        Calendar firstSampleTime = channel.getFirstSampleTime();
        TimeZone fileTimeZone = firstSampleTime.getTimeZone();
        startTimeMilli = firstSampleTime.getTimeInMillis();
        // The first frame is aligned from the whole second of the first sample's absolute time.
        double[] time = ULGMarker.DateTimePartSec(startTimeMilli + channelTds[0]);

        double firstPointTime = time[0];

        Calendar startFirstPoint = Calendar.getInstance();
        startFirstPoint.setTimeZone(fileTimeZone);
        startFirstPoint.setTimeInMillis((long) firstPointTime * 1000);
        Calendar firstPoint = (Calendar) startFirstPoint.clone();
	// Monthly filter: with no "starts on" day the frames align to the first sample's own day and
	// time; otherwise frames begin at midnight of the chosen day, moved back one month when the
	// first sample falls before that day.
	if (channelUnit == 4) {
	    if (channelStartsOn == 0) {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
			startFirstPoint.get(Calendar.DAY_OF_MONTH), startFirstPoint
				.get(Calendar.HOUR_OF_DAY), startFirstPoint.get(Calendar.MINUTE),
			startFirstPoint.get(Calendar.SECOND));
		dayStartsOn = firstPoint.get(Calendar.DAY_OF_MONTH);
	    } else {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
			startFirstPoint.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		short start = channelStartsOn;
		Calendar startPeriod = firstPoint;
		int days = startPeriod.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Short months have no late days, so a start day past the month's end is clamped to its
		// last day, e.g. day 31 in a 30-day month becomes 30.
		if (days < start) {
		    startPeriod.set(Calendar.DAY_OF_MONTH, days);
		    // forces the calendar fields to be recomputed
		    startPeriod.get(Calendar.DAY_OF_MONTH);
		} else {
		    startPeriod.set(Calendar.DAY_OF_MONTH, channelStartsOn);
		    startPeriod.get(Calendar.DAY_OF_MONTH);
		}
		dayStartsOn = channelStartsOn;
		if (startFirstPoint.get(Calendar.DAY_OF_MONTH) < channelStartsOn) {
		    addMonthsAndSetDay(firstPoint, -1, channelStartsOn);
		}
	    }
            // cal1Month marks the end of the first monthly frame, channelValue months after
            // firstPoint.
            cal1Month = (Calendar) firstPoint.clone();
            addMonthsAndSetDay(cal1Month, channelValue, dayStartsOn);
	} else if (channelUnit == 5) {
	    if (channelStartsOn == 0) {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), 
			startFirstPoint.get(java.util.Calendar.MONTH),
			 startFirstPoint.get(Calendar.DAY_OF_MONTH),
			  startFirstPoint.get(Calendar.HOUR_OF_DAY), 
			   startFirstPoint.get(Calendar.MINUTE),
			    startFirstPoint.get(Calendar.SECOND));
		firstPoint.set(Calendar.DAY_OF_WEEK, startFirstPoint.get(Calendar.DAY_OF_WEEK));
	    } else {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
			startFirstPoint.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// codeSequence maps a "starts on" choice of 1 to 7 to Sunday through Saturday; setting
		// DAY_OF_WEEK may land after the first sample, so the start steps back a week to keep the
		// first sample inside the first frame.
		firstPoint.set(Calendar.DAY_OF_WEEK, codeSequence[channelStartsOn]);
                if (firstPoint.after(startFirstPoint)) {
                    firstPoint.add(Calendar.DAY_OF_YEAR, -7);
                }
	    }
	} else {
	    // Fixed-length frames are aligned down to a multiple of channelValue within the next
	    // larger field, e.g. a 15 minute filter on a sample at 10:37:20 starts at 10:30:00; a 2
	    // day filter on day 4 starts on day 3.
	    if (intervalSeconds >= 86400) {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
			(((startFirstPoint.get(Calendar.DAY_OF_MONTH) - 1) / (int)channelValue) * (int)channelValue) + 1, 0, 0, 0);
	    } else if (intervalSeconds >= 3600) {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
			startFirstPoint.get(Calendar.DAY_OF_MONTH), startFirstPoint.get(Calendar.HOUR_OF_DAY)
			        - (startFirstPoint.get(Calendar.HOUR_OF_DAY) % (int)channelValue), 0, 0);
	    } else if (intervalSeconds >= 60) {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
			startFirstPoint.get(Calendar.DAY_OF_MONTH), startFirstPoint.get(Calendar.HOUR_OF_DAY),
			startFirstPoint.get(Calendar.MINUTE) - (startFirstPoint.get(Calendar.MINUTE) % (int)channelValue), 0);
	    } else {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
				startFirstPoint.get(Calendar.DAY_OF_MONTH), startFirstPoint.get(Calendar.HOUR_OF_DAY),
				startFirstPoint.get(Calendar.MINUTE), startFirstPoint.get(Calendar.SECOND) - (startFirstPoint.get(Calendar.SECOND) % (int)channelValue));
	    }
	}

	double currentFirstTime = firstPoint.getTimeInMillis();
	int i = 0;
	int count = 0;
	// Monthly frames have no fixed length, so each frame length is the distance to the next
	// calendar boundary, recomputed after every frame.
	if (channelUnit == 4) {
	    double endPoint = ULGHelp.DateTimeToDoubleMillis(cal1Month, null);
	    length = endPoint - currentFirstTime;
	}
	// Counting pass: walks the same frame boundaries as the filling pass below so the output
	// arrays are sized to the number of frames; it must stay in step with the filling logic.
	while (i < channel.getDataSampleCount()) {
	    // A frame ends at the first sample whose absolute time (offset plus start) reaches the
	    // frame end; samples before firstPoint fall into the first frame.
	    while (i < channel.getDataSampleCount() && channelTds[i] + startTimeMilli < currentFirstTime + length) {
		i++;
	    }
            currentFirstTime += length;
            if (channelUnit == 4) {
        	double nextMiliSec = addMonthsAndSetDay(cal1Month, channelValue, dayStartsOn);
		length = nextMiliSec - currentFirstTime;
	    }
	    count++;
	}	
        IData timeDataDT = dt.getInstance(count);
        IData channelDataDT = dt.getInstance(count);

	i = 0;
	index = 0;
	currentFirstTime = firstPoint.getTimeInMillis();
	Calendar subTemp = (Calendar) firstPoint.clone();
        addMonthsAndSetDay(subTemp, channelValue, dayStartsOn);
        timeDataDT.begin();
        channelDataDT.begin();

	// channelFunc selects the per-frame value: 0 max, 1 min, 2 average, 3 and 4 percent on or off,
	// 5 and 6 seconds on or off, 7 changes, 8 drops to zero, 9 rises from zero, 10 sum, 11 sample
	// count.
	switch (channelFunc) {
	    case 0: // maximum
		while (i < channel.getDataSampleCount()) {
		    double max = chnnelData[i];
		    boolean found = false;
		    if (channelUnit == 4) {
			double endPoint = ULGHelp.DateTimeToDoubleMillis(subTemp, null);
			length = endPoint - currentFirstTime;
		    }
		    while (i < channel.getDataSampleCount() && channelTds[i] + startTimeMilli < currentFirstTime + length) {
			if (max < chnnelData[i])
			    max = chnnelData[i];
			i++;
			found = true;
		    }		
                    // Max, min and average emit a point only for frames holding at least one
                    // sample, so empty frames are skipped rather than written as zero.
                    if (found) {
			channelDataDT.set(index, max);
			timeDataDT.set(index, currentFirstTime);
			index++;
		    } 
		    currentFirstTime += length;
		    if (channelUnit == 4) {
                        double nextMiliSec = addMonthsAndSetDay(subTemp, channelValue, dayStartsOn);
			length = nextMiliSec - currentFirstTime;
		    }
		}		
		break;
	    case 1: // minimum
		while (i < channel.getDataSampleCount()) {
		    double min = chnnelData[i];
		    boolean found = false;
		    if (channelUnit == 4) {
                        double endPoint = ULGHelp.DateTimeToDoubleMillis(subTemp, null);
			length = endPoint - currentFirstTime;
		    }
		    while (i < channel.getDataSampleCount() && channelTds[i] + startTimeMilli < currentFirstTime + length) {
			if (min > chnnelData[i])
			    min = chnnelData[i];
			i++;
			found = true;
		    }
		    if (found) {
			channelDataDT.set(index, min);
			timeDataDT.set(index, currentFirstTime);
			index++;
		    } 
		    currentFirstTime += length;
		    if (channelUnit == 4) {
                        double nextMiliSec = addMonthsAndSetDay(subTemp, channelValue, dayStartsOn);
			length = nextMiliSec - currentFirstTime;
		    } 
		}
		break;
	    case 2: // average
		while (i < channel.getDataSampleCount()) {
		    double frameVolume = 0.0;
		    int numSamples = 0;
		    boolean found = false;
		    if (channelUnit == 4) {
                        double endPoint = ULGHelp.DateTimeToDoubleMillis(subTemp, null);
			length = endPoint - currentFirstTime;
		    }
		    while (i < channel.getDataSampleCount() && channelTds[i] + startTimeMilli < currentFirstTime + length) {
			frameVolume += chnnelData[i];
			numSamples++;
			i++;
			found = true;
		    } 
                    if (found) {
			if (numSamples != 0) {
			    channelDataDT.set(index, frameVolume / numSamples);
			} else {
			    channelDataDT.set(index, 0);
			}
			timeDataDT.set(index, currentFirstTime);
			index++;
		    }
		    currentFirstTime += length;
		    if (channelUnit == 4) {
                        double nextMiliSec = addMonthsAndSetDay(subTemp, channelValue, dayStartsOn);
			length = nextMiliSec - currentFirstTime;
		    }
		}				
		break;
	    case 3: // percent on
	    case 4: // percent off
	    case 5: // time on
	    case 6: { // time off
		double timeOn = 0;
		double timeOut = 0;
		while (i < channel.getDataSampleCount()) {
		    if (channelUnit == 4) {
			double endPoint = ULGHelp.DateTimeToDoubleMillis(subTemp, null);
			length = endPoint - currentFirstTime;
		    }
		    // Each step credits the span from the previous sample to this one, clipped to the
		    // current frame, to on time when the previous value was nonzero and to off time
		    // otherwise.
		    if ((i > 0)) {
			if ((chnnelData[i - 1] != 0)) {
			    timeOn = timeOn + (Math.min(channelTds[i] + startTimeMilli, currentFirstTime + length) - Math.max(channelTds[i - 1]
					    + startTimeMilli, currentFirstTime));
			} 
			if ((chnnelData[i - 1] == 0)) {
			    timeOut = timeOut + (Math.min(channelTds[i] + startTimeMilli, currentFirstTime + length) - Math.max(channelTds[i - 1]
					    + startTimeMilli, currentFirstTime));
			}
		    }
                    double lastPoint = currentFirstTime + length;
		    // A frame is closed when the current sample reaches its end or the last sample is
		    // reached; values are in milliseconds, so seconds divide by 1000.
		    if (i == channel.getDataSampleCount() - 1 || channelTds[i] + startTimeMilli >= currentFirstTime + length) {
			switch (channelFunc) {
			    case 3:
				if (timeOn + timeOut != 0) {
				    channelDataDT.set(index, (timeOn / (timeOn + timeOut)) * 100);
				} else {
				    channelDataDT.set(index, 0);
				}
				break;
			    case 4:
				if (timeOn + timeOut != 0) {
				    channelDataDT.set(index, (timeOut / (timeOn + timeOut)) * 100);
				} else {
				    channelDataDT.set(index, 0);
				}
				break;
			    case 5:
				channelDataDT.set(index, (timeOn / 1000));
				break;
			    case 6:
				channelDataDT.set(index, timeOut / 1000);
				break;
			}
			timeDataDT.set(index, currentFirstTime);
			currentFirstTime += length;
			if (channelUnit == 4) {
                            double nextMiliSec = addMonthsAndSetDay(subTemp, channelValue, dayStartsOn);
			    length = nextMiliSec - currentFirstTime;
			}

                        index++;
			timeOn = 0;
			timeOut = 0;
		    }
		    // The sample index only advances when the sample lies inside the closed frame; a
		    // sample past the frame end is reused so its span is also credited to the next frame.
		    if ((channelTds[i] + startTimeMilli < lastPoint)) {
			i++;
		    }
		}		
		break;
	    }
	    case 7: // changes
	    case 8: // drops to zero
	    case 9: // rises from zero
	    case 10: // sum
	    case 11: // samples
		// Event functions write one point for every frame, including empty ones, so a frame with
		// no events reports 0.
		while (i < channel.getDataSampleCount()) {
		    double frameVolume = 0;
		    if (channelUnit == 4) {
			double endPoint = ULGHelp.DateTimeToDoubleMillis(subTemp, null);
			length = endPoint - currentFirstTime;
		    }
		    while (i < channel.getDataSampleCount() && channelTds[i] + startTimeMilli < currentFirstTime + length) {
			switch (channelFunc) {
			    case 7:
				if ((i != 0) && (chnnelData[i - 1] != chnnelData[i])) {
				    frameVolume = frameVolume + 1;
				}
				break;
			    case 8:
				if ((i != 0) && (chnnelData[i - 1] != 0) && (chnnelData[i] == 0)) {
				    frameVolume = frameVolume + 1;
				}
				break;
			    case 9:
				if ((i != 0) && (chnnelData[i - 1] == 0) && (chnnelData[i] != 0)) {
				    frameVolume = frameVolume + 1;
				}
				break;
			    case 10:
				// channel type 9 sums the increments between samples
				if (channel.getChannelTypeIdentifier() == 9 && i != 0) {
				    frameVolume = frameVolume + (chnnelData[i] - chnnelData[i - 1]);
				} else {
				    frameVolume += chnnelData[i];
				}
				break;
			    case 11:
				frameVolume = frameVolume + 1;
				break;
			}
			i++;
		    }
		    channelDataDT.set(index, frameVolume);
		    timeDataDT.set(index, currentFirstTime);
		    currentFirstTime += length;
		    if (channelUnit == 4) {
                        double nextMiliSec = addMonthsAndSetDay(subTemp, channelValue, dayStartsOn);
			length = nextMiliSec - currentFirstTime;
		    }
		    index++;
		}
		break;
	}
        // Frame values are rounded to seven decimal places to remove floating point noise from
        // sums and averages.
        for (int j = 0; j < index; j++) {
            channelDataDT.set(j, ULGHelp.roundTo(channelDataDT.get(j), 0.0000001));
        }
	timeDataDT.complete();
	channelDataDT.complete();
	filterChannel = new OChannel(channel.getDataSetId());

	filterChannel.setChannelTypeIdentifier(channel.getChannelTypeIdentifier());
	// Type 10 sources become type 46 and keep their high and low labels; type 9 sources become
	// type 47.
	if (channel.getChannelTypeIdentifier() == 10) {
	    filterChannel.setChannelTypeIdentifier(46);
	    filterChannel.setChannelHighDescription(channel.getChannelHighDescription());
	    filterChannel.setChannelLowDescription(channel.getChannelLowDescription());
	} else if (filterChannel.getChannelTypeIdentifier() == 9) {
	    filterChannel.setChannelTypeIdentifier(47);
	}
        // The data objects were sized by the counting pass, but skipped empty frames can leave
        // fewer points, so both arrays are trimmed to the filled length.
        int n = index;
        IData channelData = channelDataDT;
        IData timeData = timeDataDT;
        double[] copyTime = new double[n];
        double[] copyData = new double[n];
        // ajust the size of the time array to be the same data array
        System.arraycopy(timeData.getDataArray(), 0, copyTime, 0, n);
        // ajust the size of the chanel data array
        System.arraycopy(channelData.getDataArray(), 0, copyData, 0, n);
        timeData.setDataArray(copyTime);
        channelData.setDataArray(copyData);
	
	// set the "DOCalGain" for filter channel
	filterChannel.setDOCalGain(channel.getDOCalGain());
	// set the "DOCalOffset" for filter channel
	filterChannel.setDOCalOffset(channel.getDOCalOffset());
	// set the "DOCalDate" for filter channel
	filterChannel.setDOCalDate(channel.getDOCalDate());
	// set the "rangeSelection" for filter channel
	filterChannel.setRangeSelection(channel.getRangeSelection());
	// indicates the channel is a filter channel
	filterChannel.setIsFilter(true);	
	filterChannel.setLongDescription(unitsString);
	filterChannel.setShortDescription(unitsString);
        // fill data
        filterChannel.addSensorData(channelData, index);
	// initialize's the filter channel with the time array
	filterChannel.setTimeArray(timeData.getDataArray());
	// indicates the channel is a non-real channel
	filterChannel.setReal(false);
	// indicates the channel is enable
	filterChannel.setEnabled(true);
	filterChannel.setSelected(true);	
	// set the filter channel start time
	Calendar firstTime = Calendar.getInstance();
	firstTime.setTimeZone(fileTimeZone);
	// The filter channel starts at its first frame time, which can precede the first source
	// sample.
	firstTime.setTimeInMillis((long) timeData.getDataArray()[0]);
	filterChannel.setFirstSampleTime(firstTime);
	filterChannel.setDataSampleCount(timeData.length());		
        filterChannel.setOLogger(channel.getOLogger());
	filterChannel.setLoggerParameters(channel.getLoggerParameters());
	filterChannel.setPhysicalChannelNumber(channel.getPhysicalChannelNumber());
	// this channel is not a real channel
	filterChannel.setObjectId(null);
	// a single interval of the filter length in seconds
	ArrayList<OIntervalItem> filterOlines = new ArrayList<>(1);
	// The interval records the frame length in seconds; monthly filters store -1 since their
	// length varies.
	OIntervalItem filterInterval = new OIntervalItem(intervalSeconds, -1);
	filterOlines.add(filterInterval);
	filterChannel.setIntervals(filterOlines);

	switch (channelFunc) {
	    case 3:
	    case 4: {
		// create a OMeasurement object
		String newUnits = "%";
		OMeasurement filterMeasurement = new OMeasurement(unitsString, unitsString, newUnits);

		filterMeasurement.setUnit(newUnits);
		filterChannel.setObjMeasurement(filterMeasurement);
		filterChannel.setEventUnits(newUnits);
		break;
	    }
	    case 5:
	    case 6: {
		// get the time unit for the recording in the language in use
		String newUnits = oplotBundle.getString("time.description");
		OMeasurement filterMeasurement = new OMeasurement(unitsString, unitsString, newUnits);

		filterMeasurement.setUnit(newUnits);
		filterChannel.setObjMeasurement(filterMeasurement);
		filterChannel.setEventUnits(newUnits);
		break;
	    }
	    case 7:
	    case 8:
	    case 9:
	    case 11: {
		// create a OMeasurement object
		String newUnits = "#";
		OMeasurement filterMeasurement = new OMeasurement(unitsString, unitsString, newUnits);

		filterMeasurement.setUnit(newUnits);
		filterMeasurement.setDisplayFormat("#,##0;-#,##0");
		filterMeasurement.setNumDecPlaces(0);
		filterChannel.setObjMeasurement(filterMeasurement);
		filterChannel.setEventUnits(newUnits);
		break;
	    }
	    case 10:
	    default: {
		// clone the selected channel's OMeasurement instance
		filterChannel.setObjMeasurement((OMeasurement) (channel.getObjMeasurement().clone()));
		filterChannel.getObjMeasurement().setWorkingRangeIndex(channel.getMeasurementObj().getWorkingRangeIndex());
		filterChannel.getObjMeasurement().setLongProp(unitsString);
		filterChannel.getObjMeasurement().setProp(unitsString);
		if (channel.getChannelTypeIdentifier() == 9) {
		    filterChannel.setEventUnits(channel.getEventUnits());
		    filterChannel.getObjMeasurement().setUnit(channel.getEventUnits());
		}
	    }
	}
	// Statistics are computed only for channels that are not type 9 or 10.
	if ((channel.getChannelTypeIdentifier() != 10)
		&& (channel.getChannelTypeIdentifier() != 9)) {
	    double[] stats = OSwingUtilities.getStatistics(channelData.getDataArray());
	    filterChannel.setChannelMin(stats[0]); // set min
	    filterChannel.setChannelMax(stats[1]); // set max
	    filterChannel.setAverage(stats[2]); // set avg
	    filterChannel.setStdDev(stats[3]); // set stdDev
	}
	return filterChannel;
    }

    // Advances the calendar by the given months, moves it to the given day when
    // that month has it, and returns the resulting time in milliseconds.
    private static double addMonthsAndSetDay(Calendar cal1Month, int channelValue, int dayStartsOn) {
	// When the target month lacks dayStartsOn, the day Calendar chose is kept, e.g. Jan 31 plus
	// one month gives Feb 28 or 29, and the next call returns to day 31 in March.
	cal1Month.add(Calendar.MONTH, channelValue);
	if ((cal1Month.get(Calendar.DATE) != dayStartsOn) && (dayStartsOn <= cal1Month.getActualMaximum(Calendar.DATE))) {
	    cal1Month.set(Calendar.DATE, dayStartsOn);
	    // forces the calendar fields to be recomputed
	    cal1Month.get(Calendar.DATE);
	}
	double nextMiliSec = ULGHelp.DateTimeToDoubleMillis(cal1Month, null);
	return nextMiliSec;
    }

}
