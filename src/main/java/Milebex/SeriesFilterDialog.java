/*
 * Shows a dialog, modal or not, where the user filters one LGSeries: they pick a statistic, an
 * interval count and unit, an optional start day for month or week intervals, and a name for the
 * result series. The constructor calls initComponents. That method picks the statistic list by
 * checking the series' special cases in a fixed order. applyAndClose and updateDefaultSeriesName
 * check the same cases in the same order, so a given combo index means the same choice in all
 * three. applyAndClose copies the control values into the public result fields, sets m_bOKClicked
 * and disposes the dialog. isTotalizingEnabled decides whether a Total statistic is offered.
 */
package Milebex;

import Milebex.view.Brand;

import Graphing.LGSeries;

import RalreVan.OnsetSystem;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.AbstractDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SeriesFilterDialog
  extends ODialog
{
  /**
   * Every label, interval name and default-name pattern in the dialog is read from this one
   * bundle, which is loaded once for the class.
   */
  protected static ResourceBundle seriesFilterBundle = ResourceBundle.getBundle("Milebex/SeriesFilter");
  protected static Logger log = LogManager.getLogger(SeriesFilterDialog.class);

  private MilebexFrame owner=null;
  private LGSeries series=null;
  private JPanel contentPanel = new JPanel(new GridBagLayout());
  private JTextField seriesNameField = new JTextField();
  private JComboBox statisticCombo;
  private JSpinner intervalSpinner = new JSpinner();
  private JComboBox intervalCombo;
  private JLabel startDayLabel;
  private JComboBox startDayCombo;
  private JButton okButton = new JButton(seriesFilterBundle.getString("ok"));
  private JButton cancelButton = new JButton(seriesFilterBundle.getString("cancel"));
  private JButton helpButton = new JButton(seriesFilterBundle.getString("help"));

  /**
   * The order matters: applyAndClose stores the selected index as baseInterval, so day is 0, hour
   * 1, minute 2, second 3, month 4 and week 5.
   */
  private String[] intervalNames =  new String[] { seriesFilterBundle.getString("day"),
                                                   seriesFilterBundle.getString("hour"),
                                                   seriesFilterBundle.getString("minute"),
                                                   seriesFilterBundle.getString("second"),
                                                   seriesFilterBundle.getString("month"),
                                                   seriesFilterBundle.getString("week"),};
  /**
   * Entry 0 is the first-data-point choice, so index n is day n of the month; applyAndClose stores
   * this index as monthWeekStartDay.
   */
  private final String[] dayOfMonthNames  = new String[] { seriesFilterBundle.getString("first.data.point"), "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
  /**
   * Entry 0 is again the first-data-point choice, followed by Sunday at index 1 through Saturday
   * at index 7.
   */
  private final String[] weekdayNames =  new String[] { seriesFilterBundle.getString("first.data.point"), seriesFilterBundle.getString("sunday"), seriesFilterBundle.getString("monday"), seriesFilterBundle.getString("tuesday"), seriesFilterBundle.getString("wednesday"), seriesFilterBundle.getString("thursday"), seriesFilterBundle.getString("friday"), seriesFilterBundle.getString("saturday")};

  /**
   * Each model keeps its own selection, so when updateStartDayControls swaps models the combo
   * shows whatever that model last held.
   */
  private DefaultComboBoxModel dayOfMonthModel;
  private DefaultComboBoxModel weekdayModel;

  //initialize the public properties of the dialog to their default values (not filtered)
  //they will be updated when the user clicks OK

  public boolean m_bOKClicked=false;
  /**
   * In this class the result fields are assigned only in applyAndClose, so until OK they keep
   * their Java defaults: zero, null and false.
   */
  public int baseInterval;
  public int filters;
  public short multiplier;
  public String m_seriesName;
  public short monthWeekStartDay;

  /**
   * The window title and the statistic list depend on the given series, which is stored before
   * initComponents reads it.
   */
  public SeriesFilterDialog(MilebexFrame owner, LGSeries series, boolean bModal) {
    super(owner, seriesFilterBundle.getString("filter.series"), bModal);
    new JLabel(seriesFilterBundle.getString("series.name"));
    //set up fields
    this.owner = owner;
    this.series = series;

    try {
      // The components are built before pack so the window is sized to fit them before it is
      // centred.
      initComponents();
      pack();
      OSwingUtilities.centerWindow(this);
    }
    catch(Exception ex) {
      // Any exception during setup goes to the owner's system for reporting, and the constructor
      // still returns normally with whatever was built.
      OSwingUtilities.printStackTrace(ex,owner.m_OSystem);
    }
  }

  public void initComponents() {
    //build a drop-down list of the statistics available for this channel
    String seriesName = series.getName();
    // The first special case that matches wins; case 0 takes its statistic names, built from the
    // series name and its first two state names, from OSwingUtilities.
    if (series.GetSpecialCase(0)) {
      String[] stateFilterNames = OSwingUtilities.getStateFilterNames(seriesName,series.getStateNames()[0],series.getStateNames()[1]);
      statisticCombo = new JComboBox(stateFilterNames);
    }
    else if (series.GetSpecialCase(1)) {
      //add cumulative-sum and count statistics.
      String[] rtcStatNames = new String[] {
        MessageFormat.format(seriesFilterBundle.getString("0.cumulative.sum"), new Object[] { seriesName }),
        MessageFormat.format(seriesFilterBundle.getString("0.count"), new Object[] { seriesName })};
      statisticCombo = new JComboBox(rtcStatNames);
    }
    else if (series.GetSpecialCase(2)) {
    //add count statistic.
      String[] tempcStatNames = new String[] {
          MessageFormat.format(seriesFilterBundle.getString("0.count"), new Object[] { seriesName })};
        statisticCombo = new JComboBox(tempcStatNames);

    }
    else {
      // For ordinary series, the channel type and measurement class name come from m_HOBOseries
      // and are passed on to the totalization check.
      int channelType = series.m_HOBOseries.getID();
      String measurementClass = series.m_HOBOseries.getOMName();

      log.debug("Parameters for totalization check: Channel type: "+ channelType + ", OMeasurement class: "
          + measurementClass);
      // For channel type 45 the statistic labels use the unit name, while updateDefaultSeriesName
      // still uses series.getName().
      if (channelType == 45) {
        seriesName = series.getUnitName();
      }

      //add total statistic if appropriate.
      if (isTotalizingEnabled(channelType, series.getUnitName(), measurementClass)) {
        // Total is always fourth, at index 3, which applyAndClose maps to filter 10.
        String [] statNames = new String[] {
          MessageFormat.format(seriesFilterBundle.getString("maximum.0"), new Object[] { seriesName }),
          MessageFormat.format(seriesFilterBundle.getString("minimum.0"), new Object[] { seriesName }),
          MessageFormat.format(seriesFilterBundle.getString("average.0"), new Object[] { seriesName }),
          MessageFormat.format(seriesFilterBundle.getString("total.0"), new Object[] { seriesName }),
        };
        statisticCombo = new JComboBox(statNames);
      }
      else {
        String[] statNames = new String[] {
          MessageFormat.format(seriesFilterBundle.getString("maximum.0"), new Object[] { seriesName }),
          MessageFormat.format(seriesFilterBundle.getString("minimum.0"), new Object[] { seriesName }),
          MessageFormat.format(seriesFilterBundle.getString("average.0"), new Object[] { seriesName }),
        };
        statisticCombo = new JComboBox(statNames);
      }
    }

    // The listener is added after the first item is selected, so this selection fires no listener;
    // the default name is filled in explicitly further down.
    statisticCombo.setSelectedIndex(0);
    statisticCombo.addActionListener(new SeriesFilterDefaultNameListener(this));

    intervalCombo = new JComboBox(intervalNames);
    intervalCombo.setSelectedIndex(0); //default to "Day"

    dayOfMonthModel = new DefaultComboBoxModel(dayOfMonthNames);
    weekdayModel = new DefaultComboBoxModel(weekdayNames);
    startDayLabel = new JLabel(seriesFilterBundle.getString("start.day")); //initial label to be displayed (see updateStartDayControls())
    // The combo starts on the day-of-month model with both start-day controls disabled, which
    // matches the default Day interval.
    startDayCombo = new JComboBox(dayOfMonthModel);
    startDayCombo.setSelectedIndex(0);

    //start day controls are only enabled for the Month and Week filters.
    startDayCombo.setEnabled(false);
    startDayLabel.setEnabled(false);

    //Set up the Series Name field
    seriesNameField.setColumns(40);

    //Set up DocumentFilter to restrict length.
    AbstractDocument doc = (AbstractDocument)seriesNameField.getDocument();
    // The document filter is built with 40, the same limit updateDefaultSeriesName trims against.
    DocumentSizeFilter sizeFilter = new DocumentSizeFilter(40);
    doc.setDocumentFilter(sizeFilter);

    // This must run after statisticCombo exists because it reads the selected index; at this point
    // that index is 0.
    updateDefaultSeriesName();

    //===========================================================================================================
    //set up the spinner control
    //===========================================================================================================
    intervalSpinner.setValue(1);

    //ensure that the spinner control is large enough to display 11 digits
    Dimension dim = intervalSpinner.getPreferredSize();
    // The width is measured for eleven zeros in the spinner's font; the height stays the default,
    // and the size is set as both preferred and minimum so the layout cannot shrink the spinner.
    int width = intervalSpinner.getFontMetrics(intervalSpinner.getFont()).stringWidth("00000000000");
    dim.width = width;
    intervalSpinner.setPreferredSize(dim);
    intervalSpinner.setMinimumSize(dim);

    //prevent the user from setting spinner to a value less than 1
    SpinnerNumberModel spinnerModel =  (SpinnerNumberModel)intervalSpinner.getModel();
    // Only a minimum is set, so the interval count cannot go below 1 through the model; no maximum
    // is set.
    spinnerModel.setMinimum(Integer.valueOf(1));
    //===========================================================================================================

    //Use icons for the help button if this is the Mac.

    if (OnsetSystem.isMacintosh()) {
      // On Macintosh the help button shows only icons: the text is cleared, and normal, rollover
      // and pressed images are loaded as system resources.
      helpButton.setText("");

      //associate three icons with the help button.
      helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
      helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
      helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
      helpButton.setBorderPainted(false);
    }
    //end definition of help button

    JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    bottomPanel.add(cancelButton, null);
    bottomPanel.add(okButton, null);

    // Row 0 reads left to right as one sentence: label, statistic, label, count, unit, label, then
    // the start-day pair.
    contentPanel.add(new JLabel(seriesFilterBundle.getString("show.the")),         new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP, LEFT, PAD, PAD), 0, 0));
    contentPanel.add(statisticCombo,                                               new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP, PAD, PAD, PAD), 0, 0));
    contentPanel.add(new JLabel(seriesFilterBundle.getString("in.each")),          new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP, PAD, PAD, PAD), 0, 0));
    contentPanel.add(intervalSpinner,                                              new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP, PAD, PAD, PAD), 0, 0));
    contentPanel.add(intervalCombo,                                                new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP, PAD, PAD, PAD), 0, 0));
    contentPanel.add(new JLabel(seriesFilterBundle.getString("interval")),         new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP, PAD, PAD, PAD), 0, 0));
    contentPanel.add(startDayLabel,                                                new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(TOP, 3*PAD, PAD, 0), 0, 0));
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, and a weightx of 1.0 gives this column all
    // extra horizontal space, which keeps row 0 packed to the left.
    contentPanel.add(startDayCombo,                                                new GridBagConstraints(7, 0, 0, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP, PAD, PAD, 7), 0, 0));

    // "Result series name" panel
    JPanel seriesNamePanel = new JPanel();
    seriesNamePanel.setLayout(new GridBagLayout());
    seriesNamePanel.add(new JLabel(seriesFilterBundle.getString("resultant.series.name.label")),
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
    seriesNamePanel.add(seriesNameField,
            new GridBagConstraints(1, 0, 0, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));

    // Rest of dialog
    contentPanel.add(seriesNamePanel,                                             new GridBagConstraints(0, 1, 0, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
    // The help button sits alone at the left of row 2, and the OK and Cancel panel fills the rest
    // of that row, aligned right.
    contentPanel.add(helpButton,                                                   new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP, LEFT, BOTTOM, PAD), 0, 0));
    contentPanel.add(bottomPanel,                                                  new GridBagConstraints(1, 2, 0, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(TOP, PAD, BOTTOM, RIGHT), 0, 0));

    getContentPane().add(contentPanel);

    //register event handlers
    helpButton.addActionListener(new SeriesFilterHelpListener(this));
    // OK, Cancel, Help and the interval combo each get a listener that is passed this dialog, so
    // those listeners can call back into its package-level methods.
    cancelButton.addActionListener(new SeriesFilterCancelListener(this));
    okButton.addActionListener(new SeriesFilterResetListener(this));
    intervalCombo.addActionListener(new SeriesFilterApplyListener(this));

    //set window icon
    Image img;
    // The window icon is one of two images, chosen by Milebex.isLiteVersion().
    if (Milebex.isLiteVersion()) {
      img = this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc_lite.gif"));
      } else {
    img = this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc.gif"));
      }
    this.setIconImage(img);

  }



  /**
   * This method reads the current control state; it assumes initComponents has already built every
   * control it touches.
   */
  final void applyAndClose() {
    //update public fields to reflect the filtering request, then close the dialog

    multiplier = (short)((Integer)intervalSpinner.getValue()).intValue();

    // The index is stored whatever interval is chosen, and it is read from whichever model the
    // combo holds at the time; 0 stands for the first data point.
    monthWeekStartDay = (short)startDayCombo.getSelectedIndex();

    // Each case stores its own index unchanged, so the stored value equals the position in
    // intervalNames.
    switch(intervalCombo.getSelectedIndex()) {
      case 0: //"day"
        baseInterval = 0; break;
      case 1: //"hour"
        baseInterval = 1; break;
      case 2: //"minute"
        baseInterval = 2; break;
      case 3: //"second"
        baseInterval = 3; break;
      case 4: //"month"
        baseInterval = 4; break;
      case 5: //"week"
        baseInterval = 5; break;
    }

    // For special case 0, index i becomes filter i + 3 (for example, index 2 gives 5), up to index
    // 6 giving 9. For any other index, filters keeps its earlier value.
    if (series.GetSpecialCase(0)) {
      switch(statisticCombo.getSelectedIndex()) {
        case 0:
          filters = 3; break;
        case 1:
          filters = 4; break;
        case 2:
          filters = 5; break;
        case 3:
          filters = 6; break;
        case 4:
          filters = 7; break;
        case 5:
          filters = 8; break;
        case 6:
          filters = 9; break;
      }
    }
    else if (series.GetSpecialCase(1)) {
      switch (statisticCombo.getSelectedIndex()) {
        case 0: //"Cumulative sum"
          filters = 10;
          break;
        case 1: //"Count"
          filters = 11;
          break;
      }
    }
    else if (series.GetSpecialCase(2)) {
      switch (statisticCombo.getSelectedIndex()) {
      case 0: //"Count"
        filters = 11;
        break;
      }
    }
    else { //non-special cases
      // Ordinary series map Maximum, Minimum and Average to 0, 1 and 2. Total, offered only when
      // totalizing is enabled, maps to 10, the same code that special case 1 uses for cumulative
      // sum.
      switch(statisticCombo.getSelectedIndex()) {
        case 0: //"Maximum"
          filters = 0; break;
        case 1: //"Minimum"
          filters = 1; break;
        case 2: //"Average"
          filters = 2; break;
        case 3: //"Total"
          filters = 10; break;
      }
    }

    // An empty name is replaced by the bundle's no-name text, so m_seriesName is never empty after
    // OK.
    m_seriesName = seriesNameField.getText();
    if ("".equals(m_seriesName)) {
      m_seriesName = seriesFilterBundle.getString("no.name.specified");
    }
    // The flag is set only here, just before dispose, so a caller that sees false knows the dialog
    // was closed without OK.
    m_bOKClicked = true;

    this.dispose();
  }

  /**
   * Month (index 4) and week (index 5) each load their own start-day list and enable both
   * controls. Any other interval only disables them and leaves the last model in place.
   */
  final void updateStartDayControls() {
    switch(intervalCombo.getSelectedIndex()) {
      case 4: //"month"
        startDayCombo.setModel(dayOfMonthModel);
        startDayCombo.setEnabled(true);
        startDayLabel.setEnabled(true);
        break;
      case 5: //"week"
        startDayCombo.setModel(weekdayModel);
        startDayCombo.setEnabled(true);
        startDayLabel.setEnabled(true);
        break;
      default:
        startDayCombo.setEnabled(false);
        startDayLabel.setEnabled(false);
    }
  }

  /**
  * Determines which channel types support totalization.
  * @param channelType Integer representation of channel type of this channel.
  * @param unitName Unit name of this channel.
  * @param mStringName Fully qualified name of OMeasurement implementation, or null.
  */
  public boolean isTotalizingEnabled(int channelType, String unitName, String mStringName) {
    // Channel type 17 always allows totalizing.
    if (channelType == 17) {
      return true;
    }
    try {
        //Disabled for the listed power measurements; enabled for all others.
      if (channelType == 15) {
        // For channel type 15, totalizing is refused only when the measurement class is one of the
        // six power classes listed. Any other name, or a null name after a warning is logged,
        // returns true.
        if (mStringName != null) {
        if (!(mStringName.equals("RalreVan.measurement.power.OMPower_Amps")
            || mStringName.equals("RalreVan.measurement.power.OMPower_PowerFactor")
            ||  mStringName.equals("RalreVan.measurement.power.OMPower_VA")
            ||  mStringName.equals("RalreVan.measurement.power.OMPower_VAR")
            ||  mStringName.equals("RalreVan.measurement.power.OMPower_Volts")
            ||  mStringName.equals("RalreVan.measurement.power.OMPower_Watts"))) {
          return true;
        }
        else {
          return false;
          }
        }
        else  log.warn("Counts channel; measurement name is null. OK to totalize.");
        return true;
      }

      //Totalize when the unit name contains the localized "time" text
      if (channelType == 45) {
        // The unit name is lower-cased, but the bundle's "time" text is not, so the match depends
        // on that text being lower case. A type 45 channel without a match falls through to the
        // checks below and gets false.
        if (unitName.toLowerCase().indexOf(seriesFilterBundle.getString("time")) !=-1 ) return true;
      }
    } catch (Exception ex) {
    // Any exception in these checks, such as a null unit name for type 45, is printed and the
    // method answers false.
    ex.printStackTrace();
    return false;
    }

    // Channel type 53 always allows totalizing, and every type not named in this method gets
    // false.
    if (channelType == 53) return true;

    return false;
  }

  public String getHelpWebPage()
  {
    // The path is relative and uses the platform separator, so on Windows it reads
    // PRODUCT_NAME_FOLDER\CSH\csh-filter-series.htm.
    String systemSlash = System.getProperty("file.separator");
    return Brand.PRODUCT_NAME_FOLDER + systemSlash + "CSH" + systemSlash + "csh-filter-series.htm";
  }

  public String getCshIdentifier()
  {
    return "Filter_Series";
  }

  /**
   * Fill the Series Name field with an appropriate default value that can be overwritten by the user
   */
  public  void updateDefaultSeriesName() {
    // The name starts empty so that any statistic index not handled below falls back to the
    // generic filter name pattern.
    String defaultName="";

    // The branches follow the same special-case order as initComponents, so the selected index
    // means the same statistic here.
    if (series.GetSpecialCase(0)) {
      String sSeriesName = series.getName();
      String sStateName1 = series.getStateNames()[0];
      String sStateName2 = series.getStateNames()[1];

      defaultName = OSwingUtilities.getFilteredStateSeriesName(statisticCombo.getSelectedIndex(),
                                                               sSeriesName,
                                                               sStateName1,
                                                               sStateName2);
    }
    else if (series.GetSpecialCase(1)) {
      switch (statisticCombo.getSelectedIndex()) {
        case 0: //"Cumulative sum %0"
          defaultName = MessageFormat.format(seriesFilterBundle.getString("cum.sum.0"), new Object[] { series.getName() });
          break;
        case 1: //"Event count, %0"
          defaultName = MessageFormat.format(seriesFilterBundle.getString("event.count.0"), new Object[] { series.getName() });
          break;
        default: break;
      }
    }
    else if (series.GetSpecialCase(2)) {
        switch (statisticCombo.getSelectedIndex()) {
          case 0: //"Event count, %0"
            defaultName = MessageFormat.format(seriesFilterBundle.getString("event.count.0"), new Object[] { series.getName() });
            break;
          default: break;
        }
    }
    else { //non-special cases.
      switch(statisticCombo.getSelectedIndex()) {
        case 0: //"Maximum %0"
          defaultName = MessageFormat.format(seriesFilterBundle.getString("max.0"), new Object[] { series.getName() });
          break;
        case 1: //"Minimum, %0"
          defaultName = MessageFormat.format(seriesFilterBundle.getString("min.0"), new Object[] { series.getName() });
          break;
        case 2: //"Average %0"
          defaultName = MessageFormat.format(seriesFilterBundle.getString("avg.0"), new Object[] { series.getName() });
          break;
        case 3: //"Total %0"
          defaultName = MessageFormat.format(seriesFilterBundle.getString("total.0."), new Object[] { series.getName() });
        }
    }
    // The fallback applies to any index not covered above, for example index 1 in special case 2.
    if (defaultName.equals("")) defaultName = MessageFormat.format(seriesFilterBundle.getString("filter.0"), new Object[] { series.getName() });

    //Trim to a legal length in case the series name is long enough to cause the default name to exceed the character limit (40 for Chart Series Filter dialog)
    if (defaultName.length() > 40) defaultName = defaultName.substring(0,40 - 1);

    // Before this, a name longer than 40 characters is cut with substring(0, 39), so a
    // 45-character default becomes its first 39 characters. The text replaces whatever the user
    // had typed.
    seriesNameField.setText(defaultName);
  }
}
