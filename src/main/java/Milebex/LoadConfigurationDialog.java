package Milebex;

import Milebex.view.Brand;

import RalreVan.OSensorChannel;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLogger;
import RalreVan.logger.oserial.OLoggerSF22;
import RalreVan.logger.oserial.OLoggerUF769;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.border.LineBorder;

/**
 *
 * Dialog that displays all of the saved configurations from a default common
 * location and allows the user to select another location
 *
 **/
public class LoadConfigurationDialog extends ODialog {

  protected static ResourceBundle loadConfigBundle =
      ResourceBundle.getBundle("Milebex/LoadConfiguration");
  private JRadioButton useDefaultRadio = new JRadioButton();
  private JRadioButton useFileRadio = new JRadioButton();
  private ButtonGroup radioGroup = new ButtonGroup();
  private JLabel locationLabel = new JLabel(loadConfigBundle.getString("file.location"));
  JTextField locationField = new JTextField();
  private JButton chooseFolderButton = new JButton(loadConfigBundle.getString("choose.folder"));
  private JPanel configPanel = new JPanel();
  private JScrollPane configScrollPane = new JScrollPane(configPanel);
  private JButton continueButton = new JButton(loadConfigBundle.getString("continue"));
  private JButton cancelButton = new JButton(loadConfigBundle.getString("cancel"));
  private JButton helpButton = new JButton(loadConfigBundle.getString("help"));
  MilebexFrame frame = null;
  ButtonGroup configGroup = new ButtonGroup();
  private OnsetSystem onsetSystem = null;
  private String partNumber = null;
  private ArrayList configFileNames = new ArrayList();
  private ArrayList configChannels = new ArrayList();
  OSensorChannel selectedChannel;
  private int rowHeight = 50;
  private Preferences preferences;
  private OLogger logger;
  private OSensorChannel partChannel;
  boolean confirmed = false;


  /** Creates a new instance of LoadConfigurationDialog */
  public LoadConfigurationDialog(MilebexFrame frame, JDialog jDialog,
                                 String title, boolean modal, OSensorChannel channel) {
    super(frame, jDialog, title, modal);
    this.frame = frame;
    onsetSystem = frame.getOnsetSystem();
    partChannel = channel;
    partNumber = channel.getParentSensor().getPartNumber();
    logger = frame.getOLogger();
  }


  public void initComponents() {
    useDefaultRadio.setText(loadConfigBundle.getString("use.default.config"));
    useFileRadio.setText(
        loadConfigBundle.getString("use.configuration.file"));
    radioGroup.add(useDefaultRadio);
    radioGroup.add(useFileRadio);
    useFileRadio.setSelected(true);
    preferences = frame.getPreferences();
    if (preferences.getBoolean("hcfg_directory_check",
        PreferencesDialog.bCHECK_CONFIG_FOLDER)) {
      preferences.putBoolean("hcfg_directory_check", false);
      String dir = preferences.get("hcfg_directory",
          PreferencesDialog.strHCFG_DIRECTORY);
      if (OnsetSystem.isWindoze()) { // only for Windows
        if (dir.startsWith(OWinFoldersJna.getUserDocumentsFolder() + File.separator + Brand.PRODUCT_NAME_FOLDER + File.separator + "Configs")) {
          preferences.put("hcfg_directory",
              PreferencesDialog.strHCFG_DIRECTORY);
        }
      }
    }
    String path = preferences.get("hcfg_directory",
        PreferencesDialog.strHCFG_DIRECTORY);

    File saveDir = new File(path);
    if (!saveDir.exists()) {
      saveDir.mkdir();
    }

    locationField.setColumns(25);
    if (saveDir.exists()) {
      locationField.setText(saveDir.getAbsolutePath());
    } else {
      locationField.setText(path);
    }
    configPanel.setBorder(null);
    configScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    configScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    configScrollPane.getViewport().setBackground(Color.white);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    configScrollPane.setMaximumSize(new Dimension(screenSize.width,
        (int) (screenSize.height * .8)));

    configPanel.setVisible(true); // just to be sure
    configPanel.setLayout(new GridBagLayout());
    configPanel.setBackground(null);

    refreshConfigurations(saveDir);

    getContentPane().setLayout(new GridBagLayout());
    getContentPane().add(useDefaultRadio, makeGridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(PAD, PAD, 0, PAD), 0, 0));
    getContentPane().add(useFileRadio, makeGridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(PAD, PAD, PAD, PAD), 0, 0));
    getContentPane().add(locationLabel, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(PAD, PAD, PAD, PAD), 0, 0));
    getContentPane().add(locationField, makeGridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(PAD, PAD, PAD, PAD), 0, 0));
    getContentPane().add(chooseFolderButton, makeGridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(PAD, PAD, PAD, PAD), 0, 0));
    getContentPane().add(configScrollPane, makeGridBagConstraints(0, 3, 3, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(PAD, PAD, PAD, PAD), 0, 0));
    getContentPane().add(continueButton, makeGridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(PAD, PAD, PAD, PAD), 0, 0));
    int width = continueButton.getPreferredSize().width;
    getContentPane().add(cancelButton, makeGridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(PAD, PAD, PAD, PAD + PAD + width), 0, 0));
    getContentPane().add(helpButton, makeGridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(PAD, PAD, PAD, PAD), 0, 0));


    continueButton.addActionListener(new
                                     LoadConfigurationLoadListener(this));
    cancelButton.addActionListener(new
                                   LoadConfigurationCancelListener(this));
    chooseFolderButton.addActionListener(new
        LoadConfigurationBrowseListener(this));
    helpButton.addActionListener(new LoadConfigurationHelpListener(this));

    locationField.addKeyListener(new LoadConfigurationKeyListener(this));
    useDefaultRadio.addActionListener(new LoadConfigurationRadioListener(
        this));
    useFileRadio.addActionListener(new LoadConfigurationRadioListenerTwo(
        this));

    JViewport view = configScrollPane.getViewport();
    Dimension screen =
        Toolkit.getDefaultToolkit().getScreenSize();
    Dimension viewSize = view.getPreferredSize();
    getPreferredSize();
    double minHeight = Math.min(rowHeight << 2, screen.getHeight() * .50);
    if (viewSize.getHeight() > screen.getHeight() * .4) { // Scroll Pane shouldn't be any higher than 40 % of the screen
      view.setPreferredSize(new Dimension((int) viewSize.getWidth(),
          (int) (screen.getHeight() * .4)));
      view.setMaximumSize(new Dimension((int) viewSize.getWidth(),
          (int) (screen.getHeight() * .4)));
    }
    viewSize = view.getPreferredSize();
    this.getPreferredSize();
    if (viewSize.getHeight() < minHeight) { // make sure the scroll pane still shows four rows
      view.setPreferredSize(new Dimension((int) viewSize.getWidth(),
          (int) minHeight));
      view.setMaximumSize(new Dimension((int) viewSize.getWidth(),
          (int) minHeight));
    }
    viewSize = view.getPreferredSize();
    Dimension dialogSize = this.getPreferredSize();
    if (viewSize.getWidth() > dialogSize.getWidth() * .95) { // make sure no matter what it is no more than 95 % of the dialog
      view.setPreferredSize(new Dimension((int) (dialogSize.getWidth() * .95),
          (int) viewSize.getHeight()));
      view.setMaximumSize(new Dimension((int) (dialogSize.getWidth() * .95),
          (int) viewSize.getHeight()));
    } else if (viewSize.getWidth() < dialogSize.getWidth() * .75) { // in case the scroll pane is too narrow
      view.setPreferredSize(new Dimension((int) (dialogSize.getWidth() * .75),
          (int) viewSize.getHeight()));
      view.setMaximumSize(new Dimension((int) (dialogSize.getWidth() * .75),
          (int) viewSize.getHeight()));

    }
    if (configChannels.size() > 0) {
      useFileRadio.setSelected(true);
    } else {
      useDefaultRadio.setSelected(true);
    }
    updateOnRadioChange();
  }

  @Override
  public void addNotify() {
    super.addNotify();
  }

  // Close the window when the close box is clicked
  @Override
  public void thisWindowClosing(WindowEvent e) {
    setVisible(false);
    dispose();
  }

  /**
   * add a radio button and a describing label for one configuration to the
   * panel
   *
   * @param configPanel    a panel to add them to
   * @param row    the row in which to place this config
   * @param location    directory in which the config exists
   * @param configFile    name of the config file
   * @param configChannel    the config in question
   * @param last    if this config is last in the list so proper formatting can
   *   be used
   */
  protected void addConfiguration(JPanel configPanel, int row,
                                  String location, String configFile, OSensorChannel configChannel,
                                  boolean last) {
    double configWeight = 0.0;
    if (last) {
      configWeight = 2.0; // makes label grow - only for last one
    }
    JRadioButton configRadio = new JRadioButton();
    configRadio.setBackground(configPanel.getBackground());
    if (location.charAt(location.length() - 1) != File.separatorChar) {
      location += File.separator;
    }
    File configuration = new File(location + configFile);
    Calendar gregDate = Calendar.getInstance();
    gregDate.setTimeInMillis(configuration.lastModified());
    SimpleDateFormat informativeDateFormat
        = (SimpleDateFormat) OSwingUtilities.getDateFormat(DateFormat.MEDIUM).
        clone();
    informativeDateFormat.setTimeZone(gregDate.getTimeZone());
    String date = informativeDateFormat.format(gregDate.getTime());
    String labelText = MessageFormat.format(loadConfigBundle.getString("filename.0.measurement.1.2"),
        configFile, configChannel.getProperty(), configChannel.getMeasurementUnits());
    labelText = MessageFormat.format(loadConfigBundle.getString("0.date.saved.1"),
        labelText, date);
    DecimalFormat nf = new DecimalFormat("#######0.0#######");
    labelText = MessageFormat.format(loadConfigBundle.getString("0.scaled.1.2.3"),
        new Object[]{labelText,
                     nf.format(configChannel.getUserLow()),
                     nf.format(configChannel.getUserHigh()),
                     configChannel.getMeasurementUnits(),
                     });
    // Add excitation string
    if ((configChannel.getWarmUp() > 0) || (configChannel.getSubWarmUp() > 0)) {
      DecimalFormat df = new DecimalFormat("###.###");
      double doubleExcitation = configChannel.getWarmUp() + ( (double)configChannel.getSubWarmUp())/1000;
      labelText = MessageFormat.format(loadConfigBundle.getString("0.excitation.1.sec"),
          labelText, df.format(doubleExcitation));
    } else if (configChannel.getWarmUp() == -1) {
      labelText = MessageFormat.format(loadConfigBundle.getString("0.excitation.continuous"), labelText);
    } else if (configChannel.getModuleType() == 1) {
      labelText = MessageFormat.format(loadConfigBundle.getString("0.excitation.off"), labelText);
    }
    JLabel configLabel = new JLabel(labelText);
    configLabel.setBorder(new LineBorder(configPanel.getBackground()));

    configPanel.add(configRadio, makeGridBagConstraints(0, row, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(PAD, PAD, 0, 5), 0, 0));

    configPanel.add(configLabel, makeGridBagConstraints(1, row, 0, 1, 1.0, configWeight,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(PAD, PAD, PAD, 10), 0, 0));
    configGroup.add(configRadio);
    if (row == 0) {
      configRadio.setSelected(true);
      rowHeight = (int) configLabel.getPreferredSize().getHeight();
    }
    configRadio.addFocusListener(new LoadConfigurationRadioFocusListener(this));
    configLabel.setLabelFor(configRadio);
    configLabel.addMouseListener(new
                                 LoadConfigurationLabelClickListener(this));
  }

  /**
   * Handle the load button action Pull the user choice from the radio buttons,
   * pass info to selectedChannel and load
   *
   */
  public void jButtonLoadActionPerformed(java.awt.event.ActionEvent evt) {
    boolean allGood = true;
    if (useDefaultRadio.isSelected()) {
      selectedChannel = getDefaultChannel();
    } else {
      if (configChannels.size() != 0) {
        preferences.put("hcfg_directory", locationField.getText());
        setVisible(false);
        // Get the user's selection from the set of radio buttons
        int configNumber = -1;
        Enumeration buttonEnum = configGroup.getElements();
        for (int i = 0; i < configGroup.getButtonCount(); i++) {
          JRadioButton currentButton = (JRadioButton)buttonEnum.nextElement();
          if (currentButton.isSelected()) {
            configNumber = i;
            break;
          }
        }
        if (configNumber >= 0) {
          selectedChannel =
              (OSensorChannel)configChannels.get(configNumber);
        }

      } else {
        JOptionPane.showMessageDialog(this,
            loadConfigBundle.getString("select.a.configuration"),
            loadConfigBundle.getString("no.config.selected"),
            JOptionPane.ERROR_MESSAGE);
        allGood = false;
      }
    }
    if (allGood) {
      confirmed = true;
      thisWindowClosing(null);
    }
  }

  /**
   * Handle the Default button action
   */
  public void jButtonDefaultActionPerformed(java.awt.event.ActionEvent evt) {
    setVisible(false);
    selectedChannel = getDefaultChannel();
    confirmed = true;
    thisWindowClosing(null);
  }

  /**
   * Handle the Cancel button action
   *
   */
  public void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
    thisWindowClosing(null);
  }

  /**
   * Handle the browse folder button Choose the folder, get all the
   * configurations for that part number and list them
   *
   */
  public void jButtonBrowseActionPerformed(java.awt.event.ActionEvent evt) {
    String previousPath = locationField.getText();
    String chosenPath = previousPath;
    LoadConfigurationDialog dialog = this;

    File directory;
    directory = new File(chosenPath);
    if (!directory.isDirectory()) {
      if (!directory.mkdir()) {
        dialog.onsetSystem.writeLoggingMessage("Error creating " + chosenPath);
      } else {
        dialog.onsetSystem.writeLoggingMessage("Successfully created " +
                                               chosenPath);
      }
    }

    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(new File(chosenPath));
    chooser.setDialogTitle(loadConfigBundle.getString("hcfg.files.location"));
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setApproveButtonText(loadConfigBundle.getString("select"));
    if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
      System.out.println("getCurrentDirectory(): " +
                         chooser.getCurrentDirectory());
      System.out.println("getSelectedFile() : " + chooser.getSelectedFile());
      dialog.locationField.setText(chooser.getSelectedFile().getAbsolutePath());
    } else {
      System.out.println("No Selection ");
    }
    if (!locationField.getText().equals(previousPath)) { // only do if they changed
      refreshConfigurations(new File(locationField.getText()));
    }
  }


  /**
   * Read the given location and collect the configurations that match the
   * part number. this will change based on the directory selected
   */
  public void getConfigurationsForPart(File location, String partNumber) {
    configChannels.clear(); // clear all since we are fresh
    configFileNames.clear(); // clear all since we are fresh

    File[] list = location.listFiles(new HcfgFileFilter()); // just the hcfg only please
    if (list == null) { // location is missing or not readable
      return;
    }
    for (int i = 0; i < list.length; i++) {
      File fileIn = list[i].getAbsoluteFile();
      try {
        FileInputStream fin = new FileInputStream(fileIn);
        XMLDecoder d;
        OSensorChannel channel;
        d = SavedXMLFiles.decoder(fin);
        channel = (OSensorChannel)d.readObject();
        if (channel.getParentSensor().getPartNumber().trim().equals(partNumber
            .trim())) {
          onsetSystem.writeLoggingMessage("File: " + fileIn.getAbsolutePath() +
                                          " matches " + partNumber);
          configFileNames.add(fileIn.getName());
          configChannels.add(channel);
        } else {
          onsetSystem.writeLoggingMessage("File: " + fileIn.getAbsolutePath() +
                                          " does not match " + partNumber);
        }
        d.close();
      } catch (Exception e) {
        // files that cannot be read are skipped
      }
    }
  }


  /**
   * Turn on/off the other gui items based on the the default check box
   *
   */
  public void updateOnRadioChange() {
    if (useDefaultRadio.isSelected()) {
      locationLabel.setEnabled(false);
      locationField.setEnabled(false);
      chooseFolderButton.setEnabled(false);
      setComponentTreeEnabled(configScrollPane.getViewport(), false);
      repaint();
    } else {
      locationLabel.setEnabled(true);
      locationField.setEnabled(true);
      chooseFolderButton.setEnabled(true);
      setComponentTreeEnabled(configScrollPane.getViewport(), true);
      repaint();
    }
  }

  /**
   * given a location starting point (a folder) go and look for all the
   * configs that match this part number and put them into a list as
   * radio buttons so the user can select from them. If there are none,
   * inform the user that no valid configuration was found.
   * @param location of all hcfg file
   */
  final void refreshConfigurations(File location) {
    getConfigurationsForPart(location, partNumber); // get all configurations for
    // this directory so we can list them
    // set the configPanel to not visible so there won't be flashing due to redraws
    configPanel.setVisible(false);
    configPanel.removeAll();
    configGroup = new ButtonGroup();

    if (configChannels.size() > 0) { // if there are any configurations to show
      String whereto = location.getAbsolutePath();
      for (int radioCtr = 0; radioCtr < configChannels.size();
           radioCtr++) {
        addConfiguration(configPanel, radioCtr, whereto,
            (String)configFileNames.get(radioCtr),
            (OSensorChannel)configChannels.get(radioCtr),
            radioCtr == configChannels.size() - 1);
      }
    } else { // tell the user that we didn't find any valid config files
      JLabel noValidConfig = new JLabel(loadConfigBundle.getString("no.valid.config.found"));
      configPanel.add(noValidConfig);
    }
    configPanel.setVisible(true);
  }

  /**
   * Get the defaults for this logger
   *
   * @return the channel for this logger
   */
  private OSensorChannel getDefaultChannel() {
    if (logger instanceof OLoggerSF22) {
      return ( (OLoggerSF22)logger)
          .getDefaultOSensorChannel(partChannel.getSlotNum(),
            partChannel.getChannelNum());
    } else if (logger instanceof OLoggerUF769) {
      return ( (OLoggerUF769)logger)
          .getDefaultOSensorChannel(partChannel.getSlotNum(),
            partChannel.getChannelNum());
    }
    return null;
  }

  /**
   * recursively enable or disable the component and everything in it
   *
   * @param c    component to enable or disable
   * @param b    true/false
   */
  private void setComponentTreeEnabled(Component c, final boolean b) {
    c.setEnabled(b);
    if (c instanceof JLabel) {
      JLabel j = (JLabel)c;
      if (b) {
        j.setForeground(Color.black);
      } else {
        j.setForeground(Color.lightGray);
      }
    }
    if (c instanceof Container) {
      c.setEnabled(b);
      Container con = (Container)c;
      for (int i = 0; i < con.getComponentCount(); i++) {
        setComponentTreeEnabled(con.getComponent(i), b);
      }
    }
  }

  public String getHelpWebPage() {
    String separator = System.getProperty("file.separator");
    return Brand.PRODUCT_NAME_FOLDER + separator + "CSH" + separator + "csh-load_config.htm";
  }

  public String getCshIdentifier() {
    return "Load_Module_Config";
  }

  /**
   * reload the configurations from the typed location if it is an existing
   * directory, otherwise warn the user
   */
  static void refreshFromLocationField(LoadConfigurationDialog dialog) {
    dialog.locationField.getText();
    File location = new File(dialog.locationField.getText());
    if (location.exists() && location.isDirectory()) {
      dialog.refreshConfigurations(location);
      return;
    }
    JOptionPane.showMessageDialog(dialog,
        loadConfigBundle.getString("location.does.not.exist"),
        loadConfigBundle.getString("directory.does.not.exist"),
        JOptionPane.WARNING_MESSAGE);
  }
}
