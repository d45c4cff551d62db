/*
 * Builds plot traces for event records read from a logger, on top of the channel plotting done by
 * ChannelPlotBuilder. prepareEvents sorts the incoming events by type into channelSeriesLists and
 * eventSeriesLists, one pair of lists per selected type. afterSeriesBuilt reads those lists, so
 * prepareEvents has to run first. afterSeriesBuilt turns each pair into one event trace with its
 * own placeholder channel, axes and formatting. For Phoenix data events it also builds one display
 * string per occurrence, decoded from the event's extended data through a linked channel, an
 * internal measurement, or a fixed bit layout chosen by subcode.
 */
package Milebex.builders;

import Milebex.HOBOViewX.HOBOSeriesX;
import Milebex.HoboSeriesFormatter;
import Milebex.LoggerUtilities;
import Milebex.OPlotManager;

import Graphing.LGSeries;
import Graphing.ULGHelp;

import RalreVan.ODataSet;
import RalreVan.ODataSetSource;
import RalreVan.OEvent;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF4356;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF4357;
import RalreVan.measurement.OMDepth_DRWL;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.pressure.OMDiffPressure_Float;
import RalreVan.measurement.pressure.OMPressureDifferentialPhx;
import RalreVan.security.OSignParameters;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 *
 * A builder for plot controls of data sets read from a logger.
 *
 */

public class LoggerPlotControlBuilder extends ChannelPlotBuilder{
    
    /**
     * Message bundle shared by all instances and loaded once when the class initializes; it
     * supplies the pH buffer description and the channel-number label used in event text.
     */
    protected static java.util.ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
    
    /**
     * Passes every argument unchanged to ChannelPlotBuilder; this class keeps no per-instance
     * state of its own.
     */
    public LoggerPlotControlBuilder(ODataSet dataSet, String fullPath, String hoboFileLoc, 
    	 int builtAs, boolean showDialogs) {
    	
    	super(dataSet, fullPath, hoboFileLoc, builtAs, showDialogs);

    }
    
    @Override
    final ODataSetSource createDataSource() {
    
    	// The logger held by the data set serves as the data source for this builder.
    	return dataSet.getLogger();
    }

    @Override
    public boolean isForLogger() {
    
		// Returns true unconditionally; series from this builder are formatted as logger data by
		// formatHoboSeries.
		return true;
	}
	
	@Override
	final void prepareEvents(ArrayList events) {
	    
	    int eventSeries = 0;
	    int i;
	    // Maps each position in allEventTypes to a compact trace index, or to null when that type
	    // is not selected; e.g. selections [true,false,true] give [0,null,1], so two trace slots
	    // are allocated below.
	    ArrayList eventSeriesIndexList = new ArrayList();
	    
	    for (i=0; i<allEventTypes.size(); i++)
	    {
	        if (selectedEventTypes[i])
	        {
	            eventSeriesIndexList.add(new Integer(eventSeries));
	            eventSeries++;
	        }
	        else
	            eventSeriesIndexList.add(null);
	    }
	    // One pair of lists per selected type: channelSeriesLists holds the OEvent objects and
	    // eventSeriesLists their times in the same order, so entry k of one matches entry k of the
	    // other.
	    channelSeriesLists = new ArrayList[numEventTypesSelected];
	    eventSeriesLists = new ArrayList[numEventTypesSelected];
	    for (i=0; i<numEventTypesSelected; i++)
	    {
	        channelSeriesLists[i] = new ArrayList();
	        eventSeriesLists[i] = new ArrayList();
	    }
	    
	    java.util.Calendar eventTime;
	    int eventType;
	    OEvent event;
	    // Last accepted timestamp per event type, starting at 0 millis; an event whose time equals
	    // the last accepted one for its type is dropped, so back-to-back duplicates yield a single
	    // marker.
	    long[] lastEventTime = new long[selectedEventTypes.length];
	    for (i=0; i<events.size(); i++)
	    {
	        event = (OEvent)events.get(i);
	        eventType = event.getFullEventType();
	        onsetSystem.writeLoggingMessage("Event Type: "+eventType);
	        eventTime = event.getTimeStamp();
	        // Searches allEventTypes for the event's type. The first matching position decides,
	        // and when that type is unselected the search ends without adding the event.
	        for (int j=0; j<selectedEventTypes.length; j++)
	        {
	            if (eventType != ((Integer)allEventTypes.get(j)).intValue())
	                continue;
	            if (!selectedEventTypes[j])
	                break;
	            long currentEventTime = eventTime.getTimeInMillis();
	            if (currentEventTime != lastEventTime[j])
	            {
	                lastEventTime[j] = currentEventTime;
	                // Always non-null here, because the break above has already excluded
	                // unselected types.
	                int eventSeriesIndex = ((Integer)eventSeriesIndexList.get(j)).intValue();
	                onsetSystem.writeLoggingMessage("Event Trace Index: "+eventSeriesIndex);
		            channelSeriesLists[eventSeriesIndex].add(event);
		            // Times are stored as double millis so that afterSeriesBuilt can copy them
		            // straight into the trace's time array.
		            eventSeriesLists[eventSeriesIndex].add(new Double(ULGHelp.DateTimeToDoubleMillis(eventTime,null)));
		            // Offset from the first sample, used only for the log line below; e.g. an
		            // event 90500 ms after the first sample logs 90.5.
		            long eventMillis = eventTime.getTimeInMillis()-dataSet.getFirstSampleTime().getTimeInMillis();
		            onsetSystem.writeLoggingMessage("\tAdding event at time: "+((double)eventMillis/1000));
		            break;
		        }
	        }
	    }
	}
	
	@Override
	public void formatHoboSeries(
	    HOBOSeriesX hoboSeries,
	    OChannel relativeChannel)
	{
	    // Channel traces get logger-specific formatting with the GMT shift the user chose, which
	    // is the same shift afterSeriesBuilt applies to event traces.
	    HoboSeriesFormatter hoboSeriesFormatter = new HoboSeriesFormatter(hoboSeries, parameters.getUserSelectedGMTShift());
	    hoboSeriesFormatter.formatForLoggerData(relativeChannel, getDataSet().getLogger());
	
	}

	@Override
	final void afterSeriesBuilt() {
		
	    // Builds one event trace per selected type. Each group needs at least one event, because
	    // the first event supplies the description, type codes and signature data, and the first
	    // time becomes the first sample time.
	    for (int i=0; i<numEventTypesSelected; i++)
	    {
	        // Get channel series parameters.
	        OEvent eventChannel = (OEvent)channelSeriesLists[i].get(0);
	        
	        // Get event series parameters.
	        ArrayList eventSeriesList = eventSeriesLists[i];
	        // Unboxes the collected times into the array that serves as the trace's time axis and
	        // sets its sample count.
	        double[] eventSeries = new double[eventSeriesList.size()];
	        for (int j=0; j<eventSeriesList.size(); j++)
	            eventSeries[j] = ((Double)eventSeriesList.get(j)).doubleValue();
	            
	        plotManager.m_Parent.getOnsetSystem().writeLoggingMessage("Adding event type: "+eventChannel.getDescription()+
	            ", "+eventSeriesList.size()+" occurrences");
	        
	        // Create HOBO event series.
	        HOBOSeriesX hoboSeries = new HOBOSeriesX();
	        HoboSeriesFormatter hoboSeriesFormatter = new HoboSeriesFormatter(hoboSeries, parameters.getUserSelectedGMTShift());
	        hoboSeriesFormatter.formatForLoggerEvent(getDataSet().getLogger());
	        // The data set offset is in milliseconds, so dividing by 60000 gives minutes; e.g.
	        // -18000000 ms becomes -300.
	        hoboSeries.setGMTMinsOrig(dataSet.getTZOffset()/(60*1000));
	        hoboSeries.setTimeZoneID(dataSet.getLastLaunchTime().getTimeZone().getDisplayName());
	        hoboSeries.setLnchTime(ULGHelp.DateTimeToDoubleMillis(dataSet.getLastLaunchTime(), null));

	        Calendar hdrDate = null;
	        // Without a logger the header date stays null but is still passed for conversion in
	        // the launch time zone.
	        if (dataSet.getLogger() != null) hdrDate = dataSet.getLogger().getCreationDate();
	        hoboSeries.addHdrDate(ULGHelp.DateTimeToDoubleMillis(hdrDate, dataSet.getLastLaunchTime().getTimeZone()));
	        hoboSeries.setFstSampleTime(eventSeries[0]);
	        hoboSeries.setSamplesN(new int[] {eventSeries.length});
	        
	        // Only Phoenix data events carry per-occurrence values; all other events get just the
	        // plain description set near the end.
	        if (eventChannel.isPhoenixEvent() && eventChannel.isDataEvent())
	        {
	            boolean isMeasurementUS;
	            // Unit-system preference, defaulting to US units when unset; it drives the
	            // depth/pressure units and the temperature text below.
	            isMeasurementUS = plotControl.plotManager.getPreferences().getBoolean("us_units", true);
	            
	            hoboSeries.setDataEvent(true);
	            hoboSeries.setDataEventNumeric(eventChannel.isDataEventNumeric());
	            
	            String da_name = "";
	            // Reset for each event type; it becomes 1 once any occurrence is converted through
	            // data assistant parameters, which switches the trace description to the
	            // assistant's name.
	            int XferedUsingDA = 0;
	            
	            ArrayList realValColl = null;
	            double[] daParams = null;
	            StringTokenizer st;
	            
	            // Acquire any intrinsic data event info.
	            int numbEvents = channelSeriesLists[i].size();
	            
	            // Receives one display string per occurrence, in the same order as
	            // channelSeriesLists[i], and becomes the trace's data event text.
	            ArrayList eventDataStr = new ArrayList(numbEvents);
	            
	            OChannel dataEventChannelObj = null;
	            // The linked channel is looked up among this data set's channels. When it is not
	            // found, the next branches fall back to an internal measurement or to the event
	            // subcode.
	            if (eventChannel.getDataEventChannelObj() != null)
	                dataEventChannelObj = OnsetSystem.findChannel(dataSet.getChannels(), eventChannel.getDataEventChannelObj());
	            OMeasurement dataEventMeasurementObj = eventChannel.getDataEventMeasurementObj();
	            OMeasurement dataEventMeasurementDependentObj = eventChannel.getDataEventMeasurementDependentObj();
	            
	            // If there is an associated data event channel, process the data
	            // event using that associated channel.
	            if (dataEventChannelObj != null)
	            {
	                double xferVal, outputVal;
	                int channelIndex;
	                OMDepth_DRWL depthChannelMeasurementObj;
	                OMeasurement dataEventChannelMeasurementObj = dataEventChannelObj.getObjMeasurement();
	                // Get the index of the channel associated with this data event.
	                channelIndex = dataSet.getChannels().indexOf(dataEventChannelObj);
	                // Format data for each event.
	                for (int j=0; j<numbEvents; j++)
	                {
	                    OEvent singleEvent = (OEvent)channelSeriesLists[i].get(j);
	                    // For these event type 14 subcodes, on channels that use real values for
	                    // limits, the low 32 bits of the extended data are reinterpreted bit for
	                    // bit as a float instead of going through Xfer.
	                    if (dataEventChannelObj.usesRealForLimits() && singleEvent.getEventType() == 14  
	                        && (singleEvent.getEventSubcode() == 25 || singleEvent.getEventSubcode() == 27
	                        || singleEvent.getEventSubcode() == 29 || singleEvent.getEventSubcode() == 31))
	                    {
	                           xferVal = Float.intBitsToFloat((int)singleEvent.getExtEventData());
	                           // check for UF4356 or UF4357 loggers
	                	           if ((dataEventChannelObj.getOLogger() instanceof OLoggerUF4356 ||
			  		                    dataEventChannelObj.getOLogger() instanceof OLoggerUF4357) &&
                                            dataEventChannelObj.getObjMeasurement() instanceof OMPressureDifferentialPhx)
		                    {
		    		                   // On those two logger models with a differential pressure
		    		                   // measurement, the float is passed through mbarToinWC
		    		                   // before display.
		    		                   xferVal = ((OMPressureDifferentialPhx)dataEventChannelObj.getObjMeasurement()).mbarToinWC( xferVal);
            	               }
	                           outputVal = xferVal;
	
	                    }
	                    else
	                    {
		                    // Transfer value from channel and update its data event value text.
		                    int[] params = new int[3];
		                    // Only the first Xfer parameter is filled, with the low 32 bits of the
		                    // extended data; the other two stay 0.
		                    params[0] = (int)singleEvent.getExtEventData();
	                        xferVal = dataEventChannelMeasurementObj.Xfer(params);
		                    
	                        boolean foundDA = false;
	                        ArrayList daList = dataEventChannelObj.getOLogger().getLaunchParameters().getDA_Params();
	                        Iterator iterator = daList.iterator();
	                        OLDataAssistantParamsX param;
	                        while (iterator.hasNext())
	                        {
	                            param = (OLDataAssistantParamsX)iterator.next();
	                            // Stops at the first data assistant entry that matches this
	                            // channel, and accepts it only for channel type identifiers 23 and
	                            // 24.
	                            if (LoggerUtilities.isDataAssistantChannelMatch(dataEventChannelObj, param, false) &&
	        		    				(dataEventChannelObj.getChannelTypeIdentifier() == 24 ||
	        		    						dataEventChannelObj.getChannelTypeIdentifier() == 23)
	                            )
	                            {
	                                // Get conversion parameters.
	                                st = new StringTokenizer((String)param.getDA_Params().get(0), "|");
	                                // The first entry is split on '|'. The first token is the
	                                // assistant name and the next four are kept as strings; fewer
	                                // than five tokens makes nextToken throw
	                                // NoSuchElementException.
	                                da_name = st.nextToken();
	                                ArrayList dayconComponents = new ArrayList();
	                                for (int k=0; k<4; k++)
	                                    dayconComponents.add(st.nextToken());
	                                realValColl = dayconComponents;
	                                foundDA = true;
	                                break;
	                            }
	                        }
	                        
	                        
	                        if (foundDA)
	                        {
	                            XferedUsingDA=1;
	                            
	                            // The four strings are parsed as Doubles and reduced to a slope
	                            // (daParams[0]) and an intercept (daParams[1]); e.g. slope 2 and
	                            // intercept 1 map a transferred 3.0 to 7.0.
	                            daParams = ULGHelp.computeSlopeAndIntercept(
	                                new Double((String)realValColl.get(0)),
	                                new Double((String)realValColl.get(1)),
	                                new Double((String)realValColl.get(2)),
	                                new Double((String)realValColl.get(3)));
	                                outputVal = daParams[0] * xferVal + daParams[1];
	                        }
	                        else
	                            outputVal = xferVal;
		                }
	                    // Subcode 25 with a depth dependent measurement prints depth followed by
	                    // pressure in parentheses; every other case prints the single converted
	                    // value.
	                    if (singleEvent.getEventSubcode() == 25 && dataEventMeasurementDependentObj instanceof OMDepth_DRWL)
		                {		    
	                    // get the pressure and depth channel indices
	                    OChannel pressureChannel = null;
	                    int pressureIndex = -1;
	                    // The pressure and depth channels are found by handle, built from the
	                    // logger serial number and the fixed suffixes 1.1 and 5.1; an index of -1
	                    // means no such channel was found.
	                    ObjectId id =  new ObjectId(dataSet.getLogger().getSerialNumber(), "1." + "1");
	                	ArrayList chans = dataSet.getChannels();
	                    for(Iterator iter = chans.iterator();iter.hasNext();) {
	         			    OChannel chan = (OChannel)iter.next();
	         			    if (chan.getHandle().get().equals(id.get())) {
	         				    pressureChannel = chan;
	         				    break;
	         			    }
	         		    }
	                    pressureIndex = (pressureChannel != null) ? dataSet.getChannels().indexOf(pressureChannel) : -1;
	                      
	                    OChannel depthChannel = null;
	                    int depthIndex = -1;
	                    id =  new ObjectId(dataSet.getLogger().getSerialNumber(), "5." + "1");
	                	chans = dataSet.getChannels();
	                    for(Iterator iter = chans.iterator();iter.hasNext();) {
	         			    OChannel chan = (OChannel)iter.next();
	         			    if (chan.getHandle().get().equals(id.get())) {
	         				    depthChannel = chan;
	         				    break;
	         			    }
	         		    }
	                    depthIndex = (depthChannel != null) ? dataSet.getChannels().indexOf(depthChannel) : -1;
	
	                                    
	                    	
	                    	depthChannelMeasurementObj = (OMDepth_DRWL)dataEventMeasurementDependentObj;
			      		    OMDiffPressure_Float pressMeasurement = new OMDiffPressure_Float();
			    		    double pressure = outputVal;
	
			    		    // Get the original depth value.
			      		    int[] params = new int[3];
	                        params[0] = (int)singleEvent.getExtEventData();
	                        // Depth comes from the same raw extended data as the pressure, run
	                        // through the depth measurement's own Xfer.
	                        double depth = depthChannelMeasurementObj.Xfer(params);
	                        
	                        // Convert the pressure value from psi to kPa.
	                        pressure = pressure *
	                        	6.89475729316836; 
	                        // Uses the unit chosen for the pressure channel when its index is in
	                        // range and it is selected, and otherwise the preferred US or SI unit
	                        // of a new pressure measurement; the depth unit below follows the same
	                        // rule.
	                        int outputUnit =  pressureIndex >= 0 && pressureIndex < selectedChannels.length &&  selectedChannels[pressureIndex]   
	                        	?  selectedUnits[pressureIndex] : (isMeasurementUS ? pressMeasurement.getPrefUSUnitIndex() : 
	        		            pressMeasurement.getPrefSIUnitIndex());
	        		            
	        		        int dependentOutputUnit = depthIndex >= 0 && depthIndex < selectedChannels.length && selectedChannels[depthIndex]   
	                        	? selectedUnits[depthIndex] : (isMeasurementUS ? depthChannelMeasurementObj.getPrefUSUnitIndex() : 
	        		            depthChannelMeasurementObj.getPrefSIUnitIndex());
	        		            
							pressure = pressMeasurement.convertTo(pressure, outputUnit);
	                        // format holds the depth display pattern and dependentFormat the
	                        // pressure one, which matches how the string below uses them.
	                        DecimalFormat format = new DecimalFormat(depthChannelMeasurementObj.getDisplayFormat(dependentOutputUnit));
	                        DecimalFormat dependentFormat = new DecimalFormat(pressMeasurement.getDisplayFormat(outputUnit));
	                        depth = depthChannelMeasurementObj.convertTo(depth, dependentOutputUnit);
	                        String pressureUnitDescription = pressMeasurement.getUnitOptions()[outputUnit];
	                        String depthUnitDescription = depthChannelMeasurementObj.getUnitOptions()[dependentOutputUnit];
				    
		                    eventDataStr.add(format.format(depth) + " " + depthUnitDescription + " (" + 
	            		    	dependentFormat.format(pressure) + " " + pressureUnitDescription + ")");
		                }
		                else
		                {				    
		                	// All other events use the unit the user selected for the linked
		                	// channel.
		                	int outputUnit = selectedUnits[channelIndex];
			                DecimalFormat format = new DecimalFormat(dataEventChannelMeasurementObj.getDisplayFormat(outputUnit));
			                eventDataStr.add(format.format(dataEventChannelMeasurementObj.convertTo(outputVal, outputUnit)));
		                }
	                }
	                hoboSeries.setDataEventData(eventDataStr);
	                
	                // The description ends with the assistant name when any occurrence used data
	                // assistant parameters, and otherwise with the name of the channel's selected
	                // unit.
	                if (XferedUsingDA != 0)
	                {
	                    String desc = eventChannel.getDescription() + ", " + da_name;
	                    hoboSeries.setSDesc(desc);
	                    hoboSeries.setLDesc(desc);
	                }
	                else
	                {
	                    String desc = eventChannel.getDescription() + ", " + dataEventChannelMeasurementObj.getUnitOptions()[selectedUnits[channelIndex]];
	                    hoboSeries.setSDesc(desc);
	                    hoboSeries.setLDesc(desc);
	                }
	            }
	            // If there is no data event channel but there is an internal data
	            // event measurement.    
	            else if(dataEventMeasurementObj != null)
	            {
	                int outputUnit;
	                
	                // With no channel to take a selected unit from, the unit comes from the US or
	                // SI preference alone.
	                if (plotControl.plotManager.getPreferences().getBoolean("us_units", true))
	                    outputUnit = dataEventMeasurementObj.getPrefUSUnitIndex();
	                else
	                    outputUnit = dataEventMeasurementObj.getPrefSIUnitIndex();
	                    
	                // Acquire any intrinsic data event info.
	                for (int j=0; j<numbEvents; j++)
	                {
	                    OEvent singleEvent = (OEvent)channelSeriesLists[i].get(j);
	                    // Transfer value from the data event measurement object, using
	                    // values stored in the extended data section of the event.
	                    int[] params = new int[3];
	                    params[0] = (int)singleEvent.getExtEventData();
	                    double dataVal = dataEventMeasurementObj.Xfer(params);

	                    // Format the transferred data value, and add to data event formatted
	                    // data.
	                    
	                    if ((singleEvent.getEventSubcode() == 0x29) && (params[0] == 0))
	                    {
	                        // Subcode 0x29 (41) with a raw value of 0 shows a fixed localized
	                        // label instead of a number.
	                        eventDataStr.add(OPlotManager.oplotBundle.getString("fresh.water.adj.for.temp"));
	                    }
	                    else
	                    {
	                        DecimalFormat format = new DecimalFormat(dataEventMeasurementObj.getDisplayFormat(outputUnit));
	                        eventDataStr.add(format.format(dataEventMeasurementObj.convertTo(dataVal, outputUnit)));
	                    }
	                }
	                hoboSeries.setDataEventData(eventDataStr);
	                String desc = eventChannel.getDescription() + ", " + dataEventMeasurementObj.getUnitOptions()[outputUnit];
	                hoboSeries.setSDesc(desc);
	                hoboSeries.setLDesc(desc);
	            }
	            else if (eventChannel.getEventType() == 14 && eventChannel.getEventSubcode() == 46)
	            {
	                // Acquire any intrinsic data event info.
	                for (int j=0; j<numbEvents; j++)
	                {
	                    OEvent singleEvent = (OEvent)channelSeriesLists[i].get(j);
	                    long extEventData = singleEvent.getExtEventData();
	                    // Extended data of 1 reads as the localized "in" label; any other value
	                    // reads as "out".
	                    eventDataStr.add(extEventData == 1 ? OPlotManager.oplotBundle.getString("in") : OPlotManager.oplotBundle.getString("out"));
	                }
	                hoboSeries.setDataEventData(eventDataStr);
	                hoboSeries.setSDesc(eventChannel.getDescription());
	                hoboSeries.setLDesc(eventChannel.getDescription());
	            }
	            else if (eventChannel.getEventType() == 14 && eventChannel.getEventSubcode() == 51)
	            {
	                for (int j=0; j<numbEvents; j++)
	                {
	                    OEvent singleEvent = (OEvent)channelSeriesLists[i].get(j);
	                    long eventData = singleEvent.getExtEventData();
	                    // The high 16 bits are a signed saturation in hundredths of a percent and
	                    // the low 16 bits a signed offset in microvolts; e.g. 0x2710FFF6 gives
	                    // 10000 → 100.0% and -10 → -0.010, shown as "S: 100.0% O: 0.01 mV".
	                    short saturationRaw = (short)((eventData & 0xffff0000) >> 16);
	                    short offsetRaw = (short)(eventData & 0xffff);
	                    double saturation = (double)saturationRaw / 10000. * 100.;
	                    double offset = (double)offsetRaw / 1000.;
	                    // The offset is displayed negated.
	                    offset = -offset;
	                    String newStr = String.format("S: %.1f%% O: %.2f mV", saturation, offset);
	                    eventDataStr.add(newStr);
	                }
	                hoboSeries.setDataEventData(eventDataStr);
	                hoboSeries.setSDesc(eventChannel.getDescription());
	                hoboSeries.setLDesc(eventChannel.getDescription());
	            }
	            else if (eventChannel.getEventType() == 14 && eventChannel.getEventSubcode() == 75)
	            {
	                for (int j=0; j<numbEvents; j++)
	                {
	                    OEvent singleEvent = (OEvent)channelSeriesLists[i].get(j);
	                    // Each occurrence contributes its pH buffer list string as is; the
	                    // description comes from the message bundle, not from the event.
	                    String bufferList = singleEvent.getPHBufferList();
	                    eventDataStr.add(bufferList);
	                }
	                hoboSeries.setDataEventData(eventDataStr);
	                hoboSeries.setSDesc(olmessageBundle.getString("ph.cal.buffers"));
	                hoboSeries.setLDesc(olmessageBundle.getString("ph.cal.buffers"));
	            }
	            else
	            {
	            // Remaining Phoenix data events: subcodes 76, 77 and 52 get decoded text, any
	            // other subcode gets none, and each case ends with the event description as the
	            // trace description.
	            if ( (eventChannel.getEventType() == 14 && eventChannel.getEventSubcode() == 76) ||
	            	(eventChannel.getEventType() == 14 && eventChannel.getEventSubcode() == 77) )
	            {
	                for (int j=0; j<numbEvents; j++)
	                {
	                    OEvent singleEvent = (OEvent)channelSeriesLists[i].get(j);
	                    // Channel numbers are displayed 1-based.
	                    long extEventData = singleEvent.getExtEventData() + 1;
	                    // Fills the localized channel pattern with the adjusted number; e.g. raw 2
	                    // is shown as channel 3.
	                    eventDataStr.add(MessageFormat.format(olmessageBundle.getString("channel.0"), Long.toString(extEventData)));
	                }
	                hoboSeries.setDataEventData(eventDataStr);
	            }
	            else if (eventChannel.getEventType() == 14 && eventChannel.getEventSubcode() == 52)
	            {
	                //Find the voltage measurement for this logger
	                OMeasurement voltageMeasurement = null;
	                // The voltage measurement is taken from a channel with type identifier 5; the
	                // loop does not stop early, so the last such channel wins.
	                ArrayList chans = dataSet.getChannels();
	                for (Iterator iter = chans.iterator(); iter.hasNext();)
	                {
	                    OChannel chan = (OChannel)iter.next();
	                    if (chan.getChannelTypeIdentifier() == 5)
	                    {
	                        voltageMeasurement = chan.getObjMeasurement();
	                    }
	                }

	                for (int j=0; j<numbEvents; j++)
	                {
	                    OEvent singleEvent = (OEvent)channelSeriesLists[i].get(j);
	                    long eventData = singleEvent.getExtEventData();
	                    // The high 16 bits are a signed temperature in quarter degrees Celsius and
	                    // the low 16 bits an unsigned raw voltage count; e.g. tempRaw 100 gives
	                    // 25.00 °C, or 77.00 °F with US units.
	                    short tempRaw = (short)((eventData & 0xffff0000) >> 16);
	                    long voltRaw = eventData & 0xffff;
	                    double c = (double)tempRaw / 4.0;
	                    
	                    //Convert to voltage
		            	int[] params = new int[3];
		            	params[0] = (int)voltRaw;
		            	// The raw count is converted by the Xfer of the measurement found above.
		            	double v = voltageMeasurement.Xfer(params);
	                    
	                    if (isMeasurementUS)
	                    {
	                        double f = (c * 9.0 / 5.0) + 32.0;
	                        String newStr = String.format("%.2f \u00B0F, %.02f V", f, v);
	                    	eventDataStr.add(newStr);
	                    }
	                    else
	                    {
	                        String newStr = String.format("%.2f \u00B0C, %.02f V", c, v);
	                    	eventDataStr.add(newStr);
	                    }
	                }
	                hoboSeries.setDataEventData(eventDataStr);
	            }
	            hoboSeries.setSDesc(eventChannel.getDescription());
	            hoboSeries.setLDesc(eventChannel.getDescription());
	            }
	        }
	        else
	        {
	            // Events that are not Phoenix data events are labelled by their description only.
	            hoboSeries.setSDesc(eventChannel.getDescription());
	            hoboSeries.setLDesc(eventChannel.getDescription());
	        }
	        
	        // Stays 0 when the data set has no logger.
	        int SN = 0;
	        // Identify the dummy channel by the logger's hash code.
	        if (dataSet.getLogger() != null)
	        {
	            SN = dataSet.getLogger().hashCode();
	        }

	        // Create ODataSeries dummy.
	        OChannel dummyEventSeries = new OChannel(""+SN);
	        // The placeholder channel carries only the event times, which LGBinarySeriesBuilder
	        // plots as the trace.
	        dummyEventSeries.setTimeArray(eventSeries);
	        
	        // Series type 2, sized from the HOBO series; the two series are then linked to each
	        // other in both directions.
	        LGSeries lgSeries = new LGSeries((short) 2, hoboSeries.getTotalSamples(), hoboSeries.getSeries());
	        lgSeries.m_HOBOseries = hoboSeries;
	        lgSeries.m_HOBOseries.setSeries(lgSeries);
	        // Byte.intValue sign-extends, so a code stored as a negative byte stays negative here.
	        lgSeries.setEventType(new java.lang.Byte(eventChannel.getEventType()).intValue());
	        lgSeries.setSubEventType(new java.lang.Byte(eventChannel.getEventSubcode()).intValue());
	        lgSeries.setFullEventType(eventChannel.getFullEventType());
			System.out.println("OEvent event code: " + eventChannel.getEventType());
			System.out.println("OEvent full event type: " + eventChannel.getFullEventType());        
			System.out.println("OEvent description: " + eventChannel.getDescription());
	        // The signature state and, when present, the launcher, signer, timestamp and offset
	        // are all taken from the group's first event.
	        lgSeries.isSigned = eventChannel.isDigitalSignatureValid();
	        OSignParameters signParameters =  eventChannel.getSignParameters();
	        if (signParameters != null) {
	        	lgSeries.strLaunchUser = signParameters.getLaunchersName();
	        	lgSeries.strReadoutUser = signParameters.getSignersName();
	        	lgSeries.calSignTimestamp = signParameters.getSignTimestamp();
	        	lgSeries.iTimezoneOffset = signParameters.getTimezoneOffset();
	        }
	        // The data event text built above is copied onto the plotted series only when the HOBO
	        // series was marked as a data event.
	        if (hoboSeries.getDataEvent())
	        {
	            lgSeries.setDataEvent(true);
	            lgSeries.setExtraData(hoboSeries.getDataEventData());
	            lgSeries.setDataEventNumeric(hoboSeries.getDataEventNumeric());
	        }
	        
	        // Add series for current event trace.
	        LGBinarySeriesBuilder cb = new LGBinarySeriesBuilder(plotControl.plotViewState.view, lgSeries, onsetSystem, LGBinarySeriesBuilder.BinarySource.NAMED_EVENT, plotManager);
	        // Builds the trace from the placeholder channel, then its axes, then applies
	        // named-event formatting to the finished series.
	        cb.buildForChannel(dummyEventSeries);
	        ChannelAxisBuilder axisBuilder = new ChannelAxisBuilder();
	        axisBuilder.buildAxes(plotControl.plotViewState.view, lgSeries, null, null);
	        OPlotManager.formatNamedEvent(lgSeries);
	    }
	    
	}
	
	
	@Override
	final boolean isEventAxisEnabled() {
	    
		// Returns true, so an event axis is enabled for this builder's plots.
		return true;
	}
}
