/*
 * Refreshes two previews from the dialog's combos. Today's date, built from the chosen order,
 * separator and year length, goes to databasePathField. The current time, switched to a 12- or
 * 24-hour clock, goes to timeSampleField. The date is built in stages: pattern letters come from
 * OSwingUtilities.getDateFormat(100), a month/day/yy pattern is reordered, and then its separators
 * are rewritten. The year step and the time step then edit localized patterns with string
 * replacements, so each step works on the text the step before it left.
 */
package Milebex;

import Graphing.GraphLinker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferencesDialog$DateTimeActionListener implements ActionListener
{
	private PreferencesDialog dialog;
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat dateFormat;	
		
	protected PreferencesDialog$DateTimeActionListener(PreferencesDialog dialog){
		this.dialog = dialog;		
	}
	
	public void actionPerformed(ActionEvent e) { 
        // Letters are taken by index in the fixed DateFormatSymbols order: 1 year, 2 month, 3 day,
        // 5 the 0-23 hour, 7 seconds, 8 milliseconds, 14 am/pm, 15 the 1-12 hour. So sS holds two
        // second letters and sm three millisecond letters.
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
        
        String sS = new String(new char[] {S, S});
        String sm = new String(new char[] {m, m, m});
        String sH = new String(new char[] {H, H});
        String sa = new String(new char[] {a});
        
        Date curDate = new Date();
        dateFormat = OSwingUtilities.getDateFormat(100);
        String pathDate = "";
        
		String formatPattern = sM + "/" + sD + "/" + syShort;
        int f = dialog.dateFormatCombo.getSelectedIndex();
		int sf = dialog.dateSeparatorCombo.getSelectedIndex();
		int yf = dialog.yearFormatCombo.getSelectedIndex();
		int tf = dialog.timeFormatCombo.getSelectedIndex();
		
		dialog.dateFormatCombo.getSelectedItem();
						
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
				// Month and day swap in two steps: MM/dd/yy, then MM/MM/yy, then dd/MM/yy.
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
				// The year reaches the front through a placeholder: MM/dd/yy, then MM/dd/dd, then
				// yy/dd/dd, then yy/MM/dd.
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
	
    	// Index 0 turns dashes into slashes, index 1 does the reverse, and any other index keeps
    	// the separators.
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
    	
    	String years = dateFormat.toLocalizedPattern();
    	
    	if (yf == GraphLinker.iYEAR_FORMAT){
    		try{
                // Shortens four-letter years, so dd-MM-yyyy becomes dd-MM-yy. If
                // applyLocalizedPattern rejects the result, the empty catch leaves the format as
                // it was.
                years = years.replaceAll(sy, syShort);
                dateFormat.applyLocalizedPattern(years);
    		}
    		catch(Exception err){
    		}
    	}
        else if (yf == GraphLinker.iYEAR_FORMAT + 1){
        	try{
            	// The check stops an existing four-letter year from growing, because replaceAll of
            	// yy on yyyy would give yyyyyyyy.
            	if (years.indexOf(sy) == -1) {
              		years = years.replaceAll(syShort, sy);
                }
                dateFormat.applyLocalizedPattern(years);
		    }
		    catch(Exception err){       		
		    }	            	
        }
        
        timeFormat = OSwingUtilities.getDateFormat(101);
        String hours = timeFormat.toLocalizedPattern();
        
        if (tf == GraphLinker.iTIME_FORMAT){	// 12 hour clock            
            // The am/pm marker is added only when the pattern lacks it; a pattern that already has
            // it is applied unchanged.
            if (hours.indexOf(a) == -1) {
            	// Swaps every 0-23 hour letter for the 1-12 one, then puts the marker after the
            	// milliseconds if present, otherwise after the seconds, so HH:mm:ss becomes
            	// hh:mm:ss a.
            	hours = hours.replace(s, H);
            	
            	if (hours.indexOf(sm) >=0){
            		hours = hours.replaceAll(sm, sm + " " + a);
                }
                else{
                	hours = hours.replaceAll(sS, sS + " " + a);
                }
            }
            
            timeFormat.applyLocalizedPattern(hours);
        }
        else if (tf == GraphLinker.iTIME_FORMAT + 1){	// 24 hour clock        	
        	// Swaps the 1-12 hour letter back to the 0-23 one and deletes the marker letter, so
        	// hh:mm:ss a becomes HH:mm:ss followed by the space that stood before the marker.
        	hours = hours.replace(H, s);
        	hours = hours.replaceAll(sa, "");
        	timeFormat.applyLocalizedPattern(hours);
        }
         
    	// Both previews format the same Date, taken at the start of the event.
    	dialog.databasePathField.setText(dateFormat.format(curDate));
    	dialog.timeSampleField.setText(timeFormat.format(curDate));    	
   	} 
};
