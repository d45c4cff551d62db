/*
 * Applet-mode GraphLinker: its constructor fills the shared static settings declared in
 * GraphLinker (preference node, preference key names, default formats, format and channel type
 * codes), logging goes to standard output, and both statistics requests return an empty array.
 */
package Graphing;

import java.util.prefs.Preferences;

public class AppletGraphLinker extends GraphLinker{
	/**
	 * These fields are static, so every user of GraphLinker sees them; code that reads them, such
	 * as m_UserPrefs, needs this constructor to have run first.
	 */
	public AppletGraphLinker(){
		IS_APPLET = true;
		m_UserPrefs = Preferences.userNodeForPackage(AppletGraphLinker.class);
		GENERAL = "General";
		YEAR_FORMAT = "year_format";
		TIME_FORMAT = "time_format";
		iYEAR_FORMAT = 1;
		iTIME_FORMAT = 1;
		SAVE_FORMAT_VERSION = 5;
		TWO_DIGIT_YEAR = 0;
			/** enumeration year format (4-digit) */
		FOUR_DIGIT_YEAR = 1;
			/** enumeration time format (12-hour clock) */
		TWELVE_HOUR_TIME =	0;
			/** enumeration time format (24-hour clock) */
		TWENTYFOUR_HOUR_TIME = 1;
		LITE_VERSION = false;
		CHAN_TYPE_EVENT = 9;
		CHAN_TYPE_STATE = 10;
	}
	public void writeLoggingMessage(String message) {
		System.out.println(message);
	}
	
	public static boolean isLiteVersion()
	{
		return LITE_VERSION;
	}
	
	public static Preferences getPreferences(){
		return m_UserPrefs;
	}
	
	public static boolean isOSXAnd142(){
		return false;
	}

	/**
	 * Returns an empty array whatever the values or statistic code.
	 */
	@Override
	public double[] getStatistics(double[] values, int statistic) {
		return new double[0];
	}

	@Override
	public double[] getOnOffStatistics(double[] onStarts, double[] onDurations, int statistic, boolean forTrack) {
		return new double[0];
	}
	
}
