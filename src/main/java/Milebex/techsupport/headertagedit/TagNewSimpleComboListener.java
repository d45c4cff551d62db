package Milebex.techsupport.headertagedit;

import Milebex.techsupport.SerialHeaderUtility;
import Milebex.techsupport.USBHeaderUtility;

import RalreVan.logger.headertags.TagTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;

final class TagNewSimpleComboListener
implements ActionListener
{

	private TagNewSimple simple;

	TagNewSimpleComboListener( TagNewSimple simple )
	{
		this.simple = simple;
	}

	public final void actionPerformed( ActionEvent e )
	{
		JComboBox combo = (JComboBox)e.getSource();
		Object selected = combo.getSelectedItem();
			System.out.println( "Selected Item  = " + selected );

		String com = e.getActionCommand();
			System.out.println( "Action Command = " + com );
		// Only a real selection change is handled. The dialog is marked modified before parsing,
		// so it stays modified even if the selection holds no tag name.
		if ( "comboBoxChanged".equals( com ) )
		{

			// Mark the dialog as modified.
			simple.modified = true;

			String comboSelected = (String)combo.getSelectedItem();
			// Tag names are TAG_ followed by uppercase letters and underlines.
			int tagValue;
			// Takes the leading name only. For example, "TAG_SERIAL_NO extra" gives
			// "TAG_SERIAL_NO", and a digit ends the match.
			final Pattern nameOnly = Pattern.compile( ( "^(TAG_[A-Z_]+)" ) );
			// The length of the data the tag is supposed to have.
			int tagSize;
			// Temporary reference for the tag that was selected.
			TagTable tag;
			String defaultValue;
			String stringTagType;
Matcher nameOnlyMatcher = nameOnly.matcher( comboSelected );
// A selection that does not start with a tag name leaves the type, length and value fields
// untouched.
if ( nameOnlyMatcher.find() == true)  // as long as the selection starts with a tag name
{
	String jsTagName = nameOnlyMatcher.group( 1 );

	// The tag being created decides the table. Lookup and type must both come from the USB utility
	// or both from the serial one, because the tag value means different things in each.
	if ( simple.updatedTag.isUSBTag() == true )
	{
		tag = USBHeaderUtility.getTagTableItemFromTagName( jsTagName );

		tagValue = tag.getTagValue();

		defaultValue = String.format( "%04X",
			Integer.valueOf( tagValue ) );

		stringTagType = USBHeaderUtility.getTagDataType(
			USBHeaderUtility.findTagType( tagValue ) );

		simple.typeField.setText( stringTagType );
	}
	else // non-USB tag
	{
		tag = SerialHeaderUtility.getTagTableItemFromTagName( jsTagName );

		tagValue = tag.getTagValue();

		defaultValue = String.format( "%04X",
			Integer.valueOf( tagValue ) );

		stringTagType = SerialHeaderUtility.getTagDataType(
			SerialHeaderUtility.findTagType( tagValue ) );

		simple.typeField.setText( stringTagType );
	}

			// We can give the developer a chance to fill in the length of their
			// variable length data type.
			tagSize = tag.getTagDefaultSize();
			// A default size of -1 marks a variable length tag, so the user is asked for the size
			// instead.
			if ( tagSize == -1 )
				{simple.lengthField.setText( "set size of data here" );}
			else
				{simple.lengthField.setText( Integer.toString( tagSize ) );}

			// Replace the old data with a prompt telling the developer
			// to enter data for the newly chosen tag.
	simple.valueField.setText( "set data here" );
}

		}
	}
}
