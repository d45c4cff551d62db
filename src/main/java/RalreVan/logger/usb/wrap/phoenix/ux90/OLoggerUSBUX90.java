package RalreVan.logger.usb.wrap.phoenix.ux90;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OParameters;
import RalreVan.OSample;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelView;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.battery.OMBattery_Type;
import RalreVan.measurement.battery.OMBattery_Type9;
import RalreVan.sensor.OExternalSensor;

import com.quanora.util.datatype.ByteUtilities;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.apache.logging.log4j.Logger;

/**
 Common methods for UX90 devices
 */
public abstract class OLoggerUSBUX90 extends OLoggerUSBPhoenix
{

	protected final short LOGGER_VERSION_NUMBER = 0x0001;
	// Specifies the data file format behavior for this Logger product.
	protected final short LOGGER_DTF_BEHAVIOR = (short)0x2002;
	// Specifies the data file format version for this Logger product.
	protected final short LOGGER_DTF_VERSION = (short)0x0001; // Version 1
	protected final int LOGGER_BLOCK_SIZE = 512; // bytes per block
	protected final int LOGGER_MEMORY_SIZE = 128 * 1024;
	/**
	 * Resolution sent with SETRESOLUTION when variable resolution is selected; a map of 0xFF
	 * applies it to every channel.
	 */
	protected final byte STATE_POWER_RESOLUTION_CHANNEL_MAP = (byte) 0xFF; // default
																			// for
																			// all
																			// channels
	protected final int STATE_POWER_RESOLUTION_VALUE = 10000; // .01
																// seconds

	// battery information
	protected OMBattery_Type m_objBattery = new OMBattery_Type9();

	@Override
	public boolean isUX90()
	{
		return true;
	}

	@Override
	public int getMaxPulseFrequency()
	{
		return 50;
	}

	@Override
	public boolean hasLCD()
	{
		return true;
	}

	@Override
	public boolean hasLED()
	{
		return false;
	}

	@Override
	public boolean isButtonRestartSupported()
	{
		return false;
	}

	@Override
	public boolean isASCIIRDSupported()
	{
		return false;
	}

	/**
	 * Static, so it hides rather than overrides any method of the same name in a parent class.
	 */
	public static boolean isBlinkable()
	{
		return false;
	}

	@Override
	public boolean isVariableResolutionSupported()
	{
		return true;
	}

	public OLoggerUSBUX90()
	{
		super();
	}

	public OLoggerUSBUX90(OnsetSystem rOnsetSystem, ODevice rODevice)
	{
		super(rOnsetSystem, rODevice);
	}

	@Override
	public boolean hasSafeShutdown()
	{
		return true;
	}

	public boolean deviceSpecificSerialize(DataOutputStream rOutputStream)
			throws OException
	{
		super.deviceSpecificSerialize(rOutputStream);
		return true;
	}

	/**
	 * Builds the current-reading table in three passes: first it decodes raw values, then it
	 * resolves calculated, event and state channels and adds one row per shown channel, and last
	 * it adds point data for enabled real channels.
	 */
	public OParameters getCurrentReading(int iTestMode,
			boolean bUseUSUnits, byte[] byNewRead64Data)
	{
		int iChannelViewIndex = 0;
		OChannelView objChannelView = null;
		OChannel objChannel = null;
		OChannel objChannel2 = null;
		OMeasurement objMeasurement = null;
		String sEventText = "0"; //$NON-NLS-1$
		int[] iRawData =
		{ 0, 0, 0 };
		int[] iSingleRawValue = null;
		byte[] byData = null;
		double[] dData =
		{ 0, 0, 0 };
		double dResult = 0;
		int iChannelIndex = 0;
		String sDescription = ""; //$NON-NLS-1$
		String sUnits = ""; //$NON-NLS-1$
		String sStatus = ""; //$NON-NLS-1$
		String sResourceName = ""; //$NON-NLS-1$
		String sResourceValue = ""; //$NON-NLS-1$

		// Clear a previous successful status, and prepare to return
		// OParameters object.
		m_iLastStatus = 0;
		OParameters oReturnParms = new OParameters(6);
		oReturnParms.m_bReturnValue = false;

		// Get NEWREAD64 data if it was not passed as input parm
		if (byNewRead64Data == null)
		{
			m_logger.info("getCurrentReading - getting data from NEWREAD64 command"); //$NON-NLS-1$
			try
			{
				byData = executeNEWREADCommand(getNEWREADPause());
			}
			catch (OException oe)
			{
				m_logger.error("Exception caught after NEWREAD64 in getCurrentReading, Severity=" //$NON-NLS-1$
								+ oe.getSeverity()
								+ ", status code=" + oe.getStatus() //$NON-NLS-1$
								+ ", message=" + oe.getMessage()); //$NON-NLS-1$

				// Severity below 3 is a comms failure and is returned as status 2013 with
				// m_bReturnValue false; any higher severity is rethrown without being declared.
				if (oe.getSeverity() < 3)
				{
					// Communications error - Indicate communications
					// error & abort
					oReturnParms.m_iReturnStatusCode = 2013;
					m_iLastStatus = 2013;
					return oReturnParms;
				}
				else
				{
					// Otherwise throw the exception - This is fatal
					throw sneakyThrow(new OException(oe));
				}

			}
		}
		else
		{
			// Use the data that was passed as input parm
			byData = byNewRead64Data;
		}

		// The status byte and sample data has been received in
		// byData.
		m_logger.debug("NEWREAD64 data = \n" //$NON-NLS-1$
				+ ByteUtilities.byteArrayToString(byData, byData.length, 16));

		// First pass: decode the raw value of each real channel from the NEWREAD64 bytes at its
		// bit offset.
		iChannelIndex = 0;

		double dTemp = 0;

		// Before looping through the channels, update any counter and run
		// time (duty cycle) channels
		m_logger.debug("getCurrentReading: STAT = " //$NON-NLS-1$
				+ Integer.toHexString(m_iStat) + ", Subcode = " + Integer.toHexString(m_iSubCode1) //$NON-NLS-1$
				+ ", FIRE = " + Integer.toHexString(m_iFire) + ", Subcode2 = " + Integer.toHexString(m_iSubCode2)); //$NON-NLS-1$

		DecimalFormat oDecimalFormat = new DecimalFormat();

		for (iChannelIndex = 0; iChannelIndex < getChannelViewCollection()
				.size(); iChannelIndex++)
		{
			// Slot 1 is reset so a value left by an earlier channel is not passed into Xfer.
			iRawData[1] = 0;
			// Get an 'OChannelView' object from the collection of
			// ChannelView objects.
			objChannel = (OChannel) ((OChannelView) getChannelViewCollection()
					.get(iChannelIndex)).getChanOrSensor();

			if (objChannel.isReal())
			{
				// Determine how many bits are in this value
				int iTotalBits = 32;
				// Type 5 channels read 8 bits; every other decoded type reads 32.
				if (objChannel.getChannelTypeIdentifier() == 5)
				{
					iTotalBits = 8; // This counter uses 8 bits
				}
				// Skip scaling event and counter channels
				if (objChannel.getChannelTypeIdentifier() == 9
						|| objChannel.getChannelTypeIdentifier() == 10)
				{
					// Do nothing
				}
				else
				{
					try
					{
						// A failed extraction, such as an offset past the end of byData, is logged
						// and read as 0 so that the remaining channels still decode.
						iRawData[0] =
								OSample.intGetXBits(byData,
										objChannel.getRawBitOffset(),
										iTotalBits);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						iRawData[0] = 0;
					}

					// Move the raw value into the TempRawValue field in
					// OChannel and use that later
					// for processing the data.
					objChannel.setTempRawValue(iRawData[0]);

					// If secondary channel mask value is
					// greater than 0, this item's data is not
					// available directly from the Logger, so
					// the calculation is done in a later
					// step. skip calculation for those items
					if (objChannel.getSecondaryChannelCount() <= 0)
					{
						// Channels with secondary channels are skipped here and computed in the
						// second pass, once every raw value is stored.
						objMeasurement = objChannel.getObjMeasurement();

						if (objMeasurement != null)
						{
							dResult = objMeasurement.Xfer(iRawData);
							// Update the value as US units if
							// necessary
							if (bUseUSUnits)
							{
								dResult = objMeasurement
										.convertTo(dResult, objMeasurement
												.getPrefUSUnitIndex());
							}

							objChannel.setIndividualValue(dResult);
						}
					}

					if (objChannel.isEnabled()
							&& objChannel.getChannelTypeIdentifier() == 45)
					{
						// Interval with the remainder taken off, at least 1 so that the division
						// below cannot be by zero.
						int iTotalInterval = Math.max(1, (int)
								objChannel
										.getOLogger()
										.getLoggingInterval()
								- objChannel
										.getOLogger()
										.getIntervalRemainder());
						int iTempRawValue =
								Math.max(
										0,
										iTotalInterval
												- objChannel
														.getTempRawValue());
						// Percent on-time is 100 minus the share of the interval not covered by
						// the raw count, clamped to 0..100. Example: an interval of 60 and a raw
						// value of 45 gives 100 - 15*(100/60) = 75.
						dTemp =
								100
										- (iTempRawValue * (100D / iTotalInterval));
						dTemp = Math.min(dTemp, 100);
						dTemp = Math.max(dTemp, 0);
						objChannel.setIndividualValue(dTemp);
						m_logger.debug("getCurrentReading: Raw value = " //$NON-NLS-1$
										+ objChannel.getTempRawValue()
										+ ", Interval = " //$NON-NLS-1$
										+ objChannel
												.getOLogger()
												.getLoggingInterval()
										+ ", Remainder = " //$NON-NLS-1$
										+ objChannel
												.getOLogger()
												.getIntervalRemainder()
										+ ", result = " + dTemp); //$NON-NLS-1$
					}
				}
			}
		}

		// Now loop through the channel objects, and process
		// secondary channels (zone-out, etc.)
		int iChannelCount = 0;
		boolean bValuesRead = false;
		// Second pass: compute calculated channels from their secondary channels' raw values, set
		// event and state bits, and add one display row for each channel.
		for (iChannelViewIndex = 0; iChannelViewIndex < getChannelViewCollection()
				.size(); iChannelViewIndex++)
		{
			// Get an 'OChannelView' object from the collection of
			// ChannelView objects.
			objChannelView = (OChannelView) getChannelViewCollection().get(
					iChannelViewIndex);

			// Get a channel
			objChannel2 = objChannel = (OChannel) objChannelView
					.getChanOrSensor();

			// Skip duty cycle channel
			if (objChannel.getChannelTypeIdentifier() != 45
					|| objChannel.isReal())
			{
				// HANDLE CALCULATED CHANNELS LIKE ZONE OUT OR DEVICE


				// If secondary channel mask value is
				// greater than 0, this item's data is not
				// available directly from the Logger, so
				// the calculation is done here.
				if (objChannel.getSecondaryChannelCount() > 0)
				{
					bValuesRead = false;
					// dData and iRawData hold three entries, so a channel with more than three
					// secondary channels would overrun them.
					for (iChannelCount = 0; iChannelCount < objChannel
							.getSecondaryChannelCount(); iChannelCount++)
					{
						// Get the reference to the
						// secondary channel...
						objChannel2 = m_objChannelCollection
								.get(objChannel
										.getSecondaryChannelIndex(iChannelCount));

						// Create a data object
						// (temporarily) for passing
						// piecewise data to the xfer
						// function

						objMeasurement = objChannel2.getObjMeasurement();

						// If any secondary channel has a selectable range, its converted value is
						// used and the parent's Xfer gets the double array; otherwise the raw ints
						// are passed.
						if (objMeasurement.getSelectableRange() != null)
						{
							iSingleRawValue = new int[1];
							iSingleRawValue[0] = objChannel2
									.getTempRawValue();

							dData[iChannelCount] = objMeasurement
									.Xfer(iSingleRawValue);
							bValuesRead = true;
						}
						else
						{
							dData[iChannelCount] = objChannel2
									.getTempRawValue();
						}
					}

					objMeasurement = objChannel.getObjMeasurement();

					if (objMeasurement != null)
					{
						if (bValuesRead)
						{
							// use the array
							dResult = objMeasurement.Xfer(dData);
						}
						else
						{
							// Copies all three slots, so slots past the secondary count carry
							// whatever the earlier channels left there.
							for (iChannelCount = 0; iChannelCount < 3; iChannelCount++)
							{
								iRawData[iChannelCount] = (int) dData[iChannelCount];
							}
							dResult = objMeasurement
									.Xfer(iRawData);
						}
						objChannel.setIndividualValue(dResult);
					}
				}

				if (objChannel.getChannelTypeIdentifier() == 9
						|| objChannel.getChannelTypeIdentifier() == 10)
				{
					// CALCULATE HIGH/LOW INFO FOR EVENT
					// AND COUNTER TYPE CHANNELS

					// Set the bit for the event (and
					// resolution change if pulse counter)
					if (objChannel.getPhysicalChannelNumber() == 0)
					{
						objChannel
								.setFirstEventIndex(6);
					}
					else if (objChannel.getPhysicalChannelNumber() == 1)
					{
						objChannel
								.setFirstEventIndex(8);
					}
					else if (objChannel.getPhysicalChannelNumber() == 2)
					{
						objChannel
								.setFirstEventIndex(10);
					}
					else
					{
						objChannel
								.setFirstEventIndex(12);
					}

					if (objChannel.getChannelTypeIdentifier() == 10)
					{
						// For state channels a set STAT bit means the low state, so sEventText is
						// "0"; a clear bit means the high state and "1". sEventText is passed as
						// the units of the type 10 row.
						if (((m_iStat >> objChannel.getFirstEventIndex()) & 0x01) == 1)
						{
							objChannel
									.setStatusStateName(objChannel
											.getChannelLowDescription());
							sEventText = "0"; //$NON-NLS-1$
						}
						else
						{
							objChannel
									.setStatusStateName(objChannel
											.getChannelHighDescription());
							sEventText = "1"; //$NON-NLS-1$
						}
					}
				}

				// The pattern is applied to one shared formatter for each channel, so the format
				// call that follows sees this channel's pattern.
				oDecimalFormat.applyPattern(objChannel
						.getValuePattern());

				if ((objMeasurement = objChannel
						.getObjMeasurement()) != null)
				{
					sDescription = objMeasurement.getLongProp();
					if (objMeasurement.getAddonProp() != null
							&& objMeasurement.getAddonProp()
									.length() > 0)
					{
						sDescription = objMeasurement
								.getAddonProp();
					}

					if (bUseUSUnits)
					{
						sUnits = objMeasurement.getUnitOptions()[objMeasurement
								.getPrefUSUnitIndex()];
					}
					else
					{
						sUnits = objMeasurement.getUnitOptions()[objMeasurement
								.getPrefSIUnitIndex()];
					}
				}
				else
				{
					// if measurement object does not
					// exist yet, use event description
					// and units
					sDescription = objChannel
							.getLongDescription();
					sUnits = objChannel.getCurrentUnit();
				}

				m_logger.debug("getCurrentReading for " + sDescription + " : " //$NON-NLS-1$ //$NON-NLS-2$
						 + oDecimalFormat.format(objChannel.getIndividualValue()));

				// If the channel is enabled and the logger is running, add it
				// the parameters to be returned.

				sResourceName = "n.a"; //$NON-NLS-1$
				ResourceBundle oStatusResources = ResourceBundle
						.getBundle("Milebex/Status"); //$NON-NLS-1$

				// text shown when the logger is not running
				String sNotAvailable = oStatusResources.getString(sResourceName);

				// Value shown for a disabled channel; sNotAvailable is shown for a channel that is
				// enabled while the logger is not running.
				sResourceValue = olmessageBundle.getString("disabled"); //$NON-NLS-1$

				// Check overall status on the object data. If the channel
				// is disabled,
				// or the logger is not running, or the OChannel object is
				// invalid, simply report
				// an "n/a" status indication to the caller. It will be
				// displayed on the screen.

				switch (objChannel.getChannelTypeIdentifier())
				{
					// Type 5 rows always show the formatted value, whatever the enabled or running
					// state.
					case 5:
					{
						oReturnParms
								.addParam(
										-1,
										oDecimalFormat.format(objChannel
												.getIndividualValue()),
										sDescription,
										sUnits,
										sStatus,
										objChannel.isEnabled(),
										objChannel
												.getChannelTypeIdentifier(),
										objChannel2.hashCode(), objChannel.getChannelName());
						break;
					}
					case 9:
					{
						if (!objChannel.isEnabled() || !isRunning())
						{
							if (!objChannel.isEnabled())
							{
								oReturnParms
										.addParam(
												-1,
												sResourceValue,
												sDescription,
												objChannel
														.getEventUnits(),
												sStatus,
												objChannel.isEnabled(),
												objChannel
														.getChannelTypeIdentifier(),
												objChannel2.hashCode(), objChannel.getChannelName());
							}
							else
							// otherwise, enabled but not
							// running...
							{
								oReturnParms
										.addParam(
												-1,
												sNotAvailable,
												sDescription,
												objChannel
														.getEventUnits(),
												sStatus,
												objChannel.isEnabled(),
												objChannel
														.getChannelTypeIdentifier(),
												objChannel2.hashCode(), objChannel.getChannelName());
							}
						}
						else
						{
							// Events use the FIRE bit one above the channel's event index; when it
							// is set the row shows the event step value, otherwise an empty value.
							if (((m_iFire >> (objChannel
									.getFirstEventIndex() + 1)) & 0x01) == 1)
							{
								oReturnParms
										.addParam(
												-1,
												Double.toString(objChannel
														.getEventStepValue()),
												objChannel
														.getEventOrStateName(),
												objChannel
														.getEventUnits(),
												sStatus, true,
												objChannel
														.getChannelTypeIdentifier(),
												objChannel2.hashCode(), objChannel.getChannelName());
							}
							else
							{
								oReturnParms
										.addParam(
												-1,
												"", //$NON-NLS-1$
												objChannel
														.getEventOrStateName(),
												objChannel
														.getEventUnits(),
												sStatus,
												objChannel.isEnabled(),
												objChannel
														.getChannelTypeIdentifier(),
												objChannel2.hashCode(), objChannel.getChannelName());
							}
						}
						break;
					}
					// Simply use the description and units to
					// populate the display strings.
					case 10:
					{
						if (objChannel.isEnabled() && isRunning())
						{
							oReturnParms.addParam(
									-1,
									objChannel.getStatusStateName(),
									objChannel.getEventOrStateName(),
									sEventText, sStatus, objChannel.isEnabled(),
									objChannel.getChannelTypeIdentifier(),
									objChannel2.hashCode(), objChannel.getChannelName());
						}
						else
						{
							if (!objChannel.isEnabled())
							{
								oReturnParms.addParam(
										-1,
										sResourceValue,
										sDescription,
										sUnits,
										sStatus, objChannel.isEnabled(),
										objChannel.getChannelTypeIdentifier(),
										objChannel2.hashCode(), objChannel.getChannelName());
							}
							else
							// otherwise, enabled but not
							// running...
							{
								oReturnParms.addParam(
										-1,
										sNotAvailable,
										sDescription,
										sUnits,
										sStatus, objChannel.isEnabled(),
										objChannel.getChannelTypeIdentifier(),
										objChannel2.hashCode(), objChannel.getChannelName());
							}
						}
						break;
					}

					case 15:
					case 43:
					{
						if (objChannel.isEnabled() && isRunning())
						{
							oReturnParms
									.addParam(
											-1,
											oDecimalFormat.format(objChannel
													.getIndividualValue()),
											sDescription, sUnits,
											sStatus, objChannel.isEnabled(),
											objChannel
													.getChannelTypeIdentifier(),
											objChannel2.hashCode(), objChannel.getChannelName());
						}
						else
						{
							if (!objChannel.isEnabled())
							{
								oReturnParms
										.addParam(
												-1,
												sResourceValue,
												sDescription,
												sUnits,
												sStatus,
												objChannel.isEnabled(),
												objChannel
														.getChannelTypeIdentifier(),
												objChannel2.hashCode(), objChannel.getChannelName());
							}
							else
							// otherwise, enabled but not
							// running...
							{
								oReturnParms
										.addParam(
												-1,
												sNotAvailable,
												sDescription,
												sUnits,
												sStatus,
												objChannel.isEnabled(),
												objChannel
														.getChannelTypeIdentifier(),
												objChannel2.hashCode(), objChannel.getChannelName());
							}
						}
						break;
					}

					case 45:
					{
						if (objChannel.isEnabled() && isRunning())
						{
							oReturnParms
									.addParam(
											-1,
											oDecimalFormat.format(objChannel
													.getIndividualValue()),
											sDescription, sUnits,
											sStatus, objChannel.isEnabled(),
											objChannel
													.getChannelTypeIdentifier(),
											objChannel2.hashCode(), objChannel.getChannelName());
						}
						else
						{
							if (!objChannel.isEnabled())
							{
								oReturnParms
										.addParam(
												-1,
												sResourceValue,
												sDescription,
												sUnits,
												sStatus,
												objChannel.isEnabled(),
												objChannel
														.getChannelTypeIdentifier(),
												objChannel2.hashCode(), objChannel.getChannelName());
							}
							else
							// otherwise, enabled but not
							// running...
							{
								oReturnParms
										.addParam(
												-1,
												sNotAvailable,
												sDescription,
												sUnits,
												sStatus,
												objChannel.isEnabled(),
												objChannel
														.getChannelTypeIdentifier(),
												objChannel2.hashCode(), objChannel.getChannelName());
							}
						}
						break;
					}

					default:
					{
						if (objChannel.isEnabled() && isRunning())
						{
							oReturnParms
									.addParam(
											-1,
											oDecimalFormat.format(objChannel
													.getIndividualValue()),
											sDescription, sUnits,
											sStatus, objChannel.isEnabled(),
											objChannel
													.getChannelTypeIdentifier(),
											objChannel2.hashCode(), objChannel.getChannelName());
						}
						else
						{
							if (!objChannel.isEnabled())
							{
								oReturnParms
										.addParam(
												-1,
												sResourceValue,
												sDescription,
												sUnits,
												sStatus,
												objChannel.isEnabled(),
												objChannel
														.getChannelTypeIdentifier(),
												objChannel2.hashCode(), objChannel.getChannelName());
							}
							else
							// otherwise, enabled but not
							// running...
							{
								oReturnParms
										.addParam(
												-1,
												sNotAvailable,
												sDescription,
												sUnits,
												sStatus,
												objChannel.isEnabled(),
												objChannel
														.getChannelTypeIdentifier(),
												objChannel2.hashCode(), objChannel.getChannelName());
							}
						}
						break;
					}

				} // switch

			}
		}

		// Third pass: enabled real channels other than event (9), state (10) and duty-cycle (45)
		// channels add their point data after the display rows.
		for (iChannelViewIndex = 0; iChannelViewIndex < getChannelViewCollection()
				.size(); iChannelViewIndex++)
		{
			// Get an OChannelView object
			objChannel = (OChannel) ((OChannelView) getChannelViewCollection()
					.get(iChannelViewIndex)).getChanOrSensor();

			if (objChannel.isReal() && objChannel.isEnabled()
					&& objChannel.getChannelTypeIdentifier() != 45
					&& objChannel.getChannelTypeIdentifier() != 9
					&& objChannel.getChannelTypeIdentifier() != 10)
			{
				int iValuesAdded = generatePointData(oReturnParms, objChannel, objChannel
						.getIndividualValue(), bUseUSUnits);
				m_logger.info("getCurrentReading: Added " + iValuesAdded + " \"channels\" to the OParameters collection");
			}
		}

		oReturnParms.m_bReturnValue = true;
		return (oReturnParms);
	}

	public String getStealthOptionText()
	{
		return (olmessageBundle.getString("turn.lcd.off")); //$NON-NLS-1$
	}

	/**
	 * Called twice: with count_only set it returns the number of commands it would send, and
	 * otherwise it sends them and returns the next free index in the relaunch buffer. Both runs
	 * must take the same branches so that the counts match.
	 */
	@Override
	public int execLoggerSpecificCommands(Logger logger,
			byte[] buffer,
			int b_index,
			boolean count_only)
	{
		int buff_index = b_index;
		int count = 0;
		String fname = "OLoggerUSBUX90:execLoggerSpecificCommands - "; //$NON-NLS-1$

		if (count_only)
		{
			count = super
					.execLoggerSpecificCommands(logger,
							buffer,
							b_index,
							count_only);
		}
		else
		{
			buff_index = super
					.execLoggerSpecificCommands(logger,
							buffer,
							b_index,
							count_only);
		}

		// if the user configured the logger for variable resolution, set it to
		// 1/100 sec.
		if (getLaunchParameters().isVariableResolutionSelected())
		{
			if (count_only)
			{
				count++;
			}
			else
			{
				try
				{
					// A failed command is logged and skipped, and buff_index is then not advanced.
					executeSETRESOLUTIONCommand(
							STATE_POWER_RESOLUTION_CHANNEL_MAP,
							STATE_POWER_RESOLUTION_VALUE);
					buff_index = copyCommandToRelaunchBuffer(buffer,
							buff_index);
				}
				catch (Exception e)
				{
					logger.error(fname
							+ "exception on SETRESOLUTION command = " //$NON-NLS-1$
							+ e.getMessage());
				}
			}
		}

		OChannel chan = null;
		int phyChanNo = -1;
		OExternalSensor sensor = null;
		OExternalSensor.SENSOR_TYPE sensType = null;

		getLaunchParameters();

		for (Iterator<OChannel> miter = getChannels().iterator(); miter.hasNext();)
		{
			// get the channel
			chan = miter.next();

			// if the channel is not enabled, do nothing;
			// the LCD can't be set for it
			if (!chan.isEnabled())
			{
				continue;
			}

			int chanPhyChanNo = chan.getPhysicalChannelNumber();
			// needed since a sensor can have more than one channel, and we
			// don't
			// want to send more than one command for one sensor
			if (phyChanNo == chanPhyChanNo)
			{
				continue;
			}

			phyChanNo = chanPhyChanNo;
			sensor = SensorListInterface.useInstance()
					.getSensorObject(chan.getSensorDeviceID());
			if (sensor == null)
			{
				// nothing to do
				continue;
			}

			sensType = sensor.getChannelType();

			if (sensType == OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE
					|| sensType == OExternalSensor.SENSOR_TYPE.STATE_TYPE)
			{
				if (count_only)
				{
					count++;
				}
				else
				{
					// set the Time of Use mode, and a scale of 1
					try
					{
						float secondOneScale = 1.0f;
						// The scale is sent as the IEEE-754 bit pattern of a float; 1.0f gives
						// 0x3F800000.
						int scale = Float.floatToIntBits(secondOneScale);
						boolean result = executeSETLCDSCALECommand((byte) phyChanNo,
								chan.getLCDTimeOfUseMode(),
								scale);
						buff_index = copyCommandToRelaunchBuffer(buffer,
								buff_index);
						logger.info(fname
								+ "completed Set Scale command, result = " //$NON-NLS-1$
								+ result);
					}
					catch (Exception e)
					{
						logger.error(fname
								+ "exception on SETLCDSCALE command = " //$NON-NLS-1$
								+ e.getMessage());
					}
				}
			}
			else if (sensType == OExternalSensor.SENSOR_TYPE.EVENT_TYPE)
			{
				if (count_only)
				{
					count++;
				}
				else
				{
					// set the Count mode, and a scale of the event step value
					try
					{
						int scale = Float.floatToIntBits((float) chan.getEventStepValue());
						// Mode 2 is used for event and pulse channels, and the Time of Use mode
						// from the channel for runtime and state channels.
						boolean result = executeSETLCDSCALECommand((byte) phyChanNo,
								(byte) 2,
								scale);
						buff_index = copyCommandToRelaunchBuffer(buffer,
								buff_index);
						logger.info(fname
								+ "completed Set Scale command, result = " //$NON-NLS-1$
								+ result);
					}
					catch (Exception e)
					{
						logger.error(fname
								+ "exception on SETLCDSCALE command = " //$NON-NLS-1$
								+ e.getMessage());
					}
				}
			}
			else if (sensType == OExternalSensor.SENSOR_TYPE.PULSE_TYPE)
			{
				if (count_only)
				{
					count++;
				}
				else
				{
					// set the Count mode, and a scale of the desired scale
					try
					{
						int scale = Float.floatToIntBits(chan.getLCDScale());
						boolean result = executeSETLCDSCALECommand((byte) phyChanNo,
								(byte) 2,
								scale);
						buff_index = copyCommandToRelaunchBuffer(buffer,
								buff_index);
						logger.info(fname
								+ "completed Set Scale command, result = " //$NON-NLS-1$
								+ result);
					}
					catch (Exception e)
					{
						logger.error(fname
								+ "exception on SETLCDSCALE command = " //$NON-NLS-1$
								+ e.getMessage());
					}
				}
			}
		}

		if (count_only)
		{
			return count;
		}
		else
		{
			return buff_index;
		}
	}

	public byte getBatteryType()
	{
		return m_objBattery.getBatteryType();
	}

	// Throws a checked exception from a method that does not declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
