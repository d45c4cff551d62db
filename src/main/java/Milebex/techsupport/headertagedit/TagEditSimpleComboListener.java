package Milebex.techsupport.headertagedit;

import Milebex.techsupport.SerialHeaderUtility;
import Milebex.techsupport.USBHeaderUtility;

import RalreVan.logger.headertags.TagTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;

final class TagEditSimpleComboListener
implements ActionListener
{

	private TagEditSimple simple;

	TagEditSimpleComboListener( TagEditSimple simple )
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
			int tagValue;
			// Takes the leading run of TAG_ plus uppercase letters and underlines. For example,
			// "TAG_SERIAL_NO extra" gives "TAG_SERIAL_NO", and a digit ends the name.
			final Pattern nameOnly = Pattern.compile( ( "^(TAG_[A-Z_]+)" ) );
			int tagSize;
			TagTable tag;
			String defaultValue;
			String stringTagType;
Matcher nameOnlyMatcher = nameOnly.matcher( comboSelected );
// A selection that does not start with a tag name leaves the type, length and value fields
// untouched.
if ( nameOnlyMatcher.find() == true)  // as long as the selection starts with a tag name
{
	String jsTagName = nameOnlyMatcher.group( 1 );

	// The USB or serial table is chosen from the file being edited, and the same choice must be
	// used for the type lookup below.
	if ( simple.baseDialog.isUSBFile() == true )
		{tag = USBHeaderUtility.getTagTableItemFromTagName( jsTagName );}
	else
		{tag = SerialHeaderUtility.getTagTableItemFromTagName( jsTagName );}

	tagValue = tag.getTagValue();

	defaultValue = String.format( "%04X",
		Integer.valueOf( tagValue ) );

	if ( simple.baseDialog.isUSBFile() == true )
		{ stringTagType = USBHeaderUtility.getTagDataType(
			USBHeaderUtility.findTagType( tagValue ) ); }
	else
		{ stringTagType = SerialHeaderUtility.getTagDataType(
			SerialHeaderUtility.findTagType( tagValue ) ); }

	simple.typeField.setText( stringTagType );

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
