/*
 * Abstract link between the graphing code and its host. It holds static settings (user preferences
 * node, preference key names, default year and time formats, format codes and channel type codes)
 * that a subclass constructor assigns. It also declares the logging and statistics calls that each
 * host must implement.
 */
package Graphing;

import Milebex.MilebexFrame;

import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

public abstract class GraphLinker {
	/**
	 * Loaded once when the class initialises; a missing bundle makes that initialisation fail.
	 */
	protected static ResourceBundle graphingBundle =
		ResourceBundle.getBundle("Graphing/Graphing");
	public static boolean IS_APPLET = true;
	
	/**
	 * Null until a subclass constructor assigns it, so node() calls on it depend on that.
	 */
	public static Preferences m_UserPrefs;
	public static String GENERAL;
	public static String YEAR_FORMAT;
	public static String TIME_FORMAT;
	public static int iYEAR_FORMAT;
	public static int iTIME_FORMAT;
	public static int SAVE_FORMAT_VERSION;
	
	/** enumeration year format (2-digit) */
	public static int TWO_DIGIT_YEAR;
		/** enumeration year format (4-digit) */
	public static int FOUR_DIGIT_YEAR;
		/** enumeration time format (12-hour clock) */
	public static int TWELVE_HOUR_TIME;
		/** enumeration time format (24-hour clock) */
	public static int TWENTYFOUR_HOUR_TIME;

	
	public static boolean LITE_VERSION;
	public static  int CHAN_TYPE_STATE;
	public static  int CHAN_TYPE_EVENT;

	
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
	
	public abstract void writeLoggingMessage(String message);
	public abstract  double[] getStatistics(double[] data,  int statID) ;
	public abstract double[] getOnOffStatistics(double[] onData, double[] offData, int channelType, boolean compute);
	/**
	 * Returns null by default, so callers get no dialog unless a subclass overrides this.
	 */
	public JDialog showGenericProgressDialog(MilebexFrame parent, boolean modal, String windowTitle, final String messageLabel){
		return null;
	}
}
