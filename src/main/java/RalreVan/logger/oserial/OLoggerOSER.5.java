package RalreVan.logger.oserial;

import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;

public abstract class OLoggerOSER extends OLogger
{
	protected byte [] m_byLoggerHeader;

	private int	maxBlockIndex;
	protected int	m_iUserAreaStart;
	public int findTag(int tagid, byte[] data, int offset)
	{
		if (data == null)
		{
			return -1;
		}

		int dataLength = data.length;
		int tmpOffset = offset;
		while (tmpOffset < dataLength)
		{
			// Get the tag id and size
			int cid;
			int datasize = 1;
			int sizelen = 1;

			// A set top bit on the first byte marks a two-byte tag id. Otherwise the id is the
			// single signed byte.
			if ((data[tmpOffset] & 0x80) > 0)
			{
				// 2 byte index
				datasize = 2;
				if (tmpOffset + 1 >= dataLength)
				{
					return -1;
				}
				cid = OLoggerUtilities.convertToInteger(data, tmpOffset, 2);
			}
			else
			{
				cid = data[tmpOffset];
			}

			if (cid == tagid)
			{
				// The passed block starts with this index
				return tmpOffset;
			}

			// A zero id is padding and is stepped over one byte at a time, with no size field
			// read.
			if (cid == 0)
			{
				tmpOffset += 1;
				continue;
			}

			// get the data size
			short datsize;
			if (tmpOffset + datasize >= dataLength)
			{
				return -1;
			}
			if ((data[tmpOffset + datasize] & 0x80) > 0)
			{
				if (tmpOffset + datasize + 1 >= dataLength)
				{
					return -1;
				}
				// The datasize is two bytes, get the msb (without the
				// first bit)
				datsize = (short) ((data[tmpOffset + datasize] & 0x7f) << 8);
				// Retrieve the lsb
				datsize += (short) (0x00ff & (data[tmpOffset + datasize + 1]));
				sizelen = 2;
			}
			else
			{
				datsize = (short) data[tmpOffset + datasize];
			}

			// This data is not the passed begin index, if it has negative size,
			// the end of the header was reached
			if (datsize < 0)
			{
				return -1;
			}

			// Moves past the id bytes, the size bytes and the data. Because datasize is the id
			// width here, a 2-byte id with a 1-byte size and 5 data bytes advances 2+1+5 = 8.
			tmpOffset += datasize + sizelen + datsize;
		}

		return -1;
	}

	/**
	 * Copies the data of the tag at offset into datablock. Returns -1 for a bad offset or size.
	 */
	public int getTagData(int offset, byte[] header, byte[] datablock)
	{
		if (offset < 0 || offset >= header.length)
		{
			return -1;
		}

		int tagsize = getTagSize(offset, header);
		if (tagsize < 0)
		{
			return -1;
		}
		// Masked bytes are 0 or 0x80, so this test holds only when the top bit is set.
		if ((header[offset] & 0x80) > 1)
		{
			offset++;
		}
		if ((header[offset + 1] & 0x80) > 1)
		{
			offset += 2;
		}
		else
		{
			offset++;
		}
		offset++;

		// Copy the content of the tag at the given offset
		int copysize = tagsize;
		// At most datablock.length bytes are copied. The return value is the count actually
		// copied.
		if (copysize > datablock.length)
		{
			copysize = datablock.length;
		}

		try
		{
			for (int i = 0; i < copysize; ++i)
			{
				datablock[i] = header[offset + i];
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return copysize;
	}

	public int getTagIndex(int tagid, byte[] data, int offset)
	{
		if (data == null)
		{
			return -1;
		}

		// Walk the tags starting at the given offset
		int dataLength = data.length;
		int tmpOffset = offset;
		while (tmpOffset < dataLength)
		{
			// Get the tag id and size
			int cid;
			cid = data[tmpOffset];
			if (cid == tagid)
			{
				// This is the requested begin index
				return tmpOffset;
			}
			else if (cid == -1)
			{
				// End of the index region reached
				return -1;
			}
			// Find out where the next index is
			short size;
			if (cid == 0)
			{
				// Blank data, iterate
				tmpOffset += 1;
				continue;
			}
			else if ((cid & 0x80) > 0)
			{
				// This is already a 2 byte index, get the new index
				if (tmpOffset + 1 >= dataLength)
				{
					return -1;
				}
				if (OLoggerUtilities.convertToInteger(data, tmpOffset, 2) == tagid)
				{
					return tmpOffset;
				}
				else
				{
					// Read the next datasize byte
					if (tmpOffset + 2 >= dataLength)
					{
						return -1;
					}
					size = (short) data[tmpOffset + 2];
					if ((size & 0x80) > 0)
					{
						if (tmpOffset + 3 >= dataLength)
						{
							return -1;
						}
						// The datasize is two bytes, get the msb (without the
						// first bit)
						size = (short) (((size & 0x7f) << 8) + (0x00ff & (data[tmpOffset + 3])));
						// A two byte data size takes one more byte
						size = (short) (size + 1);
					}
				}
				// add 3, instead of size+2+1
				size = (short) (size + 3);
			}
			else
			{
				// The tag index is a single byte
				if (tmpOffset + 1 >= dataLength)
				{
					return -1;
				}
				size = (short) data[tmpOffset + 1];
				if ((size & 0x80) > 0)
				{
					if (tmpOffset + 2 >= dataLength)
					{
						return -1;
					}
					// The datasize is two bytes, get the msb (without the
					// first bit)
					size = (short) (((size & 0x7f) << 8) + (0x00ff & (data[tmpOffset + 2])));
					// A two byte data size takes one more byte
					size = (short) (size + 1);
				}
				// One id byte plus one size byte. A two-byte size already added its extra byte
				// above.
				size = (short) (size + 2);
			}

			// This data is not the passed begin index, if it has no positive size,
			// the end of the header was reached
			if (size <= 0)
			{
				return -1;
			}

			// Jump to the next data index
			tmpOffset += size;
		}

		return -1;
	}

	/**
	 * Returns the data length of the tag at tagIndex, reading the one- or two-byte size after its
	 * id. Returns -1 when out of range.
	 */
	public int getTagSize(int tagIndex, byte[] header)
	{
		// Check for invalid params
		if (header == null || tagIndex < 0 || tagIndex >= header.length)
		{
			return -1;
		}

		// The next byte contains the tag data size
		int next = tagIndex;
		if ((header[tagIndex] & 0x80) > 0)
		{
			next += 2;
		}
		else
		{
			++next;
		}

		if (next >= header.length)
		{
			// Invalid index
			return -1;
		}

		// Two bytes sizes
		if ((header[next] & 0x80) > 0)
		{
			if (next + 1 >= header.length)
			{
				// Invalid index
				return -1;
			}
			// We have 2 data size bytes, return the size
			return OLoggerUtilities.convertToInteger(header, next, 2) & 0x7fff;
		}
		// One byte size
		else
		{
			// Only reached when the top bit is clear, so the value is always 0..127.
			return header[next];
		}
	}

	// Get the number of bytes holding the tag data size
	public int getTagSizeSize(int tagIndex, byte[] header)
	{
		// Check for invalid params
		if (header == null || tagIndex < 0 || tagIndex + 1 >= header.length)
		{
			return -1;
		}

		// The next byte contains the tag data size
		if ((header[tagIndex + 1] & 0x80) > 0)
		{
			// We have 2 data size bytes
			return 2;
		}
		else
		// One byte size
		{
			return 1;
		}
	}

	@Override
	public void dumpHeaderToConsole()
	{

		getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("beginning.hws.header"));
		// First piece of displays starts at 0x04
		int offset = 0x04;

		// Read the logger object info
		String result = "";
		int tagid = 0;
		// The fixed logger object area runs from 0x04 and stops before 0x19B. An id of 0xFFFF also
		// ends the loop.
		while (offset < 0x19B && offset < m_byLoggerHeader.length && tagid != 0xFFFF)
		{
			int size = getTagSize(offset, m_byLoggerHeader);
			if (size < 0)
			{
				break;
			}
			byte[] data = new byte[size];
			getTagData(offset, m_byLoggerHeader, data);
			tagid = m_byLoggerHeader[offset] & 0xff;
			if (tagid > 0x80)
			{
				// the tag is two bytes
				tagid = OLoggerUtilities.convertToInteger(m_byLoggerHeader, offset, 2);
				// Makes offset point at the last id byte, so offset + 1 reads the size bytes.
				++offset;
			}
			// Retrieve the size of the size
			int datasize = 1;
			if ((m_byLoggerHeader[offset + 1] & 0x80) > 0)
			{
				datasize = 2;
			}
			result += tagDataToString(tagid, size, data);
			getOnsetSystem().getMilebexFrame().writeToConsole(result);
			result = "";
			// Skip to the next tag
			offset += 1 + datasize + size;
		}
		getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("sensors"));
		tagid = 0;
		// Sensor tags are listed from m_iUserAreaStart until a 0xFFFF id or the header end.
		offset = m_iUserAreaStart;
		while (tagid != 0xFFFF && offset < m_byLoggerHeader.length)
		{
			tagid = m_byLoggerHeader[offset] & 0xff;
			if (tagid > 0x80)
			{
				if (offset + 1 >= m_byLoggerHeader.length)
				{
					break;
				}
				// the tag is two bytes
				tagid = OLoggerUtilities.convertToInteger(m_byLoggerHeader, offset, 2);
				++offset;
			}
			int size = getTagSize(offset, m_byLoggerHeader);
			if (size < 0)
			{
				break;
			}
			byte[] data = new byte[size];
			getTagData(offset, m_byLoggerHeader, data);
			// Retrieve the size of the size
			int datasize = 1;
			if ((m_byLoggerHeader[offset + 1] & 0x80) > 0)
			{
				datasize = 2;
			}
			result += tagDataToString(tagid, size, data);
			getOnsetSystem().getMilebexFrame().writeToConsole(result);
			result = "";
			// Skip to the next tag
			offset += 1 + datasize + size;
		}
	}
}
