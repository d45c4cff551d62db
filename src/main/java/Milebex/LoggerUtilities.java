package Milebex;

import Milebex.utilities.ParamsSortComparator;
import Milebex.utilities.SeriesSortComparator;

import RalreVan.OParameters;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelView;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.launchparamaters.OLFilterParamsX;
import RalreVan.logger.OLogger;
import RalreVan.sensor.ILaunchSensorView;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoggerUtilities
{
	private static Logger log = LogManager.getLogger(LoggerUtilities.class);
	protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");
	
	/**
	 * Given a string representing the result of the DA Filter Params, attains
	 * the units for display.
	 */
	public static String getUnitsFromDAParams(String daParam)
	{
		String units="";
		
		try
		{
			// The units are the text before the first '|'; a string without '|' is returned whole,
			// and a null string is logged and gives "".
			units=daParam.split("\\|")[0];
		}
		catch(Exception ex)
		{
			log.error("Exception trying to attain units from Da params", ex);	// Not a major issue, an empty string will be returned.
		}
		return units;
	}
	
	/**
	 * Given a string representing the result of the DA Filter Params, attains
	 * the scale that we should use to convert general OPulse values or
	 * return a scale value that will have no effect on the data (i.e. 1).
	 */
	public static double getScaleFromDAParams(String daParams, String strUnits)
	{
		double scale = 1.0;
		
		try
		{
			if(strUnits.equalsIgnoreCase("psa"))
			{
				scale = Double.valueOf(daParams.split("\\|")[1]).doubleValue();
			}
			else if(strUnits.equalsIgnoreCase("kwh"))
			{
				// For kWh, field [0] selects the calculation type, and a type other than 0, 1 or 2
				// leaves the scale at 1.
				int calcType = Integer.valueOf(daParams.split("\\|")[0]).intValue();
				
				// Does order have relevance as some of these look quite similar to other examples? Contents of variable #5 look the same in Manual and Pulse...
				if(calcType == 0)
				{
					// Manually entered pulse
					scale = Double.valueOf(daParams.split("\\|")[1]).doubleValue() / 1000.0;
				}
				else if(calcType == 1)
				{
					// Scale value
					scale = Double.valueOf(daParams.split("\\|")[3]).doubleValue();
				}
				else if(calcType == 2)
				{
					// Condition value
					log.debug("Getting Scale from DA Value: "+daParams.split("\\|")[3]);
					// In this branch field [2] holds the pulse value and [3] holds the unit key,
					// in either its resource-key form or its display form. Example:
					// "2|x|500|Wh/pulse" gives 500/1000 = 0.5.
					if(daParams.split("\\|")[3].equals("wh.pulse.per.ct.rated.amp") || daParams.split("\\|")[3].equals("Wh/pulse per CT Rated Amp"))
					{
						log.debug("In Wh/pulse per CT Rated Amp");
						// Wh per pulse is converted to kWh and then multiplied by the CT rated
						// amps in field [4]; 500 Wh with 20 A gives 0.5*20 = 10.
						scale =  ((Double.valueOf(daParams.split("\\|")[2]).doubleValue() / 1000.0) * Double.valueOf(daParams.split("\\|")[4]).doubleValue()); // wh.pulse * ctrated
					}
					else if(daParams.split("\\|")[3].equals("wh.pulse") || daParams.split("\\|")[3].equals("Wh/pulse"))
					{
						log.debug("In Wh/pulse");
						scale = Double.valueOf(daParams.split("\\|")[2]).doubleValue() / 1000.0; // wh.pulse
					}
					else
					{
						log.debug("In kWh/pulse");
						scale = Double.valueOf(daParams.split("\\|")[2]).doubleValue(); // kwh.pulse
					}
				}
			}
		}
		catch(Exception ex)
		{
			log.error("Exception trying to attain scale value from Da params", ex);
		}
		catch(NoClassDefFoundError er)
		{
			log.error("Exception trying to attain scale value from Da params", er);
		}
		
		return scale;
	}
	
	/**
	 * Given a DataAssistantParams object determines if Energy units are enabled
	 * Returns false if not or cannot be determined to be enabled.
	 */
	public static boolean isEnergyEnabled(OLDataAssistantParamsX DA)
	{
		// Determine if Energy is enabled on a DA calculation
		boolean energy = false;
		
		try
		{	
			int calcType = 0;
			String calcTypeParams = (String) DA.getDA_Params().get(0);
			// The energy flag is at field [4] for type 0 and at field [5] for types 1 and 2; a
			// missing field or bad number gives false.
			calcType = Integer.valueOf(calcTypeParams.split("\\|")[0]).intValue();
			// Does order have relevance as some of these look quite similar to other examples? Contents of variable #5 look the same in Manual and Pulse...
			if(calcType == 0) // Manually entered pulse
			{
				energy = Boolean.valueOf(calcTypeParams.split("\\|")[4]).booleanValue();
			}
			else if(calcType == 1) // Scale value
			{
				energy =  Boolean.valueOf(calcTypeParams.split("\\|")[5]).booleanValue();
			}
			else if(calcType == 2) // Condition value
			{
				energy =  Boolean.valueOf(calcTypeParams.split("\\|")[5]).booleanValue();
			}
		}
		catch (Exception ex)
		{
			log.error("Exception trying to attain determine Energy state from kWh DA, returning false "+ex.getMessage());
		}

		return energy;
	}
	
	/**
	 * Given a DataAssistantParams object returns its associated description field
	 */
	public static String getDescriptionforDA(OLDataAssistantParamsX DA)
	{
		// Throws if the series-name list is empty or null; nothing here catches it.
		return (String) DA.getNewSeriesName().get(0);
	}

	/**
	 * Given a OLogger object determine if it's a TowTime logger.
	 */
	public static boolean isTowTime(OLogger logger)
	{
		// Product ID 0x127 identifies this logger type.
		if(logger.getDevice().getPID() == 0x127)
			return true;

		return false;
	}
	
	/**
	 * Given an array of sensor modes determines if more than one type is present
	 */
	public static boolean hasMultipleSensorModes(OExternalSensor.SENSOR_TYPE[] sensorModes)
	{
		ArrayList<OExternalSensor.SENSOR_TYPE> foundSources = new ArrayList<OExternalSensor.SENSOR_TYPE>();
		
		// Counts distinct modes; an empty array gives false.
		for(OExternalSensor.SENSOR_TYPE item : sensorModes)
		{
			if(!foundSources.contains(item))
			{
				log.debug("hasMultipleSensorModes: Adding "+item.name()+" to foundSources");
				foundSources.add(item);
			}
		}

		if(foundSources.size() > 1)
			return true;
		else 
			return false;
	}
	
	/**
	 * Given a generic list of sensors returns a 'true' value if the type
	 * of sensors passed as a parameter have config'able names
	 */
	public static boolean hasUserConfigurableName(ILaunchSensorView sensorView)
	{
		try
		{
			// Only the first assigned sensor's type is checked, so a mixed list is judged by its
			// first entry.
			if(sensorView.getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED).size() > 0)
			{
				if(sensorView.getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED).get(0) != null)
				{
					OExternalSensor.SENSOR_TYPE type = ((OExternalSensor) sensorView.getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED).get(0)).getChannelType();
					if(type.equals(OExternalSensor.SENSOR_TYPE.STATE_TYPE) || type.equals(OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE) || type.equals(OExternalSensor.SENSOR_TYPE.EVENT_TYPE))
						return true;
				}
			}
		}
		catch(Exception ex)
		{
			log.error("Exception determining if sensor has user configurable name, continue..."); 
		}
		
		return false;
	}
	
	/**
	 * Given a generic list of sensors returns a 'true' value if the type
	 * of sensors passed as a parameter have config'able descriptions.
	 * There are two config'able descriptions, one when the series is high
	 * and one when the series is low, this is handled behind the scenes.
	 */
	public static boolean hasUserConfigurableDescriptions(ILaunchSensorView sensorView)
	{
		try
		{
			if(sensorView.getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED).size() > 0)
			{
				if(sensorView.getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED).get(0) != null)
				{
					OExternalSensor.SENSOR_TYPE type = ((OExternalSensor) sensorView.getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED).get(0)).getChannelType();
					if(type.equals(OExternalSensor.SENSOR_TYPE.STATE_TYPE) || type.equals(OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE))
						return true;
				}
			}
		}
		catch(Exception ex)
		{
			log.error("Exception determining if sensor has user configurable pair of descriptions, continue..."); 
		}
		return false;
	}
	
	/**
	 * Order channels preserves existing public API (OLogger based) while delegating to the new channel view centric method
	 * of ordering.
	 */
	public static void orderChannels(ArrayList<OChannel> channels, Integer primary, Integer secondary, Boolean orderDerivedSeriesAdjacent, Boolean logsBatteryLast)
	{
		if(channels.isEmpty())
		{
			log.debug("orderChannels has been given an empty list, returning...");
			return;
		}
		
		// We need a reference to an OLogger object as OChannelViews require this to be attached before they are created.
		OLogger ologger = channels.get(0).getOLogger();
		ArrayList<OChannelView> chanViews = buildChannelViewCollection(channels, ologger);

		// We sort the new collection, the method we call here does not directly sort the Regions passed in but a reference
		// to this array so we get our resulting sorted collection of views.
		orderChannelViews(chanViews, primary, secondary, orderDerivedSeriesAdjacent, logsBatteryLast);

		// Pull channels out of the views
		channels.clear();
		// The original list is refilled in sorted order; the caller's list object is changed in
		// place.
		for(OChannelView view : chanViews)
		{
			channels.add((OChannel)view.getChanOrSensor());
		}
	}
	
	/**
	 * Orders the parameters based on user selected preferences.
	 * 
	 * Can sort either by the source default logger view order, measurement channel type, or parameter type.
	 */
	public static void orderParameters(OParameters parameters, Integer sortOpt1, Integer sortOpt2, Boolean batteryLast)
	{
		// Sort in order of the users preference...
		if(sortOpt1 != null)
		{
			log.debug("Sorting status parameters : "+sortOpt1); 
			Collections.sort(parameters.getValueCollection(), new ParamsSortComparator(sortOpt1, sortOpt2));
		}
		
		if(batteryLast != null && batteryLast)
		{
			// We'll move the channel for the battery to the last position
			log.debug("Move OParamValue for logger's battery channel to the last position");
			OParameters.OParamValues foundMatch = null;
			for(OParameters.OParamValues param : parameters.getValueCollection())
			{
				// The first voltage-type parameter is taken as the battery, unlike the
				// channel-view version, which also requires isLoggersBatteryChannel.
				if(param.getChannelType() == 0x05 /*Voltage*/)
				{
					foundMatch = param;
					break;
				}
			}
			if(foundMatch != null)
			{
				log.debug("Moved battery from position: "+parameters.getValueCollection().indexOf(foundMatch));
				// Removing and re-appending moves the battery parameter to the end while the
				// others keep their order.
				parameters.getValueCollection().remove(foundMatch);
				parameters.getValueCollection().add(foundMatch);
				log.debug("New battery position: "+parameters.getValueCollection().indexOf(foundMatch));
			}
		}
	}
	
	/**
	 * This method provides an easy way to create collections of OChannelViews for access to the Channel Access Model.
	 */
	public static ArrayList<OChannelView> buildChannelViewCollection(ArrayList<OChannel> channels, OLogger source)
	{
		ArrayList<OChannelView> channelViews = new ArrayList<OChannelView>();

		for(OChannel channel : channels)
		{
			OChannelView viewToBe = new OChannelView(channel, source);
			// The position is the index the view takes in the returned list, before any sorting.
			viewToBe.setPosition(channelViews.size());
			channelViews.add(viewToBe);
			
			if(channel.isReal())
				continue; // reals have no parent so that's why we skip to the next.
			
			// This channel must be virtual in order to get here, so if this channel has no handles or child channels then this must be a derived series from a parameter, we will process this directly and move
			// to the next channel.
			boolean virtChanHasHandles = (channel.getSecondaryChannelHandles() != null && channel.getSecondaryChannelHandleCount() > 0);

			// A virtual channel with neither handles nor secondary channels is a derived series,
			// so its parent is looked up by ObjectId first and then by the same logger serial and
			// physical channel.
			if(!virtChanHasHandles && channel.getSecondaryChannelCount() <= 0)
			{
				// Look for the parent by ObjectId first, then by physical channel number on the same logger
				OChannel parentMatch = null;
				if(channel.getObjectId() != null && !channel.getObjectId().get().isEmpty())
					parentMatch = OnsetSystem.findChannel(channels, channel.getObjectId());

				if(parentMatch == null)
				{
					log.debug("No parent match on ObjectId - look by physical channel number");
					for(OChannel candidate : channels)
					{
						if(candidate.isReal() && !candidate.isChannelLoggerFiltered()
								&& candidate.getLoggerParameters().getSerialNumber().equals(channel.getLoggerParameters().getSerialNumber())
								&& candidate.getPhysicalChannelNumber() == channel.getPhysicalChannelNumber())
						{
							parentMatch = candidate;
							break;
						}
					}
				}
				else
				{
					log.info("Found parent match based on ObjectId!");
				}

				// A null parentMatch gives a null view here as long as no view wraps null, so the
				// view is simply left without a parent.
				OChannelView parentToBe = getChannelViewFromCollection(parentMatch, channelViews);
				if(parentToBe != null)
					viewToBe.setParentOChannelView(parentToBe);
				continue;
			}

			if(virtChanHasHandles || (channel.getSecondaryChannelCount() > 0))
				// We have parents
			{
				
				// Helper function
				try
				{	
					// It's also the case that the OChannel we get will now reflect the actual channel for this device, which may have scaling and a new description so we can't go looking by physical channel.
					if(virtChanHasHandles)
					{
						// We have secondary handles and thus we require this one and only one handle... or do we? This will be the top level parameter...
						OChannel foundMatch = OnsetSystem.findChannel(channels, channel.getSecondaryChannelHandles()[channel.getSecondaryChannelHandleCount() - 1]);
						if(foundMatch != null && foundMatch.isReal() && !foundMatch.isChannelLoggerFiltered())
						{
							// Relax the requirement on a matching parent OView existing...
							OChannelView parentToBe = getChannelViewFromCollection(foundMatch, channelViews);
							if(parentToBe != null)
								viewToBe.setParentOChannelView(parentToBe);
						}
					}
					else
					{
						// If not real, we don't support building Secondary Channel Trees so the below code may suffer from future compat issues with the SensorView
						// We are always going to find this channel since we have no handles, we'll keep walking backwards until we find this parent.
						int realPhysicalChan = channel.getSecondaryChannelIndex(channel.getSecondaryChannelCount() - 1); // Number of child channels minus one
						// Walks the whole channel list backwards, not only earlier entries, but a
						// parent is attached only if its view already exists, which means it came
						// earlier in the list.
						for(int prevChan = channels.size() - 1; prevChan >= 0; prevChan--)
						{
							// Walk backwards looking for the parent
							OChannel foundMatch = channels.get(prevChan);
							
							// Compares getChannelNumber against the secondary index, while the
							// handle-less derived-series branch above compares physical channel
							// numbers.
							if(foundMatch.isReal() && !foundMatch.isChannelLoggerFiltered() && foundMatch.getChannelNumber() == realPhysicalChan)
							{
								// Reverse the approach on this, since the VIEW collection is updated dynamically we can find the View.
								OChannelView parentToBe = getChannelViewFromCollection(foundMatch, channelViews);
								
								if(parentToBe != null)
								{
									viewToBe.setParentOChannelView(parentToBe);
									break; // Out of for(prevChan)
								}			
							}
						}
					}
				}
				catch(Exception ex)
				{
					log.error("LoggerUtilities.buildChannelViewCollection: Exception caught, ex = "+ex.getLocalizedMessage(), ex);
				}
			} /* if virChanHasHandles... */
		} /* for(OChannel... */
		
		return channelViews;
	}
	
	/**
	 * Given a collection of views and a source OChannel object, will pull out the OChannelView wrapper for rendering.
	 */
	public static OChannelView getChannelViewFromCollection(OChannel source, ArrayList<OChannelView> views)
	{
		for(OChannelView view : views)
		{
			if(view.getChanOrSensor().equals(source))
				return view;
		}

		return null;
	}
	
	/**
	 * Determines whether the status parameters need to be sorted against the given channel views.
	 */
	public static boolean requiresParametersSort(ArrayList<OChannelView> chanViews, Vector<OParameters.OParamValues> paramValues
			, int sortBy, boolean exceptionOccurred, boolean enableSortForDefaultLoggerView)
	{
		boolean requiresSort = false;
		/** 
		 * I am just going to assume there is already parameters read in and if so then it's best to display them
		 * even if the sort order you want has not been enabled.
		 */
		if(chanViews.size() != paramValues.size())
			requiresSort = true;
		
		/**
		 * If there are RUNTIME channels we're going to require a sort because the parameters may differ from the
		 * channel views even when both collections have the same amount of entries.
		 */
		if(chanViews.size() == paramValues.size())
		{
			try
			{
				for(OChannelView view : chanViews)
				{
					// 0x2D is the runtime channel type; when the lengths are equal, a runtime
					// channel still forces a sort.
					if(view.getChanOrSensor().getChannelTypeIdentifier() == 0x2D /*Runtime*/)
					{
						log.info("We have equal collection lengths with a RUNTIME channel, requires a sort");
						requiresSort = true;
						break;
					}
				}
			}
			catch(Exception ex)
			{
				log.debug("Exception looking for RUNTIME channels, continuing...", ex);
			}
		}
		
		/**
		 * A sort is needed unless an exception occurred, and only for a sort order other than default
		 * or when sorting is enabled for the default logger view.
		 */
		if((requiresSort && !exceptionOccurred) && (sortBy != DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal() || enableSortForDefaultLoggerView))
			return true;
		
		return false; // No...
	}
	
	/**
	 * Provides a way for SensorView Filter sources to tell if they match a OLFilterParamsX object.
	 */
	public static boolean isFilterChannelMatch(OChannel sourceChannel, OLFilterParamsX existingDataAssistantFilter, boolean matchesExistingSerial)
	{
		if(matchesExistingSerial)
		{
			// The serial number is held as an int on the filter and as a String on the channel, so
			// it is compared as decimal text.
			if(sourceChannel.getSerialNumber() != null && Integer.toString(existingDataAssistantFilter.getSerialNumber()).equals(sourceChannel.getSerialNumber())
					&& existingDataAssistantFilter.getSubSerialNumber() == sourceChannel.getSubSensorNumber())
				return true;
			else
				return false;
		}
		else
		{
			boolean allowSerialMatch = true;
			// ObjectIds are compared only when both sides have a non-empty one, and then a failed
			// ObjectId match is final, with no serial fallback.
			if(sourceChannel.getObjectId() != null && !sourceChannel.getObjectId().get().isEmpty())
			{
				// When both sides carry an objectId only the objectIds are compared
				if(existingDataAssistantFilter.getObjectId() != null && !existingDataAssistantFilter.getObjectId().get().isEmpty())
				{
					allowSerialMatch = false;
					if(OnsetSystem.doObjectIdsMatch(sourceChannel.getObjectId(), existingDataAssistantFilter.getObjectId()))
						return true;
				}
			}
			
			// Without the exact-serial flag, the filter's sub-serial is compared with the physical
			// channel number instead of the sub-sensor number.
			if(allowSerialMatch && (sourceChannel.getSerialNumber() != null && Integer.toString(existingDataAssistantFilter.getSerialNumber()).equals(sourceChannel.getSerialNumber())
					&& existingDataAssistantFilter.getSubSerialNumber() == sourceChannel.getPhysicalChannelNumber()))
				return true;
			
			return false; // no match
		}
	}
	
	/**
	 * Provides a way for SensorView Filter sources to tell if they match a OLDataAssistantParamsX object.
	 */
	public static boolean isDataAssistantChannelMatch(OChannel sourceChannel, OLDataAssistantParamsX existingDataAssistantFilter, boolean matchesExistingSerial)
	{
		if(matchesExistingSerial)
		{
			// Integer.parseInt throws on a non-numeric sub-serial, and this method has no catch
			// for it.
			if(sourceChannel.getSerialNumber() != null && existingDataAssistantFilter.getSerialNumber().equals(sourceChannel.getSerialNumber())
					&& Integer.parseInt(existingDataAssistantFilter.getSubSerialNumber()) == sourceChannel.getSubSensorNumber())
				return true;
			else
				return false;
		}
		else
		{
			boolean allowSerialMatch = true;
			if(sourceChannel.getObjectId() != null && !sourceChannel.getObjectId().get().isEmpty())
			{
				// When both sides carry an objectId only the objectIds are compared
				if(existingDataAssistantFilter.getObjectId() != null && !existingDataAssistantFilter.getObjectId().get().isEmpty())
				{
					allowSerialMatch = false;
					if(OnsetSystem.doObjectIdsMatch(sourceChannel.getObjectId(), existingDataAssistantFilter.getObjectId()))
						return true;
				}
			}
			
			if(allowSerialMatch && (sourceChannel.getSerialNumber() != null && existingDataAssistantFilter.getSerialNumber().equals(sourceChannel.getSerialNumber())
					&& Integer.parseInt(existingDataAssistantFilter.getSubSerialNumber()) == sourceChannel.getPhysicalChannelNumber()))
				return true;
			
			return false; // no match
		}
	}
	
	/**
	 * Returns a string representing version of the firmware not just the number but the string representation of the version and 
	 * if present, the same with the hardware version.
	 */
	public static String displayFirmwareAndHardwareVersion(OLogger logger)
	{
		String firmVersion = logger.getFirmwareVersionString();
		if(firmVersion == null)
			firmVersion = OSwingUtilities.parseFWVersion(logger.getFirmwareVersionNumber());

		String hardVersion = logger.getHardwareVersionString();
		// The hardware version is appended after ", " only when it is non-empty.
		return (firmVersion+(hardVersion!=null && !hardVersion.isEmpty() ? (", "+logger.getHardwareVersionString()) : ""));
	}
	
	/**
	 * Similar to above, but only determines the firmware version string from the logger parameters.
	 */
	public static String displayFirmwareVersion(OLogger.OLoggerParameters logP)
	{
		String firmVersion = logP.getFirmwareVersionString();
		if(firmVersion == null)
			return OSwingUtilities.parseFWVersion(logP.getFirmwareVersionNumber());
		return firmVersion;
	}
	
	/**
	 * Cover methods for sorting channel views. Since we may be presenting OLogger defined channelviews like 
	 * parameters in the status window panel or ones provided to us by a filter dialog we need a process defined
	 * here to sort those based on the value of derived or (dependent) virtual channels.
	 */
	public static void orderChannelViews(ArrayList<OChannelView> views, Integer primary, Integer secondary, Boolean orderDerivedSeriesAdjacent, Boolean logsBatteryLast)
	{
		// Sort in order of the users preference...
		if(primary != null)
		{
			log.debug("Sorting channel views by parameter : "+primary);
			Collections.sort(views, new SeriesSortComparator(primary, secondary)); // New sort object based upon user selected multiple properties...
		}
		
		// Arrange so derived series are next to parent
		if(orderDerivedSeriesAdjacent != null)
		{
			log.debug(orderDerivedSeriesAdjacent ? "Position derived series adjacent to their source" : "Leave derived series where they are");
			
			// This is probably not going to be the most efficient way of doing this, perhaps some alternative implementation that does not copy a parent
			// for each child is more optimal...
			if(orderDerivedSeriesAdjacent)
			{
				ArrayList<OChannelView> tmp = new ArrayList<OChannelView>();
				for(OChannelView view : views)
				{
					if(view.getParentOChannelView() == null)
						tmp.add(view);
				}
				
				ArrayList<OChannelView> parentViews = new ArrayList<OChannelView>();
				ArrayList<Integer> positions = new ArrayList<Integer>();
				for(OChannelView view : views)
				{
					if((view.getParentOChannelView() != null))
					{
						// Derived views are absent from tmp, so indexOf finds only root parents; a
						// parent that is itself derived gives -1 and the child lands at index
						// offset-1 near the front.
						int insertIndex = tmp.indexOf(view.getParentOChannelView()) + 1;
						int offset = 1;
						if(parentViews.indexOf(view.getParentOChannelView()) >= 0)
						{
							// positions runs parallel to parentViews, and each entry holds how
							// many children that parent has received so far.
							offset = positions.get(parentViews.indexOf(view.getParentOChannelView())) + 1;
							positions.set(parentViews.indexOf(view.getParentOChannelView()), offset);
						}
						else
						{
							parentViews.add(view.getParentOChannelView());
							positions.add(1);
						}
						
						// offset counts children already placed after this parent, so siblings
						// keep their sorted order: the first goes at parent+1, the second at
						// parent+2, and so on.
						tmp.add(insertIndex+offset-1, view);
					}
				}
				
				// Update base collection with sorted one...
				views.clear();
				for(OChannelView view : tmp)
				{
					// Skips nulls so that the list passed in never receives null entries from tmp.
					if(view != null)
						views.add(view);
				}
			}
			else if(primary != null && !primary.equals(DisplaySeriesPanel.SORT_ORDER.MEASUREMENT.ordinal()))
			{
				// TODO: What's the point of all this crazy code, we're still looping the entire collection of elements in channel views
				// and skipping the ones that are derived series? Can we just disable this for OSERs or have we gone off the deep end here?
				
				// We are not ordering derived series next to high level channel - check if this logger is an OSER and if so push derived series to the bottom
				// so the user doesn't have to scroll through lists of hidden channels that don't have any data.
				ArrayList<OChannelView> tmp = new ArrayList<OChannelView>();
				for(OChannelView view : views)
				{
					if(view.getParentOChannelView() == null)
						tmp.add(view);
				}
				try
				{
					// This only runs for a non-measurement sort; on HWS loggers derived views are
					// moved below all root views.
					if(views.get(0).getOLogger() != null && views.get(0).getOLogger().isHWS())
					{
						log.info("This is an OSER logger so push derived series to the bottom");

						// get ready to push derived series to the bottom
						for(OChannelView view : views)
						{
							if((view.getParentOChannelView() != null))
								tmp.add(view);
						}
						
						// Update base collection with sorted one...
						views.clear();
						for(OChannelView view : tmp)
						{
							if(view != null)
								views.add(view);
						}
					}
				}
				catch(Exception ex)
				{
					log.error("Exception moving OSER derived series to the bottom", ex);
				}
			}
		}
		
		if(logsBatteryLast != null && logsBatteryLast)
		{
			// We'll move the channel for the battery to the last position
			log.debug("Move logger's battery channel to the last position");
			OChannelView foundMatch = null;
			for(OChannelView view : views)
			{
				// The cast assumes the battery candidate's view wraps an OChannel.
				if(view.getChanOrSensor().getChannelTypeIdentifier() == 0x05 /*Voltage*/ && ((OChannel) view.getChanOrSensor()).isLoggersBatteryChannel())
				{
					foundMatch = view;
					break;
				}
			}
			if(foundMatch != null)
			{
				log.debug("Moved battery from position: "+views.indexOf(foundMatch));
				views.remove(foundMatch);
				views.add(foundMatch);
				log.debug("New battery position: "+views.indexOf(foundMatch));
			}
		}
	}
}
