package Milebex;

import MilebexLite.MilebexLite_2;

import RalreVan.OnsetSystem;
import java.awt.Color;
import java.util.ArrayList;
import java.util.prefs.Preferences;
import javax.swing.JComboBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is the dialog for specifying global program preferences.
 */
 public class PreferencesDialog extends AnimatedSheetDialog
    {
    static Logger log = LogManager.getLogger(PreferencesDialog.class);
    OnsetSystem onsetSystem;
    JComboBox comboBox;

    protected Preferences m_UserPrefs;
    protected Preferences m_GeneralNode;
    protected Preferences m_RecentFilesNode;
    protected Preferences m_LastLaunchNode;
    protected Preferences m_Dialogs;
    protected Preferences m_ChangeListenerNode;

    protected String m_strRECENT;
	
	// General Preferences
	protected boolean m_bUS_UNITS;
	protected int m_iEXPORT_FILE_TYPE;
	protected boolean m_bEXPORT_EXCEL_TEXT;
	protected int m_iEXPORT_SEPARATOR;
	protected boolean m_bEXPORT_LINE_NBRS;
	protected boolean m_bINCLUDE_MILLISEC;
	protected boolean m_bEXPORT_PLOT_TITLE;
	protected boolean m_bEXPORT_NO_QUOTES;
	protected int m_iEXPORT_DATE_FORMAT;
	protected int m_iEXPORT_DATE_SEPARATOR;
	protected int m_iEXPORT_TIME_FORMAT;
	protected int m_iGROUP_SEPARATOR;
	protected int m_iDECIMAL_SEPARATOR;
	protected int m_iNEG_NUMBER_FORMAT;
	protected boolean m_bEXPORT_SPLIT_DATE_TIME;
	protected boolean m_bEXPORT_LOGGER_SN;
	protected boolean m_bEXPORT_SENSOR_SN;
	protected boolean m_bEXPORT_PLOT_DETAILS;
	protected boolean m_bAUTO_EXPORT;
	protected boolean m_bAUTO_EXPORT_SINGLE;
	protected boolean m_bAUTO_EXPORT_MULTI;
	protected boolean m_bLABELS_IN_LEGEND;
	protected int m_iYEAR_FORMAT;
	protected int m_iTIME_FORMAT;
	protected int m_iDATE_FORMAT;
	protected int m_iDATE_SEPARATOR;
	protected int m_iLAUNCH_TYPE;
	protected int m_iLAUNCH_CONTENTS;
	protected boolean m_bUSE_CHANNEL_LABELS;
	protected int m_iSYMBOL_FORMAT;
	protected int m_iDEVICETYPE_SEL;
	protected String m_strCOMM_PORT;
	protected String m_strCOMM_PORT_DISABLE;
	protected boolean m_bSLOW_SERIAL;
	protected boolean m_bPOINTS_CONNECTED;
	protected boolean m_bASK_SAVE;
	protected boolean m_bASK_STOP;
	protected boolean m_bCLOSE_STATUS;
	protected boolean m_bSHOW_DEVICES_IF_MULTIPLE;
	protected boolean m_bSHOW_SPLASH;
	protected boolean m_bRESCALE;
	protected boolean m_bSCROLL;
	protected boolean m_bSPEEDY_READ;
	protected double m_dSTATUS_INTERVAL;
	protected double m_dSTATUS_INTERVAL_ACCEL;
	protected int m_iOPTIC_LOGGER_CORRUPT_DATA_DETECTED;
	protected int m_iUPDATE_CHECK_INTERVAL;
	protected boolean m_bUPDATE_ALL_COMPONENTS;
	protected int m_iLAST_TAB;
	protected boolean m_bSHOW_EVENTS;
	protected boolean m_bHIDE_DERIVED;
	protected boolean m_bLIGHT_AND_OCC;
	protected int m_iFONT_SIZE;
	protected int m_iFONT_STYLE;
	protected String m_FONT_TYPE;
	/**
	 * Starts as opaque white. initPrefValues always replaces it with the stored font colour.
	 */
	protected java.awt.Color m_FONT_Color = new Color(0xff, 0xff, 0xff, 0xff);
	/**
	 * Rules are only ever appended by initPrefValues. Calling it twice on the same instance
	 * doubles every line and axis rule.
	 */
	protected ArrayList m_LINE_RULES = new ArrayList();
	/**
	 * Filled the same way as m_LINE_RULES, so it is also duplicated if initPrefValues runs more
	 * than once.
	 */
	protected ArrayList m_AXIS_RULES = new ArrayList();
	protected boolean m_USE_LINE_RULES;
	protected boolean m_USE_AXIS_RULES;
	protected boolean m_bSHOW_HPROJ_VERSION;
	protected boolean m_bSHOW_PRESSURE_NEEDS_TEMP;
	protected boolean m_bSHOW_RH_NEEDS_TEMP;
	protected boolean m_bSHOW_DELAY_IN_PAST;
	protected boolean m_bSHOW_DELAYED_START_PAST_SENSOR_CAP_EXPIRATION;
	protected boolean m_bSHOW_LOGGING_DURATION_PAST_SENSOR_CAP_EXPIRATION;
	protected boolean m_bSHOW_TRMS_INTERVAL;
	protected boolean m_bSHOW_LOG_EXCITATION;
	protected boolean m_bSHOW_EXCITATION_LOW;
	protected boolean m_bSHOW_LOG_BATT_HWS;
	protected boolean m_bSHOW_AWAITING_DELAY;
	protected boolean m_bSHOW_AWAITING_TRIGGER;
	protected boolean m_bSHOW_LOGGER_LOGGING;
	protected boolean m_bSHOW_NEED_READOUT;
	protected String m_strBLOCKED_PROCESSORS;
	public static String GENERAL = "General";

	
	 /**
	  * Loads every stored preference into the fields below. Any key that is missing falls back to
	  * the default passed with it, so a fresh install never fails on an absent key. A malformed
	  * rule string in the change-listener node throws from here and stops all later reads.
	  * onsetSystem must be set before this runs because it is called partway through.
	  */
	 public void initPrefValues()
        {
        // The lite and full editions root their preferences at different package nodes, so each
        // keeps an independent settings tree.
        if (HOBOware.isLiteVersion())
            m_UserPrefs = Preferences.userNodeForPackage(MilebexLite_2.class);
        else
            m_UserPrefs = Preferences.userNodeForPackage(Milebex_2.class);

        // Last-launch, dialog and change-listener nodes are nested under General. Recent files sit
        // directly under the package node.
        m_GeneralNode = m_UserPrefs.node(GENERAL);
		    m_RecentFilesNode = m_UserPrefs.node(RECENT_FILES_NODE);
        m_LastLaunchNode = m_GeneralNode.node(LAST_LAUNCH_NODE);
        m_Dialogs = m_GeneralNode.node(DIALOGS_NODE);
        m_ChangeListenerNode = m_GeneralNode.node(CHANGE_LISTENER);

		    // Stored as an int index. The default comes from iLAST_TAB, not from a literal.
		    m_iLAST_TAB = m_GeneralNode.getInt("last_tab", iLAST_TAB);
		    m_bUS_UNITS = m_GeneralNode.getBoolean("us_units", true);
		    m_bEXPORT_LINE_NBRS = m_GeneralNode.getBoolean("export_line_numbers", true);
		    m_bEXPORT_PLOT_TITLE = m_GeneralNode.getBoolean("export_plot_title", true);
		    m_bINCLUDE_MILLISEC = m_GeneralNode.getBoolean("include_millsec", false);
		    m_bEXPORT_NO_QUOTES = m_GeneralNode.getBoolean("export_without_quotes", false);
		    m_iEXPORT_FILE_TYPE = m_GeneralNode.getInt("export_file_type", 0);
		    m_bEXPORT_EXCEL_TEXT = false;	     // THIS EFFECTIVELY TURNS THIS FEATURE OFF
		    // Separator values are stored as int codes rather than strings. This default matches
		    // the group separator default.
		    m_iEXPORT_SEPARATOR = m_GeneralNode.getInt("export_separator", 44);
		    m_bEXPORT_SPLIT_DATE_TIME = m_GeneralNode.getBoolean("export_split_date_time", false);
		    m_iEXPORT_DATE_FORMAT = m_GeneralNode.getInt("export_date_format", 0);
		    m_iEXPORT_DATE_SEPARATOR = m_GeneralNode.getInt("export_date_separator", 0);
		    m_iEXPORT_TIME_FORMAT = m_GeneralNode.getInt("export_time_format", 0);
		    m_bEXPORT_LOGGER_SN = m_GeneralNode.getBoolean("export_logger_sn", true);
		    m_bEXPORT_SENSOR_SN = m_GeneralNode.getBoolean("export_sensor_sn", true);
		    m_bEXPORT_PLOT_DETAILS = m_GeneralNode.getBoolean("include_plot_details", false);
		    m_bAUTO_EXPORT = m_GeneralNode.getBoolean("auto_export", false);
		    m_bAUTO_EXPORT_SINGLE = m_GeneralNode.getBoolean("auto_export_single", true);
		    m_bAUTO_EXPORT_MULTI = m_GeneralNode.getBoolean("auto_export_multi", false);
		    m_bLABELS_IN_LEGEND = m_GeneralNode.getBoolean("LABELS_IN_LEGEND", true);
		    m_iGROUP_SEPARATOR = m_GeneralNode.getInt("group_separator", 44);
		    // Trace only. It records the group separator as read, which helps when export output
		    // uses an unexpected separator.
		    log.trace("Retrieving m_iGROUP_SEPARATOR as: " + m_iGROUP_SEPARATOR);
				 
		    // Stored as an int code, like the group separator.
		    m_iDECIMAL_SEPARATOR = m_GeneralNode.getInt("decimal_separator", 46);
		    m_iNEG_NUMBER_FORMAT = m_GeneralNode.getInt("negative_number_format", 0);
		    m_iYEAR_FORMAT = m_GeneralNode.getInt("year_format", 0);
		    m_iTIME_FORMAT = m_GeneralNode.getInt("time_format", 0);
		    m_iDATE_FORMAT = m_GeneralNode.getInt("date_format", 0);
		    m_iDATE_SEPARATOR = m_GeneralNode.getInt("date_separator", 47);
		    m_iSYMBOL_FORMAT = m_GeneralNode.getInt("symbol_format", 0);
		    m_iLAUNCH_TYPE = m_GeneralNode.getInt("launch_type", 0);
		    m_iLAUNCH_CONTENTS = m_GeneralNode.getInt("launch_contents", 0);
		    m_bUSE_CHANNEL_LABELS = m_GeneralNode.getBoolean("use_channel_labels", false);
		    m_bSHOW_BATT_CHAN = m_GeneralNode.getBoolean("show_batt_chan", false);
		    m_bBATT_CHAN_LAST = m_GeneralNode.getBoolean("batt_chan_last", true);
		    m_iSERIES_SORT_ORDER = m_GeneralNode.getInt("series_sort_order", iSERIES_SORT_ORDER);
		    m_iSERIES_SORT_DIRECTION = m_GeneralNode.getInt("series_sort_direction", iSERIES_SORT_DIRECTION);
		    m_bDERIVED_BELOW_SOURCE = m_GeneralNode.getBoolean("derived_below_source", false);
		    // Serial settings are read only when serial support is enabled. Otherwise these fields
		    // keep whatever value they already hold, which for a new instance is null for the port
		    // strings and 0/false for the rest.
		    if (MilebexFrame.ENABLE_SERIAL)
        {
			  m_iDEVICETYPE_SEL = m_GeneralNode.getInt("devicetype_sel", 3);
			  m_strCOMM_PORT = m_GeneralNode.get("comm_port", "");
			  m_bSLOW_SERIAL = m_GeneralNode.getBoolean("slow_serial", false);
			  m_strCOMM_PORT_DISABLE = m_GeneralNode.get("comm_port_disable", strDEFAULT_COM_PORT_DISABLE);
        }
		
		    m_bPOINTS_CONNECTED = m_GeneralNode.getBoolean("points_connected", true);
		    m_bASK_SAVE = m_GeneralNode.getBoolean("ask_save", true);
		    m_bASK_STOP = m_GeneralNode.getBoolean("ask_stop", true);
		    m_bCLOSE_STATUS = m_GeneralNode.getBoolean("close_status", true);
		    m_bSHOW_DEVICES_IF_MULTIPLE = m_GeneralNode.getBoolean("show_devices", true);
		    m_bSHOW_SPLASH = m_GeneralNode.getBoolean("show_splash", true);
		    m_bRESCALE = m_GeneralNode.getBoolean("rescale", true);
		    m_bSCROLL = m_GeneralNode.getBoolean("scroll", true);
		    m_dSTATUS_INTERVAL = m_GeneralNode.getDouble("status_interval", dSTATUS_INTERVAL);
		    m_dSTATUS_INTERVAL_ACCEL = m_GeneralNode.getDouble("status_interval_accel", dSTATUS_INTERVAL_ACCEL);
		    m_iOPTIC_LOGGER_CORRUPT_DATA_DETECTED = m_GeneralNode.getInt("optic_logger_corrupt_data_detected", iOPTIC_LOGGER_CORRUPT_DATA_DETECTED);
		    m_iUPDATE_CHECK_INTERVAL = m_GeneralNode.getInt("update_check_interval", iUPDATE_CHECK_INTERVAL);
		    m_bUPDATE_ALL_COMPONENTS = m_GeneralNode.getBoolean("update_all_components", bUPDATE_ALL_COMPONENTS);
		    m_bSHOW_EVENTS = m_GeneralNode.getBoolean("show_events", bSHOW_EVENTS);
		    m_bHIDE_DERIVED = m_GeneralNode.getBoolean("hide_derived", bHIDE_DERIVED);
		    m_bLIGHT_AND_OCC = m_GeneralNode.getBoolean("show_light_and_occ", bSHOW_LIGHT_AND_OCC);
		    // Font, rule and undo settings live in the change-listener node, not in General. A key
		    // moved between nodes must be moved in the writer too, or it silently reverts to its
		    // default.
		    m_iFONT_SIZE = m_ChangeListenerNode.getInt("font_size", 9);
		    m_iFONT_STYLE = m_ChangeListenerNode.getInt("font_style", 0);
		    m_FONT_TYPE = m_ChangeListenerNode.get("font_type", FONT_TYPE);
		    // Default 0x000000 is black. As with the rules, only the RGB bits of the stored int
		    // are used and alpha is always 255.
		    m_FONT_Color = new Color(m_ChangeListenerNode.getInt("font_color", 0x000000));
        // Rules are stored as '|'-separated records of comma-separated fields
        String s = "\\|";
		    m_USE_LINE_RULES = m_ChangeListenerNode.getBoolean("use_lines_rules", false);

		    // Each line-rule record needs exactly the first four comma fields: three ints, then a
		    // colour int. For example "1,2,3,255|" gives one rule with colour value 255. A record
		    // with fewer than four fields throws ArrayIndexOutOfBoundsException, and a non-numeric
		    // field throws NumberFormatException. Either one aborts the rest of this method.
		    if (!m_ChangeListenerNode.get("line_rules", "").equals(""))
        {
			  String[] sa = m_ChangeListenerNode.get("line_rules", "").split(s);
			 
			  for (int i = 0; i < sa.length; i++)
        {
				 // Empty records are skipped, so a trailing or doubled '|' is harmless.
				 if (!sa[i].toString().equals(""))
            {
				    String[] rule = sa[i].toString().split(",");
				
				    m_LINE_RULES.add(new OLineRule(Integer.parseInt(rule[0].toString()),
				  	 Integer.parseInt(rule[1].toString()),
				    Integer.parseInt(rule[2].toString()), new Color(Integer.parseInt(rule[3].toString()))));
            }
			  }	
        }
			
    	m_USE_AXIS_RULES = m_ChangeListenerNode.getBoolean("use_axis_rules", false);
		    if (!m_ChangeListenerNode.get("axis_rules", "").equals(""))
        {
			  String[] sa = m_ChangeListenerNode.get("axis_rules", "").split(s);
			 
			  for (int i = 0; i < sa.length; i++)
        {
				 if (!sa[i].toString().equals(""))
            {
				    String[] rule = sa[i].toString().split(",");
				    
				    // Axis rules come in two shapes. Eight fields carry three colour strings. Five
				    // fields get empty colour strings. Records with any other field count are
				    // dropped silently, but a bad number in a 5- or 8-field record still throws.
				    if (rule.length == 8)
            {
             // For example "0,1,-10.5,40,6" is axis 0, series 1, range -10.5 to 40, with 6 ticks.
             int iAxis = Integer.parseInt(rule[0]);
             int iSeries = Integer.parseInt(rule[1]);
             double dLower = Double.parseDouble(rule[2]);
             double dUpper = Double.parseDouble(rule[3]);
             int iNumberOfTicks = Integer.parseInt(rule[4]);
				     String strLowerColor = rule[5];
             String strUpperColor = rule[6];
             String strFontColor = rule[7];
				
            	m_AXIS_RULES.add(new OAxisRule( iAxis, iSeries, dLower, dUpper, iNumberOfTicks, strLowerColor,strUpperColor, strFontColor));
            }
				    else if (rule.length == 5)
            {
             int iAxis = Integer.parseInt(rule[0]);
             int iSeries = Integer.parseInt(rule[1]);
             double dLower = Double.parseDouble(rule[2]);
             double dUpper = Double.parseDouble(rule[3]);
             int iNumberOfTicks = Integer.parseInt(rule[4]);
             
				     m_AXIS_RULES.add(new OAxisRule(iAxis, iSeries, dLower, dUpper, iNumberOfTicks, "", "", ""));
            }
          }
        }
			
			
        }
        m_USE_UNDO_REDO = m_ChangeListenerNode.getBoolean("use_undo_redo", true);
        m_UNLIMITED_SIZE = m_ChangeListenerNode.getBoolean("Unlimited_Size", false);
        // Unlimited and limited size are separate keys with their own defaults. Nothing here
        // forces exactly one of them true.
        m_LIMITED_SIZE = m_ChangeListenerNode.getBoolean("Limited_Size", true);
        // Default of 20 applies only when no undo_redo_size key is stored.
        m_UNDO_REDO_SIZE = m_ChangeListenerNode.getInt("undo_redo_size", 20);

		    m_bSIGN_FILES = m_GeneralNode.getBoolean("sign_files", bSIGN_FILES);

      // The same key is used on every platform, but the default differs between Macintosh and
      // other systems. A stored value therefore wins regardless of OS.
      if ( OnsetSystem.isMacintosh() )
        m_bSPEEDY_READ = m_bSPEEDY_READ = m_GeneralNode.getBoolean("speedy_read", bSPEEDY_READ_MAC);
      else
        m_bSPEEDY_READ = m_GeneralNode.getBoolean("speedy_read", bSPEEDY_READ_PC);

		    // Everything above has been read by this point. The recent-files, dialog and later
		    // values are still pending.
		    onsetSystem.writeLoggingMessage("Done retrieving preferences...");
    
		    // Recent files are kept as one string under the "recent" key in their own node.
		    m_strRECENT = m_RecentFilesNode.get("recent", strRECENT);
        
		    // Dialog Node
        m_bSHOW_HPROJ_VERSION = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 501, false);
		    m_bSHOW_PRESSURE_NEEDS_TEMP = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 928, false);    
		    m_bSHOW_RH_NEEDS_TEMP = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 922, false);       
		    m_bSHOW_DELAY_IN_PAST = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 923, false);   
		    m_bSHOW_DELAYED_START_PAST_SENSOR_CAP_EXPIRATION = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 937, false);             
		    m_bSHOW_LOGGING_DURATION_PAST_SENSOR_CAP_EXPIRATION = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 938, false);             
		    m_bSHOW_TRMS_INTERVAL = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 924, false);       
		    m_bSHOW_LOG_EXCITATION = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 925, false);   
		    m_bSHOW_EXCITATION_LOW = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 926, false);   
		    m_bSHOW_LOG_BATT_HWS = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 927, false);  
		    m_bSHOW_AWAITING_DELAY = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 912, false);
		    m_bSHOW_AWAITING_TRIGGER = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 914, false);
		    m_bSHOW_LOGGER_LOGGING = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 931, false); 
		    m_bSHOW_NEED_READOUT = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 919, false);      
		    // Read outside the HNM block below, so this flag is set even when that block is
		    // skipped.
		    m_bSHOW_BELTARIX_EMAIL_AUTH_NO_USERNAME = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 416, false);   
        
        
		    // Empty string means no processors are blocked.
		    m_strBLOCKED_PROCESSORS = m_GeneralNode.get("blocked_processors", "");
		
		    m_bTIME_AXIS_LABEL = m_GeneralNode.getBoolean("time_axis_label", false);
		    m_bSHOW_DETAILS_PANE = m_GeneralNode.getBoolean("show_details_pane", bSHOW_DETAILS_PANE);
		    m_bSHOW_POINTS_TABLE = m_GeneralNode.getBoolean("show_points_table", bSHOW_POINTS_TABLE);
		    // Empty by default. It is only paired with m_bUSE_EXPORT_ORDER, which defaults to
		    // false.
		    m_strEXPORT_ORDER = m_GeneralNode.get("export_ordering", "");
		    m_bUSE_EXPORT_ORDER = m_GeneralNode.getBoolean("use_export_ordering", false);
		    m_bSHOW_LAUNCH_SCREEN = m_GeneralNode.getBoolean("show_launch_screen", true);
		    m_bSN_AT_LAUNCH = m_GeneralNode.getBoolean("sn_at_launch", bSN_AT_LAUNCH);
		    m_bAUTO_PLOT_ON_OPEN = m_GeneralNode.getBoolean("auto_plot_on_open", false);
		    m_bAUTO_SAVE_ON_READOUT = m_GeneralNode.getBoolean("auto_save_on_readout", false);
		    m_iPLOT_AFTER_READOUT = m_GeneralNode.getInt("plot_after_readout", 0);
		    m_bSELECT_ALL_CHANS = m_GeneralNode.getBoolean("select_all_chans", false);
		    m_bMARK_ALL_POINTS = m_GeneralNode.getBoolean("mark_all_points", false);
		    m_bENABLE_HORIZ_GRID = m_GeneralNode.getBoolean("enable_horiz_grid", false);
		    m_bENABLE_VERT_GRID = m_GeneralNode.getBoolean("enable_vert_grid", true);
		    m_bUSE_LABEL_IN_NAME = m_GeneralNode.getBoolean("USE_LABEL_IN_NAME", bUSE_LABEL_IN_NAME);
        m_bUSE_SAME_SERIES_COLOR = m_GeneralNode.getBoolean("use_same_series_color", bUSE_SAME_SERIES_COLOR);
        m_strNETWORK_LOGGERS = m_GeneralNode.get("network_loggers", strNETWORK_LOGGERS);
        m_iNETWORK_TIMEOUT = m_GeneralNode.getInt("network_timeout", iNETWORK_TIMEOUT);
        m_strOPEN_PREF_NODES = m_GeneralNode.get("open_pref_nodes", strOPEN_PREF_NODES);
		
        m_strHOBOLINK_USERNAME = m_GeneralNode.get("hobolink_username", strHOBOLINK_USERNAME);
        m_strHOBOLINK_PASSWORD = m_GeneralNode.get("hobolink_password", strHOBOLINK_PASSWORD);
        m_bHOBOLINK_REMEMBER = m_GeneralNode.getBoolean("hobolink_remember", bHOBOLINK_REMEMBER);

      // The key name comes from DATA_ENCODING_INDEX. It is stored as an index with default 1.
      m_iDataEncoding = m_GeneralNode.getInt(DATA_ENCODING_INDEX, 1);
      
      // These network settings, the database credentials and the real-time plot options load only
      // when HNM is enabled. Otherwise the fields keep their previous values.
      if (HOBOware.isHNMEnabled())
      {
      m_lngBELTARIX_LOG_INT = m_GeneralNode.getLong("beltarix_log_int", lngBELTARIX_LOG_INT);
      m_bBELTARIX_LOG_PRESET = m_GeneralNode.getBoolean("beltarix_log_preset", bBELTARIX_LOG_PRESET);
      m_lngBELTARIX_CONN_INT = m_GeneralNode.getLong("beltarix_conn_int", lngBELTARIX_CONN_INT);
      m_bBELTARIX_CONN_PRESET = m_GeneralNode.getBoolean("beltarix_conn_preset", bBELTARIX_CONN_PRESET);
      m_lngBELTARIX_FORM_TIMEOUT = m_GeneralNode.getLong("beltarix_form_timeout", lngBELTARIX_FORM_TIMEOUT);
      m_bBELTARIX_FORM_TIMEOUT_PRESET = m_GeneralNode.getBoolean("beltarix_form_timeout_preset", bBELTARIX_FORM_TIMEOUT_PRESET);
      m_lngBELTARIX_MISSING_INT = m_GeneralNode.getLong("beltarix_missing_int", lngBELTARIX_MISSING_INT);
      m_bBELTARIX_MISSING_PRESET = m_GeneralNode.getBoolean("beltarix_missing_preset", bBELTARIX_MISSING_PRESET);
      m_bBELTARIX_KEEP_CE_OPEN = m_GeneralNode.getBoolean("beltarix_ce_open", bBELTARIX_KEEP_CE_OPEN);
      m_bBELTARIX_CE_ON_BOOT = m_GeneralNode.getBoolean("beltarix_ce_on_boot", bBELTARIX_CE_ON_BOOT);
      
      m_strBELTARIX_SMTP = m_GeneralNode.get("beltarix_smtp", strBELTARIX_SMTP);
      m_iBELTARIX_SMTP_PORT = m_GeneralNode.getInt("beltarix_smtp_port", iBELTARIX_SMTP_PORT);
      m_strBELTARIX_FROM_ADDRESS = m_GeneralNode.get("beltarix_from_address", strBELTARIX_FROM_ADDRESS);
      m_bBELTARIX_SMTP_SSL = m_GeneralNode.getBoolean("beltarix_smtp_ssl", bBELTARIX_SMTP_SSL);
      m_bBELTARIX_REQUIRES_AUTH = m_GeneralNode.getBoolean("beltarix_requires_auth", bBELTARIX_REQUIRES_AUTH);
      m_strBELTARIX_EMAIL_USER = m_GeneralNode.get("beltarix_email_user", strBELTARIX_EMAIL_USER);
      m_strBELTARIX_EMAIL_PASSWORD = m_GeneralNode.get("beltarix_email_password", strBELTARIX_EMAIL_PASSWORD);
      m_strBELTARIX_EMAIL_TEST = m_GeneralNode.get("beltarix_email_test", strBELTARIX_EMAIL_TEST);
      m_bBELTARIX_ADD_DEFAULTS = m_GeneralNode.getBoolean("beltarix_add_defaults", bBELTARIX_ADD_DEFAULTS);
      m_strBELTARIX_DEFAULT_ACTION1 = m_GeneralNode.get("beltarix_default_action1", strBELTARIX_DEFAULT_ACTION1);
      m_strBELTARIX_DEFAULT_RECIPIENT1 = m_GeneralNode.get("beltarix_default_recipient1", strBELTARIX_DEFAULT_RECIPIENT1);
      m_iBELTARIX_DEFAULT_CLEAR1 = m_GeneralNode.getInt("beltarix_default_clear1", strBELTARIX_DEFAULT_CLEAR1);
      m_strBELTARIX_DEFAULT_ACTION2 = m_GeneralNode.get("beltarix_default_action2", strBELTARIX_DEFAULT_ACTION2);
      m_strBELTARIX_DEFAULT_RECIPIENT2 = m_GeneralNode.get("beltarix_default_recipient2", strBELTARIX_DEFAULT_RECIPIENT2);
      m_iBELTARIX_DEFAULT_CLEAR2 = m_GeneralNode.getInt("beltarix_default_clear2", strBELTARIX_DEFAULT_CLEAR2);
      m_strBELTARIX_DEFAULT_ACTION3 = m_GeneralNode.get("beltarix_default_action3", strBELTARIX_DEFAULT_ACTION3);
      m_strBELTARIX_DEFAULT_RECIPIENT3 = m_GeneralNode.get("beltarix_default_recipient3", strBELTARIX_DEFAULT_RECIPIENT3);
      m_iBELTARIX_DEFAULT_CLEAR3 = m_GeneralNode.getInt("beltarix_default_clear3", strBELTARIX_DEFAULT_CLEAR3);
      m_bBELTARIX_DB_OVERRIDE = m_GeneralNode.getBoolean("beltarix_sb_override", bBELTARIX_DB_OVERRIDE);
      // Database credentials come from a properties file looked up relative to this class, not
      // from the Preferences tree. Changing them in the preference store has no effect here.
      m_strBELTARIX_DB_USER = getStringFromPropsFile("db.user", strBELTARIX_DB_USER, this.getClass());
      m_strBELTARIX_DB_PASSWORD = getStringFromPropsFile("db.password", strBELTARIX_DB_PASSWORD, this.getClass());
      m_bBELTARIX_QB_RESTORE_ON_OPEN = m_GeneralNode.getBoolean("beltarix_qb_restore_on_open", bBELTARIX_QB_RESTORE_ON_OPEN);
      m_bBELTARIX_ENABLE_ROW_FLASH = m_GeneralNode.getBoolean("beltarix_enable_row_flash", bBELTARIX_ENABLE_ROW_FLASH);
      m_bBELTARIX_SHOW_NEW_DEVICE_POPUP = m_GeneralNode.getBoolean("beltarix_show_new_device_popup", bBELTARIX_SHOW_NEW_DEVICE_POPUP);

      // Real-time plot limits are in the change-listener node like the font settings, with
      // defaults of 20 sensors and 7 days.
      m_iMAX_SENSORS_TO_PLOT = m_ChangeListenerNode.getInt("maximum_real_timePlots", 20);
      m_iMAX_OBSERVATION_DAYS = m_ChangeListenerNode.getInt("maximum_number_of_observation_days", 7);
      m_bENABLE_MONTH_VIEW = m_ChangeListenerNode.getBoolean("enable_month_view", false);

      m_bDISPLAY_REAL_TIME_PLOTS_TOOLTIPS = m_ChangeListenerNode.getBoolean("display.real.time.plots.observation.points", false);
      m_bDISPLAY_ALARMS_REF_RANGE = m_ChangeListenerNode.getBoolean("show.alarms.on.real.time.plots", false);
      m_bDISPLAY_ALARMS_REF_RANGE_AS_LINE = m_ChangeListenerNode.getBoolean("show.alarm.reference.point.as.line", false);
      m_bDISPLAY_ALARMS_REF_RANGE_AS_INTERVAL = m_ChangeListenerNode.getBoolean("show.alarm.reference.point.as.interval", false);
      }
        // Time-zone settings are read on every path, independent of the HNM and serial switches.
        m_bUSE_DEFAULT_TIME_ZONE = m_GeneralNode.getBoolean(USE_DEFAULT_TIME_ZONE, bUSE_DEFAULT_TIME_ZONE);
        m_dDEFAULT_TIME_ZONE_OFFSET = m_GeneralNode.getDouble(DEFAULT_TIME_ZONE_OFFSET, dDEFAULT_TIME_ZONE_OFFSET);
        m_strDEFAULT_TIME_ZONE_ID = m_GeneralNode.get(DEFAULT_TIME_ZONE_ID, strDEFAULT_TIME_ZONE_ID);

        }
        }
