package RalreVan.logger.usb;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLFilterParamsX;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/** Base class for USB loggers. This class contains functionality common to them.
 */
public abstract class OLoggerUSB extends OLogger {
	private int m_nCurrentRecordIndex;
	private int m_nBitAddressOffset;
	private boolean m_bAutoRelaunchEnabled = true;
	private boolean m_bAlarmUntilHostContact;
	
/** Parses a block of data (including header) and extracts the filters.
 *  @param byData The block of data that contains the filters and the header.
 *  @param objFilters An ArrayList to which the parsed filters will be added.
 *  @return Returns the number of filters that were parsed or -(ending byte index) if an error occurred while parsing
 *   the tag data.
 */
	public static int parseFiltersTagData(byte[] byData, ArrayList objFilters) {
		int nSerialTag;
		int nLoggerSerialTag;
		int nSubSerialTag;
		int nDataSeriesTag;
		int nPropertyTag;
		int nAliasTag;
		int nTempInt;
		byte nSerialLength;
		byte nSubSerialLength;
		byte nStringSize;
		String strTemp;
		OLFilterParamsX objTempFilter;
		int nFilterIndex;
		int nByteNum;

		nByteNum = 0;
		nFilterIndex = 0;
		while (nByteNum < byData.length) {
			// read filter start tag
			if ((nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2)) != 34928) {
				// not a valid filter
				break;
			}
			else
				nByteNum += 3; // advance past the tag and its length byte
			objTempFilter = new OLFilterParamsX();
			// group start tag
			nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nDataSeriesTag != 34952) {
				break;
			}
			else
				nByteNum += 3;
			// Series Tag
			nSerialTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nSerialTag != 34929) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			strTemp = new String(byData, nByteNum, nStringSize);
			nByteNum += nStringSize;
			objTempFilter.setRawSeries(strTemp);
			// serial number tag
			nLoggerSerialTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nLoggerSerialTag != 34930) {
				break;
			}
			else
				nByteNum += 2;
			nSerialLength = byData[nByteNum++];
			// 4-byte value
			nTempInt = OLoggerUtilities.convertToInteger(byData, nByteNum, 4);
			nByteNum += nSerialLength;
			objTempFilter.setSerialNumber(nTempInt);
			// sub serial number tag
			nSubSerialTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nSubSerialTag != 34931) {
				break;
			}
			else
				nByteNum += 2;
			nSubSerialLength = byData[nByteNum++];
			// 4-byte value
			nTempInt = OLoggerUtilities.convertToInteger(byData, nByteNum, 4);
			nByteNum += nSubSerialLength;
			objTempFilter.setSubSerialNumber(nTempInt);
			// name of channel
			nAliasTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nAliasTag != 34932) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			strTemp = new String(byData, nByteNum, nStringSize);
			nByteNum += nStringSize;
			objTempFilter.setChannelSource(strTemp);
			// name of property
			nPropertyTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nPropertyTag != 34933) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			strTemp = new String(byData, nByteNum, nStringSize);
			nByteNum += nStringSize;
			objTempFilter.setPropertyName(strTemp);
			// destination series name
			nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nDataSeriesTag != 34934) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			strTemp = new String(byData, nByteNum, nStringSize);
			nByteNum += nStringSize;
			objTempFilter.setResultantSeries(strTemp);
			// filter type
			nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nDataSeriesTag != 34935) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			nTempInt = OLoggerUtilities.convertToInteger(byData, nByteNum, 4);
			nByteNum += nStringSize;
			objTempFilter.setFilterType(nTempInt);
			// multiplier 
			nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nDataSeriesTag != 34936) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			int multiplier = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			nByteNum += nStringSize;
			objTempFilter.setMultiplier((short) multiplier);
			// interval
			nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nDataSeriesTag != 34937) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			nTempInt = OLoggerUtilities.convertToInteger(byData, nByteNum, 4);
			nByteNum += nStringSize;
			objTempFilter.setEnumeratedInterval(nTempInt);
			// day of month to start
			nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nDataSeriesTag == 35028) {
				nByteNum += 2;
				nStringSize = byData[nByteNum++];
				int startDay= OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
				nByteNum += nStringSize;
				objTempFilter.setStartDay((short) startDay);
			}
			// go past the end tag
			nByteNum += 3;
			nFilterIndex++;
			objFilters.add(objTempFilter);
		}
		// do not bother with checking for start and end tags
		if (nByteNum < byData.length) {
			return -nByteNum;
		}
		return nFilterIndex;
	}

	/** Create tag block to store the filters and writes them into data.
	 *  @param byData The buffer to contain the generated tag group. If null, only the size of byData is returned, but no conversions
	 *  @param objOut An optional stream object to write the data to. If null, the method creates its own stream object and converts its data into a byte array
	 *  @param objFilters An ArrayList containing the OLFilterParamsX objects
	 *  @return the size of the data block generated. If 0 or less, the method was not successful.
	 */
	public static int writeFiltersTagData(byte[] byData, DataOutputStream objOut, ArrayList objFilters) {
		int nRetval = -1;
		ByteArrayOutputStream objByteStream = null;
		OLFilterParamsX objTempFilter;
		byte[] byTemp;

		if (objOut == null) {
			objByteStream = new ByteArrayOutputStream();
			objOut = new DataOutputStream(objByteStream);
		}
		try {
			// channel filters
			for (int nChannel = 0; nChannel < objFilters.size(); nChannel++) {
				objTempFilter = (OLFilterParamsX) objFilters.get(nChannel);
				// start of filters
				objOut.writeChar(34928);
				objOut.writeByte(0);
				objOut.writeChar(34952);
				objOut.writeByte(0);
				objOut.writeChar(34929);
				byTemp = objTempFilter.getRawSeries().getBytes();
				objOut.writeByte(byTemp.length);
				objOut.write(byTemp);
				objOut.writeChar(34930);
				objOut.writeByte(4);
				objOut.writeInt(objTempFilter.getSerialNumber());
				objOut.writeChar(34931);
				objOut.writeByte(4);
				objOut.writeInt(objTempFilter.getSubSerialNumber());
				if (objTempFilter.getObjectId() != null) {
					objOut.writeChar(34858);
					byTemp = objTempFilter.getObjectId().get().getBytes();
					objOut.writeByte(byTemp.length);
					objOut.write(byTemp);
				}
				byTemp = objTempFilter.getChannelSource().getBytes();
				objOut.writeChar(34932);
				objOut.writeByte(byTemp.length);
				objOut.write(byTemp);
				byTemp = objTempFilter.getPropertyName().getBytes();
				objOut.writeChar(34933);
				objOut.writeByte(byTemp.length);
				objOut.write(byTemp);
				byTemp = objTempFilter.getResultantSeries().getBytes();
				objOut.writeChar(34934);
				objOut.writeByte(byTemp.length);
				objOut.write(byTemp);
				objOut.writeChar(34935);
				objOut.writeByte(4);
				objOut.writeInt(objTempFilter.getFilterType());
				objOut.writeChar(34936);
				objOut.writeByte(2);
				objOut.writeShort(objTempFilter.getMultiplier());
				objOut.writeChar(34937);
				objOut.writeByte(4);
				objOut.writeInt(objTempFilter.getEnumeratedInterval());
				objOut.writeChar(35028);
				objOut.writeByte(2);
				objOut.writeShort(objTempFilter.getStartDay());
				// end of filters
				objOut.writeChar(34833);
				objOut.writeByte(0);
			}
			nRetval = objOut.size();
			if (byData != null) {
				try {
					// copy byte array
					if (nRetval <= byData.length) {
						System.arraycopy(objByteStream.toByteArray(), 0, byData, 0, objOut.size());
					}
					else {
						nRetval = -1;
					}
				}
				catch (Exception e) {
					System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.writeFiltersTagData while copying byte array");
				}
			}
			// take care of allocated objects
			if (objByteStream != null) {
				objOut.close();
				objByteStream.close();
			}
		}
		catch (Exception e) {
			System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.writeFiltersTagData");
		}
		return nRetval;
	}

	/** This method parses the tag list to get the OLFilterParams for each filter embedded in the header
	 *  @param objTags An ArrayList of tag data objects to parse
	 *  @param objFilters An ArrayList, cleared first, to which the OLFilterParams of each filter group are added.
	 *  @return always true
	 */
	public static boolean extractFiltersTagData(ArrayList objTags, ArrayList objFilters) {
		Iterator objIterator;
		Object objTemp;
		OTagData objTagData;
		OLFilterParamsX objParams;
		OTagDataGroup objGroup;
		OTagData objInnerTag;
		int nTagID;

		objFilters.clear();
		try {
			objIterator = objTags.iterator();
			while (objIterator.hasNext()) {
				objTemp = objIterator.next();
				objTagData = (OTagData) objTemp;
				nTagID =  objTagData.getTagID();
				if (nTagID == 34928) {
					objParams = new OLFilterParamsX();
					objGroup = (OTagDataGroup) objTagData;
					if ((objInnerTag = objGroup.getTagInGroup(34929, 0)) != null) {
						objParams.setRawSeries(new String(objInnerTag.getTagDataBytes()));
					}
					if ((objInnerTag = objGroup.getTagInGroup(34858, 0)) != null) {
						objParams.setObjectId(new ObjectId(new String(objInnerTag.getTagDataBytes())));
					}
					if ((objInnerTag = objGroup.getTagInGroup(34930, 0)) != null) {
						objParams.setSerialNumber(objInnerTag.getTagIntValue());
					}
					if ((objInnerTag = objGroup.getTagInGroup(34931, 0)) != null) {
						objParams.setSubSerialNumber(objInnerTag.getTagIntValue());
					}
					if ((objInnerTag = objGroup.getTagInGroup(34932, 0)) != null) {
						objParams.setChannelSource(new String(objInnerTag.getTagDataBytes()));
					}
					if ((objInnerTag = objGroup.getTagInGroup(34933, 0)) != null) {
						objParams.setPropertyName(new String(objInnerTag.getTagDataBytes()));
					}
					if ((objInnerTag = objGroup.getTagInGroup(34934, 0)) != null) {
						objParams.setResultantSeries(new String(objInnerTag.getTagDataBytes()));
					}
					if ((objInnerTag = objGroup.getTagInGroup(34935, 0)) != null) {
						objParams.setFilterType(objInnerTag.getTagIntValue());
					}
					if ((objInnerTag = objGroup.getTagInGroup(34936, 0)) != null) {
						objParams.setMultiplier(objInnerTag.getTagShortValue());
					}
					if ((objInnerTag = objGroup.getTagInGroup(34937, 0)) != null) {
						objParams.setEnumeratedInterval(objInnerTag.getTagIntValue());
					}
					if ((objInnerTag = objGroup.getTagInGroup(35028, 0)) != null) {
						objParams.setStartDay(objInnerTag.getTagShortValue());
					}
					objFilters.add(objParams);
				}
			}
		}
		catch (Exception e) {
			System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.extractFiltersTagData");
		}
		return true;
	}

	/** Convenience method to determine the percent of memory that is full.
	 * @return value between 0 and 1 that represents the percent of memory that is full.  For example, 0.0 is 0%, 0.50 is 50%, 1.0 is 100%.
	 * @throws OException if there was a failure to retrieve the memory percent full information
	 */
	@Override
	public double getPercentFull() throws OException {
		readLoggerStatus();
		return ((double) (this.m_nCurrentRecordIndex + 1) / getMemorySize());
	}

	/** Returns the absolute maximum size of the memory
	 * @return The absolute maximum size of the memory
	 */
	@Override
	public int getMaxMemorySize() {
		return 65536;
	}

	/**
	 * Returns the product identification number as a string.
	 * @return The product identification string.
	 */
	@Override
	public String getProductIDString() {
		return Short.toString(getLaunchParameters().getProductID());
	}


	/** Convenience method that calls <code>getBatteryVoltageLevel(null)</code>
	 * @return battery voltage level
	 * @see #getBatteryState(double)
	 */
	@Override
	public double getBatteryVoltageLevel() {
		return getBatteryVoltageLevel(null);
	}
	
	/** Convenience method that calls <code>getBatteryState(Double.NaN)</code>
	 * @return the battery state, or 4 if an exception is encountered.
	 * @see #getBatteryState(double)
	 */
	@Override
	public int getBatteryState() {
		return getBatteryState(Double.NaN);
	}

	/**
	 * Gets the battery state based on the voltage you pass in.  NOTE: Derived classes can override this method to add
	 * battery state awareness of new battery states.
	 * @param voltage The voltage to calculate the battery state off, or NaN to read the voltage from the logger.
	 * @return the battery state as an integer:<br>
	 * 1 if the voltage is above the low battery voltage<br>
	 * 2 if the voltage is between the dead and the low battery voltage<br>
	 * 3 if the voltage is below the dead battery voltage<br>
	 * 4 if the voltage is 0 or an exception is encountered
	 * @see #getBatteryVoltageLevel()
	 */
	@Override
	public int getBatteryState(double voltage) {
		double dblBatteryVoltageLevel;
		
		try {
			dblBatteryVoltageLevel = voltage;
			if (Double.isNaN(dblBatteryVoltageLevel)) {
				dblBatteryVoltageLevel = getBatteryVoltageLevel();
			}
			if (dblBatteryVoltageLevel == 0) {
				// unknown battery status
				return 4;
			}
			if (dblBatteryVoltageLevel > getLowBatteryVoltage()) {
				return 1;
			}
			else if (dblBatteryVoltageLevel >= getDeadBatteryVoltage()) {
				return 2;
			}
			else {
				return 3;
			}
		}
		catch (Exception e) {
			return 4;
		}
	}

	/** Convenience method that calls <code>getBatteryPercentage(0)</code>. Same as <code>getBatteryPercentage(0)</code>
	 * @return the battery percentage (0 - 100)
	 */
	@Override
	public double getBatteryPercentage() {
		return getBatteryPercentage(0);
	}

	/** Gets the battery percentage. Derived classes should override default implementation to return the appropriate value. 
	 * @param voltage The voltage to use when calculating the battery percentage, or 0 to read the voltage from the logger
	 * @return the battery percentage (at most 100), or 1 if the voltage is below the dead battery voltage
	 */
	@Override
	public double getBatteryPercentage(double voltage) {
		double dblVoltage;
		double dblPercentage;
		
		if (voltage == 0) {
			dblVoltage = getBatteryVoltageLevel() - getDeadBatteryVoltage();
		}
		else {
			dblVoltage = voltage - getDeadBatteryVoltage();
		}
		if (dblVoltage < 0) {
			return 1;
		}
		dblPercentage = 100 * (dblVoltage / (getFullBatteryVoltage() - getDeadBatteryVoltage()));
		if (dblPercentage > 100) {
			return 100;
		}
		return dblPercentage;
	}

	/**Pause between READ commands when using NEWREAD
	 * @return The amount in milliseconds to pause between the NEWREAD commands, by default set to 1/10 of a second.  Derived classes
	 * can override this if needed.
	 */
	public int getNEWREADPause() {
		return 100;
	}
	
	
	/** Convenience method that calls <code>isLoggerFull(false)</code>. Same as <code>isLoggerFull(false)</code>
	 * @return True if the logger is full
	 * @see #isLoggerFull(boolean)
	 */
	@Override
	public boolean isLoggerFull() {
		return isLoggerFull(false);
	}
	
	/** Returns true if the logger is full, the derived class can  override this method and apply its own condition
	 * @param bCached if true, the cached data file pointer is used to determine if the logger is full
	 * @return True if the logger is full
	 * @see #isLoggerFull()
	 */
	@Override
	public boolean isLoggerFull(boolean bCached) {
		boolean bRetVal = false;
		int nMemorySize;
		int nMaxEventCount;
		int nPtr;

		nMemorySize = super.getMemorySize();
		// derived class can also apply its own logic 
		if (getSampleSize() > 0) {
			nMaxEventCount = nMemorySize - (getSampleSize() / 2);
		}
		else {
			nMaxEventCount = nMemorySize - (getEventSize() / 2);
		}
		// use cached data, false means use the last read datafile pointer from logger instead
		if (bCached) {
			nPtr = getCachedDatafilePtr();
		}
		else {
			nPtr = getDatafilePtr();
		}
		if (nPtr >= nMaxEventCount) {
			bRetVal = true;
		}
		return bRetVal;
	}
	
	/** Returns true if the logger is still connected
	 * @return Returns true if the logger is still connected
	 */
	@Override
	public boolean isODeviceCurrent() {
		try {
			if (getOnsetSystem().getDriverInterface().findDeviceWithLocationID(getDevice().getDeviceHandle()) >= 0) {
				return true;
			}
			else {
				return false;
			}
		}
		catch (Exception objException) {
			return false;
		}
	}	
	
	/** Tells if this device supports content signing. Default value is false.
	 * @return true if this product supports content signing
	 */
	@Override
	public boolean isSigned() {
		return false;
	}

	/** Returns true if the content is signed and has not been tampered with. If the logger does not support signing
	 * it should return true.
	 * @return true if the logger does not support signing or if it is signed and not tampered
	 */
	@Override
	public boolean isIntact() {
		if (isSigned()) {
			return true;
		}
		return true;
	}

	/** The logger is assumed to be empty if the first data record address is the same as the start of data record address. 
	 * @return true if the logger is empty
	 * */
	@Override
	public boolean isEmpty() {
		if (getDatafilePtr() == getStartOfData()) {
			return true;
		}
		return false;
	}

	/** Reads blocks of header data, starting with the block after the start address, until the end address is covered
	 * @param nStartAddress Address of the block before the first block to read
	 * @param nEndAddress End address to stop the reading
	 * @return Returns the start address of the last block read, or -1 if there is a read failure
	 * */
	protected int readNextHeaderBlocks(int nStartAddress, int nEndAddress) {
		int nAddressToRead = nStartAddress;
		int nLastAddress;
		try {
			do {
				// advance to the next block
				nAddressToRead += getExpectedReadResponseSize();
				nLastAddress = nAddressToRead + getExpectedReadResponseSize() - 1;
				if (executeREADCommand(nAddressToRead)) {
					// copy this array to the last of the data array
					System.arraycopy(this.m_byResponse, 0, this.m_objResponseData.m_byLoggerData, nAddressToRead, getOConnect().getDataSize());
					this.m_objResponseData.setBufferLength(nLastAddress);
				}
				else {
					nAddressToRead = -1;
					break;
				}
			}
			while (nLastAddress <= nEndAddress);
		}
		catch (Exception e) {
			nAddressToRead = -1;
		}
		return nAddressToRead;
	}

	/** Reads 64-byte blocks of header data, starting with the block after the start address, until the end address is covered
	 * @param nStartAddress Address of the block before the first block to read
	 * @param nEndAddress End address to stop the reading
	 * @param byDeviceData Buffer to place the read data
	 * @return Returns the start address of the last block read, or -1 if there is a read failure
	 * */
	protected int readNextHeaderBlocksToArray(int nStartAddress, int nEndAddress, byte[] byDeviceData) {
		int nAddressToRead = nStartAddress;
		int nLastAddress;
		try {
			do {
				// advance to the next block
				nAddressToRead += 64;
				nLastAddress = nAddressToRead + 63;
				if (executeREADCommand(nAddressToRead)) {
					// copy this array to the last of the data array
					System.arraycopy(this.m_byResponse, 0, byDeviceData, nAddressToRead, getOConnect().getDataSize());
				}
				else {
					nAddressToRead = -1;
					break;
				}
			}
			while (nLastAddress <= nEndAddress);
		}
		catch (Exception objException) {
			nAddressToRead = -1;
		}
		return nAddressToRead;
	}

	/** Reads the logger header block of data from the logger into the response data, reconstructing a default header
	 * if the stored one is not valid. This method takes care of reading the logger header incrementally.
	 * Throws an OException if there was a problem reading the header.
	 * @return Returns the header size
	 * */
	protected int readLoggerHeader() {
		try {
			int nHeaderAddress;
			int nStartByteIndex;
			int nTagType;
			int nTagDataSize;
			int nTagSizeBytes;
			int nBlockEndIndex;
			boolean bDataTagFound;
			boolean bHeaderTagFound;
			boolean bFlagsTagFound;
			int nHeaderEndIndex;
			int nHeaderSize;
			int nMaxReadSize = 0xFFFF;

			nStartByteIndex = 4;
			// start the address minus the response buffer size;
			nHeaderAddress = -getExpectedReadResponseSize();
			nHeaderEndIndex = 0;
			bDataTagFound = false;
			bFlagsTagFound = false;
			bHeaderTagFound = false;
			try {
				// start at first 4 bytes and from there determine the end of the current buffer of data
				nHeaderAddress = readNextHeaderBlocks(nHeaderAddress, 4);
				if (nHeaderAddress == -1) {
					throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
				}
				nBlockEndIndex = -1 + getExpectedReadResponseSize();
				// check if we need to reconstruct the header
				if (nHeaderAddress == 0) {
					// 1: header has to be reconstructed, 3: header signature found
					nTagType = 1;
					validateHeader(this.m_objResponseData.getLoggerData());
					if ((this.m_objResponseData.getLoggerData()[0] == 'H') && (this.m_objResponseData.getLoggerData()[1] == 'O') && (this.m_objResponseData.getLoggerData()[2] == 'B') && (this.m_objResponseData.getLoggerData()[3] == 'O')) {
						nTagType = 3;
					}
					else if (getDevice().isMXDevice()) {
						byte[] byTemp;
						int nLength;
						
						byTemp = this.m_objResponseData.getLoggerData();
						nLength = this.m_objResponseData.getBufferLength();
						this.m_objResponseData.setBufferIsBlank(true);
						for (int i = 0; i < nLength; ++i) {
							// check for blank memory
							if (byTemp[i] != (byte) 0xFF) {
								this.m_objResponseData.setBufferIsBlank(false);
								break;
							}						
						}
					}
					switch (nTagType) {
					case 1:
						try {
							// create a default header for this product
							nHeaderSize = constructDefaultHeader(getDevice());
							setHeaderWasRecovered(true);
							if (!isStatic()) {
								// default it to be the device version
								setFirmwareVersionNumber((short) getDevice().getVersionNumber());
							}
							getOnsetSystem().writeLoggingMessage("Header was reconstructed, first 4 bytes = " + this.m_objResponseData.getLoggerData()[0] + this.m_objResponseData.getLoggerData()[1] + this.m_objResponseData.getLoggerData()[2] + this.m_objResponseData.getLoggerData()[3]);
							// create offset relationship between entire logger memory map and what we are retrieving
							m_objResponseData.setCurrentIndex(0);
							executeCLRREADCommand();
							return nHeaderSize;
						}
						catch (OException e) {
							throw new OException(e.getSeverity(), e.getStatus(), e.getMessage());
						}
					default:
						break;
					}
				}
				do {
					nTagType = OLoggerUtilities.convertToInteger(this.m_objResponseData.m_byLoggerData, nStartByteIndex, 2);
					// check if we have a valid tag type
					if (!findTagInTables(nTagType)) {
						// Attempt to reconstruct it with default header
						getOnsetSystem().writeLoggingMessage("Header reconstructed, bad tag " + Integer.toHexString(nTagType) + " encountered at = " + Integer.toHexString(nStartByteIndex));
						nHeaderSize = constructDefaultHeader(getDevice());
						setHeaderWasRecovered(true);
						// create offset relationship between entire logger memory map and what we are retrieving
						m_objResponseData.setCurrentIndex(0);
						executeCLRREADCommand();
						return nHeaderSize;
					}	
					nStartByteIndex += 2;
					if (nStartByteIndex + 1 > nBlockEndIndex) {
						nHeaderAddress = readNextHeaderBlocks(nHeaderAddress, nStartByteIndex);
						if (nHeaderAddress == -1) {
							throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
						}
						nBlockEndIndex += 64;
					}
					// get the size of the tag data
					nTagSizeBytes = ((this.m_objResponseData.m_byLoggerData[nStartByteIndex] & 0x80) > 0) ? 2 : 1;
					nTagDataSize = OLoggerUtilities.convertToInteger(this.m_objResponseData.m_byLoggerData, nStartByteIndex, nTagSizeBytes);
					if (nTagSizeBytes == 2) {
						nTagDataSize &= 0x7FFF;
					}
					if (nTagType == 34829) {
						bDataTagFound = true;
						nHeaderEndIndex = OLoggerUtilities.convertToInteger(this.m_objResponseData.m_byLoggerData, nStartByteIndex + nTagSizeBytes, nTagDataSize);
						if (nHeaderEndIndex < nMaxReadSize) {
							nMaxReadSize = nHeaderEndIndex;
						}
					}
					else if (nTagType == 34845) {
						bFlagsTagFound = true;
					}
					else if (nTagType == 34952) {
						bHeaderTagFound = true;
					}
					else if (nTagType == 34833) {
						bHeaderTagFound = false;
					}
					else if (nTagType == 34976) {
						setOriginalLauncherVersion((short) OLoggerUtilities.convertToInteger(this.m_objResponseData.m_byLoggerData, nStartByteIndex + nTagSizeBytes, nTagDataSize));
					}
					else if (nTagType == 65535) {
						// blank logger case should stop here
						if (bFlagsTagFound && bDataTagFound && !bHeaderTagFound) {
							break;
						}
						else {
							throw new OException(3, 2042, OMessageLibrary.getMessage(2042));
						}
					}
					nStartByteIndex += nTagDataSize + nTagSizeBytes;
					if (nStartByteIndex + 1 > nBlockEndIndex) {
						nHeaderAddress = readNextHeaderBlocks(nHeaderAddress, nStartByteIndex);
						if (nHeaderAddress == -1) {
							throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
						}
						nBlockEndIndex += 64;
					}
				}
				while (nBlockEndIndex < nMaxReadSize);
			}
			catch (OException e) {
				throw e;
			}
			catch (Exception e) {
				int nPort = getLastStatus();
				if (nPort > 1000) {
					setLastStatus(nPort);
					throw new OException(3, nPort, OMessageLibrary.getMessage(nPort));
				}
				else {
					throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
				}
			}
			// create offset relationship between entire logger memory map and what we are retrieving
			this.m_objResponseData.setCurrentIndex(0);
			nHeaderSize = Math.max(nStartByteIndex, nHeaderEndIndex);
			return nHeaderSize;
		}
		catch (Throwable objThrowable) {
			throw rethrow$(objThrowable);
		}
	}
}
