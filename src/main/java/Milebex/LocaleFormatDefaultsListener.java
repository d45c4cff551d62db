/*
 * Sets the dialog's date order, date separator and time format combos from the default locale's
 * short date and long time patterns, then puts the year combo at index 1.
 */
package Milebex;

import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class LocaleFormatDefaultsListener implements ActionListener
{
	private PreferencesDialog dialog;

	LocaleFormatDefaultsListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent evt) 
	{
		SimpleDateFormat localDateFormat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT );
		DateFormatSymbols symbols = localDateFormat.getDateFormatSymbols();
		String localDatePattern = symbols.getLocalPatternChars();
		// Java's local pattern chars follow the standard order, in which positions 1, 2 and 3 hold
		// the year, month and day letters in the locale's own symbols.
		char MDYOrder = localDatePattern.charAt(2);
		char DMYOrder = localDatePattern.charAt(3);
		char YMDOrder = localDatePattern.charAt(1);
		String shortPattern = localDateFormat.toLocalizedPattern();
		char firstchar = shortPattern.charAt(0);
		
		// The first letter of the short pattern picks the order: M/d/yy gives index 0, d/M/yy
		// gives 1, yy/M/d gives 2, and anything else falls back to 0.
		if ( firstchar == MDYOrder )
		{
			dialog.dateFormatCombo.setSelectedIndex(0);
		}
		else if ( firstchar == DMYOrder )
		{
			dialog.dateFormatCombo.setSelectedIndex(1);
		}
		else if ( firstchar == YMDOrder )
		{
			dialog.dateFormatCombo.setSelectedIndex(2);
		}
		else
		{
			dialog.dateFormatCombo.setSelectedIndex(0);
		}
		
		int dateSep = shortPattern.indexOf("/");
		if ( dateSep >= 0 )
		{
			dialog.dateSeparatorCombo.setSelectedIndex(0);
		}
		// The dash is checked after the slash, so a pattern with both separators ends at index 1,
		// and a pattern with neither leaves the earlier selection in place.
		dateSep = shortPattern.indexOf("-");
		if ( dateSep >= 0 )
		{
			dialog.dateSeparatorCombo.setSelectedIndex(1);
		}
		
		SimpleDateFormat localTimeFormat = (SimpleDateFormat)SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG, Locale.getDefault());
		String timePattern = localTimeFormat.toPattern();
		// An 'H' (hour 0-23) selects index 1, and an 'h' (hour 1-12) or no hour letter at all
		// selects 0.
		if ( timePattern.indexOf('H') >= 0 )
		{
			dialog.timeFormatCombo.setSelectedIndex(1);
		}
		else if ( timePattern.indexOf('h') >= 0 )
		{
			dialog.timeFormatCombo.setSelectedIndex(0);
		}
		else 
		{
			// use default
			timePattern.indexOf('h');
			dialog.timeFormatCombo.setSelectedIndex(0);
		}
		
		dialog.yearFormatCombo.setSelectedIndex(1);
		
		
	}
	
}
