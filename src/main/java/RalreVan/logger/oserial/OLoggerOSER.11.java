package RalreVan.logger.oserial;

import Milebex.OSwingUtilities;
import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OEvent;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OSample;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.connect.OConnectMacOSER;
import RalreVan.connect.OConnectOSER;
import RalreVan.connect.OConnectPCOSER;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.measurement.h21.OMeasurementH21;
import RalreVan.measurement.voltage.OMVoltage_FlexBattery;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;

public abstract class OLoggerOSER extends OLogger
{
    protected byte[]	m_byLoggerHeader;
	protected int		m_iOserSDelay;
    protected int		m_iOserCDelay;
    protected int		m_iOserRetries;
	
	protected int		m_iLoggerProgram;
	protected int		m_iLoggerCmdFinder;
	public ArrayList 	m_instrumentData;
    
    private int        maxBlockIndex;
    protected long 	   m_lDataEndBits;
	public  ODataCache m_dataCache;

	// Launch thread
    protected OLaunch	m_OLaunch = null;

    @Override
    public boolean startLogger(OLaunchParameters launchParams, OMessenger stateMessenger)
    	{
		m_OLaunch = new OLaunch(stateMessenger, launchParams, this);			
		m_OLaunch.start();
	
		return true;																			
		}

	@Override
	public boolean stopLogger()
		{
		m_iLastStatus = 0;
				
		// The instrument data is cleared and the connection closed only after the D command
		// succeeds. On failure the logger stays marked launched and 2014 is returned.
		if (writeDCommand() == 0)
			{
			m_bStatusLaunched = false;
			// Discard instrument data instance
			m_instrumentData.clear();
			
			writeICommand();			
			getOConnect().close();
			}
		else
			{
			m_iLastStatus = 2014;
			return false;
			}
		//end if
			
		return true;
		}
	
	// Reads the logger status.
	@Override
	public boolean readLoggerStatus()
		{
		if (writeOCommand() == 0)
			{
			int tagOffset;
			m_bStatusOnHold   = false;
			m_bStatusLaunched = false;
			m_bStatusButton   = false;
			m_bStatusDelay    = false;

			if (m_objResponseData.m_byLoggerData[0] == 0x0)			
				{m_bStatusOnHold = true;}
			if (m_objResponseData.m_byLoggerData[0] == 0x1)			
				{m_bStatusLaunched = true;}
			if (m_objResponseData.m_byLoggerData[0] == 0x3)
				{m_bStatusButton = true;}
			//end if
			
			if (m_objResponseData.m_byLoggerData[0] == 0x5)
				{m_bStatusDelay = true;}
			//end if

			if (m_bStatusOnHold)
				{
				int iLoggingDelay = 0;
				
				///  Locate Tag 30 in the header data.
				tagOffset = getTagIndex(0x1e, m_byLoggerHeader, 4);
				if (tagOffset != -1)
					{
					// Tag 30 has a one-byte length, or two bytes when bit 0x80 of the length byte
					// is set. The logging delay sits 24 bytes after the tag (25 with the long
					// form), giving tagOffset+24 or tagOffset+25. If the tag is missing, the fixed
					// offset 51 is used.
					int iSkipAmount = tagOffset + (((m_byLoggerHeader[tagOffset+1] & 0x80) > 0) ? 24 : 23);

					tagOffset = iSkipAmount + 1;
					}
				else
					{tagOffset = 51;}
	            //end if
				
				if (writeECommand(tagOffset, 3) == 0)
	                {
					int iCount = m_objResponseData.getResponseLength();
					if (iCount > 0)
						{
						iLoggingDelay = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 0, 3);
						// A logger that reports on hold but has a nonzero delay counts as free
						// running, so on hold is cleared. A power failure clears it too.
						if (iLoggingDelay > 0)
							{m_bStatusOnHold = false;} 	// free running if there is a delay
						//end if
	                    }
					//end if
	                }
				//end if
				
				if (isPowerFailed())
					{m_bStatusOnHold = false;}								
				// end if
				}
			else
				{
				if (m_bStatusLaunched)
					{
					tagOffset = getTagIndex(0x1e, m_byLoggerHeader, 4);
 					if (tagOffset != -1)
						{
						// Same length-form rule as for the delay: the two-byte wrap count is read
						// at tagOffset+28 or tagOffset+29, or at 54 when tag 30 is missing.
						int iSkipAmount = tagOffset + (((m_byLoggerHeader[tagOffset+1] & 0x80) > 0) ? 28 : 27);

						tagOffset = iSkipAmount + 1;
						}
					else
						{tagOffset = 54;}
					//end if
						
					if (writeECommand(tagOffset, 2) == 0)
		                {
		                if (m_objResponseData.getResponseLength() > 0)
		                    {
							int iValue;
		    				iValue = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 0, 2);
						    getLaunchParameters().setWrapCount(iValue);
		                    }
		                //end if
		                }
					//end if

					if (isPowerFailed())
						{m_bStatusOnHold = false;}								
					// end if
					
            	    }
				//end if
				}
			//end if

			return true;
			}
		
		m_iLastStatus = 2014;
		return false;
		}
	
   public static int getLoggerStatus(ODevice device, OnsetSystem onsetObj)
        {
        OConnectOSER 	proxy;
		OResponseData	response = new OResponseData();
				
		switch (OnsetSystem.getPlatform())
            {
            case 1: // Mac
                proxy = new OConnectMacOSER(response, onsetObj, device.getCommPort());
                break;

            case 3: // PC
                proxy = new OConnectPCOSER(response, onsetObj, device.getCommPort());
                break;

            default: 
                proxy = null;
            }
        //end switch
 
        if (proxy != null)
            {
            byte command[] = new byte[1];
       		command[0] = 79; // 'O'

            // Uses fixed timings of 2500, 500 and 5 retries, not the instance delays, because this
            // static call has no logger instance. The device state byte is mapped to return codes:
            // 0 to 1 (on hold), 1 to 2 (launched), 3 to 3 (button), 5 to 4 (delay), and anything
            // else, or a failure, to 0.
            if (proxy.transmitCommand(command, 2500, 500, 5))
                {
                switch (response.m_byLoggerData[0])
                    {
                    case 1:
                        return 2;
                     
                    case 5: 
                        return 4;
          
                    case 0: 
                        return 1;

                    case 3: 
                        return 3;     
                        
                    default:
                        return 0;
                    }
                //end switch
                }
            else
                {return 0;}
            //end if
            }
        else
            {return 0;}
        //end if
 	}
	
	protected boolean loadCurrentEOFAddress()
		{
		//do we have this instrument started
		if (m_bStatusLaunched)
			{
			ODataAddress dataFilePtr;
			
			//get the memory pointer
			dataFilePtr = getLoggerDatafilePtr();
			
			if (dataFilePtr.iAddress != -1)
				{
				// The byte address shifted left by 3, plus the bit offset, gives an absolute bit
				// position. Byte 100 at bit 5 becomes 805.
				m_lDataEndBits = dataFilePtr.iAddress;
				m_lDataEndBits <<= 3;
				m_lDataEndBits += dataFilePtr.byBitOffset;
				
				return true;
				}
			//end if
			}
		else
			{
			//not launched (probably on hold)
			ODataAddress dataFilePtr;
			
			// While delayed or on hold, the end pointer is left unchanged and false is returned.
			if (m_bStatusDelay || m_bStatusOnHold)
				{
					//in this case we'll do no file pointer update
					//because we don't know where the file pointer
					//is
				}
			else
				{
			if ((dataFilePtr = getDatafilePtrFromHeader()).iAddress != -1)
				{
							m_lDataEndBits = dataFilePtr.iAddress;
							m_lDataEndBits <<= 3;
							m_lDataEndBits += dataFilePtr.byBitOffset;
					
					return true;
					} // end if()
				} // end else
			} // end else
				
		return false;
		}

	// Reads the end of data pointer stored in tag 30 of the header.
	protected ODataAddress getDatafilePtrFromHeader()
		{
		ODataAddress address = new ODataAddress();
		int tagOffset;
		
		if ((tagOffset = getTagIndex(30, m_byLoggerHeader, 4)) >= 0)
			{
			// Unlike the other tag-30 helpers, this one tests the tag byte itself for 0x80, not
			// the length byte at tagOffset+1. If the tag is missing, the returned address keeps
			// the iAddress sentinel that callers test against -1.
			if ((m_byLoggerHeader[tagOffset] & 0x80) > 0)
				{tagOffset += 3;}
			else
				{tagOffset += 2;}
			//end if
			
			address.iAddress    = OLoggerUtilities.convertToInteger(m_byLoggerHeader, tagOffset + 22, 3);
			address.byBitOffset = m_byLoggerHeader[tagOffset + 22 + 3];
			}
		//end if
		
		return address;
		}

	// Writes the end of data pointer into tag 30 of the header.
	protected boolean setDatafilePtrInHeader(ODataAddress address)
		{
		int tagOffset;
		
		if ((tagOffset = getTagIndex(30, m_byLoggerHeader, 4)) >= 0)
			{
			// The address is stored big-endian in three bytes, so only its low 24 bits survive.
			byte highByte = (byte) (address.iAddress >> 16);
			byte midByte  = (byte) (address.iAddress >> 8);
			byte lowByte  = (byte) address.iAddress;
			
			if ((m_byLoggerHeader[tagOffset + 1] & 0x80) > 0)
				{tagOffset += 3;}
			else
				{tagOffset += 2;}
			//end if
			
			m_byLoggerHeader[tagOffset + 22]     = highByte;
			m_byLoggerHeader[tagOffset + 22 + 1] = midByte;
			m_byLoggerHeader[tagOffset + 22 + 2] = lowByte;
			m_byLoggerHeader[tagOffset + 22 + 3] = address.byBitOffset;
			return true;
			}
		//end if
		
		return false;
		}

	// Reads the end of data pointer from the logger.
	protected ODataAddress getLoggerDatafilePtr()
		{
		ODataAddress address = new ODataAddress();
		
		if (writeMCommand() == 0)
			{
			byte[] addressBytes = new byte[3];
			for (int i = 0; i < 3; i++)
				{addressBytes[i] = m_objResponseData.m_byLoggerData[i];}
			
			address.iAddress    = OLoggerUtilities.convertToInteger(addressBytes, 0, 3);
			address.byBitOffset = m_objResponseData.m_byLoggerData[3];
			}
		//end if
		
		return address;
		}

	@Override
	public int[] getPrelaunchWarning(boolean[] warningFlags)
		{return new int[0];}

	// Get size of header
	@Override
	public int getPotentialHeaderSize()
		{return 4600;}

	// Writes the memory size as the end address into the cached tag 30 data.
	public boolean replaceEndAddrInCache(ODataCache cache)
		{
		int memorySize = getMemorySize();
		int tagOffset;
		
		if ((tagOffset = getTagIndex(30, m_byLoggerHeader, 4)) >= 0)
			{
			if ((m_byLoggerHeader[tagOffset + 1] & 0x80) > 0)
				{tagOffset += 3;}
			else
				{tagOffset += 2;}
			//end if
			
			cache.m_byDataBlocks[tagOffset + 22]     = (byte) (memorySize >> 16);
			cache.m_byDataBlocks[tagOffset + 22 + 1] = (byte) (memorySize >> 8);
			cache.m_byDataBlocks[tagOffset + 22 + 2] = (byte) memorySize;
			cache.m_byDataBlocks[tagOffset + 22 + 3] = 0;
			return true;
			}
		//end if
		
		return false;
		}

	// Copies the wrap count read from the logger into the cached tag 30 data.
	public boolean replaceWrapCountInCache(ODataCache cache)
		{
		int tagOffset;
		
		if ((tagOffset = getTagIndex(30, m_byLoggerHeader, 4)) >= 0)
			{
			if ((m_byLoggerHeader[tagOffset + 1] & 0x80) > 0)
				{tagOffset += 3;}
			else
				{tagOffset += 2;}
			//end if
			
			if (writeECommand(tagOffset + 26, 2) == 0)
				{
				cache.m_byDataBlocks[tagOffset + 26]     = m_objResponseData.m_byLoggerData[0];
				cache.m_byDataBlocks[tagOffset + 26 + 1] = m_objResponseData.m_byLoggerData[1];
				}
			//end if
			
			return true;
			}
		//end if
		
		return false;
		}

	public void cleanupCache()
		{m_dataCache = null;}

	public int writeIdleCommand()
		{
		byte[] btArray = {64}; // '@'

        if (!getOConnect().transmitCommand(btArray, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
			{
			m_iLastStatus = 2012;
			return m_iLastStatus;
			}
          
		return 0; // OK
		}

	// Reads the logger info and checks that the logger program matches the expected one.
	public int writeACommand(int expectedProgram)
		{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_INFO('A')");
		byte[] btArray = {65}; // 'A'

        // A reply shorter than five bytes counts as a failure and sets status 2014. A program
        // mismatch returns 2051 without setting m_iLastStatus.
        if (getOConnect().transmitCommand(btArray, m_iOserSDelay, m_iOserCDelay, m_iOserRetries)
			&& m_objResponseData.getResponseLength() >= 5)
			{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command returned successfully");
			setDTFBehavior((short) m_objResponseData.m_byLoggerData[1]);
			m_iLoggerProgram = m_objResponseData.m_byLoggerData[2];
			setFirmwareVersionNumber((short) m_objResponseData.m_byLoggerData[3]);
			m_iLoggerCmdFinder = m_objResponseData.m_byLoggerData[4];
			
			if (m_iLoggerProgram != expectedProgram)
				{
				getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command: Logger Mismatch");
				return 2051;
				}
			//end if
			
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command: Loggers Match");
			return 0;
			}
		//end if
		
		getOnsetSystem().writeLoggingMessage("'A' Command Failed");
		m_iLastStatus = 2014;
		return m_iLastStatus;
		}

	/**
	 * Method called to parse logged data associated with instance.
	 *
	 * @param odataSet OData set to contain parsed data
	 * @param startTime Start of parse in milliseconds
	 * @param currentBit Start of parse as bit offset
	 * @param currentEndOfFile End of parse as byte offset
	 * @param msgObj Messenger object to convey current progress to caller
	 *
	 * @return Returns -1 if cancelled; otherwise, the number of samples decoded.
	 */
	public int parsePartialData(ODataSet odataSet, long startTime, int currentBit, int currentEndOfFile, OMessenger msgObj)
		{
		boolean				bAddOnChannelFlag;
		int 				addonIndex;
		int 				bitSize;
		int 				bitSize_firstChannel = 0;
		int 				bitsPerSample = 0;
		OChannel 			channel;
		OChannel[]		 	dataChannels;
		OChannel			dataChannel;
		double				datapoint;
		int					i;
		int					numberOfSamples;
		long 				overflowCondition;
		boolean				voltageFlag = false;
		int  				sampleSpace;
		OEvent				tempEntry;
		DateFormat 			timeFormatter;
		boolean 			warmUpExists = false;
		Calendar			sampleTime;

		// The first sample is stamped one interval after startTime.
		odataSet.getFirstSampleTime().setTimeInMillis(startTime + (long) getInterval() * 1000L);

		// Determine the number of channels to be used in the calculations
		int channelCount = odataSet.getChannels().size(); 
		
		// Initialize the array of current data channels enabled for use in calculating.
		dataChannels = new OChannel[channelCount];
		
		// Get the refrences to the data channels from the logger object
		for (i = 0; i < channelCount; i++)
			{
			dataChannel = (OChannel) odataSet.getChannels().get(i);
			dataChannels[i] = dataChannel;
			
			// Enabled channels take part in the calculation
			if (dataChannel.isEnabled())
				{dataChannel.setUsedInCalculation(true);} // end if

			if (dataChannel.isReal() && dataChannel.isUsedInCalculation())
				{bitsPerSample += dataChannel.getBitSize();}
				
			if (dataChannel.getMeasurementObj() instanceof OMVoltage_FlexBattery)
				{voltageFlag = true;}

			if ((dataChannel.getMeasurementObj() instanceof OMeasurementH21) &&
				(((OMeasurementH21) dataChannel.getMeasurementObj()).getWarmUp() > 0))
				{warmUpExists = true;}
			//end if
			
			} // end for()
		
		setSampleSize(bitsPerSample);
        
		// Estimated number of samples and the space allocated for them
		int iBitsPerSample;
		sampleSpace				= getMemorySize();
		// Available bits divided by the sample width give the estimated sample count. With
		// currentEndOfFile 1000, currentBit 0 and 16 bits per sample, 8000 / 16 = 500 samples.
		// This is an integer division, and it throws if no real channel is in use, because
		// bitsPerSample is then zero.
		iBitsPerSample			= (currentEndOfFile << 3)-currentBit;
		iBitsPerSample			= iBitsPerSample / bitsPerSample;
		// Adds 10% headroom to the estimate, with a floor of estimate + 5. An estimate of 500
		// gives 550, and an estimate of 20 gives 25 instead of 22.
		numberOfSamples			= (int)(iBitsPerSample+(iBitsPerSample * 0.1));

		if (numberOfSamples < iBitsPerSample + 5)
			{numberOfSamples = iBitsPerSample + 5;}

		// Ensure sample space is large enough.
		for (i = 0; i < channelCount; i++)
			{
			if (dataChannels[i].isUsedInCalculation())
				dataChannels[i].createDataArray(numberOfSamples);
			} // end for()
			
		OLoggerOSER.ODataAddress datafilePtr;
		datafilePtr = getDatafilePtrFromHeader();
		
		if (datafilePtr.iAddress != -1)
			{
		m_lDataEndBits = datafilePtr.iAddress;
			
        m_lDataEndBits <<= 3;
		m_lDataEndBits += datafilePtr.byBitOffset;
           }
		// end if()
             
		// Initial the first channel bit size unless another channel is initially disabled
		for (i = 0; i < channelCount; i++)
			{
			channel = dataChannels[i];

			if (channel.isUsedInCalculation())
				{bitSize_firstChannel = channel.getBitSize(); break;} // end if
			} // end for()

		// Overrides the end value taken from the header a few lines above, so the parse always
		// ends at currentEndOfFile. The header value is only kept for the log line that follows.
		m_lDataEndBits = currentEndOfFile << 3;
   
		getOnsetSystem().writeLoggingMessage("---------->Data End Bits = " + m_lDataEndBits);
	    long actualDataBits = m_lDataEndBits -currentBit;
		getOnsetSystem().writeLoggingMessage("---------->Actual data bits to be processed = " + actualDataBits);
	    Calendar myOwnTime = (Calendar)(odataSet.getFirstSampleTime().clone());
	    sampleTime = (Calendar)(odataSet.getFirstSampleTime().clone());

		timeFormatter = DateFormat.getDateTimeInstance (DateFormat.SHORT, 0);
		timeFormatter.setTimeZone(sampleTime.getTimeZone());

		getOnsetSystem().writeLoggingMessage("First sample time in parser= "+ timeFormatter.format(sampleTime.getTime()) );
		
        getOnsetSystem().writeLoggingMessage("Current EOF (bits) ="
            + Long.toString(m_lDataEndBits)
            + ", Interval="
            + Long.toString(getLoggingInterval()));

        getOnsetSystem().writeLoggingMessage("Current bit="
            + Integer.toString(currentBit)
            + ", Bits per sample="
            + Integer.toString(bitsPerSample));

        getOnsetSystem().writeLoggingMessage("Wrap Count="
            + Long.toString(readWrapCountFromHeader())); 
            
        getOnsetSystem().writeLoggingMessage("Estimated number of samples="
            + Integer.toString(iBitsPerSample)
            + ", Sample space allocation="
            + Integer.toString(numberOfSamples));
        
        getOnsetSystem().writeLoggingMessage("First Channel bit size=" + Integer.toString(bitSize_firstChannel));
        
        for (i = 0; i < channelCount; i++)
	       {
	        channel = dataChannels[i];
	        channel.getSensorData().begin();
	        channel.getTimeData().begin();
	       }
	        //EndFor:
        boolean bEOF = false;
        int lastEventType = 0;

			int count = 0;

		// loop until all data is read
		while (!bEOF)
		{
			// Cancel logger
            if (msgObj != null)
                if (msgObj.getWorkerQuit())
                    {
                    msgObj.setPercentComplete(0);
                    msgObj.setTaskComplete();
                    return -1;
                    }
                //end if
            //end if
								
			if (bitsPerSample <= 0)
				break;					

			// an all-ones value in the first channel marks the end of data
			if (currentBit + bitsPerSample <= m_lDataEndBits)
			{
				try {
					// Reads the first channel without wrapping, only to test for the end marker.
					// The per-channel reads below use the wrapping reader.
					overflowCondition = (int) OSample.longGetXBits( odataSet.getLoggerImage().getLoggerData(),
																	currentBit,
																	(byte) bitSize_firstChannel);
					
					int tmpValue = 1;
					
					// Builds a mask of bitSize_firstChannel ones. For a 12-bit channel this is
					// 4095. A first-channel value equal to the mask is the end-of-data marker.
					for (int iCount = 0; iCount < bitSize_firstChannel-1; iCount++)
						{
						tmpValue <<= 1;
						tmpValue++;
						}//end for
						
					if (overflowCondition == tmpValue) break;					
					}
				catch (Exception ex)
					{
					getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + ex.getMessage());
					break;
					}
				//end try() - catch()
				}
			else
				{
				getOnsetSystem().writeLoggingMessage("Detected end-of-data-bits condition prior to finding EOF - exiting loop");
				break;
				}
			//end if()

				count++;

                myOwnTime.setTime(sampleTime.getTime());
    
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Sample " + count + " time = " + timeFormatter.format(sampleTime.getTime()) );

				// read the data from each channel, last channel first
				int rawData[] = {0, 0, 0};
				int curbit =bitsPerSample;

			// Channels are taken from last to first. The first channel sits at the highest bit
			// offset of the sample: each read takes bitSize bits below curbit, which starts at the
			// sample width.
			for (int n=channelCount; n > 0; n--) 
			            { 
			                // check to see is channel is used  
			                channel = dataChannels[n-1];
			                if ( !channel.isReal() || !channel.isUsedInCalculation() ) 
			                continue; 
			                bitSize = channel.getBitSize();
			                long rawValue;
			                
			                try {
					rawValue = OSample.longGetXBitsWrap(odataSet.getLoggerImage().getLoggerData(),
																currentBit + curbit - bitSize,
																getStartOfData(),
																sampleSpace,
																(byte) bitSize);
				            }
				     catch (Exception ex)
					        {
						    getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + ex.getMessage());
						    bEOF = true;
						    break;
					        }
				    //end try() - catch()
			                curbit = curbit - bitSize;
				rawData[0] = (int) rawValue;
				channel.setTempRawValue(rawData[0]);
				
				// Records a single excitation-off event at the first flex-battery reading of 0x3d
				// or less, and only when some H21 channel has a warm-up. lastEventType then stays
				// 1 for the rest of the parse, so the event is added once per call.
				if( (channel.getMeasurementObj() instanceof OMVoltage_FlexBattery) && voltageFlag && warmUpExists &&
					(rawValue <= 0x3d) && (lastEventType == 0))
				{
					tempEntry = new OEvent(0);
					tempEntry.setDescription(olmessageBundle.getString("excitation.off"));
					tempEntry.setEventType((byte) -2);

					tempEntry.setTemporalOffset(0);
					tempEntry.setDateTime(myOwnTime);
					odataSet.addEvent(tempEntry);

					lastEventType = 1;
				}
				
				// the largest value but one marks a missing reading
				long temp = 1;
				for (int iCount = 0; iCount < bitSize-1; iCount++)
					{
					temp <<= 1;
					temp++;
					}//end for
					
				// The all-ones value less one marks a missing reading. For 12 bits that is 4094,
				// and it is stored as -888.88 rather than converted.
				if (rawValue == temp - 1)
					datapoint = -888.88;
				else
					datapoint = channel.getObjMeasurement().Xfer(rawData);
				//end if
	
				if (datapoint == 398.664)
					{
					getOnsetSystem().writeLoggingMessage(Level.FINER, "*Error condition detected* when extracting sample data, value = " + datapoint);					
					}
				//end if
			
				try {
					channel.addSensorDataValue(datapoint);
				}
				catch (Exception ex)
				{
					getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");
				} // end catch()
				//end try() - catch()
				
			} // end for()

		if (bEOF)
			break;

			// Derived channels are computed after all raw reads of the sample. Each one uses the
			// raw values its secondary channels stored through setTempRawValue during this pass.
			// rawData holds three entries, so more than three secondaries would overflow it.
			for(int n=0; n < channelCount; n++)
			{
				channel	= dataChannels[n];
					if(channel.getSecondaryChannelCount() > 0)
					{
						if (!channel.isUsedInCalculation())
							continue;
              //end if
		
						bAddOnChannelFlag = false;
		
						if (channel.getSecondaryChannelCount() > 0)
							{
							for (addonIndex = 0; addonIndex < channel.getSecondaryChannelCount(); addonIndex++)
								{
								dataChannel = dataChannels[channel.getSecondaryChannelIndex(addonIndex)];
					        
								// A secondary that is disabled and not used as single makes the
								// derived value -888.88. Its raw value is skipped.
								if ( !dataChannel.isEnabled() && !dataChannel.isUseAsSingle())
									{bAddOnChannelFlag = true;}
								else
									{rawData[addonIndex] = dataChannel.getTempRawValue();}
				                }
		
						// Calculate correct data value.
						if (bAddOnChannelFlag)
						{datapoint = -888.88;}//Value indicating no data is available.
						else
							{datapoint = channel.getObjMeasurement().Xfer(rawData);}
		
						try {
							channel.addSensorDataValue(datapoint);
							}
						catch (Exception ex)
							{
							getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");	
							} // end catch()
							}
						//end if
						}
                    //end if
                }
			//endfor

			// stop at the end of the logger image when memory has not wrapped, or at the estimated sample count
			int lastByteIndex = odataSet.getLoggerImage().getLoggerData().length - 1;
			// Stops after the sample that reaches the last byte of the image, but only when the
			// wrap count in the header is zero; a wrapped memory keeps going past it. It also
			// stops once count reaches the estimated sample count, so the extra 10% of array space
			// is never filled by this loop.
			if (((currentBit < (lastByteIndex << 3)) && (currentBit + bitsPerSample >= (lastByteIndex << 3)) && (readWrapCountFromHeader() == 0))
				|| (count >= iBitsPerSample))
				break;

			// Check of a sample value Wrap should occur.
			if (currentBit + bitsPerSample < sampleSpace << 3)
				{currentBit+=bitsPerSample;}
			else
				{
				// Wraps the bit cursor back to the start of data and carries over the bits that
				// ran past the end of memory. With 8192 bytes of memory, so 65536 bits, a cursor
				// at 65530 and 12 bits per sample, the new cursor is startOfData*8 + 12 - (65536 -
				// 65530) = startOfData*8 + 6.
				currentBit = ((getStartOfData()) << 3) + (bitsPerSample - ((sampleSpace << 3) - currentBit));
				}
			// end if

				int intLogInt =    (int)  getLoggingInterval();
				sampleTime.add(Calendar.SECOND, intLogInt);

		    } // end while()
		    
		// Call complete to end the time and variable data arrays
		for (i = 0; i < channelCount; i++)
			{
	        channel = dataChannels[i];
	        channel.getSensorData().complete();
	        channel.getTimeData().complete();
	        }
	    //EndFor:
	  
	  // set up the channel statistics
        for (int s=0; s < channelCount; s++) 
            { 
            // check to see is channel is used  
            channel = dataChannels[s];
            if ( !channel.isUsedInCalculation() ) 
            continue; 
            
            double[] temparray2 = channel.getSensorData().getDataArray();
		    double[] stats = OSwingUtilities.getStatistics(temparray2, channel.getSampleCount());
            
            channel.setChannelMin(stats[0]);
            channel.setChannelMax(stats[1]);
            channel.setAverage(stats[2]);
            channel.setStdDev(stats[3]);
            }
        // end for
		
		sampleTime.add(Calendar.SECOND, -(int) getLoggingInterval());
		getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " + timeFormatter.format(sampleTime.getTime()) );
		
		return count;
		}
		
} // end class OLoggerOSER
