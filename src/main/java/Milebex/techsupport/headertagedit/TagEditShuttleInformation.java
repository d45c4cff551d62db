/*
 * Edits the 29-byte payload of a shuttle-information header tag in a document-modal Swing dialog,
 * with one labelled text field per value. setUpEditDialog keeps a clone of the tag and decodes
 * each byte range into a field. Only after that does it attach document listeners, so the shared
 * modified flag turns true only on user edits. On OK with edits, the tag ID and length are
 * checked, fillTagBytes re-encodes every field into a new array, and the clone is rebuilt from
 * those bytes; any failure shows a message and leaves the dialog open. Cancel and the close box
 * share one discard-confirmation path, and start times convert between Calendar instants and
 * seconds counted from 2000-01-01 GMT. Callers construct the dialog, call setUpEditDialog, show
 * it, then read wasOKClicked, wasModified and getUpdatedTagObject once it hides.
 */
package Milebex.techsupport.headertagedit;

import Milebex.techsupport.USBHeaderUtility;

import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.TagTable;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TagEditShuttleInformation extends javax.swing.JDialog
{
	/**
	 * Set true by every document listener on the editable fields, and cleared again by Cancel or
	 * the close box. OK reads it to decide whether to rebuild the tag, and wasModified exposes it
	 * afterwards.
	 */
	boolean modified = false;
	/**
	 * Reflects the button that hid the dialog: true after OK, false after Cancel or the close box.
	 * OK sets it before validating, so a failed OK followed by Cancel still ends as false.
	 */
	boolean okClicked = false;

	/**
	 * Holds the clone made in setUpEditDialog. A successful OK with edits replaces it with the
	 * rebuilt tag. It stays null until setUpEditDialog runs.
	 */
	private OTagData tagObject = null;
	
	/**
	 * Builds the components only; fields are empty and no change listeners exist until
	 * setUpEditDialog is called, which must happen before the dialog is shown.
	 */
	public TagEditShuttleInformation(Window parent)
	{
		super(parent);
		
		initComponents();

	}
	
	private void okButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Set before any validation, so it is already true when a later check returns early and
		// leaves the dialog open.
		okClicked = true;
		
		// With no edits the dialog just hides, and tagObject remains the unchanged clone.
		if (this.modified)
		{
			//Save User Entered Changes to Tag Table Entry Special Edit
			String nameFieldText = tagNameField.getText();
			
			//Use regex to parse out the Tag name at the start of the text field
			Pattern p = Pattern.compile("^(TAG_[A-Z_]+)");
			// The pattern anchors at the start and takes TAG_ followed by capitals and
			// underscores, so "TAG_ABC_DEF 12" yields "TAG_ABC_DEF" and "TAG_A1" yields "TAG_A".
			Matcher m = p.matcher(nameFieldText);
			String tagNameString = "";
			// No match at the start of the text gives an empty name, which is then looked up as
			// is.
			String s = m.find() ? m.group(1) : "";
			
			if(s != null)
			{
				tagNameString = s;
			}
			
			//Derive Tag ID from Tag Name
			TagTable tagTableItem = USBHeaderUtility.getTagTableItemFromTagName(tagNameString);
			// The numeric ID comes from the tag table entry for the parsed name, not from the tag
			// object itself.
			int tagID = tagTableItem.getTagValue();
			
			//Parse out the Tag Length from the text field
			int tagLength = 0;
			try
			{
				// The length field is not editable, so it normally holds the size that
				// setUpEditDialog wrote from the tag object.
				tagLength = Integer.parseInt(tagDataLengthField.getText());
			}
			catch(NumberFormatException nex)
			{
				JOptionPane.showMessageDialog(TagEditShuttleInformation.this, "Formatting error in Tag Length entry");
				// Every error path returns before setVisible(false), leaving tagObject as it was.
				// The dialog stays open for a later OK.
				return;
			}
			
			int tagDefaultSize = tagTableItem.getTagDefaultSize();
			
			//Sanity check for Special Case Tag ID and Length
			if(tagID != 34850)
			{
				JOptionPane.showMessageDialog(TagEditShuttleInformation.this, "Special case for TAG_SHUTTLE_INFO - Tag ID must not change");
				return;
			}
			

			// A default size of -1 skips this check; any other default must equal the entered
			// length exactly.
			if((tagDefaultSize != -1) && (tagDefaultSize != tagLength))
			{
				JOptionPane.showMessageDialog(TagEditShuttleInformation.this, "Special case for TAG_SHUTTLE_INFO - Length must be 29");
				return;
			}
			
			//Create an empty byte array
			byte[] tagData = new byte[29];
			//Fill tagData byte array with user entered fields
			if(!fillTagBytes(tagData))
			{
				// fillTagBytes has already shown its own message for the failing field, so OK just
				// stops here with the dialog still visible.
				return;
			}
			else
			{
				//Save user entered changes to tag object
				this.tagObject = USBHeaderUtility.updateTagBytesFromByteStreamTypeEditWindow(this.tagObject, tagID, tagLength, tagData);

			}
		}
		// Reached only when nothing was edited or after the tag was rebuilt; every validation
		// failure returns before this.
		TagEditShuttleInformation.this.setVisible(false);
	}

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Cleared first so that wasOKClicked reports false after Cancel, even if an earlier OK
		// attempt failed validation.
		okClicked = false;
		if (modified)
		{
			// Only an explicit No keeps the dialog open. Closing the confirmation box returns
			// CLOSED_OPTION, which falls through and discards the edits like Yes.
			int s = JOptionPane.showConfirmDialog(TagEditShuttleInformation.this, "Changes have been made to this Tag.\r\n" + "Really Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION);
			if (s == JOptionPane.NO_OPTION)
				return;
		}
		// Cleared so that wasModified reports false after a discard, telling the caller to ignore
		// the edits.
		modified = false;
		TagEditShuttleInformation.this.setVisible(false);
	}

	/**
	 * Same rules as Cancel, for the window close box. The close box itself does nothing, so
	 * answering No keeps the window visible.
	 */
	void thisWindowClosing(WindowEvent e)
	{
		okClicked = false;
		if (modified)
		{
			// As with Cancel, dismissing this confirmation without choosing No counts as agreeing
			// to discard.
			int s = JOptionPane.showConfirmDialog(TagEditShuttleInformation.this, "Changes have been made to this Tag.\r\n" + "Really Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION);
			if (s == JOptionPane.NO_OPTION)
				return;
		}
		modified = false;
		TagEditShuttleInformation.this.setVisible(false);
	}

	private boolean fillTagBytes(byte[] tagData)
	{		
        // Writes the 29 payload bytes in order, high byte first for multi-byte values: 0 version,
        // 1 relauncher ID, 2-3 launch count, 4-7 start time, 8-10 delay, 11-12 interval, 13-14
        // launch start address, 15-18 TZ offset, 19 TZ flags, 20-23 device size, 24 feature flags,
        // 25 event bits, 26 A2D bits, 27 battery bit offset, 28 battery transfer type. The first
        // bad field shows a message and returns false, leaving later bytes unwritten.
        try
        {
        	//Shuttle Info Version
			putByte(tagData, 0, Integer.parseInt(versionField.getText()));
        } 
        catch(NumberFormatException ex)
    	{
            JOptionPane.showMessageDialog(this, "Format error in Shuttle Tag Info Version field");
            return false;
    	}
        
		// Matching ignores case, and both "HOBOware" and "PC Software" encode as 0.
		// setUpEditDialog only ever displays "HOBOware" for 0.
		if (relauncherIdField.getText().equalsIgnoreCase("HOBOware") || relauncherIdField.getText().equalsIgnoreCase("PC Software"))
		{
			//Launcher ID - Value = 0;
			tagData[1] = 0x00;
		}
		else if (relauncherIdField.getText().equalsIgnoreCase("Super Shuttle"))
		{
			//Launcher ID - Value = 1;
			tagData[1] = 0x01;
		}
		else if (relauncherIdField.getText().equalsIgnoreCase("Waterproof Shuttle"))
		{
			//Launcher ID - Value = 2;
			tagData[1] = 0x02;
		}
		else
		{
            // Any other text, including an empty field, is refused here rather than stored as a
            // number.
            JOptionPane.showMessageDialog(this, "Relauncher ID must be one these (without quotes):\r\n" + "'HOBOware'\r\n" + "'PC Software'\r\n" + "'Super Shuttle'\r\n" + "'Waterproof Shuttle'\r\n\r\n" + "Or use the Raw Edit Mode");
            return false;
		}
		
        // Only the low 16 bits reach the array, so 65536 is written as 0x00 0x00 without an error.
        try
        {
        	//Launch Count
			putShort(tagData, 2, Integer.parseInt(launchCountField.getText()));
        } 
        catch(NumberFormatException ex)
    	{
            JOptionPane.showMessageDialog(this, "Format error in Launch Count field");
            return false;
    	}
        
        //Start Time
        String startTimeString = startTimeField.getText();
        
		Calendar startTimeCal = Calendar.getInstance();		
		// The same pattern setUpEditDialog uses to display the time, so an unedited field parses
		// back to the same instant. The trailing z reads a zone name such as GMT, which fixes the
		// instant regardless of the machine's zone.
		SimpleDateFormat startTimeFormatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss z");
		
		try
		{
			startTimeFormatter.parse(startTimeString);
			startTimeCal.setTime(startTimeFormatter.parse(startTimeString));
		}
		catch (java.text.ParseException pe)
		{
			JOptionPane.showMessageDialog(null, "Format error in Start Time field");
			return false;
		}

		// Example: "01/01/00 00:00:10 GMT" parses to 946684810 seconds since 1970, which becomes
		// 10 here.
		int hwsStartTime = calculateHWSTime(startTimeCal);
		
		//Write out Start Time Bytes
		putInt(tagData,4,hwsStartTime);
        
        //Delay
        try
        {
        	// Written inline as three bytes, high first: 70000 (0x011170) gives 0x01, 0x11, 0x70.
        	// Bits above the low 24 are dropped.
        	int delay = Integer.parseInt(delayField.getText());
        	
        	//delay is 3 bytes
        	tagData[8] = (byte) ((delay) >> 16);
        	tagData[9] = (byte) ((delay) >> 8);
        	tagData[10] = (byte) (delay);
        } 
        catch(NumberFormatException ex)
    	{
            JOptionPane.showMessageDialog(this, "Format error in Delay field");
            return false;
    	}
        
        //Interval
		try
        {
			// Two bytes at 11-12, so only values up to 65535 survive unchanged.
			putShort(tagData, 11, Integer.parseInt(intervalField.getText()));
        } 
        catch(NumberFormatException ex)
    	{
            JOptionPane.showMessageDialog(this, "Format error in Interval field");
            return false;
    	}
        
        //Launch Start Address
		try
        {
			// Two bytes at 13-14, with the same 16-bit limit as the interval.
			putShort(tagData, 13, Integer.parseInt(launchStartAddressField.getText()));
        } 
        catch(NumberFormatException ex)
    	{
            JOptionPane.showMessageDialog(this, "Format error in Launch Start Address field");
            return false;
    	}
        
        //Time Zone Offset
        try
        {
			// Four bytes, so negative values round-trip through two's complement: -18000 is
			// written as 0xFF 0xFF 0xB9 0xB0.
			putInt(tagData, 15, Integer.parseInt(tzOffsetField.getText()));
        } 
        catch(NumberFormatException ex)
    	{
            JOptionPane.showMessageDialog(this, "Format error in Time Zone Offset field");
            return false;
    	}
        
        //TZ Flags
        if((tzIsDstField.getText().equalsIgnoreCase("true") || tzIsDstField.getText().equalsIgnoreCase("false")) && (tzUseShuttleTzField.getText().equalsIgnoreCase("true") || tzUseShuttleTzField.getText().equalsIgnoreCase("false")))
        {
            // Both texts must be exactly true or false, ignoring case, before any bit is set; bit
            // 0 is the DST flag and bit 1 the use-shuttle-TZ flag, so both true gives 0x03.
            int tzFlagsOut = 0;
            if(tzIsDstField.getText().equalsIgnoreCase("true"))
            {
    		    tzFlagsOut = tzFlagsOut | 0x01;
            }
            if(tzUseShuttleTzField.getText().equalsIgnoreCase("true"))
            {
    		    tzFlagsOut = tzFlagsOut | 0x02;
            }
            
            // Byte 19, the same position setUpEditDialog reads the two TZ flags from.
            putByte(tagData, 19, tzFlagsOut);
        }
        else
        {
	        JOptionPane.showMessageDialog(this, "TZ FLAGS: Both fields must be 'true' or 'false' without the quotes");
	        return false;
        }
        
        //Device Size
        try
        {
			putInt(tagData, 20, Integer.parseInt(deviceSizeField.getText()));
        } 
        catch(NumberFormatException ex)
    	{
            JOptionPane.showMessageDialog(this, "Format error in Device Size field");
            return false;
    	}
        
        //Feature Flags
        if((asciirdSupportedField.getText().equalsIgnoreCase("true") || asciirdSupportedField.getText().equalsIgnoreCase("false") ) &&
        (battFieldReplaceField.getText().equalsIgnoreCase("true") || battFieldReplaceField.getText().equalsIgnoreCase("false")) &&
        (forceImmLoggingField.getText().equalsIgnoreCase("true") || forceImmLoggingField.getText().equalsIgnoreCase("false")) &&
        (asciirdMetricUnitsField.getText().equalsIgnoreCase("true") || asciirdMetricUnitsField.getText().equalsIgnoreCase("false")))
        {
            // Four independent bits, with ASCIIRD supported as 0x01, battery field replace as
            // 0x02, forced immediate logging as 0x04 and ASCIIRD metric units as 0x08. Supported
            // and metric true with the others false gives 0x09.
            int tzFlagsOut = 0;
            if(asciirdSupportedField.getText().equalsIgnoreCase("true"))
            {
    		    tzFlagsOut = tzFlagsOut | 0x01;
            }
            if(battFieldReplaceField.getText().equalsIgnoreCase("true"))
            {
    		    tzFlagsOut = tzFlagsOut | 0x02;
            }
            if(forceImmLoggingField.getText().equalsIgnoreCase("true"))
            {
    		    tzFlagsOut = tzFlagsOut | 0x04;
            }
            if(asciirdMetricUnitsField.getText().equalsIgnoreCase("true"))
            {
    		    tzFlagsOut = tzFlagsOut | 0x08;
            }
            
            // Byte 24, the byte setUpEditDialog decodes bits 0 to 3 from.
            putByte(tagData, 24, tzFlagsOut);
        }
        else
        {
	        JOptionPane.showMessageDialog(this, "FEATURE FLAGS: All four fields must be 'true' or 'false' without the quotes");
	        return false;
        }
       
        //Event Bits
        try
        {
			// putByte keeps only the low 8 bits, so 256 is stored as 0 and -1 as 0xFF. The same
			// holds for the next three byte fields.
			putByte(tagData, 25, Integer.parseInt(eventBitsField.getText()));
        } 
        catch(NumberFormatException ex)
    	{
            JOptionPane.showMessageDialog(this, "Format error in Event Bits field");
            return false;
    	}
  
        //A2D Bits
        try
        {
			putByte(tagData, 26, Integer.parseInt(a2dBitsField.getText()));
        } 
        catch(NumberFormatException ex)
    	{
            JOptionPane.showMessageDialog(this, "Format error in A2D Bits field");
            return false;
    	}
        
        //Battery Bit Offset
        try
        {
			putByte(tagData, 27, Integer.parseInt(batteryBitOffsetField.getText()));
        } 
        catch(NumberFormatException ex)
    	{
            JOptionPane.showMessageDialog(this, "Format error in Battery Bit Offset field");
            return false;
    	}
            
        //Battery Transfer Type
        try
        {
			putByte(tagData, 28, Integer.parseInt(batteryXferTypeField.getText()));
        } 
        catch(NumberFormatException ex)
    	{
            JOptionPane.showMessageDialog(this, "Format error in Battery Transfer Type field");
            return false;
    	}

		// Reached only when every offset from 0 to 28 has been written.
		return true;
	}
		
	/**
	 * Casting keeps the low 8 bits of v; 0x1FF stores 0xFF.
	 */
	private static void putByte(byte[] b, int offset, int v)
	{
		b[offset] = (byte) (v);
	}
    
	/**
	 * Big-endian: v = 0x1234 stores 0x12 at offset and 0x34 at offset + 1. Higher bits are
	 * ignored.
	 */
	private static void putShort(byte[] b, int offset, int v)
	{
		b[offset] = (byte) (v >> 8);
		b[offset + 1] = (byte) (v);

	}
    
	/**
	 * Big-endian over four bytes: 0x01020304 stores 01 02 03 04. Using >>> or >> on the top byte
	 * gives the same result after the byte cast.
	 */
	private static void putInt(byte[] b, int offset, int v)
	{
		b[offset] = (byte) (v >>> 24);
		b[offset + 1] = (byte) (v >> 16);
		b[offset + 2] = (byte) (v >> 8);
		b[offset + 3] = (byte) (v);
	}
	
	/**
	 * Stores a clone in tagObject rather than the passed object, so the caller reads any result
	 * through getUpdatedTagObject. The data is read at offsets up to 28, so the tag's byte array
	 * must hold at least 29 bytes.
	 */
	public void setUpEditDialog(final OTagData tagObjectIn, TimeZone tz)
	{
		this.tagObject = (OTagData) tagObjectIn.clone();
		
		tagNameField.setText(USBHeaderUtility.getTagName(tagObject,Boolean.TRUE));
		tagDataLengthField.setText(Integer.toString(tagObject.getTagDataSize()));
		
		int tagID = tagObject.getTagID();
		tagDataTypeField.setText(USBHeaderUtility.getTagDataType(USBHeaderUtility.findTagType(tagID)));
		
		// Each field below is read with the same offset and width that fillTagBytes writes, so
		// saving an unedited form reproduces the original bytes. The exceptions are an unknown
		// relauncher ID and values the text format cannot hold.
		byte[] tagData = tagObject.getTagDataBytes();
		//Version
		versionField.setText(Integer.toString(OLoggerUtilities.convertToInteger(tagData, 0, 1)));
		
		//Relauncher ID
		switch (OLoggerUtilities.convertToInteger(tagData, 1, 1))
		{
			case 0:
				relauncherIdField.setText("HOBOware");
				break;
			case 1:
				relauncherIdField.setText("Super Shuttle");
				break;
			case 2:
				relauncherIdField.setText("Waterproof Shuttle");
				break;
			// An unknown relauncher ID is shown as HOBOware, so saving after any edit writes it
			// back as 0.
			default:
				relauncherIdField.setText("HOBOware");
				break;
		}
		
		//Launch Count
		launchCountField.setText(Integer.toString(OLoggerUtilities.convertToInteger(tagData, 2, 2)));
		
		//Start Time
		SimpleDateFormat startTimeFormatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss z");
		// The formatter uses the JVM's default time zone and prints its name, which the parse in
		// fillTagBytes reads back. Example: stored value 0 shows as "01/01/00 00:00:00 GMT" on a
		// GMT machine.
		Date startTime = new Date(convertHWSTimeToCalendar(OLoggerUtilities.convertToInteger(tagData, 4, 4)).getTimeInMillis());
		startTimeField.setText(startTimeFormatter.format(startTime));
		
		//Delay
		delayField.setText(Integer.toString(OLoggerUtilities.convertToInteger(tagData, 8, 3)));
		
		//Interval
		intervalField.setText(Integer.toString(OLoggerUtilities.convertToInteger(tagData, 11, 2)));
		
		//Launch Start Address
		launchStartAddressField.setText(Integer.toString(OLoggerUtilities.convertToInteger(tagData, 13, 2)));
		
		//Time Zone Offset
		tzOffsetField.setText(Integer.toString(OLoggerUtilities.convertToInteger(tagData, 15, 4)));
		
		//TZ Flags
		tzIsDstField.setText(((tagData[19] & 0x01) > 0) ? "true" : "false");
		// Bit 1 of byte 19, shifted down; masking after the shift makes the byte's sign
		// irrelevant.
		tzUseShuttleTzField.setText((((tagData[19] >> 1) & 0x01) > 0) ? "true" : "false");

		//Device Size
		deviceSizeField.setText(Integer.toString(OLoggerUtilities.convertToInteger(tagData, 20, 4)));
		
		//Feature Flags
		asciirdSupportedField.setText(((tagData[24] & 0x01) > 0)? "true" : "false");
		// Bits 1, 2 and 3 of byte 24 are read the same way as bit 0 above.
		battFieldReplaceField.setText((((tagData[24] >> 1) & 0x01) > 0)? "true" : "false");
		forceImmLoggingField.setText((((tagData[24] >> 2) & 0x01) > 0)? "true" : "false");
		asciirdMetricUnitsField.setText((((tagData[24] >> 3) & 0x01) > 0)? "true" : "false");
		
		//Event Bits
		eventBitsField.setText(Integer.toString(OLoggerUtilities.convertToInteger(tagData, 25, 1)));
		
		//A2D Bits
		a2dBitsField.setText(Integer.toString(OLoggerUtilities.convertToInteger(tagData, 26, 1)));

		//Battery Bit Offset
		batteryBitOffsetField.setText(Integer.toString(OLoggerUtilities.convertToInteger(tagData, 27, 1)));

		//Battery Xfer Type
		batteryXferTypeField.setText(Integer.toString(OLoggerUtilities.convertToInteger(tagData, 28, 1)));
		
		//Change Listeners:

		versionField.getDocument().addDocumentListener(new ShuttleInfoVersionDocumentListener());
		// Listeners are attached only after every setText above; attached earlier, filling the
		// form would mark it modified and OK would always rebuild the tag.
		relauncherIdField.getDocument().addDocumentListener(new ShuttleInfoRelauncherIdDocumentListener());
		launchCountField.getDocument().addDocumentListener(new ShuttleInfoLaunchCountDocumentListener());
		startTimeField.getDocument().addDocumentListener(new ShuttleInfoStartTimeDocumentListener());
		delayField.getDocument().addDocumentListener(new ShuttleInfoDelayDocumentListener());
		intervalField.getDocument().addDocumentListener(new ShuttleInfoIntervalDocumentListener());
		launchStartAddressField.getDocument().addDocumentListener(new ShuttleInfoLaunchStartAddressDocumentListener());
		tzOffsetField.getDocument().addDocumentListener(new ShuttleInfoTzOffsetDocumentListener());
		tzIsDstField.getDocument().addDocumentListener(new ShuttleInformationChangeListener());
		tzUseShuttleTzField.getDocument().addDocumentListener(new ShuttleInformationEditListener());
		deviceSizeField.getDocument().addDocumentListener(new TagEditShuttleInformationTextListener());
		asciirdSupportedField.getDocument().addDocumentListener(new TagEditShuttleInformationDocumentListener());
		battFieldReplaceField.getDocument().addDocumentListener(new TagEditShuttleInformationFieldListener());
		forceImmLoggingField.getDocument().addDocumentListener(new TagEditShuttleInformationValueListener());
		asciirdMetricUnitsField.getDocument().addDocumentListener(new TagEditShuttleInformationNameListener());
		eventBitsField.getDocument().addDocumentListener(new TagEditShuttleInformationStatusListener());
		a2dBitsField.getDocument().addDocumentListener(new TagEditShuttleInformationCommentListener());
		batteryBitOffsetField.getDocument().addDocumentListener(new TagEditShuttleInformationSettingListener());
		batteryXferTypeField.getDocument().addDocumentListener(new ShuttleInfoBatteryXferTypeDocumentListener());


	}

	private javax.swing.JPanel mainPanel;
	private javax.swing.JPanel fieldsPanel;
	private javax.swing.JLabel tagNameLabel;
	private javax.swing.JTextField tagNameField;
	private javax.swing.JLabel tagDataLengthLabel;
	private javax.swing.JTextField tagDataLengthField;
	private javax.swing.JLabel tagDataTypeLabel;
	private javax.swing.JTextField tagDataTypeField;
	private javax.swing.JSeparator topSeparator;
	private javax.swing.JLabel versionLabel;
	private javax.swing.JTextField versionField;
	private javax.swing.JSeparator columnSeparator;
	private javax.swing.JLabel deviceSizeLabel;
	private javax.swing.JTextField deviceSizeField;
	private javax.swing.JLabel relauncherIdLabel;
	private javax.swing.JTextField relauncherIdField;
	private javax.swing.JLabel asciirdSupportedLabel;
	private javax.swing.JTextField asciirdSupportedField;
	private javax.swing.JLabel launchCountSmallLabel;
	private javax.swing.JTextField launchCountField;
	private javax.swing.JLabel battFieldReplaceLabel;
	private javax.swing.JTextField battFieldReplaceField;
	private javax.swing.JLabel startTimeLabel;
	private javax.swing.JTextField startTimeField;
	private javax.swing.JLabel forceImmLoggingLabel;
	private javax.swing.JTextField forceImmLoggingField;
	private javax.swing.JLabel delayLabel;
	private javax.swing.JTextField delayField;
	private javax.swing.JLabel asciirdMetricUnitsLabel;
	private javax.swing.JTextField asciirdMetricUnitsField;
	private javax.swing.JLabel intervalLabel;
	private javax.swing.JTextField intervalField;
	private javax.swing.JLabel eventBitsLabel;
	private javax.swing.JTextField eventBitsField;
	private javax.swing.JLabel launchStartAddressLabel;
	private javax.swing.JTextField launchStartAddressField;
	private javax.swing.JLabel a2dBitsLabel;
	private javax.swing.JTextField a2dBitsField;
	private javax.swing.JLabel tzOffsetLabel;
	private javax.swing.JTextField tzOffsetField;
	private javax.swing.JLabel batteryBitOffsetLabel;
	private javax.swing.JTextField batteryBitOffsetField;
	private javax.swing.JLabel tzIsDstLabel;
	private javax.swing.JTextField tzIsDstField;
	private javax.swing.JLabel batteryXferTypeLabel;
	private javax.swing.JTextField batteryXferTypeField;
	private javax.swing.JLabel tzUseShuttleTzLabel;
	private javax.swing.JTextField tzUseShuttleTzField;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton okButton;
	private javax.swing.JButton cancelButton;

	private void initComponents()
	{
		mainPanel = new javax.swing.JPanel();
		fieldsPanel = new javax.swing.JPanel();
		tagNameLabel = new javax.swing.JLabel();
		tagNameField = new javax.swing.JTextField();
		tagDataLengthLabel = new javax.swing.JLabel();
		tagDataLengthField = new javax.swing.JTextField();
		tagDataTypeLabel = new javax.swing.JLabel();
		tagDataTypeField = new javax.swing.JTextField();
		topSeparator = new javax.swing.JSeparator();
		versionLabel = new javax.swing.JLabel();
		versionField = new javax.swing.JTextField();
		columnSeparator = new javax.swing.JSeparator();
		deviceSizeLabel = new javax.swing.JLabel();
		deviceSizeField = new javax.swing.JTextField();
		relauncherIdLabel = new javax.swing.JLabel();
		relauncherIdField = new javax.swing.JTextField();
		asciirdSupportedLabel = new javax.swing.JLabel();
		asciirdSupportedField = new javax.swing.JTextField();
		launchCountSmallLabel = new javax.swing.JLabel();
		launchCountField = new javax.swing.JTextField();
		battFieldReplaceLabel = new javax.swing.JLabel();
		battFieldReplaceField = new javax.swing.JTextField();
		startTimeLabel = new javax.swing.JLabel();
		startTimeField = new javax.swing.JTextField();
		forceImmLoggingLabel = new javax.swing.JLabel();
		forceImmLoggingField = new javax.swing.JTextField();
		delayLabel = new javax.swing.JLabel();
		delayField = new javax.swing.JTextField();
		asciirdMetricUnitsLabel = new javax.swing.JLabel();
		asciirdMetricUnitsField = new javax.swing.JTextField();
		intervalLabel = new javax.swing.JLabel();
		intervalField = new javax.swing.JTextField();
		eventBitsLabel = new javax.swing.JLabel();
		eventBitsField = new javax.swing.JTextField();
		launchStartAddressLabel = new javax.swing.JLabel();
		launchStartAddressField = new javax.swing.JTextField();
		a2dBitsLabel = new javax.swing.JLabel();
		a2dBitsField = new javax.swing.JTextField();
		tzOffsetLabel = new javax.swing.JLabel();
		tzOffsetField = new javax.swing.JTextField();
		batteryBitOffsetLabel = new javax.swing.JLabel();
		batteryBitOffsetField = new javax.swing.JTextField();
		tzIsDstLabel = new javax.swing.JLabel();
		tzIsDstField = new javax.swing.JTextField();
		batteryXferTypeLabel = new javax.swing.JLabel();
		batteryXferTypeField = new javax.swing.JTextField();
		tzUseShuttleTzLabel = new javax.swing.JLabel();
		tzUseShuttleTzField = new javax.swing.JTextField();
		buttonPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();

		// Document-modal, so a caller's setVisible(true) blocks until one of the handlers hides
		// the dialog.
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.setTitle("Tag Shuttle Info");
		// The close box does nothing by itself; the window listener added next routes it to
		// thisWindowClosing, which decides whether to hide.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new ShuttleInformationWindowCloseListener());

		java.awt.Container contentPane = getContentPane();
		contentPane.setLayout(new java.awt.BorderLayout());

		// Every editable field sits in fieldsPanel at row 0 of mainPanel, and the buttons sit at
		// row 1.
		mainPanel.setBorder(new javax.swing.border.EmptyBorder(12, 12, 12, 12));
		mainPanel.setLayout(new java.awt.GridBagLayout());
		((java.awt.GridBagLayout) mainPanel.getLayout()).columnWidths = new int[] { 0, 0 };
		((java.awt.GridBagLayout) mainPanel.getLayout()).rowHeights = new int[] { 0, 0, 0 };
		((java.awt.GridBagLayout) mainPanel.getLayout()).columnWeights = new double[] { 1.0, 1.0E-4 };
		((java.awt.GridBagLayout) mainPanel.getLayout()).rowWeights = new double[] { 1.0, 0.0, 1.0E-4 };

		{
			// Five columns: label and value on the left, a separator in column 2, then label and
			// value on the right.
			fieldsPanel.setLayout(new java.awt.GridBagLayout());
			((java.awt.GridBagLayout) fieldsPanel.getLayout()).columnWidths = new int[] { 170, 176, 0, 234, 125, 0 };
			((java.awt.GridBagLayout) fieldsPanel.getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			((java.awt.GridBagLayout) fieldsPanel.getLayout()).columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4 };
			((java.awt.GridBagLayout) fieldsPanel.getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4 };

			tagNameLabel.setText("Tag Name and ID");
			fieldsPanel.add(tagNameLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			// Name, length and type are shown read-only, so the values OK parses from the name and
			// length fields are the ones setUpEditDialog wrote.
			tagNameField.setEditable(false);
			fieldsPanel.add(tagNameField, new java.awt.GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			tagDataLengthLabel.setText("Tag Data Length");
			fieldsPanel.add(tagDataLengthLabel, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			tagDataLengthField.setEditable(false);
			fieldsPanel.add(tagDataLengthField, new java.awt.GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			tagDataTypeLabel.setText("Tag Data Type");
			fieldsPanel.add(tagDataTypeLabel, new java.awt.GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			tagDataTypeField.setEditable(false);
			fieldsPanel.add(tagDataTypeField, new java.awt.GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(topSeparator, new java.awt.GridBagConstraints(0, 3, 5, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 0), 0, 0));

			versionLabel.setText("SHUTTLE INFO TAG VERSION");
			fieldsPanel.add(versionLabel, new java.awt.GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(versionField, new java.awt.GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			columnSeparator.setOrientation(javax.swing.SwingConstants.VERTICAL);
			// Spans rows 4 to 13, splitting the payload fields into two columns.
			fieldsPanel.add(columnSeparator, new java.awt.GridBagConstraints(2, 4, 1, 10, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 0, 5), 0, 0));

			deviceSizeLabel.setText("DEVICE SIZE");
			fieldsPanel.add(deviceSizeLabel, new java.awt.GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(deviceSizeField, new java.awt.GridBagConstraints(4, 4, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 0), 0, 0));

			relauncherIdLabel.setText("RELAUNCHER ID");
			fieldsPanel.add(relauncherIdLabel, new java.awt.GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(relauncherIdField, new java.awt.GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			asciirdSupportedLabel.setText("FEATURE FLAGS: ASCIIRD SUPPORTED");
			fieldsPanel.add(asciirdSupportedLabel, new java.awt.GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(asciirdSupportedField, new java.awt.GridBagConstraints(4, 5, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 0), 0, 0));

			launchCountSmallLabel.setText("LAUNCH COUNT SMALL");
			fieldsPanel.add(launchCountSmallLabel, new java.awt.GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(launchCountField, new java.awt.GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			battFieldReplaceLabel.setText("FEATURE FLAGS: BATT FIELD REPLACE");
			fieldsPanel.add(battFieldReplaceLabel, new java.awt.GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(battFieldReplaceField, new java.awt.GridBagConstraints(4, 6, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 0), 0, 0));

			startTimeLabel.setText("START TIME (MM/DD/YY)");
			fieldsPanel.add(startTimeLabel, new java.awt.GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(startTimeField, new java.awt.GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			forceImmLoggingLabel.setText("FEATURE FLAGS: FORCE IMM LOGGING");
			fieldsPanel.add(forceImmLoggingLabel, new java.awt.GridBagConstraints(3, 7, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(forceImmLoggingField, new java.awt.GridBagConstraints(4, 7, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 0), 0, 0));

			delayLabel.setText("DELAY");
			fieldsPanel.add(delayLabel, new java.awt.GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(delayField, new java.awt.GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			asciirdMetricUnitsLabel.setText("FEATURE FLAGS: ASCIIRD METRIC UNITS");
			fieldsPanel.add(asciirdMetricUnitsLabel, new java.awt.GridBagConstraints(3, 8, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(asciirdMetricUnitsField, new java.awt.GridBagConstraints(4, 8, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 0), 0, 0));

			intervalLabel.setText("INTERVAL");
			fieldsPanel.add(intervalLabel, new java.awt.GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(intervalField, new java.awt.GridBagConstraints(1, 9, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			eventBitsLabel.setText("EVENT BITS");
			fieldsPanel.add(eventBitsLabel, new java.awt.GridBagConstraints(3, 9, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(eventBitsField, new java.awt.GridBagConstraints(4, 9, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 0), 0, 0));

			launchStartAddressLabel.setText("LAUNCH START ADDRESS");
			fieldsPanel.add(launchStartAddressLabel, new java.awt.GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(launchStartAddressField, new java.awt.GridBagConstraints(1, 10, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			a2dBitsLabel.setText("A2D BITS");
			fieldsPanel.add(a2dBitsLabel, new java.awt.GridBagConstraints(3, 10, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(a2dBitsField, new java.awt.GridBagConstraints(4, 10, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 0), 0, 0));

			tzOffsetLabel.setText("TZ OFFSET");
			fieldsPanel.add(tzOffsetLabel, new java.awt.GridBagConstraints(0, 11, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(tzOffsetField, new java.awt.GridBagConstraints(1, 11, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			batteryBitOffsetLabel.setText("BATTERY BIT OFFSET");
			fieldsPanel.add(batteryBitOffsetLabel, new java.awt.GridBagConstraints(3, 11, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(batteryBitOffsetField, new java.awt.GridBagConstraints(4, 11, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 0), 0, 0));

			tzIsDstLabel.setText("TZ FLAGS: IS DST");
			fieldsPanel.add(tzIsDstLabel, new java.awt.GridBagConstraints(0, 12, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(tzIsDstField, new java.awt.GridBagConstraints(1, 12, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			batteryXferTypeLabel.setText("BATTERY XFER TYPE");
			fieldsPanel.add(batteryXferTypeLabel, new java.awt.GridBagConstraints(3, 12, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 5), 0, 0));

			fieldsPanel.add(batteryXferTypeField, new java.awt.GridBagConstraints(4, 12, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 5, 0), 0, 0));

			tzUseShuttleTzLabel.setText("TZ FLAGS: USE SHUTTLE TZ");
			fieldsPanel.add(tzUseShuttleTzLabel, new java.awt.GridBagConstraints(0, 13, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 0, 5), 0, 0));

			fieldsPanel.add(tzUseShuttleTzField, new java.awt.GridBagConstraints(1, 13, 1, 1, 0.0, 0.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 0, 5), 0, 0));

			mainPanel.add(fieldsPanel,
					new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER,
							java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		}
		{
			buttonPanel.setBorder(new javax.swing.border.EmptyBorder(12, 0, 0, 0));
			buttonPanel.setLayout(new java.awt.GridBagLayout());
			((java.awt.GridBagLayout) (buttonPanel.getLayout())).columnWidths = new int[] { 0, 85, 80 };
			((java.awt.GridBagLayout) (buttonPanel.getLayout())).columnWeights = new double[] { 1.0, 0.0, 0.0 };

			{
				okButton.setText("OK");
				// The button handlers are private methods on the dialog, so they share its flags
				// and fields directly.
				okButton.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						okButtonActionPerformed(evt);
					}
				});

				buttonPanel.add(okButton, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
						new java.awt.Insets(0, 0, 0, 5), 0, 0));

			}
			{
				cancelButton.setText("Cancel");
				cancelButton.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						cancelButtonActionPerformed(evt);
					}
				});

				buttonPanel.add(cancelButton, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH,
						new java.awt.Insets(0, 0, 0, 0), 0, 0));

			}
			mainPanel.add(buttonPanel,
					new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER,
							java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		}
		contentPane.add(mainPanel, java.awt.BorderLayout.CENTER);

		// pack sizes the dialog first so that setLocationRelativeTo can centre it over the owner.
		pack();
		setLocationRelativeTo(getOwner());
	}

	public boolean wasOKClicked()
	{
		// Meaningful once the dialog is hidden: true when OK hid it, false when Cancel or the
		// close box did.
		return okClicked;
	}
	
	public boolean wasModified()
	{
		// After Cancel or the close box this is always false; after OK it is true when any field
		// was edited.
		return modified;
	}
	
	/**
	 * Returns the clone from setUpEditDialog, or the rebuilt tag after a successful OK.
	 */
	public OTagData getUpdatedTagObject()
	{
		return tagObject;
	}
	
    
	// This method converts a HWS (based on Jan 01 2000) and converts it to
	// a Calendar, which is Jan 01, 1970 based
	protected Calendar convertHWSTimeToCalendar(int inTime)
	{
		// 946684800 is the number of seconds from 1970-01-01 to 2000-01-01 GMT, so stored value
		// 86400 gives 947030400 seconds, 2000-01-02 00:00:00 GMT. Adding a long keeps negative
		// stored values valid.
		long calInSeconds = inTime + 946684800L; // seconds between two different epochs
		long calInMillis = calInSeconds * 1000L; // convert seconds to millis

		Calendar calTime = Calendar.getInstance();
		// The zone affects only how the Calendar's fields are read; the instant set from millis is
		// the same.
		calTime.setTimeZone(TimeZone.getTimeZone("GMT"));
		calTime.setTimeInMillis(calInMillis);

		TimeZone.getDefault();
		return calTime;
	}


	// Converts a Calendar (Jan 01, 1970 based) to seconds since Jan 01 2000
	protected static int calculateHWSTime(Calendar launchTime)
	{
		// Copies only the instant from launchTime; the GMT zone here does not change the value
		// getTimeInMillis returns.
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

		calendar.setTime(launchTime.getTime());

		final long millions = calendar.getTimeInMillis();
		// Millis are divided before the cast, so fractional seconds are dropped; 946684810999 ms
		// gives 946684810.
		int seconds = (int) (millions / 1000);
		// Subtracting the epoch gap gives seconds since 2000-01-01 GMT, so 946684810 becomes 10,
		// matching convertHWSTimeToCalendar in reverse.
		seconds -= 946684800; // seconds between two different epochs

		return seconds;
	}
	
	/**************************/
	/* All the Listener Stuff */
	/**************************/
	
	class ShuttleInformationWindowCloseListener extends WindowAdapter
	{
		/**
		 * Installed in initComponents; because the dialog's close operation does nothing, this is
		 * the only route from the close box to hiding the dialog.
		 */
		public void windowClosing(WindowEvent windowEvent)
		{
			thisWindowClosing(windowEvent);
		}
	}

	/**
	 * Attached to tzIsDstField. This and every DocumentListener class below only set modified to
	 * true on any insert, remove or change in the field it is attached to.
	 */
	class ShuttleInformationChangeListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
	        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	  
	/**
	 * Attached to tzUseShuttleTzField.
	 */
	class ShuttleInformationEditListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
	        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to deviceSizeField.
	 */
	class TagEditShuttleInformationTextListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to asciirdSupportedField.
	 */
	class TagEditShuttleInformationDocumentListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to battFieldReplaceField.
	 */
	class TagEditShuttleInformationFieldListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to forceImmLoggingField.
	 */
	class TagEditShuttleInformationValueListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to asciirdMetricUnitsField.
	 */
	class TagEditShuttleInformationNameListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to eventBitsField.
	 */
	class TagEditShuttleInformationStatusListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to a2dBitsField.
	 */
	class TagEditShuttleInformationCommentListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to batteryBitOffsetField.
	 */
	class TagEditShuttleInformationSettingListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to versionField.
	 */
	class ShuttleInfoVersionDocumentListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to batteryXferTypeField.
	 */
	class ShuttleInfoBatteryXferTypeDocumentListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to relauncherIdField.
	 */
	class ShuttleInfoRelauncherIdDocumentListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to launchCountField.
	 */
	class ShuttleInfoLaunchCountDocumentListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to startTimeField.
	 */
	class ShuttleInfoStartTimeDocumentListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to delayField.
	 */
	class ShuttleInfoDelayDocumentListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	/**
	 * Attached to intervalField.
	 */
	class ShuttleInfoIntervalDocumentListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	
	/**
	 * Attached to launchStartAddressField.
	 */
	class ShuttleInfoLaunchStartAddressDocumentListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
	/**
	 * Attached to tzOffsetField. The name, length and type fields get no listener, since they are
	 * read-only.
	 */
	class ShuttleInfoTzOffsetDocumentListener implements DocumentListener 
	{
	     public void changedUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void insertUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	     
	     public void removeUpdate(DocumentEvent documentEvent) 
	     {
		        modified = true;
	     }
	}
}
