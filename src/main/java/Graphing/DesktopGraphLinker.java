package Graphing;

import Milebex.HOBOware;
import Milebex.Milebex;
import Milebex.MilebexFrame;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import RalreVan.channel.OChannel;

import javax.swing.JDialog;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The linker used when the plots run inside the desktop program: settings come from the program's
 * preferences, and statistics and progress dialogs from its utilities.
 */
public class DesktopGraphLinker extends GraphLinker {
	private static Logger logger = LogManager.getLogger(DesktopGraphLinker.class);

	/**
	 * Each new linker overwrites the shared statics, so the last one built sets what all the graph
	 * code reads.
	 */
	public DesktopGraphLinker(){
		// Like the applet linker, the constructor fills the static fields shared through
		// GraphLinker, here from the desktop program's own settings.
		IS_APPLET = false;
		m_UserPrefs = HOBOware.m_UserPrefs;
		GENERAL = PreferencesDialog.GENERAL;
		YEAR_FORMAT = PreferencesDialog.YEAR_FORMAT;
		TIME_FORMAT = PreferencesDialog.TIME_FORMAT;
		// the same defaults the preferences dialog reads with
		iYEAR_FORMAT = PreferencesDialog.TWO_DIGIT_YEAR;
		iTIME_FORMAT = PreferencesDialog.TWELVE_HOUR_TIME;
		SAVE_FORMAT_VERSION = Milebex.SAVE_FORMAT_VERSION;
		TWO_DIGIT_YEAR = PreferencesDialog.TWO_DIGIT_YEAR;
		FOUR_DIGIT_YEAR = PreferencesDialog.FOUR_DIGIT_YEAR;
		TWELVE_HOUR_TIME = PreferencesDialog.TWELVE_HOUR_TIME;
		TWENTYFOUR_HOUR_TIME = PreferencesDialog.TWENTYFOUR_HOUR_TIME;
		// Read once, when the linker is built.
		LITE_VERSION = HOBOware.isLiteVersion();
		CHAN_TYPE_EVENT = OChannel.CHAN_TYPE_EVENT;
		CHAN_TYPE_STATE = OChannel.CHAN_TYPE_STATE;
	}

	public void writeLoggingMessage(String message) {
		// Written at debug level only, so it shows just when log4j lets debug through for this
		// class.
		logger.debug(message);
	}

	/**
	 * @return {min, max, average, standard deviation} of the first maxIndex values
	 */
	@Override
	public double[] getStatistics(double[] data, int maxIndex) {
		return OSwingUtilities.getStatistics(data, maxIndex);
	}

	/**
	 * @return {on seconds, off seconds, on %, off %, changes to on, changes to off} of the first
	 *         maxIndex samples
	 */
	@Override
	public double[] getOnOffStatistics(double[] onData, double[] times, int maxIndex, boolean includePreviousState) {
		return OSwingUtilities.getOnOffStatistics(onData, times, maxIndex, includePreviousState);
	}

	@Override
	public JDialog showGenericProgressDialog(MilebexFrame parent, boolean modal, String windowTitle, final String messageLabel){
		return OSwingUtilities.showGenericProgressDialog(parent, modal, windowTitle, messageLabel);
	}
}
