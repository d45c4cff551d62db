package Milebex;

import Milebex.utilities.system.HobowareProperties;
import Milebex.view.Brand;
import MilebexLite.MilebexLite_2;
import RalreVan.OnsetSystem;
import beltarix.hobonodemanager.alarms.StaticAlarmActionPanel;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  Dialog that lets the user view, change, save and load preferences.
 *
 */
public class PreferencesDialog extends AnimatedSheetDialog {
    protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
    public static String PREF_DIALOG_VERSION = Milebex_2.getApplicationVersion();
    static Logger log = LogManager.getLogger(PreferencesDialog.class);

    MilebexFrame frame;
    OnsetSystem onsetSystem;
    boolean enabled = true;
    Thread saveThread;

    ArrayList entries = new ArrayList(); // Sections of the dialog, among them the ShowHidePanel objects.


    private JLabel deviceLabel;
    private JLabel autoSaveHintLabel;
    private JLabel optionalNoteLabel;
    private JLabel autoPlotHintLabel;

    JComboBox channelCombo;
    JComboBox comboBox;
    private JLabel launchContentsLabel;
    JComboBox gridStyleCombo;
    JComboBox launchTypeCombo;
    private JComboBox optionalNoteCombo;
    private JComboBox launchScreen;
    private JComboBox autoPlotOnOpenCombo;
    private JComboBox autoSaveOnReadoutCombo;

    JLabel channelTypeLabel;

    JComboBox channelTypeCombo;

    JLabel decimalLabel;

    JLabel lineStyleLabel;

    JLabel lineColorLabel;

    JComboBox decimalCombo;
    JComboBox lineStyleCombo;
    JButton chooseLineColorButton;
    OColoredPanel lineColorPanel;

    JCheckBox useLineRulesCheck;
    JButton addLineRuleButton;
    JPanel lineRulesPanel;

    private JLabel axisMaxLabel;
    private JComboBox axisUnitCombo;
    private JLabel axisCustomLabel;
    JTextField customFamilyField;
    JTextField axisLabelField;

    JRadioButton unlimitedSizeRadio;
    JRadioButton limitedSizeRadio;
    JSpinner undoSizeSpinner;
    
    ArrayList emailRecipients = new ArrayList();

    private JCheckBox channelLabelsCheckBox;
    JCheckBox authRequiredCheck;
    JTextField domainField;

    protected Preferences m_UserPrefs;
    protected Preferences m_GeneralNode;

    protected String m_strOPEN_PREF_NODES;

    private Map familyChannelTypes = new TreeMap();

    public static String strPREFERENCES_DIRECTORY = PreferencesDialog.strUserDocumentsDirectory + Brand.PRODUCT_NAME_FOLDER + strFILE_SEP + "Preferences" + strFILE_SEP;

    /**
     * Gets the value of the given key from the HOBOware properties file.
     *
     * @param strKey key to look up
     * @param strDefaultValue value returned when the key is missing
     * @param c not used
     * @return the stored value, or the default value
     */
    public static String getStringFromPropsFile(String strKey, String strDefaultValue, Class c) {
        // A missing or unreadable properties file is thrown to the caller as a RuntimeException
        // and is not treated as empty. The default value applies only when the file loads but
        // lacks the key.
        FileInputStream instream = null;
        Properties props = new Properties(); // empty props
        try {
            HobowareProperties hoboProps = new HobowareProperties();
            String propsFileName = hoboProps.getHOBOwarePropertiesFullPathString();
            log.info("Props file: " + propsFileName);
            instream = new FileInputStream(propsFileName);
            props.load(instream);
            // The stream is closed here and again in finally. A second close on a FileInputStream
            // has no effect.
            instream.close();

        } catch (FileNotFoundException fNFE) {
            throw new RuntimeException("Configuration Error: " + fNFE.getMessage() + fNFE);

        } catch (IOException ioe) {
            throw new RuntimeException("Configuration Error: " + ioe.getMessage() + ioe);

        } finally {
            try {
                if (instream != null) {
                    instream.close();
                }
            } catch (IOException ioe2) {
                log.error("Could not close the properties file stream");
            }
        }
        String strValue = props.getProperty(strKey);
        if (strValue == null) strValue = strDefaultValue;
        return strValue;
    }

    /**
     * Rewrites every line of the HOBOware properties file that contains the given key
     * with the given key/value pair, going through a temporary and a backup file.
     *
     * @param strKey key to store
     * @param strValue value to store
     * @param onsetSystem system used for logging
     * @param c not used
     */
    public static void storeStringInPropsFile(String strKey, String strValue, OnsetSystem onsetSystem, Class c) {
        try {
            HobowareProperties hoboProps = new HobowareProperties();
            String propsFileName = hoboProps.getHOBOwarePropertiesFullPathString();
            onsetSystem.writeLoggingMessage("Props file: " + propsFileName);
            File propsFile = new File(propsFileName);
            onsetSystem.writeLoggingMessage("Props file (from File object): " + propsFile.getAbsolutePath());
            File tmpFile = new File(propsFileName + ".tmp");
            tmpFile.setReadable(true, false);
            tmpFile.setWritable(true, false);
            onsetSystem.writeLoggingMessage("Temp file: " + tmpFile.getAbsolutePath());
            File bakFile = new File(propsFileName + ".bak");
            bakFile.setReadable(true, false);
            bakFile.setWritable(true, false);
            onsetSystem.writeLoggingMessage("Bak file: " + bakFile.getAbsolutePath());
            
            // The original file is read in full into the .tmp file before anything is renamed, so
            // the original stays in place until the copy is complete.
            FileReader fr = new FileReader(propsFileName);
            BufferedReader br = new BufferedReader(fr);
            PrintWriter pw = new PrintWriter(new FileWriter(tmpFile));
            String nextLine = "";
            // Any line that merely contains strKey anywhere, comments and other keys included, is
            // replaced whole by "key + delimiter + value". If no line contains the key, the file
            // is copied unchanged and the key is never added.
            while ((nextLine = br.readLine()) != null)
            {

                if (nextLine.indexOf(strKey) != -1)
                {
                    pw.println(strKey + Milebex_2.PROPERTIES_DELIMITER + strValue);
                }
                else
                {
                    pw.println(nextLine);
                }
                pw.flush();
            }
            pw.close();
            br.close();
            fr.close();
            // The swap runs in this order: original to .bak, then .tmp to original, then .bak
            // deleted. At every step one complete copy of the properties exists under some name.
            // If the first rename fails, the original is untouched and only the temp file is
            // removed.
            if (!propsFile.renameTo(bakFile))
            {
                String error = "Error renaming propsFile to backup file.";
                onsetSystem.writeLoggingMessage(error);
                //try to delete the .tmp file
                if(! tmpFile.delete())
                {
                    onsetSystem.writeLoggingMessage("Error deleting temp file when cleaning up.");

                }
                throw new Exception(error);
            }
            // If the temp file cannot take the original name, the backup is renamed back. When
            // that also fails, the user is asked to restore the .bak file by hand, because no file
            // exists under the original name at that point.
            if (!tmpFile.renameTo(propsFile))
            {
                String error = "Error renaming tmp propsFile to original name, attempting to restore original file...";
                onsetSystem.writeLoggingMessage(error);
                //try to restore the original file from the backup
                if(! bakFile.renameTo(propsFile))
                {
                    onsetSystem.writeLoggingMessage("Error renaming bakfile to props file when cleaning up, popping up error to user.");
                    JOptionPane.showMessageDialog(
                                null,
                                OSwingUtilities.reformatUIString("A problem occured writing to HOBOware's properties file.  Please close "
                                 + "HOBOware, rename " + propsFileName + ".bak to " + propsFileName + " and restart HOBOware.", 60),
                                Brand.PRODUCT_NAME + " Error",
                                JOptionPane.ERROR_MESSAGE);

                }
                throw new Exception(error);
            }
            // A leftover .bak file counts as a failure even though the new properties are already
            // in place. This keeps the next run's rename to .bak from running into an existing
            // file.
            if (!bakFile.delete())
            {
                String error = "Error deleting backup propsFile.";
                onsetSystem.writeLoggingMessage(error);
                throw new Exception(error);

            }
        }
        catch (Throwable thrown)
        {
            // passes every failure on to the caller unchanged, checked ones included
            throw sneakyThrow(thrown);
        }
    }

    private void loadFamilyItems(ChannelFamilyValue family) {
        axisUnitCombo.removeAllItems();
        // An unknown family or one with no channel types hides the axis unit controls completely.
        // They are not just disabled.
        ArrayList options = (ArrayList) familyChannelTypes.get(family);
        if (options == null || options.size() == 0) {
            axisMaxLabel.setEnabled(false);
            axisMaxLabel.setVisible(false);
            axisUnitCombo.setEnabled(false);
            axisUnitCombo.setVisible(false);
            return;
        }
        axisMaxLabel.setEnabled(true);
        axisMaxLabel.setVisible(true);
        axisUnitCombo.setEnabled(true);
        axisUnitCombo.setVisible(true);
        String s;
        for (int i = 0; i < options.size(); i++) {
            // Each item is padded with one space on each side, so code that reads the selection
            // back gets the padded text.
            s = " " + ((String) options.get(i)) + " ";
            axisUnitCombo.addItem(s);
        }
    }

    /**
     * The custom fields and the unit combo are mutually exclusive. Turning the custom fields on
     * hides the combo, and both text fields are cleared in either direction.
     */
    private void setCustomFieldsEnabled(boolean enabled) {
        axisUnitCombo.setEnabled(!enabled);
        axisUnitCombo.setVisible(!enabled);
        axisCustomLabel.setEnabled(enabled);
        axisCustomLabel.setVisible(enabled);
        customFamilyField.setEnabled(enabled);
        customFamilyField.setVisible(enabled);
        customFamilyField.setText("");
        axisLabelField.setEnabled(enabled);
        axisLabelField.setVisible(enabled);
        axisLabelField.setText("");
    }

    /**
     * Recursively sets the background color of the component and the components inside it.
     * Text fields, lists and alarm action panels get white; combo boxes are not recursed into.
     *
     * @param component to customize
     * @param   color to set background color in component.
     */
    public void setEntirePanelBackground(java.awt.Component component, Color color) {
        // White fields are not recursed into, and neither are combo boxes. Only other containers
        // pass the color down to their children.
        if (component instanceof javax.swing.JTextField || component instanceof StaticAlarmActionPanel
            || component instanceof javax.swing.JList) {
            component.setBackground(Color.white);
        } else if (component instanceof JComboBox) {
            // Add no customization for this component
            if (OnsetSystem.isMacintosh()) {
                // but set it to the default background color on Mac
                component.setBackground(null);
            }
        } else {
            component.setBackground(color);
            if (component instanceof Container) {
                Container container = (Container) component;
                for (int i = 0; i < container.getComponents().length; i++) {
                    setEntirePanelBackground(container.getComponents()[i], color);
                }
            }
        }
    }

    public void updateComponents() {

        // Set the text of the launch contents label from the launch screen choice

        if (launchScreen.getSelectedIndex() == 1) {
            launchContentsLabel.setText(preferencesBundle.getString("launch.with.contents.of"));
        } else {
            launchContentsLabel.setText(preferencesBundle.getString("fill.launch.window.with.contents.of"));
        }

        // Specify the visibility of the auto-save on readout hint
        // based on the selection in its corresponding combo box.

        if (autoSaveOnReadoutCombo.getSelectedIndex() == 0) {
            autoSaveHintLabel.setVisible(false);
        } else {
            autoSaveHintLabel.setVisible(true);
        }

        // With the second grid style choice, reset the launch type to its first entry
        // and allow the channel labels check box.

        if (gridStyleCombo.getSelectedIndex() == 1) {
            launchTypeCombo.setSelectedItem(LAUNCH_TYPES[0]);
            channelLabelsCheckBox.setEnabled(true);
        } else {
            channelLabelsCheckBox.setEnabled(false);
        }

        if (autoPlotOnOpenCombo.getSelectedIndex() > 0) {
            autoPlotHintLabel.setVisible(true);
        } else {
            autoPlotHintLabel.setVisible(false);
        }

        if (optionalNoteCombo.getSelectedIndex() == 1) {
            optionalNoteLabel.setVisible(true);
        } else {
            optionalNoteLabel.setVisible(false);
        }

        launchContentsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        launchContentsLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        launchContentsLabel.setVerticalAlignment(SwingConstants.CENTER);
        launchContentsLabel.setVerticalTextPosition(SwingConstants.CENTER);

        // The preferred width is always the width of the longer "fill" text, whichever text is
        // shown, so the layout does not shift when the launch screen choice changes.
        FontMetrics metrics = launchContentsLabel.getFontMetrics(launchContentsLabel.getFont());
        int stringWidth = metrics.stringWidth(preferencesBundle.getString("fill.launch.window.with.contents.of"));
        launchContentsLabel.setPreferredSize(new Dimension(stringWidth, launchContentsLabel.getPreferredSize().height));

        boolean bShowLauncherWindow = launchScreen.getSelectedIndex() == 0;
        boolean bShowCurrentLoggerData = gridStyleCombo.getSelectedIndex() == 0;

        // The description is built inside-out. Each MessageFormat wraps the previous text as {0},
        // so the innermost phrase is applied first and the launch type phrase ends up outermost.
        String tag = preferencesBundle.getString("note.when.launch.is.initiated");
        String label;
        if (bShowLauncherWindow) {
            label = MessageFormat.format(preferencesBundle.getString("0.launch.window.shown"), tag);
        } else {
            label = MessageFormat.format(preferencesBundle.getString("0.logger.will.be.automatically.launched"), tag);
        }

        if (bShowCurrentLoggerData) {
            label = MessageFormat.format(preferencesBundle.getString("0.contents.of.current.logger"), label);
        } else {
            label = MessageFormat.format(preferencesBundle.getString("0.contents.of.previous.launch.used"), label);
        }

        if (bShowLauncherWindow && bShowCurrentLoggerData) {
            label = MessageFormat.format(preferencesBundle.getString("0.and.will.default.to"), label);
        }

        if (!bShowLauncherWindow && bShowCurrentLoggerData) {
            label = MessageFormat.format(preferencesBundle.getString("0.with"), label);
        }

        // The launch type is named only when the current logger's contents are used.

        if (bShowCurrentLoggerData) {
            // Indexes outside 0 to 4, including -1 for no selection, add no launch type phrase.
            switch (launchTypeCombo.getSelectedIndex()) {
                case 0:
                    label = MessageFormat.format(preferencesBundle.getString("0.the.previous.launch.type"), label);
                    break;
                case 1:
                    label = MessageFormat.format(preferencesBundle.getString("0.an.immediate.start"), label);
                    break;
                case 2:
                    label = MessageFormat.format(preferencesBundle.getString("0.an.interval.start"), label);
                    break;
                case 3:
                    label = MessageFormat.format(preferencesBundle.getString("0.delayed.start.at.the.next.hour"), label);
                    break;
                case 4:
                    label = MessageFormat.format(preferencesBundle.getString("0.a.triggered.start"), label);
                    break;
                default:
                    break;
            }
        }

        // The text is wrapped at 40 columns, and pack() then resizes the dialog to fit the new
        // label height.
        label = OSwingUtilities.reformatUIString(label, 40);
        deviceLabel.setText(label);

        pack();
        repaint();
    }

    public void openBasedOnPref() {

        // The stored string has the form "version|flag|flag|...", with one "true" or "false" per
        // ShowHidePanel in entries order, as written by storeOpenPrefNodes. Flags are applied only
        // when the version matches the running version, because a different build may have a
        // different panel order.
        StringTokenizer st = new StringTokenizer(m_strOPEN_PREF_NODES, "|");
        String prefVersion = "";

        if (st.hasMoreTokens())
            prefVersion = st.nextToken();

        if (prefVersion.equals(PREF_DIALOG_VERSION)) {

            for (int i = 0; i < entries.size(); i++) {
                // Non-panel entries consume no token, which matches the writer skipping them as
                // well. Extra tokens are ignored, and missing tokens leave the remaining panels as
                // they are.
                if (st.hasMoreTokens()) {
                    if (entries.get(i) instanceof ShowHidePanel) {
                        ShowHidePanel temppanel = (ShowHidePanel) entries.get(i);
                        // A panel that is already open stays open. Its token is still consumed so
                        // the following panels keep their positions.
                        if (!temppanel.isOpen())
                            temppanel.setOpen(st.nextToken().equals("true"));
                        else
                            st.nextToken();
                    }
                }
            }
        }
    }

    public void storeOpenPrefNodes() {
        // Example: three panels, where only the second is open, are stored as version +
        // "|false|true|false|".
        String entry = Milebex_2.getApplicationVersion() + "|";
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i) instanceof ShowHidePanel) {
                ShowHidePanel temppanel = (ShowHidePanel) entries.get(i);
                entry = entry + (temppanel.isOpen() ? "true" : "false") + "|";
            }
        }
        m_GeneralNode.put("open_pref_nodes", entry);
    }

    static void showFillAllFieldsMessage(PreferencesDialog dialog) {
        JOptionPane.showMessageDialog(dialog, preferencesBundle.getString("you.must.fill.all.fields"));
    }

    /**
     * The check box text gets the explanatory comment appended only while the section is disabled.
     * The final call re-applies the per-rule state from the check box after the section-wide
     * enable.
     */
    static void setRulesSectionEnabled(PreferencesDialog dialog, boolean sectionEnabled) {
        dialog.lineRulesPanel.setEnabled(sectionEnabled);
        dialog.setComponentsEnabled(dialog.lineRulesPanel.getComponents(), sectionEnabled);
        dialog.lineRulesPanel.revalidate();
        if (sectionEnabled) {
            dialog.useLineRulesCheck.setText(preferencesBundle.getString("use.rules"));
        } else {
            String comment = "      ".concat(preferencesBundle.getString("enabled.comment"));
            dialog.useLineRulesCheck.setText(preferencesBundle.getString("use.rules").concat(comment));
        }
        dialog.useLineRulesCheck.setEnabled(sectionEnabled);
        dialog.channelTypeLabel.setEnabled(sectionEnabled);
        dialog.channelTypeCombo.setEnabled(sectionEnabled);
        dialog.decimalLabel.setEnabled(sectionEnabled);
        dialog.decimalCombo.setEnabled(sectionEnabled);
        dialog.lineStyleLabel.setEnabled(sectionEnabled);
        dialog.lineStyleCombo.setEnabled(sectionEnabled);
        dialog.lineColorLabel.setEnabled(sectionEnabled);
        dialog.lineColorPanel.setEnabled(sectionEnabled);
        dialog.chooseLineColorButton.setEnabled(sectionEnabled);
        dialog.addLineRuleButton.setEnabled(sectionEnabled);
        dialog.channelTypeLabel.revalidate();
        dialog.channelTypeCombo.revalidate();
        dialog.decimalLabel.revalidate();
        dialog.decimalCombo.revalidate();
        dialog.lineStyleLabel.revalidate();
        dialog.lineStyleCombo.revalidate();
        dialog.lineColorLabel.revalidate();
        dialog.lineColorPanel.revalidate();
        dialog.chooseLineColorButton.revalidate();
        dialog.addLineRuleButton.revalidate();
        dialog.updateLineRuleControls(Boolean.valueOf(dialog.useLineRulesCheck.isSelected()));
    }

    static void setUndoSizeOptionsEnabled(PreferencesDialog dialog, boolean optionsEnabled) {
        dialog.unlimitedSizeRadio.setEnabled(optionsEnabled);
        dialog.limitedSizeRadio.setEnabled(optionsEnabled);
        dialog.undoSizeSpinner.setEnabled(optionsEnabled);
        // the spinner is only usable with a limited size
        if (dialog.unlimitedSizeRadio.isSelected() && optionsEnabled) {
            dialog.undoSizeSpinner.setEnabled(false);
        }
        if (dialog.limitedSizeRadio.isSelected() && optionsEnabled) {
            dialog.undoSizeSpinner.setEnabled(true);
        }
        dialog.unlimitedSizeRadio.revalidate();
        dialog.limitedSizeRadio.revalidate();
        dialog.undoSizeSpinner.revalidate();
    }

    static void setUndoSizeSpinnerDisabled(PreferencesDialog dialog, boolean spinnerDisabled) {
        dialog.undoSizeSpinner.setEnabled(!spinnerDisabled);
        dialog.undoSizeSpinner.revalidate();
    }

    static void setUndoSizeSpinnerEnabled(PreferencesDialog dialog, boolean spinnerEnabled) {
        dialog.undoSizeSpinner.setEnabled(spinnerEnabled);
        dialog.undoSizeSpinner.revalidate();
    }

    static void sendTestEmail(PreferencesDialog dialog) {
        // Authentication with an empty domain asks for confirmation first. Any answer other than 0
        // aborts the send before the progress panel starts.
        if (dialog.authRequiredCheck.isSelected() && dialog.domainField.getText().isEmpty()) {
            String message = UIMessageLibrary.getMessage(416);
            int answer = ODialog.showSuperConfirmDialog(dialog.m_ParentFrame, message,
                    UIMessageLibrary.getMessage(417), 416, 0, 2);
            if (answer != 0) {
                return;
            }
        }
        TestEmailCancelHandler cancelHandler = new TestEmailCancelHandler(dialog);
        ProgressPanel.getInstance().start(dialog, preferencesBundle.getString("sending.test.email"), cancelHandler);
        // The email thread is stored in saveThread so cancelTestEmail can interrupt it. Cancel
        // assumes a send has been started, since saveThread is otherwise null.
        dialog.saveThread = new TestEmailThread(dialog, dialog);
        dialog.saveThread.start();
    }

    static void cancelTestEmail(PreferencesDialog dialog) {
        log.debug("Canceled Send Test Email");
        dialog.saveThread.interrupt();
        ProgressPanel.getInstance().stop();
    }

    static void deletePreferencesFile(PreferencesDialog dialog, ActionEvent event) {
        String name = event.getActionCommand();
        // The action command is used as the file name without its .xml extension. Deletion happens
        // only when the file exists and the user answers Yes.
        String path = strPREFERENCES_DIRECTORY + name + ".xml";
        File file = new File(path);
        if (file.exists() && JOptionPane.showConfirmDialog(dialog,
                MessageFormat.format(preferencesBundle.getString("are.you.sure.you.want.to.delete.0"), name),
                preferencesBundle.getString("confirmation"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            file.delete();
        }
    }

    static void loadPreferencesFromAction(PreferencesDialog dialog, ActionEvent event) {
        String name = event.getActionCommand();
        ProgressPanel.getInstance()
                .start(dialog, MessageFormat.format(preferencesBundle.getString("loading.0"), name));
        LoadPreferencesThread loader = new LoadPreferencesThread(dialog, name);
        loader.start();
    }

    static void loadPreferencesFile(PreferencesDialog dialog, String name) {
        try {
            String path = strPREFERENCES_DIRECTORY + name + ".xml";
            File file = new File(path);
            try {
                FileInputStream stream = new FileInputStream(file);
                // m_UserPrefs is cleared before the import, so a failed import leaves it null
                // rather than pointing at the old node.
                dialog.m_UserPrefs = null;
                Preferences.importPreferences(stream);
                // The imported values are read from the package node of the running edition, Lite
                // or full.
                if (HOBOware.isLiteVersion()) {
                    dialog.m_UserPrefs = Preferences.userNodeForPackage(MilebexLite_2.class);
                } else {
                    dialog.m_UserPrefs = Preferences.userNodeForPackage(Milebex_2.class);
                }
                dialog.frame.applyUserPrefs(dialog.m_UserPrefs);
                dialog.onsetSystem.writeLoggingMessage("Load prefs");
                // The dialog is closed before the frame handles the new preferences.
                dialog.thisWindowClosing(null);
                dialog.frame.handlePreferences2();
            } catch (FileNotFoundException e) {
                // a missing file goes to the caller
                throw e;
            } catch (Exception e) {
                dialog.onsetSystem.writeLoggingMessage(preferencesBundle.getString("file.not.loaded"));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static void savePreferencesFromAction(PreferencesDialog dialog, ActionEvent event) {
        String saving = preferencesBundle.getString("saving");
        String name = event.getActionCommand();
        ProgressPanel.getInstance().start(dialog, saving + " " + event.getActionCommand());
        SavePreferencesThread saver = new SavePreferencesThread(dialog, name);
        saver.start();
    }

    // Throws the given throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
