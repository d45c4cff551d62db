/*
 * Converts logger tag values between the text a user edits, the byte form stored in a tag stream,
 * and display text. updateTagBytesFromEditWindow looks up a tag's type code with findTagType,
 * which scans tagTable and then nonHeaderTagTable. It parses the edited text for that type and
 * builds the data bytes with one of the byteArrayFromTagData overloads. The full record is the
 * same data with tagHeaderBytes in front: a two-byte tag ID plus a one- or two-byte length.
 * tagDataOnlyToString goes the other way, turning stored data bytes back into text by the same
 * type code, and decodes the shuttle-info and relaunch-command byte layouts field by field, as
 * TagShuttleInfo also does. The two static tables are shared by every lookup;
 * getTagTableItemFromTagID and getTagTableItemFromTagName refill the static maps from them on each
 * call, keyed by ID or by the names from getTagNameFromID.
 */
package Milebex.techsupport;

import Milebex.OSwingUtilities;

import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.TagTable;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JOptionPane;

/**
 * A utility class to sort and convert between TagData and Tag bytes
 */

public class USBHeaderUtility {

	// Localized "true"/"false" strings used in the shuttle info display
	private static ResourceBundle messageBundle = 	ResourceBundle.getBundle("RalreVan/OLMessage");

	
	/**
	 * Raw map from tag name (as returned by getTagNameFromID without the hex suffix) to its
	 * TagTable entry; getTagTableItemFromTagName fills it on every call, so it has no entries
	 * until that method first runs, and callers must cast what they get out.
	 */
	private static Map tagTableByName = new HashMap();
	/**
	 * Raw map from tag ID (autoboxed) to its TagTable entry; getTagTableItemFromTagID refills it
	 * from both tables on every call before reading it.
	 */
	private static Map tagTableByID = new HashMap();
	
	/**
	 * 0x9999 is 39321, the same ID as the TAG_USB_HOBO row in tagTable;
	 * updateTagBytesFromByteStreamTypeEditWindow stores a tag with this ID as bare data with no
	 * ID/length header in front.
	 */
	public static final int TAG_USB_HOBO = 0x9999;
	
//
// Update TagData after an Edit Tag Dialog Window 
//

	public static OTagData updateTagBytesFromEditWindow (OTagData inTag,
			int tagID,
			int newSize,
			String newTagDataBytesString) {

		// Starts as a blank USB tag. Every recognised type below replaces it with a fresh tag. A
		// type that reaches the default branch returns this blank tag, with no ID or data set.
		OTagData outTag = new OTagData();
		outTag.setIsUSBTag(true);
		String tagDataToDisplay = "";
		
		// The empty-text check only applies when newSize is positive, so a zero-size tag may be
		// submitted with no text. On rejection the user sees a dialog and the method returns null,
		// which callers must treat as "edit refused".
		if (newSize > 0 && (newTagDataBytesString == null || newTagDataBytesString.equals("")))
		{			
			JOptionPane.showMessageDialog(null, "Data field empty");
			return null;
		}
		
		// Shared flag set by the integer and floating-point parses below; a parse failure shows a
		// dialog and makes the method return null instead of a tag.
		boolean numberFormatError = false;
		
		// findTagType gives the type code from the tag tables, or -1 for an ID in neither table,
		// which lands in the default branch.
		switch (findTagType (tagID)) {
		case 1: // TYPEIDInt8
		case 2: // TYPEIDInt16
		case 3: // TYPEIDInt32
		case 12: // TYPEIDInt64
			 // Each case builds a new tag rather than cloning: only the unique ID, the two
			 // addresses and the ID/length byte counts are copied from inTag, while the size and
			 // bytes come from the edit. Any other state held by inTag is not carried over.
			 outTag = new OTagData();
			 outTag.setIsUSBTag(true);
			 
			 outTag.setTagID(tagID);
			 outTag.setTagUniqueID(inTag.getTagUniqueID());
			 outTag.setTagAddress(inTag.getTagAddress());
			 outTag.setTagDataAddress(inTag.getTagDataAddress());
			 outTag.setTagIDLength(inTag.getTagIDLength());
			 outTag.setTagLengthLength(inTag.getTagLengthLength());
			 
			// The header length is taken from newSize, while the number of data bytes written
			// depends on the type (1, 2, 4 or 8 for Int8, Int16, Int32, Int64), so the two agree
			// only when newSize matches the type's width.
			outTag.setTagDataSize(newSize);
			long newIntValue = 0;
			try {
				 // Parsed as a decimal long, so values outside the long range count as a format
				 // error. byteArrayFromTagData then picks the byte width from the tag's type.
				 newIntValue = Long.parseLong(newTagDataBytesString);
			} catch (NumberFormatException e) {
				numberFormatError = true;
			}
			if (!numberFormatError)
			{
				// newIntValue is a long, so the long overload runs and narrows to the type's
				// width. Example: an Int16 tag with ID 34973 (0x889D), value 300 and size 2 gives
				// data 01 2C and all bytes 88 9D 02 01 2C. A value of 70000 (0x11170) would keep
				// only its low 16 bits, 11 70.
				outTag.setTagDataBytes(byteArrayFromTagData(outTag, newIntValue, false));
				outTag.setAllTagBytes(byteArrayFromTagData(outTag, newIntValue, true));
			}
			else
			{
				// The text was not a decimal long, e.g. "12.5", "0x10" or a number beyond the long
				// range; nothing is built and null is returned.
				JOptionPane.showMessageDialog(null, "Data format incorrect");
				return null;
			}
			break;
			
		case 4: // TYPEIDString
			// A length mismatch only warns; the edit still goes through and the tag size is then
			// taken from the string's byte count, not from newSize.
			if (newTagDataBytesString.length() != newSize)
			{
				JOptionPane.showMessageDialog(null, String.format("Tag Data Length (%d) does not match String Data length (%d)\r\nUsing String Data Length", newSize, newTagDataBytesString.length()));
			}
			outTag = new OTagData();
			outTag.setIsUSBTag(true);
			
			outTag.setTagID(tagID);
			outTag.setTagUniqueID(inTag.getTagUniqueID());
			outTag.setTagAddress(inTag.getTagAddress());
			outTag.setTagDataAddress(inTag.getTagDataAddress());
			outTag.setTagIDLength(inTag.getTagIDLength());
			outTag.setTagLengthLength(inTag.getTagLengthLength());
			
			// String.getBytes uses the platform default charset, so the stored size is the encoded
			// byte count, which can exceed the character count for non-ASCII text (in UTF-8,
			// "café" is 4 characters but 5 bytes). No terminating zero byte is added.
			outTag.setTagDataSize (stringToByteArray(newTagDataBytesString).length);
		
			outTag.setTagDataBytes (byteArrayFromTagData(outTag, newTagDataBytesString, false));
			outTag.setAllTagBytes(byteArrayFromTagData(outTag, newTagDataBytesString, true));
			break;
			
		case 6: // TYPEIDBoolean
			outTag = new OTagData();
			outTag.setIsUSBTag(true);
			
			outTag.setTagID(tagID);
			outTag.setTagUniqueID(inTag.getTagUniqueID());
			outTag.setTagAddress(inTag.getTagAddress());
			outTag.setTagDataAddress(inTag.getTagDataAddress());
			outTag.setTagIDLength(inTag.getTagIDLength());
			outTag.setTagLengthLength(inTag.getTagLengthLength());
			
			// The header length comes from newSize, but a boolean always writes exactly one data
			// byte (01 or 00).
			outTag.setTagDataSize (newSize);
			
			// Only the word "true" in any letter case gives true; every other text, including "1",
			// "yes" or a typo, silently becomes false with no error dialog.
			boolean booleanValue = newTagDataBytesString.equalsIgnoreCase("true") ? true : false;
			
			outTag.setTagDataBytes(byteArrayFromTagData(outTag, booleanValue, false));
			outTag.setAllTagBytes (byteArrayFromTagData(outTag, booleanValue, true));
			break;
			
		case 9: // TYPEIDFloat32
			outTag = new OTagData();
			outTag.setIsUSBTag(true);
			
			outTag.setTagID(tagID);
			outTag.setTagUniqueID(inTag.getTagUniqueID());
			outTag.setTagAddress(inTag.getTagAddress());
			outTag.setTagDataAddress(inTag.getTagDataAddress());
			outTag.setTagIDLength(inTag.getTagIDLength());
			outTag.setTagLengthLength(inTag.getTagLengthLength());
			
			// The header length comes from newSize while the data is always the 4 bytes of the
			// float.
			outTag.setTagDataSize (newSize);
						
			float newFloatValue = 0;
			try {
				 // Float.parseFloat also accepts forms such as "1e3", "NaN" and "Infinity". The
				 // value is stored as its IEEE 754 bits in big-endian order, e.g. 1.0 becomes 3F
				 // 80 00 00.
				 newFloatValue = Float.parseFloat(newTagDataBytesString);
			} catch (NumberFormatException e) {
				numberFormatError = true;
			}
			if (!numberFormatError)
			{
				 outTag.setTagDataBytes(byteArrayFromTagData(outTag, newFloatValue, false));
		    	 outTag.setAllTagBytes(byteArrayFromTagData(outTag, newFloatValue, true));
			}
			else
			{
				JOptionPane.showMessageDialog(null, "Data format incorrect");
				return null;
			}
			break;
			
		case 11: // TYPEIDFloat64
			outTag = new OTagData();
			outTag.setIsUSBTag(true);
			
			outTag.setTagID(tagID);
			outTag.setTagUniqueID(inTag.getTagUniqueID());
			outTag.setTagAddress(inTag.getTagAddress());
			outTag.setTagDataAddress(inTag.getTagDataAddress());
			outTag.setTagIDLength(inTag.getTagIDLength());
			outTag.setTagLengthLength(inTag.getTagLengthLength());
			
			outTag.setTagDataSize (newSize);
			
			double newDoubleValue = 0;
			try {
				 // Same pattern as the float case, but with 8 bytes of IEEE 754 double bits; 1.0
				 // becomes 3F F0 00 00 00 00 00 00.
				 newDoubleValue = Double.parseDouble(newTagDataBytesString);
			} catch (NumberFormatException e) {
				numberFormatError = true;
			}
			if (!numberFormatError)
			{
				 outTag.setTagDataBytes(byteArrayFromTagData(outTag, newDoubleValue, false));
		    	 outTag.setAllTagBytes(byteArrayFromTagData(outTag, newDoubleValue, true));
			}
			else
			{
				JOptionPane.showMessageDialog(null, "Data format incorrect");
				return null;
			}
			break;
			
		case 5: // TYPEIDDateTime
			 outTag = new OTagData();
			 outTag.setIsUSBTag(true);
			 
			 outTag.setTagID(tagID);
			 outTag.setTagUniqueID(inTag.getTagUniqueID());
			 outTag.setTagAddress(inTag.getTagAddress());
			 outTag.setTagDataAddress(inTag.getTagDataAddress());
			 outTag.setTagIDLength(inTag.getTagIDLength());
			 outTag.setTagLengthLength(inTag.getTagLengthLength());
			 
	    	 // Header length from newSize; calendarToByteArray always produces 8 data bytes.
	    	 outTag.setTagDataSize (newSize);
    	 
	    	 // Calendar.getInstance uses the JVM default time zone, so the parsed instant is
	    	 // written as wall-clock fields of the default zone, whatever zone name was typed
	    	 // after the time.
	    	 Calendar newDate = Calendar.getInstance();
	    	 // The text must match this pattern exactly, including a zone name for z such as GMT.
	    	 // The two-digit year is resolved by SimpleDateFormat's century rule, and any parse
	    	 // failure returns null after a dialog.
	    	 SimpleDateFormat dFormat = new SimpleDateFormat ("MM/dd/yy HH:mm:ss z");
	    	 
	    	 try {
	    		 newDate.setTime(dFormat.parse (newTagDataBytesString));
	    	 } catch (ParseException e) {
	    		 JOptionPane.showMessageDialog(null, "Data format incorrect");
	    		 return null;
	    	 }
	    		
	    	 outTag.setTagDataBytes(byteArrayFromTagData(outTag, newDate, false));
	    	 outTag.setAllTagBytes(byteArrayFromTagData(outTag, newDate, true));
	    	 break;
		case 8: // TYPEIDNAN
			// Type 8 carries no value, so size is forced to 0 and the data bytes to an empty array
			// regardless of newSize or the entered text.
			outTag = new OTagData();
			outTag.setIsUSBTag(true);
			
			outTag.setTagID(tagID);
			outTag.setTagUniqueID(inTag.getTagUniqueID());
			outTag.setTagAddress(inTag.getTagAddress());
			outTag.setTagDataAddress(inTag.getTagDataAddress());
			outTag.setTagIDLength(inTag.getTagIDLength());
			outTag.setTagLengthLength(inTag.getTagLengthLength());
			outTag.setTagDataSize (0);
			outTag.setTagDataBytes(new byte[0]);
			
			// TAG_END is written as its ID alone with no length byte. 65535 is above 127, so the
			// two-byte form is chosen and the record is FF FF. Other type-8 tags get a three-byte
			// header with length 0, e.g. ID 34833 gives 88 11 00.
			if (outTag.getTagID() == 65535) // TAG_END
				outTag.setAllTagBytes((outTag.getTagID() > 127) ?  
														intToTwoBytes(outTag.getTagID()) :
														intToOneByte(outTag.getTagID()));
			else
				outTag.setAllTagBytes(tagHeaderBytes(outTag));
			
			break;		
		case 10: // TYPEIDByteStream
			
			// The two known layouts below read inTag's current data bytes, so that tag must
			// already hold at least 29 bytes for the shuttle layout or 2 + 8 × command count for
			// the relaunch layout, or an array index exception is thrown.
			if (inTag.getTagID() == 34850) // TAG_SHUTTLE_INFO
			{
				byte theBytes[] = inTag.getTagDataBytes();
				
				// Shuttle-info layout by byte offset: version 0, relauncher 1, launch count 2-3,
				// start time 4-7, delay 8-10, interval 11-12, launch start address 13-14, time
				// zone offset 15-18, time zone flags 19, device size 20-23, feature flags 24, then
				// one byte each for event bits, A2D bits, battery bit offset and battery transfer
				// type at 25-28.
				tagDataToDisplay += MessageFormat.format("SHUTTLE INFO TAG VERSION: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 0, 1))});
				tagDataToDisplay += "\n";

				tagDataToDisplay += "RELAUNCHER ID: ";
				
				// Relauncher codes 1 and 2 have their own labels; any other value, including 0,
				// gets the default label.
				switch (OLoggerUtilities.convertToInteger (theBytes, 1, 1)) 
				{
				case 1:
					tagDataToDisplay += "Super Shuttle";
					break;	
				case 2:
					tagDataToDisplay += "Waterproof Shuttle";
					break;
				default:
					tagDataToDisplay += "HOBOware";
					break;
				}
				tagDataToDisplay += "\n";

				tagDataToDisplay += MessageFormat.format("LAUNCH COUNT SMALL: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 2, 2))});
				tagDataToDisplay += "\n";				
		
				// The start time text uses the format OSwingUtilities returns for selector 2, not
				// the fixed pattern tagDataOnlyToString uses for the same field.
				SimpleDateFormat dateFormat = OSwingUtilities.getDateFormat (2);
				// The 4-byte start field is in tag-time seconds; calendarFromTagTime turns it into
				// a Calendar whose instant is then formatted.
				Date startDate = calendarFromTagTime (OLoggerUtilities.convertToInteger (theBytes, 4, 4)).getTime();
				tagDataToDisplay += MessageFormat.format("START TIME: {0}", new Object[]{dateFormat.format (startDate)});					
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("DELAY: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 8, 3))});					
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("INTERVAL: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 11, 2))});					
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("LAUNCH START ADDRESS: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 13, 2))});					
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("TZ OFFSET: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 15, 4))});					
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("TZ FLAGS: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 19, 1))});					
				tagDataToDisplay += "\n";
				
				// Byte 19 packs two flags: bit 0 is DST and bit 1 is "use shuttle-info time zone".
				// For example 0x03 shows both as true. These two are printed as the literal words
				// true/false, not the localized ones.
				tagDataToDisplay += MessageFormat.format("IS DST: {0}", new Object[]{(theBytes[19] & 0x01) > 0 ? "true" : "false"});					
				tagDataToDisplay += "\n";
				
				// Shifting the signed byte right before masking still isolates bit 1, because sign
				// extension only fills bits above the one being tested.
				tagDataToDisplay += MessageFormat.format("USE SHUTTLE_INFO TZ: {0}", new Object[]{((theBytes[19] >> 1) & 0x01) > 0 ? "true" : "false"});					
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("DEVICE SIZE: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 20, 4))});					
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("FEATURE FLAGS: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 24, 1))});
				tagDataToDisplay += "\n";
				
				// Byte 24 holds four feature bits, 0 through 3, shown with the localized words
				// from messageBundle. For example 0x05 sets bits 0 and 2: ASCII read supported and
				// force immediate logging true, battery replaceable and metric units false.
				tagDataToDisplay += MessageFormat.format("ASCIIRD SUPPORTED: {0}", ((theBytes[24]) & 0x01) > 0 ? messageBundle.getString("true") : messageBundle.getString("false"));					
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("BATT FIELD REPLACEABLE: {0}", ((theBytes[24] >> 1) & 0x01) > 0 ? messageBundle.getString("true") : messageBundle.getString("false"));					
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("FORCE IMMEDIATE LOGGING: {0}", ((theBytes[24] >> 2) & 0x01) > 0 ? messageBundle.getString("true") : messageBundle.getString("false"));		
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("ASCIIRD SHOWS METRIC UNITS: {0}",  ((theBytes[24] >> 3) & 0x01) > 0 ? messageBundle.getString("true") : messageBundle.getString("false"));	
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("EVENT BITS: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 25, 1))});					
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("A2D BITS: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 26, 1))});					
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("BATTERY BIT OFFSET: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 27, 1))});					
				tagDataToDisplay += "\n";
				
				tagDataToDisplay += MessageFormat.format("BATTERY XFER TYPE: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 28, 1))});					
				tagDataToDisplay += "\n";
			}
			else if (inTag.getTagID() == 34869) // TAG_RELAUNCH_COMMANDS
			{
				// Relaunch-command layout: byte 0 is the version, byte 1 the command count N, then
				// N commands of 8 bytes each starting at offset 2. A count of 2 reads bytes 2-9
				// and 10-17, so 18 bytes are needed.
				byte theBytes[] = inTag.getTagDataBytes();
				
				tagDataToDisplay += MessageFormat.format("RELAUNCH COMMANDS VERSION: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 0, 1))});
				tagDataToDisplay += "\n";
				
				int cmdCount = OLoggerUtilities.convertToInteger (theBytes, 1, 1);
				
				tagDataToDisplay += MessageFormat.format("NUMBER OF COMMANDS: {0}", new Object[]{cmdCount});
				tagDataToDisplay += "\n";
				
				//Show each command
				int nextCmdIndex = 2;
				for (int cmdCounter = 0; cmdCounter < cmdCount; ++cmdCounter)
				{
					tagDataToDisplay += "COMMAND:";
					
					for (int n = nextCmdIndex; n < nextCmdIndex + 8; ++n)
					{	
						// Masking with 0xFF turns a negative byte into 0-255, so (byte)0xFF prints
						// as "FF" rather than "FFFFFFFF". A single digit is left-padded, so 0x0A
						// prints "0A".
						String tempString = Integer.toHexString(theBytes[n] & 0xFF).toUpperCase();
						if (tempString.length() < 2) tempString = "0" + tempString;
						
						tagDataToDisplay += tempString + " ";
					}
					
					tagDataToDisplay += "\n";
					
					// Moves to the start of the next fixed 8-byte command.
					nextCmdIndex += 8;
				}
				tagDataToDisplay += "\n";
			}
			// Every byte-stream tag, these two included, takes its new data from the hex text,
			// cut or zero-padded to exactly newSize bytes.
			outTag = updateTagBytesFromByteStreamTypeEditWindow(inTag, tagID, newSize, stringOfHexBytesToByteArray(newTagDataBytesString, newSize));
			break;
		default: // anything else
			// Types with no case here, such as -1 for an unknown ID or 16 for float arrays, format
			// the current bytes as hex and leave outTag as the blank tag created at the top.
			byte tagBytes[] = inTag.getTagDataBytes();
		
			if (tagBytes != null)
			{
				for (int n = 0; n < tagBytes.length; ++n)
				{	
					String tempString = Integer.toHexString(tagBytes[n] & 0xFF).toUpperCase();
					if (tempString.length() < 2) tempString = "0" + tempString;
					
					tagDataToDisplay += tempString + " ";
				}
			}
			break;
	    }
		// Null is returned only by the validation branches above; every other path returns a tag,
		// blank in the default case.
		return outTag;			
	} //end updateTagBytesFromEditWindow

//
// Update TagData and TagBytes from EditTagWindow's Raw tag editing HEX field
//
	public static OTagData updateTagBytesFromRawEditWindow (OTagData inTag,
				int tagID,
				int newSize,
				int newTypeInt,
				byte[] newBytes) {
		// Unlike updateTagBytesFromEditWindow, this clones inTag, so every field it holds is kept
		// and only the ID, size and bytes are replaced.
		OTagData outTag = (OTagData) inTag.clone();

		outTag.setTagID(tagID);
		// The header's length field comes from newSize, not from newBytes.length; newBytes is
		// stored exactly as given.
		outTag.setTagDataSize (newSize);
		
		outTag.setTagDataBytes(newBytes);
		
    	// Header first, then data. A size above 127 gives a 4-byte header, e.g. ID 34850 with size
    	// 200 begins 88 22 80 C8.
    	outTag.setAllTagBytes(combineByteArrays(tagHeaderBytes(outTag), newBytes));

    	return outTag;
}
	
	public static OTagData updateTagBytesFromByteStreamTypeEditWindow (OTagData inTag,
			int tagID,
			int newSize,
			byte[] newBytes) {
		
		// Cloned like the raw-edit path; newBytes normally arrives already sized to newSize by
		// stringOfHexBytesToByteArray.
		OTagData outTag = (OTagData) inTag.clone();

		outTag.setTagID(tagID);
		outTag.setTagDataSize (newSize);
		
		outTag.setTagDataBytes(newBytes);
		
		byte[] headerBytes = tagHeaderBytes(outTag);
		
		// A TAG_USB_HOBO record is stored as its data bytes alone, so its all-bytes and data-bytes
		// arrays are identical. Every other ID gets the ID/length header in front.
		if (outTag.getTagID() == TAG_USB_HOBO)
	    	outTag.setAllTagBytes(newBytes);
		else
			outTag.setAllTagBytes(combineByteArrays(headerBytes, newBytes));
		
		return outTag;
	}
	
//
// Java datatypes to arrays of bytes
//
	
	//Convert boolean to byte array of size 1
	public static byte[] booleanToByteArray (boolean value) {
		 // Always exactly one byte: 01 for true, 00 for false.
		 byte[] out = new byte[1];
		 if (value)
			 out[0] = (byte) 0x01;
		 else
			 out[0] = (byte) 0x00;
		 
		 return out;
	}
	
	//Convert int to byte array
	public static byte[] intToOneByte (int number) {
		 byte[] out = new byte[1];
		 // The cast keeps only the low 8 bits, so 300 (0x12C) becomes 0x2C and 255 becomes
		 // (byte)-1, i.e. FF.
		 out[0] = (byte)number;
		 return out;
	}
	
	public static byte[] intToTwoBytes (int number) {
		 byte[] out = new byte[2];
		 
		 // Big-endian 16 bits: high byte first, so 34850 (0x8822) gives 88 22. Bits above 16 are
		 // dropped.
		 out[0] = (byte)(number >> 8);
		 out[1] = (byte)number;
		 
		 return out;
	}
	
	public static byte[] intToTwoBytesRBF (int number) {
		 byte[] out = new byte[2];
		 
		 // Length form used in a tag header. Above 127, the high byte's top bit is set to mark the
		 // two-byte form, so 200 (0x00C8) becomes 80 C8. At 127 or less it is plain big-endian,
		 // e.g. 100 gives 00 64, though tagHeaderBytes only calls it for sizes over 127.
		 if (number > 127) //greater than 127
		 {
			 out[0] = (byte) (128 + ((number >> 8) & 0xFF)); 
			 out[1] = (byte)number;
		 }
		 else
		 {
			 out[0] = (byte)(number >> 8);
			 out[1] = (byte)number;
		 }
		 
		 return out;
	}

	public static byte[] intToFourBytes (int number) {
		 byte[] out = new byte[4];
		 // Big-endian 32 bits, e.g. 0x12345678 gives 12 34 56 78. Using >>> or >> makes no
		 // difference here because the byte cast keeps only the low 8 bits.
		 out[0] = (byte)(number >>> 24);
		 out[1] = (byte)(number >> 16);
		 out[2] = (byte)(number >> 8);
		 out[3] = (byte)number;
		 
		 return out;
	}
	
	public static byte[] longToEightBytes (long number) {
		byte[] out = new byte[8];
		// Big-endian 64 bits, most significant byte first, with each shift masked down to one
		// byte.
		out[0] = (byte)((number >> 56) & 0xFF);
		out[1] = (byte)((number >> 48) & 0xFF);
		out[2] = (byte)((number >> 40) & 0xFF);
		out[3] = (byte)((number >> 32) & 0xFF);
		out[4] = (byte)((number >> 24) & 0xFF);
		out[5] = (byte)((number >> 16) & 0xFF);
		out[6] = (byte)((number >> 8) & 0xFF);
		out[7] = (byte)(number & 0xFF);
		
		return out;
	}
	
	public static byte[] floatToFourBytes (float number) {
		// Float.floatToIntBits maps every NaN to the single canonical bit pattern 0x7FC00000, so
		// NaN always serializes as 7F C0 00 00.
		int floatBits = Float.floatToIntBits(number);
		
		return intToFourBytes(floatBits);
	}
	
	public static byte[] floatsToEightBytes (float number1, float number2) {
		int floatBits1 = Float.floatToIntBits(number1);
		int floatBits2 = Float.floatToIntBits(number2);
		
		// Eight bytes: the first float's four big-endian bytes followed by the second's.
		return combineByteArrays (intToFourBytes(floatBits1), intToFourBytes(floatBits2));
	}	
	
	public static byte[] doubleToEightBytes (double number) {
		// Double.doubleToLongBits likewise collapses every NaN to one canonical pattern before the
		// 8 big-endian bytes are produced.
		long doubleBits = Double.doubleToLongBits(number);
		
		return longToEightBytes(doubleBits);
	}
	
	//Creates a byte array of size 8: century, year of century, month, day, hour, minute, second, 0
	public static byte[] calendarToByteArray (Calendar date) {
		 byte[] out = new byte[8];
		 
		 // The year is split into century (year / 100) and year within the century (year % 100).
		 // Fields are read in the calendar's own time zone, so the same instant gives different
		 // bytes in different zones.
		 out[0] = (byte) (date.get(Calendar.YEAR) / 100);
		 out[1] = (byte) (date.get(Calendar.YEAR) % 100);
		 // Calendar.MONTH is zero-based (January is 0), hence the +1 to store months 1-12.
		 out[2] = (byte) (date.get(Calendar.MONTH) + 1);
		 out[3] = (byte) (date.get(Calendar.DAY_OF_MONTH));
		 out[4] = (byte) (date.get(Calendar.HOUR_OF_DAY));
		 out[5] = (byte) (date.get(Calendar.MINUTE));
		 out[6] = (byte) (date.get(Calendar.SECOND));
		 // The eighth byte is always written as 0.
		 out[7] = 0;

		 return out;
	}
	
	public static byte[] stringToByteArray (String stringToConvert) {
		// A null string becomes a single zero byte, while an empty string gives a zero-length
		// array, so the two differ in stored size.
		if (stringToConvert == null) {
			byte[] out = new byte[1];
			out[0] = (byte)0x00;
			return out;
		}
		
		// Uses the platform default charset, as tagDataOnlyToString does when decoding, so text
		// round-trips only when both run with the same default.
		return stringToConvert.getBytes();
	}
	
	public static TimeZone makeTimeZoneFromTagOffsetAndDST (int tzOffset, boolean tzIsDst) {
		// tzOffset is in seconds; when the DST flag is set, an hour (3600 s) is taken off before
		// the zone string is built.
		tzOffset = tzIsDst ? tzOffset - 3600 : tzOffset;

		String timeZoneString = "GMT";		

		// Integer division truncates toward zero, and a negative offset carries its own minus sign
		// through hours. Example: 19800 gives "GMT+5:30", -25200 gives "GMT-7:00", and -12600
		// gives hours -3, minutes -30, printed as "GMT-3:30".
		int hours = (tzOffset / 60) / 60;
		int min = tzOffset / 60 % 60;

		timeZoneString += (tzOffset >= 0) ? "+" : "";
		timeZoneString += hours + ":" + String.format("%02d", new Integer(Math.abs(min)));

		// TimeZone.getTimeZone falls back to GMT for an ID it cannot parse.
		return TimeZone.getTimeZone(timeZoneString);
	}	

//
// Logic to translate tag data to string
//
	
	public static String tagDataOnlyToString(OTagData inTag) {
		// Text is built from the tag's stored data bytes only; the header is not read.
		String returnString = "";
		
		// The type code picks the rendering. -1 (unknown ID) and types with no case here (7, 13,
		// 14, 15) fall to the hex dump at the end.
		int tagDataType = findTagType (inTag.getTagID());
		
		switch (tagDataType) {
		case 1: // TYPEIDInt8
		case 2: // TYPEIDInt16
		case 3: // TYPEIDInt32
			//return integer value
			returnString = returnString + OLoggerUtilities.convertToInteger(inTag.getTagDataBytes(), 0, inTag.getTagDataSize());
			break;
		case 12: // TYPEIDInt64
			// all eight data bytes, as the editor writes them back with Long.parseLong
			returnString = returnString + OLoggerUtilities.convertToLong(inTag.getTagDataBytes(), 0, inTag.getTagDataSize());
			break;
		case 4: // TYPEIDString
			//return string value
			byte[] bytesToStringBytes = inTag.getTagDataBytes();
		
			// Decoded with the platform default charset; a stored zero terminator, if present,
			// stays in the string.
			returnString = returnString + new String(bytesToStringBytes);
			break;
		case 8: // TYPEIDNAN
			//null tags come here... theres nothing to interpret, except bytes and length
			//do nothing
			break;
		case 9: // TYPEIDFloat32
			//return float value
			int floatBytesToInt = OLoggerUtilities.convertToInteger(inTag.getTagDataBytes(), 0, inTag.getTagDataSize());
			// The four data bytes are read as an int and reinterpreted as IEEE 754 float bits,
			// reversing floatToFourBytes: 3F 80 00 00 shows as 1.0.
			returnString = returnString + Float.intBitsToFloat(floatBytesToInt);
			break;
			
		case 16: // TYPEIDFloat32Array
			// Values come from the tag's own float array, not from the raw data bytes.
			float[] theFloatArray = inTag.getTagFloatArray();
			
			returnString = "";
			
			for(int i=0; i<theFloatArray.length; i++)
			{
				// The channel calibration tag prints one value per line in scientific notation,
				// e.g. 0.0012345 as "1.23450e-03".
				if (inTag.getTagID() == 34865) // TAG_CHANNEL_CALIB
				{
					returnString = returnString + String.format("%.5e\n", theFloatArray[i]);
				}
				else
				{
					// Other float arrays print three values per line with two decimals: six values
					// give "a, b, c\n" then "d, e, f\n". String.format uses the default locale, so
					// the decimal separator may be a comma.
					returnString = returnString + String.format("%.2f", theFloatArray[i]);
					if (i % 3 == 2)
						returnString = returnString + "\n";
					else
						returnString = returnString + ", ";
				}
			}
			break;
		case 11: // TYPEIDFloat64
			// Eight bytes reinterpreted as IEEE 754 double bits, reversing doubleToEightBytes.
			long doubleBytesToInt = OLoggerUtilities.convertToLong(inTag.getTagDataBytes(), 0, inTag.getTagDataSize());
			returnString = returnString + Double.longBitsToDouble(doubleBytesToInt);
			break;
		case 5: // TYPEIDDateTime
			Calendar someTime = inTag.getTagCalendar();
			
			// Formatted with the same pattern the edit window parses, in the calendar's own time
			// zone, so the text can be edited and parsed back.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss z");
			sdf.setTimeZone(someTime.getTimeZone());
			
			returnString = returnString + sdf.format (someTime.getTime());
			break;
		case 6: // TYPEIDBoolean
			byte[] boolBytes = inTag.getTagDataBytes();
			
			// Only a first byte of exactly 0 reads as false; any other value is true. The tag must
			// have at least one data byte.
			if (boolBytes[0] == 0)
				returnString = returnString + "false";
			else
				returnString = returnString + "true";		
			break;
		case 10: // TYPEIDByteStream
			// Same relaunch-command layout and hex formatting as in updateTagBytesFromEditWindow.
			// Byte-stream tags other than these two produce an empty string.
			if (inTag.getTagID() == 34869) // TAG_RELAUNCH_COMMANDS
			{
				byte theBytes[] = inTag.getTagDataBytes();
				
				returnString += MessageFormat.format("RELAUNCH COMMANDS VERSION: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 0, 1))});
				returnString += "\n";
				
				int cmdCount = OLoggerUtilities.convertToInteger (theBytes, 1, 1);
				
				returnString += MessageFormat.format("NUMBER OF COMMANDS: {0}", new Object[]{cmdCount});
				returnString += "\n";
				
				//Show each command
				int nextCmdIndex = 2;
				for (int cmdCounter = 0; cmdCounter < cmdCount; ++cmdCounter)
				{
					returnString += "COMMAND:";
					
					for (int n = nextCmdIndex; n < nextCmdIndex + 8; ++n)
					{	
						String tempString = Integer.toHexString(theBytes[n] & 0xFF).toUpperCase();
						if (tempString.length() < 2) tempString = "0" + tempString;
						
						returnString += tempString + " ";
					}
					
					returnString += "\n";
					
					nextCmdIndex += 8;
				}
				returnString += "\n";
			}
			else if (inTag.getTagID() == 34850) // TAG_SHUTTLE_INFO
			{
				byte theBytes[] = inTag.getTagDataBytes();
				
				returnString += MessageFormat.format("SHUTTLE INFO TAG VERSION: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 0, 1))});
				returnString += "\n";

				returnString += "RELAUNCHER ID: ";
				
				switch (OLoggerUtilities.convertToInteger (theBytes, 1, 1))
				{
				case 1:
					returnString += "Super Shuttle";
					break;	
				case 2:
					returnString += "Waterproof Shuttle";
					break;
				default:
					returnString += "HOBOware";
					break;
				}
				returnString += "\n";

				returnString += MessageFormat.format("LAUNCH COUNT SMALL: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 2, 2))});
				returnString += "\n";					

				// Unlike the edit window, the start time here uses a fixed pattern in the JVM
				// default time zone.
				SimpleDateFormat dateFormat = new SimpleDateFormat ("MM/dd/yy HH:mm:ss z");
				
				Date startDate = calendarFromTagTime (OLoggerUtilities.convertToInteger (theBytes, 4, 4)).getTime();
				returnString += MessageFormat.format("START TIME: {0}", new Object[]{dateFormat.format (startDate)});					
				returnString += "\n";
				
				returnString += MessageFormat.format("DELAY: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 8, 3))});					
				returnString += "\n";
				
				returnString += MessageFormat.format("INTERVAL: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 11, 2))});					
				returnString += "\n";
				
				returnString += MessageFormat.format("LAUNCH START ADDRESS: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 13, 2))});					
				returnString += "\n";
				
				returnString += MessageFormat.format("TZ OFFSET: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 15, 4))});					
				returnString += "\n";
				
				returnString += MessageFormat.format("TZ FLAGS: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 19, 1))});					
				returnString += "\n";
				
				returnString += MessageFormat.format("IS DST: {0}", new Object[]{(theBytes[19] & 0x01) > 0 ? "true" : "false"});					
				returnString += "\n";
				
				returnString += MessageFormat.format("USE SHUTTLE_INFO TZ: {0}", new Object[]{((theBytes[19] >> 1) & 0x01) > 0 ? "true" : "false"});					
				returnString += "\n";
				
				returnString += MessageFormat.format("DEVICE SIZE: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 20, 4))});					
				returnString += "\n";
				
				returnString += MessageFormat.format("FEATURE FLAGS: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 24, 1))});
				returnString += "\n";
				
				returnString += MessageFormat.format("ASCIIRD SUPPORTED: {0}", ((theBytes[24]) & 0x01) > 0 ? messageBundle.getString("true") : messageBundle.getString("false"));					
				returnString += "\n";
				
				returnString += MessageFormat.format("BATT FIELD REPLACEABLE: {0}", ((theBytes[24] >> 1) & 0x01) > 0 ? messageBundle.getString("true") : messageBundle.getString("false"));					
				returnString += "\n";
				
				returnString += MessageFormat.format("FORCE IMMEDIATE LOGGING: {0}", ((theBytes[24] >> 2) & 0x01) > 0 ? messageBundle.getString("true") : messageBundle.getString("false"));		
				returnString += "\n";
				
				returnString += MessageFormat.format("ASCIIRD SHOWS METRIC UNITS: {0}",  ((theBytes[24] >> 3) & 0x01) > 0 ? messageBundle.getString("true") : messageBundle.getString("false"));	
				returnString += "\n";
				
				returnString += MessageFormat.format("EVENT BITS: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 25, 1))});					
				returnString += "\n";
				
				returnString += MessageFormat.format("A2D BITS: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 26, 1))});					
				returnString += "\n";
				
				returnString += MessageFormat.format("BATTERY BIT OFFSET: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 27, 1))});					
				returnString += "\n";
				
				returnString += MessageFormat.format("BATTERY XFER TYPE: {0}", new Object[]{new Integer(OLoggerUtilities.convertToInteger (theBytes, 28, 1))});					
				returnString += "\n";
			}
			break;
		default: // anything else: show the raw bytes as hex
			// Each byte prints as two upper-case hex digits followed by a space, so {0x0A, 0xFF}
			// gives "0A FF " with a trailing space; null data gives an empty string.
			byte tagBytes[] = inTag.getTagDataBytes();
		
			if (tagBytes != null)
			{
				for (int n = 0; n < tagBytes.length; ++n)
				{	
					String tempString = Integer.toHexString(tagBytes[n] & 0xFF).toUpperCase();
					if (tempString.length() < 2) tempString = "0" + tempString;
					
					returnString += tempString + " ";
				}
			}
			break;
		}
		
		return returnString;
	}
	

	public static TagTable[] getTagTable() {
		// Returns the array itself, so any change to it changes what findTagType and the lookup
		// maps see.
		return tagTable;
	}

	public static TagTable[] getDefaultTagLengthTable() {
		// Returns the same array as getTagTable.
		return tagTable;
	}

	public static TagTable[] getNonHeaderTagTable() 
	{
		// Returns the array itself, like getTagTable.
		return nonHeaderTagTable;
	}

	/**
	 * Each entry pairs a tag ID (read back with getTagValue) with its type code (getClassType),
	 * numbered as in getTagDataTypeFromString. findTagType searches this table only after the
	 * header table has no match.
	 */
	private static TagTable[] nonHeaderTagTable =
	{
		new TagTable (34837, 8),	// TAG_EVENT_CHANNEL
		new TagTable (34840, 4),	// TAG_PROPERTY
		new TagTable (34841, 9),	// TAG_EVENT_VALUE
		new TagTable (34849, 4),	// TAG_UNIT
		new TagTable (34851, 2),	// TAG_LOCKOUT_LOW
		new TagTable (34852, 2),	// TAG_LOCKOUT_HIGH
		new TagTable (34853, 2),	// TAG_ALARM_HIGH
		new TagTable (34854, 2),	// TAG_ALARM_LOW
		new TagTable (34855, 6),	// TAG_ALARM_STYLE
		new TagTable (34856, 8),	// TAG_INTERVAL_GROUP
		new TagTable (34857, 3),	// TAG_POINTS
		new TagTable (34858, 4),	// TAG_OBJECT_ID
		new TagTable (34859, 9),	// TAG_ALARM_LOW_REAL
		new TagTable (34860, 9),	// TAG_ALARM_HIGH_REAL
		new TagTable (34861, 9),	// TAG_ALARM_LOW_DISPLAY
		new TagTable (34862, 9),	// TAG_ALARM_HIGH_DISPLAY
		new TagTable (34864, 8),	// TAG_EEPROM
		new TagTable (34865, 16),	// TAG_CHANNEL_CALIB
		new TagTable (34866, 2),	// TAG_CRYSTAL_CALIB
		new TagTable (34867, 5),	// TAG_CALIBRATION_DATE
		new TagTable (34870, 9),	// TAG_LINEAR_SCALE_X0
		new TagTable (34871, 9),	// TAG_LINEAR_SCALE_X1
		new TagTable (34872, 9),	// TAG_LINEAR_SCALE_Y0
		new TagTable (34873, 9),	// TAG_LINEAR_SCALE_Y1
		new TagTable (34874, 1),
		new TagTable (34839, 1),	// TAG_GROUP_INDEX
		new TagTable (34848, 4),	// TAG_ATTACHMENT_NAME
		new TagTable (34880, 8),	// TAG_OSER_READOUT_EVENT
		new TagTable (34881, 3),	// TAG_DATAFILE_POINTER
		new TagTable (34882, 3),	// TAG_DATAFILE_USED
		new TagTable (34883, 3),	// TAG_LOGGER_SERIAL
		new TagTable (34884, 3),	// TAG_SHUTTLE_CLOCK
		new TagTable (34885, 3),	// TAG_LOGGER_CLOCK
		new TagTable (34888, 1),	// TAG_LOGGER_BATTERY
		new TagTable (34889, 2),	// TAG_SHUTTLE_MAIN_BATT
		new TagTable (34896, 1),	// TAG_SHUTTLE_BACKUP_BATT
		new TagTable (34897, 1),	// TAG_SHUTTLE_TEMP
		new TagTable (34890, 8),
		new TagTable (34891, 8),
		new TagTable (34892, 3),
		new TagTable (34893, 1),
		new TagTable (34894, 8),	// TAG_USB_READOUT_EVENT
		new TagTable (34898, 1),
		new TagTable (34895, 3),	// TAG_START_OF_INDEX
		new TagTable (34899, 3),	// TAG_PREV_READOUT_TOTAL
		new TagTable (34900, 3),	// TAG_START_BACKUP_BATTERY
		new TagTable (34901, 2),
		new TagTable (34902, 10),
		new TagTable (34903, 8),
		new TagTable (34904, 10),	// TAG_ACCEL_CALIB
		new TagTable (34905, 1),	// TAG_GAIN
		new TagTable (34907, 10),	// TAG_PHASE_CALIB
		new TagTable (34908, 6),	// TAG_RELAY_NORMALLY_CLOSED
		new TagTable (34909, 6),	// TAG_KEEP_RELAY_TRIPPED
		new TagTable (34910, 6),	// TAG_RELAY_ON_LOW_BATT
		new TagTable (34911, 6),	// TAG_DISPLAY_METRIC
		new TagTable (34912, 4),	// TAG_EEPROM_SERIAL_STRING
		new TagTable (34913, 3),	// TAG_SAMPLE_INTERVAL
		new TagTable (34914, 3),	// TAG_TRIGGER_THRESHOLD
		new TagTable (34925, 9),	// TAG_WATER_DENSITY
		new TagTable (34926, 9),	// TAG_WATER_TEMP
		new TagTable (34916, 8),	// TAG_DA_DATA
		new TagTable (34917, 4),	// TAG_DA_ID
		new TagTable (34918, 4),	// TAG_DA_RAW_SERIES
		new TagTable (34919, 4),	// TAG_DA_SERIAL
		new TagTable (34920, 4),	// TAG_DA_SUB_SERIAL
		new TagTable (34921, 4),	// TAG_DA_VERSION
		new TagTable (34923, 4),	// TAG_DA_PARAMS
		new TagTable (34922, 4),	// TAG_DA_SERIES_NAME
		new TagTable (34924, 4),	// TAG_DA_SERIES_NOTES
		new TagTable (34927, 1),	// TAG_TEMPERATURE_TRIM
		new TagTable (34928, 8),	// TAG_FILTER_DATA
		new TagTable (34929, 4),	// TAG_FILTER_RAW_SERIES
		new TagTable (34930, 3),	// TAG_FILTER_SERIAL
		new TagTable (34931, 3),	// TAG_FILTER_SUB_SERIAL
		new TagTable (34932, 4),	// TAG_FILTER_SOURCE
		new TagTable (34933, 4),	// TAG_FILTER_PROPERTY
		new TagTable (34934, 4),	// TAG_FILTER_SERIES_NAME
		new TagTable (34935, 3),	// TAG_FILTER_TYPE
		new TagTable (34936, 2),	// TAG_FILTER_MULTIPLIER
		new TagTable (34937, 3),	// TAG_FILTER_BASE_INTERVAL
		new TagTable (35028, 2),	// TAG_FILTER_START_DAY
		new TagTable (34938, 3),	// TAG_EEPROM_ID
		new TagTable (34939, 2),	// TAG_EEPROM_REV
		new TagTable (34940, 1),	// TAG_DEVICE_FW_ID
		new TagTable (34941, 1),	// TAG_DEVICE_FW_MINOR
		new TagTable (34942, 10),	// TAG_RESERVED
		new TagTable (34943, 2),	// TAG_START_OF_EEDATA
		new TagTable (34960, 1),	// TAG_CHANNEL_BITSIZE
		new TagTable (34961, 3),	// TAG_STOP_TIME
		new TagTable (34962, 6),	// TAG_STOP_BTN
		new TagTable (34963, 6),	// TAG_STEALTH_MODE
		new TagTable (34964, 2),	// TAG_PULSE_LOCKOUT
		new TagTable (34965, 10),	// TAG_CHANNEL_EVENT_NAME
		new TagTable (34966, 10),	// TAG_CHANNEL_OPEN_NAME
		new TagTable (34967, 10),	// TAG_CHANNEL_CLOSED_NAME
		new TagTable (34968, 10),	// TAG_CHANNEL_RUNTIME_NAME
		new TagTable (34969, 1),	// TAG_CHANNEL_RUNTIME_UNITS
		new TagTable (34970, 1),	// TAG_CHANNEL_UNITS_DESCRIPTION
		new TagTable (34971, 1),	// TAG_CHANNEL_DEVICE_TYPE
		new TagTable (34972, 1),	// TAG_CHANNEL_SCALING_SELECTOR
		new TagTable (34997, 4),	// TAG_CHANNEL_NAME
		new TagTable (34973, 2),	// TAG_LOCKOUT_TIME
		new TagTable (34974, 2),	// TAG_LOCKOUT_MAP
		new TagTable (34975, 9),	// TAG_MAX_PULSE_FREQUENCY
		new TagTable (34977, 10),	// TAG_UNIT_SCALE_TEXT
		new TagTable (34978, 1),	// TAG_LCD_TOU_MODE
		new TagTable (34979, 6),	// TAG_STATE_POWER_SAVE_MODE
		new TagTable (34980, 1),	// TAG_STATE_CALIBRATION_OPTION
		new TagTable (34981, 3),	// TAG_LOCKOUT_TIME32
		new TagTable (34982, 9),	// TAG_LCD_SCALE
		new TagTable (34983, 9),	// TAG_STEINHART_HART_A
		new TagTable (34984, 9),	// TAG_STEINHART_HART_B
		new TagTable (34985, 9),	// TAG_STEINHART_HART_C
		new TagTable (34986, 9),	// TAG_STEINHART_HART_D
		new TagTable (34987, 9),	// TAG_STEINHART_HART_OHMS
		new TagTable (34992, 1),	// TAG_MIN_MAX_AVG_STDDEV
		new TagTable (34993, 6),	// TAG_BTN_RESTART
		new TagTable (34994, 1),	// TAG_ALARM_HYSTERESIS_MODE
		new TagTable (34995, 1),	// TAG_MAINTAIN_ALARM_MODE
		new TagTable (34996, 1),	// TAG_ALARM_BURST_MODE
		new TagTable (35006, 1),	// TAG_CHANNEL_STATISTICS
		new TagTable (35007, 9),	// TAG_CHANNEL_CAL_MULTIPLIER
		new TagTable (35008, 9),	// TAG_CHANNEL_CAL_OFFSET
		new TagTable (34998, 10),	// TAG_GROUP_NAME
		new TagTable (34999, 1),	// TAG_START_TYPE
		new TagTable (35000, 1),	// TAG_STOP_TYPE
		new TagTable (35001, 11),	// TAG_LOGGER_LOCATION_LAT
		new TagTable (35002, 11),	// TAG_LOGGER_LOCATION_LONG
		new TagTable (35003, 2),	// TAG_ADVERTISEMENT_INTERVAL
		new TagTable (35004, 6),	// TAG_LOG_STATS_ONLY
		new TagTable (35009, 10),	// TAG_ALARM_CHIRP_PROPERTIES
		new TagTable (35010, 6),	// TAG_USE_CO2_AUTO_CAL
		new TagTable (35011, 6),	// TAG_USE_CO2_ALT_COMPENSATION
		new TagTable (35012, 9),	// TAG_ALTITUDE_VALUE
		new TagTable (35013, 6),	// TAG_ALTITUDE_UNITS_ENGLISH
		new TagTable (35014, 6),	// TAG_USE_CO2_MANUAL_CAL
		new TagTable (35015, 9),	// TAG_REF_WATER_LEVEL
		new TagTable (35016, 3),	// TAG_REF_WATER_LEVEL_TIME
		new TagTable (35017, 3),	// TAG_REM_SENSOR_SN
		new TagTable (35018, 3),	// TAG_REM_SENSOR_FW_VERSION
		new TagTable (35019, 6),	// TAG_REF_WATER_LEVEL_UNITS
		new TagTable (35020, 6),	// TAG_WATER_DENSITY_UNITS
		new TagTable (35021, 9),	// TAG_CALC_WATER_LEVEL
		new TagTable (35022, 2),	// TAG_REM_SENSOR_PID
		new TagTable (35023, 3),	// TAG_REM_SENSOR_CALIB_DATE
		new TagTable (35024, 1),	// TAG_ALARM_HYSTERESIS_LOW
		new TagTable (35025, 1),	// TAG_ALARM_HYSTERESIS_HIGH
		new TagTable (35026, 12),	// TAG_USER_ID
		new TagTable (35027, 12),	// TAG_ACCOUNT_ID
		new TagTable (35029, 6),	// TAG_POWERSAVE_BLE_MODE
		new TagTable (35030, 4),	// TAG_CONFIGURING_WEBSERVICE_URL
		new TagTable (35031, 12),	// TAG_CONFIGURATION_ID
		new TagTable (35032, 6),	// TAG_WATER_DETECT_BLE_MODE
		new TagTable (35033, 2),	// TAG_PH_CAL_SLOPE
		new TagTable (35034, 2),	// TAG_PH_CAL_OFFSET
		new TagTable (35035, 3),	// TAG_PH_CAL_DATE
		new TagTable (35036, 16),	// TAG_PH_CAL_BUFFERS
		new TagTable (35037, 6),	// TAG_INCLUDE_LOCATION_IN_EVENTS
		new TagTable (35038, 6),	// TAG_GATEWAY_LOGGER
		new TagTable (35039, 12),	// TAG_CLOUD_CONFIG_INFO
		new TagTable (35040, 8),	// TAG_CONDUCTIVITY_CALIBRATION
		new TagTable (35041, 16),	// TAG_CALIBRATION_POINTS
		}; // nonHeaderTagTable

	// ROOT (header) tags
	
	private static TagTable[] tagTable =
		{
		new TagTable (34829, 3),	// TAG_START_OF_DATA
		new TagTable (34845, 3),	// TAG_END_OF_HEADER
		new TagTable (34976, 2),	// TAG_BHW_VERSION
		new TagTable (34850, 10),	// TAG_SHUTTLE_INFO
		new TagTable (34869, 10),	// TAG_RELAUNCH_COMMANDS
		new TagTable (34915, 6),	// TAG_WRAP
		new TagTable (34843, 2),	// TAG_DTF_BEHAVIOR
		new TagTable (34844, 2),	// TAG_DTF_VERSION
		new TagTable (34817, 2),	// TAG_USB_VID
		new TagTable (34818, 2),	// TAG_USB_PID
		new TagTable (34819, 2),	// TAG_USB_VERSION
		new TagTable (35005, 2),	// TAG_INTERFACE_FW_VERSION
		new TagTable (34820, 4),	// TAG_USB_MFG
		new TagTable (34821, 4),	// TAG_USB_PRODUCT
		new TagTable (34822, 4),	// TAG_USB_SERIAL
		new TagTable (34823, 5),	// TAG_START_TIME
		new TagTable (34825, 3),	// TAG_DELAY
		new TagTable (34826, 4),	// TAG_DESCRIPTION
		new TagTable (34868, 4),	// TAG_LAUNCHER
		new TagTable (34875, 4),	// TAG_USERNAME
		new TagTable (34824, 3),	// TAG_INTERVAL
		new TagTable (34906, 3),	// TAG_INTERVAL_DIVISOR
		new TagTable (34827, 6),	// TAG_ENABLED
		new TagTable (34828, 1),	// TAG_SELECTED
		new TagTable (34830, 3),	// TAG_LAUNCH_COUNT
		new TagTable (34831, 5),	// TAG_CREATION_DATE
		new TagTable (34833, 8),	// TAG_GROUP_END
		new TagTable (34834, 3),	// TAG_START_TZ_OFFSET
		new TagTable (34835, 6),	// TAG_START_TZ_IS_DST
		new TagTable (34836, 4),	// TAG_START_TZ_STRING
		new TagTable (34838, 8),	// TAG_CHANNEL
		new TagTable (34842, 10),	// TAG_ATTACHMENT
		new TagTable (34846, 9),	// TAG_START_BATTERY
		new TagTable (34847, 3),	// TAG_DEVICE_SIZE
		new TagTable (34952, 8),	// TAG_GROUP_START
		new TagTable (65535, 8),	// TAG_END
		new TagTable (39321, 10),	// TAG_USB_HOBO
		}; // tagTable

	public static int findTagType (int tagValue)
		{
		int i;
		// Linear search over the header table first, then the non-header table; the first entry
		// whose ID matches wins. Example: 34850 gives 10 (byte stream) and 34973 gives 2 (Int16).
		int tableSize = getTagTable().length;
		
		for (i = 0; i < tableSize; ++i)
			{
			if (tagTable[i].getTagValue() == tagValue)
				return tagTable[i].getClassType();
			}
		
		tableSize = getNonHeaderTagTable().length;
		
		for (i = 0; i < tableSize; ++i)
			{
			if (nonHeaderTagTable[i].getTagValue() == tagValue)
				return nonHeaderTagTable[i].getClassType();
			}
		
		// IDs in neither table give -1, which every switch on this result handles through its
		// default branch.
		return -1;
		}//end findTagType

	/**
	 * Tag IDs that open a group. Each ID listed has type 8 in the tables, but not every type-8 tag
	 * is listed; the group start and end tags, for instance, are not.
	 */
	protected static int[] m_groupHeadingTags = 
		{
		34837,	// TAG_EVENT_CHANNEL
		34838,	// TAG_CHANNEL
		34856,	// TAG_INTERVAL_GROUP
		34864,	// TAG_EEPROM
		34880,	// TAG_OSER_READOUT_EVENT
		34894,	// TAG_USB_READOUT_EVENT
		34903,
		34916,	// TAG_DA_DATA
		34928,	// TAG_FILTER_DATA
		35040	// TAG_CONDUCTIVITY_CALIBRATION
		}; // m_groupHeadingTags

	public static int[] getGroupHeadings()
		{
		// Returns the array itself, not a copy.
		return m_groupHeadingTags;
		}

	/**
	 * Linear scan of the group-heading IDs. It is an instance method, so calling it needs a
	 * USBHeaderUtility object even though it reads only static data.
	 */
	public boolean isAGroupHeading (int theVal)
		{
		int headings[] = getGroupHeadings();
		int elementCount = headings.length;
		for (int i = 0; i < elementCount; ++i)
			{
			if (theVal == headings[i])
				return true;
			}
		return false;
		}

	
	/**
	 * As a non-static inner class, it can only be created through an instance of USBHeaderUtility.
	 * It decodes the same 29-byte shuttle-info layout that the display code above formats.
	 */
	public class TagShuttleInfo
	{
		private int		m_nVersion;
		private int		m_nRelauncherID;
		private int		m_nLaunchCount;
		/**
		 * Raw tag-time seconds from bytes 4-7, not converted to a date; calendarFromTagTime does
		 * that conversion elsewhere.
		 */
		private int		m_nStartTime;
		private int		m_nDelay;
		private int		m_nInterval;
		private int		m_nLaunchStartAddress;
		/**
		 * Raw offset value from bytes 15-18, before any DST adjustment.
		 */
		private int		m_nTimeZoneOffset;
		private boolean	m_bIsDST;
		private boolean	m_bUseShuttleInfoTimeZone;
		private int		m_nDeviceSize;
		//Features
		private boolean	m_bASCIIReadSupported;
		private boolean	m_bBatteriesReplaceable;
		private boolean	m_bForceImmediateLog;
		private boolean m_bASCIIReadShowsMetricUnits;
		private int		m_nEventBits;
		private int		m_nA2DBits;
		private int		m_nBatteryBitOffset;
		private int		m_nBatteryXferType;
		
		/**
		 * Leaves every field at its default, zero or false.
		 */
		public TagShuttleInfo ()
		{
			
		}
		
		public TagShuttleInfo (byte[] tagdata)
		{
			// Null or empty data leaves every field at its default. Non-empty data must have at
			// least 29 bytes, because bytes 19 and 24 are indexed directly and fields run to
			// offset 28.
			if (tagdata != null && tagdata.length > 0)
			{
				m_nVersion = OLoggerUtilities.convertToInteger (tagdata, 0, 1);
				m_nRelauncherID = OLoggerUtilities.convertToInteger (tagdata, 1, 1);
				m_nLaunchCount = OLoggerUtilities.convertToInteger (tagdata, 2, 2);
				m_nStartTime = OLoggerUtilities.convertToInteger (tagdata, 4, 4);
				m_nDelay = OLoggerUtilities.convertToInteger (tagdata, 8, 3);
				m_nInterval = OLoggerUtilities.convertToInteger (tagdata, 11, 2);
				m_nLaunchStartAddress = OLoggerUtilities.convertToInteger (tagdata, 13, 2);
				m_nTimeZoneOffset = OLoggerUtilities.convertToInteger (tagdata, 15, 4);
				// Bit 0 of byte 19 is the DST flag and bit 1 selects the shuttle-info time zone.
				// The right shift of a signed byte does not disturb the masked bit, so 0xFE still
				// reads bit 1 as set.
				m_bIsDST = (tagdata[19] & 0x01) > 0 ? true : false;
				m_bUseShuttleInfoTimeZone = ((tagdata[19] >> 1) & 0x01) > 0 ? true : false;
				m_nDeviceSize = OLoggerUtilities.convertToInteger (tagdata, 20, 4);
				//Features
				m_bASCIIReadSupported = ((tagdata[24]) & 0x01) > 0 ? true : false;
				m_bBatteriesReplaceable = ((tagdata[24] >> 1) & 0x01) > 0 ? true : false;
				m_bForceImmediateLog = ((tagdata[24] >> 2) & 0x01) > 0 ? true : false;
				m_bASCIIReadShowsMetricUnits = ((tagdata[24] >> 3) & 0x01) > 0 ? true : false;
				m_nEventBits = OLoggerUtilities.convertToInteger (tagdata, 25, 1);
				m_nA2DBits = OLoggerUtilities.convertToInteger (tagdata, 26, 1);
				m_nBatteryBitOffset = OLoggerUtilities.convertToInteger (tagdata, 27, 1);
				m_nBatteryXferType = OLoggerUtilities.convertToInteger (tagdata, 28, 1);
			}
		}//end TagShuttleInfo (tagdata)
		
		public int getVersion ()
		{
			return m_nVersion;
		}
		
		public int getRelauncherID ()
		{
			return m_nRelauncherID;
		}
		
		public int getLaunchCount ()
		{
			return m_nLaunchCount;
		}
		
		public int getStartTimeSeconds ()
		{
			// Returns the raw tag-time seconds stored in the tag, not a converted time.
			return m_nStartTime;
		}
		
		public int getDelaySeconds ()
		{
			return m_nDelay;
		}

		public int getLoggingIntervalSeconds ()
		{
			return m_nInterval;
		}
		
		public int getLaunchStartAddress ()
		{
			return m_nLaunchStartAddress;
		}
		
		public int getTimeZoneOffset ()
		{
			return m_nTimeZoneOffset;
		}
		
		public boolean IsDST ()
		{
			return m_bIsDST;
		}
		
		public boolean UseShuttleInfoTimeZone ()
		{
			return m_bUseShuttleInfoTimeZone;
		}
		
		public int getDeviceSize ()
		{
			return m_nDeviceSize;
		}
		
		public boolean isASCIIReadSupported ()
		{
			return m_bASCIIReadSupported;
		}
		
		public boolean isBatteryFieldReplaceable ()
		{
			return m_bBatteriesReplaceable;
		}
		
		public boolean ForceImmediateLogging ()
		{
			return m_bForceImmediateLog;
		}
		
		public boolean UseASCIIReadMetricUnits ()
		{
			return m_bASCIIReadShowsMetricUnits;
		}
		
		public int getEventBits ()
		{
			return m_nEventBits;
		}
		
		public int getA2DBits ()
		{
			return m_nA2DBits;
		}
	
		public int getBatteryBitOffset ()
		{
			return m_nBatteryBitOffset;
		}
		
		public int getBatteryXferType ()
		{
			return m_nBatteryXferType;
		}
	} //end TagShuttleInfo class
	
	
	public static String getTagName(OTagData theTag, Boolean returnTagValues) 
	{
		// returnTagValues is a Boolean object that is unboxed for the call, so passing null throws
		// NullPointerException.
		return getTagNameFromID (theTag.getTagID(), returnTagValues);
	}
	
	public static String getTagNameFromID (int tagValue, boolean returnTagValues)
	{
		// very long case statement to return the tag name
		String returnString = "";
		
		// Every unlisted ID gets "UNDEFINED_USB_TAG". That includes some IDs that do have table
		// entries, such as 34874 and 34890 to 34893, which is why getTagTableItemFromTagName
		// cannot find those by name.
		switch (tagValue) 
		{
			case 34817: returnString += "TAG_USB_VID"; break;
			case 34818: returnString += "TAG_USB_PID"; break;
			case 34819: returnString += "TAG_USB_VERSION"; break;
			case 34820: returnString += "TAG_USB_MFG"; break;
			case 34821: returnString += "TAG_USB_PRODUCT"; break;
			case 34822: returnString += "TAG_USB_SERIAL"; break;
			case 34823: returnString += "TAG_START_TIME"; break;
			case 34824: returnString += "TAG_INTERVAL"; break;
			case 34825: returnString += "TAG_DELAY"; break;
			case 34826: returnString += "TAG_DESCRIPTION"; break;
			case 34827: returnString += "TAG_ENABLED"; break;
			case 34828: returnString += "TAG_SELECTED"; break;
			case 34829: returnString += "TAG_START_OF_DATA"; break;
			case 34830: returnString += "TAG_LAUNCH_COUNT"; break;
			case 34831: returnString += "TAG_CREATION_DATE"; break;
			case 34833: returnString += "TAG_GROUP_END"; break;
			case 34834: returnString += "TAG_START_TZ_OFFSET"; break;
			case 34835: returnString += "TAG_START_TZ_IS_DST"; break;
			case 34836: returnString += "TAG_START_TZ_STRING"; break;
			case 34837: returnString += "TAG_EVENT_CHANNEL"; break;
			case 34838: returnString += "TAG_CHANNEL"; break;
			case 34839: returnString += "TAG_GROUP_INDEX"; break;
			case 34840: returnString += "TAG_PROPERTY"; break;
			case 34841: returnString += "TAG_EVENT_VALUE"; break;
			case 34842: returnString += "TAG_ATTACHMENT"; break;
			case 34843: returnString += "TAG_DTF_BEHAVIOR"; break;
			case 34844: returnString += "TAG_DTF_VERSION"; break;
			case 34845: returnString += "TAG_END_OF_HEADER"; break;
			case 34846: returnString += "TAG_START_BATTERY"; break;
			case 34847: returnString += "TAG_DEVICE_SIZE"; break;
			case 34848: returnString += "TAG_ATTACHMENT_NAME"; break;
			case 34849: returnString += "TAG_UNIT"; break;
			case 34850: returnString += "TAG_SHUTTLE_INFO"; break;
			case 34851: returnString += "TAG_LOCKOUT_LOW"; break;
			case 34852: returnString += "TAG_LOCKOUT_HIGH"; break;
			case 34853: returnString += "TAG_ALARM_HIGH"; break;
			case 34854: returnString += "TAG_ALARM_LOW"; break;
			case 34855: returnString += "TAG_ALARM_STYLE"; break;
			case 34856: returnString += "TAG_INTERVAL_GROUP"; break;
			case 34857: returnString += "TAG_POINTS"; break;
			case 34858: returnString += "TAG_OBJECT_ID"; break;
			case 34859: returnString += "TAG_ALARM_LOW_REAL"; break;
			case 34860: returnString += "TAG_ALARM_HIGH_REAL"; break;
			case 34861: returnString += "TAG_ALARM_LOW_DISPLAY"; break;
			case 34862: returnString += "TAG_ALARM_HIGH_DISPLAY"; break;
			case 34864: returnString += "TAG_EEPROM"; break;
			case 34865: returnString += "TAG_CHANNEL_CALIB"; break;
			case 34866: returnString += "TAG_CRYSTAL_CALIB"; break;
			case 34867: returnString += "TAG_CALIBRATION_DATE"; break;
			case 34868: returnString += "TAG_LAUNCHER"; break;
			case 34869: returnString += "TAG_RELAUNCH_COMMANDS"; break;
			case 34870: returnString += "TAG_LINEAR_SCALE_X0"; break;
			case 34871: returnString += "TAG_LINEAR_SCALE_X1"; break;
			case 34872: returnString += "TAG_LINEAR_SCALE_Y0"; break;
			case 34873: returnString += "TAG_LINEAR_SCALE_Y1"; break;
			case 34875: returnString += "TAG_USERNAME"; break;
			case 34880: returnString += "TAG_OSER_READOUT_EVENT"; break;
			case 34881: returnString += "TAG_DATAFILE_POINTER"; break;
			case 34882: returnString += "TAG_DATAFILE_USED"; break;
			case 34883: returnString += "TAG_LOGGER_SERIAL"; break;
			case 34884: returnString += "TAG_SHUTTLE_CLOCK"; break;
			case 34885: returnString += "TAG_LOGGER_CLOCK"; break;
			case 34888: returnString += "TAG_LOGGER_BATTERY"; break;
			case 34889: returnString += "TAG_SHUTTLE_MAIN_BATT"; break;
			case 34894: returnString += "TAG_USB_READOUT_EVENT"; break;
			case 34895: returnString += "TAG_START_OF_INDEX"; break;
			case 34896: returnString += "TAG_SHUTTLE_BACKUP_BATT"; break;
			case 34897: returnString += "TAG_SHUTTLE_TEMP"; break;
			case 34899: returnString += "TAG_PREV_READOUT_TOTAL"; break;
			case 34900: returnString += "TAG_START_BACKUP_BATTERY"; break;
			case 34904: returnString += "TAG_ACCEL_CALIB"; break;
			case 34905: returnString += "TAG_GAIN"; break;
			case 34906: returnString += "TAG_INTERVAL_DIVISOR"; break;
			case 34907: returnString += "TAG_PHASE_CALIB"; break;
			case 34908: returnString += "TAG_RELAY_NORMALLY_CLOSED"; break;
			case 34909: returnString += "TAG_KEEP_RELAY_TRIPPED"; break;
			case 34910: returnString += "TAG_RELAY_ON_LOW_BATT"; break;
			case 34911: returnString += "TAG_DISPLAY_METRIC"; break;
			case 34912: returnString += "TAG_EEPROM_SERIAL_STRING"; break;
			case 34913: returnString += "TAG_SAMPLE_INTERVAL"; break;
			case 34914: returnString += "TAG_TRIGGER_THRESHOLD"; break;
			case 34915: returnString += "TAG_WRAP"; break;
			case 34916: returnString += "TAG_DA_DATA"; break;
			case 34917: returnString += "TAG_DA_ID"; break;
			case 34918: returnString += "TAG_DA_RAW_SERIES"; break;
			case 34919: returnString += "TAG_DA_SERIAL"; break;
			case 34920: returnString += "TAG_DA_SUB_SERIAL"; break;
			case 34921: returnString += "TAG_DA_VERSION"; break;
			case 34922: returnString += "TAG_DA_SERIES_NAME"; break;
			case 34923: returnString += "TAG_DA_PARAMS"; break;
			case 34924: returnString += "TAG_DA_SERIES_NOTES"; break;
			case 34925: returnString += "TAG_WATER_DENSITY"; break;
			case 34926: returnString += "TAG_WATER_TEMP"; break;
			case 34927: returnString += "TAG_TEMPERATURE_TRIM"; break;
			case 34928: returnString += "TAG_FILTER_DATA"; break;
			case 34929: returnString += "TAG_FILTER_RAW_SERIES"; break;
			case 34930: returnString += "TAG_FILTER_SERIAL"; break;
			case 34931: returnString += "TAG_FILTER_SUB_SERIAL"; break;
			case 34932: returnString += "TAG_FILTER_SOURCE"; break;
			case 34933: returnString += "TAG_FILTER_PROPERTY"; break;
			case 34934: returnString += "TAG_FILTER_SERIES_NAME"; break;
			case 34935: returnString += "TAG_FILTER_TYPE"; break;
			case 34936: returnString += "TAG_FILTER_MULTIPLIER"; break;
			case 34937: returnString += "TAG_FILTER_BASE_INTERVAL"; break;
			case 34938: returnString += "TAG_EEPROM_ID"; break;
			case 34939: returnString += "TAG_EEPROM_REV"; break;
			case 34940: returnString += "TAG_DEVICE_FW_ID"; break;
			case 34941: returnString += "TAG_DEVICE_FW_MINOR"; break;
			case 34942: returnString += "TAG_RESERVED"; break;
			case 34943: returnString += "TAG_START_OF_EEDATA"; break;
			case 34952: returnString += "TAG_GROUP_START"; break;
			case 34960: returnString += "TAG_CHANNEL_BITSIZE"; break;
			case 34961: returnString += "TAG_STOP_TIME"; break;
			case 34962: returnString += "TAG_STOP_BTN"; break;
			case 34963: returnString += "TAG_STEALTH_MODE"; break;
			case 34964: returnString += "TAG_PULSE_LOCKOUT"; break;
			case 34965: returnString += "TAG_CHANNEL_EVENT_NAME"; break;
			case 34966: returnString += "TAG_CHANNEL_OPEN_NAME"; break;
			case 34967: returnString += "TAG_CHANNEL_CLOSED_NAME"; break;
			case 34968: returnString += "TAG_CHANNEL_RUNTIME_NAME"; break;
			case 34969: returnString += "TAG_CHANNEL_RUNTIME_UNITS"; break;
			case 34970: returnString += "TAG_CHANNEL_UNITS_DESCRIPTION"; break;
			case 34971: returnString += "TAG_CHANNEL_DEVICE_TYPE"; break;
			case 34972: returnString += "TAG_CHANNEL_SCALING_SELECTOR"; break;
			case 34973: returnString += "TAG_LOCKOUT_TIME"; break;
			case 34974: returnString += "TAG_LOCKOUT_MAP"; break;
			case 34975: returnString += "TAG_MAX_PULSE_FREQUENCY"; break;
			case 34976: returnString += "TAG_BHW_VERSION"; break;
			case 34977: returnString += "TAG_UNIT_SCALE_TEXT"; break;
			case 34978: returnString += "TAG_LCD_TOU_MODE"; break;
			case 34979: returnString += "TAG_STATE_POWER_SAVE_MODE"; break;
			case 34980: returnString += "TAG_STATE_CALIBRATION_OPTION"; break;
			case 34981: returnString += "TAG_LOCKOUT_TIME32"; break;
			case 34982: returnString += "TAG_LCD_SCALE"; break;
			case 34983: returnString += "TAG_STEINHART_HART_A"; break;
			case 34984: returnString += "TAG_STEINHART_HART_B"; break;
			case 34985: returnString += "TAG_STEINHART_HART_C"; break;
			case 34986: returnString += "TAG_STEINHART_HART_D"; break;
			case 34987: returnString += "TAG_STEINHART_HART_OHMS"; break;
			case 34992: returnString += "TAG_MIN_MAX_AVG_STDDEV"; break;
			case 34993: returnString += "TAG_BTN_RESTART"; break;
			case 34994: returnString += "TAG_ALARM_HYSTERESIS_MODE"; break;
			case 34995: returnString += "TAG_MAINTAIN_ALARM_MODE"; break;
			case 34996: returnString += "TAG_ALARM_BURST_MODE"; break;
			case 34997: returnString += "TAG_CHANNEL_NAME"; break;
			case 34998: returnString += "TAG_GROUP_NAME"; break;
			case 34999: returnString += "TAG_START_TYPE"; break;
			case 35000: returnString += "TAG_STOP_TYPE"; break;
			case 35001: returnString += "TAG_LOGGER_LOCATION_LAT"; break;
			case 35002: returnString += "TAG_LOGGER_LOCATION_LONG"; break;
			case 35003: returnString += "TAG_ADVERTISEMENT_INTERVAL"; break;
			case 35004: returnString += "TAG_LOG_STATS_ONLY"; break;
			case 35005: returnString += "TAG_INTERFACE_FW_VERSION"; break;
			case 35006: returnString += "TAG_CHANNEL_STATISTICS"; break;
			case 35007: returnString += "TAG_CHANNEL_CAL_MULTIPLIER"; break;
			case 35008: returnString += "TAG_CHANNEL_CAL_OFFSET"; break;
			case 35009: returnString += "TAG_ALARM_CHIRP_PROPERTIES"; break;
			case 35010: returnString += "TAG_USE_CO2_AUTO_CAL"; break;
			case 35011: returnString += "TAG_USE_CO2_ALT_COMPENSATION"; break;
			case 35012: returnString += "TAG_ALTITUDE_VALUE"; break;
			case 35013: returnString += "TAG_ALTITUDE_UNITS_ENGLISH"; break;
			case 35014: returnString += "TAG_USE_CO2_MANUAL_CAL"; break;
			case 35015: returnString += "TAG_REF_WATER_LEVEL"; break;
			case 35016: returnString += "TAG_REF_WATER_LEVEL_TIME"; break;
			case 35017: returnString += "TAG_REM_SENSOR_SN"; break;
			case 35018: returnString += "TAG_REM_SENSOR_FW_VERSION"; break;
			case 35019: returnString += "TAG_REF_WATER_LEVEL_UNITS"; break;
			case 35020: returnString += "TAG_WATER_DENSITY_UNITS"; break;
			case 35021: returnString += "TAG_CALC_WATER_LEVEL"; break;
			case 35022: returnString += "TAG_REM_SENSOR_PID"; break;
			case 35023: returnString += "TAG_REM_SENSOR_CALIB_DATE"; break;
			case 35024: returnString += "TAG_ALARM_HYSTERESIS_LOW"; break;
			case 35025: returnString += "TAG_ALARM_HYSTERESIS_HIGH"; break;
			case 35026: returnString += "TAG_USER_ID"; break;
			case 35027: returnString += "TAG_ACCOUNT_ID"; break;
			case 35028: returnString += "TAG_FILTER_START_DAY"; break;
			case 35029: returnString += "TAG_POWERSAVE_BLE_MODE"; break;
			case 35030: returnString += "TAG_CONFIGURING_WEBSERVICE_URL"; break;
			case 35031: returnString += "TAG_CONFIGURATION_ID"; break;
			case 35032: returnString += "TAG_WATER_DETECT_BLE_MODE"; break;
			case 35033: returnString += "TAG_PH_CAL_SLOPE"; break;
			case 35034: returnString += "TAG_PH_CAL_OFFSET"; break;
			case 35035: returnString += "TAG_PH_CAL_DATE"; break;
			case 35036: returnString += "TAG_PH_CAL_BUFFERS"; break;
			case 35037: returnString += "TAG_INCLUDE_LOCATION_IN_EVENTS"; break;
			case 35038: returnString += "TAG_GATEWAY_LOGGER"; break;
			case 35039: returnString += "TAG_CLOUD_CONFIG_INFO"; break;
			case 35040: returnString += "TAG_CONDUCTIVITY_CALIBRATION"; break;
			case 35041: returnString += "TAG_CALIBRATION_POINTS"; break;
			case 39321: returnString += "TAG_USB_HOBO"; break;
			case 65535: returnString += "TAG_END"; break;
			default: returnString += "UNDEFINED_USB_TAG"; break;
		} // end switch
		
		// Appends the ID in upper-case hex, e.g. 34850 gives "TAG_SHUTTLE_INFO (0x8822)"; the map
		// keys in getTagTableItemFromTagName use the form without this suffix.
		if (returnTagValues) {
			int n = tagValue;
			return returnString + " (0x" + Integer.toHexString(n).toUpperCase() + ")";
		}
		else
			return returnString;
		
		} // end getTagNameFromID
	
	public static int getTagDataTypeFromString (String theType)
	{
		// Exact, case-sensitive matches only; any other string returns 0, and null throws. Codes 7
		// (Double) and 11 (Float64) are separate names.
		if (theType.equals("TYPEIDInt8"))				return 1; 				
		if (theType.equals("TYPEIDInt16"))				return 2;				
		if (theType.equals("TYPEIDInt32"))				return 3;				
		if (theType.equals("TYPEIDString"))				return 4;				
		if (theType.equals("TYPEIDDateTime"))			return 5;			
		if (theType.equals("TYPEIDBoolean"))			return 6;			
		if (theType.equals("TYPEIDDouble"))				return 7;				
		if (theType.equals("TYPEIDNAN"))				return 8;				
		if (theType.equals("TYPEIDFloat32"))			return 9;			
		if (theType.equals("TYPEIDByteStream"))			return 10;			
		if (theType.equals("TYPEIDFloat64"))			return 11;			
		if (theType.equals("TYPEIDInt64"))				return 12;				
		if (theType.equals("TYPEIDNullTermString"))		return 13;		
		if (theType.equals("TYPEIDFloat32x2"))			return 14;			
		if (theType.equals("TYPEIDDateOnly"))			return 15;			
		if (theType.equals("TYPEIDFloat32Array"))		return 16;		

		return 0; // undefined type
	} // end getTagDataTypeFromString
	
	public static String getTagDataType (int theTypeInt)
	{
		// Not a full inverse of getTagDataTypeFromString: 13 is not handled, and 14 and 15 break
		// out unchanged, so all three, like 0 and any other code, give "Unknown".
		String theType = "Unknown";
		
		switch (theTypeInt)
		{
			case 1:
				theType = "TYPEIDInt8";
				break;
			case 2:
				theType = "TYPEIDInt16";
				break;
			case 3:
				theType = "TYPEIDInt32";
				break;
			case 4:
				theType = "TYPEIDString";
				break;
			case 5:
				theType = "TYPEIDDateTime";
				break;
			case 6:
				theType = "TYPEIDBoolean";
				break;
			case 7:
				theType = "TYPEIDDouble";
				break;
			case 8:
				theType = "TYPEIDNAN";
				break;
			case 9:
				theType = "TYPEIDFloat32";
				break;
			case 10:
				theType = "TYPEIDByteStream";
				break;
			case 11:
				theType = "TYPEIDFloat64";
				break;
			case 12:
				theType = "TYPEIDInt64";
				break;		
			case 16:
				theType = "TYPEIDFloat32Array";
				break;
			case 14: // TYPEIDFloat32x2
			case 15: // TYPEIDDateOnly
				break;
		}		
		
		return theType;
	} // end getTagDataType
	

	// Convert a hex byte string separated by spaces, e.g. "11 03 07 FF 00", to an array of bytes
	public static byte[] stringOfHexBytesToByteArray (String theStreamedBytes, int theNumberOfBytes)
		{
		// Set up destination byte array before looping
		byte[] theBytes = new byte[theNumberOfBytes];
		
		// Index & Counter & step
		int index = 0;
		// Number of bytes written so far; it caps the loop at theNumberOfBytes, so extra pairs in
		// the text are ignored.
		int byteCounter = 0;
		// Each byte takes two hex digits plus one separator character. The separator itself is
		// never checked, so "11-03" parses the same as "11 03", but any other spacing shifts every
		// later pair.
		int step = 3; //because of spaces
		
		//read integers from the string
		while ((index+2 <= theStreamedBytes.length()) && (byteCounter < theNumberOfBytes))
			{
			//Find string of one "Hex Byte" at the current index
			String tempString = theStreamedBytes.substring (index, index+2);
			if (tempString.length() < 2) { //this should never happen
				JOptionPane.showMessageDialog(null, "Hex byte string may be incorrect: " + theStreamedBytes);
			}
			// Radix-16 parse accepts upper or lower case; "FF" gives 255, which the cast stores as
			// (byte)-1. A pair that is not hex throws NumberFormatException, which nothing here
			// catches. Example: "11 03 07 FF 00" with 7 bytes requested gives 11 03 07 FF 00 00
			// 00.
			theBytes[byteCounter] = (byte) Integer.parseInt (theStreamedBytes.substring (index, index+2), 16);

			index += step; //move to next byte
			++byteCounter;
			}

		// Pad the remaining bytes with zeros
		while (byteCounter < theNumberOfBytes)
			theBytes[byteCounter++] = 0;

		return theBytes;
	} // end stringOfHexBytesToByteArray(theStreamedBytes)

	// Tag times are seconds since 2000-01-01 00:00:00 GMT
	private static Calendar calendarFromTagTime (long theTagTime)
	{	
	    // Adding 946684800 seconds moves the count from the tag epoch to the Unix epoch, then the
	    // result is scaled to milliseconds for Calendar.
	    long utcTimeStampSeconds = theTagTime + 946684800L;
	    
	    long timeStampMilliSeconds = utcTimeStampSeconds * 1000L;
	    
	    Calendar tempCalendarGMT = Calendar.getInstance();
	    // The zone is set before the time so the instant is taken as an absolute GMT time.
	    tempCalendarGMT.setTimeZone(TimeZone.getTimeZone("GMT")); 
	    tempCalendarGMT.setTimeInMillis(timeStampMilliSeconds);

	    // Calendar's always include an offset and DST flag, create a timezone by name of GMT - with that numeric offset
	    TimeZone tzDataTimeZone = TimeZone.getDefault();
		// The zone keeps the default zone's ID and rules but gets a zero raw offset, so the
		// calendar's wall-clock fields show the stored time rather than shifting it by the local
		// offset.
		tzDataTimeZone.setRawOffset(0);
		tempCalendarGMT.setTimeZone (tzDataTimeZone);
	    
		//calGMT should now have a time and a timezone that is exactly what was stored in the device.
	    
	    return tempCalendarGMT;
	}
	
	public static TagTable getTagTableItemFromTagID (int theTagID)
	{
		//load the maps up
		
		for (TagTable tt : getTagTable()) {
			// Both maps are rebuilt from the tables on every call. Header entries go in first, so
			// a non-header entry with the same ID would replace one, the reverse of findTagType's
			// order.
			tagTableByID.put(tt.getTagValue(), tt);
		}
		
		for (TagTable tt : getNonHeaderTagTable()) {
			tagTableByID.put(tt.getTagValue(), tt);
		}
		
		// Returns null when the ID is in neither table.
		return (TagTable)tagTableByID.get(theTagID);
	}
	
	public static TagTable getTagTableItemFromTagName (String theTagName)
	{
		//load the maps up
		
		for (TagTable tt : getTagTable()) {
			// Entries whose ID has no name in getTagNameFromID are skipped, so they cannot be
			// found by name at all. Keys are the bare names, such as "TAG_UNIT", without the hex
			// suffix.
			if (!getTagNameFromID (tt.getTagValue(), false).contains("UNDEFINED"))  //ignore undefined tags
				tagTableByName.put(getTagNameFromID (tt.getTagValue(), false), tt);
		}
		
		for (TagTable tt : getNonHeaderTagTable()) {
			if (!getTagNameFromID (tt.getTagValue(), false).contains("UNDEFINED"))  //ignore undefined tags
				tagTableByName.put(getTagNameFromID (tt.getTagValue(), false), tt);
		}
		
		// Exact name match; an unknown or misspelled name returns null.
		return (TagTable)tagTableByName.get(theTagName);
	}

	public static byte[] byteArrayFromTagData (OTagData inTag, boolean theBoolean, boolean theAllBytes)
		{
		// With theAllBytes set, the header is built from inTag's current ID and size, so those
		// must be set on the tag before this is called.
		return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), booleanToByteArray (theBoolean)) :
							 booleanToByteArray (theBoolean);
		}

	public static byte[] byteArrayFromTagData (OTagData inTag, int integerValue, boolean theAllBytes)
	{
		// int overload: the type sets the width (Int32 4 bytes, Int16 2, Int8 1), each keeping the
		// value's low bits. For example Int8 with 200 writes C8.
		switch (findTagType (inTag.getTagID()))
		{
		case 3: // TYPEIDInt32
			return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), intToFourBytes (integerValue)) :
								 intToFourBytes (integerValue);
	
		case 2: // TYPEIDInt16
			return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), intToTwoBytes (integerValue)) :
								 intToTwoBytes (integerValue);
	
		case 1: // TYPEIDInt8
			return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), intToOneByte (integerValue)) :
								 intToOneByte (integerValue);
		}// end switch
		// Any other type, including -1 for an unknown ID, falls back to four bytes.
		return 	theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), intToFourBytes (integerValue)) :
							 intToFourBytes (integerValue);
	} // end byteArrayFromTagData(..., int, ...)
	
	public static byte[] byteArrayFromTagData (OTagData inTag, long longValue, boolean theAllBytes)
	{	
		// long overload, the one the edit window calls for integer types. Int64 writes all eight
		// bytes; narrower types cast to int first and keep only the low bytes.
		switch (findTagType (inTag.getTagID()))
		{
		case 3: // TYPEIDInt32
			return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), intToFourBytes ((int)longValue)) :
								 intToFourBytes ((int)longValue);

		case 12: // TYPEIDInt64
			return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), longToEightBytes (longValue)) :
								 longToEightBytes (longValue);
	
		case 2: // TYPEIDInt16
			return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), intToTwoBytes ((int)longValue)) :
								 intToTwoBytes ((int)longValue);
	
		case 1: // TYPEIDInt8
			return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), intToOneByte ((int)longValue)) :
								 intToOneByte ((int)longValue);
		}// end switch
		// Other types, including an unknown ID, default to eight bytes.
		return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), longToEightBytes (longValue)) :
				 longToEightBytes (longValue);
	} // end byteArrayFromTagData(..., long, ...)
	
	public static byte[] byteArrayFromTagData (OTagData inTag, float floatValue, boolean theAllBytes)
	{
		// Always four bytes of float bits, whatever the tag's size or type.
		return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), floatToFourBytes (floatValue)) :
							 floatToFourBytes (floatValue);
	}
	
	public static byte[] byteArrayFromTagData (OTagData inTag, double doubleValue, boolean theAllBytes)
	{
		// Always eight bytes of double bits.
		return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), doubleToEightBytes (doubleValue)) :
							 doubleToEightBytes (doubleValue);
	}
	
	public static byte[] byteArrayFromTagData (OTagData inTag, String theString, boolean theAllBytes)
	{	
		// A null string gives a single zero byte, from stringToByteArray.
		return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), stringToByteArray (theString)) :
							 stringToByteArray (theString);
	}
	
	public static byte[] byteArrayFromTagData (OTagData inTag, Calendar theDate, boolean theAllBytes)
	{
		// Always eight bytes, as laid out by calendarToByteArray.
		return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), calendarToByteArray (theDate)) :
							 calendarToByteArray (theDate); 
	}	

	public static byte[] byteArrayFromTagData (OTagData inTag, byte[] theBytes, boolean theAllBytes)
	{
		// Without the header the caller's array is returned as is, not a new array.
		return theAllBytes ? combineByteArrays (tagHeaderBytes(inTag), theBytes) :
							 theBytes;
	}

	// Tag ID (2 bytes) followed by the data length (1 byte, or 2 bytes when larger than 127)
	private static byte[] tagHeaderBytes (OTagData theTag)
	{
		// Sizes up to 127 use a 3-byte header, e.g. ID 34850 with size 10 gives 88 22 0A. Larger
		// sizes use 4 bytes with the top bit flag from intToTwoBytesRBF, e.g. size 200 gives 88 22
		// 80 C8.
		if (theTag.getTagDataSize() > 127)
		{
			byte[] headerBytes = new byte[4];
			System.arraycopy (intToTwoBytes(theTag.getTagID()), 0, headerBytes, 0, 2); 
			System.arraycopy (intToTwoBytesRBF(theTag.getTagDataSize()), 0, headerBytes, 2, 2);
			return headerBytes;
		}
		else
		{
			byte[] headerBytes = new byte[3];
			System.arraycopy (intToTwoBytes(theTag.getTagID()), 0, headerBytes, 0, 2); 
			System.arraycopy (intToOneByte(theTag.getTagDataSize()), 0, headerBytes, 2, 1);
			return headerBytes;
		}
	}

	//Combine 2 Arrays, put the 2nd on the end of the first
	public static byte[] combineByteArrays (byte[] firstArray, byte[] secondArray) {
		 // The result length is the sum of both lengths; either array being null throws
		 // NullPointerException.
		 byte[] out = new byte[firstArray.length + secondArray.length];

		 System.arraycopy(firstArray, 0, out, 0, firstArray.length);
		 System.arraycopy(secondArray, 0, out, firstArray.length, secondArray.length);

		 return out;
	}
	
	
}
