package Graphing;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Rounding, number-pattern and date conversion helpers. Times are counted from 1970-01-01 00:00:00
 * in the calendar's time zone.
 */
public class ULGHelp
{
	private static Logger logger = LogManager.getLogger(ULGHelp.class);
	
	/**
	 * Midnight of 1970-01-01 in the default time zone, not UTC.
	 */
	public static Calendar get70s()
    {
        Calendar cal = Calendar.getInstance();
        cal.set(1970,0,1,0,0,0);
        cal.set( Calendar.MILLISECOND, 0);
        return cal;
    }
	
	public static Calendar get70s(TimeZone tz)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(tz);
        cal.set(1970,0,1,0,0,0);
        cal.set( Calendar.MILLISECOND, 0);
        return cal;
    }
    
    /**
     * Rounds val to the nearest multiple of roundTo, with halves going away from zero. Values
     * smaller than roundTo in magnitude are returned unchanged. For example, roundTo(7, 5) gives
     * 5, and roundTo(-8, 5) gives -10.
     */
    public static double roundTo(double val, double roundTo)
    {
        double valu = Math.abs(val) % roundTo;
        if ((Math.abs(val) < roundTo))
        {
            return val;
        }
        else
        {
            if (valu < roundTo / 2)
            {
                if (val < 0)
                    return val + valu;
                else
                    return val - valu;
            }
            else
            {
                if (val < 0)
                    return val - (roundTo - valu);
                else
                    return val + (roundTo - valu);
            }
        }
    }
    
    public static double roundToFloatSafe(double val, double roundTo, DecimalFormat fi)
    {
        // Unlike roundTo, the remainder keeps the sign of val. Its magnitude is compared against
        // half of roundTo.
        double valu = val % roundTo;
        double result;
        if ((Math.abs(val) < roundTo))
        {
            return val;
        }
        else
        {
            if (Math.abs(valu) < roundTo / 2)
            {
                result = val - valu;
            }
            else
            {
                result = val - valu + Math.signum(val) * roundTo;
            }
        }
        DecimalFormat form = fi;
        if (form == null)
        {
            // Auto detect format
            String pattern = getValuePattern(roundTo);
            if (pattern != null)
                form = new DecimalFormat(pattern);
        }
        try
        {
            // One ulp is added before formatting, so binary noise such as 0.29999 lands above
            // the cut; it is too small to survive any pattern's digits. The parse through the
            // pattern then trims the digits. With no usable format, form stays null, the
            // NullPointerException is swallowed, and the shifted result is returned.
            result += Math.ulp(result);
            result = form.parse(form.format(result)).doubleValue();
        }
        catch (ParseException e) {}
        catch (NullPointerException e) {}
        return result;
    }
    
    /**
     * Builds a DecimalFormat pattern with the same digit count as value, for example "0.25" gives
     * "#.##". It returns null when the formatted value holds an unexpected character. Character
     * 160 is the no-break space that some locales use for grouping.
     */
    public static String getValuePattern(double value)
    {
        String res = "";
        DecimalFormat df = new DecimalFormat("#,###,###.##########");
        String st = df.format(value);
        for (int index = 0; index < st.length(); index++)
        {
            char c = st.charAt(index);
            if (c == '-' || c == (char)160)
                continue;
            if (c == '.' || c == ',')
            {
                res += c;
                continue;
            }
            if (Character.isDigit(c))
            {
                res += '#';
                continue;
            }
            if ((c == 'E'))
            {
                res += c;
                res += '0';
                continue;
            }
            return null;
        }
        if (df.getDecimalFormatSymbols().getDecimalSeparator() == ',')
        {
            // DecimalFormat patterns always use '.' as decimal and ',' as grouping separator
            String swapped = res.replaceAll(",", ".");
            char[] cc = swapped.toCharArray();
            if (df.getDecimalFormatSymbols().getGroupingSeparator() == '.')
            {
                // Grouping positions are read from res, which is not swapped. The same index in cc
                // then gets ',' again.
                for (int index = 0; index < res.length(); index++)
                    if (res.charAt(index) == df.getDecimalFormatSymbols().getGroupingSeparator())
                        cc[index] = ',';
                swapped = new String(cc);
            }
            res = swapped;
        }
        return res;
    }
    
    public static Calendar DoubleToDateTime(double value)
    {
        if (value < 0)
        {
            return get70s();
        }
        else
        {
            Calendar cal = (Calendar)get70s().clone();
            // Above the int range, the value is added as minutes and then again as seconds. The
            // seconds cast saturates at Integer.MAX_VALUE.
            if(value>Integer.MAX_VALUE)
            	cal.add(Calendar.MINUTE, (int)(value/60));
            cal.add(Calendar.SECOND, (int)value);
            return cal;
        }
    }
    
    public static Calendar DoubleToDateTime(double value,String tz)
    {
    	TimeZone toTZ = TimeZone.getTimeZone(tz);
        if (value < 0)
        {
            return get70s(toTZ);
        }
        else
        {
            Calendar cal = (Calendar)get70s(toTZ).clone();
            // values beyond the int range are added as whole minutes
            if(value>Integer.MAX_VALUE)
            	cal.add(Calendar.MINUTE, (int)(value/60));
            else
            	cal.add(Calendar.SECOND, (int)value);
            return cal;
        }
    }

    
    public static double DateTimeToDouble(Calendar cal)
    {
        // Measured from 1970 in the default time zone, not UTC, so the result shifts with the zone
        // offset.
        return  (cal.getTimeInMillis() - get70s().getTimeInMillis()) / 1000.0;
    }
    
	/**
	 * Seconds elapsed since 1970-01-01 in the given time zone.
	 * 
	 * @param cal the date to convert
	 * @param toTZ the time zone, or null to use the one of cal
	 * @return the seconds since 1970
	 */
    public static double DateTimeToDouble(Calendar cal, TimeZone toTZ)
    {
    	if(toTZ == null)
    		toTZ = cal.getTimeZone();
        return  (cal.getTimeInMillis() - get70s(toTZ).getTimeInMillis()) / 1000.0;
    }
    
	/**
	 * Milliseconds elapsed since 1970-01-01 in the given time zone.
	 * 
	 * @param cal the date to convert
	 * @param toTZ the time zone, or null to use the one of cal
	 * @return the milliseconds since 1970
	 */
    public static double DateTimeToDoubleMillis(Calendar cal, TimeZone toTZ)
    {
    	if(toTZ == null)
    		toTZ = cal.getTimeZone();
        return  cal.getTimeInMillis() - get70s(toTZ).getTimeInMillis();
    }
    
	/**
	 * Builds a calendar from milliseconds since 1970-01-01 in the given time zone.
	 * 
	 * @param ms the milliseconds since 1970
	 * @param tz the time zone id
	 * @return the calendar, or 1970-01-01 for negative values
	 */
    public static Calendar DoubleMillisToDateTime(double ms,String tz)
    {
    	TimeZone toTZ = TimeZone.getTimeZone(tz);
        if (ms < 0)
            return get70s(toTZ);
        else
        {
        	Calendar cal = (Calendar)get70s(toTZ).clone();
        	AddMillisecondsToCalendar(cal, ms);
            return cal;
        }
    }
    
	/**
	 * Adds milliseconds to a calendar. Calendar.add only takes an int, so
	 * values beyond the int range are first added as minutes and seconds.
	 * 
	 * @param cal the calendar to change
	 * @param value the milliseconds to add
	 */
	public static void AddMillisecondsToCalendar(Calendar cal, double value)
	{
		// For example, 3e12 ms is 3e9 seconds, which is above the int range. It is added as 5e7
		// minutes, and the leftover seconds and milliseconds follow.
		if(Math.abs(value) > Integer.MAX_VALUE)
		{
			double max_int_sec = value / 1000;
			double max_int_min = value / 60000;
			if(Math.abs(max_int_sec) > Integer.MAX_VALUE)
			{
				cal.add( Calendar.MINUTE, (int)max_int_min);
				max_int_sec = max_int_sec - 60 * Math.floor(max_int_min);
				cal.add( Calendar.SECOND, (int)max_int_sec);
				value = value - 60000 * Math.floor(max_int_min) - 1000 * Math.floor(max_int_sec);
			} else {
				cal.add( Calendar.SECOND, (int)max_int_sec);
				value = value - 1000 * Math.floor(max_int_sec);
			}
		}
		cal.add( Calendar.MILLISECOND, (int)value);
	}
	   
	/**
	 * Inserts a milliseconds field after the seconds field of the pattern of sdf,
	 * using the localized pattern characters. The pattern is left unchanged if it
	 * has no seconds field.
	 * 
	 * @return sdf, with 'ss' followed by '.SSS' where seconds are shown.
	 */
	public static SimpleDateFormat GetTimeMillisecondsInstance(SimpleDateFormat sdf)
	{
		String currentPattern = sdf.toLocalizedPattern();
		String localPattern = sdf.getDateFormatSymbols().getLocalPatternChars();
		// Index 7 of the localized pattern characters is the seconds letter and index 8 the
		// milliseconds letter, as DateFormatSymbols defines them.
		String S = new String(
				new char[] {localPattern.charAt(7),localPattern.charAt(7)}
				);
		String SSS = new String(
				new char[] {localPattern.charAt(8),localPattern.charAt(8),localPattern.charAt(8)}
				);
		int seconds = currentPattern.indexOf(S);
		final String decimalSeparator = ".";
		if ( seconds >= 0 )
		{
			seconds +=S.length();
			currentPattern =(currentPattern.substring(0, seconds) + decimalSeparator + SSS ) +
					currentPattern.substring( seconds, currentPattern.length() );
			sdf.applyLocalizedPattern( currentPattern );
		}
		return sdf;
	}

	/**
	 * @see GetTimeMillisecondsInstance(SimpleDateFormat)
	 * @return the long time instance with a milliseconds field after the seconds.
	 */
	public static SimpleDateFormat GetTimeMillisecondsInstance()
	{
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.LONG);
		return GetTimeMillisecondsInstance(sdf);
	}



	/**
	 * Returns {slope, intercept} of the line through (x1,y1) and (x2,y2). It returns null when y1
	 * equals y2, even if x1 differs from x2. When x1 equals x2, the slope is infinite or NaN.
	 */
	public static double[] computeSlopeAndIntercept(double x1,double x2,double y1, double y2)
	{
		double []tab = new double[2]; 
		if (y1 == y2)
		{
			return null;
		}
		tab[0]=(y2 - y1) / (x2 - x1);
		tab[1]=y1 - tab[0] * x1;
		return tab;
	}
	
   public static String formatSpecial(SimpleDateFormat dt, java.util.Date d)
   {
       FieldPosition fss = new FieldPosition(DateFormat.SECOND_FIELD);
       StringBuffer sf = dt.format(d,new StringBuffer(),fss);
       double[] dfm = ULGMarker.DateTimePartSec(d.getTime());
       // The fractional seconds are inserted right after the seconds field, and only when the
       // pattern has one. Values with no fraction are left as they are.
       if (dfm[1]>0 && (fss.getBeginIndex()!=0 || fss.getEndIndex()!=0))
       {
           DecimalFormat df = new DecimalFormat(".####");
           String fraction = df.format(dfm[1]);
           sf.insert(fss.getEndIndex(),fraction); 
       }
       return sf.toString();
   }
    
    public static String formatSpecialShowFractional(SimpleDateFormat dt, java.util.Date d)
    {
        FieldPosition fss = new FieldPosition(DateFormat.SECOND_FIELD);
        StringBuffer sf = dt.format(d,new StringBuffer(),fss);
        double[] dfm = ULGMarker.DateTimePartSec(d.getTime());
        if (dfm[1]>0 && (fss.getBeginIndex()!=0 || fss.getEndIndex()!=0))
		{
            DecimalFormat df = new DecimalFormat(".####");
            String fraction = df.format(dfm[1]);
            sf.insert(fss.getEndIndex(),fraction); 
        }
		else if(dfm[1]==0 && (fss.getBeginIndex()!=0 || fss.getEndIndex()!=0)){
            DecimalFormat df = new DecimalFormat(".0###");
            String fraction = df.format(dfm[1]);
            sf.insert(fss.getEndIndex(),fraction); 
		}
        return sf.toString();
    }
    
    
	
	public static Date parseMilliSeconds(String value, String pattern, SimpleDateFormat sdf){
		Date date = null;
		//For 12-hour patterns the AM/PM marker " a" is removed here and appended after the fraction.
		if(pattern.contains("h") && pattern.contains(" a")) 
			pattern = pattern.replace(" a", "");
		try {
			// Accepts 0 to 6 fraction digits after the base pattern, and the decimal point is
			// required. The AM/PM marker, when present, must follow the fraction.
			DateTimeFormatterBuilder df = new DateTimeFormatterBuilder().appendPattern(pattern).appendFraction( ChronoField.MICRO_OF_SECOND, 0, 6, true );
			if(pattern.contains("h") && !pattern.contains("H"))
				df.appendPattern(" a");
			LocalDateTime localDateTime = LocalDateTime.parse(value,df.toFormatter());
			// The local time is read in the time zone of sdf. Null is returned when the value
			// cannot be parsed.
			date = Date.from(localDateTime.atZone(sdf.getTimeZone().toZoneId()).toInstant());
		} catch ( IllegalArgumentException e) {
			logger.error("Cannot create parser from this format: "+pattern);
		} catch (DateTimeParseException ee) {
			logger.error("Cannot parse: "+value+" using this format: "+pattern);
		}
		return date;
	}
	
	
	public static Date parseSpecial(SimpleDateFormat sdf,String value){
		Date date = null;
	   	String p = sdf.toPattern();
	   	// repeated letters are collapsed so that one or two digit fields both parse; textual months stay
	   	p = p.replaceAll("([dhHmsa])\\1+", "$1").replaceAll("(?<!M)MM(?!M)", "M");
	   	try {
	   		DateTimeFormatterBuilder df = new DateTimeFormatterBuilder().appendPattern(p);
	   		LocalDateTime localDateTime = LocalDateTime.parse(value,df.toFormatter());
	   		date = Date.from(localDateTime.atZone(sdf.getTimeZone().toZoneId()).toInstant());
	   	}catch ( IllegalArgumentException e) {
	   		logger.error("Cannot create parser from this format: "+p);
	   	} catch (DateTimeParseException dtpe){
	   		logger.debug("Cannot parse: "+value+" using this format: "+p);
	   		// A value that fails is retried with a fraction of seconds allowed after the collapsed
	   		// pattern.
	   		date = parseMilliSeconds(value, p, sdf);
	   	}
		return date;
	}


}
