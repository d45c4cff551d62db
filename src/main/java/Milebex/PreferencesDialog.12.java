package Milebex;
import Milebex.view.Brand;
import beltarix.hobonodemanager.alarms.StaticAlarmActionPanel;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;

public class PreferencesDialog extends AnimatedSheetDialog {

    protected static ResourceBundle preferencesBundle =
        ResourceBundle.getBundle("Milebex/Preferences");

    // Warning pane identifiers
    /**
     * <p>Displays general warnings.</p>
     */
    public static int WARNING_PANE_GENERAL = 0;

    /**
     * <p>Displays warnings that appear before the launch screen.</p>
     */
    public static int WARNING_PANE_BEFORE_LAUNCH = 1;

    /**
     * <p>Displays warnings that appear after the launch screen.</p>
     */
    public static int WARNING_PANE_AFTER_LAUNCH = 2;

    /**
     * <p>Pointer to the main {@link MilebexFrame}.</p>
     */
    MilebexFrame frame;

    /**
     * Nothing in this class reads this flag.
     */
    boolean enabled = true;

    /**
     * <p>ArrayList of the show/hide panels of the warning pane.</p>
     */
    private ArrayList beltarixList =
        new ArrayList();

    /**
     * <p>ArrayList of ArrayLists of show/hide panels.</p>
     */
    private ArrayList showHideGroups = new ArrayList();

    JCheckBox askSaveCheck;
    JCheckBox dialog501Check;
    JCheckBox dialog416Check;
    JCheckBox autoPlotCheck;
    JCheckBox autoSaveCheck;
    JCheckBox delayInPastCheckBox;
    JCheckBox delayPastCapCheckBox;
    JCheckBox dialog938Check;
    JCheckBox dialog924Check;
    JCheckBox batteryDisabledCheckBox;
    JCheckBox batteryPowerTooLowCheckBox;
    JCheckBox batteryEnabledCheckBox;
    JCheckBox awaitingDelayCheckBox;
    JCheckBox awaitingTriggerCheckBox;
    JCheckBox dialog931Check;
    JCheckBox dialog919Check;

    private JRadioButton chartViewRadio;

    private JComboBox logIntervalCombo;
    JSpinnerPanel logIntervalPanel;

    private JRadioButton connPresetNo;
    private JComboBox connIntervalCombo;
    JSpinnerPanel connIntervalPanel;

    private JButton addActionButton;
    private JPanel accountPanel;
    private JCheckBox accountEnableCheck;

    // Fraction of the screen width used to size some of the preference panes.
    private double scaleFactor;

    protected boolean m_bASK_SAVE;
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
    protected boolean m_bSHOW_BELTARIX_EMAIL_AUTH_NO_USERNAME;

    // Used to populate channel type combo boxes
    private Set channelTypes = new TreeSet();

    // This method handles the HMS spinners for several different fields.
    public void jSpinnerValueChanged(PropertyChangeEvent changeEvent,
                                     int maxHour, int maxMin, int maxSec,
                                     JSpinnerPanel panel) {

        // These casts assume the spinners use integer number models. A model holding a different
        // Number type would throw ClassCastException here.
        int currentHour = (Integer)panel.getHourSpinner().getValue(),
            currentMin = (Integer)panel.getMinSpinner().getValue(),
            currentSec = (Integer)panel.getSecSpinner().getValue();

        // The models are changed in place. A new minimum or maximum therefore applies to the next
        // spin as well as to the value set below.
        SpinnerNumberModel minModel = (SpinnerNumberModel)panel.getMinSpinner().getModel();
        SpinnerNumberModel secModel = (SpinnerNumberModel)panel.getSecSpinner().getModel();

        // Runs after any of the three spinners changes. At or past maxHour, minutes and seconds
        // are pinned to 0 and their maximums drop to 0, so an hours-only limit cannot be passed.
        // For example, with maxHour 24, the value 24:00:00 is reachable but 24:00:01 is not.
        if (currentHour >= maxHour){

            /* If we're on the maximum hour, cap minutes and seconds at 0 so that the
            values don't creep over the limit. */

            minModel.setMaximum(0);
            secModel.setMaximum(0);
            panel.getMinSpinner().setValue(0);
            panel.getSecSpinner().setValue(0);

            // Likewise, if we're on the maximum minute, cap seconds at 0.
            if (currentMin >= maxMin){

                // This inner branch only runs when the hour is already at its maximum. Minutes and
                // seconds were zeroed just above, so these calls repeat that state and have no
                // effect of their own.
                panel.getMinSpinner().setValue(0);
                secModel.setMaximum(0);

                // And if we've reached the number of seconds allowed, reset the seconds.
                if (currentSec >= maxSec){

                    panel.getSecSpinner().setValue(0);
                }
            }

        } else {

            // Otherwise, allow the minutes and seconds to go to 59 again.
            minModel.setMaximum(59);
            // Lowering the hour below maxHour restores the full 0..59 range that the branch above
            // narrowed to 0.
            secModel.setMaximum(59);
        }

        // Catch when the seconds go to 0 as well as the minutes
        if (currentHour == 0 && currentMin == 0){

            // Set the minimum seconds model at 1
            secModel.setMinimum(1);

            /* Since seconds currently equals 0 and the minimum it can be is 1,
            instantly set the seconds spinner to 1 */
            if (currentSec == 0)
            panel.getSecSpinner().setValue(1);

        } else {

            // Otherwise set the seconds minimum back to 0.
            secModel.setMinimum(0);
        }
    }

    /**
     * <p>Adds an Action panel to the Recovery Actions pane.</p>
     * @param type Type of action.
     * @param recipient Recipient of the action.
     * @param clearType Clear mode of the action.
     * @param refreshPane <code>true</code> repacks the dialog to enclose the panel.
     */
    final void addActionPanel(String type, String recipient, int clearType, boolean refreshPane) {

        // Create a new StaticAlarmActionPanel.
        StaticAlarmActionPanel actionPanel = new StaticAlarmActionPanel(this, null);

        // Assign the component's base type.
        actionPanel.setActionType(type);
        actionPanel.setRecipient(recipient);
        actionPanel.setClearMode(clearType);

        // This populates the combo boxes and check boxes of the panel with the
        // predefined data.
        actionPanel.dataToForm();

        actionPanel.setBorder(new LineBorder(Color.darkGray, 1));
        actionPanel.setBackground(Color.white);

        // If we've already begun adding components to accountPanel, then reset its
        // layout and re-add all the components to ensure the new component is properly
        // connected with it.
        int componentCount = accountPanel.getComponentCount();

        // GridBagLayout places components by the constraints given when each was added. The
        // existing panels are removed and re-added with rows 0..n-1, so a gap left by
        // removeActionPanel is closed before the new panel takes row n.
        if (componentCount > 0){

            // Rebuild the panel layout.
            Component[] componentArray = accountPanel.getComponents();

            accountPanel.removeAll();

            for (int i = 0; i < componentArray.length; i++){

                // Each remaining panel gets row i, which matches its index. This keeps the new
                // panel's row, componentCount, directly below the last one.
                accountPanel.add(componentArray[i],
                                 this.makeGridBagConstraints(0, i, 1, 1, 1.0, 0,
                                                             GridBagConstraints.WEST,
                                                             GridBagConstraints.BOTH,
                                                             new Insets(PAD,PAD,PAD,PAD),
                                                             0,0));
            }
        }

        // Add a new StaticAlarmActionPanel to accountPanel.
        accountPanel.add(actionPanel,
                         this.makeGridBagConstraints(0, componentCount, 1, 1, 1.0, 0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(PAD,PAD,PAD,PAD),
                                                     0, 0));

        // This is the number of action panels after the add. Three is the cap. This method does
        // not refuse a fourth, so callers must honour the disabled button.
        componentCount = componentCount + 1;

        // We've reached the maximum number of recovery actions, so disable the
        // "Add Action..." button.
        if (componentCount == 3){

            // The limit here is an exact match with 3, while removeActionPanel uses "< 3". Keep
            // both in step if the cap changes.
            addActionButton.setEnabled(false);
        }
        
        // Adding any action makes the enable check usable again. removeActionPanel turns it off
        // once the last action is gone.
        accountEnableCheck.setEnabled(true);

        // refreshPane repacks the dialog when a new StaticAlarmActionPanel is added.
        if (refreshPane)
            this.pack();
    }

    /**
     * <p>Removes an Action panel from the Recovery Actions pane.</p>
     * @param parentPanel The panel to remove from accountPanel.
     */
    public void removeActionPanel(JPanel parentPanel){

        // Simply remove this component from the panel container.
        accountPanel.remove(parentPanel);

        // Re-enable the "Add Action..." button if we've removed a component and now
        // total less than three panels.
        addActionButton.setEnabled(accountPanel.getComponentCount() < 3);
        
        // With no actions left, the enable box is cleared and locked, so an empty action list
        // cannot be left switched on.
        if (accountPanel.getComponentCount() == 0) {
            
            accountEnableCheck.setSelected(false);
            accountEnableCheck.setEnabled(false);
        }
    }

    private void populateChannelTypes(JComboBox comboDefaultChannel) {

        // channelTypes is a TreeSet, so items are added in their sorted order and duplicates are
        // already gone. This unchecked cast needs every element to be a ChannelTypeValue.
        for (ChannelTypeValue currentObj : (Set<ChannelTypeValue>) channelTypes) {

            try {
                comboDefaultChannel.addItem(currentObj);
            }
            catch (Exception e) {

                // A failed add is only logged, and the loop continues with the remaining types.
                // The combo may therefore end up missing entries.
                System.err.println("Exception: " + e.getMessage());
            }
        }
    }

    /**
     * <p>Updates the enabled states of the interval combo boxes and spinner panels
     * from the selection of <i>chartViewRadio</i> and <i>connPresetNo</i>.</p>
     */
    final void updateControlStates() {

        // Each combo and its spinner panel are opposites: the preset combo is active when the
        // radio is not selected, and the custom hour/min/sec spinners and labels are active when
        // it is. Call this after either radio changes so that only one source of the interval can
        // be edited.
        logIntervalCombo.setEnabled(!chartViewRadio.isSelected());
        logIntervalPanel.getHourSpinner().setEnabled(chartViewRadio.isSelected());
        logIntervalPanel.getMinSpinner().setEnabled(chartViewRadio.isSelected());
        logIntervalPanel.getSecSpinner().setEnabled(chartViewRadio.isSelected());
        
        logIntervalPanel.getHourLabel().setEnabled(chartViewRadio.isSelected());
        logIntervalPanel.getMinLabel().setEnabled(chartViewRadio.isSelected());
        logIntervalPanel.getSecLabel().setEnabled(chartViewRadio.isSelected());
        
        // This is the same opposite pairing for the connection interval, driven by connPresetNo.
        connIntervalCombo.setEnabled(!connPresetNo.isSelected());
        connIntervalPanel.getHourSpinner().setEnabled(connPresetNo.isSelected());
        connIntervalPanel.getMinSpinner().setEnabled(connPresetNo.isSelected());
        connIntervalPanel.getSecSpinner().setEnabled(connPresetNo.isSelected());
        
        connIntervalPanel.getHourLabel().setEnabled(connPresetNo.isSelected());
        connIntervalPanel.getMinLabel().setEnabled(connPresetNo.isSelected());
        connIntervalPanel.getSecLabel().setEnabled(connPresetNo.isSelected());
    }

    /**
     * <p>Creates the Warning pane that includes panels for general, pre-launch, and
     * post-launch warnings.
     * @param pane An integer that represents the requested warning pane.
     * @return A formatted, checkbox-filled scroller. 
     * Warning Panes:
     * <ul>
     *  <li>{@link #WARNING_PANE_GENERAL}
     *  <li>{@link #WARNING_PANE_BEFORE_LAUNCH}
     *  <li>{@link #WARNING_PANE_AFTER_LAUNCH}
     * </ul>
     */
    public JScrollPane createWarningPane(int pane) {

        JPanel warningsPanel = new JPanel();
        warningsPanel.setBorder(OSwingUtilities.createTitledBorder(""));
        warningsPanel.setBackground(Color.white);
        warningsPanel.setLayout(new GridBagLayout());

        JButton generalSelectAll = new
            JButton(preferencesBundle.getString("select.all"));
        JButton generalSelectNone = new
            JButton(preferencesBundle.getString("select.none"));
        JButton preLaunchSelectAll = new
            JButton(preferencesBundle.getString("select.all"));
        JButton preLaunchSelectNone = new
            JButton(preferencesBundle.getString("select.none"));
        JButton postLaunchSelectAll = new
            JButton(preferencesBundle.getString("select.all"));
        JButton postLaunchSelectNone = new
            JButton(preferencesBundle.getString("select.none"));

        // Each group has its own select-all and select-none buttons. The listeners receive this
        // dialog so they can change the check-box fields that are assigned below.
        generalSelectAll.addActionListener(new SelectAllGeneralListener(this));
        generalSelectNone.addActionListener(new SelectNoneGeneralListener(this));
        preLaunchSelectAll.addActionListener(new SelectAllBeforeLaunchListener(this));
        preLaunchSelectNone.addActionListener(new SelectNoneBeforeLaunchListener(this));
        postLaunchSelectAll.addActionListener(new SelectAllAfterLaunchListener(this));
        postLaunchSelectNone.addActionListener(new SelectNoneAfterLaunchListener(this));

        JLabel generalLabel = new JLabel(preferencesBundle.getString("prompt.me.if"));

        // These check boxes are fields, and they are recreated on every call. Building the pane
        // again replaces the instances that the listeners and any save code read.
        askSaveCheck = new JCheckBox(
                        preferencesBundle.getString("there.is.any.unsaved.data"));
        // A null background lets the panel's white background show through behind this box.
        askSaveCheck.setBackground(null);
        askSaveCheck.setSelected(m_bASK_SAVE);
        askSaveCheck.setVerticalTextPosition(AbstractButton.TOP);

        dialog501Check = new JCheckBox(
                         MessageFormat.format(
                         preferencesBundle.getString("file.by.different.version.of.0"),
                         new Object[] {Brand.PRODUCT_NAME}));
        dialog501Check.setSelected(m_bSHOW_HPROJ_VERSION);

        dialog416Check = new JCheckBox(
                         preferencesBundle.getString("data.node.authorization.selected.with.no.username"));
        dialog416Check.setSelected(m_bSHOW_BELTARIX_EMAIL_AUTH_NO_USERNAME);

        JLabel preLaunchLabel = new JLabel(
                                    preferencesBundle.getString("prompt.me.if"));

        awaitingDelayCheckBox = new JCheckBox(
                                    preferencesBundle.getString("logger.waiting.for.delayed.start"));
        awaitingDelayCheckBox.setSelected(m_bSHOW_AWAITING_DELAY);

        awaitingTriggerCheckBox = new JCheckBox(
                                    preferencesBundle.getString("logger.waiting.for.triggered.start"));
        awaitingTriggerCheckBox.setSelected(m_bSHOW_AWAITING_TRIGGER);
        dialog931Check = new JCheckBox(
                                    preferencesBundle.getString("the.logger.is.currently.logging.station.loggers.only"));
        dialog931Check.setSelected(m_bSHOW_LOGGER_LOGGING);

        dialog919Check = new JCheckBox(
                         MessageFormat.format(
                         preferencesBundle.getString("logger.needs.to.be.readout.0"),
                         new Object[] {MilebexFrame.ENABLE_SERIAL ?
                         preferencesBundle.getString("usb.devices.only1") : ""}));
        dialog919Check.setSelected(m_bSHOW_NEED_READOUT);

        JLabel postLaunchLabel = new JLabel(preferencesBundle.getString("prompt.me.if"));

        // These field names do not match their text. The pressure/temperature warning is
        // autoPlotCheck, and the RH warning is autoSaveCheck.
        autoPlotCheck = new JCheckBox(preferencesBundle.getString("temperature.channel.disabled"));
        autoPlotCheck.setSelected(m_bSHOW_PRESSURE_NEEDS_TEMP);
        autoSaveCheck = new JCheckBox(preferencesBundle.getString("temp.channel.required.to.log.rh"));
        autoSaveCheck.setSelected(m_bSHOW_RH_NEEDS_TEMP);

        delayInPastCheckBox = new JCheckBox(preferencesBundle.getString("the.delay.time.is.in.the.past"));
        delayInPastCheckBox.setSelected(m_bSHOW_DELAY_IN_PAST);

        delayPastCapCheckBox = new JCheckBox(preferencesBundle.getString("delay.time.past.sensor.cap.expiration"));
        delayPastCapCheckBox.setSelected(m_bSHOW_DELAYED_START_PAST_SENSOR_CAP_EXPIRATION);

        dialog938Check =
            new JCheckBox(preferencesBundle.getString("logging.duration.extend.past.sensor.cap.expiration"));
        dialog938Check.setSelected(m_bSHOW_LOGGING_DURATION_PAST_SENSOR_CAP_EXPIRATION);

        dialog924Check = new JCheckBox(preferencesBundle.getString("logging.interval.is.too.small"));
        dialog924Check.setSelected(m_bSHOW_TRMS_INTERVAL);
        batteryDisabledCheckBox = new JCheckBox(preferencesBundle.getString("battery.channel.is.disabled"));
        batteryDisabledCheckBox.setSelected(m_bSHOW_LOG_EXCITATION);
        batteryPowerTooLowCheckBox = new JCheckBox(preferencesBundle.getString("logger.battery.power.is.too.low"));
        batteryPowerTooLowCheckBox.setSelected(m_bSHOW_EXCITATION_LOW);
        batteryEnabledCheckBox = new JCheckBox(
                                     preferencesBundle.getString("battery.channel.is.enabled"));
        batteryEnabledCheckBox.setSelected(m_bSHOW_LOG_BATT_HWS);

        // Add buttons and titles to panel
        JPanel generalPanel = new JPanel();
        generalPanel.setBackground(Color.white);
        generalPanel.setLayout(new GridBagLayout());
        generalPanel.add(generalSelectAll, this.makeGridBagConstraints(0, 0, 1, 1, 0, 0,
                                                                      GridBagConstraints.NORTHWEST,
                                                                      GridBagConstraints.NONE,
                                                                      new Insets(PAD,LEFT,PAD,PAD), 0,0));

        // gridwidth 0 is GridBagConstraints.RELATIVE, so each item is next to last in its row or
        // column. Weight 1.0 on the second button takes up the spare width, which keeps both
        // buttons packed to the left.
        generalPanel.add(generalSelectNone, this.makeGridBagConstraints(1, 0, 0, 1, 1.0, 0,
                                                                        GridBagConstraints.NORTHWEST,
                                                                        GridBagConstraints.NONE,
                                                                        new Insets(PAD,0,PAD,PAD), 0,0));

        generalPanel.add(generalLabel, this.makeGridBagConstraints(0, 1, 0, 1, 1.0, 0,
                                                                   GridBagConstraints.NORTHWEST,
                                                                   GridBagConstraints.NONE,
                                                                   new Insets(PAD,LEFT,PAD,PAD), 0,0));

        generalPanel.add(askSaveCheck, this.makeGridBagConstraints(0, 2, 0, 1, 1.0, 0,
                                                                   GridBagConstraints.NORTHWEST,
                                                                   GridBagConstraints.NONE,
                                                                   new Insets(PAD,LEFT,PAD,PAD), 0,0));

        generalPanel.add(dialog501Check, this.makeGridBagConstraints(0, 3, 0, 1, 1.0, 0,
                                                                     GridBagConstraints.NORTHWEST,
                                                                     GridBagConstraints.NONE,
                                                                     new Insets(PAD,LEFT,PAD,PAD), 0,0));

        generalPanel.add(dialog416Check, this.makeGridBagConstraints(0, 4, 0, 1, 1.0, 0,
                                                                     GridBagConstraints.NORTHWEST,
                                                                     GridBagConstraints.NONE,
                                                                     new Insets(PAD,LEFT,PAD,PAD), 0,0));

        JPanel preLaunchPanel = new JPanel();
        preLaunchPanel.setBackground(Color.white);
        preLaunchPanel.setLayout(new GridBagLayout());

        preLaunchPanel.add(preLaunchSelectAll,
                           this.makeGridBagConstraints(0, 0, 1, 1, 0, 0,
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(PAD, LEFT, PAD, PAD), 0,0));

        preLaunchPanel.add(preLaunchSelectNone, this.makeGridBagConstraints(1, 0, 0, 1, 1.0, 0,
                                                                            GridBagConstraints.NORTHWEST,
                                                                            GridBagConstraints.NONE,
                                                                            new Insets(PAD,0,PAD,PAD), 0,0));

        preLaunchPanel.add(preLaunchLabel, this.makeGridBagConstraints(0, 1, 0, 1, 1.0, 0,
                                                                       GridBagConstraints.NORTHWEST,
                                                                       GridBagConstraints.NONE,
                                                                       new Insets(PAD,LEFT,PAD,PAD), 0,0));

        preLaunchPanel.add(awaitingDelayCheckBox, this.makeGridBagConstraints(0, 2, 0, 1, 1.0, 0,
                                                                              GridBagConstraints.NORTHWEST,
                                                                              GridBagConstraints.NONE,
                                                                              new Insets(PAD,LEFT,PAD,PAD), 0,0));

        preLaunchPanel.add(awaitingTriggerCheckBox, this.makeGridBagConstraints(0, 3, 0, 1, 1.0, 0,
                                                                                GridBagConstraints.NORTHWEST,
                                                                                GridBagConstraints.NONE,
                                                                                new Insets(PAD,LEFT,PAD,PAD), 0,0));

        preLaunchPanel.add(dialog931Check, this.makeGridBagConstraints(0, 4, 0, 1, 1.0, 0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.NONE,
                                              new Insets(PAD,LEFT,PAD,PAD), 0,0));
        // The last item gets weighty 1.0 and takes up the spare height, so the rows stay packed at
        // the top.
        preLaunchPanel.add(dialog919Check, this.makeGridBagConstraints(0, 5, 0, 1, 1.0, 1.0,
                                                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                                       new Insets(PAD,LEFT,PAD,PAD), 0,0));

        JPanel postLaunchPanel = new JPanel();
        postLaunchPanel.setBackground(Color.white);
        postLaunchPanel.setLayout(new GridBagLayout());

        // The post-launch rows depend on flags, so rows are numbered with ++panelRow instead of
        // being fixed. Row 1 holds the label. After that, every added box takes the next free row
        // with no gaps.
        int panelRow = 0;
        postLaunchPanel.add(postLaunchSelectAll, this.makeGridBagConstraints(0, 0, 1, 1, 0, 0,
                                                                             GridBagConstraints.NORTHWEST,
                                                                             GridBagConstraints.NONE,
                                                                             new Insets(PAD,LEFT,PAD,PAD), 0,0));

        postLaunchPanel.add(postLaunchSelectNone, this.makeGridBagConstraints(1, 0, 0, 1, 1.0, 0,
                                                                              GridBagConstraints.NORTHWEST,
                                                                              GridBagConstraints.NONE,
                                                                              new Insets(PAD,0,PAD,PAD), 0,0));
        panelRow++;

        postLaunchPanel.add(postLaunchLabel, this.makeGridBagConstraints(0, 1, 0, 1, 1.0, 0,
                                                                         GridBagConstraints.NORTHWEST,
                                                                         GridBagConstraints.NONE,
                                                                         new Insets(PAD,LEFT,PAD,PAD), 0,0));

        // Branded editions leave out the temperature channel warnings.
        if (!HOBOware.isBranded()) {

            postLaunchPanel.add(autoPlotCheck, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                                           GridBagConstraints.NORTHWEST,
                                                                           GridBagConstraints.NONE,
                                                                           new Insets(PAD,LEFT,PAD,PAD), 0,0));

            postLaunchPanel.add(autoSaveCheck, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                                           GridBagConstraints.NORTHWEST,
                                                                           GridBagConstraints.NONE,
                                                                           new Insets(PAD,LEFT,PAD,PAD), 0,0));
        }

        postLaunchPanel.add(delayInPastCheckBox, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                                             GridBagConstraints.NORTHWEST,
                                                                             GridBagConstraints.NONE,
                                                                             new Insets(PAD,LEFT,PAD,PAD), 0,0));
        postLaunchPanel.add(delayPastCapCheckBox, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                  GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(PAD,LEFT,PAD,PAD), 0,0));

        postLaunchPanel.add(dialog938Check, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.NONE,
                                            new Insets(PAD,LEFT,PAD,PAD), 0,0));
        // These four boxes are only shown when serial support is on. When it is off, they are
        // still created and hold their saved values, but they never appear.
        if (MilebexFrame.ENABLE_SERIAL) {

            postLaunchPanel.add(dialog924Check, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.NONE,
                                                new Insets(PAD,LEFT,PAD,PAD), 0,0));

            postLaunchPanel.add(batteryDisabledCheckBox, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(PAD,LEFT,PAD,PAD), 0,0));

            postLaunchPanel.add(batteryPowerTooLowCheckBox, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                            GridBagConstraints.NORTHWEST,
                                                            GridBagConstraints.NONE,
                                                            new Insets(PAD,LEFT,PAD,PAD), 0,0));

            postLaunchPanel.add(batteryEnabledCheckBox, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(PAD,LEFT,PAD,PAD), 0,0));
        }

        // Create show/hide panels for the warning groups
        JPanel generalWarningPanel =
            createShowHidePanel(
                preferencesBundle.getString("general"),
                generalPanel, beltarixList, (pane == WARNING_PANE_GENERAL));
        warningsPanel.add(generalWarningPanel, this.makeGridBagConstraints(0, 0, 1, 1, 1.0, 0,
                          GridBagConstraints.NORTHWEST,
                          GridBagConstraints.HORIZONTAL,
                          new Insets(PAD,PAD,PAD,PAD), 0, 0));

        JPanel preLaunchWarningPanel =
            createShowHidePanel(
                preferencesBundle.getString("warnings.before.launch.screen"),
                preLaunchPanel, beltarixList, (pane == WARNING_PANE_BEFORE_LAUNCH));
        warningsPanel.add(preLaunchWarningPanel, this.makeGridBagConstraints(0, 1, 1, 1, 1.0, 0,
                          GridBagConstraints.NORTHWEST,
                          GridBagConstraints.HORIZONTAL,
                          new Insets(PAD,PAD,PAD,PAD), 0, 0));

        JPanel postLaunchWarningPanel =
            createShowHidePanel(
                preferencesBundle.getString("warnings.after.launch.screen"),
                postLaunchPanel, beltarixList, (pane == WARNING_PANE_AFTER_LAUNCH));

        // The last group takes all the spare height, so the groups above it stay at their natural
        // size.
        warningsPanel.add(postLaunchWarningPanel, this.makeGridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                          GridBagConstraints.NORTHWEST,
                          GridBagConstraints.HORIZONTAL,
                          new Insets(PAD,PAD,PAD,PAD), 0, 0));

        // The same list object is added once per call. Calling this more than once puts duplicate
        // references into showHideGroups.
        showHideGroups.add(beltarixList);

        // Calculate the size of the pane and return
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        JScrollPane returnedPane = new JScrollPane(warningsPanel);

        // The width follows scaleFactor, and the height is half the screen. For example, on a
        // 1920x1080 screen with scaleFactor 0.5, the pane is 960x540. The preferred and maximum
        // sizes are set the same, so the pane does not grow past this.
        returnedPane.setPreferredSize(new Dimension(
                                      (int)(screenDimension.width * scaleFactor),
                                      ((int)(screenDimension.height * .5))));

        returnedPane.setMaximumSize(new Dimension(
                                      (int)(screenDimension.width * scaleFactor),
                                      ((int)(screenDimension.height * .5))));
        // A 16-pixel step makes the mouse wheel and arrow keys scroll by about one row instead of
        // the default 1 pixel.
        returnedPane.getVerticalScrollBar().setUnitIncrement(16);

        return returnedPane;
    }
}
