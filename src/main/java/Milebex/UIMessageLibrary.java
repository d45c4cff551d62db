/*
 * Turns a numeric message id into text for the user interface. getMessage(int) picks a key from
 * the UIMessage resource bundle in one switch and returns that string. For some ids it first runs
 * the string through MessageFormat with values from Brand, a save-format version, a system
 * property or a shared token. The bundle and the token are loaded together once, during class
 * initialization, and every later lookup reads that same static bundle field. getMessage(int,
 * String) builds on the first overload: it fetches the text and replaces each occurrence of the
 * token with text supplied by the caller.
 */
package Milebex;

import Milebex.view.Brand;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Maps fixed integer message ids to localized text from the Milebex/UIMessage resource bundle,
 * and fills some messages with branding values or a shared placeholder token. Each id constant
 * below must match a case label in getMessage(int), because the switch uses literal numbers rather
 * than these constants. If a constant is renumbered without changing its case, that id silently
 * falls through to the empty string.
 */
public class UIMessageLibrary {
  /**
   * Bundle that every lookup reads. Its own declaration does not assign it; the initializer of
   * placeholder assigns it as a side effect during static initialization, before any static method
   * can run. If the bundle cannot be found, getBundle throws MissingResourceException and the
   * class fails to initialize. getBundle with no locale argument uses the default locale current
   * at that moment. The field is protected and not final, so reassigning it later changes the
   * returned texts, but placeholder keeps the token read from the first bundle.
   */
  protected static ResourceBundle uimessageBundle;
  
  /**
   * The ids fall into numeric blocks: 0, 1xx, 2xx, 4xx, 5xx, 7xx, 8xx, 9xx, 10xx and 11xx. They
   * are compile-time constants, so Java inlines their values into callers. A caller compiled
   * against an earlier value keeps passing the earlier number until it is recompiled.
   */
  public static final int STATUS_SUCCESS = 0;
  
  /**
   * The launch-dialog block runs from 100 to 165 with no gaps, and the switch has a case for every
   * number in that run.
   */
  public static final int NO_RAW_SELECTED_PROMPT = 100;
  
  public static final int NO_RAW_SELECTED_TITLE = 101;
  
  public static final int INVALID_RAW_PARAMETERS = 102;
  
  public static final int INVALID_SCALED_PARAMETERS = 103;
  
  public static final int LAST_LAUNCH_INDICATOR = 104;
  
  public static final int LAUNCH_NOW_LABEL = 105;
  
  public static final int LAUNCH_INTVL_LABEL = 106;
  
  public static final int LAUNCH_DELAY_LABEL = 107;
  
  public static final int LAUNCH_TRIGGER_LABEL = 108;
  
  public static final int LAUNCH_TITLE = 109;
  
  public static final int LAUNCH_BUTTON = 110;
  
  public static final int LAUNCH_BUTTON_NOTE = 111;
  
  public static final int SCALING_BUTTON = 112;
  
  public static final int USER_NOTES_BUTTON = 113;
  
  public static final int TOOLS_PANEL_TITLE = 114;
  
  public static final int LOGGING_DURATION_LABEL = 115;
  
  public static final int LOGGING_DURATION_NOTE = 116;
  
  public static final int LOGGING_DURATION_EXPL = 117;
  
  public static final int ADD_NEW_INTVL_BUTTON = 118;
  
  public static final int LAUNCH_OPTIONS_LABEL = 119;
  
  public static final int SAVE_SETTINGS_LABEL = 120;
  
  public static final int LAUNCH_CHANNELS_LABEL = 121;
  
  public static final int NO_TRIGGER_TEXT = 122;
  
  public static final int COUPLER_START_EXPL = 123;
  
  public static final int BUTTON_START_EXPL = 124;
  
  public static final int SAVE_SETTINGS_EXPL = 125;
  
  public static final int MAX_LOGGING_INTVL_LABEL = 126;
  
  public static final int DURATION_NO_CHANNELS = 127;
  
  public static final int MAX_DELAY_LABEL = 128;
  
  public static final int LOGGING_INTVL_HEADER = 129;
  
  public static final int SAMPLES_HEADER = 130;
  
  public static final int DURATION_HEADER = 131;
  
  public static final int START_LABEL = 132;
  
  public static final int END_LABEL = 133;
  
  public static final int REMOVE_BUTTON = 134;
  
  public static final int REMOVE_TOOLTIP = 135;
  
  public static final int SCALING_ENABLED_TOOLTIP = 136;
  
  public static final int SCALING_DISABLED_TOOLTIP = 137;
  
  public static final int LAST_INTVL_SAMPLES_TOOLTIP = 138;
  
  public static final int LAST_INTVL_DURATION_TOOLTIP = 139;
  
  public static final int INVALID_ADD_INTVL_TITLE = 140;
  
  public static final int INVALID_ADD_INTVL_EXPL = 141;
  
  public static final int DURATION_NO_CHANNELS_HWS = 142;
  
  public static final int SET_LABEL_BUTTON = 143;
  
  public static final int LAUNCH_INTERNAL_CHANNELS = 144;
  
  public static final int LAUNCH_BATTERY = 145;
  
  public static final int LAUNCH_ALKALINE = 146;
  
  public static final int LAUNCH_LITHIUM = 147;
  
  public static final int LAUNCH_HWS_PUSH_BUTTON = 148;
  
  public static final int LAUNCH_HWS_LOG_BATTERY = 149;
  
  public static final int LAUNCH_WRAP = 150;
  
  public static final int LAUNCH_LOGGER_NOT_ATTACHED = 151;
  
  public static final int LAUNCH_ENUMERATION_ERROR = 152;
  
  public static final int LAUNCH_ENUMERATION_ERROR_TITLE = 153;
  
  public static final int USER_NOTES_DIALOG_TITLE = 154;
  
  public static final int USER_NOTES_DIALOG_LIMIT = 155;
  
  public static final int USER_NOTES_DIALOG_CURRENT = 156;
  
  public static final int SET_LABEL_TITLE = 157;
  
  public static final int SET_LOCATION_SERIAL = 158;
  
  public static final int SET_LOCATION_CHANNEL = 159;
  
  public static final int LAUNCH_SET_LABEL_OK_TOOLTIP = 160;
  
  public static final int LAUNCH_SET_LABEL_CANCEL_TOOLTIP = 161;
  
  public static final int LAUNCH_TREE_ROOT = 162;
  
  public static final int NORMAL_LOGGING_DESC = 163;
  
  public static final int SUBSECOND_LOGGING_DESC = 164;
  
  public static final int CONDUCTIVITY_DEPENDS_ON_TEMPERATURE = 165;
  
  /**
   * The 2xx block has only two ids, 200 and 201. Every other id from 166 to 399 has no case and
   * returns the empty string.
   */
  public static final int STATIC_TEMP_PROMPT = 200;
  
  public static final int NO_DATA_BEFORE_READOUT = 201;
  
  public static final int DATE_TIME_MAC = 400;
  
  /**
   * This id is 4021, not 401. Its case is the last label in the switch, and nothing is declared at
   * 401, so getMessage(401) returns the empty string.
   */
  public static final int DATE_TIME_PC = 4021;
  
  public static final int FILE_ASSOC_PROMPT_HOBO = 402;
  
  public static final int FILE_ASSOC_TITLE_HOBO = 403;
  
  public static final int FILE_ASSOC_ERROR = 404;
  
  public static final int STATUS_CLOSE_GENERAL = 405;
  
  public static final int STATUS_CLOSE_EXPL = 406;
  
  public static final int COMMA_SEPARATOR = 407;
  
  public static final int FILE_UNASSOC_PROMPT_HOBO = 408;
  
  public static final int FILE_UNASSOC_TITLE_HOBO = 409;
  
  public static final int FILE_ASSOC_PROMPT_DTF = 410;
  
  public static final int FILE_ASSOC_TITLE_DTF = 411;
  
  public static final int FILE_UNASSOC_PROMPT_DTF = 412;
  
  public static final int FILE_UNASSOC_TITLE_DTF = 413;
  
  public static final int EXPORT_SPLIT_DATE_TIME_DESC = 414;
  
  public static final int EXPORT_SPLIT_DATE_TIME = 415;
  
  public static final int BELTARIX_EMAIL_AUTHORIZATION_SETTING = 416;
  
  public static final int BELTARIX_EMAIL_AUTHORIZATION_SETTING_TITLE = 417;
  
  public static final int HVIEW_FORMAT_ERROR = 500;
  
  public static final int SAVE_FORMAT_VERSION_WARNING = 501;
  
  public static final int SAVE_FORMAT_VERSION_HIGH_WARNING = 502;
  
  public static final int COMMA_EXPORT_WARNING = 503;
  
  public static final int COMMA_EXPORT_WARNING_TITLE = 504;
  
  /**
   * This is the only id in the 5xx block whose case returns a fixed literal instead of bundle
   * text.
   */
  public static final int REFERENCE_TIME_ZONE = 505;
  
  public static final int PRESSURE_TEMP_MISMATCH = 700;
  
  public static final int GDD_NOT_ENOUGH_DATA = 701;
  
  public static final int NO_UPDATE_AVAILABLE = 800;
  
  public static final int APPN_UPDATE_AVAILABLE = 801;
  
  public static final int UPDATE_AVAILABLE_HTML = 802;
  
  public static final int NEW_PRODUCTS_AVAILABLE_HTML = 803;
  
  public static final int NO_INTERNET_CONNECTION = 804;
  
  public static final int INVALID_UPDATE = 805;
  
  public static final int UPDATE_TITLE = 806;
  
  /**
   * The 8xx block jumps from 806 to 826. Ids 807 to 825 have no case and return the empty string.
   */
  public static final int NO_EEPROM = 826;
  
  public static final int CANCEL_BUTTON = 827;
  
  public static final int HELP_BUTTON = 828;
  
  public static final int HELP_TOOLTIP = 829;
  
  public static final int STATUS_BUTTON = 830;
  
  public static final int STATUS_TOOLTIP = 831;
  
  public static final int LOGGER_TYPE_LABEL = 832;
  
  public static final int SERIAL_NUMBER_LABEL = 833;
  
  public static final int DEPL_NUMBER_LABEL = 834;
  
  public static final int DESCRIPTION_LABEL = 835;
  
  public static final int LOGGING_INTVL_LABEL = 836;
  
  public static final int SAMPLING_INTVL_LABEL = 837;
  
  public static final int BATTERY_STATE_LABEL = 838;
  
  public static final int BATTERY_LEVEL_LABEL = 839;
  
  public static final int DATE_LABEL = 840;
  
  public static final int TIME_LABEL = 841;
  
  /**
   * Unit words come in casing variants. Each constant ending in UC or LC maps to a key ending in
   * .uc or .lc, so the caller chooses the casing by choosing the id.
   */
  public static final int DAY = 842;
  
  public static final int DAYS = 843;
  
  public static final int HOURS = 844;
  
  public static final int HOURS_ABBR_UC = 845;
  
  public static final int MINUTES_ABBR_LC = 846;
  
  public static final int MINUTES_ABBR_UC = 847;
  
  public static final int SECONDS_ABBR_LC = 848;
  
  public static final int SECONDS_ABBR_UC = 849;
  
  public static final int OK_BUTTON = 850;
  
  public static final int INVALID_EEPROM = 900;
  
  public static final int LOW_BATTERY = 901;
  
  public static final int VERY_LOW_BATTERY = 902;
  
  public static final int BAD_BATTERY = 903;
  
  public static final int BAD_BATTERY_MSG_TITLE = 904;
  
  public static final int LOGGER_RESET = 905;
  
  public static final int BAD_CALIBRATION = 906;
  
  public static final int BAD_CALIBRATION_MSG_TITLE = 907;
  
  public static final int HWS_RUNNING = 908;
  
  public static final int HWS_RUNNING_MSG_TITLE = 909;
  
  public static final int HWS_NO_WORKING_LOGGER = 910;
  
  public static final int HWS_NO_WORKING_LOGGER_MSG_TITLE = 911;
  
  public static final int DELAYED_START = 912;
  
  public static final int LOGGER_NOT_READ_OUT = 913;
  
  public static final int LOGGER_AWAITING_TRIGGER = 914;
  
  public static final int LOGGER_AWAITING_TRIGGER_TITLE = 915;
  
  public static final int LAUNCH_CONTINUE_MESSAGE = 916;
  
  public static final int LOGGER_CURRENTLY_LOGGING = 917;
  
  public static final int LOGGER_CURRENTLY_LOGGING_TITLE = 918;
  
  public static final int LOGGER_NEEDS_TO_BE_READOUT = 919;
  
  public static final int LOGGER_NEEDS_TO_BE_READOUT_TITLE = 920;
  
  public static final int DELAYED_START_TITLE = 921;
  
  public static final int HUMIDITY_DEPENDS_ON_TEMPERATURE = 922;
  
  public static final int DELAY_IN_PAST = 923;
  
  public static final int INTERVAL_TOO_SMALL_FOR_TRMS = 924;
  
  public static final int LOG_BATT_WHEN_EXCITATION_USED = 925;
  
  public static final int BATTERY_TOO_LOW_FOR_EXCITATION = 926;
  
  public static final int LOG_BATTERY_WITH_NO_CHANS = 927;
  
  public static final int PRESSURE_DEPENDS_ON_TEMPERATURE = 928;
  
  public static final int DELAYED_START_HWS = 929;
  
  public static final int LOGGER_AWAITING_TRIGGER_HWS = 930;
  
  public static final int LOGGER_CURRENTLY_LOGGING_HWS = 931;
  
  public static final int ERROR_READING_EEPROM = 932;
  
  public static final int ERROR_EEPROM_DATA = 933;
  
  public static final int LOGGER_MUST_HAVE_A_CHANNEL_ENABLED = 934;
  
  public static final int STOP_DELAY_IN_PAST = 935;
  
  public static final int NO_SENSORS_ENABLED = 936;
  
  public static final int DELAYED_START_PAST_SENSOR_CAP_EXPIRATION = 937;
  
  public static final int LOGGING_DURATION_PAST_SENSOR_CAP_EXPIRATION = 938;
  
  public static final int WRONG_JVM_MAC = 940;
  
  public static final int WRONG_JVM_PC = 941;
  
  public static final int WRONG_JVM_MSG_TITLE = 942;
  
  /**
   * The 9xx block skips 939, 943 to 950 and 954 to 975. Those ids reach the final return and give
   * the empty string.
   */
  public static final int CLEAR_RECENT_FILES = 951;
  
  public static final int CLEAR_RECENT_FILES_MSG_TITLE = 952;
  
  public static final int ERROR_RENAMING_TEMPFILE = 953;
  
  public static final int PRE_SEL_BAD_BATTERY = 976;
  
  public static final int BAD_HEADER_MSG_HEADER = 977;
  
  public static final int BAD_HEADER_LAUNCH = 978;
  
  public static final int BAD_HEADER_READOUT = 979;
  
  public static final int BAD_HEADER_STATUS = 980;
  
  public static final int BAD_HEADER_STOP = 981;
  
  public static final int BAD_HEADER_MSG_TITLE = 982;
  
  public static final int UNKNOWN_COMM_ERROR = 983;
  
  public static final int GENERIC_COMM_ERROR = 984;
  
  public static final int COMM_ERROR_MSG_TITLE = 985;
  
  public static final int SHUTTLE_ERROR = 986;
  
  public static final int NO_SHUTTLE_FILES_SELECTED = 987;
  
  public static final int SHUTTLE_CANCEL_CHECK = 988;
  
  public static final int CANCEL = 989;
  
  public static final int BAD_HEADER_SHUTTLE = 990;
  
  public static final int CONFIG_UNSUPPORTED = 1000;
  
  public static final int CONFIG_UNSUPPORTED_TITLE = 1001;
  
  public static final int CONFIG_PRODUCT = 1002;
  
  public static final int CONFIG_SERIAL_NUMBER = 1003;
  
  public static final int CONFIG_MEASURED_PROPERTY = 1004;
  
  public static final int CONFIG_MEASURED_UNITS = 1005;
  
  public static final int CONFIG_ONSET_PART_NUMBER = 1006;
  
  public static final int CONFIG_EXCITATION_POWER = 1007;
  
  public static final int CONFIG_EXCITATION_POWER_CURRENTLY = 1008;
  
  public static final int CONFIG_TRANSFER_FUNCTION = 1009;
  
  public static final int CONFIG_RAW = 1010;
  
  public static final int CONFIG_SCALED = 1011;
  
  public static final int CONFIG_UNITS = 1012;
  
  public static final int CONFIG_VALUE1 = 1013;
  
  public static final int CONFIG_VALUE2 = 1014;
  
  public static final int CONFIG_EQUALS = 1015;
  
  public static final int CONFIG_SAVE_BUTTON = 1016;
  
  public static final int CONFIG_LOAD_BUTTON = 1017;
  
  public static final int CONFIG_SEND_BUTTON = 1018;
  
  public static final int CONFIG_MODULE_INFO = 1019;
  
  public static final int CONFIG_SCALING_PARAMS = 1020;
  
  public static final int CONFIG_CANCEL_BUTTON_TIP = 1021;
  
  public static final int CONFIG_SAVE_BUTTON_TIP = 1022;
  
  public static final int CONFIG_LOAD_BUTTON_TIP = 1023;
  
  public static final int CONFIG_SEND_BUTTON_TIP = 1024;
  
  public static final int CONFIG_EXCITATION_BUTTON_TIP = 1025;
  
  public static final int CONFIG_CURRENTLY_NO_EXCITATION = 1026;
  
  public static final int CONFIG_CURRENTLY_WARM_UP = 1027;
  
  public static final int CONFIG_CURRENTLY_CONTINUOUS = 1028;
  
  public static final int CONFIG_CURRENTLY_INVALID = 1029;
  
  public static final int CONFIG_MODULE_TITLE = 1030;
  
  /**
   * The next constant after this one is 1033. No constant or case exists for 1032, so that id
   * returns the empty string.
   */
  public static final int CONFIG_SERIAL_CHAN_SEPARATOR = 1031;
  
  public static final int CONFIG_EXCITATION_USED = 1033;
  
  public static final int CONFIG_EXCITATION_WARM_UP = 1034;
  
  public static final int CONFIG_EXCITATION_CONTINUOUS = 1035;
  
  public static final int CONFIG_EXCITATION_SECONDS = 1036;
  
  public static final int CONFIG_EXCITATION_MS = 1037;
  
  public static final int CONFIG_CHANNEL_NUMBER = 1038;
  
  public static final int CONFIG_FIRMWARE_VERSION = 1039;
  
  public static final int SELECT_DIALOG_DISABLE_BUTTON = 1040;
  
  public static final int SELECT_DIALOG_ENABLE_BUTTON = 1041;
  
  public static final int SELECT_DIALOG_CONFIGURE_BUTTON = 1042;
  
  public static final int SELECT_DIALOG_REFRESH_BUTTON = 1043;
  
  public static final int SELECT_DIALOG_CLOSE_BUTTON = 1044;
  
  public static final int SELECT_DIALOG_DISABLE_BUTTON_TOOLTIP = 1045;
  
  public static final int SELECT_DIALOG_CONFIGURE_BUTTON_TOOLTIP = 1046;
  
  public static final int SELECT_DIALOG_REFRESH_BUTTON_TOOLTIP = 1047;
  
  public static final int SELECT_DIALOG_CLOSE_BUTTON_TOOLTIP = 1048;
  
  public static final int SELECT_DIALOG_TITLE = 1049;
  
  public static final int SELECT_TREE_ROOT = 1050;
  
  public static final int SELECT_CONFIGURATION_ERRORS_FOUND = 1051;
  
  public static final int SELECT_CONFIGURATION_ERRORS_FOUND_TITLE = 1052;
  
  public static final int SELECT_NO_CHANNEL_SELECTED = 1053;
  
  public static final int SELECT_MODULE_SELECTED = 1054;
  
  public static final int SELECT_SELECTION_ERROR = 1055;
  
  public static final int SELECT_DISABLE_UNAVAILABLE = 1056;
  
  public static final int SELECT_CANNOT_DISABLE_ALL = 1057;
  
  public static final int SELECT_ENABLE_ERROR = 1058;
  
  public static final int CONFIG_INSERT_PROPERTY = 1059;
  
  public static final int CONFIG_INSERT_PROPERTY_TITLE = 1060;
  
  public static final int CONFIG_INSERT_UNITS = 1061;
  
  public static final int CONFIG_INSERT_UNITS_TITLE = 1062;
  
  public static final int CONFIG_OVERWRITE = 1063;
  
  public static final int CONFIG_OVERWRITE_TITLE = 1064;
  
  public static final int CONFIG_LOAD_CONFIGURATION = 1065;
  
  public static final int CONFIG_LOAD_FAILED = 1066;
  
  public static final int CONFIG_LOAD_FAILED_TITLE = 1067;
  
  public static final int CONFIG_INVERTED_RAWS = 1068;
  
  public static final int CONFIG_INVERTED_RAWS_TITLE = 1069;
  
  public static final int CONFIG_ERROR = 1070;
  
  public static final int CONFIG_ERROR_TITLE = 1071;
  
  public static final int CONFIG_SUCCESS_MORE = 1072;
  
  public static final int CONFIG_SUCCESS_TITLE = 1073;
  
  public static final int CONFIG_SUCCESS_DONE = 1074;
  
  public static final int CONFIG_EXCITATION_TITLE = 1075;
  
  public static final int CONFIG_EXCITATION_INVALID = 1076;
  
  public static final int CONFIG_EXCITATION_INVALID_TITLE = 1077;
  
  public static final int CONFIG_SAVE_VALUE_FOR_NEXT_TIME = 1078;
  
  public static final int ALARM_ENBLE_LABEL = 1100;
  
  public static final int ALARM_HIGH_LABEL = 1101;
  
  public static final int ALARM_LOW_LABEL = 1102;
  
  public static final int ALARM_SET_TO_CLOSEST = 1103;
  
  public static final int ALARM_NUM_OUT_0F_RANGE = 1104;
  
  public static final int ALARM_DURATION_BEFORE_ALARM = 1105;
  
  public static final int ALARM_MODE = 1106;
  
  public static final int ALARM_CUMULATIVE = 1107;
  
  public static final int ALARM_CONSECUTIVE = 1108;
  
  public static final int ALARM_NORMALY_OPEN = 1109;
  
  public static final int ALARM_NORMALY_CLOSED = 1110;
  
  public static final int ALARM_SET_ALARM = 1111;
  
  public static final int ALARM_CLEAR_ALARM = 1112;
  
  public static final int ALARM_HOST_RELAUNCHES_LOGGER = 1113;
  
  public static final int ALARM_SENSOR_WITHIN_LIMITS = 1114;
  
  public static final int ALARM_ON_LOW_BATTERY = 1115;
  
  public static final int ALARM_RELAY_CONTACTS = 1116;
  
  public static final int ALARM_MAINTAIN_UNTIL = 1117;
  
  public static final int ALARM_BATTERY = 1118;
  
  public static final int ALARM_RELAY_AND_BATTERY_SETTINGS = 1119;
  
  public static final int ALARM_SENSOR_SETTINGS = 1120;
  
  public static final int ALARM_NUM_OUT_0F_RANGE_DISPLAYED = 1121;
  
  /**
   * This and TOOLS_END_INDEX bound the inclusive range 1500 to 1999. The switch has no case
   * anywhere in that range, so getMessage returns the empty string for every id inside it.
   */
  public static final int TOOLS_START_INDEX = 1500;
  
  public static final int TOOLS_END_INDEX = 1999;
  
  // Token filled into messages and replaced by getMessage(int, String)
  private static final String placeholder = (uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage")).getString("coffee.cures");
  
  /**
   * Each case returns directly, so no case falls through into the next. Any id without a case goes
   * to the final return of the empty string, including negative ids and gaps such as 401 or 1032.
   * If a case's key is missing from the bundle, getString throws MissingResourceException instead
   * of returning empty text. Formatted cases call MessageFormat on every call, so their arguments
   * reflect the current values of the Brand fields and the system property.
   */
  public static String getMessage(int messageId) {
    switch (messageId) {
      // Id 0 is the only id below 100.
      case 0:
        return uimessageBundle.getString("success");
      case 100:
        return uimessageBundle.getString("to.scale.a.channel");
      case 101:
        return uimessageBundle.getString("invalid.sensor.selection");
      case 102:
        return uimessageBundle.getString("raw.values.you.entered");
      case 103:
        return uimessageBundle.getString("scaled.values.you.entered");
      case 104:
        return uimessageBundle.getString("default.window.contents");
      case 105:
        return uimessageBundle.getString("now");
      case 106:
        return uimessageBundle.getString("at.interval");
      case 107:
        return uimessageBundle.getString("delayed");
      case 108:
        return uimessageBundle.getString("trigger");
      case 109:
        return uimessageBundle.getString("launch.logger");
      case 110:
        return uimessageBundle.getString("launch");
      case 111:
        return uimessageBundle.getString("logger.launch.option");
      case 112:
        return uimessageBundle.getString("scaling");
      case 113:
        return uimessageBundle.getString("user.notes");
      case 114:
        return uimessageBundle.getString("utilities");
      case 115:
        return uimessageBundle.getString("logging.duration");
      case 116:
        return uimessageBundle.getString("approx.time.to.fill");
      case 117:
        return uimessageBundle.getString("value.based.on.logging.interval");
      case 118:
        return uimessageBundle.getString("add.new.interval");
      case 119:
        return uimessageBundle.getString("launch.options");
      case 120:
        return uimessageBundle.getString("save.settings");
      case 121:
        return uimessageBundle.getString("channels.to.log");
      case 122:
        return uimessageBundle.getString("no.trigger.on.logger");
      case 123:
        return uimessageBundle.getString("see.doc.coupler.start");
      case 124:
        return uimessageBundle.getString("push.logger.button.for.3");
      case 125:
        return uimessageBundle.getString("save.settings.in.logger");
      case 126:
        return uimessageBundle.getString("max.logging.interval");
      case 127:
        return uimessageBundle.getString("event.dependent");
      case 128:
        return uimessageBundle.getString("maximum.delay");
      case 129:
        return uimessageBundle.getString("logging.interval");
      case 130:
        return uimessageBundle.getString("samples");
      case 131:
        return uimessageBundle.getString("duration");
      case 132:
        return uimessageBundle.getString("start");
      case 133:
        return uimessageBundle.getString("end");
      case 134:
        return uimessageBundle.getString("remove");
      case 135:
        return uimessageBundle.getString("remove.log.interval");
      case 136:
        return uimessageBundle.getString("scaling.enabled");
      case 137:
        return uimessageBundle.getString("scaling.disabled");
      case 138:
        return uimessageBundle.getString("approx.last.interval");
      case 139:
        return uimessageBundle.getString("approximate.last.interval");
      case 140:
        return uimessageBundle.getString("invalid.add.new.interval");
      case 141:
        return uimessageBundle.getString("total.samples.reached.max");
      case 142:
        return uimessageBundle.getString("no.sensors.selected");
      case 143:
        return uimessageBundle.getString("set.label");
      case 144:
        return uimessageBundle.getString("internal.channels");
      case 145:
        return uimessageBundle.getString("battery");
      case 146:
        return uimessageBundle.getString("alkaline");
      case 147:
        return uimessageBundle.getString("lithium");
      case 148:
        return uimessageBundle.getString("push.logger.button");
      case 149:
        return uimessageBundle.getString("battery.voltage");
      case 150:
        return uimessageBundle.getString("wrap.around.when.full");
      // MessageFormat puts placeholder in for {0}, so the returned text still carries the token. A
      // later getMessage(151, value) can then swap in the real value. In a pattern passed to
      // MessageFormat, a single quote starts quoted text, so bundle entries for formatted keys
      // must double an apostrophe to display one.
      case 151:
        return MessageFormat.format(uimessageBundle.getString("logger.with.sn.0.no.longer.connected"), new Object[] { placeholder });
      case 152:
        return uimessageBundle.getString("error.enumerating.sensors");
      case 153:
        return uimessageBundle.getString("enumeration");
      // Same key as case 113, user.notes. The button label and this dialog title always show
      // identical text, and editing that key changes both.
      case 154:
        return uimessageBundle.getString("user.notes");
      case 155:
        return uimessageBundle.getString("notes.dialog.limit");
      // One token is passed for {0}. The caller supplies the actual value through the two-argument
      // overload.
      case 156:
        return MessageFormat.format(uimessageBundle.getString("notes.dialog.current.size"), new Object[] { placeholder });
      case 157:
        return uimessageBundle.getString("set.channel.label");
      case 158:
        return uimessageBundle.getString("s.n");
      case 159:
        return uimessageBundle.getString("chan");
      case 160:
        return uimessageBundle.getString("set.label.ok.tooltip");
      case 161:
        return uimessageBundle.getString("cancel.label.modification");
      case 162:
        return uimessageBundle.getString("external.sensors.and.modules");
      case 163:
        return uimessageBundle.getString("normal");
      case 164:
        return uimessageBundle.getString("fast");
      case 165:
        return uimessageBundle.getString("conductivity.depends.on.temp");
      // Both arguments are the same token, so one replacement fills both positions. For example,
      // getMessage(200, "20") gives text with 20 at {0} and at {1}.
      case 200:
        return MessageFormat.format(uimessageBundle.getString("temp.is.required"), new Object[] { placeholder, placeholder });
      case 201:
        return uimessageBundle.getString("no.data.before.readout");
      // DATE_TIME_MAC is looked up here. Its counterpart DATE_TIME_PC is handled by the 4021 case
      // at the end of the switch.
      case 400:
        return uimessageBundle.getString("changing.year.or.time.formats");
      // The arguments are the product name, the short company name and the file extension, in that
      // order. The {n} indices in this key's pattern must match this array order, or values land
      // in the wrong positions.
      case 402:
        return MessageFormat.format(uimessageBundle.getString("click.yes.2.associate.hobo.file."), new Object[] { Brand.PRODUCT_NAME, Brand.COMPANY_SHORT_NAME, HOBOware.getHOBOExtension() });
      // The argument order here is company then product, the reverse of case 402, so {0} refers to
      // different values in the two keys' patterns.
      case 403:
        return MessageFormat.format(uimessageBundle.getString("associate.hobo.file.types"), new Object[] { Brand.COMPANY_SHORT_NAME, Brand.PRODUCT_NAME });
      case 404:
        return uimessageBundle.getString("error.accessing.registry");
      case 405:
        return uimessageBundle.getString("close.status.window.logger.disconnect");
      case 406:
        return uimessageBundle.getString("close.status.window.logger.disconnect.comm.err");
      // The comma word from this key is also read twice by case 503, so changing this entry
      // changes that warning too.
      case 407:
        return uimessageBundle.getString("comma");
      case 408:
        return MessageFormat.format(uimessageBundle.getString("remove.associate.hobo.file.types"), new Object[] { Brand.PRODUCT_NAME, Brand.COMPANY_SHORT_NAME, HOBOware.getHOBOExtension() });
      case 409:
        return MessageFormat.format(uimessageBundle.getString("remove.hobo.file.association"), new Object[] { Brand.PRODUCT_NAME, Brand.COMPANY_SHORT_NAME });
      // The product name is passed twice, so {0} and {1} both show the same name. Cases 412, 502
      // and 802 use the same pairing.
      case 410:
        return MessageFormat.format(uimessageBundle.getString("click.yes.2.associate.dtf.file"), new Object[] { Brand.PRODUCT_NAME, Brand.PRODUCT_NAME });
      case 411:
        return MessageFormat.format(uimessageBundle.getString("associate.dtf.file.types"), new Object[] { Brand.PRODUCT_NAME });
      case 412:
        return MessageFormat.format(uimessageBundle.getString("remove.associate.dtf.file.types"), new Object[] { Brand.PRODUCT_NAME, Brand.PRODUCT_NAME });
      case 413:
        return MessageFormat.format(uimessageBundle.getString("remove.dtf.file.association"), new Object[] { Brand.PRODUCT_NAME });
      case 414:
        return uimessageBundle.getString("date.and.time.format");
      case 415:
        return uimessageBundle.getString("separate.into.two.columns");
      case 416:
        return uimessageBundle.getString("beltarix.email.authorization.selected.with.no.username");
      case 417:
        return uimessageBundle.getString("beltarix.email.authorization.title");
      case 500:
        return MessageFormat.format(uimessageBundle.getString("file.cannot.be.opened"), new Object[] { Brand.PRODUCT_NAME });
      // The version is boxed as an Integer, so MessageFormat formats it with the locale's number
      // format. In an English locale a value of 1234 would print as 1,234, while 7 prints as 7.
      case 501:
        return MessageFormat.format(uimessageBundle.getString("file.was.saved.to.previous.file.format"), new Object[] { Integer.valueOf(Milebex.SAVE_FORMAT_VERSION) });
      case 502:
        return MessageFormat.format(uimessageBundle.getString("file.cannot.be.opened.newer.version"), new Object[] { Brand.PRODUCT_NAME, Brand.PRODUCT_NAME });
      // Recursive lookup: each argument is the text of id 407, fetched again on every call. Both
      // {0} and {1} therefore show the localized comma word.
      case 503:
        return MessageFormat.format(uimessageBundle.getString("data.column.separator"), new Object[] { getMessage(407), getMessage(407) });
      case 504:
        return uimessageBundle.getString("export.table.data.warning");
      // A fixed literal with no bundle lookup, so this value is the same under every locale and
      // cannot be changed through the bundle.
      case 505:
        return "GMT";
      case 700:
        return uimessageBundle.getString("temp.dataset.size.not.match");
      case 701:
        return uimessageBundle.getString("calculate.growing.degree.days");
      case 800:
        return MessageFormat.format(uimessageBundle.getString("no.updates.currently.available"), new Object[] { Brand.PRODUCT_NAME });
      case 801:
        return MessageFormat.format(uimessageBundle.getString("new.update.available"), new Object[] { Brand.PRODUCT_NAME });
      case 802:
        return MessageFormat.format(uimessageBundle.getString("new.update.s.available"), new Object[] { Brand.PRODUCT_NAME, Brand.PRODUCT_NAME });
      case 803:
        return MessageFormat.format(uimessageBundle.getString("new.components.available"), new Object[] { Brand.PRODUCT_NAME });
      case 804:
        return uimessageBundle.getString("internet.conn.cannot.be.established");
      case 805:
        return uimessageBundle.getString("error.while.checking.updates");
      case 806:
        return uimessageBundle.getString("update.available");
      // This case, for 826, comes right after 806. Ids 807 to 825 have no label and fall through
      // to the empty string.
      case 826:
        return MessageFormat.format(uimessageBundle.getString("logger.does.not.contain.eeprom"), new Object[] { Brand.PRODUCT_NAME });
      case 827:
        return uimessageBundle.getString("cancel.button");
      case 828:
        return uimessageBundle.getString("help.button");
      case 829:
        return uimessageBundle.getString("launch.help");
      case 830:
        return uimessageBundle.getString("status");
      case 831:
        return uimessageBundle.getString("view.logger.status");
      case 832:
        return uimessageBundle.getString("logger.type");
      case 833:
        return uimessageBundle.getString("serial.number");
      case 834:
        return uimessageBundle.getString("deployment.number");
      case 835:
        return uimessageBundle.getString("description");
      // This case reads the same key as case 129, logging.interval, so the label and the column
      // header always match.
      case 836:
        return uimessageBundle.getString("logging.interval");
      case 837:
        return uimessageBundle.getString("sampling.interval");
      case 838:
        return uimessageBundle.getString("battery.state");
      case 839:
        return uimessageBundle.getString("battery.level");
      case 840:
        return uimessageBundle.getString("date");
      case 841:
        return uimessageBundle.getString("time");
      case 842:
        return uimessageBundle.getString("day");
      case 843:
        return uimessageBundle.getString("days");
      case 844:
        return uimessageBundle.getString("hours");
      case 845:
        return uimessageBundle.getString("hr.uc");
      case 846:
        return uimessageBundle.getString("min.lc");
      case 847:
        return uimessageBundle.getString("min.uc");
      case 848:
        return uimessageBundle.getString("sec.lc");
      case 849:
        return uimessageBundle.getString("sec.uc");
      case 850:
        return uimessageBundle.getString("ok.button");
      // The full company name and the URL text fill {0} and {1}. Cases 932 and 933 pass the same
      // pair in the same order.
      case 900:
        return MessageFormat.format(uimessageBundle.getString("logger.has.invalid.calibration.coefficients"), new Object[] { Brand.COMPANY_NAME, Brand.COMPANY_URL_TEXT });
      case 901:
        return uimessageBundle.getString("logger.has.low.battery");
      case 902:
        return uimessageBundle.getString("logger.has.very.low.battery");
      case 903:
        return uimessageBundle.getString("logger.has.bad.battery");
      case 904:
        return uimessageBundle.getString("bad.battery");
      case 905:
        return uimessageBundle.getString("loggers.power.has.been.reset");
      case 906:
        return uimessageBundle.getString("invalid.calibration.coefficients");
      case 907:
        return uimessageBundle.getString("invalid.calibration.data");
      case 908:
        return uimessageBundle.getString("logger.currently.logging");
      case 909:
        return uimessageBundle.getString("logger.is.running");
      case 910:
        return uimessageBundle.getString("please.select.HELP.first");
      case 911:
        return uimessageBundle.getString("no.working.logger");
      // One token fills {0}. Callers replace it through getMessage(912, value).
      case 912:
        return MessageFormat.format(uimessageBundle.getString("logger.awaiting.delayed.start"), new Object[] { placeholder });
      case 913:
        return uimessageBundle.getString("logger.not.read.out");
      // The token is passed twice, so a single replacement writes the same value into both {0} and
      // {1}.
      case 914:
        return MessageFormat.format(uimessageBundle.getString("logger.awaiting.trigger"), new Object[] { placeholder, placeholder });
      case 915:
        return uimessageBundle.getString("logger.awaiting.trigger.title");
      case 916:
        return uimessageBundle.getString("launch.continue");
      case 917:
        return uimessageBundle.getString("logger.currently.logging.stop");
      case 918:
        return uimessageBundle.getString("logger.currently.logging.title");
      case 919:
        return uimessageBundle.getString("logger.needs.to.be.read.out");
      case 920:
        return uimessageBundle.getString("logger.needs.to.be.read.out.title");
      case 921:
        return uimessageBundle.getString("logger.waiting.for.delayed.start");
      case 922:
        return uimessageBundle.getString("depends.on.temperature");
      case 923:
        return uimessageBundle.getString("delay.in.past");
      case 924:
        return uimessageBundle.getString("interval.too.small.for.trms");
      case 925:
        return uimessageBundle.getString("log.batt.when.excitation.used");
      case 926:
        return uimessageBundle.getString("batt.too.low.for.excitation");
      case 927:
        return uimessageBundle.getString("log.batt.with.no.chans");
      case 928:
        return uimessageBundle.getString("pressure.depends.on.temp");
      case 929:
        return uimessageBundle.getString("delayed.start.hws");
      // This case passes one token, unlike the two-token case 914 above, so its pattern uses only
      // {0}.
      case 930:
        return MessageFormat.format(uimessageBundle.getString("logger.awaiting.trigger.hws"), new Object[] { placeholder });
      case 931:
        return uimessageBundle.getString("logger.currently.logging.hws");
      case 932:
        return MessageFormat.format(uimessageBundle.getString("error.reading.eeprom"), new Object[] { Brand.COMPANY_NAME, Brand.COMPANY_URL_TEXT });
      case 933:
        return MessageFormat.format(uimessageBundle.getString("error.eeprom.data"), new Object[] { Brand.COMPANY_NAME, Brand.COMPANY_URL_TEXT });
      case 934:
        return uimessageBundle.getString("must.be.channel.enabled");
      case 935:
        return uimessageBundle.getString("stop.delay.in.past");
      case 936:
        return uimessageBundle.getString("no.sensors.enabled");
      case 937:
        return uimessageBundle.getString("start.time.after.sensor.cap.expiration.date");
      case 938:
        return uimessageBundle.getString("start.logging.option.approximate.logging.duration.extend.past.sensor.cap.expiration");
      // Three arguments: the product name, a system property read on every call, and the token. If
      // the property is unset, getProperty returns null and MessageFormat prints the word null in
      // that position. Case 941 passes the same three values.
      case 940:
        return MessageFormat.format(uimessageBundle.getString("requires.version.1.4.2.or.later.jvm.update"), new Object[] { Brand.PRODUCT_NAME, System.getProperty("hoboware.minimum.java.runtime.version"), placeholder });
      case 941:
        return MessageFormat.format(uimessageBundle.getString("requires.version.1.4.2.or.later.jvm.download"), new Object[] { Brand.PRODUCT_NAME, System.getProperty("hoboware.minimum.java.runtime.version"), placeholder });
      case 942:
        return uimessageBundle.getString("java.version.incompatibility");
      case 951:
        return uimessageBundle.getString("clear.all.recent.files");
      case 952:
        return uimessageBundle.getString("clear.recent.files");
      case 953:
        return uimessageBundle.getString("renaming.could.not.save.file");
      case 976:
        return uimessageBundle.getString("device.has.bad.battery.cannot.comm");
      // Returns a fixed HTML opening fragment with no closing tags. It is the same for every
      // locale.
      case 977:
        return "<HTML><P ALIGN=\"LEFT\">";
      // The header-failure messages for 978 to 981 and for 990 each format only the short company
      // name into {0}.
      case 978:
        return MessageFormat.format(uimessageBundle.getString("logger.header.is.corrupt"), new Object[] { Brand.COMPANY_SHORT_NAME });
      case 979:
        return MessageFormat.format(uimessageBundle.getString("reading.logger.header.failed.readout"), new Object[] { Brand.COMPANY_SHORT_NAME });
      case 980:
        return MessageFormat.format(uimessageBundle.getString("reading.logger.header.failed.status"), new Object[] { Brand.COMPANY_SHORT_NAME });
      case 981:
        return MessageFormat.format(uimessageBundle.getString("reading.logger.header.failed.stop"), new Object[] { Brand.COMPANY_SHORT_NAME });
      case 982:
        return uimessageBundle.getString("read.header.failed");
      case 983:
        return uimessageBundle.getString("unknown.comm.error");
      case 984:
        return uimessageBundle.getString("generic.comm.error.with.logger");
      // This case reads the same key as case 984, generic.comm.error.with.logger, so this id and
      // 984 return identical text.
      case 985:
        return uimessageBundle.getString("generic.comm.error.with.logger");
      case 986:
        return uimessageBundle.getString("shuttle.error");
      case 987:
        return uimessageBundle.getString("shuttle.select.a.file.first");
      case 988:
        return uimessageBundle.getString("cancel.confirm");
      case 989:
        return uimessageBundle.getString("cancel.question");
      case 990:
        return MessageFormat.format(uimessageBundle.getString("shuttle.header.is.corrupt"), new Object[] { Brand.COMPANY_SHORT_NAME });
      case 1000:
        return uimessageBundle.getString("logger.does.not.support.configurable.modules");
      case 1001:
        return uimessageBundle.getString("logger.not.configurable");
      case 1002:
        return uimessageBundle.getString("config.module.port.name");
      case 1003:
        return uimessageBundle.getString("config.serial.number");
      case 1004:
        return uimessageBundle.getString("config.channel.name");
      case 1005:
        return uimessageBundle.getString("config.scaled.units");
      case 1006:
        return uimessageBundle.getString("config.sensor.part.number");
      case 1007:
        return uimessageBundle.getString("config.set.excitation.power");
      case 1008:
        return uimessageBundle.getString("config.excitation.power");
      case 1009:
        return uimessageBundle.getString("config.transfer.function");
      case 1010:
        return uimessageBundle.getString("config.raw");
      case 1011:
        return uimessageBundle.getString("config.scaled");
      case 1012:
        return uimessageBundle.getString("config.units");
      case 1013:
        return uimessageBundle.getString("config.value.1");
      case 1014:
        return uimessageBundle.getString("config.value.2");
      case 1015:
        return uimessageBundle.getString("config.equals");
      case 1016:
        return uimessageBundle.getString("config.save");
      case 1017:
        return uimessageBundle.getString("config.load");
      case 1018:
        return uimessageBundle.getString("config.configure");
      case 1019:
        return uimessageBundle.getString("config.channel.info");
      case 1020:
        return uimessageBundle.getString("config.scaling.parameters");
      case 1021:
        return uimessageBundle.getString("config.cancel.configuration");
      case 1022:
        return uimessageBundle.getString("config.save.to.file");
      case 1023:
        return uimessageBundle.getString("config.load.configuration");
      case 1024:
        return uimessageBundle.getString("config.write.to.module");
      case 1025:
        return uimessageBundle.getString("config.set.warm.up.time");
      case 1026:
        return uimessageBundle.getString("config.no.excitation.power");
      // One token fills {0}. The caller supplies the warm-up value through the two-argument
      // overload.
      case 1027:
        return MessageFormat.format(uimessageBundle.getString("config.0.sec.warm.up"), new Object[] { placeholder });
      case 1028:
        return uimessageBundle.getString("config.continuous");
      case 1029:
        return uimessageBundle.getString("config.invalid.warm.up.time");
      case 1030:
        return uimessageBundle.getString("config.configure.channel");
      case 1031:
        return uimessageBundle.getString("config.chan.separator");
      // The first case after 1031. No label exists for 1032, so that id returns the empty string.
      case 1033:
        return uimessageBundle.getString("config.excitation.power.used");
      case 1034:
        return uimessageBundle.getString("config.warm.up");
      // Same key as case 1028, config.continuous, so this id and 1028 return identical text.
      case 1035:
        return uimessageBundle.getString("config.continuous");
      case 1036:
        return uimessageBundle.getString("config.seconds");
      case 1037:
        return uimessageBundle.getString("config.millisecs");
      case 1038:
        return uimessageBundle.getString("config.channel.number");
      case 1039:
        return uimessageBundle.getString("config.firmware.version");
      case 1040:
        return uimessageBundle.getString("dialog.disable.btn");
      case 1041:
        return uimessageBundle.getString("dialog.enable.btn");
      case 1042:
        return uimessageBundle.getString("configure");
      case 1043:
        return uimessageBundle.getString("refresh");
      case 1044:
        return uimessageBundle.getString("close");
      case 1045:
        return uimessageBundle.getString("enable.or.disable.channel");
      case 1046:
        return uimessageBundle.getString("configure.channel");
      case 1047:
        return uimessageBundle.getString("refresh.sensor.list.from.logger");
      case 1048:
        return uimessageBundle.getString("close.this.dialog.when.finished");
      case 1049:
        return uimessageBundle.getString("select.channel.to.configure");
      case 1050:
        return uimessageBundle.getString("attached.configurable.modules");
      // Only the full company name is formatted in, at {0}.
      case 1051:
        return MessageFormat.format(uimessageBundle.getString("select.config.errors.found"), new Object[] { Brand.COMPANY_NAME });
      case 1052:
        return uimessageBundle.getString("invalid.configurations.found");
      case 1053:
        return uimessageBundle.getString("not.selected.a.channel");
      case 1054:
        return uimessageBundle.getString("selected.a.module");
      case 1055:
        return uimessageBundle.getString("selection.error");
      case 1056:
        return uimessageBundle.getString("disabling.channels.not.available.for.this.sensor");
      case 1057:
        return uimessageBundle.getString("cannot.disable.all.channels");
      case 1058:
        return uimessageBundle.getString("enable.disable.error");
      case 1059:
        return uimessageBundle.getString("insert.custom.series.name.here");
      case 1060:
        return uimessageBundle.getString("insert.series.name");
      case 1061:
        return uimessageBundle.getString("insert.custom.unit.value.here");
      case 1062:
        return uimessageBundle.getString("insert.units");
      case 1063:
        return uimessageBundle.getString("overwrite.existing.file");
      case 1064:
        return uimessageBundle.getString("confirm.overwrite");
      case 1065:
        return uimessageBundle.getString("load.configuration");
      case 1066:
        return uimessageBundle.getString("problem.loading.configuration");
      case 1067:
        return uimessageBundle.getString("load.failed");
      case 1068:
        return uimessageBundle.getString("config.inverted.raws");
      case 1069:
        return uimessageBundle.getString("invalid.configuration");
      case 1070:
        return uimessageBundle.getString("error.configuring.module");
      case 1071:
        return uimessageBundle.getString("configuration.error");
      case 1072:
        return uimessageBundle.getString("configuration.successful.config.next");
      case 1073:
        return uimessageBundle.getString("configuration.successful");
      case 1074:
        return uimessageBundle.getString("configuration.was.successful");
      case 1075:
        return uimessageBundle.getString("excitation.power");
      case 1076:
        return uimessageBundle.getString("warm.up.at.least.005.secs");
      case 1077:
        return uimessageBundle.getString("invalid.warm.up.time");
      case 1078:
        return uimessageBundle.getString("save.value.for.next.time");
      // The alarm block runs without gaps from 1100 to 1121. After it, the switch has no label
      // until 4021.
      case 1100:
        return uimessageBundle.getString("enable.alarms");
      case 1101:
        return uimessageBundle.getString("high.alarm");
      case 1102:
        return uimessageBundle.getString("low.alarm");
      case 1103:
        return uimessageBundle.getString("alarm.set.to.closest");
      case 1104:
        return uimessageBundle.getString("alarm.num.out.of.range");
      case 1105:
        return uimessageBundle.getString("alarm.duration.before.alarm");
      case 1106:
        return uimessageBundle.getString("alarm.mode");
      case 1107:
        return uimessageBundle.getString("alarm.cumulative");
      case 1108:
        return uimessageBundle.getString("alarm.consecutive");
      case 1109:
        return uimessageBundle.getString("normally.open");
      case 1110:
        return uimessageBundle.getString("normally.closed");
      case 1111:
        return uimessageBundle.getString("alarm.set.alarm");
      case 1112:
        return uimessageBundle.getString("alarm.clear.alarm");
      case 1113:
        return uimessageBundle.getString("host.has.relaunched.logger");
      case 1114:
        return uimessageBundle.getString("sensor.reading.within.limits");
      case 1115:
        return uimessageBundle.getString("set.alarm.on.low.battery");
      case 1116:
        return uimessageBundle.getString("relay.contacts");
      case 1117:
        return uimessageBundle.getString("maintain.alarm.until");
      case 1118:
        return uimessageBundle.getString("battery.alarm");
      case 1119:
        return uimessageBundle.getString("relay.and.battery.alarm.settings");
      case 1120:
        return uimessageBundle.getString("sensor.alarm.settings");
      case 1121:
        return uimessageBundle.getString("alarm.num.out.of.range.displayed");
      // Last label in the switch. It matches the value 4021 declared for DATE_TIME_PC, outside the
      // 400 to 417 run of the 4xx block.
      case 4021:
        return uimessageBundle.getString("changing.year.or.time.formats.all.plots.redrawn");
    } 
    // Reached for every id without a case. The caller gets an empty string, not null and not an
    // exception.
    return "";
  }
  
  /**
   * Fetches the text for messageId and replaces every match of the token with replacement.
   * replaceAll treats the token as a regular expression and the replacement as a replacement
   * string, so both follow java.util.regex rules. For id 914, whose text holds the token twice,
   * getMessage(914, "12:00") puts 12:00 in both places. Text in which the token pattern finds no
   * match comes back unchanged.
   */
  public static String getMessage(int messageId, String replacement) {
    String message = getMessage(messageId);
    return message.replaceAll(placeholder, replacement);
  }
}
