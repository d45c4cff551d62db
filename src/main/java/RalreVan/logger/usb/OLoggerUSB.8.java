package RalreVan.logger.usb;
import Milebex.OSwingUtilities;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class OLoggerUSB extends OLogger
{
	private int bitAddressOffset;
	private boolean autoRelaunchEnabled = true;
	private boolean m_boolUseShuttleInfoTimezone;

	///////////////////////////////////////////////////////////////////////////
	// getTagData
	//
	// Called when building the model for the viewer.
	// The caller passes in the OTagData object and a
	// DefaultMutableTreeNode.
	//
	// The job of this method is to take the data out of the
	// OTagData class instance and convert to text in a useful manner.
	//
	// We get the data into the proper data type by using the table of supported
	// tags.
	///////////////////////////////////////////////////////////////////////////
	public void getTagData(OTagData objTagData, DefaultMutableTreeNode objNode)
	{
		int iTagType;

		DefaultMutableTreeNode tmpNode;

		// Tag types come from findTagType. An unknown id returns -1 and lands in the hex dump, as
		// do types without a case here.
		switch (iTagType = findTagType(objTagData.getTagID()))
		{
		// Integer types
		case 1:
		case 2:
		case 3:
		case 12:
			objNode.add(tmpNode = new DefaultMutableTreeNode(
					Integer.toString(
							OLoggerUtilities.convertToInteger(
									objTagData.getTagDataBytes(),
									0,
									objTagData.getTagDataSize()))));
			return;
		// String
		case 4:
			objNode.add(tmpNode = new DefaultMutableTreeNode(new String(objTagData.getTagDataBytes())));
			return;
		// Time
		case 5:
			TimeZone tz = m_objTagDataList.getTagListTimeZone();

			Calendar tagCalendar = objTagData.getTagCalendar();

			// This sets the zone on the tag's own calendar object, so the change is kept after the
			// method returns.
			tagCalendar.setTimeZone(tz);

			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);

			// Update the date format to the time zone
			// of the tag calendar
			df.setTimeZone(tz);

			objNode.add(tmpNode = new DefaultMutableTreeNode(df.format(tagCalendar.getTime())));
			return;
		// Boolean
		case 6:
			byte theByte[] = objTagData.getTagDataBytes();
			// Only a zero first byte reads as false. Any other value reads as true, and the bytes
			// after it are ignored.
			if (theByte[0] == 0x00)
			{
				objNode.add(tmpNode = new DefaultMutableTreeNode("false"));
			}
			else
			{
				objNode.add(tmpNode = new DefaultMutableTreeNode("true"));
			}
			return;
		// Float
		case 9:
			int i = OLoggerUtilities.convertToInteger(objTagData.getTagDataBytes(),0,objTagData.getTagDataSize());
			// The integer is reinterpreted as IEEE float bits, not converted. For example,
			// 0x3F800000 shows as 1.0.
			float f = Float.intBitsToFloat(i);
			objNode.add(tmpNode = new DefaultMutableTreeNode(Float.toString(f)));
			return;
		// Header
		case 10:
			switch (objTagData.getTagID())
			{
			// Relaunch commands (0x8835)
			case 34869:
				// Decode and format the relaunch commands
				byte[] theCmds = objTagData.getTagDataBytes();
				int tmpOff = 0;

				// The version and count bytes come first, so data under 2 bytes is shown as a hex
				// dump instead.
				if (theCmds.length < 2)
				{
					// The break leaves the outer switch, so short data is shown by the hex dump at
					// the end of the method.
					break;
				}

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("relaunch.commands.version")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theCmds,tmpOff,1))));
				tmpOff++;

				int iNumCmds = OLoggerUtilities.convertToInteger(theCmds,tmpOff,1);
				tmpOff++;
				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("number.of.commands")));
				tmpNode.add(new DefaultMutableTreeNode(Integer.toString(iNumCmds)));

				DefaultMutableTreeNode CmdsNode;
				objNode.add(CmdsNode = new DefaultMutableTreeNode(olmessageBundle.getString("commands")));

				// Each command is 8 bytes, and the loop stops at whichever comes first, the stated
				// count or the end of data. For example, 18 bytes with a count of 3 shows only 2
				// commands.
				for (i = 0; (i < iNumCmds) && (tmpOff + 8 <= theCmds.length); i++)
				{
					String strCmd = "";
					for (int j = tmpOff; j < (tmpOff + 8); j++)
					{
						String theHexVal = Integer.toHexString(theCmds[j] & 0x00FF).toUpperCase();
						// If the hex string is just one character, add a leading 0
						if (theHexVal.length() < 2)
						{
							theHexVal = "0" + theHexVal;
						}
						strCmd = strCmd + theHexVal + " ";
					}
					CmdsNode.add(tmpNode = new DefaultMutableTreeNode(strCmd));
					tmpOff += 8;
				}
				return;
			// Shuttle info (0x8822)
			case 34850:
				// Decode and format the shuttle info if we are here
				byte theInfo[] = objTagData.getTagDataBytes();
				tmpOff = 0;

				// The shuttle info layout takes 29 bytes in total: version 1, relauncher 1, launch
				// count 2, start time 4, delay 3, interval 2, start address 2, tz offset 4, tz
				// flags 1, device size 4, feature flags 1, event bits 1, a2d bits 1, battery bit
				// offset 1 and transfer type 1. Shorter data falls through to the hex dump.
				if (theInfo.length < 29)
				{
					break;
				}

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("shuttle.info.tag.version1")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,1))));
				tmpOff++;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("relauncher.id1")));
				switch (OLoggerUtilities.convertToInteger(theInfo,tmpOff,1))
				{
				case 1:
					tmpNode.add(new DefaultMutableTreeNode(olmessageBundle.getString("super.shuttle")));
					break;
				case 2:
					tmpNode.add(new DefaultMutableTreeNode(olmessageBundle.getString("waterproof.shuttle")));
					break;
				default:
					tmpNode.add(new DefaultMutableTreeNode(olmessageBundle.getString("pc.software")));
				}
				tmpOff++;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("launch.count.small1")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,2))));
				tmpOff += 2;

				SimpleDateFormat dtformat = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
				Calendar theTime = convertHWSTimeToCalendar(OLoggerUtilities.convertToInteger(theInfo,tmpOff,4));
				Date dt = new Date(theTime.getTimeInMillis());
				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("start.time1")));
				tmpNode.add(new DefaultMutableTreeNode(dtformat.format(dt)));
				tmpOff += 4;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("delay")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,3))));
				tmpOff += 3;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("interval")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,2))));
				tmpOff += 2;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("launch.start.address")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,2))));
				tmpOff += 2;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("tz.offset")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,4))));
				tmpOff += 4;


				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("tz.flags")));
				// In this byte, bit 0 is the DST flag and bit 1 is the use-shuttle-info-timezone
				// flag.
				DefaultMutableTreeNode subNode;
				tmpNode.add(subNode = new DefaultMutableTreeNode(olmessageBundle.getString("is.dst")));
				subNode.add(new DefaultMutableTreeNode(
						((theInfo[tmpOff] & 1) > 0)?
								olmessageBundle.getString("true"):
								olmessageBundle.getString("false")));
				tmpNode.add(subNode = new DefaultMutableTreeNode(olmessageBundle.getString("use.shuttle.info.tz")));
				subNode.add(new DefaultMutableTreeNode(
						(((theInfo[tmpOff]>>1) & 1) > 0)?
								olmessageBundle.getString("true"):
								olmessageBundle.getString("false")));
				tmpOff++;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("device.size")));
				tmpNode.add(new DefaultMutableTreeNode(
						Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,4))));
				tmpOff += 4;

				// The feature flag bits are read from bit 0 up to bit 3 of a single byte.
				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("feature.flags")));
				tmpNode.add(subNode = new DefaultMutableTreeNode(olmessageBundle.getString("asciird.supported")));
				subNode.add(new DefaultMutableTreeNode(
						((theInfo[tmpOff] & 1) > 0)?
								olmessageBundle.getString("true"):
								olmessageBundle.getString("false")));
				tmpNode.add(subNode = new DefaultMutableTreeNode(olmessageBundle.getString("batt.field.replaceable")));
				subNode.add(new DefaultMutableTreeNode(
						(((theInfo[tmpOff] >> 1) & 1) > 0)?
								olmessageBundle.getString("true"):
								olmessageBundle.getString("false")));
				tmpNode.add(subNode = new DefaultMutableTreeNode(olmessageBundle.getString("force.immediate.logging")));
				subNode.add(new DefaultMutableTreeNode(
						(((theInfo[tmpOff] >> 2) & 1) > 0)?
								olmessageBundle.getString("true"):
								olmessageBundle.getString("false")));
				tmpNode.add(subNode = new DefaultMutableTreeNode(olmessageBundle.getString("asciird.shows.metric.units")));
				subNode.add(new DefaultMutableTreeNode(
						(((theInfo[tmpOff] >> 3) & 1) > 0)?
								olmessageBundle.getString("true"):
								olmessageBundle.getString("false")));
				tmpOff++;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("event.bits")));
				tmpNode.add(new DefaultMutableTreeNode(Integer
						.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,1))));
				tmpOff++;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("a2d.bits")));
				tmpNode.add(new DefaultMutableTreeNode(Integer
						.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,1))));
				tmpOff++;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("battery.bit.offset")));
				tmpNode.add(new DefaultMutableTreeNode(Integer
						.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,1))));
				tmpOff++;
				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("battery.xfer.type")));
				tmpNode.add(new DefaultMutableTreeNode(Integer
						.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,1))));
				return;
			}
			break;
		// Double
		case 11:
			long l = OLoggerUtilities.convertToLong(objTagData.getTagDataBytes(),0,objTagData.getTagDataSize());
			// The long is reinterpreted as IEEE double bits in the same way as the float case.
			double d = Double.longBitsToDouble(l);
			objNode.add(tmpNode = new DefaultMutableTreeNode(Double.toString(d)));
			return;
		default:
			break;
		}

		// This is where any "unknown" tags land.
		// Decode and format each byte.
		byte[] theData = objTagData.getTagDataBytes();

		// Each byte is shown as two uppercase hex digits followed by a space. For example, the
		// bytes 0x0A and 0xFF show as "0A FF ".
		String strCmd = "";
		for (int i = 0; i < theData.length; i++)
		{
			String theHexVal = Integer.toHexString((theData[i] & 0x00FF)).toUpperCase();
			// If the hex string is just one character, add a leading 0
			if (theHexVal.length() < 2)
			{
				theHexVal = "0" + theHexVal;
			}
			strCmd = strCmd + theHexVal + " ";
		}
		objNode.add(tmpNode = new DefaultMutableTreeNode(strCmd));
	}

	// processTagGroupToNode
	// This method processes each tag in the group.
	// It formats it as "name, length, value if applicable, with
	// the length and value being columns.
	// After processing each item, it recursively calls itself
	// if the item in the tag group is another group.
	public void processTagGroupToNode(OTagDataGroup objGroup, DefaultMutableTreeNode groupNode)
	{
		DefaultMutableTreeNode tmpNode;

		for (int i = 0; i < objGroup.getGroupTagList().size(); i++)
		{
			OTagData objGroupTagData = ((OTagData)objGroup.getGroupTagList().get(i));

			groupNode.add(tmpNode = new DefaultMutableTreeNode(
					getTagName(objGroupTagData)));


			if (objGroupTagData instanceof OTagDataGroup)
			{ // If there is a subgroup, process it.
				// Subgroups are handled by recursion, so nesting depth is limited only by the
				// data.
				processTagGroupToNode(((OTagDataGroup)objGroupTagData), tmpNode);
			}
			else
			{
				// Generate and add the size node.
				tmpNode.add(new DefaultMutableTreeNode(MessageFormat.format(
					olmessageBundle.getString("size.0"),
					new Object [] {new Integer (objGroupTagData.getTagDataSize())})));

				// Tags with zero size get a size node only and no value node.
				if (objGroupTagData.getTagDataSize() > 0)
				{
					getTagData(objGroupTagData, tmpNode);
				}
			}
		}
	}

	/**************************************************
	OLoggerUSB::findTagType
	**************************************************/
	public int findTagType(int tagID)
	{
		// The header tag table is searched before the non-header table, so an id present in both
		// takes its type from the header table.
		for (int i = 0; i < getTagTable().length; i++)
		{
			if (getTagTable()[i].getTagValue() == tagID)
			{
				return getTagTable()[i].getClassType();
			}
		}

		for (int i = 0; i < getNonHeaderTagTable().length; i++)
		{
			if (getNonHeaderTagTable()[i].getTagValue() == tagID)
			{
				return getNonHeaderTagTable()[i].getClassType();
			}
		}
		return -1;
	}

	// Methods to read and write Data Assistant Params to an array of OTagDataGroup items
	// DA Params are written to output streams in the following format:
	// ID = 8864 - DA group
	//	len byte of 0
	// ID = 8888 - param list group
	//	len byte of 0
	// ID = 8865
	//	len byte
	//	ID  - Data Assistant ID of the DA used to generate this data series
	// ID = 8866
	//	len byte
	//	Raw Series Name
	// ID = 8867, 8868, 882A (optional)
	//	len byte
	//	Serial Number, Sub-Serial Number, Object Id
	// ID = 8869
	//	len byte
	//	Data Assistant Version
	// ID = 886B
	//	len byte
	//	Data Assistant Param
	//	repeats for each param
	// ID = 886A
	//	len byte
	//	New Series Name
	//	repeat for each series that helped create this new series
	// ID = 886C
	//	len byte
	//	New Series Notes
	// ID = 8811 - end of group
	//	len byte of 0
	//	on input:
	//		objBytes may be null if we just want to calculate the length needed and do nothing else.
	//		If not null, it receives the DA params data
	//
	//		objStream will be a DataOutputStream
	//		If objStream is null, the method must create its own
	//	on return:
	//		returns an integer with the length of stored DA Param data.
	//		This can be used by caller to verify that the returned size is > 0
	//		and that is should be stored as a tag item


	///////////////////////////////////////////////////////////////////////
	// writeDATagData
	//
	// This routine writes an ArrayList of OLDataAssistantParamsX items
	// into a byte array. It returns the size of the data that it was
	// able to write into a byte array. If the return value is -1,
	// something went wrong. The method also returns the data in a
	// parameter array of bytes if the parameter contains a valid
	// byte array.
	//
	// The caller should call this method with a null into the first parameter.
	// If the return value is > 0, then the caller should allocate an array of
	// the size returned by this method, then call this method again, shoving
	// the array of bytes into the first parameter. The method will then write
	// the data into the parameter.
	///////////////////////////////////////////////////////////////////////
	static public int writeDATagData(byte[] objBytes, DataOutputStream objStream, ArrayList objParamsList)
	{
		int iSize = -1;
		DataOutputStream tmpStream = null;
		ByteArrayOutputStream baOut = null;

		// Determine which stream to use to write the data
		if (objStream == null)
		{
			baOut = new ByteArrayOutputStream();
			tmpStream = new DataOutputStream(baOut);
		}
		else
		{
			tmpStream = objStream;
		}

		try
		{
			// The following is the logic for the outer loop. It would
			// write out a parameter list item.
			for (int j = 0; j < objParamsList.size(); j++)
			{
				OLDataAssistantParamsX objParams = (OLDataAssistantParamsX)objParamsList.get(j);
				// Begin by writing a DA group tag (0x8864), len of 0,
				tmpStream.writeChar(34916);
				tmpStream.writeByte(0);

				// Within that tag we have a param list group tag (0x8888)
				tmpStream.writeChar(34952);
				tmpStream.writeByte(0);

				// DA ID (0x8865)
				tmpStream.writeChar(34917);
				byte[] ba = objParams.getDA_ID().getBytes();

				// writeByte keeps only the low 8 bits of the length, so these fields are expected
				// to be at most 255 bytes long.
				tmpStream.writeByte(ba.length);
				tmpStream.write(ba);

				// Raw series (0x8866)
				tmpStream.writeChar(34918);
				ba = objParams.getDARawSeries().getBytes();

				tmpStream.writeByte(ba.length);
				tmpStream.write(ba);

				// Serial number, sub-serial number and object id are written only when a serial
				// number exists. The sub-serial and object id each also need their own value.
				if (objParams.getSerialNumber() != null)
				{
					// Serial number (0x8867)
					tmpStream.writeChar(34919);
					ba = objParams.getSerialNumber().getBytes();

					tmpStream.writeByte(ba.length);
					tmpStream.write(ba);

					if (objParams.getSubSerialNumber() != null)
					{
						// Sub-serial number (0x8868)
						tmpStream.writeChar(34920);
						ba = objParams.getSubSerialNumber().getBytes();

						tmpStream.writeByte(ba.length);
						tmpStream.write(ba);
					}

					if ((objParams.getObjectId() != null) && (objParams.getObjectId().isValid()))
					{
						// Object id (0x882A)
						tmpStream.writeChar(34858);
						ba = objParams.getObjectId().get().getBytes();

						tmpStream.writeByte(ba.length);
						tmpStream.write(ba);
					}
				}

				// DA version (0x8869)
				tmpStream.writeChar(34921);
				ba = objParams.getDA_Version().getBytes();

				tmpStream.writeByte(ba.length);
				tmpStream.write(ba);

				// "quantity/i" params follow
				ArrayList objAL = objParams.getDA_Params();

				for (String s : (ArrayList<String>)objAL)
				{
					// Empty params and empty names are skipped, so they do not survive a write and
					// read round trip.
					if (s.length() > 0)
					{
						ba = s.getBytes("UTF8");
						// DA param (0x886B)
						tmpStream.writeChar(34923);
						OLoggerUtilities.writeTagLength(tmpStream,ba.length);
						tmpStream.write(ba);
					}
				}

				// "quantity/i" series names follow
				objAL = objParams.getNewSeriesName();
				for (String s : (ArrayList<String>)objAL)
				{
					if (s.length() > 0)
					{
						// New series name (0x886A)
						OTagData.writeStringToDataOutputStream(tmpStream,34922,s);
					}
				}

				// Series notes (0x886C) follows
				OTagData.writeStringToDataOutputStream(tmpStream,34924,objParams.getNewSeriesNotes());
				// End of the param loop

				// This next piece is part of the outer loop.
				// At this point, we write the end of group tag (0x8811)
				// and close the param group.
				tmpStream.writeChar(34833);
				tmpStream.writeByte(0);
			}

			// The size covers everything written to tmpStream. When the caller passes its own
			// stream, this includes anything already in that stream.
			iSize = tmpStream.size();
			// If objBytes is not null, then we assume that
			// objBytes has enough space allocated.
			if (objBytes != null)
			{
				try
				{
					// A buffer smaller than the data makes the method return -1 and leaves the
					// buffer untouched.
					if (iSize <= objBytes.length)
					{
						System.arraycopy(baOut.toByteArray(),0,objBytes,0,tmpStream.size());
					}
					else
					{ // Something is wrong if objBytes has not enough space
						iSize = -1;
					}
				}
				catch (Exception e)
				{
					System.out.println("Exception " + e.getMessage() + " caught in "
							+ "OLoggerUSB.writeDATagData while copying byte array");
				}
			}

			// Close the output stream we created if necessary.
			if (objStream == null)
			{
				tmpStream.close();
				baOut.close();
			}
		}
		catch (Exception e)
		{
			// Any stream error is only logged. iSize keeps -1 unless the failure came after the
			// size was taken.
			System.out.println("Exception " + e.getMessage() + " caught in "
					+ "OLoggerUSB.writeDATagData");
		}
		// We are done - return the size.
		return iSize;
	}

	// parseDATagData
	//
	// Reads the DA param items written by writeDATagData into objParams.
	// Returns the number of items read, or the negated index of the
	// first byte that could not be parsed.
	static public int parseDATagData(byte[] byteDATagData, ArrayList objParams)
	{
		String tmpStr = "";
		int iIndex = 0;
		int iTagType = 0;
		int iWorkingIndex = 0;
		int iPCount = 0;
		OLDataAssistantParamsX objDAParams;

		// Each item starts with a DA group tag (0x8864). The tags inside it
		// must come in a fixed order; stop at anything unexpected.
		while ((iIndex < byteDATagData.length) &&
				(readTagId(byteDATagData, iIndex) == 34916))
		{
			// Skip the group tag and its length byte
			if (!hasBytes(byteDATagData, iIndex, 3))
			{
				break;
			}
			iIndex += 3;

			objDAParams = new OLDataAssistantParamsX();

			// Param list group (0x8888)
			iTagType = readTagId(byteDATagData, iIndex);
			if ((iTagType != 34952) || !hasBytes(byteDATagData, iIndex, 3))
			{
				break;
			}
			iIndex += 3;

			// DA ID (0x8865)
			iTagType = readTagId(byteDATagData, iIndex);
			// readItemLength returns -1 when the length byte or the bytes it covers run past the
			// array, so every substring read below stays in bounds.
			iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
			if ((iTagType != 34917) || (iWorkingIndex < 0))
			{
				break;
			}
			iIndex += 3;
			objDAParams.setDA_ID(new String(byteDATagData, iIndex, iWorkingIndex));
			iIndex += iWorkingIndex;

			// Raw series (0x8866)
			iTagType = readTagId(byteDATagData, iIndex);
			iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
			if ((iTagType != 34918) || (iWorkingIndex < 0))
			{
				break;
			}
			iIndex += 3;
			objDAParams.setDARawSeries(
					new String(byteDATagData,iIndex,iWorkingIndex));
			iIndex += iWorkingIndex;

			// Serial number (0x8867)
			iTagType = readTagId(byteDATagData, iIndex);
			iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
			if ((iTagType != 34919) || (iWorkingIndex < 0))
			{
				break;
			}
			iIndex += 3;
			objDAParams.setSerialNumber(
					new String(byteDATagData,iIndex,iWorkingIndex));
			iIndex += iWorkingIndex;

			// Sub-serial number (0x8868)
			iTagType = readTagId(byteDATagData, iIndex);
			iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
			if ((iTagType != 34920) || (iWorkingIndex < 0))
			{
				break;
			}
			iIndex += 3;
			objDAParams.setSubSerialNumber(
					new String(byteDATagData,iIndex,iWorkingIndex));
			iIndex += iWorkingIndex;

			// DA version (0x8869)
			iTagType = readTagId(byteDATagData, iIndex);
			iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
			if ((iTagType != 34921) || (iWorkingIndex < 0))
			{
				break;
			}
			iIndex += 3;
			objDAParams.setDA_Version(
					new String(byteDATagData,iIndex,iWorkingIndex));
			iIndex += iWorkingIndex;

			// DA params (0x886B)
			iTagType = readTagId(byteDATagData, iIndex);
			iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
			// At least one DA param (0x886B) must follow the version. Without it, the item is
			// dropped and parsing stops.
			if ((iTagType == 34923) && (iWorkingIndex >= 0))
			{
				// Read and store param
				iIndex += 3;

				try
				{
					// Read the first param as UTF8, falling back to the
					// default charset if UTF8 is not supported
					tmpStr = new String(byteDATagData,iIndex,iWorkingIndex,"UTF8");
				}
				catch (UnsupportedEncodingException e)
				{
					tmpStr = new String(byteDATagData,iIndex,iWorkingIndex);
				}

				iIndex += iWorkingIndex;
				objDAParams.getDA_Params().add(tmpStr);
				int iPIndex = 0;
				// The first param plus at most 3 more are read, so an item holds up to 4 params. A
				// fifth 0x886B tag is left in place and the name check below then fails.
				while ((iPIndex < 3) &&
						(34923 ==
						(iTagType = readTagId(byteDATagData, iIndex))) &&
						((iWorkingIndex = readItemLength(byteDATagData, iIndex + 2)) >= 0))
				{
					iPIndex++;
					iIndex += 3;
					objDAParams.getDA_Params().add(tmpStr = new String(
							byteDATagData,iIndex,iWorkingIndex));
					iIndex += iWorkingIndex;
				}

				// New series names (0x886A)
				if ((iTagType == 34922) &&
						((iWorkingIndex = readItemLength(byteDATagData, iIndex + 2)) >= 0))
				{
					// Read and store name
					iIndex += 3;
					objDAParams.getNewSeriesName().add(
							new String(byteDATagData,iIndex,iWorkingIndex));
					iIndex += iWorkingIndex;
					int iNIndex = 0;
					// As with the params, at most 4 names per item are read.
					while ((iNIndex < 3) && (34922 ==
						(iTagType = readTagId(byteDATagData, iIndex))) &&
						((iWorkingIndex = readItemLength(byteDATagData, iIndex + 2)) >= 0))
					{
						iNIndex++;
						iIndex += 3;
						objDAParams.getNewSeriesName().add(new String(byteDATagData,iIndex,iWorkingIndex));
						iIndex += iWorkingIndex;
					}

					// If the series notes (0x886C) are present, read and store them
					if (iTagType != 34924)
					{
						objDAParams.setNewSeriesNotes("");
					}
					else
					{
						iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
						if (iWorkingIndex < 0)
						{
							break;
						}
						iIndex += 3;
						objDAParams.setNewSeriesNotes(new String(byteDATagData,iIndex,iWorkingIndex));
						iIndex += iWorkingIndex;
					}

					// Skip the end of group tag and its length byte
					iIndex += 3;

					// Add the new item to the list.
					objParams.add(objDAParams);
					iPCount++;
					continue;
				}
			}
			break;
		}

		// For error checking, we
		// verify that our index is at exactly the end of byteDATagData
		if (iIndex < byteDATagData.length)
		{	// unused extraneous data found!
			iIndex = -iIndex;
		}
		else
		{
			iIndex = iPCount;
		}
		return iIndex;
	}

	// Returns true if count bytes are available at index in data
	private static boolean hasBytes(byte[] data, int index, int count)
	{
		// The test is written as index <= length - count rather than index + count <= length so a
		// large index cannot overflow. For example, with length 5, index 3 and count 2, the test 3
		// <= 3 passes.
		return (index >= 0) && (count >= 0) && (index <= data.length - count);
	}

	// Returns the two byte tag id at index, or -1 if data is too short
	private static int readTagId(byte[] data, int index)
	{
		return hasBytes(data, index, 2) ? OLoggerUtilities.convertToInteger(data, index, 2) : -1;
	}

	// Returns the unsigned length byte at index, or -1 if the length byte
	// or the data it describes does not fit in data
	private static int readItemLength(byte[] data, int index)
	{
		if (!hasBytes(data, index, 1))
		{
			return -1;
		}
		// The length byte is read unsigned, so item lengths run from 0 to 255.
		int iLength = data[index] & 0xFF;
		return hasBytes(data, index + 1, iLength) ? iLength : -1;
	}

	///////////////////////////////////////////////////////////////////////
	// extractDATagData
	//
	// This method extracts DA Param data from a tag list into an ArrayList
	// of objects of DA Param type. This takes an ArrayList of OTagData
	// as parameter 1 and an ArrayList of object of DA Params type
	// as parameter 2. The method will empty out parameter 2 and then
	// fill it with one OLDataAssistantParamsX item per DA group found.
	// It always returns true.
	//
	///////////////////////////////////////////////////////////////////////
	static public boolean extractDATagData(ArrayList objTagList, ArrayList objParamsList)
	{
		// The output list is cleared first, so earlier contents never mix with the results.
		objParamsList.clear();

		try
		{
			// In this method, we will treat each tag
			// with an id of 0x8864 as a Data Assistant group
			for (int i = 0; i < objTagList.size(); i++)
			{
				OTagData objData = (OTagData)objTagList.get(i);

				if (objData.getTagID() == 34916)
				{
					OLDataAssistantParamsX objDAParams = new OLDataAssistantParamsX();
					// Every 0x8864 tag is cast to a group. If the cast fails, the catch below
					// keeps the items extracted so far and the method still returns true.
					OTagDataGroup objGroup = (OTagDataGroup)objData;
					// DA ID (0x8865)
					OTagData objTmpData = objGroup.getTagInGroup(34917, 0);

					if (objTmpData != null)
					{
						objDAParams.setDA_ID(
							new String(objTmpData.getTagDataBytes()));
					}

					// Raw series (0x8866)
					objTmpData =
						objGroup.getTagInGroup(34918, 0);

					if (objTmpData != null)
					{
						objDAParams.setDARawSeries(
							new String(objTmpData.getTagDataBytes()));
					}

					// Serial number (0x8867)
					objTmpData = objGroup.getTagInGroup(
						34919, 0);

					if (objTmpData != null)
					{
						objDAParams.setSerialNumber(
							new String(objTmpData.getTagDataBytes()));
					}

					// Sub-serial number (0x8868)
					objTmpData = objGroup.getTagInGroup(
						34920, 0);

					if (objTmpData != null)
					{
						objDAParams.setSubSerialNumber(
							new String(objTmpData.getTagDataBytes()));
					}

					// Object id (0x882A)
					objTmpData =
						objGroup.getTagInGroup(34858, 0);

					if (objTmpData != null)
					{
						objDAParams.setObjectId(new ObjectId(new String(objTmpData.getTagDataBytes())));
					}

					// DA version (0x8869)
					objTmpData =
						objGroup.getTagInGroup(34921, 0);

					if (objTmpData != null)
					{
						objDAParams.setDA_Version(
							new String(objTmpData.getTagDataBytes()));
					}

					int j = 0;

					// DA params (0x886B)
					while ((objTmpData = objGroup.getTagInGroup(
							34923, j++)) != null)
					{
						objDAParams.getDA_Params().add(
							new String(objTmpData.getTagDataBytes()));
					}

					j = 0;

					// New series names (0x886A)
					while ((objTmpData = objGroup.getTagInGroup(
							34922, j++)) != null)
					{
						objDAParams.getNewSeriesName().add(
							new String(objTmpData.getTagDataBytes()));
					}

					// New series notes (0x886C)
					objTmpData = objGroup.getTagInGroup(
						34924, 0);

					if (objTmpData != null)
					{
						objDAParams.setNewSeriesNotes(new String(objTmpData.getTagDataBytes()));
					}

					objParamsList.add(objDAParams);
				}
			}

		}
		catch (Exception e)
		{
			System.out.println("Exception " + e.getMessage() + " caught in "
					+ "OLoggerUSB.extractDATagData");
		}

		return true;
	}

}
