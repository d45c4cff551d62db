/*
 * Converts serial logger header tags between raw bytes, readable text and values typed into edit
 * windows. A static table pairs each tag number with a data class type. findTagType reads that
 * table so that tagDataOnlyToString and updateTagBytesFromEditWindow can pick a format and a
 * parser for each tag; tagDataToString instead switches on the tag number itself, and
 * getTagNameFromID supplies display names. On the edit path, text is parsed by class type and
 * encoded by a byteArrayFromTagData overload. buildTagHeader then prefixes a one- or two-byte ID
 * and length, giving a new OTagData whose placement fields come from the tag being replaced. Dates
 * count seconds or days from Jan 1, 2000, and bad input shows a JOptionPane message and returns
 * null.
 */
package Milebex.techsupport;

import Milebex.OSwingUtilities;

import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.TagTable;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JOptionPane;

/**
 * Every member is static except getTagSizeSize; the tag table and the name map built from it are
 * the only state the methods share.
 */
public class SerialHeaderUtility {
	
	// This field is used to create a dictionary for looking up tagTable structs based on the name of the tag
	private static Map<String, TagTable> tagTableByName = new HashMap<String, TagTable>();
	// Tag values and their data class types
	private static TagTable[] tagTables = {
		new TagTable(  0, 8 ), // Zero tag

		new TagTable(  1, 3 ), // Serial number
		new TagTable(  3, 1 ), // Behavior
		new TagTable(  4, 1 ), // Program
		new TagTable(  2, 1 ), // Firmware version
		new TagTable( 31, 1 ), // Header revision
		new TagTable( 10, 2 ), // Launch count
		new TagTable( 24, 13 ), // Description
		new TagTable(  6, 2 ), // Memory size
		new TagTable( 12, 3 ), // Datastart
		new TagTable( 11, 3 ), // Userstart
		new TagTable( 35, 15 ), // Creation date
		new TagTable( 51, 4 ), // Product Name
		new TagTable( 50, 4 ), // Product Part Number

		new TagTable( 65535, 8 ), // End

		new TagTable( 33077, 6 ), // Battery logging
		new TagTable( 33030, 10 ), // Launch Location
		new TagTable( 33033, 10 ), // User area template

		new TagTable( 29, 3 ), // Launch Template

		new TagTable( 33075, 1 ), // Interface
		new TagTable( 5, 10 ), // Sequence command list
		new TagTable( 52, 4 ), // LP User Notes
		new TagTable( 66, 4 ), // LP Launching User
		new TagTable( 33146, 10 ), // LP DA Data
		new TagTable( 33147, 10 ), // LP Filter Data
		new TagTable( 30, 10 ), // Launch Parameters Data
		new TagTable( 39, 10 ), // Sensors
		new TagTable( 80, 10), //Configuration
		
		
		new TagTable( 33076, 1 ),	// Subsensor Number
		
		new TagTable( 40, 1 ), // OBUS Behavior 
		new TagTable( 41, 1 ), // Sensor revision 
		new TagTable( 36, 15 ), // Modification date
		new TagTable( 32, 1 ), // Sample bits
		new TagTable( 22, 9 ), // Rounding value
		new TagTable( 38, 1 ), // Preconverter code
		new TagTable( 28, 10 ), // LXLite Stream
		new TagTable( 37, 14 ), // Design Limits
		new TagTable( 50, 4 ), // Product Part Number, listed again after Design Limits
		new TagTable( 51, 4 ), // Product Name, listed again after Product Part Number
		new TagTable( 67, 10 ), // DTF Reserved
		new TagTable( 68, 10 ), // DTF HOBO
	}; 


	/**
	 * Returns the static array itself, not a copy, so a change made to one of its slots is seen by
	 * findTagType and by the name lookup.
	 */
	public static TagTable[] getTagTable()
	{
		return tagTables;
	}
	
	/**
	 * Looks up a table entry by display name; TAG_SENSOR_PRODUCT_NAME and TAG_PRODUCT_NAME both
	 * lead to a tag 51 entry. The name map is filled again on every call before the get, so it
	 * follows the current contents of tagTables.
	 */
	public static TagTable getTagTableItemFromTagName(String tagName)
	{
		// Register every defined tag under both its plain and its sensor name before the lookup
		TagTable[] tagTable = getTagTable();

		for (int i = 0; i < tagTable.length; i++)
		{
			TagTable tableItem = tagTable[i];
			// Names from the default branch of getTagNameFromID contain UNDEFINED and are skipped
			// so unknown tags do not share one key. Both naming modes are registered because tags
			// 35, 36, 50 and 51 have a separate sensor name; for other tags the second put
			// overwrites the same key with the same entry. Tags 50 and 51 appear twice in the
			// table, so their later entries replace the earlier ones under the same names.
			if (!getTagNameFromID(tableItem.getTagValue(), false, false).contains("UNDEFINED")) 
			{
				tagTableByName.put(getTagNameFromID(tableItem.getTagValue(), false, false), tableItem);
			}
			if (!getTagNameFromID(tableItem.getTagValue(), false, true).contains("UNDEFINED")) 
			{
				tagTableByName.put(getTagNameFromID(tableItem.getTagValue(), false, true), tableItem);
			}
		}

		tagTableByName.get(tagName);
		// Map.get returns null for a name that getTagNameFromID never produces.
		return tagTableByName.get(tagName);
	}

	// This method converts a header tag or a header tag and the tag data into a string for display
	public static String tagDataToString(int tagNumber, int tagDataSize, byte[] tagData)
	{
		// Cases that add nothing leave the empty string, as does a null tagData on the default
		// branch. Most cases index tagData at fixed offsets, so they need it non-null and long
		// enough.
		String s = "";
		// Example: tag 5 gives "5", padded to "05"; tag 33030 gives "8106", which is unchanged.
		String tagNumberString = Integer.toHexString(tagNumber).toUpperCase();

		// We want all TagNumbers to be a minimum of 2 hex characters
		if (tagNumberString.length() < 2)
			tagNumberString = "0" + tagNumberString;

		// The hex label is built but not added to the output
		String tagNumberLabel = "0x" + tagNumberString;

		// The switch is on the raw tag number, not on the table's class type, so each listed tag
		// gets its own layout. Any other number falls to the hex dump in default, including table
		// tags such as 66, 67 and 68.
		switch (tagNumber)
		{
		// Launch parameter layout by byte offset: three 4-byte times at 0, 4 and 8, and the
		// interval at 12. One-byte values sit at 14 to 17, sensor start at 18 and data end at 22.
		// The wrap count is at 26, the unit byte at 28, the zone minutes at 29 and the launch info
		// text at 33 to 73. The data must hold at least 74 bytes, or the String constructor below
		// throws.
		case 30: // Launch parameters
				// Each time is shown in the zone stored at offset 29 of the same array;
				// getTimeFromLaunchParamData reads both values.
				s += "LP_LOAD_TIME: " + getTimeFromLaunchParamData(tagData, 0) + "\n";
				s += "LP_LAUNCH_TIME: " + getTimeFromLaunchParamData(tagData, 4) + "\n";
				s += "LP_LOGGING_TIME: " + getTimeFromLaunchParamData(tagData, 8) + "\n";
				s += "LP_SAMPLE_INTERVAL: " + OLoggerUtilities.convertToInteger(tagData, 12, 2) + "\n";
				s += "LP_SUB_INTERVAL: " + OLoggerUtilities.convertToInteger(tagData, 14, 1) + "\n";
				s += "LP_TRIGGERED_ENABLE: " + OLoggerUtilities.convertToInteger(tagData, 15, 1) + "\n";
				s += "LP_WRAP_ENABLE: " + OLoggerUtilities.convertToInteger(tagData, 16, 1) + "\n";
				s += "LP_BATTERY_TYPE: " + OLoggerUtilities.convertToInteger(tagData, 17, 1) + "\n";
				// The two addresses are 3 bytes each, and each is followed by a bits byte, at 21
				// and 25, that is printed in parentheses.
				s += "TAG_LP_SENSOR_START: " + OLoggerUtilities.convertToInteger(tagData, 18, 3) + 
						" (" + OLoggerUtilities.convertToInteger(tagData, 21, 1) +" bits)\n";
				s += "TAG_DATA_END: " + OLoggerUtilities.convertToInteger(tagData, 22, 3) + 
						" (" + OLoggerUtilities.convertToInteger(tagData, 25, 1) +" bits)\n";
				s += "WRAP_COUNT: " + OLoggerUtilities.convertToInteger(tagData, 26, 2) + "\n";
				s += "TAG_LP_UNIT_DEG_DISPLAY: " + OLoggerUtilities.convertToInteger(tagData, 28, 1) + "\n";
				// The cast keeps the low 16 bits as a signed value, so low bits 0xFED4 print as
				// -300 minutes.
				s += "LP_ZONE_INFO: " + (short)OLoggerUtilities.convertToInteger(tagData, 29, 4) + " minutes from GMT\n";

				// Takes the 41 bytes from offset 33 in the platform default charset and cuts at
				// the first NUL; with no NUL all 41 characters are shown.
				String lp_launch_info = new String (tagData, 33, 41);
				int nullterminator = lp_launch_info.indexOf('\0'); 
				if (nullterminator >= 0)
				{
					lp_launch_info = lp_launch_info.substring(0, nullterminator);
				}
				s += "LP_LAUNCH_INFO: " + lp_launch_info;
			break;

		case 12: // Datastart
			// Address at 0 (3 bytes) and bits byte at 3, printed like "4096 (12 bits)" for address
			// 4096 and bits byte 12.
			s += OLoggerUtilities.convertToInteger(tagData, 0, 3) + " (" + 
			OLoggerUtilities.convertToInteger(tagData, 3, 1) + " bits)";
		break;

		case 2: // Firmvers
			// Tags 2, 3, 4, 31, 32, 38, 40, 41, 33075, 33076 and 33077 all print byte 0 as a
			// number and ignore any further bytes.
			s += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		break;

		case 3: // Behavior
			s += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		break;

		case 4: // Program type
			s += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		break;

		case 32: // Sample bits
			s += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		break;

		case 31: // Header revision
			s += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		break;

		case 41: // Sensor revision
			s += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		break;

		case 36: // Sensor Modification Date
			// Two-byte day count since Jan 1, 2000, added to the epoch calendar. Calendar.add
			// carries into months and years, so a count of 31 moves the month from January to
			// February.
			int epochdate=OLoggerUtilities.convertToInteger(tagData, 0, 2);
			Calendar sensorModCal = createEpochCalendar ( 2000, 1, 1, 0, 0, 0);
			sensorModCal.add(Calendar.DAY_OF_YEAR, epochdate);
			s += OSwingUtilities.calendarToString("MMM dd, yyyy",sensorModCal);
		break;

		case 38: // Preconvertor code
			s += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		break;

		case 1: // Serial Number
			// Serial number is the first four bytes read as one int.
			s += OLoggerUtilities.convertToInteger(tagData, 0, 4);
		break;

		case 35: // TAG_CREATION_DATE -- days since Jan 1, 2000
			// Same day-count decoding as tag 36; the variable declared in that case is reused here
			// because both cases share the switch scope.
			epochdate = OLoggerUtilities.convertToInteger(tagData, 0, 2);
			Calendar epochCalendar = createEpochCalendar ( 2000, 1, 1, 0, 0, 0);
			epochCalendar.add(Calendar.DAY_OF_YEAR, epochdate);
			s += OSwingUtilities.calendarToString("MMM dd, yyyy",epochCalendar);
		break;

		case 40: // OBUS Behavior
			s += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		break;

		case 6: // Memory size
			// Memory size and launch count are 2-byte values at offset 0.
			s += OLoggerUtilities.convertToInteger(tagData, 0, 2);
		break;

		case 10: // Launch Count
			s += OLoggerUtilities.convertToInteger(tagData, 0, 2);
		break;

		case 11: // Userstart
			s += OLoggerUtilities.convertToInteger(tagData, 0, 3) + " (" + 
			OLoggerUtilities.convertToInteger(tagData, 3, 1) + " bits)";
		break;

		case 28: // LXLITE_STREAM
			// Property string, 0 byte, unit string, 0 byte, then Lx01Linear, PARAM_BYTES, PARAM_OMAP, PARAM_1MAP
			int stringfieldsremaining=1; // there's always a property string
			int stringFieldIndex=0;
			int propertyStringIndex=0;
			// Scans for the two NUL terminators. The first ends the property string, which starts
			// at 0, so its index is also its length; the second ends the unit string. Example:
			// bytes 'T',0,'C',0 give property "T" and unit "C", and the index moves to 4 for the
			// fields that follow.
			for(; stringFieldIndex<tagDataSize; stringFieldIndex++)
			{
				if(tagData[stringFieldIndex]==0)
				{
					if(stringfieldsremaining==0)
					{
						s += "UNIT_STRING: " + new String(tagData,propertyStringIndex,stringFieldIndex - propertyStringIndex)+"\n";
						// Steps past the unit terminator before the break, because the break skips
						// the loop's own increment.
						stringFieldIndex++;
						break;
					}
					else
					{
						s += "PROPERTY_STRING: " + new String(tagData, propertyStringIndex, stringFieldIndex) + "\n";
						stringfieldsremaining = 0;
						propertyStringIndex = stringFieldIndex+1;
					}
				}
			}

			// The post-increments read Lx01_LINEAR and PARAM_BYTES one byte each; in the example
			// above they sit at 4 and 5, and the two floats at 6 and 10. If a terminator is
			// missing, the loop stops at tagDataSize and these reads begin there.
			s += "Lx01_LINEAR: " + OLoggerUtilities.convertToInteger(tagData, stringFieldIndex++, 1) + "\n";
			s += "PARAM_BYTES: " + OLoggerUtilities.convertToInteger(tagData, stringFieldIndex++, 1) + "\n";

			// Each map value is a 4-byte int bit pattern turned into a float by
			// Float.intBitsToFloat.
			s += "PARAM_O_MAP: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, stringFieldIndex, 4))) + "\n";
			stringFieldIndex+=4;
			s += "PARAM_1_MAP: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, stringFieldIndex, 4))) + "\n";
		break;

		case 29: // LAUNCH_TEMPLATE
			s = "Coming Soon!";
			break;

		case 39: // SENSOR_TAG
		{
			// The sensor tag holds nested tags back to back, each laid out as ID (1 or 2 bytes),
			// size (1 or 2 bytes), then data. Each sub-tag is decoded by a recursive call with its
			// own number, so it gets the same layout as a top-level tag.
			int i = 0;
			while (i < tagData.length)
			{					
					// Get size
					int currentTagSize = getTagSize(i, tagData);
					
					// Get Data
					byte[] currentTagData = new byte[currentTagSize];
					// getTagSize and getTagData expect i on the first ID byte, so they run before
					// i is moved past a two-byte ID below.
					getTagData(i, tagData, currentTagData);
					
					// Get ID
					int currentTagID = ((int)tagData[i] & 0xFF);
					int numBytesToAdvance = 0;
					// Example sub-tag: bytes 0x20, 0x01, 0x0C give ID 32, size 1 and data {0x0C}.
					// It is printed as "TAG_SAMPLE_BITS: 12", and i then advances by 2 + 1 = 3.
					if (currentTagID > 0x80) // Check for 2 byte tag ID
					{
						// Tag ID is two bytes!!!
						currentTagID = OLoggerUtilities.convertToInteger(tagData, i, 2);
						// After this, i sits on the second ID byte, so tagData[i + 1] below is the
						// first size byte for either ID width.
						i++; // Advance one more byte for tag ID
					}
					
					// Report
					s += getTagNameFromID(currentTagID, false, true) + ": ";
					String tagDataString = tagDataToString(currentTagID, currentTagSize, currentTagData);
					s += tagDataString + "\n";
					
					
					// advance past the size byte(s) and the data to the next tag
					if ((tagData[i + 1] & 0x80) > 0) // Two byte tag size
						numBytesToAdvance = 3 + currentTagSize ;
					else
					{
						numBytesToAdvance = 2 + currentTagSize ;
					}
				
					i += numBytesToAdvance;
			}
		    break;
		}

		case 24: // TAG_DESCRIPTION
			// new String uses the platform default charset, and trim drops leading and trailing
			// characters at or below space, NUL padding included.
			s += new String(tagData).trim();
			break;

		case 22: // Rounding value, stored as a float
			// %f gives six decimals, so 0.5 becomes 0.500000; the float is read from all
			// tagDataSize bytes.
			s += String.format("%f",(Float.valueOf(OLoggerUtilities.convertToFloat(tagData, 0, tagDataSize))));
		break;

		case 37: // TAG_DESIGN_LIMITS
		    // Two 4-byte float bit patterns: the low limit at offset 0 and the high limit at
		    // offset 4.
		    s += "LOW: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 0, 4))) + "\n";
		    s += "HIGH: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 4, 4))) + "\n";
			break;

		case 5: // TAG_SEQ_COMMAND_LIST
			s = "Coming Soon!";
			break;

		case 50: // TAG_PART_NUMBER
			s += new String(tagData).trim();
		    break;

		case 51: // TAG_PRODUCT_NAME
			s += new String(tagData).trim();
			break;

		case 52: // LP_USER_NOTES
		{
			// Notes are shown as decoded, without trimming, so any NUL padding stays in the text.
			String notesString = new String(tagData);
			s += notesString;
		}
			break;

		case 80:
			{
				// Channel configuration: native measurement, transfer select, max, min, user max, user min,
				// onset part index, offset, one skipped byte, gain, decimal, lockout, sub warmup, warmup,
				// 20 calibration bytes, 3 displayable bytes and 3 modifiable bytes
				int currentByte=0;	//first byte is the most important one for the sensor type id
				
				// Zero means voltage; any other value of the first byte is shown as current.
				String nativeMeasurement = OLoggerUtilities.convertToInteger(tagData, currentByte, 1) == 0 ? "voltage":"current" ;
				currentByte++;
				s += "NATIVE MEASUREMENT: " + nativeMeasurement + "\n";
				
				s += "TRANSFER SELECT: " + OLoggerUtilities.convertToInteger(tagData, currentByte, 1) + "\n";
				currentByte++;
				
				// Byte map: 0 native, 1 transfer, 2-3 max, 4-5 min, 6-9 user max, 10-13 user min,
				// 14 part index, 15 offset, 16 skipped. Then 17 gain, 18 decimal, 19 lockout, 20
				// sub warmup, 21 warmup, 22-41 calibration, 42-44 displayable and 45-47
				// modifiable. The data must be at least 48 bytes, and anything from 48 on is
				// listed as extra.
				s += "MAX VALUE: " + OLoggerUtilities.convertToInteger(tagData, currentByte, 2) + "\n";
				currentByte += 2;
				
				s += "MIN VALUE: " + OLoggerUtilities.convertToInteger(tagData, currentByte, 2) + "\n";
				currentByte += 2;
				
				s += "USER MAX: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, currentByte, 4))) + "\n";
				currentByte += 4;
				
				s += "USER MIN: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, currentByte, 4))) + "\n";
				currentByte += 4;
				
				s += "ONSET PART INDEX: " + OLoggerUtilities.convertToInteger(tagData, currentByte, 1) + "\n";
				currentByte++;
				
				s += "OFFSET: " + OLoggerUtilities.convertToInteger(tagData, currentByte, 1) + "\n";
				currentByte++;
				
				currentByte += 1; // one byte is skipped here
				
				s += "GAIN: " + OLoggerUtilities.convertToInteger(tagData, currentByte, 1) + "\n";
				currentByte++;
				
				s += "DECIMAL: " + OLoggerUtilities.convertToInteger(tagData, currentByte, 1) + "\n";
				currentByte++;
				
				s += "LOCKOUT: " + OLoggerUtilities.convertToInteger(tagData, currentByte, 1) + "\n";
				currentByte++;
				
				s += "SUB WARMUP: " + OLoggerUtilities.convertToInteger(tagData, currentByte, 1) + "\n";
				currentByte++;
				
				s += "WARMUP: " + OLoggerUtilities.convertToInteger(tagData, currentByte, 1) + "\n";
				currentByte++;

				s+= "CAL FACTORS: ";
				// for debugging purposes we will just report the whole array without trying to figure out what the values represent
				for (int i = currentByte; i < currentByte + 20; i++)
				{
					// A byte below 0x10 gives hex text plus space of only two characters, so it is
					// padded: 0x0A gives "A ", which becomes "0A ".
					String currentHexByte = Integer.toHexString(tagData[i] & 0xFF).toUpperCase() + " ";
					if (currentHexByte.length() < 3)
					{
						currentHexByte = "0" + currentHexByte;
					}
					s += currentHexByte;
				}
				// currentByte moves past the calibration block only after the loop, since the loop
				// bounds are computed from it.
				currentByte += 20;
				s += "\n";

				s+= "DISPLAYABLE: ";
				// for debugging purposes we will just report the whole array without trying to figure out what the values represent
				for (int i = currentByte; i < currentByte + 3; i++)
				{
					String currentHexByte = Integer.toHexString(tagData[i] & 0xFF).toUpperCase() + " ";
					if (currentHexByte.length() < 3)
					{
						currentHexByte = "0" + currentHexByte;
					}
					s += currentHexByte;
				}
				currentByte += 3;
				s += "\n";

				s+= "MODIFIABLE: ";
				// for debugging purposes we will just report the whole array without trying to figure out what the values represent
				for (int i = currentByte; i < currentByte + 3; i++)
				{
					String currentHexByte = Integer.toHexString(tagData[i] & 0xFF).toUpperCase() + " ";
					if (currentHexByte.length() < 3)
					{
						currentHexByte = "0" + currentHexByte;
					}
					s += currentHexByte;
				}
				currentByte += 3;
				s += "\n";
				
				// Report any bytes left after the known fields
				if (tagData.length > currentByte)
				{

					s+= "EXTRA BYTES: ";

					for (int i = currentByte; i < tagData.length; i++)
					{
						String currentHexByte = Integer.toHexString(tagData[i] & 0xFF).toUpperCase() + " ";
						if (currentHexByte.length() < 3)
						{
							currentHexByte = "0" + currentHexByte;
						}
						s += currentHexByte;
					}
					s += "\n";
				}

				break;
			}
			
		case 33030: // LP_LOCATION

			int tagPosition = 0;

			// Each entry: 4 byte serial number, 1 byte channel, null terminated location name
			while (tagPosition < tagData.length)
            {
				int serialNum = OLoggerUtilities.convertToInteger(tagData, tagPosition, 4); // serial number is four bytes

				int chan = OLoggerUtilities.convertToInteger(tagData, tagPosition + 4, 1);

				// find the end of the location name
				int beginOfName = tagPosition + 5;
				int endOfName = beginOfName;
				// The name runs to the next NUL, which must lie inside the array, or indexing past
				// the end throws ArrayIndexOutOfBoundsException.
				while (tagData[endOfName] != '\0')
					endOfName++;

				String locationName = new String(Arrays.copyOfRange(tagData, beginOfName,  endOfName));

				// Cut the name at an ESC character if there is one
				int i1b_pos = locationName.indexOf(27);
				if (i1b_pos != -1)
				{
					locationName = locationName.substring(0, i1b_pos);
				}

				// The next entry starts right after the NUL. Example: 4 serial bytes, a channel
				// byte, 'A', 'B' and 0 make an 8-byte entry, so the next starts at 8, and an
				// 8-byte array ends the loop.
				tagPosition = endOfName + 1;

				s += "Serial: " + serialNum + " Chan: " + chan + " Loc: " + locationName + "\n";
		   } // End of while (tagPosition < tagData.length)
			break;

		case 33033: // USER AREA TEMPLATE
			s = "Coming Soon!";
			break;

		case 33075: // Interface
			s += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		break;

		case 33076: // Subsensor Number
			
			s += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		break;

		case 33077: // Battery Logging

			s += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		break;

		default:

			if (tagData != null)
			{
				// Unknown layouts are dumped as upper-case hex bytes, each followed by a space, so
				// {0x0A, 0xFF} gives "0A FF ".
				for (int i = 0; i < tagData.length; i++)
				{
					String currentHexByte = Integer.toHexString(tagData[i] & 0xFF).toUpperCase() + " ";
					if (currentHexByte.length() < 3)
					{
						currentHexByte = "0" + currentHexByte;
					}
					s += currentHexByte;
				}
			}
			else // No data: output nothing
			{
				s = "";
			}
		break;
		} // end switch

		return(s);
	}

	/**
	 * Turns text from an edit window into a new OTagData for newTagID, choosing the parser by the
	 * tag's class type in tagTables. Each building branch copies the block flag, unique ID,
	 * addresses and ID and length widths from in_TagData and sets the data size. It then stores
	 * the encoded data alone and the header plus data. A parse or validation failure shows a
	 * dialog and returns null, so null means nothing was built.
	 */
	public static OTagData updateTagBytesFromEditWindow(OTagData in_TagData, int newTagID, int newTagDataSize, String inputString, TimeZone tz)
	{
		OTagData outputTagData = new OTagData();
		outputTagData.setIsUSBTag(false);
		byte[] newTagDataBytes = null;
		int intValue = 0;
		float floatValue = 0;
		double doubleValue = 0;

		// Get String data 
		if (newTagDataSize > 0) 
		{
			// The empty check applies only when a data size is expected; a zero-size edit passes
			// it even with null or empty text.
			if (inputString == null || inputString.equals(""))
			{
				JOptionPane.showMessageDialog(null, "Data field empty");
				return null;
			}
		}
		// A tag missing from tagTables gives -1 and lands in default, which parses an int like the
		// integer cases.
		switch (findTagType(newTagID))
		{
		case 1: // Int8
		case 2: // Int16
		case 3: // Int32
		case 12: // Int64
			outputTagData = new OTagData();
			outputTagData.setIsUSBTag(false);
			outputTagData.setIn27Block(in_TagData.isIn27Block());
			outputTagData.setTagID(newTagID);
			outputTagData.setTagUniqueID(in_TagData.getTagUniqueID());
			outputTagData.setTagAddress(in_TagData.getTagAddress());
			outputTagData.setTagDataAddress(in_TagData.getTagDataAddress());
			outputTagData.setTagIDLength(in_TagData.getTagIDLength());
			outputTagData.setTagLengthLength(in_TagData.getTagLengthLength());
			// The size is set before the header-building call, because buildTagHeader reads it
			// from the object to choose one or two length bytes.
			outputTagData.setTagDataSize(newTagDataSize);
			try
			{
				// Integer.parseInt takes decimal text with an optional sign; the byte width is
				// then chosen by class type in byteArrayFromTagData.
				intValue = Integer.parseInt(inputString);
			}
			catch (NumberFormatException nFEx)
			{
				JOptionPane.showMessageDialog(null, "Data format incorrect: " + inputString);
				return null;
			}
			newTagDataBytes = byteArrayFromTagData(outputTagData, intValue, false);
			outputTagData.setTagDataBytes(newTagDataBytes);
			outputTagData.setAllTagBytes(byteArrayFromTagData(outputTagData, intValue, true));
			break;

		case 6: // Boolean
			outputTagData = new OTagData();
			outputTagData.setIsUSBTag(false);
			outputTagData.setIn27Block(in_TagData.isIn27Block());
			outputTagData.setTagID(newTagID);
			outputTagData.setTagUniqueID(in_TagData.getTagUniqueID());
			outputTagData.setTagAddress(in_TagData.getTagAddress());
			outputTagData.setTagDataAddress(in_TagData.getTagDataAddress());
			outputTagData.setTagIDLength(in_TagData.getTagIDLength());
			outputTagData.setTagLengthLength(in_TagData.getTagLengthLength());

			outputTagData.setTagDataSize(newTagDataSize);
			boolean boolValue;
			// The text is matched without regard to letter case.
			if (inputString.equalsIgnoreCase("true") ) {
				boolValue = true;
			}

			else if (inputString.equalsIgnoreCase("false")) {
				boolValue = false;
			}
			else {
				JOptionPane.showMessageDialog(null, "Error - must be 'true' or 'false' - all lower case: " + inputString);
				return null;
			}

			newTagDataBytes = byteArrayFromTagData(outputTagData, boolValue, false);
			outputTagData.setTagDataBytes(newTagDataBytes);
			outputTagData.setAllTagBytes(byteArrayFromTagData(outputTagData, boolValue, true));
			break;

		case 5: // DateTime
		{
			outputTagData = new OTagData();
			outputTagData.setIsUSBTag(false);
			outputTagData.setIn27Block(in_TagData.isIn27Block());
			outputTagData.setTagID(newTagID);
			outputTagData.setTagUniqueID(in_TagData.getTagUniqueID());
			outputTagData.setTagAddress(in_TagData.getTagAddress());
			outputTagData.setTagDataAddress(in_TagData.getTagDataAddress());
			outputTagData.setTagIDLength(in_TagData.getTagIDLength());
			outputTagData.setTagLengthLength(in_TagData.getTagLengthLength());

			outputTagData.setTagDataSize(newTagDataSize);
			Calendar cal = Calendar.getInstance();
			// The pattern takes month/day/two-digit year, 24-hour time and a zone name such as
			// GMT. The parsed instant then follows the zone named in the text, not the machine
			// zone.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss z" );

			try
			{
				cal.setTime( sdf.parse(inputString) );

			}
			catch ( ParseException e )
			{
				JOptionPane.showMessageDialog(null, "Data format incorrect: " + inputString);
				return null;
			}

			newTagDataBytes = byteArrayFromTagData(outputTagData, cal, false, tz);
			outputTagData.setTagDataBytes(newTagDataBytes);
			outputTagData.setAllTagBytes(byteArrayFromTagData(outputTagData, cal, true, tz));

			break;
		}

		case 4: // String

			// A length mismatch only warns, and the string's own length becomes the data size:
			// size 8 with "ABC" shows the dialog and stores 3 bytes.
			if( inputString.length() != newTagDataSize )
			{
				JOptionPane.showMessageDialog(null, String.format( "Tag Data Length (%d) does not match String Data length (%d)\r\n" +
						"Using String Data Length", newTagDataSize, inputString.length() ) );
			}

			outputTagData = new OTagData();
			outputTagData.setIsUSBTag(false);
			outputTagData.setIn27Block(in_TagData.isIn27Block());
			outputTagData.setTagID(newTagID);
			outputTagData.setTagUniqueID(in_TagData.getTagUniqueID());
			outputTagData.setTagAddress(in_TagData.getTagAddress());
			outputTagData.setTagDataAddress(in_TagData.getTagDataAddress());
			outputTagData.setTagIDLength(in_TagData.getTagIDLength());
			outputTagData.setTagLengthLength(in_TagData.getTagLengthLength());

			outputTagData.setTagDataSize(inputString.length());
			newTagDataBytes = byteArrayFromTagData(outputTagData, inputString, false);
			outputTagData.setTagDataBytes(newTagDataBytes);
			outputTagData.setAllTagBytes(byteArrayFromTagData(outputTagData, inputString, true));
			break;

		case 13: // Null terminated string
			// The terminator counts toward the size, so "ABC" needs newTagDataSize 4 to avoid the
			// warning.
			String nullTermString = inputString + "\0";
			if( nullTermString.length() != newTagDataSize )
			{
				JOptionPane.showMessageDialog(null, String.format( "Tag Data Length (%d) does not match String Data length (%d)\r\n" +
						"Using String Data Length", newTagDataSize, nullTermString.length() ) );
			}

			outputTagData = new OTagData();
			outputTagData.setIsUSBTag(false);
			outputTagData.setIn27Block(in_TagData.isIn27Block());
			outputTagData.setTagID(newTagID);
			outputTagData.setTagUniqueID(in_TagData.getTagUniqueID());
			outputTagData.setTagAddress(in_TagData.getTagAddress());
			outputTagData.setTagDataAddress(in_TagData.getTagDataAddress());
			outputTagData.setTagIDLength(in_TagData.getTagIDLength());
			outputTagData.setTagLengthLength(in_TagData.getTagLengthLength());
			outputTagData.setTagDataSize(nullTermString.length());
			newTagDataBytes = byteArrayFromTagData(outputTagData, nullTermString, false);
			outputTagData.setTagDataBytes(newTagDataBytes);
			outputTagData.setAllTagBytes(byteArrayFromTagData(outputTagData, nullTermString, true));
			break;

		case 11: // Float64
			outputTagData = new OTagData();
			outputTagData.setIsUSBTag(false);
			outputTagData.setIn27Block(in_TagData.isIn27Block());
			outputTagData.setTagID(newTagID);
			outputTagData.setTagUniqueID(in_TagData.getTagUniqueID());
			outputTagData.setTagAddress(in_TagData.getTagAddress());
			outputTagData.setTagDataAddress(in_TagData.getTagDataAddress());
			outputTagData.setTagIDLength(in_TagData.getTagIDLength());
			outputTagData.setTagLengthLength(in_TagData.getTagLengthLength());
			outputTagData.setTagDataSize(newTagDataSize);
			try
			{
				doubleValue = Double.parseDouble(inputString);
			}
			catch (NumberFormatException nFEx)
			{
				JOptionPane.showMessageDialog(null, "Data format incorrect: " + inputString);
				return null;
			}
			newTagDataBytes = byteArrayFromTagData(outputTagData, doubleValue, false);
			outputTagData.setTagDataBytes(newTagDataBytes);
			outputTagData.setAllTagBytes(byteArrayFromTagData(outputTagData, doubleValue, true));
			break;

		case 14: // Float32x2
			outputTagData = new OTagData();
			outputTagData.setIsUSBTag(false);
			outputTagData.setIn27Block(in_TagData.isIn27Block());
			outputTagData.setTagID(newTagID);
			outputTagData.setTagUniqueID(in_TagData.getTagUniqueID());
			outputTagData.setTagAddress(in_TagData.getTagAddress());
			outputTagData.setTagDataAddress(in_TagData.getTagDataAddress());
			outputTagData.setTagIDLength(in_TagData.getTagIDLength());
			outputTagData.setTagLengthLength(in_TagData.getTagLengthLength());
			outputTagData.setTagDataSize(newTagDataSize);
			try
			{
				// Expects exactly two comma-separated numbers, as in "1.5,2"; a third part or a
				// missing comma fails.
				String[] tagDataFloats = inputString.split(",");
				if(tagDataFloats.length == 2)
				{
					float firstFloat = Float.parseFloat(tagDataFloats[0]);
					float secondFloat = Float.parseFloat(tagDataFloats[1]);

					newTagDataBytes = byteArrayFromTagData(outputTagData, firstFloat, secondFloat, false);
					outputTagData.setTagDataBytes(newTagDataBytes);
					outputTagData.setAllTagBytes(byteArrayFromTagData(outputTagData, firstFloat, secondFloat, true));
				}
				else
				{
					JOptionPane.showMessageDialog(null, "Data format incorrect: " + inputString);
					return null;
				}
			}
			catch (NumberFormatException nFEx)
			{
				JOptionPane.showMessageDialog(null, "Data format incorrect: " + inputString);
				return null;
			}
			break;

		case 15: // Date only
		{
			outputTagData = new OTagData();
			outputTagData.setIsUSBTag(false);
			outputTagData.setIn27Block(in_TagData.isIn27Block());
			outputTagData.setTagID(newTagID);
			outputTagData.setTagUniqueID(in_TagData.getTagUniqueID());
			outputTagData.setTagAddress(in_TagData.getTagAddress());
			outputTagData.setTagDataAddress(in_TagData.getTagDataAddress());
			outputTagData.setTagIDLength(in_TagData.getTagIDLength());
			outputTagData.setTagLengthLength(in_TagData.getTagLengthLength());

		    outputTagData.setTagDataSize(newTagDataSize);
		    Calendar cal = Calendar.getInstance();
		    // This is the MMM dd, yyyy form in which tagDataToString and tagDataOnlyToString print
		    // day-count dates, so shown text can be typed back; month names follow the default
		    // locale.
		    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy" );

		    try
		    {
		        sdf.parse(inputString);
		        cal.setTime( sdf.parse(inputString) );
		    }
		    catch ( ParseException e )
		    {
		        JOptionPane.showMessageDialog(null, "Data format incorrect: " + inputString);
		        return null;
		    }

		    // Tags 35 and 36 are stored as a 2-byte day count; any other tag of this type gets
		    // 4-byte seconds.
		    newTagDataBytes = byteArrayFromTagData(outputTagData, cal, false, tz);
		    outputTagData.setTagDataBytes(newTagDataBytes);
			outputTagData.setAllTagBytes(byteArrayFromTagData(outputTagData, cal, true, tz));

		    break;
		}

		case 8: // Empty tag
			outputTagData = new OTagData();
			outputTagData.setIsUSBTag(false);
			outputTagData.setIn27Block(in_TagData.isIn27Block());
			outputTagData.setTagID(newTagID);
			outputTagData.setTagUniqueID(in_TagData.getTagUniqueID());
			outputTagData.setTagAddress(in_TagData.getTagAddress());
			outputTagData.setTagDataAddress(in_TagData.getTagDataAddress());
			outputTagData.setTagIDLength(in_TagData.getTagIDLength());
			outputTagData.setTagLengthLength(in_TagData.getTagLengthLength());
			// Empty tags carry no data. The end tag 65535 keeps its ID bytes only, and every other
			// empty tag gets a header with a zero length.
			outputTagData.setTagDataSize(0);
			outputTagData.setTagDataBytes(new byte[0]);
			// The end tag is written as its ID only, without a length byte
			if (outputTagData.getTagID() == 65535)
			{
				// 65535 is above 0x7F, so this takes the two-byte branch.
				outputTagData.setAllTagBytes( outputTagData.getTagID() > 0x7F 
						? USBHeaderUtility.intToTwoBytes(outputTagData.getTagID())
								: USBHeaderUtility.intToOneByte(outputTagData.getTagID()) );
			}
			else
			{

				// Example: tag 0 gets its one ID byte followed by a zero length byte.
				byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
				outputTagData.setAllTagBytes( tmpHeaderBytes);
			}
		    break;

		case 9: // Float32
			outputTagData = new OTagData();
			outputTagData.setIsUSBTag(false);
			outputTagData.setIn27Block(in_TagData.isIn27Block());
			outputTagData.setTagID(newTagID);
			outputTagData.setTagUniqueID(in_TagData.getTagUniqueID());
			outputTagData.setTagAddress(in_TagData.getTagAddress());
			outputTagData.setTagDataAddress(in_TagData.getTagDataAddress());
			outputTagData.setTagIDLength(in_TagData.getTagIDLength());
			outputTagData.setTagLengthLength(in_TagData.getTagLengthLength());
			outputTagData.setTagDataSize(newTagDataSize);
			try
			{
				floatValue = Float.parseFloat(inputString);
			}
			catch (NumberFormatException nFEx)
			{
				JOptionPane.showMessageDialog(null, "Data format incorrect: " + inputString);
				return null;
			}
			newTagDataBytes = byteArrayFromTagData(outputTagData, floatValue, false);
			outputTagData.setTagDataBytes(newTagDataBytes);
			outputTagData.setAllTagBytes(byteArrayFromTagData(outputTagData, floatValue, true));
			break;


		case 10: // Byte stream
			if (in_TagData.getTagID() == 34869) // LP relaunch commands tag
			{
				// The report is built but not used
				String relaunchCommandsString = "";
				byte[] tmpTagData = in_TagData.getTagDataBytes();
				relaunchCommandsString += MessageFormat.format("RELAUNCH COMMANDS VERSION: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 0, 1)));
				relaunchCommandsString += "\n";
				int numberOfCommands = OLoggerUtilities.convertToInteger(tmpTagData, 1, 1);
				relaunchCommandsString += MessageFormat.format("NUMBER OF COMMANDS: {0}", numberOfCommands);
				relaunchCommandsString += "\n";
				int currentByte = 2;

				// Each command is 8 bytes
				for (int commandIndex = 0; commandIndex < numberOfCommands; commandIndex++)
				{
					relaunchCommandsString += "COMMAND:";
					for(int i=currentByte; i<currentByte+8; ++i)
					{
						String currentHexByte = Integer.toHexString(tmpTagData[i] & 0xFF).toUpperCase();
						if (currentHexByte.length() < 2)
							currentHexByte = "0" + currentHexByte;
						relaunchCommandsString += currentHexByte + " "; 
					}
					currentByte += 8;
					relaunchCommandsString += "\n";
				}
				relaunchCommandsString += "\n";
				break;
			}
			else if (in_TagData.getTagID() == 0x8822) // Shuttle info  (0x8822 = 34850)
			{
				// The report is built but not used
				String shuttleInfoString = "";
				byte[] tmpTagData = in_TagData.getTagDataBytes();
				shuttleInfoString += MessageFormat.format("SHUTTLE INFO TAG VERSION: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 0, 1)));
				shuttleInfoString += "\n";

				shuttleInfoString += "RELAUNCHER ID: ";
				int shuttleVersion = OLoggerUtilities.convertToInteger(tmpTagData, 1, 1);
				switch (shuttleVersion)
				{
				case 1:
					shuttleInfoString += "Super Shuttle";
					break;
				case 2:
					shuttleInfoString += "Waterproof Shuttle";
					break;
				default:
					shuttleInfoString += "HOBOware";
					break;
				}
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("LAUNCH COUNT SMALL: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 2, 2)));
				shuttleInfoString += "\n";

				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss z" );

				// Start time is stored as seconds since Jan 1, 2000; convert to unix milliseconds
				long unixTime = (OLoggerUtilities.convertToInteger(tmpTagData, 4, 4)) + 946684800L;
				long correctedUnixTime = unixTime * 1000L;

				Calendar cal = Calendar.getInstance();
				cal.setTimeZone(TimeZone.getTimeZone("GMT"));
				cal.setTimeInMillis(correctedUnixTime);
				TimeZone curTZ = TimeZone.getDefault();
				curTZ.setRawOffset(0);
				cal.setTimeZone(curTZ);

					Date timeStamp = new Date( cal.getTimeInMillis() );

				shuttleInfoString += MessageFormat.format("START TIME: {0}", sdf.format( timeStamp));
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("DELAY: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 8, 3)));		
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("INTERVAL: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 11, 2)));
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("LAUNCH START ADDRESS: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 13, 2)));
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("TZ OFFSET: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 15, 4)));
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("TZ FLAGS: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 19, 1)));
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("IS DST: {0}", (tmpTagData[19] & 1) > 0 ? "true" : "false");
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("USE SHUTTLE_INFO TZ: {0}", ((tmpTagData[19] >> 1) & 1) > 0 ? "true" : "false");
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("DEVICE SIZE: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 20, 4)));
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("FEATURE FLAGS: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 24, 1)));
				shuttleInfoString += "\n";
				shuttleInfoString += MessageFormat.format("ASCIIRD SUPPORTED: {0}", (tmpTagData[24] & 1) > 0 ? "true" : "false");
				shuttleInfoString += "\n";
				shuttleInfoString += MessageFormat.format("BATT FIELD REPLACEABLE: {0}", ((tmpTagData[24] >> 1) & 1) > 0 ? "true" : "false");
				shuttleInfoString += "\n";
				shuttleInfoString += MessageFormat.format("FORCE IMMEDIATE LOGGING: {0}", ((tmpTagData[24] >> 2) & 1) > 0 ? "true" : "false");
				shuttleInfoString += "\n";
				shuttleInfoString += MessageFormat.format("ASCIIRD SHOWS METRIC UNITS: {0}", ((tmpTagData[24] >> 3) & 1) > 0 ? "true" : "false");
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("EVENT BITS: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 25, 1)));
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("A2D BITS: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 26, 1)));
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("BATTERY BIT OFFSET: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 27, 1)));
				shuttleInfoString += "\n";

				shuttleInfoString += MessageFormat.format("BATTERY XFER TYPE: {0}", new Integer(OLoggerUtilities.convertToInteger(tmpTagData, 28, 1)));
				shuttleInfoString += "\n";

				break;
			}
			else
			{
				// Other byte streams are taken as hex text and zero-padded to newTagDataSize.
				// Invalid text returns null.
				byte[] hexTagDataBytes = stringOfHexBytesToByteArray(inputString, newTagDataSize);
				// A null here means stringOfHexBytesToByteArray has already shown its dialog.
				if (hexTagDataBytes == null)
				{
					return null;
				}
				outputTagData = updateTagBytesFromByteStreamTypeEditWindow(in_TagData, newTagID, newTagDataSize, 
						hexTagDataBytes);
				break;

			}

		default:
			// Covers the -1 of unknown tags and class types that have no branch of their own, such
			// as 7 and 16.
			outputTagData = new OTagData();
			outputTagData.setIsUSBTag(false);
			outputTagData.setIn27Block(in_TagData.isIn27Block());
			outputTagData.setTagID(newTagID);
			outputTagData.setTagUniqueID(in_TagData.getTagUniqueID());
			outputTagData.setTagAddress(in_TagData.getTagAddress());
			outputTagData.setTagDataAddress(in_TagData.getTagDataAddress());
			outputTagData.setTagIDLength(in_TagData.getTagIDLength());
			outputTagData.setTagLengthLength(in_TagData.getTagLengthLength());
			outputTagData.setTagDataSize(newTagDataSize);
			try
			{
				intValue = Integer.parseInt(inputString);
			}
			catch (NumberFormatException nFEx)
			{
				JOptionPane.showMessageDialog(null, "Data format incorrect: " + inputString);
				return null;
			}
			newTagDataBytes = byteArrayFromTagData(outputTagData, intValue, false);
			outputTagData.setTagDataBytes(newTagDataBytes);
			outputTagData.setAllTagBytes(byteArrayFromTagData(outputTagData, intValue, true));
			break;
		}
		return outputTagData;
	}

	/**
	 * Applies raw bytes from a byte editor. It clones in_TagData so every other field is kept,
	 * replaces the ID, size and data, and rebuilds the header from the new ID and size. With null
	 * data, the all-bytes array is the header alone.
	 */
	public static OTagData updateTagBytesFromRawEditWindow(OTagData in_TagData, int newTagID, int newTagDataSize, int newHeaderIDSize, byte[] newTagDataBytes, TimeZone tz)
	{
		byte[] newAddTagBytes;
		OTagData outputTagData = (OTagData) in_TagData.clone();
		outputTagData.setTagID(newTagID);
		outputTagData.setTagDataSize(newTagDataSize);
		outputTagData.setTagDataBytes(newTagDataBytes);
		byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
		if (newTagDataBytes != null)
		{
			newAddTagBytes = USBHeaderUtility.combineByteArrays(tmpHeaderBytes, newTagDataBytes);
			outputTagData.setAllTagBytes(newAddTagBytes);
		}
		else
		{
			outputTagData.setAllTagBytes(tmpHeaderBytes);
		}
		return outputTagData;
	}

	public static OTagData updateTagBytesFromByteStreamTypeEditWindow(OTagData in_TagData, int newTagID, int newTagDataSize, byte[] newTagDataBytes)
	{

		// The tag length is stored in 2 bytes when the data is over 127 bytes, otherwise in 1 byte
		OTagData outputTagData = (OTagData) in_TagData.clone();
		outputTagData.setTagID(newTagID);
		outputTagData.setTagDataSize(newTagDataSize);
		outputTagData.setTagDataBytes(newTagDataBytes);
		// buildTagHeader picks its length width from the size itself, not from the stored width,
		// so its result matches the width set next. Example: size 200 gives width 2, and size 100
		// gives width 1.
		byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
		if (newTagDataSize > 0x7F)
		{
			outputTagData.setTagLengthLength(2);
		}
		else
		{
			outputTagData.setTagLengthLength(1);
		}
		byte[] newAddTagBytes; 
		// DTF tags (67 and 68) are stored without a header
		if (outputTagData.getTagID() != 68 && outputTagData.getTagID() != 67)
		{
			// newTagDataBytes must be non-null here, since combineByteArrays reads both lengths.
			newAddTagBytes = combineByteArrays(tmpHeaderBytes, newTagDataBytes);
			outputTagData.setAllTagBytes(newAddTagBytes);
		}
		else
		{
			outputTagData.setAllTagBytes(newTagDataBytes);
		}
		return outputTagData;
	}

	// Builds the tag header: the tag ID (1 or 2 bytes) followed by the data length (1 or 2 bytes)
	private static byte[] buildTagHeader(OTagData tagData)
	{
		byte[] headerBytes;
		byte[] lengthBytes;
		byte[] tagHeaderBytes;
		// Example: ID 30 with 74 data bytes gives a 2-byte header, while ID 33030 with 200 bytes
		// needs two ID bytes and two length bytes, 4 in all. 0x7F is the largest value with the
		// top bit clear, and getTagSize reads that bit to tell one byte from two.
		if (tagData.getTagID() > 0x7F)
		{
			headerBytes = USBHeaderUtility.intToTwoBytes(tagData.getTagID());
		}
		else
		{
			headerBytes = USBHeaderUtility.intToOneByte(tagData.getTagID());
		}
		if ( tagData.getTagDataSize() > 0x7F )
		{
			// Two-byte lengths use intToTwoBytesRBF rather than the intToTwoBytes used for IDs.
			lengthBytes = USBHeaderUtility.intToTwoBytesRBF(tagData.getTagDataSize());
		}
		else
		{
			lengthBytes = USBHeaderUtility.intToOneByte(tagData.getTagDataSize());
		}
		// build the new all tag bytes array and copy in the results
		tagHeaderBytes = new byte[headerBytes.length + lengthBytes.length];
		System.arraycopy(headerBytes, 0, tagHeaderBytes, 0, headerBytes.length);
		System.arraycopy(lengthBytes, 0, tagHeaderBytes, headerBytes.length, lengthBytes.length);
		return tagHeaderBytes;
	}
	
	public static byte[] combineByteArrays(byte[] array1, byte[] array2)
	{
		// Neither array may be null. Example: {1,2} and {3} give {1,2,3}.
		byte[] outputArray = new byte[array1.length + array2.length];
		System.arraycopy(array1, 0, outputArray, 0, array1.length);
		System.arraycopy(array2, 0, outputArray, array1.length, array2.length);
		return outputArray;
	}

	// Returns a calendar set to Jan 1, 2000 with the current hour-of-day half; the parameters are not used
	private static Calendar createEpochCalendar( int year, int month, int day, int hour, int min, int sec )
	{
		// The zone is the machine default; callers advance this base with Calendar.add, which
		// carries days into months and years.
		Calendar calendar = Calendar.getInstance();
		calendar.set( Calendar.SECOND, 0 );
		calendar.set( Calendar.MINUTE, 0 );
		calendar.set( Calendar.HOUR, 0 );
		calendar.set( Calendar.MONTH, Calendar.JANUARY );
		calendar.set( Calendar.DAY_OF_MONTH, 1 );

		calendar.set( Calendar.YEAR, 2000 );

		return calendar;
	}

	// Converts the calendar to 4 big-endian bytes of seconds since Jan 1, 2000
	public static byte[] calendarToByteArray(Calendar cal, TimeZone tz)
	{
		byte[] dateBytes = new byte[4];
		int numberOfSeconds = 0;

		// Setting the zone keeps the instant, so the seconds count does not depend on tz; the
		// passed calendar is left in tz afterwards.
		cal.setTimeZone(tz);
		int unixTime = (int)(cal.getTimeInMillis() / 1000);  // CONVERT ms to sec - unix time in seconds

		// number of seconds between 1970 and 2000
		numberOfSeconds = (int) (unixTime - 946684800L);

		dateBytes[0] = (byte)(numberOfSeconds >> 24);
		dateBytes[1] = (byte)(numberOfSeconds >> 16);
		dateBytes[2] = (byte)(numberOfSeconds >> 8);
		dateBytes[3] = (byte)(numberOfSeconds);

		return dateBytes;
	}

	// Converts the calendar to 2 big-endian bytes of days since Jan 1, 2000
	public static byte[] calendarToDaysByteArray(Calendar cal, TimeZone tz)
	{
		byte[] dateBytes = new byte[2];
		int numberOfDays = 0;

		// Offset of the zone the date was entered in, so local midnight counts as that day
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
		cal.setTimeZone(tz);
		int unixTime = (int)((cal.getTimeInMillis() + zoneOffset) / 1000);  // CONVERT ms to sec - local time in seconds

		// number of seconds between 1970 and 2000
		numberOfDays = (int) (unixTime - 946684800L) / 86400; // 60sec * 60min * 24hrs

		dateBytes[0] = (byte)(numberOfDays >> 8);
		dateBytes[1] = (byte)(numberOfDays);

		return dateBytes;
	}

	/**
	 * Writes the lowest numberOfBytes bytes of value, most significant first. Example: 0x1234 with
	 * 3 bytes gives 00 12 34, and with 1 byte only 34. The shift keeps the sign, so -1 gives FF in
	 * every byte.
	 */
	public static byte[] integerToByteArray(int value, int numberOfBytes)
	{
		byte[] outputByteArray = new byte[numberOfBytes];
		for (int i = numberOfBytes - 1; i >= 0; i--)
		{
			outputByteArray[i] = (byte) value;
			value >>= 8;
		}
		return outputByteArray;
	}

	/**
	 * Same layout for a long, so up to eight bytes carry distinct data.
	 */
	public static byte[] longToByteArray(long value, int numberOfBytes)
	{
		byte[] outputByteArray = new byte[numberOfBytes];
		for (int i = numberOfBytes - 1; i >= 0; i--)
		{
			outputByteArray[i] = (byte) value;
			value >>= 8;
		}
		return outputByteArray;
	}

	/**
	 * Splits on single spaces and accepts a piece only if it has two or more hex digits. An empty
	 * string splits into one empty piece and fails, and a double space in the middle makes an
	 * empty piece that fails too.
	 */
	public static boolean verifyHexByteString(String string)
	{
		String[] strArray = string.split(" ");
		// TODO: what happens on errors inside the strings?
		for (String subString : strArray)
		{
			if (subString.length() < 2)
			{
				return false;
			}
			else if (!subString.matches("[A-Fa-f0-9]+"))
			{
				return false;
			}
				
		}
		return true;
	}
	
	// TODO:  Combine this with verifyHexByteString to be more efficient
	public static byte[] stringOfHexBytesToByteArray(String string, int totalBytes)
	{
		// Verify the string first so we can return a null for a problem with the data
		String pattern = "([0-9A-Fa-f][0-9A-Fa-f] )*([0-9A-Fa-f][0-9A-Fa-f]|[0-9A-Fa-f][0-9A-Fa-f] )";
		// Accepts one or more two-digit hex pairs separated by single spaces, with at most one
		// trailing space, as in "0A 1B" or "0A 1B ". An empty string, a lone digit or a double
		// space fails.
		if (!string.matches(pattern))
		{
			JOptionPane.showMessageDialog(null, "Hex byte string error: " + string);
			return null;
		}
		byte[] outputArray = new byte[totalBytes]; // NOTE: byte arrays are PADDED with 0 bytes out to the full length
		int byteCount = 0;
		// Pairs start every third character, and the loop stops at totalBytes, so extra pairs are
		// dropped. Example: "0A 1B" with totalBytes 4 gives 0A 1B 00 00, and with totalBytes 1
		// gives 0A.
		for(int i = 0; i + 2 <= string.length() && byteCount < totalBytes; i+=3)
		{
			String stringByte = "";
			if((stringByte = string.substring(i, i+2)).length() < 2)
			{
				JOptionPane.showMessageDialog(null, "Hex byte string error: " + string);
				return null;
			}
			// Radix 16 parsing accepts either letter case; the cast keeps the low byte, so "FF" is
			// stored as -1.
			outputArray[byteCount++] = (byte) Integer.parseInt(string.substring(i, i + 2), 16);
		}
		for (; byteCount < totalBytes; byteCount++)
		{
			outputArray[byteCount] = 0;
		}
		return outputArray;
	}

	// Returns -1 when the tag does not hold the requested pointer
	public static int getSerialPointerTagValue(OTagData tagData, SerialPointerData pointerType)
	{
		byte[] pointerTagBytes = tagData.getTagDataBytes();
		// Tag 30 pointers are four bytes from offset 18 or 22, the spans tagDataToString shows as
		// an address and its bits byte. Data start (12) and user area start (11) are four bytes
		// from offset 0, and any other pairing of tag and pointer type gives -1.
		if(tagData.getTagID() == 30 && pointerType == SerialPointerData.StartOfSensors)
		{
			return OLoggerUtilities.convertToInteger(pointerTagBytes, 18, 4);
		}
		else if(tagData.getTagID() == 30 && pointerType == SerialPointerData.EndOfData)
		{
			return OLoggerUtilities.convertToInteger(pointerTagBytes, 22, 4);
		}
		else if (tagData.getTagID() == 12 && pointerType == SerialPointerData.StartOfData)
		{
			return OLoggerUtilities.convertToInteger(pointerTagBytes, 0, 4);
		}
		else if (tagData.getTagID() == 11 && pointerType == SerialPointerData.StartOfLocations)
		{
			return OLoggerUtilities.convertToInteger(pointerTagBytes, 0, 4);
		}

		return -1;
	}

	/**
	 * Returns the 4-byte zone minutes at offset 29 of launch parameters as an int; any other tag
	 * gives 0.
	 */
	public static int getSerialTimeZoneOffsetMinutes(OTagData tagData)
	{
		if(tagData.getTagID() == 30)
		{
			byte[] tagBytes = tagData.getTagDataBytes();
			return OLoggerUtilities.convertToInteger(tagBytes, 29, 4);
		}

		return 0;
	}

	// launch param tag data contains date times. this function helps us convert them to strings to display in the reports
	public static String getTimeFromLaunchParamData(byte [] tagData,  int dataLocation)
	{
		final String timeFormat = "MM/dd/yy HH:mm:ss";
		String gmtOffsetString = "GMT";

		// Grab the time zone offset
		short timeZoneMinutes = (short)OLoggerUtilities.convertToInteger(tagData, 29, 4);

		// Builds a custom zone ID from the minutes. Example: -300 gives hours -5 and minutes 0,
		// hence "GMT-5:00", and 330 gives "GMT+5:30". Division truncates toward zero and the
		// minutes use the absolute remainder, so -90 gives "GMT-1:30".
		int timeZoneOffsetHours = timeZoneMinutes / 60;    // get hours
		int offset = Math.abs(timeZoneMinutes % 60);      // get minutes
		String positiveSign = ( timeZoneOffsetHours >= 0 ) ? "+" : "";
		String offsetMinutesString = "";
		offsetMinutesString = "" + offset;               // GMT minutes as string
		while ( offsetMinutesString.length() < 2 )
		{
			offsetMinutesString = "0" + offsetMinutesString;  // make sure there is a leading 0 if we have 0 to 9 minutes
		}
		gmtOffsetString = gmtOffsetString + positiveSign + timeZoneOffsetHours + ":" + offsetMinutesString;

		TimeZone timeZone = TimeZone.getTimeZone(gmtOffsetString);
		int unixTime = OLoggerUtilities.convertToInteger(tagData, dataLocation, 4); // seconds since Jan 1, 2000
		// Stored times are seconds since Jan 1, 2000 GMT, and adding 946684800 moves them to the
		// 1970 base. The sum is already a long, so the multiply by 1000 cannot overflow int.
		long correctedUnixTime = ( unixTime + 946684800L );
		long correctedUnixTimeMS = correctedUnixTime * 1000;  // conversion from seconds to ms

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( correctedUnixTimeMS );
		cal.setTimeZone(timeZone);
		// The formatter's zone decides the shown fields; setting a zone on the calendar leaves its
		// instant unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat( timeFormat );
		sdf.setTimeZone(timeZone);

		return sdf.format( cal.getTime() );
	}

	/**
	 * showIDBE is a Boolean and is unboxed for the call, so null throws NullPointerException.
	 */
	public static String getTagName(OTagData tagData, Boolean showIDBE, boolean useSensorName)
	{
		return getTagNameFromID(tagData.getTagID(), showIDBE, useSensorName);

	}

	/**
	 * useSensorName changes only tags 35, 36, 50 and 51. Unknown numbers give
	 * UNDEFINED_SERIAL_TAG, which getTagTableItemFromTagName uses to skip them. With showIDBE the
	 * hex ID is appended, so 33030 gives "TAG_LP_LOCATION (0x8106)".
	 */
	public static String getTagNameFromID(int tagID, boolean showIDBE, boolean useSensorName)
	{
		String outputString = "";

		switch (tagID)
		{
		// Device Tags
		case 0:	// 0x00
			outputString += "TAG_ZERO_TAG";
		break;

		case 1:	// 0x01
			outputString += "TAG_SERIAL_NUMBER";
		break;

		case 2:	// 0x02
			outputString += "TAG_FIRMVERS";
		break;

		case 3:	// 0x03
			outputString += "TAG_BEHAVIOR";
		break;

		case 4:	// 0x04
			outputString += "TAG_PROGRAM";
		break;

		case 5:	// 0x05
			outputString += "TAG_SEQ_COMMAND_LIST";
		break;

		case 6: // 0x06
			outputString += "TAG_MEMORY_SIZE_K";
		break;

		case 10: // 0x0A
			outputString += "TAG_LAUNCH_COUNT";
		break;

		case 11: // 0x0B
			outputString += "TAG_USER_AREA_START";
		break;

		case 12: // 0x0C
			outputString += "TAG_DATA_START";
		break;

		case 22: // 0x16
			outputString += "TAG_ROUNDING_VALUE";
		break;

		case 24: // 0x18
			outputString += "TAG_DESCRIPTION";
		break;

		case 28: // 0x1C
			outputString += "TAG_LXLITE_STREAM";
		break;

		case 29: // 0x1D
			outputString += "TAG_LAUNCH_TEMPLATE";
		break;

		case 30: // 0x1E
			outputString += "TAG_LAUNCH_PARAMS_DATA";
		break;

		case 31: // 0x1F
			outputString += "TAG_HEADER_REVISION";
		break;

		case 32: // 0x20
			outputString += "TAG_SAMPLE_BITS";
		break;

		case 35: // 0x23
			outputString += (useSensorName ? "TAG_SENSOR_CREATION_DATE" : "TAG_CREATION_DATE");
		break;

		case 36: // 0x24
			outputString += (useSensorName ? "TAG_SENSOR_MODIFICATION_DATE" : "TAG_MODIFICATION_DATE");
		break;

		case 37: // 0x25
			outputString += "TAG_DESIGN_LIMITS";
		break;

		case 38: // 0x26
			outputString += "TAG_PRECONVERTER";
		break;

		case 39: // 0x27
			outputString += "TAG_SENSOR";
		break;

		case 40: // 0x28
			outputString += "TAG_OBUS_BEHAVIOR";
		break;

		case 41: // 0x29
			outputString += "TAG_SENSOR_REVISION";
		break;

		case 50: // 0x32
			outputString += (useSensorName ? "TAG_PART_NUMBER" : "TAG_PRODUCT_PART");
		break;

		case 51: // 0x33
			outputString += (useSensorName ? "TAG_SENSOR_PRODUCT_NAME" : "TAG_PRODUCT_NAME");
		break;

		case 52: // 0x34
			outputString += "TAG_LP_USER_NOTES";
		break;

		case 54: // 0x36
			outputString += "TAG_LAUNCH_PARAMS_TAG_WRAP_COUNT";
		break;

		case 66: // 0x42
			outputString += "TAG_LP_LAUNCHING_USER";
		break;

		case 67: // 0x43
			outputString += "TAG_DTF_RESERVED";
		break;

		case 68: // 0x44
			outputString += "TAG_DTF_HOBO";
		break;

		case 80: // 0x50
			outputString += "TAG_CONFIGURATION";
		break;

		case 33030: // 0x8106
			outputString += "TAG_LP_LOCATION";
		break;

		case 65535: // FFFF
			outputString += "TAG_END";
		break;

		// Sensor Tags
		case 33033: // 0x8109
			outputString += "TAG_USER_AREA_TEMPLATE";
		break;

		case 33075: // 0x8133
			outputString += "TAG_INTERFACE";
		break;
		case 33076: // 0x8134
			outputString += "TAG_SUBSENSOR_NUMBER";
		break;
		case 33077: // 0x8135
			outputString += "TAG_LOG_BATTERY";
		break;

		case 33146: // 0x817A
			outputString += "TAG_LP_DA_DATA";
		break;

		case 33147: // 0x817B
			outputString += "TAG_LP_FILTERS_DATA";
		break;

		// Unknown
		default:
			outputString += "UNDEFINED_SERIAL_TAG";
			break;
		}

		if (showIDBE)
		{
			outputString += " (0x" + Integer.toHexString(tagID).toUpperCase() + ")";
		}

		return outputString;
	}

	/**
	 * Names the class types used in tagTables; any number outside 1 to 16 gives "Unknown".
	 */
	public static String getTagDataType(int tagClassType)
	{
		String tagTypeName = "Unknown";
		switch (tagClassType)
		{
		case 1:
			tagTypeName = "TYPEIDInt8";
			break;
		case 2:
			tagTypeName = "TYPEIDInt16";
			break;
		case 3:
			tagTypeName = "TYPEIDInt32";
			break;
		case 4:
			tagTypeName = "TYPEIDString";
			break;
		case 5:
			tagTypeName = "TYPEIDDateTime";
			break;
		case 6:
			tagTypeName = "TYPEIDBoolean";
			break;
		case 7:
			tagTypeName = "TYPEIDDouble";
			break;
		case 8:
			tagTypeName = "TYPEIDNAN";
			break;
		case 9:
			tagTypeName = "TYPEIDFloat32";
			break;
		case 10:
			tagTypeName = "TYPEIDByteStream";
			break;
		case 11:
			tagTypeName = "TYPEIDFloat64";
			break;
		case 12:
			tagTypeName = "TYPEIDInt64";
			break;
		case 13:
			tagTypeName = "TYPEIDNullTermString";
			break;
		case 14:
			tagTypeName = "TYPEIDFloat32x2";
			break;
		case 15:
			tagTypeName = "TYPEIDFDateOnly";
			break;
		case 16:
			tagTypeName = "TYPEIFFloat32Array";
			break;
		}
		return tagTypeName;
	}

	/**
	 * A set top bit on the first ID byte means a two-byte ID, and a set top bit on the first size
	 * byte means a two-byte size with that bit masked off. Example: 0x1E, 0x4A gives 74, and a
	 * two-byte size read as 0x812C gives 0x012C, which is 300. Null data, or a position or size
	 * field outside the array, gives -1.
	 */
	public static int getTagSize(int position, byte[] tagData)
	{
		if (tagData == null || position < 0 || position >= tagData.length)
			return -1;
		
		int tagSizePosition = -1;

		// One or two tag ID bytes? Check for upper bit set to determine result.
		if ((tagData[position] & 0x80) > 0)
			tagSizePosition = position + 2; // tag ID uses 2 bytes
		else
			tagSizePosition = position + 1; // tag ID uses 1 byte

		if (tagSizePosition >= tagData.length)
			return -1;
		
		int tagSize = -1;

		// Check for one or more size bytes...
		if ((tagData[tagSizePosition] & 0x80) > 0)
		{
			tagSize = OLoggerUtilities.convertToInteger(tagData, tagSizePosition, 2) & 0x00007FFF;
		}
		else
			tagSize = (int)tagData[tagSizePosition] & 0xFF;
			
		return tagSize;
	}

	/**
	 * Returns 2 when the byte after position has its top bit set, else 1; that byte is the size
	 * byte when the ID is one byte. Null data or a negative position gives -1.
	 */
	public int getTagSizeSize(int position, byte[] tagData)
	{
		if (tagData == null || position < 0 || position > tagData.length)
			return -1;
		
		// Determine size of tag SIZE...
		if ((tagData[position + 1] & 0x80) > 0)
			return 2;
		else
			return 1;
	}

	/**
	 * Copies the data of the tag at position into dataBytes and returns the count, the smaller of
	 * the tag size and dataBytes.length. Position moves past one or two ID bytes and one or two
	 * size bytes, using the top-bit tests of getTagSize. A size of -1 copies nothing and returns
	 * -1, and a copy past the end prints a stack trace and still returns the planned count.
	 */
	public static int getTagData(int position, byte[] tagData, byte[] dataBytes)
	{
		if (position < 0 || position > tagData.length)
			return -1;

		int tagSize = getTagSize(position, tagData);

		// TagID size?
		if ((tagData[position] & 0x80) > 1)
			position++;
		
		// TagValueSize?
		// Determine size of tag SIZE...
		if ((tagData[position + 1] & 0x80) > 1)
			position += 3;
		else
			position += 2;

		int bytesToCopy = (tagSize > dataBytes.length ? dataBytes.length : tagSize);

		try
		{
			for (int i = 0; i < bytesToCopy; i++)
				dataBytes[i] = tagData[position++];
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return bytesToCopy;
	}

	/**
	 * Formats only a tag's data, chosen by class type rather than tag number, mostly in the forms
	 * updateTagBytesFromEditWindow parses for that type. These are decimal integers, true or
	 * false, floats, dates and space-separated hex.
	 */
	public static String tagDataOnlyToString(OTagData tagData)
	{
		String s = "";
		switch (findTagType(tagData.getTagID()))
		{
		case 1: // Int8
		case 2: // Int16
		case 3: // Int32
		case 12: // Int64
			// All tagDataSize bytes are read as one integer.
			s += OLoggerUtilities.convertToInteger(tagData.getTagDataBytes(), 0, tagData.getTagDataSize());
			break;

		case 4: // String
			s += new String(tagData.getTagDataBytes());
			break;

		case 5: // DateTime
		{
			Calendar cal = tagData.getTagCalendar();

			// Format string to put as column data
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yy HH:mm:ss z" );
			// Formats in the calendar's own zone with the same pattern the edit path parses for
			// DateTime tags.
			sdf.setTimeZone(cal.getTimeZone());
			String dateString = sdf.format( cal.getTime() );

			s += dateString;
			break;
		}

		case 6: // Boolean
			byte[] boolTagData = tagData.getTagDataBytes();
			// Only the first byte counts: zero is false and any other value is true.
			if (boolTagData[0] == 0)
			{
				s += "false";
			}
			else
			{
				s += "true";
			}
			break;

		case 9: // Float32
			byte[] floatTagData = tagData.getTagDataBytes();
			// The stored bytes are the float's bit pattern, turned back by Float.intBitsToFloat.
			int intValue = OLoggerUtilities.convertToInteger(floatTagData, 0, tagData.getTagDataSize());
			float floatValue = Float.intBitsToFloat(intValue);
			s += floatValue;
			break;

		case 10: // Byte stream
			// Launch parameters, launch location and the LXLite stream show fixed text instead of
			// their bytes.
			if (tagData.getTagID() == 30) // Launch parameters data
			{
				s += "May never be used";
			}
			else if (tagData.getTagID() == 33030) // Launch location
			{
				s += "Will open in specific edit dialog soon";
			}
			else if (tagData.getTagID() == 28) // LXLite stream
			{
				s += "may never be used";
			}
			else
			{
				byte[] byteStreamTagData = tagData.getTagDataBytes();
				for (int i = 0; i < byteStreamTagData.length; i++)
				{
					String currentHexByte = Integer.toHexString(byteStreamTagData[i] & 0xFF).toUpperCase();
					if (currentHexByte.length() < 2)
					{
						currentHexByte = "0" + currentHexByte;
					}
					s += currentHexByte + " ";

				}
			}
			break; 

		case 11: // Float64
			// Float64 data is read as a long bit pattern and turned back with
			// Double.longBitsToDouble.
			long doubleLong = OLoggerUtilities.convertToLong(tagData.getTagDataBytes(), 0, tagData.getTagDataSize());
			double value = Double.longBitsToDouble(doubleLong);
			s += value;
			break;

		case 13: // Null terminated string
			// trim strips every character at or below space, so it removes the NUL terminator that
			// the edit path appends.
			s += new String(tagData.getTagDataBytes()).trim();
			break;

		case 14: // Float32x2

			byte[] currentTagDataBytes = tagData.getTagDataBytes();

			int floatInt = OLoggerUtilities.convertToInteger(currentTagDataBytes, 0, 4);
			float firstFloat = Float.intBitsToFloat(floatInt);
			// Shown as "first, second", which the edit parser splits on the comma.
			s += firstFloat + ", ";

			floatInt = OLoggerUtilities.convertToInteger(currentTagDataBytes, 4, 4);
			float secondfloat = Float.intBitsToFloat(floatInt);

			s += secondfloat;

			break;

		case 15: // Date only: days since Jan 1, 2000
			// Days since Jan 1, 2000, decoded as in tagDataToString.
			int lepochdate=OLoggerUtilities.convertToInteger(tagData.getTagDataBytes(), 0, 2);
			Calendar epochCalendar = createEpochCalendar ( 2000, 1, 1, 0, 0, 0);
			epochCalendar.add(Calendar.DAY_OF_YEAR, lepochdate);
			s += OSwingUtilities.calendarToString("MMM dd, yyyy",epochCalendar);

			break;

		default:

			byte[] byteTagDataBytes = tagData.getTagDataBytes();

			// Null data gives an empty string.
			if (byteTagDataBytes != null)
			{
				for (int i = 0; i < byteTagDataBytes.length; i++)
				{
					String currentHexByte = Integer.toHexString(byteTagDataBytes[i] & 0xFF).toUpperCase();
					if (currentHexByte.length() < 2)
					{
						currentHexByte = "0" + currentHexByte;
					}
					s += currentHexByte + " ";

				}
			}
			else
			{
				s = "";
			}
		}

		return s;
	}

	// Returns the class type of the first table entry with this tag value, or -1 if none
	public static int findTagType(int tagValue)
	{
		// Scans in table order and returns the first match, so for tags listed twice (50 and 51)
		// the earlier entry decides; both copies have class type 4. Example: 30 gives 10, and 54
		// is not in the table and gives -1.
		for (int i = 0; i < tagTables.length; i++)
		{
			if (tagTables[i].getTagValue() == tagValue)
			{
				return tagTables[i].getClassType();
			}
		}
		return -1;
	}

	/**
	 * Each byteArrayFromTagData overload returns the encoded value alone or, with addHeaderBytes,
	 * with the buildTagHeader header in front. That header uses the object's current ID and data
	 * size, so both must be set before the call.
	 */
	public static byte[] byteArrayFromTagData(OTagData outputTagData, boolean fieldA, boolean addHeaderBytes)
	{
		byte[] tagDataBytes;
		if (addHeaderBytes)
		{
			byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
			byte[] tmpDataBytes = USBHeaderUtility.booleanToByteArray(fieldA);
			tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
		}
		else
		{
			tagDataBytes = USBHeaderUtility.booleanToByteArray(fieldA);
		}
		return tagDataBytes;
	}

	/**
	 * The width follows the class type: one byte for Int8, two for Int16, and four for Int32 and
	 * every other type, including -1 for tags missing from the table.
	 */
	public static byte[] byteArrayFromTagData(OTagData outputTagData, int fieldA, boolean addHeaderBytes)
	{
		byte[] tagDataBytes;
		switch(findTagType(outputTagData.getTagID()))
		{
		case 1: // Int8
			if (addHeaderBytes)
			{
				byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
				byte[] tmpDataBytes = USBHeaderUtility.intToOneByte(fieldA);
				tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
			}
			else
			{
				tagDataBytes = USBHeaderUtility.intToOneByte(fieldA);
			}
			break;
		case 2: // Int16
			if (addHeaderBytes)
			{
				byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
				byte[] tmpDataBytes = USBHeaderUtility.intToTwoBytes(fieldA);
				tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
			}
			else
			{
				tagDataBytes = USBHeaderUtility.intToTwoBytes(fieldA);
			}
			break;
		case 3: // Int32
			if (addHeaderBytes)
			{
				byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
				byte[] tmpDataBytes = USBHeaderUtility.intToFourBytes(fieldA);
				tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
			}
			else
			{
				tagDataBytes = USBHeaderUtility.intToFourBytes(fieldA);
			}
			break;
		default:
			if (addHeaderBytes)
			{
				byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
				byte[] tmpDataBytes = USBHeaderUtility.intToFourBytes(fieldA);
				tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
			}
			else
			{
				tagDataBytes = USBHeaderUtility.intToFourBytes(fieldA);
			}
			break;
		}
		return tagDataBytes;
	}

	public static byte[] byteArrayFromTagData(OTagData outputTagData, long fieldA, boolean addHeaderBytes)
	{
		byte[] tagDataBytes;
		// The int copy is used for the narrower types, so bits above 32 are dropped there; Int64
		// and other types use the full long.
		int fieldAInt = (int) fieldA;
		switch(findTagType(outputTagData.getTagID()))
		{
		case 1: // Int8
			if (addHeaderBytes)
			{
				byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
				byte[] tmpDataBytes = USBHeaderUtility.intToOneByte(fieldAInt);
				tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
			}
			else
			{
				tagDataBytes = USBHeaderUtility.intToOneByte(fieldAInt);
			}
			break;
		case 2: // Int16
			if (addHeaderBytes)
			{
				byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
				byte[] tmpDataBytes = USBHeaderUtility.intToTwoBytes(fieldAInt);
				tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
			}
			else
			{
				tagDataBytes = USBHeaderUtility.intToTwoBytes(fieldAInt);
			}
			break;
		case 3: // Int32
			if (addHeaderBytes)
			{
				byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
				byte[] tmpDataBytes = USBHeaderUtility.intToFourBytes(fieldAInt);
				tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
			}
			else
			{
				tagDataBytes = USBHeaderUtility.intToFourBytes(fieldAInt);
			}
			break;
		case 12: // Int64
			if (addHeaderBytes)
			{
				byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
				byte[] tmpDataBytes = USBHeaderUtility.longToEightBytes(fieldA);
				tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
			}
			else
			{
				tagDataBytes = USBHeaderUtility.longToEightBytes(fieldA);
			}
			break;
		default:
			if (addHeaderBytes)
			{
				byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
				byte[] tmpDataBytes = USBHeaderUtility.longToEightBytes(fieldA);
				tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
			}
			else
			{
				tagDataBytes = USBHeaderUtility.longToEightBytes(fieldA);
			}
			break;
		}
		return tagDataBytes;
	}

	/**
	 * Float data is written by floatToFourBytes with or without a header.
	 */
	public static byte[] byteArrayFromTagData(OTagData outputTagData, float fieldA, boolean addHeaderBytes)
	{
		byte[] tagDataBytes;
		if (addHeaderBytes)
		{
			byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
			byte[] tmpDataBytes = USBHeaderUtility.floatToFourBytes(fieldA);
			tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
		}
		else
		{
			tagDataBytes = USBHeaderUtility.floatToFourBytes(fieldA);
		}
		return tagDataBytes;
	}

	/**
	 * Both floats are written by floatsToEightBytes; tagDataOnlyToString reads them back from
	 * offsets 0 and 4.
	 */
	public static byte[] byteArrayFromTagData(OTagData outputTagData, float fieldA, float filedB, boolean addHeaderBytes)
	{
		byte[] tagDataBytes;
		if (addHeaderBytes)
		{
			byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
			byte[] tmpDataBytes = USBHeaderUtility.floatsToEightBytes(fieldA, filedB);
			tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
		}
		else
		{
			tagDataBytes = USBHeaderUtility.floatsToEightBytes(fieldA, filedB);
		}
		return tagDataBytes;
	}

	/**
	 * Double data is written by doubleToEightBytes.
	 */
	public static byte[] byteArrayFromTagData(OTagData outputTagData, double fieldA, boolean addHeaderBytes )
	{
		byte[] tagDataBytes;
		if (addHeaderBytes)
		{
			byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
			byte[] tmpDataBytes = USBHeaderUtility.doubleToEightBytes(fieldA);
			tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
		}
		else
		{
			tagDataBytes = USBHeaderUtility.doubleToEightBytes(fieldA);
		}
		return tagDataBytes;
	}

	/**
	 * The header's length is the object's data size, which the edit path sets to the string length
	 * before this call.
	 */
	public static byte[] byteArrayFromTagData(OTagData outputTagData, String fieldA, boolean addHeaderBytes)
	{
		byte[] tagDataBytes;
		if (addHeaderBytes)
		{
			byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
			byte[] tmpDataBytes = USBHeaderUtility.stringToByteArray(fieldA);
			tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
		}
		else
		{
			tagDataBytes = USBHeaderUtility.stringToByteArray(fieldA);
		}
		return tagDataBytes;
	}

	public static byte[] byteArrayFromTagData(OTagData outputTagData,Calendar fieldA, boolean addHeaderBytes, TimeZone tz)
	{
		// Both calendar converters set tz on the caller's calendar, so it is left in that zone
		// afterwards.
		byte[] tagDataBytes;
		// Creation (35) and modification (36) dates are stored as days, others as seconds
		if (outputTagData.getTagID() == 35 || outputTagData.getTagID() == 36)
		{
			if (addHeaderBytes)
			{
				byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
				byte[] tmpDataBytes = calendarToDaysByteArray(fieldA, tz);
				tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
			}
			else
			{
				tagDataBytes = calendarToDaysByteArray(fieldA, tz);
			}
		}
		else
		{
			if (addHeaderBytes)
			{
				byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
				byte[] tmpDataBytes = calendarToByteArray(fieldA, tz);
				tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
			}
			else
			{
				tagDataBytes = calendarToByteArray(fieldA, tz);
			}
		}
		return tagDataBytes;
	}

	/**
	 * Byte data is used as given; without a header the same array is returned, not a copy.
	 */
	public static byte[] byteArrayFromTagData(OTagData outputTagData, byte[] fieldA, boolean addHeaderBytes)
	{
		byte[] tagDataBytes;
		if (addHeaderBytes)
		{
			byte[] tmpHeaderBytes = buildTagHeader(outputTagData);
			byte[] tmpDataBytes = fieldA;
			tagDataBytes = combineByteArrays(tmpHeaderBytes,tmpDataBytes );
		}
		else
		{
			tagDataBytes = fieldA;
		}

		return tagDataBytes;
	}

	// Which pointer value to read from the serial header tags
	public static enum SerialPointerData {
		/**
		 * getSerialPointerTagValue reads StartOfSensors and EndOfData from launch parameters tag
		 * 30, StartOfData from tag 12 and StartOfLocations from tag 11.
		 */
		StartOfSensors,
		EndOfData, 
		StartOfData,
		StartOfLocations
	}

}
