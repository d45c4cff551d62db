package RalreVan.logger.usb;
import Milebex.OSwingUtilities;
import Milebex.OTree;
import Milebex.view.Brand;

import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OSample;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.logger.headertags.OTagDataList;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base class for loggers reached over USB or opened from a saved header file. Header parsing,
 * event decoding and header display are shared here; device-specific steps are left to subclasses.
 */
public abstract class OLoggerUSB extends OLogger
{

        private int currentRecordIndex;
        private boolean autoRelaunchEnabled = true;
        protected int m_iStat;
        protected int m_iFire;
        protected int m_iSubCode1;
        protected int m_iSubCode2;
        private boolean stateFlag;
        
        /**
         * Method getLoggerInfo.
         * 
         * @param byData
         * @return boolean
         * @throws OException 
         */
        @Override
        public boolean getLoggerInfo(byte[] byData) throws OException
        {
        	int iHeaderSize = 0;
        	
        	boolean bRet = true;

        	m_iLastStatus = 0;
 
        	if(byData!=null)
        		setResponseData(byData);

        	// A live logger has its status read first, and a failed read stops the method. Any
        	// exception that is not an OException is wrapped with severity 3 and the last status.
        	if(!isStatic())
        	{
        		try
        		{
        			if(!readLoggerStatus())
        			{
        				int iStatus = getLastStatus();
        				throw new OException(3,iStatus, OMessageLibrary.getMessage(iStatus));
        			}
        		}
        		catch(Exception x)
        		{
        			if(x instanceof OException)
        				throw (OException)x;

        			throw new OException(3,getLastStatus(),x.getMessage());
        		}
        	}

        	if(isStatic())
        	{			
        		int iMax, iTemp;
        		int iOffset, iSize, iFound;
        		int iReturnValue;

        		// Both values start at the whole buffer length, so the full buffer counts as the
        		// header when no size tag is found.
        		iMax = iFound = m_objResponseData.getBufferLength();
        		m_objResponseData.setCurrentIndex(0);
        		// The first four bytes are the header prefix. They are checked before any tag is
        		// read, and the error text shows them in hex.
        		if(!validateHeader(m_objResponseData.m_byLoggerData))
        		{
        			String strError = "Invalid header prefix detected in logger header, prefix data is " + 
        						Integer.toHexString(m_objResponseData.m_byLoggerData[0])+ 
        						Integer.toHexString(m_objResponseData.m_byLoggerData[1])+
        						Integer.toHexString(m_objResponseData.m_byLoggerData[2])+
        						Integer.toHexString(m_objResponseData.m_byLoggerData[3]);
        			throw new OException(3,3008,strError);
        		}

        		//scan the leading tags for the header size tag
        		iOffset = 4;
        		// Each tag ID is two bytes. An ID missing from the tag tables stops the read at
        		// once, because the offset of every later tag would be unknown.
        		do
        		{
        			iTemp = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData,iOffset,2);
        			if(!findTagInTables(iTemp))
        			{
        				String strError = "Invalid tag 0x" + Integer.toHexString(iTemp) + " encountered at offset 0x"
        								+ Integer.toHexString(iOffset) + " while reading the "
        								+ Brand.PRODUCT_DESCRIPTOR.toLowerCase()
        								+ "file";
        				getOnsetSystem().writeLoggingMessage(strError);
        				throw new OException(3,3008,strError);
        			}
        			iOffset += 2;

        			// The size-tag scan looks only at the first 64 bytes. It stops once the offset
        			// passes that point, or once the header size found is 64 or less.
        			if(iOffset + 1 > 64)
        				break;

        			// The length field is one byte unless its top bit is set. In that case it is
        			// two bytes and the top bit is masked off, so 0x80 0x10 gives a length of 16.
        			int iLenSizeBytes = 1;
        			if( (m_objResponseData.m_byLoggerData[iOffset] & 0X0080) > 0)
        				iLenSizeBytes = 2;

        			iSize = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData,iOffset,iLenSizeBytes);
        			if(iLenSizeBytes==2)
        				iSize = iSize & 0X7FFF;

        			// Tag 34845 carries the header size. Its value is read with the tag's own
        			// length, and the smallest size seen becomes both the scan limit and the
        			// header size passed on.
        			if(iTemp==34845)
        			{
        				iFound = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData,iOffset + iLenSizeBytes,iSize);
        				if(iFound < iMax)
        					iMax = iFound;
        			}
        			else if(iTemp==0XFFFF)
        				break;
        			// Skips the data and its length field to land on the next tag ID. Tag 0xFFFF
        			// ends the scan before this step.
        			iOffset += iSize + iLenSizeBytes;
        		}
        		while(iMax > 64);

        		xit:
        			while(true)
        			{
        				// This loop repeats until extractHeaderData succeeds. After each failure a
        				// default header is built and the read index is reset to 0, so
        				// buildTagDataCollection will parse again.
        				getLaunchParameters().setHeaderSize(iFound);

        				if( (iReturnValue = buildTagDataCollection())>0)
        				{
        					try
        					{
        						extractHeaderData();
        						break xit;
        					}
        					catch(OException ex)
        					{
        						getOnsetSystem().writeLoggingMessage("Header reconstructed after search for VID, PID");
        						//a header read from a file cannot be rebuilt
        						if(isStatic())
        						{
        							getOnsetSystem().writeLoggingMessage("Header file was invalid, cannot open the file");
        							return false;
        						}
        						else
        						{
        							iFound = constructDefaultHeader(getDevice());
        							setHeaderWasRecovered(true);
        							// buildTagDataCollection returns 0 unless the current index is
        							// 0, so the index must be reset before the next pass.
        							m_objResponseData.setCurrentIndex(0);
        							if(!isStatic())
        								executeCLRREADCommand();
        						}
        					}
        				}
        				else
        				{
        					getOnsetSystem().writeLoggingMessage("Header reconstructed after tag extraction, tag count = zero");
        					iFound = constructDefaultHeader(getDevice());
        					setHeaderWasRecovered(true);
        					m_objResponseData.setCurrentIndex(0);
                            if (!isStatic())
                            {
        						executeCLRREADCommand();
                            }
        				}
        			}  

        		deviceSpecificSetup(m_objResponseData.getLoggerData());

        		//then setup and or verify the channel structures existence.
        		try
        		{
        			setUpChannels();
        			setSampleSize();
        			initChannelGroup();
        		}
        		catch(OException oex)
        		{
        			bRet = false;
        		}

        		if(!readLinearScaling())
        			throw new OException(3,3008, olmessageBundle.getString("error.in.linear.scaling.data"));

        		//finally set the interval collection for all channels.
        		for(int i=0;i<getChannels().size();i++)
        		{
        			OChannel channel = (OChannel)getChannels().get(i);
        			// Channel types 9 and 10 get an empty interval list. Every other channel
        			// shares the logger interval collection.
        			if( ( channel.getChannelTypeIdentifier() == 9 ) || ( channel.getChannelTypeIdentifier() == 10 ) )
        				channel.setIntervals(new ArrayList(0));
        			else
        			{
        				channel.setIntervals(getLoggerIntervalCollection());
        			}
        		}
        		m_objLaunchParams.setUpLaunchParamChannels();
        	}
        	else
        	{	
                    int iReturnValue;

                    // For a live logger, readLoggerHeader gives the header size. The retry loop
                    // below then works the same way as the static path, but without the 64-byte
                    // scan.
                    try
                    {
                        iHeaderSize = readLoggerHeader();
                        
                    }
                    catch(OException ox)
                    {
                        System.out.println("OException on readLoggerHeader, Severity="+ ox.getSeverity()+ ", status=" 
                                + ox.getStatus()+ ", message=" + ox.getMessage());
                        // The exception is thrown again with the same severity, status and
                        // message, so callers see the original codes.
                        throw new OException(ox.getSeverity(),ox.getStatus(),ox.getMessage());
                    }
                    catch(Exception ex)
                    {
                        throw new OException(2,2015, OMessageLibrary.getMessage(2015));
                    }

        		xit:
        			while(true)
        			{
        				getLaunchParameters().setHeaderSize(iHeaderSize);

        				if( (iReturnValue = buildTagDataCollection())>0)
        				{
        					try
        					{
        						extractHeaderData();
        						break xit;
        					}
        					catch(OException ex)
        					{
        						getOnsetSystem().writeLoggingMessage("Header reconstructed after search for VID, PID");
        						//a header read from a file cannot be rebuilt
        						if(isStatic())
        						{
        							getOnsetSystem().writeLoggingMessage("Header file was invalid, cannot open the file");
        							return false;
        						}
        						else
        						{
        							iHeaderSize = constructDefaultHeader(getDevice());
        							setHeaderWasRecovered(true);
        							m_objResponseData.setCurrentIndex(0);
        							if(!isStatic())
        								executeCLRREADCommand();
        						}
        					}
        				}
        				else
        				{
        					getOnsetSystem().writeLoggingMessage("Header reconstructed after tag extraction, tag count = zero");
        					iHeaderSize = constructDefaultHeader(getDevice());
        					setHeaderWasRecovered(true);
        					m_objResponseData.setCurrentIndex(0);
                            if (!isStatic())
                            {
        						executeCLRREADCommand();
                            }
        				}
        			}

        		deviceSpecificSetup(m_objResponseData.getLoggerData());

        		//then setup and or verify the channel structures existence.
        		try
        		{
                    setUpChannels();
                    setSampleSize();
                    initChannelGroup();
                }
                catch (OException oex)
                {
                        bRet = false;
                }

          		if(!readLinearScaling())
          			throw new OException(3,3008, olmessageBundle.getString("error.in.linear.scaling.data"));

          		//finally set the interval collection for all channels.
          		for(int i=0;i<getChannels().size();i++)
          		{
          			OChannel channel = (OChannel)getChannels().get(i);
          			if( ( channel.getChannelTypeIdentifier() == 9 ) || ( channel.getChannelTypeIdentifier() == 10 ) )
          				channel.setIntervals(new ArrayList(0));
          			else
          			{
          				channel.setIntervals(getLoggerIntervalCollection());
          			}
          		}
          		m_objLaunchParams.setUpLaunchParamChannels();
          	}
        	return bRet;
        }
		
		@Override
		public String[] getCurrentEvents() throws OException
		{
			int iSize = 2;
			boolean bSuccess = false;
			String strStatus = "", strFire = "";
			String[] astrEvent = new String[iSize];
			boolean fNoStatusEvent = true;
			boolean fNoFireEvent = true;

			astrEvent[0] = "";
			astrEvent[1] = "";

			try
			{
				// bSuccess takes the EVENTST result. If the command fails, both event strings come
				// back empty rather than as an exception.
				if( bSuccess = executeEVENTSTCommand() ) // fill response data
				{
					// The status word sits at response offset 2 and the fire word at offset 6,
					// each two bytes long.
					m_iStat = OLoggerUtilities.convertToInteger(m_byResponse,2,2);
					m_iFire = OLoggerUtilities.convertToInteger(m_byResponse,6,2);

					//reinitialise these
					m_iSubCode2 = 0;
					m_iSubCode1 = 0;

					// Each set bit i, from 0 to 15, adds the description at m_localEvents[i]. The
					// table must therefore hold at least 16 entries.
					for (int i = 0; i < 16; i++)
					{
						//step through the integer m_iStat bit by bit and report all set bits
						if (((m_iStat >> i) & 1) == 1)
						{
							if (fNoStatusEvent != true)
								strStatus += ", " + m_localEvents[i].getDescription();
							else
							{
								strStatus += m_localEvents[i].getDescription();
								fNoStatusEvent = false;
							}
						}
					}

					for (int i = 0; i < 16; i++)
					{	
						//step through the integer bit by bit and report all set bits
						if (((m_iFire >> i) & 1) == 1)
						{
							if (fNoFireEvent != true)
								strFire += ", " + m_localEvents[i].getDescription();
							else
							{
								strFire += m_localEvents[i].getDescription();
								fNoFireEvent = false;
							}
						}
					}
				}
			}
			catch (OException oex)
			{
				throw new OException(oex);
			}
			catch (Exception e)
			{
				throw new OException(2,2014, OMessageLibrary.getMessage(2014));
			}

			astrEvent[0] = strStatus;
			astrEvent[1] = strFire;
			return astrEvent;
		}
	
	public EventTable lookupEvent(byte bEventCode)
	{
		// A negative or too-large code returns null. Callers convert codes to byte first, so
		// values of 128 and above wrap to negative numbers and give null.
		if ((bEventCode >= 0) && (bEventCode < m_localEvents.length))
			return m_localEvents[bEventCode];
		
		return null;
	}

	@Override
	public String getEventDescription(int iEventCode)
	{
		EventTable etTemp;
		if ((etTemp = lookupEvent((byte) iEventCode)) != null)
			return etTemp.getDescription();
		return "";
	}
	
	@Override
	public String getEventProperty(int iEventCode)
	{
		EventTable etTemp;
		if ((etTemp = lookupEvent((byte) iEventCode)) != null)
			return etTemp.getProperty();
		return "";
	}

	/**
	 * Reads an event starting at bit iBitOffset + iSample. The first 4 bits are the event type and
	 * the next 4 bits are the payload length in nibbles. The method returns null if any read
	 * fails.
	 */
	public OEvent buildEvent(byte[] byData, int iBitOffset, int iSample)
	{
		byte bEventSubcode;

		int iOffset = iBitOffset + iSample;
		byte bTempEvent = 0x00;
		byte bNumEventBytes = 0x00;
		
		// parse the byData for the event and number of event bytes
		try
		{
			 //extract type and nibble size
			bTempEvent = (byte)OSample.intGetXBits(byData, iOffset, 4);
			iOffset += 4;
			bNumEventBytes = (byte) OSample.intGetXBits(byData,iOffset, 4);
			iOffset += 4;
		}
		catch(Exception x)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER,
					"Error when extracting event code, message = " + x.getMessage());
			return null;
		}	
		
		// build the OEvent
		OEvent theEvent = new OEvent(bNumEventBytes);
		//event descriptions defaulted
		theEvent.setDescription(getEventEntry(bTempEvent).getDescription());
		theEvent.setEventType(bTempEvent);
		
		//extract interval
		if (bNumEventBytes > 0)
		{
			long lInterval;
			
			try
			{
				// The payload length is given in nibbles, so it is shifted left by 2 to get bits.
				// For example, 3 nibbles means 12 bits.
				lInterval = OSample.longGetXBits(byData, iOffset, (byte)(bNumEventBytes << 2));
			}
			catch(Exception x)
			{
				getOnsetSystem().writeLoggingMessage(Level.FINER,
						"Error when extracting event interval, message = " + x.getMessage());
				return null;
			 }

			if (theEvent.getEventType() == 14)//bTempEvent
			{
				// For type 14, the subcode is the top byte of the payload. With 4 nibbles the
				// shift is 16 - 8 = 8 bits.
				bEventSubcode = (byte)( (lInterval >> (((bNumEventBytes) << 2) - 8)) & 0xFF);
				theEvent.setEventSubcode(bEventSubcode);
				theEvent.setDescription(getEventEntryCustom(bEventSubcode).getDescription());
				theEvent.setTemporalOffset(0L);
				// Each case sets the same description that was already set just above. Other
				// subcodes keep that first description.
				switch (bEventSubcode)
				{
					case 2:
						theEvent.setDescription(getEventEntryCustom((byte) 2).getDescription());
						break;
					case 4:
						theEvent.setDescription(getEventEntryCustom((byte) 4).getDescription());
						break;
					case 5:
						theEvent.setDescription(getEventEntryCustom((byte) 5).getDescription());
						break;
					case 6:
						theEvent.setDescription(getEventEntryCustom((byte) 6).getDescription());
						break;
					case 7:
						theEvent.setDescription(getEventEntryCustom((byte) 7).getDescription());
						break;
					case 8:
						theEvent.setDescription(getEventEntryCustom((byte) 8).getDescription());
						break;
					case 9:
						theEvent.setDescription(getEventEntryCustom((byte) 9).getDescription());
						break;
					case 10:
						theEvent.setDescription(getEventEntryCustom((byte) 10).getDescription());
						break;
					case 11:
						theEvent.setDescription(getEventEntryCustom((byte) 11).getDescription());
						break;
					case 12:
						theEvent.setDescription(getEventEntryCustom((byte) 12).getDescription());
						break;
				}
			}
		}	

		return theEvent;
	}

	public int buildTagDataCollection()
	{
		// The tag list is rebuilt only when the read index is at 0. Otherwise the method returns
		// 0, which callers treat as "no tags".
		if( m_objResponseData.getCurrentIndex() != 0)
			return 0;

		// Tags are parsed starting after the four-byte header prefix.
		m_objTagDataList = new OTagDataList(m_objResponseData.m_byLoggerData, 4, this);

		return m_objTagDataList.getTagList().size() ;

	}
	
	public  void buildRuntimeChannelCollection(ODataSet tempdata,OChannel can)
	{
		getOnsetSystem().writeLoggingMessage("OLoggerUSB.buildRuntimeChannelCollection: Entered");
	}

	/**
	 * Method dumpHeaderToConsole.
	 */
	@Override
	public void dumpHeaderToConsole()
	{
		OTagData datatag;
			getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("start.of.logger.header"));
			for (int i = 0; i < m_objTagDataList.getTagList().size(); i++)
			{
				datatag = m_objTagDataList.getTag(i);
				getOnsetSystem().getMilebexFrame().writeToConsole(tagDataToString(datatag));
				if ((datatag instanceof OTagDataGroup))
				{
					processTagGroupToConsole((OTagDataGroup) datatag, 1);
				}
			}
			getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("end.of.logger.header"));
	}

	/**
	 * Method processTagGroupToConsole.
	 * 
	 * @param otag
	 * @param ilevel
	 */
	public void processTagGroupToConsole(OTagDataGroup otag, int ilevel)
	{
		OTagData datatag;
		String strTemp = "";
		// Each nesting level adds one tab in front of the tag text.
		for (int i = 0; i < ilevel; i++)
			strTemp += "	";

		for (int i = 0; i < otag.getGroupTagList().size(); i++)
		{
			datatag = (OTagData) otag.getGroupTagList().get(i);
			getOnsetSystem().getMilebexFrame().writeToConsole(strTemp + tagDataToString(datatag));
			if ((datatag instanceof OTagDataGroup))
			{
				processTagGroupToConsole((OTagDataGroup) datatag, ilevel + 1);
			}
		}

	}

	public String tagDataToString(OTagData tag)
	{
		String strData = "";

		
		int iTag = tag.getTagID();
		strData += getTagName(tag, false);

		// Types 1, 2, 3 and 12 print as integers, 4 as text, 5 as a date, 6 as a boolean from the
		// first byte, and 9 as float bits. Type 10 and all others print as hex bytes, except the
		// two known type-10 tags below.
		switch (findTagType(tag.getTagID()))
		{
			case 1 :
			case 2 :
			case 3 :
			case 12 :
				int iTemp = OLoggerUtilities.convertToInteger(tag.getTagDataBytes(), 0, tag.getTagDataSize());
				strData += iTemp;
				break;
			case 4 :
				strData += new String(tag.getTagDataBytes());
				break;
			case 5 :
				Calendar cal = tag.getTagCalendar();
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
				df.setTimeZone(cal.getTimeZone());
				String strDate = df.format(cal.getTime());
				strData += strDate;
				break;
			case 6 :
			{
				byte[] byData = tag.getTagDataBytes();
				if (byData[0] == 0x00)
				    strData += "false";
				else
				    strData += "true";
				break;
			}
            case 9:
                int iFBits =  OLoggerUtilities.convertToInteger(tag.getTagDataBytes(), 0, tag.getTagDataSize());
                strData += Float.intBitsToFloat(iFBits );
                break;
            case 10 :
                if (tag.getTagID() == 34869)
                {
                    byte[] data = tag.getTagDataBytes();
                    int offset = 0;
                    strData += MessageFormat.format(olmessageBundle.getString("relaunch.cmds.version"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    offset += 1;
                    int iNumOfCmds = OLoggerUtilities.convertToInteger(data, offset, 1);
                    strData += MessageFormat.format(olmessageBundle.getString("number.of.command"),
                    		Integer.valueOf(iNumOfCmds));
                    offset += 1;
                    // Each relaunch command is 8 bytes long and follows a one-byte version and a
                    // one-byte command count.
                    for (int k = 0; k < iNumOfCmds; k++)
                    {
                    	strData += olmessageBundle.getString("command");
                    	for (int j = offset; j < offset + 8; j++)
                        {
                            // Each byte is masked to its unsigned value and padded to two
                            // upper-case hex digits, so 0x0A prints as "0A".
                            String strHexValue = Integer.toHexString(data[j] & 0xFF).toUpperCase();
                            if (strHexValue.length() < 2)
                            	strHexValue = '0' + strHexValue;
                            strData += strHexValue + " ";
                        }
                        offset += 8;
                    }
                    strData += "\n";
                }
                else if (tag.getTagID() == 34850)
                {
                    byte[] data = tag.getTagDataBytes();
                    int offset = 0;
                    strData += MessageFormat.format(olmessageBundle.getString("shuttle.info.tag.version"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    offset += 1;
                    
                    strData += olmessageBundle.getString("relauncher.id");
                    switch(OLoggerUtilities.convertToInteger(data, offset, 1))
                    {
	                    case 1:
	                    	strData += olmessageBundle.getString("super.shuttle");
	                    	break;
	                    case 2:
	                    	strData += olmessageBundle.getString("waterproof.shuttle");
	                    	break;
	                    default:
	                    	strData += olmessageBundle.getString("pc.software");
	                    	break;
                    }
                    offset += 1;

                    strData += MessageFormat.format(olmessageBundle.getString("launch.count.small"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 2)));
                    offset += 2;
                    SimpleDateFormat sdf = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);         
                    Date dd = new Date(convertHWSTimeToCalendar(OLoggerUtilities.convertToInteger(data, offset, 4)).getTimeInMillis());
                    strData += MessageFormat.format(olmessageBundle.getString("start.time"),sdf.format(dd));
                    offset += 4;
                    strData += MessageFormat.format(olmessageBundle.getString("delay.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 3)));
                    offset += 3;
                    strData += MessageFormat.format(olmessageBundle.getString("interval.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 2)));
                    offset += 2;
                    strData += MessageFormat.format(olmessageBundle.getString("launch.start.address.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 2)));
                    offset += 2;
                    strData += MessageFormat.format(olmessageBundle.getString("tz.offset.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 4)));
                    offset += 4;
                    strData += MessageFormat.format(olmessageBundle.getString("tz.flags.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    // The timezone flag byte holds two values: bit 0 is the DST flag and bit 1
                    // says whether to use the shuttle's timezone. Offset does not move until both
                    // are read.
                    strData += MessageFormat.format(olmessageBundle.getString("is.dst.0"),
                    		( (data[offset] & 0x01) > 0 ) ? "true":"false");
                    strData += MessageFormat.format(olmessageBundle.getString("use.shuttle.info.tz.0"),
                    		( ((data[offset]>>1) & 0x01) > 0 ) ? "true":"false");
                    offset += 1;
                    strData += MessageFormat.format(olmessageBundle.getString("device.size.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 4)));
                    offset += 4;
                    strData += MessageFormat.format(olmessageBundle.getString("feature.flags.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    // The feature flag byte uses bits 0 to 3. Each bit is shown as a localized
                    // true or false.
                    strData += MessageFormat.format(olmessageBundle.getString("asciird.supported.0"),
                    		( (data[offset] & 0x01) > 0 ) ? olmessageBundle.getString("true"):olmessageBundle.getString("false"));
                    strData += MessageFormat.format(olmessageBundle.getString("batt.field.replaceable.0"),
                    		( ((data[offset]>>1) & 0x01) > 0 ) ? olmessageBundle.getString("true"):olmessageBundle.getString("false"));
                    strData += MessageFormat.format(olmessageBundle.getString("force.immediate.logging.0"),
                    		( ((data[offset]>>2) & 0x01) > 0 ) ? olmessageBundle.getString("true"):olmessageBundle.getString("false"));
                    strData += MessageFormat.format(olmessageBundle.getString("asciird.metric.units.0"),
                    		( ((data[offset]>>3) & 0x01) > 0 ) ? olmessageBundle.getString("true"):olmessageBundle.getString("false"));
                    offset += 1;
                    strData += MessageFormat.format(olmessageBundle.getString("event.bits.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    offset += 1;
                    strData += MessageFormat.format(olmessageBundle.getString("a2d.bits.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    offset += 1;
                    strData += MessageFormat.format(olmessageBundle.getString("battery.bit.offset.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    offset += 1;
                    strData += MessageFormat.format(olmessageBundle.getString("battery.xfer.type.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
  
                }
                else
                {
                    byte[] byData = tag.getTagDataBytes();
                    for (int i = 0; i < byData.length; i++)
                    {
                        String strHexValue = Integer.toHexString(byData[i] & 0xFF).toUpperCase();
                        if (strHexValue.length() < 2)
                            strHexValue = '0' + strHexValue;
                        strData += strHexValue + " ";
                    }
                }
                break;
			default :
				byte[] byData = tag.getTagDataBytes();
				for (int i = 0; i < byData.length; i++)
				{
					String strHexValue = Integer.toHexString(byData[i] & 0xFF).toUpperCase();
					if (strHexValue.length() < 2)
						strHexValue = '0' + strHexValue;
					strData += strHexValue + " ";
				}
				break;
		}

		return strData;
	}
	
	/**
	 * Method generateHeaderTree.
	 * 
	 * @param byFileData
	 * @return OTree
	 */
	@Override
	public OTree generateHeaderTree(byte[] byFileData)
	{
		// If no file bytes are given, the logger's response buffer is used. The first four bytes
		// become the name of the root node.
		byte[] byData;

		if (byFileData == null)
			byData = getResponseData().m_byLoggerData;
		else
			byData = byFileData;

		OTagData datatag;
		String strSignature = new String(byData, 0, 4);
		DefaultMutableTreeNode headertag = new DefaultMutableTreeNode(strSignature);

		OTagDataList list = new OTagDataList(byData, 4, this);
		for (int i = 0; i < list.getTagList().size(); i++)
		{
			datatag = list.getTag(i);
			DefaultMutableTreeNode tagnode = null;
			tagnode = new DefaultMutableTreeNode(getTagName(datatag));
			if ((datatag instanceof OTagDataGroup))
			{
				processTagGroupToNode((OTagDataGroup) datatag, tagnode);
			}
			else
			{
				// Leaf tags get a size node. Tag data nodes are added only when the size is above
				// zero.
				tagnode.add(new DefaultMutableTreeNode("Size: " + datatag.getTagDataSize()));
				if (datatag.getTagDataSize() > 0)
				{
					getTagData(datatag, tagnode);
				}

			}
			headertag.add(tagnode);
		}
		OTree tree = new OTree(headertag);
		return tree;
	}

	/**
	 * Method getTagName.
	 * 
	 * @param tag
	 * @return String
	 */
	public String getTagName(OTagData tag){
		// This overload always passes true as the second argument, while tagDataToString passes
		// false.
		return getTagName(tag, true);
	}
}
