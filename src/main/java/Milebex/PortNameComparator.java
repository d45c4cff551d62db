package Milebex;

import java.util.Comparator;

/**
 * Orders names by the integer that follows their first three characters.
 */
final class PortNameComparator implements Comparator
{

	/**
	 * The dialog argument is not used.
	 */
	PortNameComparator(PreferencesDialog p)
	{
		
	}
	
    /**
     * Raw Comparator: a non-String argument throws ClassCastException inside the try and so
     * compares as equal.
     */
    public final int compare(Object aObj1, Object aObj2)
    {
    	
    	 // Don't sort if there is any problem with either of the two objects to be
    	 // compared
    	 try 
    	 {
			// Skips the first three characters, so "COM12" gives 12 and sorts after "COM3".
			int nValue1 = Integer.parseInt( ((String) aObj1).substring(3) );
			int nValue2 = Integer.parseInt( ((String) aObj2).substring(3) );
			
			// Compared directly rather than subtracted, so values near the int limits cannot
			// overflow the result.
			if ( nValue1 < nValue2 )
				return -1;
			else if ( nValue1>nValue2 )
				return 1;
			else
				return 0;
		} 
    	 catch (Exception e) 
    	{
			// Null, short, non-string or non-numeric names compare as equal.
			return 0;
		}
    	
        
    }
	
}
