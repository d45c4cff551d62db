package Milebex;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import beltarix.hobonodemanager.BeltarixManagerDialog;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class PreferencesDialog extends AnimatedSheetDialog {

  protected static ResourceBundle preferencesBundle =
      ResourceBundle.getBundle("Milebex/Preferences");

  MilebexFrame frame;

  OnsetSystem onsetSystem;

  boolean enabled = true;

  Thread saveThread;

  private JPanel buttonPane;

  // the titles of the individual panes and the panes themselves
  private ArrayList displayItems = new ArrayList(); // list of String
  private ArrayList panes = new ArrayList(); // list of scroll panes
  private JButton auxButton;
  JButton browseButton;

  private JPopupMenu contextMenu; // Used for preference preset browser
  private JPopupMenu recentMenu;
  JTextField presetNameField;

  ArrayList buttonPanels = new ArrayList();

  // offset between the index of a pane and the index of its OTool
  // in the frame's tool list
  private int currentPaneIndex = 0;

  JComboBox channelCombo;

  JComboBox exportTypeCombo;

  JComboBox comboBox;

  JSpinner maxSensorsSpinner;

  protected Preferences m_UserPrefs;

  public static final String strUserDocumentsDirectory =
      System.getProperty("user.home")
     + PreferencesDialog.strFILE_SEP
     + PreferencesDialog.docsDirectory
     + PreferencesDialog.strFILE_SEP;

  // directory holding the saved preference files
  public static String strPREFERENCES_DIRECTORY =
      PreferencesDialog.strUserDocumentsDirectory
     + Brand.PRODUCT_NAME_FOLDER
     + PreferencesDialog.strFILE_SEP
     + "Preferences"
     + PreferencesDialog.strFILE_SEP;

  public JPanel createPanelButton(ImageIcon img, String title) {
    JPanel panel = new JPanel();
    panel.setBackground(Color.white);
    panel.setBorder(OSwingUtilities.createTitledBorder("", Color.white));
    panel.setFocusable(true);
    panel.addMouseListener(new PanelMouseListener(this));
    panel.addFocusListener(new PanelFocusListener(this));
    panel.addKeyListener(new PanelKeyListener(this));
    panel.setLayout(new GridBagLayout());
    JLabel icon = new JLabel();
    icon.setIcon(
        new ImageIcon(img.getImage().getScaledInstance(32, 32, Image.SCALE_SMOOTH)));
    JLabel label = new JLabel("<HTML><B>" + title);
    panel.add(icon, makeGridBagConstraints(0,0, 1,1 ,0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD) , 0,0));
    panel.add(label, makeGridBagConstraints(0,1, 1,1 ,0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, PAD, PAD, PAD) , 0,0));
    return panel;
  }

  public JPanel createShowHidePanel(
      String label,
      JPanel shower,
      ArrayList showed) {
    return createShowHidePanel(label, shower, showed, false);
  }

  public JPanel createShowHidePanel(
      String label,
      JPanel shower,
      ArrayList showed,
      boolean holdoff) {
    return new PreferencesDialog.ShowHidePanel(label, shower, showed, holdoff);
  }


  // all pages of the Preferences dialog are added as scroll panes
  public void addPreferencePane(JScrollPane scroller, String label) {
    getContentPane().add(scroller,
                         makeGridBagConstraints(1, 2, 0, 1, 1, 0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(PAD, PAD, PAD, RIGHT), 0, 0));
    // keep lists of the panes and their individual titles
    displayItems.add(label);
    panes.add(scroller);
  }


  protected void addButtonToPane(JPanel panel) {
    buttonPanels.add(panel);
    int row = buttonPanels.size() - 1;
    buttonPane.add(panel,
                   makeGridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, PAD, 0), 0, 0));
  }


  final void handleSaveNameKey(KeyEvent e) {
    int key = e.getKeyCode();
    if (key == KeyEvent.VK_ENTER) {
      // check for empty string
      if (presetNameField.getText().length() == 0) {
        String theMessage = preferencesBundle.getString("save.name.cannot.be.empty");
        String theTitle = preferencesBundle.getString("empty.string");
        JOptionPane.showMessageDialog(this, theMessage, theTitle, JOptionPane.ERROR_MESSAGE);
        presetNameField.setText(preferencesBundle.getString("new.saved.preferences"));
        recentMenu.setVisible(true);
      } else {
        recentMenu.setVisible(false);
        String name = presetNameField.getText();
        if (OSwingUtilities.hasIllegalChars(name)) {
          name = OSwingUtilities.removeIllegalChars(name);
        }
        // Illegal characters are removed before trimming, so a name made only of illegal
        // characters, dots or spaces becomes empty and charAt(0) then throws; only the empty raw
        // field is rejected above.
        while (name.charAt(0) == '.' || name.charAt(0) == ' ') {
          name = name.substring(1);
        }
        // Leading and trailing dots and spaces are stripped so that "name.xml" built from this
        // name has no stray dot before the extension and no edge whitespace.
        while (name.charAt(name.length() - 1) == '.' ||
               name.charAt(name.length() - 1) == ' ') {
          name = name.substring(0, name.length() - 1);
        }

        String message = MessageFormat.format(preferencesBundle.getString("saving.0"), name);
        ProgressPanel.getInstance().start(this, message);
        // Saving runs on its own thread after the progress panel starts, so the event thread stays
        // free while the preferences are written.
        new SavePresetThread(this, name).start();
      }
    }
  }


  final void populateLoadMenu() {
    while (contextMenu.getComponentCount() > 0) {
      contextMenu.remove(0);
    }

    String[] names = listPreferenceNames();
    for (String name : names) {
      JMenuItem mi = new JMenuItem(name);
      // modify preferred size property of component so that all context menu rows
      // will be rendered as the same width
      Dimension minSize = mi.getPreferredSize();
      // The minimum row width spans the browse button, two paddings and the aux button, e.g. 80 +
      // PAD + PAD + 24; rows narrower than that are widened so every menu row lines up.
      minSize.setSize(browseButton.getWidth() + PAD + PAD + auxButton.getWidth(), browseButton.getHeight());
      Dimension prefSize = mi.getPreferredSize();
      // Only narrower rows are widened; a name longer than the minimum keeps its own preferred
      // width.
      if (prefSize.width < minSize.width) {
        mi.setPreferredSize(minSize);
      }
      mi.addActionListener(new LoadPresetItemListener(this));
      contextMenu.add(mi);
    }
    // The menu opens just below the browse button, at its height.
    contextMenu.show(browseButton, 0, browseButton.getHeight());
  }


  // return the names of the saved preference files without their extensions
  private String[] listPreferenceNames() {
    String[] names = null;
    File prefsDir = getPreferencesDirectory();
    if (prefsDir != null) {
      FilenameFilter xmlFilesOnly = new PresetFileFilter(this);
      names = prefsDir.list(xmlFilesOnly);
      // File.list returns null when the directory cannot be read, which would throw here; an empty
      // directory gives a zero-length array and no names.
      for (int i = 0; i < names.length; i++) {
        // Only the last dot is cut, so "field.trip.xml" lists as "field.trip".
        int dotLoc = names[i].lastIndexOf('.');
        if (dotLoc != -1) {
          names[i] = names[i].substring(0, dotLoc);
        }
      }
    }
    // Null is returned when there is no preferences directory, and callers that loop over the
    // result throw in that case.
    return names;
  }

  private File getPreferencesDirectory() {
    File myDocument = new File(strUserDocumentsDirectory);
    if (myDocument.exists()) {
      File prefsDirectory = new File(strPREFERENCES_DIRECTORY);
      if (!prefsDirectory.isDirectory()) {
        // create the Preferences directory
        boolean madeDir = prefsDirectory.mkdirs();
        if (!madeDir) {
          String theMsg = MessageFormat.format(preferencesBundle.getString("error.creating.directory.r.n.0"), strPREFERENCES_DIRECTORY);
          JOptionPane.showMessageDialog(this, theMsg);
          return null;
        } else {
          prefsDirectory = new File(strPREFERENCES_DIRECTORY);
          if (!prefsDirectory.isDirectory()) {
            return null;
          }
        }
      }
      // now we know that the Preferences directory exists
      return prefsDirectory;
    }
    // no user documents folder
    return null;
  }


  final boolean hasSavedPreferences() {
    boolean hasOne = false;
    // check to see if the save directory exists
    File prefsDirectory = getPreferencesDirectory();
    if (prefsDirectory != null) {
      // if so, list the saved preference files in that directory
      ExistingPresetFilter xmlFilesOnly = new ExistingPresetFilter(this);
      String[] entries = prefsDirectory.list(xmlFilesOnly);
      // if the number of files in that directory is greater than zero
      // return a positive condition
      if (entries.length > 0) {
        hasOne = true;
      }
    }
    return hasOne;
  }


  protected void jButtonSavePreferences_actionPerformed(ActionEvent e) {
    while (recentMenu.getComponentCount() > 0) {
      recentMenu.remove(0);
    }

    String[] names = listPreferenceNames();
    for (String name : names) {
      JMenuItem mi = new JMenuItem(name);
      // modify preferred size property of component so that all context menu rows
      // will be rendered as the same width
      Dimension minSize = mi.getPreferredSize();
      minSize.setSize(browseButton.getWidth() + PAD + PAD + auxButton.getWidth(), browseButton.getHeight());
      Dimension prefSize = mi.getPreferredSize();
      if (prefSize.width < minSize.width) {
        mi.setPreferredSize(minSize);
      }
      mi.addActionListener(new ModifierClickListener(this));
      recentMenu.add(mi);
    }
    recentMenu.addSeparator();
    presetNameField.setText(preferencesBundle.getString("new.saved.preferences"));

    AbstractDocument doc = (AbstractDocument)presetNameField.getDocument();
    // The preset name is capped at 25 characters by the document filter while it is typed.
    doc.setDocumentFilter(new MaxLengthDocumentFilter(this, 25));

    recentMenu.add(presetNameField);
    // The menu is placed at the aux button's height below the browse button, with the name field
    // as its last row after the separator.
    recentMenu.show(browseButton, 0, auxButton.getHeight());
  }


  // return false if the user declined to overwrite an existing file,
  // and true once the preferences have been exported
  private boolean saveNamedPreferences(String name) {
    boolean exit = false;
    String theMsg;
    String theTitle;
    // A preset is always stored as "<name>.xml" in the preferences directory, the form
    // listPreferenceNames strips back off.
    String filePath = strPREFERENCES_DIRECTORY + name + ".xml";
    // check to see if the current prefs name already exists
    File prefs = new File(filePath);
    if (prefs.exists()) {
      // if so, have the user confirm the overwrite operation
      theMsg = MessageFormat.format(preferencesBundle.getString("0.exists.r.ndo.you.want.to.overwrite.it"), name);
      theTitle = preferencesBundle.getString("confirmation");
      int ret = JOptionPane.showConfirmDialog(this, theMsg, theTitle, JOptionPane.YES_NO_OPTION);
      // if the choice was NO, do not proceed further
      if (ret != JOptionPane.YES_OPTION) {
        return exit;
      }
    }
    // True is returned once the export is attempted, even if the export itself fails and is only
    // logged.
    exit = true;
    // save the preferences
    exportPreferencesTo(prefs);
    return exit;
  }


  private void exportPreferencesTo(File therePrefs) {
    try {
      // Current settings are stored first so the exported subtree holds what the dialog shows now.
      storeUserPrefs();
      FileOutputStream fos = new FileOutputStream(therePrefs);
      m_UserPrefs.exportSubtree(fos);
      // An exception during export skips close, and the failure is only logged, not shown to the
      // user.
      fos.close();
    } catch (Exception e) {
      onsetSystem.writeLoggingMessage(preferencesBundle.getString("file.not.saved"));
    }
  }


  protected void jButtonOKActionPerformed(ActionEvent e) {
    // While the dialog is blocked, every button handler returns without acting.
    if (blocked) { return; }
    // The spinner value's hashCode is used as the count; for an Integer value that is the int
    // itself.
    int maxSensors = maxSensorsSpinner.getValue().hashCode();
    String msg1 = preferencesBundle.getString("current.sensor.plots.will.exceed.new.maximum");
    int rate = BeltarixManagerDialog.m_NumberSensorsPlotted;
    // When more sensors are already plotted than the new maximum allows, the dialog stays open and
    // the spinner is reset instead of saving.
    if (rate > maxSensors) {
      JFrame f = new JFrame("");
      JOptionPane.showMessageDialog(f, msg1, preferencesBundle.getString("maximum.number.of.sensors"), JOptionPane.ERROR_MESSAGE);
      maxSensorsSpinner.setValue(BeltarixManagerDialog.m_MaxSensorsFailureValue);
      return;
    }

    // Index 0 of the export type selects the plain Excel text label; any other index selects the
    // 2007 label.
    if (exportTypeCombo.getSelectedIndex() == 0) {
      frame.exportPointsMenuItem.setText(uimessageBundle.getString("export.points.as.excel.text"));
    } else {
      frame.exportPointsMenuItem.setText(uimessageBundle.getString("export.points.as.excel.2007"));
    }
    // Usage statistics are registered and the dialog closes only when storing preferences
    // succeeds.
    if (storeUserPrefs()) {
      RegisterUsageStatistics();
      thisWindowClosing(null);
    }
  }


  protected void jButtonCancelActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    thisWindowClosing(null);
  }


  protected void jButtonRestoreDefaultsActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    // ask the user before restoring the defaults
    int result = JOptionPane.showConfirmDialog(this, preferencesBundle.getString("sure.to.restore.all.preferences"), preferencesBundle.getString("restore.preferences.defaults"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    // A short pause before acting lets the confirm dialog clear from the screen.
    try {
      // sleep to allow the confirm dialog a bit of time to clear.
      Thread.sleep(200);
    } catch (InterruptedException e1) {
    
    }
    if (result == JOptionPane.YES_OPTION) {
      restoreDefaultPrefs();
      thisWindowClosing(null);
    }
  }


  protected void jButtonHelpActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    if (frame.m_oToolList == null) {
      MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
      return;
    }
    int index = 0;
    // The first visible pane is taken as the current one; if none is visible, index stays 0.
    for (int i = 0; i < panes.size(); i++) {
      JScrollPane pane = (JScrollPane)panes.get(i);
      if (pane != null && pane.isVisible()) {
        index = i;
        break;
      }
    }
    // Panes before currentPaneIndex belong to the dialog itself, not to a tool, so they get
    // general web help.
    if (index >= currentPaneIndex) {
      frame.getOnsetSystem().writeLoggingMessage("Show Help for Tool at list index " + (index - currentPaneIndex));
      // currentPaneIndex is the offset from a pane's index to its tool's index in the frame's tool
      // list, e.g. pane 5 with offset 3 maps to tool 2.
      index -= currentPaneIndex;
      // A mapped index outside the tool list falls back to general web help.
      if (index < 0 || frame.m_oToolList.size() <= index) {
        MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
        return;
      }
      OTool tool = (OTool)frame.m_oToolList.get(index);
      if (tool != null) {
        tool.showPreferencesHelp();
      }
    } else {
      MilebexFrame.showWebHelp(getHelpWebPage(),
                                 getCshIdentifier());
    }
  }


  protected void jButtonSetupAssistantActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    // The preferences sheet is closed before the setup assistant is shown.
    thisWindowClosing(null);
    SetupAssistant assistant =
        new SetupAssistant(frame, MessageFormat.format(
                           preferencesBundle.getString("0.setup.assistant"),
                           Brand.PRODUCT_NAME), true);
    assistant.setVisible(true);
  }

  protected void jButtonFileAssocHOBOActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    onsetSystem.writeLoggingMessage("Inside jButtonFileAssocHOBOActionPerformed");
    String msg = UIMessageLibrary.getMessage(402);
    String caption = UIMessageLibrary.getMessage(403);
    String errMsg = UIMessageLibrary.getMessage(404);
    RegistryKey hobo, theRegKey;

    onsetSystem.writeLoggingMessage("Showing confirm dialog");
    int retVal = JOptionPane.showConfirmDialog(this, msg, caption, JOptionPane.YES_NO_OPTION);
    onsetSystem.writeLoggingMessage("Done with confirm dialog... retVal: " + retVal);
    if (retVal != JOptionPane.YES_OPTION) {
      return;
    }

    onsetSystem.writeLoggingMessage("Creating RegistryKey and Value");
    // The OnsetHOBOFile class key must already exist; if it cannot be opened, no extension is
    // associated with it.
    try {
      onsetSystem.writeLoggingMessage("openSubKey");
      hobo = Registry.HKEY_CLASSES_ROOT.openSubKey("OnsetHOBOFile");
      hobo.closeKey();
    } catch (RegistryException reg) {
      onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\OnsetHOBOFile");
      JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    String[] data = {".hobo", ".hob"};
    // Each extension is handled on its own, so a failure on one shows an error and the loop goes
    // on to the next.
    for (int i = 0; i < data.length; i++) {
      try {
        onsetSystem.writeLoggingMessage("openSubKey in loop: " + i);
        theRegKey = Registry.HKEY_CLASSES_ROOT.openSubKey(data[i], 4);
        // Setting the extension key's default value to the class name is what ties the extension
        // to that file class.
        theRegKey.setValue("", new RegStringValue(theRegKey, "", "OnsetHOBOFile"));
        theRegKey.closeKey();
      } catch (RegistryException reg) {
        onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\" + data[i]);
        JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      }
    }
    // Project extensions are associated only when the OnsetProjFile class key can be opened; the
    // HOBO extensions set above stay set either way.
    try {
      onsetSystem.writeLoggingMessage("openSubKey for proj files");
      hobo = Registry.HKEY_CLASSES_ROOT.openSubKey("OnsetProjFile");
      hobo.closeKey();
    } catch (RegistryException reg) {
      onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\OnsetProjFile");
      JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    String[] data2 = {".hproj", ".hpr"};

    for (int i = 0; i < data2.length; i++) {
      try {
        theRegKey = Registry.HKEY_CLASSES_ROOT.openSubKey(data2[i], 4);
        theRegKey.setValue("", new RegStringValue(theRegKey, "", "OnsetProjFile"));
        theRegKey.closeKey();
      } catch (RegistryException reg) {
        onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\" + data2[i]);
        JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      }
    }
  }


  protected void jButtonFileUnAssocHOBOActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    RegistryKey theRegKey;
    String msg = UIMessageLibrary.getMessage(408);
    String caption = UIMessageLibrary.getMessage(409);
    String errMsg = UIMessageLibrary.getMessage(404);

    onsetSystem.writeLoggingMessage("Showing confirm dialog");
    int retVal = JOptionPane.showConfirmDialog(this, msg, caption, JOptionPane.YES_NO_OPTION);
    onsetSystem.writeLoggingMessage("Done with confirm dialog... retVal: " + retVal);
    if (retVal != JOptionPane.YES_OPTION) {
      return;
    }

    onsetSystem.writeLoggingMessage("Removing RegistryKeys for HOBO files");
    String[] data = {".hobo", ".hob", ".hproj", ".hpr"};
    for (int i = 0; i < data.length; i++) {
      try {
        onsetSystem.writeLoggingMessage("openSubKey in loop: " + i);
        theRegKey = Registry.HKEY_CLASSES_ROOT.openSubKey(data[i], 4);
        // Unassociating writes an empty default value rather than deleting the extension key.
        RegStringValue val = new RegStringValue(theRegKey, "", "");
        onsetSystem.writeLoggingMessage("Setting value: " + val.getData());
        theRegKey.setValue("", val);
        theRegKey.closeKey();
      } catch (RegistryException reg) {
        onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\" + data[i]);
        JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      }
    }
  }


  protected void jButtonFileAssocDTFActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    onsetSystem.writeLoggingMessage("Inside jButtonFileAssocActionPerformed");
    String msg = UIMessageLibrary.getMessage(410);
    String caption = UIMessageLibrary.getMessage(411);
    String errMsg = UIMessageLibrary.getMessage(404);
    RegistryKey hobo, theRegKey;

    onsetSystem.writeLoggingMessage("Showing confirm dialog");
    int retVal = JOptionPane.showConfirmDialog(this, msg, caption, JOptionPane.YES_NO_OPTION);
    onsetSystem.writeLoggingMessage("Done with confirm dialog... retVal: " + retVal);
    if (retVal != JOptionPane.YES_OPTION) {
      return;
    }

    onsetSystem.writeLoggingMessage("Creating RegistryKey and Value");
    try {
      onsetSystem.writeLoggingMessage("openSubKey");
      // The OnsetDTFFile class key must already exist before .dtf is pointed at it.
      hobo = Registry.HKEY_CLASSES_ROOT.openSubKey("OnsetDTFFile");
      hobo.closeKey();
    } catch (RegistryException reg) {
      onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\OnsetDTFFile");
      JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    String[] data = {".dtf"};
    for (int i = 0; i < data.length; i++) {
      try {
        onsetSystem.writeLoggingMessage("openSubKey in loop: " + i);
        theRegKey = Registry.HKEY_CLASSES_ROOT.openSubKey(data[i], 4);
        theRegKey.setValue("", new RegStringValue(theRegKey, "", "OnsetDTFFile"));
        theRegKey.closeKey();
      } catch (RegistryException reg) {
        onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\" + data[i]);
        JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      }
    }
  }


  protected void jButtonFileUnAssocDTFActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    onsetSystem.writeLoggingMessage("Inside jButtonFileAssocActionPerformed");
    String msg = UIMessageLibrary.getMessage(412);
    String caption = UIMessageLibrary.getMessage(413);
    String errMsg = UIMessageLibrary.getMessage(404);
    RegistryKey theRegKey;

    onsetSystem.writeLoggingMessage("Showing confirm dialog");
    int retVal = JOptionPane.showConfirmDialog(this, msg, caption, JOptionPane.YES_NO_OPTION);
    onsetSystem.writeLoggingMessage("Done with confirm dialog... retVal: " + retVal);
    if (retVal != JOptionPane.YES_OPTION) {
      return;
    }

    onsetSystem.writeLoggingMessage("Removing RegistryKeys for DTF files");
    String[] data = {".dtf"};
    for (int i = 0; i < data.length; i++) {
      try {
        onsetSystem.writeLoggingMessage("openSubKey in loop: " + i);
        theRegKey = Registry.HKEY_CLASSES_ROOT.openSubKey(data[i], 4);
        // The .dtf default value is emptied instead of removing the key, matching the HOBO
        // unassociation.
        RegStringValue val = new RegStringValue(theRegKey, "", "");
        theRegKey.setValue("", val);
        theRegKey.closeKey();
      } catch (RegistryException reg) {
        onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\" + data[i]);
        JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      }
    }
  }

}
