package Milebex.export;

import Milebex.MilebexFrame;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.SeriesGroupTableModel;
import Milebex.UIMessageLibrary;

import java.io.File;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Collects export settings from the constructor, preferences and the export dialog, then hands
 * itself to a PointsTableExportWorker, which reads the file targets and table settings back
 * through the getters.
 */
public class PointsTableExporter
{
    /** The seriesGroupModel we're exporting from */
    SeriesGroupTableModel seriesGroupModel;

    /** A mapping of table data columns to model columns */
    int[] columnMap;

    /** The file prefix to use when auto-filling the file chooser */
    private String filePrefix;

    /** The title for the table - defaults to "Points Export" if null */
    private String tableTitleText;

    /** Indicate whether we should skip showing the dialog */
    private boolean autoExport;

    /** log4j */
    static Logger logger = LogManager.getLogger(PointsTableExporter.class);

    /** the ResourceBundle with the UIMessage text */
    protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

    /** Whether we're doing a single-file or multi-file export */
    private boolean multiFile = false;

    /** Whether we're exporting to MS Excel (xlsx) or not */
    boolean xlsxExport = false;
    /** Whether the output file will be MS Excel (xlsx) or not */
    boolean xlsxOutput = false;

    /** The parent frame being exported for */
    private MilebexFrame frame;

    /** The table model we create for exporting */
    TableModel tableModel;

    /** Our preferences set */
    private Preferences preferences;

    /** Where we're exporting to */
    private StringBuffer exportDirectory;

    /** When multi-file export, how many rows per file */
    private int rowsPerFile;

    /** The actual, single export file we'll be writing to */
    private File singleExportFile;

    /** The columns to be exported */
    List columnList;

    /** The default file "prefix" for any exports without one set. */
    public static final String DEFAULT_FILE_PREFIX = "points_export";

    /**
     * Build a new exporter for the specified model and settings. If auto-export is set (and
     * multi-file auto export isn't preferred), no export dialog is shown; otherwise, we'll
     * show a full dialog for selecting which columns to export, the exporting directory, file
     * name, etc.
     *
     * @param model The <code>SeriesGroupTableModel</code> we'll be exporting from
     * @param columnMap A mapping between jTable columns and model columns; specifically the index specifies the
     * jTable column, and the contents indicate the model column. So if you have jTable columns of YDLYG and you're
     * exporting columns YGDDL, your mapping will look like {2, 1, 0, 3, 4, 5, ...n}. Can be null to indicate a straight
     * 1-1 mapping.
     * @param filePrefix The file prefix we'll be using for any exports. If null, this defaults to {this.DEFAULT_FILE_PREFIX}
     * @param autoExport Whether we skip showing a full dialog and just save contents to a single file.
     * @param tableTitleText The text we'll use for the title of the data. Defaults to "Points Export". Can be null.
     * @param columnList The list of columns to be exported
     * @param pref The preferences set used by the table model
     */
    public PointsTableExporter(SeriesGroupTableModel model, int[] columnMap, String filePrefix, boolean autoExport, String tableTitleText, List columnList, Preferences pref)
    {
        this.seriesGroupModel = model;
        // A null map gives the identity mapping over the model's data columns, so column i of the
        // table exports model column i.
        if (null == columnMap)
        {
            logger.info("No provided columnMap; creating straight mapping");
            this.columnMap = new int[model.getDataColumnCount()];
            for (int i = 0; i < model.getDataColumnCount(); ++i)
            {
                this.columnMap[i] = i;
            }
        }
        else
        {
            // mapColumns reads seriesGroupModel, so the model must be assigned before this call.
            mapColumns(columnMap);
        }

        if (filePrefix == null)
        {
            this.filePrefix = PointsTableExporter.DEFAULT_FILE_PREFIX;
        }
        else
        {
            this.filePrefix = filePrefix;
        }

        // Save the auto-export flag
        this.autoExport = autoExport;

        // Save the title text
        if (tableTitleText == null)
        {
            this.tableTitleText = "Points Export";
        }
        else
        {
            this.tableTitleText = tableTitleText;
        }

        // Save the list of columns to be exported
        this.columnList = columnList;

        // Save the preferences
        this.preferences = pref;
    }

    /**
     * Actually does the exporting. This should generally be called from an action performed in the parent
     * frame. so as to ensure that the main GUI is the one interacting with the user. If parent is null,
     * the export is written synchronously without a progress UI.
     *
     * @param parent The parent frame to use when interacting with the user
     */
    public void exportFor(MilebexFrame parent)
    {
        // Grab the type of file we're exporting
        int fileType = preferences.getInt("export_file_type", 0);

        // Save the parent ref
        frame = parent;

        // Figure out whether we're producing a modern Excel file
        xlsxExport = (fileType == 1);
        // Both flags start from the same preference here; getFileExtension only picks "xlsx" when
        // both are true.
        xlsxOutput = (fileType == 1);

        logger.debug("Exporting points table; proposed file prefix: " + filePrefix);

        // If there's no model, nothing we can do
        if (seriesGroupModel == null)
        {
            return;
        }

        // Ask for confirmation when both the column separator and the decimal separator
        // are commas in a text export.
        if (!xlsxExport)
        {
            // 44 and 46 are the character codes of ',' and '.', so the defaults give
            // comma-separated values with a dot for decimals.
            char colSep = (char)preferences.getInt("export_separator", 44);
            char decSep = (char)preferences.getInt("decimal_separator", 46);
            // With a comma for both columns and decimals, values like 1,5 would split across
            // columns in the text output, so the user must confirm.
            if ((colSep == ',') && (decSep == ','))
            {
                int result = JOptionPane.showConfirmDialog(frame, UIMessageLibrary.getMessage(503),
                    UIMessageLibrary.getMessage(504), JOptionPane.YES_NO_OPTION);
                // Only an explicit No aborts; closing the dialog returns CLOSED_OPTION and the
                // export goes on.
                if (result == JOptionPane.NO_OPTION)
                {
                    return;
                }
            }
        }

        // Do we show a dialog?
        boolean headless = false;
        // A preference for multi-file auto export overrides autoExport, because the page size and
        // directory can only be chosen in the dialog.
        if (!autoExport || preferences.getBoolean("auto_export_multi", false))
        {
            if (!showExportDialog())
            {
                return;
            }
        }
        else
        {
            // The auto export is indeed headless
            headless = true;

            // We're a single file export
            multiFile = false;
        }
        logger.debug("Collected parameters from export dialog.");

        // Get the selected file or directory we're exporting to
        boolean gotAll = false;
        // For multi-file export the single-file field holds the directory; getSingleExportFile
        // returns null in this mode, so the directory never reaches callers as a file.
        if (multiFile)
        {
            // Multi file export: make sure the target directory exists
            File dir = new File(exportDirectory.toString());
            if (!dir.exists())
            {
                // The mkdirs result is ignored; if creation fails, the worker's writes are where
                // the error shows.
                dir.mkdirs();
            }

            singleExportFile = dir;
            gotAll = true;
        }
        else
        {
            // Single file export
            if (!headless)
            {
                // Get the directory from the preferences
                String xlsDir = preferences.get("xls_directory", PreferencesDialog.strXLS_DIRECTORY);

                // Attempt to save, using the default extension
                exportDirectory = new StringBuffer(xlsDir);
                // saveExportFile gets the StringBuffer and may update it, so the chosen directory
                // can be read back below and stored as the new default.
                File file = OSwingUtilities.saveExportFile(frame, filePrefix, exportDirectory, getFileExtension());

                // If non-null, save the directory to the preferences
                if (file != null)
                {
                    logger.debug("New default export dir: " + exportDirectory.toString());
                    preferences.put("xls_directory", exportDirectory.toString());
                }
                singleExportFile = file;
            }
            else
            {
                // Try saving to the proposed file
                String suggestedName = filePrefix + '.' + getFileExtension();
                // A relative prefix resolves against the process working directory, not the saved
                // export directory.
                File file = new File(suggestedName);

                // Does it already exist?
                if (file.exists())
                {
                    String message = MessageFormat.format(uimessageBundle.getString("file.0.already.exists"), suggestedName);
                    JOptionPane.showMessageDialog(frame, message, uimessageBundle.getString("file.exists"), JOptionPane.WARNING_MESSAGE);

                    // Need to strip out the path so we're just left with a potential file name
                    String justFilename = filePrefix.substring(filePrefix.lastIndexOf(System.getProperty("file.separator")) + 1);

                    // Also, need to pull the last directory we went to
                    String xlsDir = preferences.get("xls_directory", PreferencesDialog.strXLS_DIRECTORY);
                    exportDirectory = new StringBuffer(xlsDir);

                    // A null result from the chooser (cancel) makes gotAll false below and ends
                    // the export.
                    file = OSwingUtilities.saveExportFile(frame, justFilename, exportDirectory, getFileExtension());
                }
                singleExportFile = file;
            }
            // A null file here means the user cancelled the chooser, and nothing is written.
            gotAll = (singleExportFile != null);
        }

        // If we didn't get everything necessary, no dice
        if (!gotAll)
        {
            return;
        }
        logger.debug("Determined file(s) for export.");

        // Create a worker to perform the actual exporting, and kick it off
        boolean splitDateTime = preferences.getBoolean("export_split_date_time",false);
        boolean headlessMode = false;

        // A null parent means no frame to show progress in, so the table is written on the calling
        // thread and the result is shown right away.
        if (parent == null) headlessMode = true;

        if (parent != null)
        {
            parent.showProgressWorker(MilebexFrame.uimessageBundle.getString("creating.export"));
        }
        else
        {
            logger.debug("Null parent, exporting without a UI");
        }

        if (headlessMode)
        {
            PointsTableExportWorker worker = new PointsTableExportWorker(this, splitDateTime, parent);
            worker.writeTable();
            worker.showResult();
        }
        else
        {
            PointsTableExportWorker worker = new PointsTableExportWorker(this, splitDateTime, parent);
            // With a frame, writing runs on a background SwingWorker so the UI stays responsive
            // behind the progress display.
            worker.execute();
        }
    }

    /**
     * Called to determine whether our export is a single file or a multi-file export.
     * @return True if we're told to save every <code>rowsPerFile</code> rows to a file.
     */
    public boolean isMultiFile()
    {
        return multiFile;
    }

    /**
     * Reads the preference on every call; 44 is the character code of ','.
     */
    public char getColumnSeparator()
    {
        return (char)preferences.getInt("export_separator", 44);
    }

     /** Called to obtain a title for the table. Defaults to "Points Export" if none specified.
     *
     * @return The formatted title built from <code>tableTitleText</code>
     */
    public String getTableTitle()
    {
        // The title text fills placeholder {0} of the "plot.title.0" resource pattern.
        return MessageFormat.format(MilebexFrame.uimessageBundle.getString("plot.title.0"), this.tableTitleText);
    }

   /** Called to obtain the table model we will be using for exporting
     *
     * @return The table model built for exporting
     */
    public TableModel getTableModel()
    {
        return tableModel;
    }

    /** Called to obtain the # of rows to write to each file, when multi-file export is used.
     *
     * @return The <code>rowsPerFile</code> setting for exporting.
     */
    public int getRowsPerFile()
    {
        return rowsPerFile;
    }

   /** Called to obtain the single export file we'll be writing to.
     *
     * @return <code>null</code> if this is not a single file export; otherwise the file to which the
     * single table should be written.
     */
    public File getSingleExportFile()
    {
        // Returns null in multi-file mode even though singleExportFile holds the export directory
        // then.
        if (multiFile)
        {
            return null;
        }
        else
        {
            return singleExportFile;
        }
    }

    /** Called to obtain a specified page's export file
     *
     * @param page Indicates which numbered page of the export we need a file for
     * @param numDigits How many digits are in the number of files?
     * @return The exact file to which this given page should be exported
     */
    public File getMultiExportFile(int page, int numDigits)
    {
        // Only meaningful for multi-file exporting
        if (!multiFile)
        {
            return null;
        }

        // Build the path
        StringBuilder path = new StringBuilder(exportDirectory.toString());
        path.append(File.separator);
        path.append(filePrefix);
        path.append("_Page");

        // What's the string for the page?
        String strPage = Integer.toString(page);
        // Left-pads the page number with zeros to numDigits, e.g. page 7 with 3 digits gives
        // "_Page007".
        for (int len = strPage.length(); len < numDigits; ++len)
        {
            path.append('0');
        }

        // At this point, we've added in the "000N" portion for the page number
        path.append(strPage);

        // See whether the file with this ending already exists; increment a counter
        // until it doesn't, and return that file...
        String no = "";
        int noVal = 0;
        File file = null;
        // The first try has no suffix; after that "_0", "_1", ... are tried until a name doesn't
        // exist, e.g. points_export_Page007_0.csv.
        do
        {
            file = new File(path.toString() + no + "." + getFileExtension());
            no = "_" + noVal++;

        } while (file.exists());

        return file;

    }

    /**
     * Removes any asterisks from the given file name and, if it contains one of the known
     * text or HOBOware file extensions, cuts it off at the last '.'.
     * @param tempPath The file name to strip
     * @return The file name without asterisks and extension
     */
    public static String stripHoboExtension(String tempPath)
    {
        String thisFilePrefix;

        // See if it has an asterisk, if it does remove it
        if (tempPath.indexOf("*")>=0)
        {
            thisFilePrefix = tempPath.replace("*","");
        }
        else
        {
            thisFilePrefix = tempPath;
        }

        // A match anywhere in the name counts, not just at the end, and the cut is at the last '.'
        // whatever follows it; "a.csv.bak" becomes "a.csv".
        if ((thisFilePrefix.contains(".txt")) || (thisFilePrefix.contains(".hsec")) || (thisFilePrefix.contains(".dsec")) ||
                (thisFilePrefix.contains(".hobo")) || (thisFilePrefix.contains(".hproj")) || (thisFilePrefix.contains(".dtf")) ||
                (thisFilePrefix.contains(".csv")) || (thisFilePrefix.contains(".hob")))
        {
            thisFilePrefix = thisFilePrefix.substring(0,thisFilePrefix.lastIndexOf("."));
        }
        return thisFilePrefix;
    }

    /** Obtains the file extension to be used for exporting, based on whether
     * we're doing comma-separated files, or Excel files
     *
     * @return The file extension
     */
    private String getFileExtension()
    {
        // Based on the column separator and file type, figure out what extension we use
        char colSep = (char)preferences.getInt("export_separator", 44);

        // "txt" unless xlsx is chosen, or "csv" when the column separator is a comma.
        String saveExt = new String("txt");

        if ((xlsxExport) && (xlsxOutput))
        {
            saveExt = "xlsx";
        }
        else if (colSep == ',')
        {
            saveExt = "csv";
        }

        return saveExt;
    }

    /** Shows the export options dialog. This should only be called if we didn't indicate headless operation
     *
     * @return True if the user wants to proceed with exporting, false otherwise.
     */
    private boolean showExportDialog()
    {
        // From the default filename, attempt to get a primary title to start the dialog with
        int lastIndexOfSlash = filePrefix.lastIndexOf(System.getProperty("file.separator"));
        String path = "";
        // Splits filePrefix at its last separator; a trailing separator means the whole prefix is
        // a directory with no file name.
        if (lastIndexOfSlash >= 0)
        {
            // Is this a directory?
            if (lastIndexOfSlash == (filePrefix.length() - 1))
            {
                // Entire thing
                path = filePrefix;
            }
            else
            {
                // Just have a file name
                path = filePrefix.substring(0, lastIndexOfSlash);
            }
        }

        // Determine the filename part
        String suggestedName;
        // With no separator the prefix is taken as a plain file name; with only a directory, the
        // default prefix is suggested instead.
        if (path.length() == 0)
        {
            suggestedName = filePrefix;
        }
        else if (path.length() == filePrefix.length())
        {
            // Just a directory presumably
            suggestedName = DEFAULT_FILE_PREFIX;
        }
        else
        {
            // Have a file name
            suggestedName = filePrefix.substring(path.length() + 1);
        }

        // Let the user choose the export settings
        OExportDialog ed = new OExportDialog(seriesGroupModel, suggestedName, frame, this.columnMap);
        // Whatever argument showWindow takes, isCanceled is read right after, so the choices must
        // be set once showWindow returns.
        ed.showWindow(false);
        if (ed.isCanceled())
        {
            return false;
        }

        // Get the settings from the dialog
        multiFile = !ed.getSingleFileExport();
        xlsxExport = ed.getXlsx();
        xlsxOutput = ed.getXlsx();
        rowsPerFile = ed.getNumRowsPerFile();
        exportDirectory = new StringBuffer(ed.getExportLocation());
        filePrefix = ed.getSuggestedFilename();
        // The dialog can hand back a changed model, so the identity map is rebuilt below to its
        // data column count and the caller's map is dropped.
        seriesGroupModel = ed.getUpdatedTableModel();

        // Rebuild a straight column mapping for the updated model
        this.columnMap = new int[seriesGroupModel.getDataColumnCount()];
        for (int i = 0; i < seriesGroupModel.getDataColumnCount(); ++i)
        {
            columnMap[i] = i;
        }

        return true;
    }

    /** Maps the chart (i.e. "extended") column map to a simple, table model matching array (just in case)
     *
     * @param map The input column map, which includes series indexes
     */
    private void mapColumns(int[] map)
    {
        // Skip the leading non-data columns of the model
        int numRowCols = seriesGroupModel.getColumnCount() - seriesGroupModel.getDataColumnCount();
        this.columnMap = new int[seriesGroupModel.getDataColumnCount()];
        logger.info("PointsTableExporter; Map of table data column -> model");
        for (int i = 0; i < Array.getLength(this.columnMap); ++i)
        {
            // Both the index and the value are shifted by the offset, e.g. with 2 leading columns
            // map {0,1,3,2} becomes {1,0}; the input map must be at least getColumnCount() long.
            this.columnMap[i] = map[i + numRowCols] - numRowCols;
            logger.info("Col[" + i + "] = " + this.columnMap[i]);
        }
    }
}
