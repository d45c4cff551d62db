/*
 * Shows a sample of today's date in the dialog's sample field, using the order and separator
 * picked in its two choices. It takes the locale's pattern letters from the symbols of
 * OSwingUtilities.getDateFormat(100) and builds a month, day, two-digit-year pattern. It reorders
 * that pattern for the order choice, then rewrites the separators for the separator choice, and
 * finally formats the current date. Both choices are read on every event, so the result of one
 * choice depends on the other's current selection.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferencesDialog$DateFormatActionListener implements ActionListener
{
	private PreferencesDialog dialog;
	private SimpleDateFormat dateFormat;	
		
	protected PreferencesDialog$DateFormatActionListener(PreferencesDialog dialog){
		this.dialog = dialog;		
	}
	
	public void actionPerformed(ActionEvent e) { 
        // The localized pattern characters keep the fixed order of java.text.DateFormatSymbols:
        // index 1 is the year letter, 2 the month, 3 the day, 5 the 0-23 hour, 7 seconds, 8
        // milliseconds, 14 the am/pm marker and 15 the 1-12 hour.
        DateFormatSymbols syms = OSwingUtilities.getDateFormat(100)
                    .getDateFormatSymbols();
        String pattern = syms.getLocalPatternChars();
        
        char M = pattern.charAt(2);
        char D = pattern.charAt(3);
        char y = pattern.charAt(1);
        
        String sM = new String(new char[] {M, M});
        String sD = new String(new char[] {D, D});
        
        String sy = new String(new char[] {y, y, y, y});
        String syShort = new String(new char[] {y, y});
        
        char s = pattern.charAt(5); 
        char H = pattern.charAt(15);// hour in am/pm (1~12)
        char S = pattern.charAt(7);// second
        char m = pattern.charAt(8);// millisecond
        char a = pattern.charAt(14);
        
        Date curDate = new Date();
        dateFormat = OSwingUtilities.getDateFormat(100);
        String pathDate = "";
        
		// Every order case starts from this month-first pattern, which is MM/dd/yy in an English
		// locale.
		String formatPattern = sM + "/" + sD + "/" + syShort;					
        int f = dialog.dateFormatChoice.getSelectedIndex();
		int sf = dialog.dateSeparatorChoice.getSelectedIndex();
		
		// An order index outside 0 to 2 leaves the pattern that getDateFormat(100) gave in place.
		switch(f){								
			case 0:{				
				if (formatPattern.charAt(0) == D) {
					formatPattern = formatPattern.replaceFirst(sM, sD);
					formatPattern = formatPattern.replaceFirst(sD, sM);
				}
				
				if (formatPattern.charAt(0) == y) {
	            	formatPattern = formatPattern.replaceFirst(sD, syShort);
					formatPattern = formatPattern.replaceFirst(sM, sD);
					formatPattern = formatPattern.replaceFirst(syShort, sM);
				}
				
				dateFormat.applyLocalizedPattern(formatPattern);								
				break;
			}
			case 1:{				
				// Two replaceFirst calls swap month and day: MM/dd/yy becomes MM/MM/yy, then
				// dd/MM/yy.
				if (formatPattern.charAt(0) == M) {
					formatPattern = formatPattern.replaceFirst(sD, sM);
					formatPattern = formatPattern.replaceFirst(sM, sD);
				}
				else if (formatPattern.charAt(0) == y) {
					formatPattern = formatPattern.replaceFirst(sD, syShort);
					formatPattern = formatPattern.replaceFirst(syShort, sD);
				}							
				
				dateFormat.applyLocalizedPattern(formatPattern);							
				break;
			}
			case 2:{				
				// The year moves to the front through a placeholder: MM/dd/yy becomes MM/dd/dd,
				// then yy/dd/dd, then yy/MM/dd.
				if (formatPattern.charAt(0) != y) {					
					formatPattern = formatPattern.replaceFirst(syShort, sD);
					
					if (formatPattern.charAt(0) == M) {
						formatPattern = formatPattern.replaceFirst(sM, syShort);
						formatPattern = formatPattern.replaceFirst(sD, sM);
					}
					else{
						formatPattern = formatPattern.replaceFirst(sD, syShort);
					}
					
					dateFormat.applyLocalizedPattern(formatPattern);							
				}			
				break;
			}
		}		
		
    	// Separators are rewritten in the pattern the format now holds. Index 0 turns dashes into
    	// slashes, index 1 does the reverse, and any other index keeps them.
    	switch(sf){
	        case 0:{
	            pathDate = dateFormat.toLocalizedPattern();
	            
	            pathDate = pathDate.replaceAll("-", "/");
	            dateFormat.applyLocalizedPattern(pathDate);
	            break;
	        }
    		case 1:{
		        pathDate = dateFormat.toLocalizedPattern();
	            pathDate = pathDate.replaceAll("/", "-");
	            
	            dateFormat.applyLocalizedPattern(pathDate);
		        break;
    		}
    	}
    	
    	dialog.jDateSampleField.setText(dateFormat.format(curDate));
   	} 
};
