package beltarix.utilities;

import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.OWinFoldersJna;
import Milebex.SaveQuery;
import Milebex.export.ExportHelper;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import com.quanora.cosmos.persistence.PersistenceFactory;
import com.quanora.cosmos.persistence.interfaces.GetCapabilitiesFacade;
import com.quanora.cosmos.persistence.interfaces.GetObservationFacade;
import com.quanora.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.GetCapabilitiesResponse;
import com.quanora.cosmos.persistence.pojos.GetObservationRequest;
import com.quanora.cosmos.persistence.pojos.GetObservationResponse;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.quanora.cosmos.persistence.pojos.TemporalFilter;
import com.quanora.cosmos.persistence.pojos.TimePeriod;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Helper for loading saved queries, reading deployments from the database
 * and exporting the sensors of a saved query.
 */
public class QueryHelper
{
  private static Logger log = LogManager.getLogger(QueryHelper.class);

  protected static ResourceBundle qbDialogBundle = ResourceBundle.getBundle("Milebex.QueryBuilderDialog");

  public static String docsDirectory = OSwingUtilities.getDocsDirectoryName();
  public static String FILE_SEP = System.getProperty("file.separator");
  public static final String QUERY_DIRECTORY_PREF_NAME = "query_directory";
  public static final String USER_DOCUMENTS_DIRECTORY = OnsetSystem.isWindoze()?
                                                        OWinFoldersJna.getUserHomeFolder() + FILE_SEP + docsDirectory +
                                                        FILE_SEP :
                                                        System.getProperty("user.home") + FILE_SEP + docsDirectory + FILE_SEP;
  /**
   * Computed once at class load and ends with a separator. getSavedQueryDirectory creates it on
   * demand.
   */
  public static String QUERY_DIRECTORY = USER_DOCUMENTS_DIRECTORY + Brand.PRODUCT_NAME_FOLDER + FILE_SEP +
                                                               "Queries" + FILE_SEP;   // Directory where query files are saved.

   // Special name for saving last query state.
  public static final String SPECIAL_SAVE_NAME = ".QB_Last_State";
  public static final String SENSOR_SELECTOR_SEP = "<:>";   // Separator for values in a sensor selector list item.

  private PersistenceFactory persistenceFactory;
  public GetObservationFacade goFacade;
  public GetObservationRequest goRequest;
  public GetObservationResponse goResponse;
  private RegisterDeploymentFacade registerFacade;
  private RegisterDeploymentRequest registerRequest;

  /**
   * Loaded and scaled to 32x32 for every new QueryHelper, including the temporary one in
   * extractTimePeriodFromSavedQuery.
   */
  private Icon icon = new ImageIcon(
    Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(
    "Milebex/Images/HOBOworld_Icons/HOBOwarePro.png")).getScaledInstance(32,
    32, Image.SCALE_SMOOTH));


  /**
 * Queries sensors in the named query and exports the sensor models.
 * This method calls exportQuerySensors in the ExportHelper() which actually exports them.
 * @param queryName This is the query name for recalling queryName has it is the user defined name.
 * @param filePrefix This is the prefix for the filename for exporting it.
 */
@SneakyThrows
public void exportQuerySensorsInBackground(String queryName, String filePrefix)
  {
    log.debug("Exporting query: " + queryName + " with file prefix: " + filePrefix);
    boolean found = false;

    // check if the queryName exists in the query file
    for (String name : getSavedQueryList())
    {
      if (name.equals(queryName))
      {
        found = true;
        break;
      }
    }
    if(!found)
    {
      // @SneakyThrows lets this checked Exception leave without a throws clause, so callers will
      // not be forced to catch it.
      throw new Exception("This query does not exist.");
    }
    SaveQuery saveQuery = encodeSavedQuery(queryName);
    // Extract the selected sensors and time/date filter from the query.
    ArrayList sensorList = extractSensorsFromSavedQuery(saveQuery);
    TemporalFilter filter = extractTimePeriodFromSavedQuery(saveQuery);
    ExportHelper exportHelper = new ExportHelper();
    exportHelper.exportQuerySensors(sensorList, filter, null, HOBOware.getGeneralPrefsNode(), filePrefix);
  }

  /**
   * Retrieves the saved query and decodes it.
   * @param queryName Query name without file extension (.xml)
   * @return SaveQuery an xml object that represents the saved query
   */
@SneakyThrows
public SaveQuery  encodeSavedQuery(String queryName) throws FileNotFoundException
  {
    SaveQuery saveQuery = null;
    // Requires the query directory to exist or be creatable.
    String fullPath = getFullPathToQueryFile(queryName);   // Gets the full path to the query file.
    // Checked first so that a missing file reports the full path it looked for.
    if (new File(fullPath).exists())
    {
      log.info("Decoding saved settings file: " + fullPath);
      XMLDecoder d = null;
      try
      {
        d = new XMLDecoder(new BufferedInputStream(new FileInputStream(fullPath)));
      }
      catch (FileNotFoundException fe)
      {
        OSwingUtilities.printStackTrace(fe, log);
        throw fe;
      }
      // Reads only the first object in the file, which must be a SaveQuery or the cast throws
      // ClassCastException.
      saveQuery = (SaveQuery) d.readObject();   // Decode the query file.
      d.close();
    }
    else
    {
      throw new FileNotFoundException("File not found: " + fullPath);
    }
    return saveQuery;
  }

public ArrayList  extractSensorsFromSavedQuery(SaveQuery saveQuery)
  {
    ArrayList sensorList = new ArrayList();
    // Get the value of each select sensor name string.
    Deployments dep = getCurrentDeployment(false);
    String[] sensors = saveQuery.getSelectedSensors();
    for (String sensor : sensors)
    {
      // Takes everything up to the first "-" plus one more character. For "ABC-D123<:>456",
      // indexOf("-") is 3, so this gives substring(0,5) = "ABC-D". Without a "-" it is just the
      // first character.
      String deviceName = sensor.substring(0, sensor.indexOf("-") + 2);
      long sensorSN = 0;
      try
      {
        // Everything after the first ">", so "ABC-D123<:>456" gives "456". Without a ">" the whole
        // string is parsed and usually fails.
        String sensorName = sensor.substring(sensor.indexOf(">") + 1, sensor.length());
       sensorSN = Long.parseLong(sensorName);
      }
      catch (NumberFormatException ex)
      {
        log.error(ex);
        continue;
      }
      DeploymentDeviceSensors ddsl = BeltarixUtilities.getAllSensorFromDep(deviceName, sensorSN, dep);
      // Sensors not found in the current deployment are dropped, so the list can be shorter than
      // the saved selection.
      if (ddsl != null)
      {
        sensorList.add(ddsl);
      }
    }

    return sensorList;
  }

  /**
    * This method obtains the time period from the saved query.
    * @param saveQuery the saved query
    * @return TemporalFilter the time period filter of the query
    */
public TemporalFilter  extractTimePeriodFromSavedQuery(SaveQuery saveQuery)
  {
    TemporalFilter dateFilter = new TemporalFilter();
    dateFilter.setOperator("During");

    TimePeriod time = new TimePeriod();
    SimpleDateFormat dateFormatter = new SimpleDateFormat();
    Date queryStartTime;
    Date queryEndTime = new Date();

    String timeMode = saveQuery.getTimeMode();
    // "None" means custom start and end stored in the query. Any other value is taken as a preset
    // name. timeMode must not be null.
    if (timeMode.equals("None"))
    {
      log.debug("Getting time period for custom setting");
      queryStartTime = saveQuery.getStartTime();
      queryEndTime = saveQuery.getEndTime();
    }
    else
    {
      log.debug("Getting time period for preset setting");
      // Presets count back from now. A null database start makes "all data" begin at the epoch.
      queryStartTime = new QueryHelper().getPresetStartTime(saveQuery.getTimeMode(), null, new Date());
      queryEndTime = new Date();
    }

    log.debug("Query Start time: " + dateFormatter.format(queryStartTime));
    log.debug("Query End time: " + dateFormatter.format(queryEndTime));

    time.setStart(queryStartTime);
    time.setEnd(queryEndTime);

    dateFilter.setTime(time);

    return dateFilter;
  }

    /**
     * Not provided by this helper.
     * @return always null
     */
public JComponent createQuerySelector()
  {
    return null;
  }

/**
 * Computes the start time of a preset time range.
 * @param name String The preset name.
 * @param databaseStartTime Date The start date and time of the database.
 * @param databaseEndTime Date The end date and time of the database.
 * @return Date The date and time of the preset.
 */
public Date getPresetStartTime(String name, Date databaseStartTime, Date databaseEndTime)
  {
    Calendar calendar = Calendar.getInstance();
    // All offsets are counted back from databaseEndTime in the default time zone.
    calendar.setTime(databaseEndTime);
    log.debug("Preset name: " + name);
    if (databaseStartTime == null)
    {
      log.debug("databaseStartTime is null, setting to 1970.");
      // With the epoch as floor, the clamp at the end always has a date to compare.
      databaseStartTime = new Date(0L);   // Use 1970 as base date.
    }
    // Names are matched against the current locale's bundle text. A preset name saved under
    // another locale matches nothing.
    if (name.equals(qbDialogBundle.getString("all.data")))
    {
      calendar.setTime(databaseStartTime);
    }
    else if (name.equals(qbDialogBundle.getString("past.hour")))
    {
      calendar.add(Calendar.HOUR, -1);
    }
    else if (name.equals(qbDialogBundle.getString("past.12.hours")))
    {
      calendar.add(Calendar.HOUR, -12);
    }
    else if (name.equals(qbDialogBundle.getString("since.midnight")))
    {
      // set() does not clear milliseconds, so an end of 14:35:20.750 gives 00:00:00.750.
      calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                   calendar.get(Calendar.DATE), 0, 0, 0);
    }
    else if (name.equals(qbDialogBundle.getString("past.day")))
    {
      calendar.add(Calendar.DATE, -1);
    }
    else if (name.equals(qbDialogBundle.getString("past.week")))
    {
      calendar.add(Calendar.DATE, -7);
    }
    else if (name.equals(qbDialogBundle.getString("past.month")))
    {
      // Calendar clamps the day. March 31 minus one month gives February 28 or 29.
      calendar.add(Calendar.MONTH, -1);
    }
    else if (name.equals(qbDialogBundle.getString("year.to.date")))
    {
      // Milliseconds are kept here too, as with since midnight.
      calendar.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
    }
    else if (name.equals(qbDialogBundle.getString("past.year")))
    {
      calendar.add(Calendar.YEAR, -1);
    }
    else
    {
      // The calendar is left at databaseEndTime, so an unknown name yields an empty range ending
      // where it starts.
      log.error("Error, no entry for " + name);
    }
    Date result = calendar.getTime();
    // Clamps so a preset never reaches before the data, for example "past year" on a database one
    // month old.
    if (result.before(databaseStartTime))   // If the preset start is before the database start,
    {
      result = databaseStartTime;            // then just return the database start.
    }
    return result;
  }

  /**
   * Returns query names without extension, or null when the query directory is unavailable.
   */
  public String[]  getSavedQueryList()
  {
    File saveDirectory = getSavedQueryDirectory();
    if (saveDirectory != null)
    {
      String[] files = saveDirectory.list(new XmlFileFilter(this));
      // Remove the extension from each file found.
      for (int i = 0; i < files.length; i++)
      {
        // Uses lastIndexOf, so "a.b.xml" becomes "a.b".
        int idx = files[i].lastIndexOf('.');
        if (idx != -1)
        {
          String name = files[i].substring(0, idx);
          files[i] = name;
        }
      }
      return files;
    }
    return null;
  }

    public   File getSavedQueryDirectory()
  {
    File docs = new File(USER_DOCUMENTS_DIRECTORY);
    // The Queries folder is created only inside an existing documents directory. Otherwise the
    // result is null with no dialog.
    if (docs.exists())
    {
      // check for the query folder
      File result = new File(QUERY_DIRECTORY);
      if (!result.isDirectory())
      {
        // On failure the user sees the path in an error dialog, and null is returned.
        if (!result.mkdirs())   // Make the query directory.
        {
          // if cannot make the directory then show error dialog.
          showErrorDialog(MessageFormat.format(qbDialogBundle.getString("error.creating.directory.r.n.0"),
                                                         new Object[]
                                                         {QUERY_DIRECTORY}), null);
          return null;
        }
        result = new File(QUERY_DIRECTORY);
        // Re-checked after mkdirs. If it is still not a directory, control falls through to null.
        if (result.isDirectory())
        {
          return result;
        }
      }
      else
      {
        return result;
      }
    }
    return null;
  }

  public String  getFullPathToQueryFile(String name)
  {
    // name is used verbatim with ".xml" appended. A null directory from getSavedQueryDirectory
    // cannot be dereferenced here.
    return getSavedQueryDirectory().getAbsolutePath() + FILE_SEP + name + ".xml";
  }

  public void  showErrorDialog(String message, JDialog parent)
  {
    String title = qbDialogBundle.getString("query.builder");
    JLabel titleLabel = new JLabel(title);
    JLabel messageLabel = new JLabel(message);
    Dimension titleLen = titleLabel.getPreferredSize();
    Dimension messageLen = messageLabel.getPreferredSize();

    // Widens the message to the title width plus 50 pixels so the title fits. A 120px title with
    // an 80px message makes the message 170px wide.
    if (titleLen.width + 50 > messageLen.width)
    {
      messageLabel.setPreferredSize(new Dimension(titleLen.width + 50, messageLen.height));
    }

    JOptionPane.showMessageDialog(parent, messageLabel, title, JOptionPane.ERROR_MESSAGE, icon);
  }

  public void  showWarningDialog(String message, JDialog parent)
  {
    String title = qbDialogBundle.getString("query.builder");
    JLabel titleLabel = new JLabel(title);
    JLabel messageLabel = new JLabel(message);
    Dimension titleLen = titleLabel.getPreferredSize();
    Dimension messageLen = messageLabel.getPreferredSize();

    // Same width rule as showErrorDialog.
    if (titleLen.width + 50 > messageLen.width)
    {
      messageLabel.setPreferredSize(new Dimension(titleLen.width + 50, messageLen.height));
    }

    JOptionPane.showMessageDialog(parent, messageLabel, title, JOptionPane.WARNING_MESSAGE, icon);
  }

  /**
   * Returns YES_OPTION, NO_OPTION or CLOSED_OPTION from JOptionPane.
   */
  public int showConfirmationDialog(String message, JDialog parent)
  {
    String title = qbDialogBundle.getString("query.builder");
    JLabel titleLabel = new JLabel(title);
    JLabel messageLabel = new JLabel(message);
    Dimension titleLen = titleLabel.getPreferredSize();
    Dimension messageLen = messageLabel.getPreferredSize();

    if (titleLen.width + 50 > messageLen.width)
    {
      messageLabel.setPreferredSize(new Dimension(titleLen.width + 50, messageLen.height));
    }

    return JOptionPane.showConfirmDialog(parent, messageLabel, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, icon);
  }

  public Deployments  getCurrentDeployment(boolean backgroundCall)
  {
    try
    {
      // Foreground calls block, polling every 250 ms with no timeout until the database finishes
      // opening. Background calls skip the wait.
      if (!backgroundCall)
      {
        while (BeltarixUtilities.isBeltaRixDBOpening() == true)
        {
          try
          {
            Thread.sleep(250);   // sleep 250ms until the database is open.
          }
          catch (Exception wakeup)
          {
            // ignored, the loop checks again
          }
        }
      }
      // Facades are created once and reused. All three are rebuilt if any one is missing.
      if (persistenceFactory == null || registerFacade == null || goFacade == null)
      {
        persistenceFactory = PersistenceFactory.getPersistenceFactory(PersistenceFactory.SQL);
        registerFacade = persistenceFactory.registerDeployment();

        goFacade = persistenceFactory.getObservation();
      }
      registerRequest = new RegisterDeploymentRequest();
      registerRequest.setCurrentOnly(Boolean.TRUE);

      RegisterDeploymentResponse registerResponse = registerFacade.registerDeployment(registerRequest);

      // A non-empty error message is shown, but whatever deployment came back is still returned.
      if ((registerResponse != null) &&
          (registerResponse.getErrorMessage() != null) &&
          (registerResponse.getErrorMessage().getMessage().length() > 0))
      {
        // If an error message was returned, display it
        showErrorDialog(registerResponse.getErrorMessage().getMessage(), null);
      }

      // A null response throws here and ends in the catch below, which shows the generic dialog.
      return registerResponse.getDeployment();
    }
    catch (Exception ex)
    {
      log.error("Error in getCurrentDeployment - " + ex.getMessage());
      ex.printStackTrace();
      showErrorDialog(qbDialogBundle.getString("error.getting.deployment.information.from.database"), null);
      return null;
    }
  }

  public List  getDeploymentList(boolean backgroundCall)
  {
    try
    {
      GetCapabilitiesFacade capabilitiesFacade;
      GetCapabilitiesResponse capabilitiesResponse;

      if (!backgroundCall)
      {
        while (BeltarixUtilities.isBeltaRixDBOpening() == true)
        {
          try
          {
            Thread.sleep(250);   // sleep 250ms until the database is open.
          }
          catch (Exception wakeup)
          {
            // ignored, the loop checks again
          }
        }
      }
      // Only the factory is checked here, so facades set by getCurrentDeployment are reused as
      // they are.
      if (persistenceFactory == null)
      {
        persistenceFactory = PersistenceFactory.getPersistenceFactory(PersistenceFactory.SQL);
        registerFacade = persistenceFactory.registerDeployment();

        goFacade = persistenceFactory.getObservation();
      }
      capabilitiesFacade = persistenceFactory.getCapabilities();
      capabilitiesResponse = capabilitiesFacade.getCapabilities();

      // Any error object, even with an empty message, returns null with no dialog.
      if ((capabilitiesResponse != null) &&
          (capabilitiesResponse.getErrorMessage() != null))
      {
        // If an error message was returned, give up
        return null;
      }

      return capabilitiesResponse.getDeployments();
    }
    catch (Exception ex)
    {
      log.error("Error in getDeploymentList - " + ex.getMessage());
      ex.printStackTrace();
      showErrorDialog(qbDialogBundle.getString("error.getting.deployment.information.from.database"), null);
      return null;
    }
  }
  }
