package RalreVan.logger.headertags;

import Milebex.techsupport.SerialHeaderUtility;
import Milebex.techsupport.USBHeaderUtility;

import RalreVan.logger.OLoggerUtilities;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

import org.apache.logging.log4j.LogManager;

/**
 * Represents an individual header tag along with its ID and data value.
 *
 */
public class OTagData {

	protected int m_iTagID = -1;
	
	private int	tagLengthLength;
	
	protected int m_iTagLength;
	
	protected byte[] m_byTagData;
	
	protected byte[] m_byTagAllBytes;
	
	private int	tagDataAddress;
	
	private int tagAddress;
	
	private int tagIDLength;

	private int tagUniqueID;
	
	private boolean usbTag;
	
	private boolean in27Block;
	
	/**
	 * Construct a new, empty object
	 */
	public OTagData() {
		m_iTagID = 0;
		m_iTagLength = 0;
		m_byTagData = null;
		tagIDLength = 0;
		setTagDataAddress(-1);
		setTagAddress(-1);
	}
	
	/**
	 * Construct a new object with the given ID, length, and collection of data
	 * 
	 * @param index ID of the tag
	 * @param length length of the tag
	 * @param data byte array of the tag's data
	 */
	public OTagData(int index, int length, byte[] data) {
		m_iTagID = index;
		m_iTagLength = length;
		m_byTagData = data;
		tagIDLength = 0;
		setTagDataAddress(-1);
		setTagAddress(-1);
	}

	/**
	 * Construct a new object based on a slice of the given collection of bytes
	 */
	public OTagData(byte[] data, int baseOffset) {
		// With fewer than 3 bytes the ID stays -1 and both arrays stay null.
		if(data.length < 3)
			return;
		
		byte idByte = 0;
		// The count of leading 1 bits in the first byte, plus one, gives the ID width: 0x7F gives
		// 1 byte, 0x80 to 0xBF give 2, 0xC0 to 0xDF give 3. The length field below uses the same
		// rule.
		int MSBKeptIDByte = 1; //each leading set bit of the first byte adds one more byte to the ID
		if(((idByte = data[baseOffset]) & 0x80) > 0) {
			MSBKeptIDByte++;
			if((idByte & 0x40) > 0) {
				MSBKeptIDByte++;
				if((idByte & 0x20) > 0) {
					MSBKeptIDByte++;
					if((idByte & 0x10) > 0) {
						MSBKeptIDByte++;
						if((idByte & 0x08) > 0) {
							MSBKeptIDByte++;
							if((idByte & 0x04) > 0) {
								MSBKeptIDByte++;
								if((idByte & 0x02) > 0) {
									MSBKeptIDByte++;
									if((idByte & 0x01) > 0) {
										MSBKeptIDByte++;
									}
								}
							}
						}
					}
				}
			}
		}
		
		m_iTagID = OLoggerUtilities.convertToInteger(data, baseOffset, MSBKeptIDByte);
		baseOffset += MSBKeptIDByte;
		tagIDLength = MSBKeptIDByte;
		
		byte lengthByte = 0;
		int MSBKeptLengthByte = 1;
		if(((lengthByte = data[baseOffset]) & 0x80) > 0) {
			MSBKeptLengthByte++;
			if((lengthByte & 0x40) > 0) {
				MSBKeptLengthByte++;
				if((lengthByte & 0x20) > 0) {
					MSBKeptLengthByte++;
					if((lengthByte & 0x10) > 0) {
						MSBKeptLengthByte++;
						if((lengthByte & 0x08) > 0) {
							MSBKeptLengthByte++;
							if((lengthByte & 0x04) > 0) {
								MSBKeptLengthByte++;
								if((lengthByte & 0x02) > 0) {
									MSBKeptLengthByte++;
									if((lengthByte & 0x01) > 0) {
										MSBKeptLengthByte++;
									}
								}
							}
						}
					}
				}
			}
		}
		int trueValue = OLoggerUtilities.convertToInteger(data, baseOffset, MSBKeptLengthByte);
		
		m_iTagLength = trueValue;
		baseOffset += MSBKeptLengthByte;
		tagLengthLength = MSBKeptLengthByte;
		
		// This throws if the decoded length runs past the end of the input.
		m_byTagData = new byte[m_iTagLength];
		System.arraycopy(data, baseOffset, m_byTagData, 0, m_iTagLength);
		setTagDataAddress(-1);
		setTagAddress(-1);

		// This re-copies the whole tag (ID, length field and data) from its first byte. For
		// example, a 1-byte ID, a 1-byte length and 4 data bytes give 6 bytes.
		m_byTagAllBytes = new byte[tagIDLength + tagLengthLength + m_iTagLength];
		System.arraycopy(data, baseOffset-(tagIDLength+tagLengthLength), m_byTagAllBytes, 0, tagIDLength + tagLengthLength + m_iTagLength);
	}

	/**
	 * Return a copy of this object
	 */
	@Override
	public Object clone() {
		OTagData copy = null;
		try {
			// Instantiating the runtime class keeps subclasses. For a group, the child list is not
			// copied. The copy gets whatever the no-arg constructor builds, or a plain OTagData if
			// that fails.
			copy = (OTagData)(getClass().newInstance());
		} catch (Exception e) {
			copy = new OTagData();
		}
		copy.usbTag = this.usbTag;
		copy.in27Block = this.in27Block;
		copy.m_iTagID = m_iTagID;
		copy.tagLengthLength = tagLengthLength;
		copy.m_iTagLength = m_iTagLength;
		copy.tagDataAddress = tagDataAddress;
		copy.tagAddress = tagAddress;
		copy.tagIDLength = tagIDLength;
		copy.tagUniqueID = this.tagUniqueID;
		
		// An empty data array becomes null in the copy.
		if(m_byTagData == null || m_byTagData.length == 0)
			copy.m_byTagData = null;
		else
			copy.m_byTagData = new byte[m_byTagData.length];
		copy.m_byTagAllBytes = (m_byTagAllBytes == null) ? null : new byte[m_byTagAllBytes.length];
		
		if(copy.m_byTagData != null) System.arraycopy(m_byTagData, 0, copy.m_byTagData, 0, m_byTagData.length);
		if(copy.m_byTagAllBytes != null) System.arraycopy(m_byTagAllBytes, 0, copy.m_byTagAllBytes, 0, m_byTagAllBytes.length);
		
		return copy;
	}
	
	public void deleteCollections() {
		// Only the data array is dropped. The all-bytes array is kept.
		m_byTagData = null;
	}

	/**
	 * @return get this tag ID
	 */
	public int getTagID() {
		return m_iTagID;
	}

	public int getTagIDLength() {
		return tagIDLength;
	}
	
	/**
	 * @param index set this tag's id
	 */
	public void setTagID(int index){
		m_iTagID = index;
	}

	public void setTagIDLength(int tagIDLength) {
		this.tagIDLength = tagIDLength;
	}
	
	/** 
	 * @return size in bytes of this tag's data collection
	 */
	public int getTagDataSize() {

		return m_iTagLength;
	}

	/**
	 * @param length set the size in bytes of this tag's data collection
	 */
	public void setTagDataSize(int length) {
		m_iTagLength = length;
	}
	
	/**
	 * @return byte array of this tag's data values
	 */
	public byte[] getTagDataBytes() {
		return m_byTagData;
	}
	
	public void setTagDataBytes(byte[] data) {
		m_byTagData = data;
	}
	
	/**
	 * @return total size in bytes of this tag, including ID and tag length
	 */
	public int getTotalTagSize() {
		// This throws NullPointerException unless the all-bytes array was set, either by parsing
		// or by setAllTagBytes. The first two constructors leave it null.
		return 	m_byTagAllBytes.length;
	}
	
	/**
	 * @return byte array of all the given tag's bytes, including ID, tag length, and data 
	 */
    public byte[] getAllTagBytes() {
    	return m_byTagAllBytes;
    }
    
    public void setAllTagBytes(byte[] data) {
    	m_byTagAllBytes = new byte[data.length];
    	System.arraycopy(data, 0, m_byTagAllBytes, 0, data.length);
    }
    
    public void setTagUniqueID(int id) {
    	tagUniqueID = id;
    }
    
    public int getTagUniqueID() {
    	return tagUniqueID;
    }
    /**
     * @return this tag's value bytes as a calendar object.<br/><br/>
     * Precondition: tag must actually be a calendar tag; not checked in method
     */
    public Calendar getTagCalendar() {
    	// Any size other than 8 gives null.
    	if(getTagDataSize() != 8)
    		return null;
    	
    	Calendar c = Calendar.getInstance();
    	
    	// The layout is century, year in century, 1-based month, day, hour, minute, second,
    	// hundredths. For example, 20, 24, 3, 15 gives 15 March 2024. Bytes are signed, so values
    	// above 127 come out negative.
    	c.set(((m_byTagData[0]*100)+m_byTagData[1]), m_byTagData[2]-1, m_byTagData[3], m_byTagData[4], m_byTagData[5], m_byTagData[6]);
    	c.set(Calendar.MILLISECOND, (m_byTagData[7]*10));
    	
    	return c;

    }
    
    /**
     * Convert this tag's data to an integer value
     */
    public int getTagIntValue() {
    	return OLoggerUtilities.convertToInteger(getTagDataBytes(), 0, getTagDataSize());
    }
    
    /**
     * Convert this tag's data to a long value
     */
    public long getTagLongValue() {
    	return OLoggerUtilities.convertToLong(getTagDataBytes(), 0, getTagDataSize());
    }
    
    /**
     * 
     * @return The first byte of this tag's data as a byte
     */
    public byte getTagByteValue() {
    	// This throws if the data is null or empty.
    	return getTagDataBytes()[0];
    }
    
    public short getTagShortValue() {
        // Only the low 16 bits are kept.
        return (short)getTagIntValue();
    }
    
    /**
     * Convert this tag's data to a boolean.<br/>
     * Conversion is based on converting data to a value and testing for true/false
     */
    public boolean getTagBooleanValue() {
    	int value = getTagIntValue();
    	// Zero and negative values are false.
    	if(value <= 0)
    		return false;
    	else
    		return true;
    	    	
    }
    
    public float getTagFloatValue() {
    	int intBits = getTagIntValue();
    	// The data is taken as raw IEEE 754 bits, not converted numerically.
    	return Float.intBitsToFloat(intBits);
    }
    
    public float[] getTagFloatArray() {
    	// Trailing bytes that do not fill a float are ignored. For example, 10 bytes give 2
    	// floats.
    	float[] floats = new float[(m_byTagData.length/4)];
    	
    	for(int i = 0; i < floats.length; i++) {
    		if(((i << 2) + 4) <= m_byTagData.length)
    			floats[i] = (ByteBuffer.wrap(m_byTagData, (i << 2), 4).order(ByteOrder.BIG_ENDIAN)).getFloat();
    		else //makes sure to check before getting floats for odd tag data sizes
    			break;
    	}
    	
    	return floats;
    }

	public int getTagDataAddress() {
		return tagDataAddress;
	}

	public void setTagDataAddress(int tagDataAddress) {
		this.tagDataAddress = tagDataAddress;
	}

	public int getTagAddress() {
		return tagAddress;
	}

	public void setTagAddress(int tagAddress) {
		this.tagAddress = tagAddress;
	}
    
	public int getTagLengthLength() {
		return tagLengthLength;
	}

	public void setTagLengthLength(int tagLengthLength) {
		this.tagLengthLength = tagLengthLength;
	}
	
	public boolean isUSBTag() {
		return usbTag;
	}

	public void setIsUSBTag(boolean usbTag) {
		this.usbTag = usbTag;
	}
	
	public boolean isIn27Block() {
		return in27Block;
	}

	public void setIn27Block(boolean in27Block) {
		this.in27Block = in27Block;
	}
	
	@Override
	public String toString() {
		if(usbTag)
			return USBHeaderUtility.getTagName(this, Boolean.TRUE);
		else
			return SerialHeaderUtility.getTagName(this, Boolean.TRUE, in27Block);
	}
	
    public static void writeStringToDataOutputStream(DataOutputStream sOut, int index, String tag) {
		byte[] bArray;
		
		try	{
			// A null or empty string writes nothing, not even the ID.
			if((tag == null) || (tag.length() == 0)) {
				return;
			}
			
			// Only the low 16 bits of the ID are written, as 2 big-endian bytes.
			sOut.writeChar(index);
			// This uses the platform default charset. The length written is the byte count, not
			// the character count.
			bArray = tag.getBytes();
			OLoggerUtilities.writeTagLength(sOut, bArray.length);
			sOut.write(bArray);
			
		} catch(IOException e) {
			// The failure is only logged. Bytes already written stay in the stream.
			LogManager.getLogger(OTagData.class).trace("IOException on processing string with tag ID = " + Integer.toHexString(index));
		}
	}

}
