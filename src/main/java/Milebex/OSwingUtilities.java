/*
 * Static helpers for a Swing desktop application. They turn durations, dates, time zone offsets
 * and firmware version numbers into text, wrap UI strings with <br> tags, compute summary and
 * on/off statistics over sampled data, and drive save dialogs for exported and downloaded files.
 * Nine shared SimpleDateFormat slots are built lazily by initDateFormats, rewritten by
 * modifyDateFormats from user preferences, and handed out as clones by getDateFormat. Saving a
 * download runs as a chain: saveTempFile writes raw bytes to a temporary file and returns its
 * path, then renameTempFile or renameTempFileDTF take such a path, get a destination from
 * saveFile, confirm overwrites with replaceExistingFile and move the file there. The statistics
 * helpers skip NaN and -888.88 entries, which getStatistics keeps only when
 * MilebexFrame.ENABLE_BOGUS_VALUES_MODE is set.
 */
package Milebex;

import Milebex.utilities.OTitledPanel;
import Milebex.view.Brand;

import MilebexLite.MilebexLite;

import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.PlotControl;
import Graphing.ULGHelp;
import Graphing.ULGMarker;

import RalreVan.OIO;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Label;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OSwingUtilities {

    /**
     * Two loggers exist for the same class. Within this class, log is used only in
     * saveExportFile's error path, and classLogger serves the other methods.
     */
    protected static Logger log = LogManager.getLogger(OSwingUtilities.class);
    /**
     * Localized dialog texts, unit words and filter names are looked up here by key. A missing key
     * makes getString throw MissingResourceException.
     */
    protected static ResourceBundle oswingBundle = ResourceBundle.getBundle("Milebex/OSwingUtilities");
    public static final int MAX_DESCRIPTION_LENGTH = 40;
    private static Logger classLogger = LogManager.getLogger(OSwingUtilities.class);
    /**
     * Set by initDateFormats once all nine slots exist. getDateFormat and modifyDateFormats check
     * it so that the slots are built on first use.
     */
    private static boolean dateFormatsReady = false;
    /**
     * Slots 0 to 3 serve getDateFormat ids 3 down to 0, and slots 4 to 8 serve the named ids.
     * modifyDateFormats edits these shared instances in place, so clones taken afterwards reflect
     * the user's preferences.
     */
    private static SimpleDateFormat[] dateFormats = new SimpleDateFormat[9];

    /**
     * Named format ids start at 100 so they never clash with the plain ids 0 to 3, which
     * getDateFormat also accepts.
     */
    public static final int LONG_DATE = 100;
    public static final int LONG_TIME = 101;
    public static final int FULL_DATE = 102;
    public static final int FULL_TIME = 103;
    public static final int FULL_TIME_MS = 104;
    public static final int SHORT_TIME = 105;

    /**
     * Joins the high and low parts in parseFWVersion. parseFWVersionForUpdate strips it again and
     * escapes it there, because replaceAll takes a regular expression.
     */
    public static final String FIRMWARE_DECIMAL_SEPARATOR = ".";

    /**
     * Turns seconds into localized text from the Milebex/Status bundle. Zero gives the n.a string,
     * and a fraction between 0 and 1 is shown with two decimals. Anything else is split into whole
     * hours, minutes and seconds with the fraction dropped. For example, 3725.9 gives hr 1, min 2
     * and sec 5; the abbreviated form passes these to the 0.h.1.m.2.s pattern, and the long form
     * writes them as one hour, two minutes and five seconds.
     */
    public static String intervalDisplayText(double secs, boolean abbreviate) {
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex/Status");
        // The pattern 0.00 keeps exactly two decimals, so 0.256 is shown as 0.26.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String str = null;
        if (secs == 0) {
            str = bundle.getString("n.a");
        } else if ((secs < 1) && (secs > 0)) {
            str = decimalFormat.format(secs) + " " + (abbreviate ? UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_LC) : bundle.getString("seconds"));
        } else {
            // The integer casts truncate at each step. min comes from what remains after whole
            // hours, and sec from what remains after hours and minutes, so for positive input each
            // field stays within its range.
            int hr = (int) (secs / 3600);
            int min = (int) ((secs - (hr * 3600)) / 60);
            int sec = (int) (secs - (hr * 3600)) - (min * 60);
            if (abbreviate) {
                // The abbreviated form always shows all three fields, zeros included. The long
                // form below leaves out any zero field and adds a space only between parts that
                // were actually added.
                str = MessageFormat.format(bundle.getString("0.h.1.m.2.s"), hr, min, sec);
            } else {
                str = "";
                if (hr != 0) {
                    // Singular or plural keys are chosen by the exact count: 1 selects 0.hour and
                    // 2 selects 0.hours.
                    str += hr == 1
                        ? MessageFormat.format(bundle.getString("0.hour"), hr)
                        : MessageFormat.format(bundle.getString("0.hours"), hr);
                }
                if (min != 0) {
                    if (! str.isEmpty()) str += " ";
                    str += min == 1
                        ? MessageFormat.format(bundle.getString("0.minute"), min)
                        : MessageFormat.format(bundle.getString("0.minutes"), min);
                }
                if (sec != 0) {
                    if (! str.isEmpty()) str += " ";
                    str += sec == 1
                        ? MessageFormat.format(bundle.getString("0.second"), sec)
                        : MessageFormat.format(bundle.getString("0.seconds"), sec);
                }
            }
        }
        return str;
    }

    /**
     * Picks one unit by size. Below 60 it shows whole seconds and below 3600 whole minutes rounded
     * down; below 86400 it shows hours, below 31536000 (365 days) days, and otherwise years, each
     * of these last three with exactly one decimal. For example, 90 gives 1 minute and 5400 gives
     * 1.5 hours. The singular word is used only when secs equals the unit exactly, so 3601 reads
     * as 1.0 hours.
     */
    public static String durationDisplayText(long secs) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);

        String str = null;
        // Negative input also lands in this branch and is printed as it is.
        if (secs < 60) {
            str = secs + " " + (secs == 1
                    ? oswingBundle.getString("second")
                    : oswingBundle.getString("seconds"));
        } else if (secs < 3600) {
            // secs / 60.0 is floored, so 119 seconds still reads as one minute, and the same
            // floored value decides between singular and plural.
            str = (int) Math.floor(secs / 60.0) + " " +
                    (((int) Math.floor(secs / 60.0)) == 1
                    ? oswingBundle.getString("minute")
                    : oswingBundle.getString("minutes"));
        } else if (secs < 86400) {
            str = decimalFormat.format(secs / (double) 3600) + " " +
                    (secs == 3600
                    ? oswingBundle.getString("hour")
                    : oswingBundle.getString("hours"));
        } else if (secs < 31536000) {
            str = decimalFormat.format(secs / (double) 86400) + " " +
                    (secs == 86400
                    ? oswingBundle.getString("day")
                    : oswingBundle.getString("days"));
        } else {
            str = decimalFormat.format(secs / (double) 31536000) + " " +
                    (secs == 31536000
                    ? oswingBundle.getString("year")
                    : oswingBundle.getString("years"));
        }
        return str;
    }


    /**
     * Returns a clone of one shared slot, so the caller can change its pattern or time zone, or
     * use it on another thread, without touching the shared instance. Ids 0 to 3 map to slots in
     * reverse order (0 to slot 3, 3 to slot 0). Any id without a case returns null, so callers
     * must check the result. The slots are built on the first call unless modifyDateFormats has
     * already built them.
     */
    public static SimpleDateFormat getDateFormat(int sFormatID) {
        if (!dateFormatsReady)
            initDateFormats();

        switch (sFormatID) {
            case 0:
                return (SimpleDateFormat) dateFormats[3].clone();
            case 1:
                return (SimpleDateFormat) dateFormats[2].clone();
            case 2:
                return (SimpleDateFormat) dateFormats[1].clone();
            case 3:
                return (SimpleDateFormat) dateFormats[0].clone();
            case LONG_DATE:
                return (SimpleDateFormat) dateFormats[4].clone();
            case LONG_TIME:
                return (SimpleDateFormat) dateFormats[5].clone();
            case FULL_TIME:
                return (SimpleDateFormat) dateFormats[6].clone();
            case FULL_TIME_MS:
                return (SimpleDateFormat) dateFormats[7].clone();
            case SHORT_TIME:
                return (SimpleDateFormat) dateFormats[8].clone();
            default:
                return null;
        }
    } // end getDateFormat


    /**
     * Fills all nine slots from the default locale's built-in styles, then widens single-letter
     * month, day and hour fields so values print with leading zeros. Slots 0 to 2 start alike, and
     * slot 3 differs only by its FULL time style; slots 5 and 6 also start alike, and slot 7 comes
     * from ULGHelp. getDateFormat and modifyDateFormats call this before reading any slot.
     */
    private static void initDateFormats() {

        dateFormats[0] =
                (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(
                        DateFormat.SHORT,
                        DateFormat.LONG);
        dateFormats[1] =
                (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(
                        DateFormat.SHORT,
                        DateFormat.LONG);
        dateFormats[2] =
                (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(
                        DateFormat.SHORT,
                        DateFormat.LONG);
        dateFormats[3] =
                (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(
                        DateFormat.SHORT,
                        DateFormat.FULL);
        dateFormats[4] =
                (SimpleDateFormat)SimpleDateFormat.getDateInstance(
                DateFormat.SHORT);
        dateFormats[5] =
                (SimpleDateFormat)SimpleDateFormat.getTimeInstance(
                DateFormat.LONG);
        dateFormats[6] =
                (SimpleDateFormat)SimpleDateFormat.getTimeInstance(
                DateFormat.LONG);
        dateFormats[7] = ULGHelp.GetTimeMillisecondsInstance();
        dateFormats[8] =
                (SimpleDateFormat)SimpleDateFormat.getTimeInstance(
                DateFormat.SHORT);

        String strPattern;
        for (int i = 0; i < dateFormats.length; ++i) {
            strPattern = dateFormats[i].toPattern();
            classLogger.debug("Date string pattern before lead zeroes fix: " + strPattern);

            // if fields aren't double digit, make 'em so	
            String choices = "MdhH";
            int idx1, idx2, sQuote1, sQuote2;
            // A letter among M, d, h and H is doubled only when it appears exactly once in the
            // pattern (first and last index equal) and that position is not inside the first
            // quoted literal. For example, M/d/yy h:mm:ss a becomes MM/dd/yy hh:mm:ss a, while MMM
            // or dd are left alone because the letter occurs more than once.
            for (int j = 0; j < 4; j++){
                idx1 = strPattern.indexOf(choices.charAt(j));
                idx2 = strPattern.lastIndexOf(choices.charAt(j));
                if( !(idx1 == -1 || (idx1 != idx2)) ){
                    sQuote1 = -1;
                    sQuote2 = -1;
                    // Only the first pair of single quotes is examined. With no quote, or no
                    // closing quote, sQuote2 stays -1, so the range test below never excludes the
                    // letter.
                    if( (sQuote1 = strPattern.indexOf("'")) != -1 ){
                        sQuote2 = strPattern.indexOf("'", sQuote1+1);
                    }
                    if( !(idx1 > sQuote1 && idx1 < sQuote2)){
                        String targetChar = String.valueOf(choices.charAt(j));
                        strPattern = strPattern.replaceAll(targetChar, targetChar+targetChar); 
                    }
                }                    
            }

            // applyPattern takes the non-localized pattern letters, which match what toPattern
            // returned above.
            dateFormats[i].applyPattern(strPattern);
            classLogger.debug("Date string pattern after lead zeroes fix: " + strPattern);
        }
        // Set only after all nine slots have been rebuilt.
        dateFormatsReady = true;
    } // end initDateFormats

    

    /**
     * Rewrites the shared date formats from user preferences. year_format, time_format and
     * date_format are passed on as stored, and date_separator is reduced to 1 for '-' and to 0 for
     * '/' or any other character. Each slot's localized pattern goes to
     * ULGMarker.formatTimeAndYearStrings in one array; because arrays are passed by reference,
     * whatever that call leaves in each entry is then applied back to the matching slot. Formats
     * already cloned through getDateFormat keep their old patterns.
     */
    public static void modifyDateFormats(Preferences prefs) {
        // initialize date formats if not already ready
        if (!dateFormatsReady)
            initDateFormats();

        // read the date and time format choices from the preferences
        int mSlash = prefs.getInt("year_format", 0);
        int h24Hr = prefs.getInt("time_format", 0);
        int monfirst = prefs.getInt("date_format", 0);
        // The default is the '/' character itself, because the stored value is an int character
        // code that is compared with the character case labels below.
        int sep = prefs.getInt("date_separator", '/');
        switch (sep) {
        case '-':    sep = 1;
                                break;
                        case '/':   sep = 0;
                                break;
                        default:    sep = 0;
        }

        // Nine entries, one per slot in slot order. The logging after the call shows only the
        // first six.
        String[] strPatterns = new String[9];
        for (int i = 0; i < strPatterns.length; i++){
            strPatterns[i] = dateFormats[i].toLocalizedPattern();
        classLogger.info("OSwingUtilities.modifyDateFormats: strPatterns[i] ----- before call to formatTimeAndYearStrings " + strPatterns[i]);
        }
            
        
        ULGMarker.formatTimeAndYearStrings(strPatterns, mSlash, h24Hr, monfirst, sep);
        classLogger.info("MilebexFrame.java applyUserPrefs: - strPatterns[0] after call to formatTimeAndYearStrings-----" + strPatterns[0]);
        classLogger.info("MilebexFrame.java applyUserPrefs: - strPatterns[1] after call to formatTimeAndYearStrings-----" + strPatterns[1]);
        classLogger.info("MilebexFrame.java applyUserPrefs: - strPatterns[2] after call to formatTimeAndYearStrings-----" + strPatterns[2]);
        classLogger.info("MilebexFrame.java applyUserPrefs: - strPatterns[3] after call to formatTimeAndYearStrings-----" + strPatterns[3]);
        classLogger.info("MilebexFrame.java applyUserPrefs: - strPatterns[4] after call to formatTimeAndYearStrings-----" + strPatterns[4]);
        classLogger.info("MilebexFrame.java applyUserPrefs: - strPatterns[5] after call to formatTimeAndYearStrings-----" + strPatterns[5]);

        // Use localized pattern, as opposed to applyPattern, in order to keep
        // local information intact while using formats set by prefs. Otherwise,
        // pattern parses will use locale-specific chars from the wrong locale and
        // may not parse properly.
        for(int i = 0; i < strPatterns.length; i++)
            dateFormats[i].applyLocalizedPattern(strPatterns[i]);
              
    } // end modifyDateFormats



    /**
     * Reads the look-and-feel's default label font from a throwaway JLabel and returns the same
     * family and style at a fixed size of 11 points.
     */
    public static Font getAppFont() {
        JLabel lbl = null;
        lbl = new JLabel();
        Font f = lbl.getFont();
        return new Font(f.getName(), f.getStyle(), 11);
    } // end getAppFont



    /**
     * Adds a ButtonHoverBorderListener to the button. Each call adds another listener, so calling
     * this twice on one button registers two.
     */
    public static void showBorders(JButton button) {
        button.addMouseListener(new ButtonHoverBorderListener());
    }


    /**
     * Works like showBorders but adds a ButtonHoverSelectListener. Neither method removes
     * listeners that were added before.
     */
    public static void highlightBorder(JButton button) {
        button.addMouseListener(new ButtonHoverSelectListener());
    }


    /**
     * Collects only direct children of the frame's content pane whose class name is exactly
     * javax.swing.JToolBar. Toolbar subclasses and toolbars nested inside other panels are not
     * returned. An empty array comes back when there are none.
     */
    public static JToolBar[] getToolBars(JFrame frame) {
        Container contentPane = frame.getContentPane();
        contentPane.getComponentCount();
        Component[] components = contentPane.getComponents();

        Vector vec = new Vector();
        for(int i=0; i< components.length; i++){
            if( components[i].getClass().getName().equals("javax.swing.JToolBar") ){
                vec.add(components[i]);
            }
        }
        JToolBar[] jTB = new JToolBar[vec.size()];
        for(int j=0; j<vec.size(); j++)
            jTB[j] = (JToolBar)vec.elementAt(j);

        return jTB;
    }


    /**
     * Casts every child of the toolbar to JComponent, so a child that is a plain AWT Component
     * would throw ClassCastException here.
     */
    public static JComponent[] getJComponents(JToolBar jTB) {
    Component[] components;
        components = jTB.getComponents();
        JComponent[] jComps = new JComponent[components.length];
        for(int i = 0; i< components.length; i++)
             jComps[i] = (JComponent)components[i];
        return jComps;
    }


    /**
     * Enables or disables every direct child of each toolbar found by getToolBars, then repaints
     * the frame so the new state shows at once. Components elsewhere in the frame are untouched.
     */
    public static void setComponentsState(JFrame frame, boolean state) {
        JToolBar[] jTB = getToolBars(frame);
        for(int i=0; i<jTB.length; i++){
            JComponent[] jComps = getJComponents(jTB[i]);
            for(int j=0; j<jComps.length; j++)
                jComps[j].setEnabled(state);
        }
        frame.repaint();
    } // end setComponentsState


    /**
     * Enables or disables the menu bar itself, but hides or shows each menu rather than disabling
     * it. For a frame without a menu bar, getJMenuBar returns null and this throws
     * NullPointerException.
     */
    public static void setMenusState(JFrame frame, boolean state) {
        JMenuBar menuBar;
        menuBar = frame.getJMenuBar();
        menuBar.setEnabled(state);
        for(int i=0;i<menuBar.getMenuCount(); i++){
            JMenu tmpM;
            tmpM = menuBar.getMenu(i);
            tmpM.setVisible(state);
        }
    } // end setMenusState



    /**
     * Places the window so that its current size is centred on the toolkit's screen size. For a
     * 1920 by 1080 screen and a 400 by 300 window, the location is (760, 390). The window must
     * already have its final size, for example after pack, because the size is read before the
     * move.
     */
    public static void centerWindow(Window window) {
        Dimension windDim = window.getSize();
        Toolkit toolKit = window.getToolkit();
        Dimension scrDim = toolKit.getScreenSize();
        int windowLeft;
        int windowTop;
        Point location;

        // The integer halves truncate, so an odd difference can leave the window one pixel off
        // centre.
        windowLeft = scrDim.width / 2 - windDim.width / 2;
        windowTop = scrDim.height / 2 - windDim.height / 2;

        location = new Point(windowLeft, windowTop);
        window.setLocation(location);
    } // end centerWindow



    /**
     * Gathers files accepted by FileExtensionFilter from the directory and from each of its
     * immediate subdirectories, but not deeper. Files from subdirectories come first in the list,
     * followed by those directly in the directory. listFiles returns null when the path is not a
     * readable directory, so a missing path yields an empty list. The result is a raw ArrayList
     * holding File objects.
     */
    public static ArrayList findFirstLevelFiles(String filePath, String myExtension) {
        File top   = new File( filePath );
        String fileExt = new String(myExtension);
        File[] list = top.listFiles( new FileExtensionFilter(fileExt) );
        File[] folders = top.listFiles( new DirectoryFileFilter() );
        File[] files;
        ArrayList fileList = new ArrayList();
        if (folders != null) {
            for (int i = 0; i < folders.length; i++) {
                if ((files = folders[i].listFiles(new FileExtensionFilter(fileExt))) != null) {
                    for (int j = 0; j < files.length; j++) {
                        fileList.add(files[j]);
            }
        }
    }
        }

        if (list != null) {
            for (int i = 0; i < list.length; i++)
                fileList.add(list[i]);
        }
        return fileList;
    }

    /**
     * Takes a file path and filename as its argument and returns a unique new
     * file path (in the event the original file path already exists, this makes
     * sure exiting files aren't overwritten).
     *
     * @param filePath the file pathname (without the filename part to be changed)
     * @param filename the filename to be transformed into unique filename
     *
     * @return the unique filename
     */
    public static String findUniqueFilename(String filePath, String filename) {
        // filePath is joined to filename without a separator, so it must already end with one.
        // When the name is taken, the extension is cut off and _0, _1 and so on are tried until a
        // free name appears: data.csv becomes data_0.csv, or data_1.csv if that exists too. Only
        // the name is returned, not the full path.
        File myFile = new File(filePath + filename);
        String fileExt = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
        if (myFile.exists()) {
            int counter = 0;
            String baseName = filename.replaceAll("." + fileExt, "");
            do {
                filename = baseName + "_" + Integer.toString(counter++) + "." + fileExt;
                myFile = new File(filePath + filename);
            } while (myFile.exists());
        }
        return filename;
    }


    /**
     * Asks the user where to save an export and returns the chosen File, or null if a dialog is
     * cancelled. The suggested name is cleaned first: known data-file extensions are removed, a
     * leading asterisk removes every asterisk, the export extension is appended and spaces become
     * underscores. Then _0, _1 and so on are tried until no file of that name exists. directory is
     * both input and output: it gives the starting folder and receives the chosen folder, ending
     * with a separator.
     */
    public static File saveExportFile(Frame frame,
                                      String oldName,
                                      StringBuffer directory,
                                      String extension) {
        String stringToSaveAs;
        String default_filename = oswingBundle.getString("export.file");

        // A null or blank name falls back to the localized export.file default.
        if (oldName == null)
            oldName = default_filename;
        stringToSaveAs = oldName.trim();
        if (stringToSaveAs.length() == 0)
            stringToSaveAs = default_filename;
        // Each of the three data-file extensions is removed wherever it occurs, so exporting
        // dataset.dtf as csv suggests dataset.csv.
        String this_ext = "." + MilebexFrame.HOBO_EXT;
        if (stringToSaveAs.indexOf(this_ext) >= 0)
            stringToSaveAs = stringToSaveAs.replaceAll(this_ext, "");
        this_ext = ".hproj";
        if (stringToSaveAs.indexOf(this_ext) >= 0)
            stringToSaveAs = stringToSaveAs.replaceAll(this_ext, "");
        this_ext = ".dtf";
        if (stringToSaveAs.indexOf(this_ext) >= 0)
            stringToSaveAs = stringToSaveAs.replaceAll(this_ext, "");

        // Asterisks are stripped only when the name starts with one. An asterisk elsewhere stays
        // in the name passed to the dialog.
        int starIndex = stringToSaveAs.indexOf("*");
        if (starIndex == 0) {
            stringToSaveAs = stringToSaveAs.replaceAll("\\*", "");
            stringToSaveAs = stringToSaveAs.trim();
        }
        String cmnt = MessageFormat.format(oswingBundle.getString("save.to.0.file"), extension);

        if (stringToSaveAs.indexOf("." + extension) == -1)
            stringToSaveAs += "." + extension;
        stringToSaveAs = stringToSaveAs.trim();

        // Spaces become underscores after the extension is added, so the suggested name never
        // contains a space.
        stringToSaveAs = stringToSaveAs.replaceAll(" ", "_");
        File myFile = null;
        String strDir = null;
        String strFile = null;
        File existFile;
        boolean replace = false;
        boolean doubleCheck = false;
        // directory is joined to the name without a separator, so it is expected to end with one,
        // as this method leaves it on return.
        existFile = new File(directory + stringToSaveAs);
        if (existFile.exists()) {
            int counter = 0;
            String newStrFile = stringToSaveAs.replaceAll(("." + extension), "");
            do {
                stringToSaveAs = newStrFile + "_" + Integer.toString(counter++) + "." + extension;
                existFile = new File(directory + stringToSaveAs);
            } while (existFile.exists());
        }

        // The dialog repeats while replaceExistingFile returns false, which happens when the user
        // declines to overwrite the target.
        do { // do this until replace = true
            int res = 0;
            // On Macintosh the AWT FileDialog is used first. A null from getFile means the user
            // cancelled, and the method returns null.
            if (OnsetSystem.isMacintosh()) {
                FileDialog mFileDialog =
                        new FileDialog(
                                frame,
                                cmnt,
                                FileDialog.SAVE);

                mFileDialog.setFilenameFilter(new HoboFilenameFilter(null));
                mFileDialog.setDirectory(directory.toString());
                mFileDialog.setFile(stringToSaveAs);
                mFileDialog.setVisible(true);

                try {
                    strFile = mFileDialog.getFile();
                    if (strFile == null) {
                        return null;
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    // res becomes 1, which equals JOptionPane.NO_OPTION, so the check below falls
                    // back to a JFileChooser after a FileDialog failure.
                    res = 1;
                }
                strDir = mFileDialog.getDirectory();

            }
            // Non-Macintosh systems always use the JFileChooser. When the extension is txt, the
            // filter also lists csv files.
            if (!OnsetSystem.isMacintosh() || res == JOptionPane.NO_OPTION) {
                JFileChooser jfc = new JFileChooser(directory.toString());

                String[] exts = new String[1];
                exts[0] = extension;
                if (extension.equals("txt")) {
                    exts = new String[2];
                    exts[0] = "txt";
                    exts[1] = "csv";
                }
                HoboFileFilter hff = new HoboFileFilter(exts,
                        MessageFormat.format(oswingBundle.getString("0.files"), "." + extension));
                jfc.setFileFilter(hff);
                jfc.setSelectedFile(new File(stringToSaveAs));
                if (jfc.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
                    return null;
                strDir = jfc.getCurrentDirectory().toString() + System.getProperty("file.separator");
                strFile = jfc.getName(jfc.getSelectedFile());
                // A name chosen through the JFileChooser always gets an overwrite confirmation,
                // because doubleCheck is set here.
                doubleCheck = true;
            }
            // If the extension text appears nowhere in the chosen name, it is appended.
            // doubleCheck is set because the lengthened name may match an existing file that the
            // dialog never saw.
            if (strFile.indexOf(extension) == -1) {
                doubleCheck = true;
                strFile += "." + extension;
            }
            try {
                myFile = new File(strDir + strFile);
            } catch (Exception e) {
                ((MilebexFrame)frame).getOnsetSystem().writeLoggingMessage("Failed to write " + strDir + strFile);
                JOptionPane.showMessageDialog(null,
                        UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE),
                        oswingBundle.getString("write.error"),
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }
            replace = replaceExistingFile(myFile, doubleCheck);
        } while (!replace);

        // Makes the folder end with the platform separator: /home/u/export becomes
        // /home/u/export/, so later callers can append a file name directly.
        String strTmpFile = System.getProperty("file.separator");
        if (!strDir.substring(strDir.length() - 1, strDir.length()).equals(strTmpFile)) {
            strDir = strDir + strTmpFile;
        }

        // The caller's StringBuffer is cleared and refilled rather than replaced, so the caller
        // sees the new folder through the same object.
        directory.delete(0, directory.length());
        directory.append(strDir);
        return myFile;
    }

    /**
     * Single-pass variant for spreadsheet exports. The extension is csv when the stored
     * export_separator preference is a comma and txt otherwise. The starting folder comes from the
     * xls_directory preference, and the chosen folder is written back there on success. Unlike
     * saveExportFile there is no loop: a cancelled dialog or a declined overwrite returns null.
     * When prf is null, the general preferences node of the Lite or the full application package
     * is used.
     */
    protected static File saveExcelFile(String fileName, Frame frame, Preferences prf ) {
        if (prf == null) {
            if (HOBOware.isLiteVersion())
                prf = Preferences.userNodeForPackage(MilebexLite.class).node(PreferencesDialog.GENERAL);
            else
                prf = Preferences.userNodeForPackage(Milebex.class).node(PreferencesDialog.GENERAL);
        }

        String stringToSaveAs;
        String default_filename = "Data_Table";
        if (fileName == null)
            fileName = default_filename;
        stringToSaveAs = fileName.trim();
        if (stringToSaveAs.length() == 0)
            stringToSaveAs = default_filename;
        String this_ext = "." + MilebexFrame.HOBO_EXT;
        if (stringToSaveAs.indexOf(this_ext) >= 0)
            stringToSaveAs = stringToSaveAs.replaceAll(this_ext, "");
        this_ext = ".hproj";
        if (stringToSaveAs.indexOf(this_ext) >= 0)
            stringToSaveAs = stringToSaveAs.replaceAll(this_ext, "");

        int starIndex = stringToSaveAs.indexOf("*");
        if (starIndex == 0) {
            stringToSaveAs = stringToSaveAs.replaceAll("\\*", "");
            stringToSaveAs = stringToSaveAs.trim();
        }

        // The separator is stored as an int character code with ',' as the default, so a missing
        // preference gives csv.
        char separator = (char) prf.getInt("export_separator", ',');
        String extension = null;
        if (separator == ',')
            extension = "csv";
        else
            extension = "txt";
        String cmnt =
                MessageFormat.format(
                        oswingBundle.getString("save.to.0.file"),
                        extension);
        if (stringToSaveAs.indexOf("." + extension) == -1)
            stringToSaveAs += "." + extension;
        stringToSaveAs = stringToSaveAs.trim();

        stringToSaveAs = stringToSaveAs.replaceAll(" ", "_");
        File tmpFile = null;
        // The stored folder is joined to the name directly, so it must end with a separator. The
        // value this method saves at its end always does.
        String strDir = prf.get("xls_directory", PreferencesDialog.strXLS_DIRECTORY), strFile = null;
        File existFile;
        boolean replace = false;
        boolean doubleCheck = false;
        existFile = new File(strDir + stringToSaveAs);
        if (existFile.exists()) {
            int counter = 0;
            String newStrFile = stringToSaveAs.replaceAll(("." + extension), "");
            do {
                stringToSaveAs = newStrFile + "_" + Integer.toString(counter++) + "." + extension;
                existFile = new File(strDir + stringToSaveAs);
            } while (existFile.exists());
        }


        // On Macintosh the FileDialog result gets an overwrite prompt only if the extension has to
        // be appended below.
        if (OnsetSystem.isMacintosh()) {
            FileDialog mFileDialog =
                    new FileDialog(
                            frame,
                            cmnt,
                            FileDialog.SAVE);

            mFileDialog.setFilenameFilter(new HoboFilenameFilter(null));
            mFileDialog.setDirectory(strDir);
            mFileDialog.setFile(stringToSaveAs);
            mFileDialog.setVisible(true);

            try {
                strFile = mFileDialog.getFile();
                if (strFile == null) {
                    return null;
                }
            } catch (NullPointerException npe) {
            }
            strDir = mFileDialog.getDirectory();
        } else {
            JFileChooser jfc = new JFileChooser(strDir);

            String[] exts = new String[1];
            exts[0] = extension;
            if (extension.equals("txt")) {
                exts = new String[2];
                exts[0] = "txt";
                exts[1] = "csv";
            }
            HoboFileFilter hff = new HoboFileFilter(new String[0], oswingBundle.getString("spreadsheet.files"));
            jfc.setFileFilter(hff);
            jfc.setSelectedFile(new File(stringToSaveAs));
            if (jfc.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
                return null;
            strDir = jfc.getCurrentDirectory().toString() + System.getProperty("file.separator");
            strFile = jfc.getName(jfc.getSelectedFile());
            doubleCheck = true;
        }

        if (strFile.indexOf(extension) == -1) {
            doubleCheck = true;
            strFile += "." + extension;
        }
        tmpFile = new File(strDir + strFile);
        replace = replaceExistingFile(tmpFile, doubleCheck);
        // it is the user who has selected not to replace
        if (!replace) return null;
        String strTmpFile = System.getProperty("file.separator");
        if (!strDir.substring(strDir.length() - 1, strDir.length()).equals(strTmpFile)) {
            strDir = strDir + strTmpFile;
        }
        // Storing the folder makes the next spreadsheet export start where this one was saved.
        prf.put("xls_directory", strDir);
        return tmpFile;
    }


    /**
     * Writes the first len bytes of data to a new temporary file with the prefix onset and the
     * default .tmp suffix, and returns its absolute path. Null data, a failure to create the file
     * or a failing OIO.write each return null. The latter two also show an error dialog and log
     * the stack trace through the frame's OnsetSystem. The returned path is the kind of
     * tempFileName that renameTempFile takes.
     */
    protected static String saveTempFile(
    byte[] data,
              int len,
              MilebexFrame frame) {
        OIO myIO = new OIO(frame.getOnsetSystem());

        OnsetSystem logger = frame.getOnsetSystem();
        File tempOLI = null;
        if (data == null) {
            frame.getOnsetSystem().writeLoggingMessage("OLogger is null, cannot save temp file!!!");
            return null;
        }

        try {
            tempOLI = File.createTempFile("onset", null);
            // deleteOnExit removes the file at JVM shutdown if it is still at this path, so a
            // download that is never moved does not pile up.
            tempOLI.deleteOnExit();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                    null,
                    ex.getMessage(),
                    oswingBundle.getString("temp.file.creation.error"),
                    JOptionPane.ERROR_MESSAGE);

            printStackTrace(ex, logger);
            return null;
        }

        int written = 0;
        try {
            frame.getOnsetSystem().writeLoggingMessage("Writing temp file");
            written = myIO.write(tempOLI, data, len);
            logger.writeLoggingMessage("Wrote " + written + " bytes to " + tempOLI.getName());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(
                    null,
                    e.getMessage(),
                    oswingBundle.getString("temp.file.write.error"),
                    JOptionPane.ERROR_MESSAGE);

            printStackTrace(e, logger);
            return null;
        }
        return tempOLI.getAbsolutePath();
    } // end saveTempFile


    /**
     * Moves a temporary data file to a name and folder obtained through saveFile. Returns the bare
     * file name, or null once the user confirms not saving. Signed files use the extension hsec
     * and the signed.datafile default name; others use HOBO_EXT and datafile. The folder comes
     * from the data_directory preference and is stored back with a trailing separator on return.
     * The loop repeats after a cancelled dialog the user does not confirm, after a declined
     * overwrite and after a failed rename.
     */
    public static String renameTempFile(
    String tempFileName,
               MilebexFrame frame,
               String finalFilename,
               boolean shouldSign) {
        Preferences prf = frame.getPreferences();
        if (prf == null) {
            if (HOBOware.isLiteVersion())
                prf = Preferences.userNodeForPackage(MilebexLite.class).node(PreferencesDialog.GENERAL);
            else
                prf = Preferences.userNodeForPackage(Milebex.class).node(PreferencesDialog.GENERAL);
        }
        OIO myIO = null;
        String HOBO_EXT_ = null;
        String stringToSaveAs = null;
        if (shouldSign) {
            HOBO_EXT_ = "hsec";
            stringToSaveAs = oswingBundle.getString("signed.datafile");
        } else {
            HOBO_EXT_ = MilebexFrame.HOBO_EXT;
            stringToSaveAs = oswingBundle.getString("datafile");
        }

        String strDir = prf.get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
        String fileName;
        String strTmpFile = System.getProperty("file.separator");

        if (finalFilename == null) {
            fileName = stringToSaveAs;
        } else {
            fileName = finalFilename;
        }
        // The name is trimmed, a blank name is replaced by the default, spaces become underscores
        // and the extension is added when missing, so my run, when signed, becomes my_run.hsec.
        fileName = fileName.trim();
        if (fileName.length() == 0) {
            fileName = stringToSaveAs;
        }
        fileName = fileName.trim();
        fileName = fileName.replaceAll(" ", "_");
        if (fileName.indexOf("." + HOBO_EXT_) == -1)
            fileName += "." + HOBO_EXT_;


        File tmpFile = null;
        String tmpStr;
        String saveDir;
        File existFile;
        boolean doubleCheck = false;
        // after a failed rename the save dialog is always shown instead of auto-saving
        boolean renameFailed = false;
        // Starting from the proposed name, _0, _1 and so on are tried until no file of that name
        // exists in the data folder, so the proposed name, and any auto-saved file, starts out
        // unused. For example, run.hsec becomes run_0.hsec.
        existFile = new File(strDir + fileName);
        if (existFile.exists()) {
            int counter = 0;
            String newStrFile = fileName.replaceAll(("." + HOBO_EXT_), "");
            do {
                fileName = newStrFile + "_" + Integer.toString(counter++) + "." + HOBO_EXT_;
                existFile = new File(strDir + fileName);
            } while (existFile.exists());
        }

        String mText = null;
        if (OnsetSystem.isMacintosh()) {
            mText = oswingBundle.getString("bypass.saving.this.dataset");
        } else {
            mText = oswingBundle.getString("bypass.saving.this");
        }
        // Option 0 is Don't save and option 1 is Save. Only Don't save lets the loop end with a
        // null result; Save or closing the prompt shows the save dialog again.
        String[] mStr =
                new String[]{oswingBundle.getString("don.t.save"),
                             oswingBundle.getString("save")};
        OnsetSystem logger = frame.getOnsetSystem();
        int res = 0;
        int returnCode;
        while (true) {
            try {
                // Short pauses surround the dialog calls. An interrupt only logs its stack trace
                // and the loop carries on.
                Thread.sleep(250);
            } catch (InterruptedException npe) {
                printStackTrace(npe, logger);
            }

            // With auto_save_on_readout set, saveFile returns the proposed path without showing a
            // dialog. doubleCheck is false here because the name has already been made unique.
            tmpStr = saveFile(frame, strDir, fileName, HOBO_EXT_, renameFailed ? false : prf.getBoolean("auto_save_on_readout", false), false);
            if (tmpStr == null) {
                res = 1;
                saveDir = strDir;
            } else {
                res = 0;
                // saveDir is everything before the last separator of the returned full path, so
                // /data/run_0.hsec gives /data.
                saveDir = tmpStr.substring(0, tmpStr.lastIndexOf(strTmpFile));
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException npe) {
                printStackTrace(npe, logger);
            }
            try {
                if (res != 0) {
                    // the user cancelled the save dialog
                    try {
                        returnCode = JOptionPane.showOptionDialog(
                                frame,
                                mText,
                                oswingBundle.getString("cancel.save"),
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null,
                                mStr,
                                mStr[0]);
                    } catch (HeadlessException he) {
                        returnCode = JOptionPane.showOptionDialog(
                                frame,
                                mText,
                                oswingBundle.getString("cancel.save"),
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null,
                                mStr,
                                mStr[0]);
                    }
                    if (returnCode != 0) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException npe) {
                            printStackTrace(npe, logger);
                        }
                        continue;
                    }
                } else {
                    // tmpStr is cut down to the bare file name. If the extension has to be
                    // appended, the overwrite prompt is turned on, because the lengthened name was
                    // never checked by the dialog.
                    tmpStr = tmpStr.substring(tmpStr.lastIndexOf(strTmpFile) + 1, tmpStr.length());
                    doubleCheck = false;
                    if (tmpStr.indexOf("." + HOBO_EXT_) == -1) {
                        doubleCheck = true;
                        tmpStr += "." + HOBO_EXT_;
                    }
                    // Outside Macintosh the overwrite prompt is always shown here, since saveFile
                    // itself was called without doubleCheck.
                    if (!OnsetSystem.isMacintosh())
                        doubleCheck = true;
                    tmpFile = new File(saveDir + strTmpFile + tmpStr);
                    if (!replaceExistingFile(tmpFile, doubleCheck))
                        continue;

                    myIO = new OIO(frame.getOnsetSystem());
                    try {
                        boolean rnmOk = false;
                        frame.getOnsetSystem().writeLoggingMessage("Creating HOBO or hwrap File");
                        try {
                            // A FileNotFoundException from OIO.rename is logged and leaves rnmOk
                            // false, so it is handled like any other failed rename.
                            rnmOk = myIO.rename(tmpFile, new File(tempFileName));
                        } catch (FileNotFoundException fnfe) {
                            classLogger.error("Source: " + tempFileName + " or Destination: " + tmpFile + " file not found", fnfe);
                        }
                        if (rnmOk) {
                            logger.writeLoggingMessage("Renamed " + tempFileName + " to: " + tmpFile.getName());
                            // Only a successful move is added to the recent-files list, using its
                            // full path.
                            frame.addRecentFile(saveDir + strTmpFile + tmpStr);
                        } else {
                            logger.writeLoggingMessage("Failed to rename " + tempFileName + " to: " + tmpFile.getName());
                            JOptionPane.showMessageDialog(
                                    null,
                                    MessageFormat.format(
                                            oswingBundle.getString("0.please.choose.another.file"),
                                            new Object[]{UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE)}),
                                    oswingBundle.getString("write.error"),
                                    JOptionPane.ERROR_MESSAGE);
                            renameFailed = true;
                            continue;
                        }
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(
                                null,
                                ex.getMessage(),
                                oswingBundle.getString("write.error"),
                                JOptionPane.ERROR_MESSAGE);

                        printStackTrace(ex, logger);
                    }
                }
            } catch (NullPointerException npe) {
                res = JOptionPane.showOptionDialog(
                        frame,
                        mText,
                        oswingBundle.getString("cancel.save"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        mStr,
                        mStr[0]);
                if (res != 0)
                    continue;
            }
            // The stored folder must end with a separator, because the next run joins it directly
            // to a file name in the uniqueness check above.
            if (!saveDir.substring(saveDir.length() - 1, saveDir.length()).equals(strTmpFile)) {
                saveDir = saveDir + strTmpFile;
            }
            // On the Don't save path, saveDir is still the original preference value, so apart
            // from a trailing separator the stored folder is unchanged.
            prf.put("data_directory", saveDir);
            return tmpStr;
        }
    }


    /**
     * Returns the folder part of a path, including its final separator. Returns null for null or
     * empty input, or when that folder does not exist. For example, /home/u/run.dtf gives /home/u/
     * if that folder exists.
     */
    public static String trimDirectory(String path) {
        if (path == null || path.isEmpty()) return null;
        String strTmpFile = System.getProperty("file.separator");
        String tmpStr = path.substring(path.length() - 1, path.length());
        String dir = path.substring(0, path.lastIndexOf(strTmpFile) + 1);
        if (tmpStr.equals(strTmpFile + strTmpFile)) {
            dir = dir.substring(0, dir.length() - 1);
        }
        if (!(new File(dir)).exists())
            dir = null;
        return dir;
    }


    /**
     * Runs the same save-and-move loop as renameTempFile, differing only in the extensions (dsec
     * when signed, dtf otherwise) and the log text. A change to one of the two loops usually needs
     * the same change in the other.
     */
    public static String renameTempFileDTF(
            String tempFileName,
            MilebexFrame frame,
            String finalFilename,
            boolean shouldSign)
    {
        Preferences prf = frame.getPreferences();
        if (prf == null) {
            if (HOBOware.isLiteVersion())
                prf = Preferences.userNodeForPackage(MilebexLite.class).node(PreferencesDialog.GENERAL);
            else
                prf = Preferences.userNodeForPackage(Milebex.class).node(PreferencesDialog.GENERAL);
        }
        OIO myIO = null;
        String HOBO_EXT_ = null;
        String stringToSaveAs = null;
        if (shouldSign) {
            HOBO_EXT_ = "dsec";
            stringToSaveAs = oswingBundle.getString("signed.datafile");
        } else {
            HOBO_EXT_ = "dtf";
            stringToSaveAs = oswingBundle.getString("datafile");
        }

        // Uses the same data_directory preference as renameTempFile, so both kinds of data file
        // share the last used folder.
        String strDir = prf.get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
        String fileName;
        String strTmpFile = System.getProperty("file.separator");

        if (finalFilename == null) {
            fileName = stringToSaveAs;
        } else {
            fileName = finalFilename;
        }
        fileName = fileName.trim();
        if (fileName.length() == 0) {
            fileName = stringToSaveAs;
        }
        fileName = fileName.trim();
        fileName = fileName.replaceAll(" ", "_");
        if (fileName.indexOf("." + HOBO_EXT_) == -1)
            fileName += "." + HOBO_EXT_;


        File tmpFile = null;
        String tmpStr;
        String saveDir;
        File existFile;
        boolean doubleCheck = false;
        // after a failed rename the save dialog is always shown instead of auto-saving
        boolean renameFailed = false;
        existFile = new File(strDir + fileName);
        if (existFile.exists()) {
            int counter = 0;
            String newStrFile = fileName.replaceAll(("." + HOBO_EXT_), "");
            do {
                fileName = newStrFile + "_" + Integer.toString(counter++) + "." + HOBO_EXT_;
                existFile = new File(strDir + fileName);
            } while (existFile.exists());
        }

        String mText = null;
        if (OnsetSystem.isMacintosh()) {
            mText = oswingBundle.getString("bypass.saving.this.dataset");
        } else {
            mText = oswingBundle.getString("bypass.saving.this");
        }
        String[] mStr =
                new String[]{oswingBundle.getString("don.t.save"),
                             oswingBundle.getString("save")};
        OnsetSystem logger = frame.getOnsetSystem();
        int res = 0;
        int returnCode;
        while (true) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException npe) {
                printStackTrace(npe, logger);
            }

            // In saveFile the unsigned dtf extension gets the dtf.files filter description, while
            // dsec gets the generic 0.files text.
            tmpStr = saveFile(frame, strDir, fileName, HOBO_EXT_, renameFailed ? false : prf.getBoolean("auto_save_on_readout", false), false);
            if (tmpStr == null) {
                res = 1;
                saveDir = strDir;
            } else {
                res = 0;
                saveDir = tmpStr.substring(0, tmpStr.lastIndexOf(strTmpFile));
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException npe) {
                printStackTrace(npe, logger);
            }
            try {
                if (res != 0) {
                    // the user cancelled the save dialog
                    try {
                        returnCode = JOptionPane.showOptionDialog(
                                frame,
                                mText,
                                oswingBundle.getString("cancel.save"),
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null,
                                mStr,
                                mStr[0]);
                    } catch (HeadlessException he) {
                        returnCode = JOptionPane.showOptionDialog(
                                frame,
                                mText,
                                oswingBundle.getString("cancel.save"),
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null,
                                mStr,
                                mStr[0]);
                    }
                    // Any answer other than option 0 (Don't save), including closing the prompt,
                    // loops back to the save dialog.
                    if (returnCode != 0) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException npe) {
                            printStackTrace(npe, logger);
                        }
                        continue;
                    }
                } else {
                    tmpStr = tmpStr.substring(tmpStr.lastIndexOf(strTmpFile) + 1, tmpStr.length());
                    doubleCheck = false;
                    if (tmpStr.indexOf("." + HOBO_EXT_) == -1) {
                        doubleCheck = true;
                        tmpStr += "." + HOBO_EXT_;
                    }
                    if (!OnsetSystem.isMacintosh())
                        doubleCheck = true;
                    tmpFile = new File(saveDir + strTmpFile + tmpStr);
                    if (!replaceExistingFile(tmpFile, doubleCheck))
                        continue;

                    myIO = new OIO(frame.getOnsetSystem());
                    try {
                        boolean rnmOk = false;
                        frame.getOnsetSystem().writeLoggingMessage("Creating DTF or DSEC File");
                        try {
                            rnmOk = myIO.rename(tmpFile, new File(tempFileName));
                        } catch (FileNotFoundException fnfe) {
                            classLogger.error("Source: " + tempFileName + " or Destination: " + tmpFile + " file not found", fnfe);
                        }
                        if (rnmOk) {
                            logger.writeLoggingMessage("Renamed " + tempFileName + " to: " + tmpFile.getName());
                            frame.addRecentFile(saveDir + strTmpFile + tmpStr);
                        } else {
                            logger.writeLoggingMessage("Failed to rename " + tempFileName + " to: " + tmpFile.getName());
                            JOptionPane.showMessageDialog(
                                    null,
                                    MessageFormat.format(
                                            oswingBundle.getString("0.please.choose.another.file"),
                                            new Object[]{UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE)}),
                                    oswingBundle.getString("write.error"),
                                    JOptionPane.ERROR_MESSAGE);
                            renameFailed = true;
                            continue;
                        }
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(
                                null,
                                ex.getMessage(),
                                oswingBundle.getString("write.error"),
                                JOptionPane.ERROR_MESSAGE);

                        printStackTrace(ex, logger);
                    }
                }
            } catch (NullPointerException npe) {
                res = JOptionPane.showOptionDialog(
                        frame,
                        mText,
                        oswingBundle.getString("cancel.save"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        mStr,
                        mStr[0]);
                if (res != 0)
                    continue;
            }
            if (!saveDir.substring(saveDir.length() - 1, saveDir.length()).equals(strTmpFile)) {
                saveDir = saveDir + strTmpFile;
            }
            prf.put("data_directory", saveDir);
            return tmpStr;
        }
    }


    protected static String selectFileToOpen(int type, Frame frame) {
        return null;
    }



    /**
     * Returns true when the target may be written: when doubleCheck is false, when the file does
     * not exist, or when the user presses OK in the overwrite warning (result 0 is OK_OPTION).
     * Cancel or closing the warning returns false.
     */
    public static boolean replaceExistingFile(File destFile, boolean doubleCheck) {

        if (destFile.getPath() == null) {
            JOptionPane.showMessageDialog(
                    null,
                    oswingBundle.getString("no.filename.selected"),
                    oswingBundle.getString("cannot.save"),
                    JOptionPane.ERROR_MESSAGE);
        } else {
            if (doubleCheck) {
                if (destFile.exists()) {
                    int res = JOptionPane.showConfirmDialog(
                            null,
                            MessageFormat.format(
                                    oswingBundle.getString("file.0.already.exists"),
                                    new Object[]{destFile.getPath()}),
                            oswingBundle.getString("warning"),
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    if (res != 0)
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces every ':', '/' and '-' with lead_zero_macro_char, then trims the result and strips
     * characters that are illegal in file names. For example, 12:30:05 with '_' gives 12_30_05. If
     * the replacement character is itself illegal on the platform, it is removed as well, so ':'
     * gives 123005.
     */
    public static String replaceTimeChars(String strTime, char lead_zero_macro_char) {
        char[] startTimeAr = strTime.toCharArray();
        char[] timeAr = null;
        boolean replace = false;
        char[] chars = new char[]{':', '/', '-'};
        // The output buffer has the same length as the input, because each input character maps to
        // exactly one output character.
        timeAr = new char[startTimeAr.length];
        for (int j = 0; j < timeAr.length; j++)
            timeAr[j] = ' ';
        for (int i = 0, k = 0; i < startTimeAr.length; i++) {
            for (int j = 0; j < chars.length; j++) {
                if (startTimeAr[i] == chars[j]) {
                    replace = true;
                    break;
                }
            }
            if (!replace)
                timeAr[k++] = startTimeAr[i];
            else {
                timeAr[k++] = lead_zero_macro_char;
                replace = false;
            }
        }
        strTime = String.valueOf(timeAr);
        strTime = strTime.trim();
        strTime = removeIllegalChars(strTime);
        return strTime;
    }


    /**
     * Returns the full path to save to, or null when the user cancels. With autoSave, the proposed
     * directory and name are used without showing a dialog. Otherwise Macintosh uses an AWT
     * FileDialog and other systems use a JFileChooser filtered to the extension. The extension is
     * appended when missing. A name holding characters from getIllegalChars is cleaned, the user
     * is warned and the dialog is shown again with the cleaned name. With doubleCheck, an existing
     * target brings up a Yes, No or Cancel prompt.
     */
    public static String saveFile(
                                  MilebexFrame frame,
                                  String strDir,
                                  String stringToSaveAs,
                                  String extension,
                                  boolean autoSave,
                                  boolean doubleCheck)
    {
        JFileChooser jfc = null;
        String cmnt;
        String permFName = null;

        // The filter description is chosen by extension. Any extension not listed gets the generic
        // 0.files text, filled with a dot and the extension.
        if (extension.equals(MilebexFrame.HOBO_EXT))
            cmnt = MessageFormat.format(oswingBundle.getString("hobo.files"), HOBOware.getHOBOExtension());
        else if (extension.equals("hproj"))
            cmnt = oswingBundle.getString("hproj.files");
        else if (extension.equals("dtf"))
            cmnt = oswingBundle.getString("dtf.files");
        else
            cmnt = MessageFormat.format(oswingBundle.getString("0.files"), "." + extension);
        String strFile;
        // The loop runs until permFName is set. An illegal-character warning, a No at the
        // overwrite prompt, or a chooser result other than approve or cancel (such as an error)
        // all leave it null and show the dialog again.
        do {
            if (OnsetSystem.isMacintosh()) {
                FileDialog mFileDialog =
                        new FileDialog(
                                frame,
                                oswingBundle.getString("save.file"),
                                FileDialog.SAVE);
                mFileDialog.setFilenameFilter(new HoboFilenameFilter(new String[]{extension}));
                mFileDialog.setDirectory(strDir);
                mFileDialog.setFile(stringToSaveAs);
                // With autoSave the dialog is never made visible, so getFile returns the name just
                // passed to setFile and the save goes ahead without asking.
                if (!autoSave)
                    mFileDialog.setVisible(true);

                if (mFileDialog.getFile() == null) {
                    return null;
                }
                String dialogDir = mFileDialog.getDirectory();
                strFile = mFileDialog.getFile();
                if (strFile.indexOf("." + extension) == -1)
                    strFile += "." + extension;
                if (hasIllegalChars(strFile)) {
                    String mStr = strFile;
                    strFile = removeIllegalChars(strFile);
                    JOptionPane.showMessageDialog(
                            null,
                            MessageFormat.format(
                                    oswingBundle.getString("illegal.chars.1.in.file.name.0"),
                                    new Object[]{mStr, getIllegalChars()}),
                            oswingBundle.getString("save.warning"),
                            JOptionPane.WARNING_MESSAGE);
                    // The next pass opens in the folder the user picked and proposes the cleaned
                    // name.
                    strDir = dialogDir;
                    stringToSaveAs = strFile;
                } else {
                    permFName = dialogDir + strFile;
                }
            } else {
                jfc = new JFileChooser(strDir);
                String[] exts = new String[1];
                exts[0] = extension;
                HoboFileFilter ff = new HoboFileFilter(exts, cmnt);
                jfc.setFileFilter(ff);
                jfc.setSelectedFile(new File(stringToSaveAs));
                jfc.setCurrentDirectory(new File(strDir));
                if (autoSave) {
                    String tmpName;
                    // This auto-save path joins strDir to the name directly, so strDir must end
                    // with a separator. Illegal characters are dropped without the warning that
                    // the dialog path shows.
                    if (hasIllegalChars(stringToSaveAs))
                        tmpName = strDir + removeIllegalChars(stringToSaveAs);
                    else
                        tmpName = strDir + stringToSaveAs;
                    if (tmpName.indexOf("." + extension) == -1)
                        tmpName += "." + extension;
                    permFName = tmpName;
                } else {
                    int value = jfc.showSaveDialog(frame);
                    if (value == JFileChooser.CANCEL_OPTION) {
                        return null;
                    } else if (value == JFileChooser.APPROVE_OPTION) {
                        String tempLoc = jfc.getCurrentDirectory().toString();
                        String tmpFN = jfc.getName(jfc.getSelectedFile());

                        // If directory, separator and name do not add up to the length of the
                        // selected file's full path, the name is taken again as the part of that
                        // path after the directory and one separator character.
                        if (((tempLoc + System.getProperty("file.separator") + tmpFN).length()) !=
                            (jfc.getSelectedFile().toString()).length())
                        {
                            tmpFN = jfc.getSelectedFile().toString().substring(tempLoc.length() + 1);
                        }
                        if (tmpFN.indexOf("." + extension) == -1)
                            tmpFN += "." + extension;
                        if (hasIllegalChars(tmpFN)) {
                            String mStr = tmpFN;
                            tmpFN = removeIllegalChars(tmpFN);
                            JOptionPane.showMessageDialog(
                                    null,
                                    MessageFormat.format(
                                            oswingBundle.getString("illegal.chars.1.in.file.name.0"),
                                            new Object[]{mStr, getIllegalChars()}),
                                    oswingBundle.getString("save.warning"),
                                    JOptionPane.WARNING_MESSAGE);
                            strDir = tempLoc;
                            stringToSaveAs = tmpFN;
                        } else {
                            permFName = tempLoc + System.getProperty("file.separator") + tmpFN;
                        }
                    }
                }
            }
            if (permFName != null) {
                // Yes keeps the path. No clears it, so the loop reopens the dialog. Cancel or
                // closing the prompt returns null.
                if (doubleCheck && new File(permFName).exists()) {
                    int nRet = JOptionPane.showConfirmDialog(frame, oswingBundle.getString("file.exists.overwrite"));
                    switch (nRet) {
                        case JOptionPane.YES_OPTION:
                            break;
                        case JOptionPane.NO_OPTION:
                            permFName = null;
                            break;
                        case JOptionPane.CANCEL_OPTION:
                        default:
                            return null;
                    }
                }
            }
        } while (permFName == null);
        return permFName;
    }


    /**
     * Returns the characters not allowed in file names: only ':' on Macintosh, and otherwise / \ :
     * * ? " < > |. removeIllegalChars and hasIllegalChars read this same set, and the save dialogs
     * show it in their warnings.
     */
    public static String getIllegalChars() {
        char[] illegal;
        if (OnsetSystem.isMacintosh())
            illegal = new char[]{':'};
        else
            illegal = new char[]{'/', '\\', ':', '*', '?', '"', '<', '>', '|'};
        return String.valueOf(illegal);
    }


    /**
     * Copies every character not in getIllegalChars into a space-filled buffer of the input's
     * length, then trims it. On non-Macintosh systems, a:b?.txt gives ab.txt. Because of the trim,
     * leading and trailing spaces of the input are lost as well.
     */
    public static String removeIllegalChars(String str) {
        char[] c;
        char[] illegal = getIllegalChars().toCharArray();
        c = str.toCharArray();
        char[] tmps = new char[c.length];
        boolean removed = false;
        for (int i = 0; i < tmps.length; i++)
            tmps[i] = ' ';
        for (int k = 0, j, n = 0; k < c.length; k++) {
            for (j = 0; j < illegal.length; j++)
                if (c[k] == illegal[j]) {
                    removed = true;
                    break;
                }
            if (removed == false)
                tmps[n++] = c[k];
            else
                removed = false;
        }
        str = String.valueOf(tmps);
        str = str.trim();
        return str;
    }


    /**
     * The loop stops at the first illegal character found, so j stays below illegal.length exactly
     * when one occurs. An empty str returns false.
     */
    public static boolean hasIllegalChars(String str) {
        char[] illegal = getIllegalChars().toCharArray();
        int i, j;
        for (j = 0; j < illegal.length; j++) {
            i = str.indexOf(illegal[j]);
            if (i >= 0)
                break;
        }
        return (j != illegal.length);
    }


    /**
     * Writes the exception's toString and then one line per stack frame to the OnsetSystem log. A
     * null logger or null exception causes a NullPointerException, which is caught and printed to
     * standard error instead.
     */
    public static void printStackTrace(Exception e, OnsetSystem logger) {
        try {
            logger.writeLoggingMessage(e.toString());
            StackTraceElement[] trace = e.getStackTrace();
            for (int i = 0; i < trace.length; i++)
                logger.writeLoggingMessage(trace[i].toString());
        } catch( NullPointerException npe ) {
            npe.printStackTrace();
        }
    }

    /**
     * Log4j version of the method above. The same lines go to appLog at error level, one log event
     * per frame.
     */
    public static void printStackTrace( Exception e, Logger appLog ) {
        try {
            appLog.error( e.toString() );
            StackTraceElement[] trace = e.getStackTrace();
            for( int i = 0; i < trace.length; i++ ) {
                appLog.error( trace[i].toString() );
            }
        } catch( NullPointerException npe ) {
            npe.printStackTrace();
        }
    }


    /**
     * Overload for OutOfMemoryError. Its first line is getMessage rather than toString, so the
     * error's class name is not part of it.
     */
    public static void printStackTrace(OutOfMemoryError e, OnsetSystem logger) {
        try {
            logger.writeLoggingMessage(e.getMessage());
            StackTraceElement[] trace = e.getStackTrace();
            for (int i = 0; i < trace.length; i++)
                logger.writeLoggingMessage(trace[i].toString());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }


    /**
     * Logs, at info level, the caller's label, the JVM's estimated count of active threads, the
     * given thread's name and the names of the threads in its group. The array is sized from
     * activeCount, which is only an estimate, and enumerate may fill fewer entries. An empty slot
     * makes getName throw NullPointerException, which is logged as No Thread name. A terminated
     * thread has a null group, and the outer catch turns that into a stack trace on standard
     * error.
     */
    public static void displayThreadData(String offendingMethod, Thread activeThread, Logger appLog) {
        try {
            String threadName;
            ThreadGroup groupThreads = activeThread.getThreadGroup();
            appLog.info( offendingMethod + " THREAD DATA:" );
            appLog.info( "Number of active threads: " + Thread.activeCount() );
            String activeThreadName = activeThread.getName();
            appLog.info("Active thread name: " + activeThreadName);

            Thread[] listThreads = new Thread[groupThreads.activeCount()];
            groupThreads.enumerate(listThreads);

            for (int i = 0; i < listThreads.length; i++) {
                Thread thisThread = listThreads[i];
                try {
                    threadName = thisThread.getName();
                    appLog.info("Thread name: " + threadName);
                } catch (NullPointerException npe) {
                    appLog.info("No Thread name.");
                }
            }
        }
        catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }


    // returns a copy of the calendar shifted by the difference between the given
    // time zone offset and the computer's raw time zone offset
    public static Calendar getPrintableCalendar(Calendar logger_time, int logger_time_zone_offset_ms) {
        // getRawOffset leaves out daylight saving on the PC side. A logger offset of -5 h
        // (-18,000,000 ms) on a PC at -8 h gives a diff of +3 h, which is added to a clone. When
        // the two offsets are equal, the same Calendar object is returned, so in that case a
        // caller that changes the result also changes its input.
        int pc_tz = TimeZone.getDefault().getRawOffset();
        int diff = logger_time_zone_offset_ms - pc_tz;
        Calendar return_cal = logger_time;
        if (diff != 0) {
            return_cal = (Calendar) logger_time.clone();
            return_cal.add(Calendar.MILLISECOND, diff);
        }
        return return_cal;
    }


    /**
     * Wraps aString at spaces into lines of at most maxLength characters, joined with <br> and
     * wrapped in <HTML> tags.
     */
    public static String reformatUIString(String aString, int maxLength){
        return reformatUIString(aString, maxLength, false);
    }


    /**
     * When isPlainString is true, the <HTML> wrapper is left off but lines are still joined with
     * <br>. Space is the delimiter, and neither delimiter inclusion nor space clipping is used.
     */
    public static String reformatUIString(String aString, int maxLength, boolean isPlainString){
        return reformatUIString(aString, maxLength, ' ', false, false, isPlainString);
    } // end reformatUIString


    /**
     * Cuts aString into pieces of at most maxLength characters, ending each piece just before the
     * last delimiter at or before the limit, and joins the pieces with <br>. For hello big world
     * with maxLength 8, the cuts fall at indexes 5 and 9, giving <HTML>hello<br> big<br>
     * world</HTML>. With clipSpaces, the leading spaces of each later line are skipped, giving
     * hello<br>big<br>world.
     */
    public static String reformatUIString(String aString, int maxLength, char delimiter,
                                          boolean includeDelim, boolean clipSpaces,
                                          boolean isPlainString)
    {
        int startPos = 0, endPos = 0;
        String newString;
        if(isPlainString){
            newString = "";
        }else{
            newString = "<HTML>";
        }
        while(endPos < aString.length()){
            endPos += maxLength;
            if(endPos > aString.length()){
                endPos = aString.length();
            }else if(endPos < aString.length()){
                // Steps back from the cut point to the nearest delimiter so words stay whole. If
                // none is found after the line start, the line is cut at maxLength.
                while(endPos > startPos && aString.charAt(endPos) != delimiter
                      && endPos < aString.length())
                    endPos--;
                // When no delimiter lies between startPos and the limit, the line is cut at
                // exactly maxLength characters, splitting a word.
                if(endPos <= startPos)
                    endPos = startPos + maxLength;
                // With includeDelim, the delimiter ends the current line instead of starting the
                // next one.
                if(includeDelim && aString.charAt(endPos) == delimiter)
                    endPos = endPos + 1;
            }
            newString += aString.substring(startPos, endPos) + "<br>";
            startPos = endPos;
            if(clipSpaces && startPos != aString.length()){
                while(aString.charAt(startPos) == ' '){
                    endPos++;
                    startPos = endPos;
                }
            }
        }
        // Drops the four characters of the <br> added after the last piece.
        newString = newString.substring(0, newString.length()-4);
        if(isPlainString)
            return newString;
        else
            return newString + "</HTML>";
    } // end reformatUIString



    /**
     * reformatUIStringInPixels reformats a string with HTML-style break tags so that
     * lines do not exceed a certain number of pixels.
     *
     * @param aString the string to be reformatted
     * @param fontMetrics the FontMetrics describing the font that will be used to display
     * the string
     * @param widthInPixels the max length of each line of the string in pixels. lines
     * can be shorter, but not longer.
     *
     * @return a reformated string with break tags (<br>)
     */
    public static String reformatUIStringInPixels(String aString, FontMetrics fontMetrics,
                                                  int widthInPixels) {
        StringBuilder strBuf = new StringBuilder();
        // strLine holds only the visible characters of the current line, without tags, and is what
        // gets measured. strBuf receives slices of the original string, so tags pass through
        // unchanged.
        StringBuilder strLine = new StringBuilder();
        String tag = null;
        boolean brTag = false;
        boolean boldTag = false;
        int index = 0;
        char c;
        int startLine = 0;
        // Bold text is measured with the plain fontMetrics, so while a <b> tag is open a line may
        // fill only 90% of the width. A width of 200 pixels gives a bold limit of 180.
        int boldWidth = (int) (widthInPixels * 0.9);
        while (index < aString.length()) {
            c = aString.charAt(index);


            // Characters between < and > build the tag name. Only br, b and /b are acted on,
            // compared without regard to case. Any other tag is skipped for measuring but still
            // copied to the output.
            if (tag != null) {
                if (c == '>') {
                    if (tag.equalsIgnoreCase("br")) { // line break
                        brTag = true;
                        tag = null;
                    } else if (tag.equalsIgnoreCase("b")) { // bold
                        boldTag = true;
                        tag = null;
                    } else if (tag.equalsIgnoreCase("/b")) { //end bold
                        boldTag = false;
                        tag = null;
                    } else
                        tag = null;  // not a command that we recognize, ignore it
                } else
                    tag += c;
            } else {
                if (c == '<') {
                    tag = "";
                } else {
                    // not a tag, so add the char to the line buffer
                    strLine.append(c);
                }
            }

            // An explicit <br> flushes the original text up to and including the tag, and a new
            // line starts being measured.
            if (brTag) {
                // put line and reset the string buffers
                strBuf.append(aString.substring(startLine, index + 1));
                startLine = index + 1;
                brTag = false;
                strLine = new StringBuilder();
            } else if (fontMetrics.stringWidth(strLine.toString()) > (boldTag ? boldWidth : widthInPixels)) {
                // if string too long for the pane width,
                Locale locale = Locale.getDefault();
                // For Japanese, Chinese and Korean default locales, a break is inserted only when
                // a space lies after the line start. Otherwise the measured buffer is reset and
                // scanning continues.
                if (locale.getLanguage().equals(new Locale("ja").getLanguage())
                        || locale.getLanguage().equals(new Locale("zh").getLanguage())
                        || locale.getLanguage().equals(new Locale("ko").getLanguage())) {
                    int lastSPos = aString.lastIndexOf(' ', index);
                    if (startLine < lastSPos) {
                        strBuf.append(aString.substring(startLine, lastSPos));
                        strBuf.append("<br>");
                        index = lastSPos;
                    }
                    startLine = lastSPos + 1;
                    strLine = new StringBuilder();
                } else {
                    // break last word, just as if there was a <br>
                    // before that word.
                    int lastSPos = aString.lastIndexOf(' ', index);
                    // Other locales break before the last space at or before the current character
                    // and resume scanning just after it, so the overflowing word moves to the next
                    // line. If only the quick fits, the quick brown becomes the quick<br>brown.
                    strBuf.append(aString.substring(startLine, lastSPos));
                    strBuf.append("<br>");
                    index = lastSPos;
                    startLine = lastSPos + 1;
                    strLine = new StringBuilder();
                }
            }


            index++;
        }

        // need to add the remainder of string to string buffer;
        strBuf.append(aString.substring(startLine, index));

        return strBuf.toString();
    }


    /**
     * Returns the text after any leading '0' characters, so 0042 gives 42. Input made only of
     * zeros, such as 000, gives 0 rather than an empty string. Null is returned unchanged. Only
     * leading zeros are stripped, so -007 stays as it is.
     */
    public static String removeLeadingZeros(String aNumStr) {

        if (aNumStr == null)
            return aNumStr;

        int len = aNumStr.length();
        int i = 0;
        char c;
        boolean foundValue = false;
        for (; i < len; i++) {
            c = aNumStr.charAt(i);
            if (c != '0') {
                foundValue = true;
                break;
            }
        }

        if (!foundValue)
            return "0";

        String retStr = "";
        for (i = 0; i < len; i++) {
            c = aNumStr.charAt(i);
            if (c != '0') {
                retStr = aNumStr.substring(i);
                break;
            }
        }
        return retStr;

    }


    /**
     * Decimal firmware version without the separator: 0x020A becomes 2.10 and then 210.
     */
    public static String parseFWVersionForUpdate( short value) {
        String stringVersion = parseFWVersion(value);
        return stringVersion.replaceAll("\\"+FIRMWARE_DECIMAL_SEPARATOR, "");
    }


    /**
     * Decimal form of the radix overload below.
     */
    public static String parseFWVersion( short value) {
        return parseFWVersion( value, ECONVERSION_RADIX.EDECIMAL );
    }


    /**
     * Splits the short into its high and low bytes and prints them as high.low, with the high byte
     * unpadded and the low byte at least two digits wide. In decimal, 0x0205 gives 2.05 and 0x020A
     * gives 2.10. In hexadecimal, 0x020A gives 2.0A.
     */
    public static String parseFWVersion( short value, ECONVERSION_RADIX conversionType ) {
        // Both bytes are signed Java bytes, so in decimal a byte from 0x80 to 0xFF prints as a
        // negative number. %X prints such a byte as its unsigned hex value.
        byte    hiStatus = (byte) (value >> 8);
        byte    loStatus = (byte) (value);
        Formatter   formatter;
        String  formatStr;

        formatStr = null;
        switch( conversionType ) {
            case EHEXADECIMAL:
                formatStr = "%X";
                break;
            case EDECIMAL:
            default:
                formatStr = "%d";
                break;
        }

        // A new Formatter is made for each field and closed after use, because toString returns
        // all the text formatted so far.
        formatter = new Formatter();
        formatter.format( formatStr, hiStatus );
        String hiStatusStr = formatter.toString();
        formatter.close();

        formatStr = null;
        switch( conversionType ) {
            case EHEXADECIMAL:
                formatStr = "%02X";
                break;
            case EDECIMAL:
            default:
                formatStr = "%02d";
                break;
        }

        formatter = new Formatter();
        formatter.format( formatStr, loStatus );
        String loStatusStr = formatter.toString();
        formatter.close();

        return hiStatusStr + FIRMWARE_DECIMAL_SEPARATOR + loStatusStr;
    }


    /** Parses the two bytes legacy entry code this traditionally looks like in the application,
     *  but the difference here is that it assumes each digit in the short represents a string
     *  part, ie, to express version 1.4.2, a user would send the shortValue of 0x1420.
     *  NOTE: the string parts get converted to decimals via DecimalFormat, instead of using
     *  simple string.format, which given numerals A-F as parts mess up the right parsing
     *   of the desired result (this is because numeral 2.15 = 2.f expressed in hex). */
    public static String parse3PartFWVersion(short shortValue) {
        // Each byte holds one 4-bit nibble, highest first. Masking with 0xF after the shift drops
        // the sign extension of the short.
        byte val1  = (byte) ((shortValue >> 12) & 0xF);
        byte val2  = (byte) ((shortValue >> 8) & 0xF);
        byte val3  = (byte) ((shortValue >> 4) & 0xF);
        byte val4  = (byte) (shortValue & 0xF);
        String digit1="", digit2="";
        String digit3="", digit4="";
        DecimalFormat formatter = new DecimalFormat("0");     

        // If the digit is 0 for the first numeral, then don't format it
        digit1 = formatter.format(val1);
        // A zero top nibble is dropped, so 0x0142 gives 1.4.2. A non-zero top nibble is joined to
        // the second one as a two-digit first part, so 0x1142 gives 11.4.2.
        if (digit1.equals("0")) {
            digit1 = "";
        } else {
            digit1 = formatter.format(val1);
        }
        // Nibbles print in decimal, so 0xF shows as 15, and 0x02F0 gives 2.15.0.
        digit2 = formatter.format(val2);
        digit3 = formatter.format(val3);
        digit4 = formatter.format(val4);

        String part1  = digit1 + digit2;
        String part2  = digit3;
        String part3  = digit4;

        return part1+"."+part2+"."+part3;
    }


    /**
     * returns stats for a passed in array of values
     *
     * @param dataValues double array of data values to do stats on
     *
     */
    public static double[] getStatistics(double[] dataValues){
        // Uses the whole array.
        return getStatistics(dataValues, dataValues.length);
    }



    /**
     * returns stats for a passed in array of values to a maximum index
     *
     * @param dataValues double array of data values to do stats on
     * @param maxIndex the ending position to use in the array for stats
     */
    public static double[] getStatistics(double[] dataValues, int maxIndex){
        // Returns {min, max, mean, sample standard deviation} over the first maxIndex entries,
        // which must not exceed the array length. For {2, 4, NaN, 6}, three values count: min is
        // 2, max is 6, the mean is 4 and the deviation is sqrt((4 + 0 + 4) / 2) = 2. With no valid
        // entries, min stays +Infinity, max stays -Infinity and the mean is 0.
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY,
        stddev = 0.0, mean = 0.0, val;
        int i;
        // Counts down from maxIndex once for each skipped entry, so it ends as the number of
        // values included.
        int numValidPoints = maxIndex;
        boolean makePlushCompliant = MilebexFrame.ENABLE_BOGUS_VALUES_MODE;
        for (i = 0; i < maxIndex; i++)
        {
            if ((dataValues[i] != -888.88 && !Double.isNaN(dataValues[i])) || makePlushCompliant)
            {
                if (dataValues[i] < min)
                    min = dataValues[i];
                if (dataValues[i] > max)
                    max = dataValues[i];
                // stddev first serves as the running sum for the mean. It is reset to 0 before the
                // squared deviations are summed.
                stddev += dataValues[i];
            } else {
                classLogger.debug("Discarding from statistics at i: " + i + " = " + dataValues[i]);
                numValidPoints--;
            }
        }
        classLogger.debug("numValidPoints: " + numValidPoints);
        if (numValidPoints == 0)
            mean = 0.0;
        else
            mean = stddev / numValidPoints;
        stddev = 0.0;
        for (i = 0; i < maxIndex; i++)
        {
            if (dataValues[i] != -888.88
                    && (!Double.isNaN(dataValues[i]) || makePlushCompliant))
                stddev += Math.pow( (dataValues[i] - mean), 2);
        }
        // The divisor is n - 1, giving the sample deviation. Fewer than two values give 0 instead
        // of a division by zero or by a negative number.
        if (numValidPoints < 2)
            stddev = 0.0;
        else
            stddev = Math.sqrt(stddev / (numValidPoints - 1.0));

        double[] results = new double[4];
        results[0] = min;
        results[1] = max;
        results[2] = mean;
        results[3] = stddev;
        return results;
    }


    /**
     * returns stats for Total on, off and percentage on and off times for a 
     * passed in array of binary values.
     *
     * @param dataValues double array of data values to do stats on
     * @param eventTimes
     *
     */
    public static double[] getOnOffStatistics(double[] dataValues, double[] eventTimes){
        // Uses the whole value array. The full overload clips the count to eventTimes if that
        // array is shorter.
        return getOnOffStatistics(dataValues, eventTimes, dataValues.length);
    }


    
    /**
     * returns stats for Total on, off and percentage on and off times for a 
     * passed in array of binary values.
     *
     * @param dataValues double array of data values to do stats on
     * @param eventTimes
     * @param maxIndex the number of array elements to include in calculations
     */
    public static double[] getOnOffStatistics(double[] dataValues, double[] eventTimes, int maxIndex){
        // Starts counting after the first valid sample (includePreviousState is false).
        return getOnOffStatistics(dataValues, eventTimes, maxIndex, false);
    }


    /**
     * Return stats for Total on, off and percentage on and off times for a 
     * passed in array of binary values.
     *
     * @param dataValues double array of data values to do stats on
     * @param eventTimes double array of times associated with dataValues
     * @param maxIndex the number of array elements to include in calculations
     * @param includePreviousState include the on or off for the event that
     * occurred immediately before the interval for which calculations are to
     * be made.
     */
    public static double[] getOnOffStatistics(double[] dataValues, double[] eventTimes, int maxIndex, 
                                              boolean includePreviousState) {
        // The result order is {on seconds, off seconds, on %, off %, on changes, off changes}.
        // Only entries exactly 0.0 or 1.0 count as events, and eventTimes are milliseconds
        // converted to seconds. Each interval between consecutive valid events is credited to the
        // state before it. For values 1, 1, 0, 1 at 0, 1000, 4000 and 5000 ms, the result is 4 s
        // on, 1 s off, 80% and 20%, with one on change and one off change.
        double onVal = 0.0, offVal = 0.0, onPctg = 0.0, offPctg = 0.0;
        long onChanges = 0, offChanges = 0;
        int startIdx = 0;
        double startTime = 0.0;
        // determine the initial event state for comparison
        boolean lastEventOn = false;
        // dataLen is the smallest of maxIndex and the two array lengths, so neither array is read
        // past its end.
        int dataLen = maxIndex;
        if(maxIndex > dataValues.length) dataLen = dataValues.length;
        if(dataLen > eventTimes.length) dataLen = eventTimes.length;
        // The first valid event sets the starting state and start time, but adds no time and
        // counts no change. If there is no valid event, startIdx stays 0 and every result comes
        // out zero.
        for(int i = 0; i < dataLen; i++){
            if (dataValues[i] != -888.88 && !Double.isNaN(dataValues[i]) &&
                    (dataValues[i] == 1.0 || dataValues[i] == 0.0)){
                lastEventOn = dataValues[i] == 1 ? true : false;
                startIdx = i+1;
                startTime = eventTimes[i] / 1000.0;
                break;
            }
        }

        // set the index to where calculations start
        if(includePreviousState){ // carry forward the most recent state if the
                                  // start doesn't coincide with an event
            if(startIdx > 0) startIdx--;
        }

        // Needs at least one entry. With includePreviousState, the loop first revisits the
        // starting event, where the time difference is 0.
        if(dataLen > 0 && startIdx < dataValues.length){
            double timeDiff;
            for (int i = startIdx; i < dataLen; i++){
                if ((dataValues[i] != -888.88) && (!Double.isNaN(dataValues[i]) &&
                        ((dataValues[i] == 1.0) || (dataValues[i] == 0.0)))){
                    //get the current time of this event
                    timeDiff = (eventTimes[i] / 1000.0) - startTime; // time diff in seconds
                    startTime = eventTimes[i] / 1000.0;              // store this time in seconds
                    // if the previous was on add to on
                    if(lastEventOn)
                        onVal += timeDiff;
                    else
                        offVal += timeDiff;

                    // Only a real transition counts. Repeated 1s or 0s add time but no change.
                    if(dataValues[i] == 0 && lastEventOn){ // changed to off
                        offChanges++;
                        lastEventOn = false;
                    }else if(dataValues[i] == 1 && !lastEventOn){ // changed to on
                        onChanges++;
                        lastEventOn = true;
                    }

                }else{
                    classLogger.debug("Discarding from on/off statistics at i: " 
                            + i + " = " + dataValues[i]);
                }
            }

            // Percentages need some elapsed time. A single event, or events with equal timestamps,
            // leave both percentages at 0.
            if(onVal + offVal > 0.0){
                onPctg = 100.0 * onVal / (onVal + offVal);
                offPctg = 100.0 - onPctg;
            }
        }else{
            onVal = 0.0;
            offVal = 0.0;
            onPctg = 0.0;
            offPctg = 0.0;
            onChanges = 0;
            offChanges = 0;
        }
        double[] results = { onVal, offVal, onPctg, offPctg, onChanges, offChanges };
        return results;
    }




    /**
     * Largest entry, ignoring NaN and -888.88. An empty array, or one where every entry is
     * skipped, gives -Infinity.
     */
    public static double getMaxValue( double[] raw ) {
        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < raw.length; i++)
        {
            if (raw[i] != -888.88 && !Double.isNaN(raw[i]) && raw[i] > max)
            {
                max = raw[i];
            }
        }
        return max;
    }


    /**
     * Smallest entry, ignoring NaN and -888.88. An empty array, or one where every entry is
     * skipped, gives +Infinity.
     */
    public static double getMinValue( double[] raw ) {
        double min = Double.POSITIVE_INFINITY;
        for (int i = 0; i < raw.length; i++)
        {
            if (raw[i] != -888.88 && !Double.isNaN(raw[i]) && raw[i] < min)
                min = raw[i];
        }
        return min;
    }


    /**
     * Mean over entries that are neither NaN nor -888.88, so {1, NaN, 3} gives 2. With no such
     * entries it returns 0.
     */
    public static double getAvgValue( double[] raw ) {
        double avrg = 0.0;
        int numValidPoints = raw.length;
        for (int i = 0; i < raw.length; i++)
        {
            if (raw[i] != -888.88 && !Double.isNaN(raw[i]))
            {
                avrg += raw[i];
            } else {
                numValidPoints--;
            }
        }
        if (numValidPoints == 0)
            avrg = 0.0;
        else
            avrg = avrg / numValidPoints;
        return avrg;
    }


    /**
     * Returns only the last name element of the user's documents folder. That is Documents on
     * Macintosh, an empty string when os.name is exactly Linux, and otherwise the name of the
     * folder reported by OWinFoldersJna.getUserDocumentsFolder.
     */
    public static String getDocsDirectoryName() {

        if (!OnsetSystem.isMacintosh()) {
            if (System.getProperty("os.name").equals("Linux")) {
                return "";
            }
            File winDocDir = new File(OWinFoldersJna.getUserDocumentsFolder());
            return winDocDir.getName();
        }
        return "Documents";
    }


    /**
     * Returns a folder path that ends with a separator and joins Brand.PRODUCT_NAME to Documents
     * on Macintosh, or to OWinFoldersJna's documents folder on other systems. On Linux it is just
     * user.home, with no product folder and no trailing separator.
     */
    public static String getDocsHobowareDirectoryPath(){
        String strTmpDir;

        if (OnsetSystem.isMacintosh())
            strTmpDir = System.getProperty("user.home") + System.getProperty("file.separator") + "Documents" +
                        System.getProperty("file.separator") + Brand.PRODUCT_NAME + System.getProperty("file.separator");

        else if (OnsetSystem.isLinux())
            strTmpDir = System.getProperty("user.home");
        else // we have a windows
            strTmpDir = OWinFoldersJna.getUserDocumentsFolder() + System.getProperty("file.separator") + Brand.PRODUCT_NAME + System.getProperty("file.separator");

        return strTmpDir;
    }


    /**
     * Moves a path from one folder to another, after giving all three arguments a trailing
     * separator. With separator /, the path /a/old/x/y, old folder /a/old and new folder /b/new
     * give /b/new/x/y/, keeping the added separator. The old folder itself maps to the new folder.
     * A path outside the old folder gives null, and a null path returns null.
     */
    public static String changeSavedFolderPath( String fullFilePathName, String oldFolderName, String newFolderName ) {
        if( fullFilePathName == null ) return null;

        String fileSeperator = System.getProperty( "file.separator" );
        if( ! fullFilePathName.endsWith(fileSeperator) ) fullFilePathName = fullFilePathName + fileSeperator;
        if( ! oldFolderName.endsWith(fileSeperator) ) oldFolderName = oldFolderName + fileSeperator;
        if( ! newFolderName.endsWith(fileSeperator) ) newFolderName = newFolderName + fileSeperator;

        if( fullFilePathName.equals( oldFolderName ) ) return newFolderName;

        if( fullFilePathName.startsWith(oldFolderName) ) {
            String finalName;
            String endName;
            int rootFolderIndex;
            // startsWith already holds here, so rootFolderIndex is always 0.
            rootFolderIndex = fullFilePathName.indexOf(oldFolderName);
            endName = fullFilePathName.substring(rootFolderIndex+oldFolderName.length());
            finalName = newFolderName + endName;
            return finalName;
        }
        return null;
    }


    /**
     * Builds a fixed-size dialog holding one AWT Label with the given text, packs it, centres it
     * on the screen and shows it. With setModal true, setVisible blocks until the dialog is
     * closed, so the dialog is returned only then. Non-modal callers get it back at once and must
     * dispose it themselves.
     */
    public static JDialog showGenericProgressDialog( Frame frame, boolean setModal, String title, String checkingForDevicesStr )
    {
        JDialog progressDialog;

        progressDialog = new JDialog( frame, setModal );
        progressDialog.setTitle( title );
        progressDialog.getContentPane().setLayout( new FlowLayout( FlowLayout.CENTER, 10, 10 ) );
        progressDialog.getContentPane().add( new Label( checkingForDevicesStr ) );
        progressDialog.setResizable( false );
        progressDialog.pack();

        centerWindow( progressDialog );

        progressDialog.setVisible( true );
        return progressDialog;
    }


    /**
     * Same dialog, owned by another dialog instead of a frame, so it stays in front of that
     * dialog.
     */
    public static JDialog showGenericProgressDialog( JDialog masterDialog, boolean setModal, String title, String checkingForDevicesStr )
    {
        JDialog progressDialog;

        progressDialog = new JDialog( masterDialog, setModal );
        progressDialog.setTitle( title );
        progressDialog.getContentPane().setLayout( new FlowLayout( FlowLayout.CENTER, 10, 10 ) );
        progressDialog.getContentPane().add( new Label( checkingForDevicesStr ) );
        progressDialog.setResizable( false );
        progressDialog.pack();

        centerWindow( progressDialog );

        progressDialog.setVisible( true );
        return progressDialog;
    }


    /**
     * A convenience method to create a standard titled border with a black line
     *
     * @param     aTitleStr     the text of the title
     * @return the formated titled border
     */
    public static TitledBorder createTitledBorder( String aTitleStr ) {
        // The true flag gives the LineBorder rounded corners, drawn one pixel thick in black.
        return new TitledBorder( new LineBorder( Color.black, 1, true ), aTitleStr );     
    }


    /**
     * A convenience method to create a standard titled border in the given color
     *
     * @param     aTitleStr     the text of the title
     * @param     aColor     the color of the title
     * @return the formated titled border
     */
    public static TitledBorder createTitledBorder( String aTitleStr, Color aColor ) {
        return new TitledBorder( new LineBorder( aColor, 1, true ), aTitleStr);
    }


    /**
     * A convenience method to create a standard titled border in the given color;
     * the border is always one pixel thick
     *
     * @param     aTitleStr     the text of the title
     * @param     aColor     the color of the title
     * @param      aThickness      not used
     * @return the formated titled border
     */
    public static TitledBorder createTitledBorder( String aTitleStr, Color aColor, int aThickness ) {
        return new TitledBorder( new LineBorder( aColor, 1, true ), aTitleStr );
    }


    public static JPanel createTitledPanel(JPanel mainPanel, String aTitle) {
        return new OTitledPanel( mainPanel, aTitle, false, true );
    }


    /**
     * Draws str in 82-point Impact, centred horizontally at xPos times the width of size and
     * vertically around yPos times its height; xPos 0.5 on a 400-pixel width centres it at x =
     * 200. When the application is not branded, the text gets a vertical gradient, and an
     * upside-down copy is drawn below it with scale(1, -1). The paint is restored and the second
     * scale(1, -1) undoes the flip, but the font and antialiasing hint set here stay on g.
     */
    public static void printMirrorString(String str,
                                         Color color,
                                         double xPos,
                                         double yPos,
                                         Dimension size,
                                         Graphics2D g) {
        Paint prevPaint = g.getPaint();
        g.setPaint(color);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
        g.setFont(new Font("Impact", Font.PLAIN, 82));
        int x, y, centerX;
        FontMetrics fm = g.getFontMetrics();
        centerX = (int) (size.getWidth() * xPos);
        x = centerX - (fm.stringWidth(str) / 2);
        y = ((int)(size.getHeight() * yPos) + (fm.getHeight() / 2 ));
        GradientPaint gp =
                new GradientPaint(0, y - fm.getHeight(), color, 0, y,
                                  color.darker().darker());
        if (!HOBOware.isBranded())
            g.setPaint(gp);
        else
            g.setPaint(color);
        g.drawString(str, x, y);
        g.scale(1.0, -1.0);
        if (!HOBOware.isBranded()) {
            g.setPaint(new GradientPaint(centerX, -y, Milebex.getApplicationColor().brighter(),
                                         centerX, -y - fm.getHeight() / 2,
                                         Milebex.getApplicationColor()));
            // In the flipped space y is negated, so -y - 4 lands at y + 4 on the device and the
            // mirrored text hangs just below the original baseline.
            g.drawString(str, x, -y - 4);
        }
        g.setPaint(prevPaint);
        g.scale(1.0, -1.0);
        return;
    }


    /**
     * Returns true if the point lies inside the bounds of any screen device, edges included. When
     * OnsetSystem.getPlatform returns 3, a point that misses a screen is tested again against the
     * bounds grown by 4 pixels on every side. Each check is also printed to standard output.
     */
    public static boolean isPointVisibleOnScreens( double x, double y ) {
        GraphicsEnvironment ge =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();

        System.out.println( "Found " + gs.length + " monitors" );

        Rectangle gd;
        Rectangle winGd;

        for( int j = 0; j < gs.length; j++ ) {
            gd = gs[j].getDefaultConfiguration().getBounds();
            System.out.println("Graphics Device " + j + " bounds = " + gd );

            if( ( x >= gd.getX() && x <= gd.getX() + gd.getWidth() ) &&
                ( y >= gd.getY() && y <= gd.getY() + gd.getHeight() ) )
            {
                System.out.println("Point is on screen " + j);
                return true;
            } else {
                // this allows for the Height of the windows coordinate system
                // for a little bit of error dealing with taskbars etc.
                if(OnsetSystem.getPlatform() == 3) {
                    winGd = new Rectangle((int)gd.getX()-4, (int)gd.getY()-4,
                                          (int)gd.getWidth()+8, (int)gd.getHeight()+8);
                    if( ( x >= winGd.getX() && x <= winGd.getX() + winGd.getWidth() ) &&
                        ( y >= winGd.getY() && y <= winGd.getY() + winGd.getHeight() ) )
                    {
                        System.out.println("Point is on screen (accounting for windows coordinate system) " + j);
                        return true;
                    }

                }
            }
        }
        return false;
    }


    /**
     * Renders the first len bytes as upper-case two-digit hex, so {5, -85} gives "0x05 0xAB ",
     * with a newline before every newLineAfter-th byte. Any exception, such as len going past the
     * array, ends the loop, and the text built so far is returned.
     */
    public static String byteArrayToString( byte[] bArray, int len, int newLineAfter ) {
        String outStr = "";
        String tmpStr;
        try {
            for( int cnt = 0; cnt < len; cnt++ ) {    
                if( cnt != 0 && cnt % newLineAfter == 0 )
                    outStr += "\n";
                // & 0xFF maps the signed byte to 0 to 255, so -85 prints as AB rather than as a
                // negative value.
                tmpStr = Integer.toHexString( bArray[cnt] & 0xFF ).toUpperCase();
                if( tmpStr.length() > 1 )
                    outStr += "0x" + tmpStr + " ";
                else
                    outStr += "0x0" + tmpStr + " ";
                // stop after a 0xFD byte
                if( bArray[cnt] == -3 )
                    break;
            }
        } catch( Exception e ) {}
        return outStr;
    }


    /**
     * Same hex dump on a single line, without the stop after 0xFD.
     */
    public static String byteArrayToString( byte[] bArray, int len ) {
        String outStr = "";
        String tmpStr;
        try {
            for( int cnt = 0; cnt < len; cnt++ ) {            
                tmpStr = Integer.toHexString( bArray[cnt] & 0xFF ).toUpperCase();
                if( tmpStr.length() > 1 )
                    outStr += "0x" + tmpStr + " ";
                else
                    outStr += "0x0" + tmpStr + " ";
            }
        } catch( Exception e ) {}
        return outStr;
    }


    /**
     * Puts the separator between the decimal digits of the value: 142 with '.' gives 1.4.2, and 7
     * gives 7. The final substring drops the separator added after the last digit.
     */
    public static String shortToStringVersion( short shortValue, char separator ) {
        String orig = Short.toString( shortValue );
        String converted = "";
        String sep = String.valueOf( separator );
        for (int i = 0 ; i < orig.length() ; i++){
            converted += String.valueOf( orig.charAt( i ) )+ sep;
        }
        return converted.substring( 0, converted.length() -1 );
    }


    /**
     * Copies length bytes into dstArray at dstPos and returns the array that now holds them. That
     * may be a new array if it had to grow, so callers must keep the returned reference. Growth
     * happens once, by 10% rounded down: a 100-byte array becomes 110, enough for dstPos 95 and
     * length 10. If that is still too small, or the source range is out of bounds,
     * System.arraycopy throws and the exception is rethrown.
     */
    public static byte[] arrayCopyAndGrow( byte[] srcArray, int srcPos, byte[] dstArray, int dstPos, int length ) {
        try {
            if( dstPos + length > dstArray.length )
            {
                int newLen = dstArray.length + (int)(dstArray.length * 0.1);
                byte[] tmpArray = new byte[newLen];
                System.arraycopy( dstArray, 0, tmpArray, 0, dstArray.length );
                dstArray = tmpArray;
            }
            System.arraycopy( srcArray, srcPos, dstArray, dstPos, length );
            return dstArray;
        }
        catch (Exception e) {
            throw e;
        }
    }


    /**
     * fToC(212) gives 100 and fToC(32) gives 0.
     */
    public static double fToC(double fVal) {
        return 5.0d / 9.0d * (fVal - 32.0d);
    }


    /**
     * 1.8 is 9/5, the inverse of fToC, so cToF(100) gives 212.
     */
    public static double cToF(double cVal) {
        return 1.8d * cVal + 32.0d;
    }


    /**
     * Writes the current local time, prefixed with Timestamp, to the OnsetSystem log.
     */
    public static void printTimeStamp(OnsetSystem logger) {
        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yy hh:mm:ss.sss", Locale.getDefault());
        logger.writeLoggingMessage("Timestamp: "+ sdf.format( new Date( System.currentTimeMillis() ) ) );
    }


    /**
     * Formats the calendar's instant in the calendar's own time zone rather than the JVM default,
     * using the pattern in the default locale.
     */
    public static String calendarToString( String pattern, Calendar cal )
    {
        SimpleDateFormat sdfForPlatform = new SimpleDateFormat( pattern );
        sdfForPlatform.setTimeZone( cal.getTimeZone() );
        return sdfForPlatform.format( cal.getTime() );
    }


    public static String calendarToString( Calendar cal ) {
        // Gives year-month-day, 24-hour time, and the literal GMT followed by the numeric offset,
        // such as GMT-0500.
        return calendarToString( "yyyy-MM-dd HH:mm:ss 'GMT'Z", cal );
    }


    /**
     * Like calendarToString, but it ends with the zone's short name from the z letter instead of a
     * numeric offset.
     */
    public static String calendarToStringSimpler( Calendar cal )
    {
        String tmp;
        tmp = calendarToString( "yyyy-MM-dd HH:mm:ss z", cal );
        return calendarToString( "yyyy-MM-dd HH:mm:ss z", cal );
    }


    /**
     * Writes the column id list, plus the group index and name of each LGSeries pane in the plot,
     * to the OnsetSystem log. Other pane types are skipped. A null plot control logs a note and
     * returns.
     */
    public static void logPlotColumnIds(PlotControl plotCntrl, String col_names, OnsetSystem log) {
        log.writeLoggingMessage("trace_column_ids: " + col_names);
        if (plotCntrl == null) {
            log.writeLoggingMessage("Can't log; no plot control");
            return;
        }

        log.writeLoggingMessage("columnIDs map of table column -> GroupIndex");
        int[] columnIds = plotCntrl.getColumnIds();
        for (int ai = 0; ai < Array.getLength(columnIds); ++ai) {
            log.writeLoggingMessage("ColId[" + ai + "] = " + columnIds[ai]);
        }

        String ser_name;
        log.writeLoggingMessage("Plot's LGSeries pane list:");
        List paneList = plotCntrl.plotViewState.view.getPanes();
        List pl;
        // The pane list is copied while its lock is held, and the copy is then iterated. The lock
        // is not held during logging, and changes made in the meantime do not disturb the
        // iteration.
        synchronized (paneList) {
            pl = new ArrayList(paneList.size());
            pl.addAll(paneList);
        }

        for (ListIterator it = pl.listIterator(); it.hasNext();) {
            LGPane element = (LGPane) it.next();
            if (element instanceof LGSeries) {
                ser_name = ((LGSeries)element).GetGroupIndex() + "";
                log.writeLoggingMessage("GroupIndex: " + ser_name + " pane: " + element.getName());
            }
        }
    }


    /**
     * Takes a mouse event from a button. state true shows the border and the filled content area,
     * and false hides both. Focus painting is always off and the button is kept non-opaque. A
     * JToggleButton source is handled in the fallback after the JButton cast fails; any other
     * source prints a stack trace.
     */
    public static void setButtonState(MouseEvent e, boolean state) {
        try {
            JButton lblButton = null;
            lblButton = (JButton) e.getComponent();
            lblButton.setBorderPainted(state);
            lblButton.setFocusPainted(false);
            lblButton.setContentAreaFilled(state);
            lblButton.setOpaque(false);
        } catch (java.lang.ClassCastException cce) {
            try {
                JToggleButton lblMouseOver = null;
                lblMouseOver = (JToggleButton) e.getComponent();
                lblMouseOver.setBorderPainted(state);
                lblMouseOver.setFocusPainted(false);
                lblMouseOver.setContentAreaFilled(state);
                lblMouseOver.setOpaque(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Searches the container's descendants for a component whose getName equals componentName, and
     * returns the first match or null. All direct children of a level are checked by name before
     * any of them is searched; child containers are then searched one after another, in order.
     */
    public static Component findComponent( java.lang.String componentName, Container container ) {
        Component tempComp;
        ArrayList containers = new ArrayList();
        Component[] curComps = container.getComponents();

        for( int i = 0; i < curComps.length; i++ ) {
            tempComp = curComps[i];
            if( tempComp != null ) {
                if( tempComp.getName() != null && tempComp.getName().equals(componentName) ) return tempComp;

                if( tempComp instanceof Container ) containers.add( (Container) tempComp );
            }
        }
        for (Iterator iter = containers.iterator(); iter.hasNext();) {
            Container element = (Container) iter.next();
            tempComp = findComponent( componentName, element );
            if( tempComp != null ) return tempComp;
        }
        return null;
    }


    /**
     * Shows a directories-only chooser starting at startPath and returns the chosen folder's
     * absolute path, or null if the user does not approve. A missing startPath is created first
     * with mkdir, which makes only the last folder. If its parent is also missing, the failure is
     * only logged as an error.
     */
    public static String showDirectoryChooser( String startPath,
                                               Logger relevantLog,
                                               String chooserTitle,
                                               String selectText,
                                               JDialog parent ) {

        File xlsDir = new File( startPath );
        if( xlsDir.isDirectory() == false ) {
            if( ! xlsDir.mkdir() ) {
                relevantLog.error( "Error creating "+startPath );
            } else {
                relevantLog.debug( "Successfully created "+startPath );
            }
        }

        String oS = System.getProperty("os.name");

        JFileChooser folderChooser = new JFileChooser();
        folderChooser.setCurrentDirectory(new File(startPath));
        folderChooser.setDialogTitle( chooserTitle );
        folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        folderChooser.setApproveButtonText( selectText );

        if ( folderChooser.showOpenDialog( parent ) == JFileChooser.APPROVE_OPTION ) {
            relevantLog.debug("Directory chosen: " + folderChooser.getSelectedFile().getAbsolutePath());
            return folderChooser.getSelectedFile().getAbsolutePath();
        } else {
            relevantLog.debug("User did not choose APPROVE_OPTION");
            return null;
        }
    }


    /**
     * Copies the whole file through NIO channels, replacing any existing target. An IOException is
     * rethrown through sneakyThrow, so callers see a checked exception that this method does not
     * declare.
     */
    public static void copyFile( String pathFrom, String pathTo ) {
        try {
            FileChannel in = new FileInputStream( pathFrom ).getChannel( );
            FileChannel out = new FileOutputStream( pathTo ).getChannel( );
            out.transferFrom( in, 0, in.size( ) );
            in.close( );
            out.close( );
        }
        catch ( IOException ioExcep ) {
            throw sneakyThrow( ioExcep );
        }
    }


    /**
     * Builds a GMT+hh:mm id from the zone's offset at the calendar's own instant, so any daylight
     * saving in force then is included. -18,000,000 ms gives GMT-05:00, and +19,800,000 ms gives
     * GMT+05:30. Hours and minutes truncate toward zero separately: -3.5 hours gives hr -3 and min
     * -30. The sign is - when either is negative, and both are printed as absolute values, giving
     * GMT-03:30.
     */
    public static String getCustomTimeZoneID( Calendar cal ) {
        String customPrefix = "GMT";
        TimeZone tz;
        int offsetMsec;
        int offsetSec;
        int offsetHr;
        int offsetMin;
        DecimalFormat df;

        tz = cal.getTimeZone();
        offsetMsec = tz.getOffset( cal.getTimeInMillis() );

        offsetSec = offsetMsec / 1000;
        offsetHr = (int)(offsetSec / 3600.0 );
        offsetMin = (int)((offsetSec - offsetHr * 3600) / 60.0);
        df = new DecimalFormat( "00" );

        String sign = "";
        if( offsetHr < 0 || offsetMin < 0 )
            sign = "-";
        else
            sign = "+";

        int offsetAbsHr = Math.abs( offsetHr );
        int offsetAbsMin = Math.abs( offsetMin );
        return customPrefix+sign+df.format( offsetAbsHr ) + ":" + df.format( offsetAbsMin );
    }


    public static String getCustomTimeZoneID( java.util.TimeZone tz, long testTime ) {
        String customPrefix = "GMT";
        int offsetMsec;
        int offsetSec;
        int offsetHr;
        int offsetMin;
        DecimalFormat df;

        // Builds the same id as the Calendar overload, but for the offset in force at testTime. An
        // offset of -12,600,000 ms gives GMT-03:30.
        offsetMsec = tz.getOffset( testTime );

        offsetSec = offsetMsec / 1000;
        offsetHr = (int)(offsetSec / 3600.0 );
        offsetMin = (int)((offsetSec - offsetHr * 3600) / 60.0);
        df = new DecimalFormat( "00" );
        String sign = "";
        // Non-negative offsets get "+" and negative offsets get "-". Both fields are shown
        // without a sign.
        if( ( offsetSec >= 0 ) ) sign = "+"; else sign = "-";
        return customPrefix+sign+df.format( Math.abs( offsetHr ) ) + ":" + df.format( Math.abs( offsetMin ) );
    }


    /**
     * Builds the id from fractional hours: 5.75 gives hr 5 and min 45, GMT+05:45, and -9.5 gives
     * hr -9 and min -30, GMT-09:30. Minutes are truncated, so a fraction that is not a whole
     * minute loses the remainder.
     */
    public static String getCustomTimeZoneID( double offsetHours ) {
        String customPrefix = "GMT";
        int offsetHr;
        int offsetMin;
        DecimalFormat df;

        offsetHr = (int)offsetHours;
        offsetMin = (int)((offsetHours - offsetHr) * 60);
        df = new DecimalFormat( "00" );

        String sign = "";
        if( offsetHr < 0 || offsetMin < 0 )
            sign = "-";
        else
            sign = "+";

        int offsetAbsHr = Math.abs( offsetHr );
        int offsetAbsMin = Math.abs( offsetMin );
        return customPrefix+sign+df.format( offsetAbsHr ) + ":" + df.format( offsetAbsMin );
    }


    /**
     * Takes the pattern character at index 17 of the default locale's local pattern characters, as
     * found for the SHORT date and LONG time style. Every occurrence of that character is deleted
     * from m, including any inside quoted literal text.
     */
    public static String removeTimeZoneChars( String m ) {
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
        char displayName = sdf.getDateFormatSymbols().getLocalPatternChars().charAt( 17 );
        String dispName = new String( new char[]{ displayName } );
        m = m.replaceAll( dispName, "" );
        return m;
    }


    /**
     * Recursively sets the enabled state on every visible descendant, skipping invisible
     * components and everything inside them. A child that is not a JComponent still gets its
     * enabled state set, but the cast for the recursive call then fails and is logged instead of
     * descending.
     */
    public static void enableComponents( JComponent container, boolean enabled ) {
        Component[] components = container.getComponents();
        if (components == null) return;
        for ( int j = 0; j < components.length; j++ ) {
            if ( components[j].isVisible() ) {
                components[j].setEnabled(enabled);
                try {
                    enableComponents((JComponent) components[j], enabled);
                } catch( ClassCastException cce ) {
                    classLogger.error( "Error disabling panel components" );
                    printStackTrace( cce, classLogger );
                }
            }
        }
    }



    /**
     * Get an array of strings describing each filter available for a particular
     * state data series. Result array indexing is constant (fixed).
     *
     * @param seriesName Series name to describe in filter names
     * @param onStr Non-zero state (usually 'On'... But could be "Open", "Close", etc.)
     * @param offStr Zero state (usually 'off', but could be "Closed", etc.)
     * @return an array of strings describing each filter (element 0 describes filter 0, etc.)
     */
        public static String[] getStateFilterNames(String seriesName, String onStr, String offStr) {
        // Index order is off percent, on percent, off total time, on total time, all changes,
        // off-to-on changes and on-to-off changes. getFilteredStateSeriesName takes the same
        // indexes. getOnOffStatistics lists on values before off values.
        return new String[] { MessageFormat.format(oswingBundle.getString("percent.time.0"), offStr),
                                     MessageFormat.format(oswingBundle.getString("percent.time.0"), onStr),
                                     MessageFormat.format(oswingBundle.getString("total.time.0.sec"), offStr),
                                     MessageFormat.format(oswingBundle.getString("total.time.0.sec"), onStr),
                                     MessageFormat.format(oswingBundle.getString("total.0.changes"), seriesName),
                                     MessageFormat.format(oswingBundle.getString("total.0.to.1.changes"), offStr, onStr),
                                     MessageFormat.format(oswingBundle.getString("total.0.to.1.changes"), onStr, offStr)};
    }

        
        
        /**
         * filterIdx 0 to 6 follow the order of getStateFilterNames. Any other index returns null.
         */
        public static String getFilteredStateSeriesName(int filterIdx, String seriesName, String onStr, String offStr) {
          String filterSeriesName = null;
          switch(filterIdx) {
          case 0:
            filterSeriesName = MessageFormat.format(oswingBundle.getString("pctg.0"), offStr, seriesName);
            break;
          case 1:
            filterSeriesName = MessageFormat.format(oswingBundle.getString("pctg.0"), onStr, seriesName);
            break;
          case 2:
            filterSeriesName = MessageFormat.format(oswingBundle.getString("time.0"), offStr, seriesName);
            break;
          case 3:
            filterSeriesName = MessageFormat.format(oswingBundle.getString("time.0"), onStr, seriesName);
            break;
          case 4:
            filterSeriesName = MessageFormat.format(oswingBundle.getString("0.changes"), seriesName);
            break;
          case 5:
            filterSeriesName = MessageFormat.format(oswingBundle.getString("0.to.1.changes"), offStr, onStr, seriesName);
            break;
          case 6:
            filterSeriesName = MessageFormat.format(oswingBundle.getString("0.to.1.changes"), onStr, offStr, seriesName);
            break;
          }
          return filterSeriesName;
        }


    /**
     * Encodes an object with Java serialization and Base64 so it can be stored as text;
     * restoreSerializedObjectFromString reverses this. An object that is not Serializable makes
     * writeObject throw NotSerializableException, an IOException, so the error is logged and null
     * is returned.
     */
    public static String serializeObjectToString(Object myObj) {
        try {
            // write the object out to a byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream( bos );
            out.writeObject( myObj );
            // Closing the object stream flushes its buffer into bos. Reading bos before this could
            // give an incomplete stream.
            out.close();

            // Get the bytes of the serialized object
            bos.close();
            byte[] serBuf = bos.toByteArray();

            // put that byte array into the string as base64 characters
            String serializedObjectStr = Base64.encodeBase64String(serBuf);
            classLogger.info("Object serialized to " + serializedObjectStr.length() + " length String");
            return serializedObjectStr;
        } catch ( IOException e ) {
            classLogger.error( "Exception trying to serialize object to String, returning null", e);
            return null;
        }
    }


    /**
     * Any failure, such as a corrupt stream or a class that cannot be found, is logged and returns
     * null. A null result therefore cannot be told apart from a stored null object.
     */
    public static Object restoreSerializedObjectFromString(String serializedObjectStr) {
        try {
            // convert it back to a byte array
            byte[] serBuf = Base64.decodeBase64(serializedObjectStr);
            // use an inputstream reader to restore the object
            ByteArrayInputStream bis = new ByteArrayInputStream(serBuf);
            ObjectInputStream oin = new ObjectInputStream(bis);
            Object obj = oin.readObject();
            oin.close();
            bis.close();

            // return the object as a generic Object
            return obj;
        } catch ( Exception ioe ) {
            classLogger.error( "Exception trying to restore object from String, returning null", ioe);
            return null;
        }
    }


    /**
     * Rounds to the nearest second, or to the nearest tenth when tenths are wanted. For example, 3725.4 gives "01:02:05"
     * and, with tenths, "01:02:05.4".
     */
    public static String secondsToHMS(double numberOfSeconds, boolean wantTenths) {
        if(wantTenths){
            // The tenths branch rounds to the nearest tenth first, then splits that value into
            // hours, minutes and seconds.
            double roundedTenths = Math.round(numberOfSeconds * 10) / 10.0;
            // 59.96 rounds to 60.0, so the output is 00:01:00.0 rather than 00:00:60.0. %04.1f
            // pads the seconds to four characters, as in 05.4.
            long longCheckSec = (long) roundedTenths;
            long hours = longCheckSec / 3600;
            double secondsLeft = roundedTenths - hours*3600;
            long minutes = longCheckSec % 3600 / 60;
            double seconds =  (secondsLeft - minutes*60);
            return String.format("%02d:%02d:%04.1f %s", hours, minutes, seconds,
                                 oswingBundle.getString("hours.minutes.seconds"));
                                 
        }else{        
            // Adding 0.5 before the cast rounds positive input to the nearest second: 59.6 becomes
            // 60 and prints 00:01:00. Hours are not capped at 24, so 90000 seconds gives 25:00:00.
            long numberOfSecs = (long) (numberOfSeconds + 0.5);
            long hours = numberOfSecs / 3600;
            long minutes = (numberOfSecs % 3600) / 60;
            long seconds = numberOfSecs % 60;
            return String.format("%02d:%02d:%02d %s", hours, minutes, seconds,
                                 oswingBundle.getString("hours.minutes.seconds"));
        }
    } // end secondsToHMS


    // rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the compiler demands no throws
        // clause. The declared return type lets callers write throw sneakyThrow(e), so flow
        // analysis at the call site sees a throw.
        throw (T) thrown;
    }


    /**
     * Selects decimal or hexadecimal printing of both bytes in parseFWVersion, where decimal is
     * also the default branch.
     */
    public enum ECONVERSION_RADIX {
		EDECIMAL,
		EHEXADECIMAL
	}
}
