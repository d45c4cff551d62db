/*
 * Builds and drives the logging tab of a logger launch dialog. It shows the logging interval, as a
 * single editor or, when the logger allows more than one interval, as a scrollable list of
 * interval rows. It also shows an optional sampling interval for HWS loggers, a logging-mode combo
 * offering none, burst and statistics, and an estimated logging duration. The constructor builds
 * the widgets, dataToForm fills them from the logger's launch parameters, validateForm throws
 * IllegalArgumentException with a localized message on the first invalid choice, and formToData
 * writes the choices back. Interval rows share the LoggerMemoryModel: each row owns one memory
 * segment, and the last segment holds the memory the others leave free. Mode and duration changes
 * travel through the SensorChangeObservable and LoggingIntervalChangeObservable singletons, whose
 * observers are registered in postInitComponents and removed in panelClosing.
 */
package Milebex.launch;

import Milebex.LoggerUtilities;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;
import Milebex.utilities.LoggingIntervalPanel;

import RalreVan.OIntervalItem;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUSBMX;
import RalreVan.logger.usb.wrap.phoenix.ux100.OLoggerUSBUX100;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4102;
import RalreVan.measurement.temperature.OMTemp_Thermocouple;
import RalreVan.sensor.ILaunchSensorView;
import RalreVan.sensor.OExternalSensor;

import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.TimeSpinnerPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Relies on logger, launchParams, launchBundle, log and parentWindow from the LaunchPanel
 * hierarchy. While the dialog is open, launchParams holds the mode and statistics choices; the
 * logger's launch parameters receive the final values in formToData.
 */
public class LaunchPanelLogging extends LaunchPanel {

    //<editor-fold defaultstate="collapsed" desc="attributes">
    // Load resourse bundle
    private static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
    /**
     * Static so that the static setDurationText can read the duration tooltips from it.
     */
    private static ResourceBundle messageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    /**
     * Both observers are registered with their singleton observables in postInitComponents and
     * must be handed back to deleteObserver in panelClosing, which is why the instances are kept
     * in fields.
     */
    private LoggingIntervalChangeObserver loggingIntervalObserver;
    private SensorChangeObserver sensorChangeObserver;
    /**
     * Built in postInitComponents and installed as the custom editor of presetsPanel; its minutes
     * and seconds spinners hold the HWS sampling interval, and its days and hours spinners are
     * hidden.
     */
    TimeSpinnerPanel timeSpinnerPanel;
    // presetEntries contains the preset sampling intervals the ComboBox is initialized with.
    private PresetsCustomPanel.PresetEntry[] presetEntries;
    /**
     * Upper bound of the sampling spinners in seconds. dataToForm sets it to 240 only for HWS
     * loggers, and minutesValueChanged derives the minute and second caps from it; for other
     * loggers it stays 0.
     */
    double maxSamplingInterval;
    /**
     * Smallest step of a fast logging interval: the reciprocal of the largest divisor the logger
     * reports. It is computed in dataToForm and passed to the single interval panel and to each
     * row built by createIntervalPanel.
     */
    private double fastLoggingStep;
    /**
     * Shared with the dialog that owns this panel. In single-interval mode only segment 0 is read;
     * in multi-interval mode segment n backs the row at position n of intervalPanels, and the last
     * segment holds the memory the others leave free.
     */
    LoggerMemoryModel memoryModel;
    /**
     * Text of the mode most recently deselected in loggingModeCombo. A JComboBox reports the
     * deselection of the old item before the selection of the new one, so while a SELECTED event
     * is handled this holds the previous mode; it is null until the first change.
     */
    String selectedLoggingMode;
    /**
     * Created in dataToForm only when the device logger filter is enabled;
     * hasSamplingWindowStatistics and openSamplingWindow dereference it, so they rely on that
     * having happened.
     */
    private SamplingWindowModel samplingWindowModel = null;
    //Maybe this shouldn't be here. 
    private HashMap statisticsDependencies;
    BurstLoggingWindowModel burstModel = null;
    /**
     * MultipleLoggingIntervalPanel rows in display order. createIntervalPanel inserts each row at
     * its segment's index, so list positions stay aligned with the memory model's segments.
     */
    ArrayList intervalPanels = new ArrayList();

    static {
        ResourceBundle.getBundle("Milebex/Launch");
    }

    /**
     * Static logger used by the combo listener while the panel is still hidden; the rest of the
     * class logs through the inherited log.
     */
    static Logger classLogger = LogManager.getLogger(LaunchPanelLogging.class);
    private JLabel intervalLabel;
    JPanel intervalPanel;
    LoggingIntervalPanel loggingIntervalPanel;
    private JLabel samplingLabel;
    private JPanel samplingPanel;
    PresetsCustomPanel presetsPanel;
    private JButton disableButton;
    //Markers:Logging Options and Selection Mode
    JLabel loggingOptionsLabel;
    private JPanel loggingModePanel;
    JComboBox loggingModeCombo;
    /**
     * Interval and mode captured at the end of dataToForm and returned by getIncomingInterval and
     * getIncomingType.
     */
    private double incomingInterval;
    private Object incomingType;
    JButton editLoggingOptionsButton;
    private JLabel durationLabel;
    private JPanel durationPanel;
    JLabel durationValueLabel;
    private JPanel burstDurationPanel;
    private JLabel burstIntervalLabel;
    private JLabel burstSeparatorLabel1;
    private JLabel burstDurationLabel;
    private JLabel burstSeparatorLabel2;
    //TOW
    private JButton addIntervalButton;
    /**
     * Holds multipleIntervalsPanel. initComponents places neither of them in the layout; only
     * dataToForm adds them, and only when the logger supports more than one interval.
     */
    JScrollPane multipleIntervalsScroll;
    JPanel multipleIntervalsPanel;
    
    //</editor-fold>
    public LaunchPanelLogging(JDialog parent, OLogger _logger, LoggerMemoryModel _memoryModel, BurstLoggingWindowModel _burstModel) {
        // The memory and burst models are stored before initComponents and postInitComponents run.
        // postInitComponents in turn needs the widgets from initComponents and the logger set by
        // the super constructor. dataToForm is not called here.
        super(parent, _logger);
        memoryModel = _memoryModel;
        burstModel = _burstModel;
        initComponents();
        postInitComponents();
    }
    
    //<editor-fold defaultstate="collapsed" desc="validate">
    public double getLoggingInterval() {
        // In multi-interval mode the first row's interval is reported, falling back to 1 when no
        // rows exist yet; otherwise the single interval panel's value is returned. Any exception
        // is logged and turned into a result of 0 instead of propagating.
        try {
            if (logger.getMaxIntervals() > 1) {
                if (intervalPanels.size() == 0) {
                    log.warn("Multiple intervals not defined yet; returning logging interval of 1");
                    return 1;
                } else {
                    return ((MultipleLoggingIntervalPanel) intervalPanels.get(0)).getLoggingInterval();
                }
            } else {
                return loggingIntervalPanel.getValue();
            }
        } catch (Exception e) {
            log.error("Exception in getLoggingInterval: " + e.getMessage());
            OSwingUtilities.printStackTrace(e, log);
            return 0;
        }
    }
    
    @Override
    public void setDefaultFocus() {
    }
    
    @Override
    public void validateForm() {
        // Checks run in a fixed order, and the first failure throws IllegalArgumentException with
        // a localized message. Where a control is tied to the problem, it is focused before the
        // throw. The single interval panel is validated first, even when the logger uses interval
        // rows.
        try {
            loggingIntervalPanel.validateForm();
            // The spinners' LaunchInputVerifier objects are installed by dataToForm for HWS
            // loggers. A bad value flagged by either verifier stops validation, with minutes
            // checked before seconds.
            if (logger.isHWS() && timeSpinnerPanel.isVisible()) {
                LaunchInputVerifier min = (LaunchInputVerifier) ((JSpinner.NumberEditor) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getEditor()).getTextField().getInputVerifier();
                if (min.isBadValue()) {
                    throw new IllegalArgumentException(launchBundle.getString("invalid.sampling.minutes"));
                }
                LaunchInputVerifier sec = (LaunchInputVerifier) ((JSpinner.NumberEditor) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getEditor()).getTextField().getInputVerifier();
                if (sec.isBadValue()) {
                    throw new IllegalArgumentException(launchBundle.getString("invalid.sampling.seconds"));
                }
            }
            // A 1-second logging interval rules out both statistics and burst modes, except on
            // UF4102 loggers. loggingModeComboItemStateChanged applies the same rule when a mode
            // is picked; this check also covers an interval set to 1 after the mode was chosen.
            if (loggingIntervalPanel.getValue() == 1 && !(logger instanceof OLoggerUF4102)) {
                //Check whether Statistics mode selected with a 1 second logging interval
                if (hasStatisticsOptions()) {
                    log.info("Trying to launch with Statistics mode and a 1 second logging interval");
                    loggingModeCombo.requestFocus();
                    throw new IllegalArgumentException(launchBundle.getString("the.statistics.logging.mode.is.not.supported"));
                }
                //Check whether Burst mode selected with a 1 second logging interval
                if (launchParams.isEventBurstLoggingSelected()) {
                    log.info("Trying to launch with Burst mode and a 1 second logging interval");
                    loggingModeCombo.requestFocus();
                    throw new IllegalArgumentException(launchBundle.getString("the.burst.logging.mode.is.not.supported.1"));
                }
            }
            
            // Statistics need a sampling interval that is smaller than the logging interval and
            // divides it exactly. The selected interval is divided by 1000 before the test: 60000
            // gives 60, so a sampling interval of 10 passes, while 7 or 60 fail. Without
            // statistics, or on a UF4102, the check is skipped.
            boolean okStats = (!hasStatisticsOptions() ? true : /* the uf4102 device skips this check */ ((logger instanceof OLoggerUF4102) ? true : isSamplingValid(loggingIntervalPanel.getSelectedInterval() / 1000, launchParams.getSamplingInterval())));
            if (!okStats) {
                //Throw warning message
                editLoggingOptionsButton.requestFocus();
                throw new IllegalArgumentException(MessageFormat.format(launchBundle.getString("you.have.changed.the.logging.interval.html"), OSwingUtilities.intervalDisplayText(launchParams.getSamplingInterval(), false)));
            } else if (launchParams.isEventBurstLoggingSelected() && launchParams.getBurstLoggingInterval() >= loggingIntervalPanel.getValue()) {
                //Throw warning message
                log.info("Trying to launch with burst logging interval <= logging interval");
                // Burst requires a burst interval strictly below the logging interval: a burst
                // interval of 10 with a logging interval of 10 is rejected, while 5 with 10
                // passes. This branch is reached only when the statistics check passed.
                editLoggingOptionsButton.requestFocus();
                throw new IllegalArgumentException(MessageFormat.format(launchBundle.getString("logging.interval.less.than.burst.html"), OSwingUtilities.intervalDisplayText(launchParams.getBurstLoggingInterval(), false)));
            }
            
            if (logger.isHWS() && presetsPanel.getComboBoxPresets().isEnabled()) {
                // Both sides are compared in milliseconds. The cast applies to the interval before
                // the multiplication, so 90.5 seconds becomes 90 and then 90000. A disabled
                // sampling combo skips the comparison.
                long loggingInterval = ((long) getLoggingInterval() * 1000);
                //compare the intervals
                long samplingInterval = presetsPanel.getSelectedInterval();
                if (samplingInterval > loggingInterval) {
                    throw new IllegalArgumentException(launchBundle.getString("sampling.interval.less.than.or.equal.logging.interval"));
                }
            }
            // need to validate the sensors selected for Event Burst Logging
            if (launchParams.isEventBurstLoggingSelected()) {
                // Only non-null entries are checked; updateBurstLoggingSensors stores null in the
                // slots of disabled channels.
                for (AlarmAndBurstSensorDetails sensorDetails : burstModel.getBurstLoggingSensors()) {
                    if (sensorDetails != null) {
                        OChannel ch = sensorDetails.getAlarmChannel();
                        // check if this is a thermocouple
                        if (ch.getChannelTypeIdentifier() == 25 && loggingModeCombo.getSelectedItem().equals(launchBundle.getString("burst"))) {
                            // range[0] and range[1] are the low and high ends of the working range
                            // for this sensor ID. Any enabled low or high alarm outside them fails
                            // the launch; values equal to either end are accepted.
                            double[] range = OMTemp_Thermocouple.getSensorWorkingRange(sensorDetails.getSensorID());
                            // check to make sure the configured alarms are in range
                            if ((ch.isLowAlarmEnabled() && ch.getAlarmLow() < range[0])
                                    || (ch.isLowAlarmEnabled() && ch.getAlarmLow() > range[1])
                                    || (ch.isHighAlarmEnabled() && ch.getAlarmHigh() < range[0])
                                    || (ch.isHighAlarmEnabled() && ch.getAlarmHigh() > range[1])) {
                                throw new IllegalArgumentException(launchBundle.getString("changed.sensor.configured.for.burst"));
                            }
                        }
                    }
                }
            }
        } //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="error handling">
        catch (Exception e) {
            // Every failure is logged, but only unexpected exceptions get a stack trace. The same
            // exception object is rethrown, so the caller sees the original message.
            log.error("validateForm failed!");
            // don't print stack trace for an IllegalArgumentException
            if (!(e instanceof IllegalArgumentException)) {
                OSwingUtilities.printStackTrace(e, log);
            }
            throw e;
        }
        //</editor-fold>
    }
    /* Returns true if the first value equally divided by the second value.
     * Returns false in any other case
     */
    
    public static boolean isSamplingValid(double check, double divider) {
        // The check must be strictly greater than the divider and an exact multiple of it: (60,
        // 10) is true, (10, 10) false and (60, 7) false. A divider of 0 makes % return NaN, so the
        // result is false for any positive check.
        if (check > divider) {
            if (check % divider == 0) {
                return true;
            }
        }
        return false;
    }
    /* Returns true if either Minimum, Maximum, Average or Std deviation is checked
     * False indicates mode on none
     */

    final boolean hasStatisticsOptions() {
        // Reads launchParams, which copySamplingOptionsToLaunch fills from the dialog model and
        // which deselecting statistics mode clears. After a switch away from statistics this
        // returns false, even though samplingWindowModel still holds the choices.
        if (launchParams.isLoggingOptionsMinimum() || launchParams.isLoggingOptionsMaximum() || launchParams.isLoggingOptionsAverage() || launchParams.isLoggingOptionsStdDeviation()) {
            return true;
        }
        return false;
    }
    /* Returns true if either minimum, maximum, average or std deviation is checked
     */

    final boolean hasSamplingWindowStatistics() {
        // Reads samplingWindowModel, which keeps the user's statistics choices after launchParams
        // is cleared; the combo listener relies on this to bring statistics back without reopening
        // the dialog.
        if (samplingWindowModel.isMaximum() || samplingWindowModel.isMinimum() || samplingWindowModel.isAverage() || samplingWindowModel.isStdDev()) {
            return true;
        }
        return false;
    }
    
//</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="dataToForm">
    @Override
    public void dataToForm() {
        // The step is the reciprocal of the largest reported divisor, never of anything below 1:
        // divisors {2, 4, 8} give 0.125, and an empty array leaves the step at 1.0.
        if (logger.isFastLoggingSupported()) {
            // Calculate and store fast logging step.
            int[] possDivisors = logger.getPossibleIntervalDivisors();
            double maxDivisor = 1;
            for (int i = 0; i < possDivisors.length; i++) {
                if (possDivisors[i] > maxDivisor) {
                    maxDivisor = possDivisors[i];
                }
            }
            fastLoggingStep = 1.0 / maxDivisor;
        }
        // TOW Logging Interval Preductor
        if (logger.getMaxIntervals() > 1) {
            //Hide Interval Label
            intervalLabel.setVisible(false);
            // The interval label is hidden, so the panel moves to column 0 and spans both columns.
            // Its single interval editor is replaced by the add button above the scrollable list
            // of rows.
            remove(intervalPanel);
            add(intervalPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 5, 8), 0, 0));
            intervalPanel.removeAll();
            intervalPanel.add(addIntervalButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            intervalLabel.setVerticalAlignment(JLabel.TOP);
            intervalPanel.add(multipleIntervalsScroll, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 1, 1));
            int idx = 0;
            List intervals = logger.getLaunchParameters().getIntervals();
            if (intervals == null || intervals.isEmpty()) {
                // Create the missing initial interval.
                log.info("Creating initial interval and memory segment for multiple interval logger.");
                // Starts with one interval item (interval 1, sample count 0) and one segment sized
                // to all available memory, so the loop below has one segment to pair with one
                // item.
                logger.getLaunchParameters().addIntervalItem(1, 0);
                memoryModel.removeAllSegments();
                memoryModel.addUsageSegment(memoryModel.getAvailableMemory(), 1);
                intervals = logger.getLaunchParameters().getIntervals();
            }
            long totalMemory = 0;
            Iterator i = null;
            // Segments and interval items are paired by position; idx advances only when a row is
            // placed, so segment n uses item n.
            for (i = memoryModel.getUsageSegments().iterator(); i.hasNext();) {
                MemoryUsageSegment segment = (MemoryUsageSegment) i.next();
                OIntervalItem intervalItem = (OIntervalItem) intervals.get(idx);
                // An item with -1 samples takes whatever memory earlier segments left: 4096
                // available after 1000 already claimed leaves 3096 for it.
                if (intervalItem.getSamplesToTake() == -1) {
                    // then this is the last segment and it should get the rest of the memory
                    segment.setMemorySize(memoryModel.getAvailableMemory() - totalMemory);
                } else {
                    // setMemoryBySamples returns the memory it allotted; the sum is kept so that a
                    // following -1 item gets only what is left.
                    totalMemory += segment.setMemoryBySamples(intervalItem.getSamplesToTake());
                }
                // updateSamples(0) is a placeholder. The real remaining-sample count is pushed to
                // every row after the loop, once the last segment's size is known.
                MultipleLoggingIntervalPanel p = createIntervalPanel(segment.getIndex(), segment);
                p.refreshForSegment();
                p.updateSamples(0);
                multipleIntervalsPanel.add(p, new GridBagConstraints(0, idx++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
            // The add button stays enabled only while there are fewer rows than the logger's
            // maximum interval count.
            addIntervalButton.setEnabled(intervalPanels.size() < logger.getMaxIntervals());
            // Update panels with number of samples left
            int samplesLeft = 0;
            if (memoryModel.getSegmentCount() > 0) {
                // Rows are told one less than the last segment's sample count. This matches
                // addIntervalButtonActionPerformed, which leaves one sample in the last segment
                // when it splits it.
                samplesLeft = (int) memoryModel.getLastSegment().getFullSampleCount();
                for (Iterator iter = intervalPanels.iterator(); iter.hasNext();) {
                    MultipleLoggingIntervalPanel p = (MultipleLoggingIntervalPanel) iter.next();
                    p.updateSamples(samplesLeft - 1);
                }
            }
            // computeIntervalsHeight(2) sizes the viewport for the first row plus at most two
            // more; any further rows scroll.
            multipleIntervalsScroll.setPreferredSize(new Dimension(multipleIntervalsScroll.getPreferredSize().width, computeIntervalsHeight(2)));
            // hide the durationLabel and durationValueLabel
            durationLabel.setVisible(false);
            durationValueLabel.setVisible(false);
            durationPanel.setVisible(false);
            Dimension addIntervalButtonSize = ((MultipleLoggingIntervalPanel) intervalPanels.get(0)).getCustomIntervalPreferredSize();
            // Only with a single row are its remove-button width and extra sample width added;
            // with more rows this term is 0. The total, plus the custom interval width and 5,
            // widens both the list panel and the scroll pane.
            int widthForRemoveButton = ((intervalPanels.size() > 1 ? 0 : (int) ((MultipleLoggingIntervalPanel) intervalPanels.get(0)).getRemoveButtonPreferredSize().getWidth() + ((MultipleLoggingIntervalPanel) intervalPanels.get(0)).getExtraWidthForSamples()));
            multipleIntervalsPanel.setPreferredSize(new Dimension((int) (((MultipleLoggingIntervalPanel) intervalPanels.get(0)).getPreferredSize().getWidth() + addIntervalButtonSize.getWidth() + widthForRemoveButton + 5), (int) (multipleIntervalsPanel.getPreferredSize().getHeight())));
            multipleIntervalsScroll.setPreferredSize(new Dimension((int) (multipleIntervalsScroll.getPreferredSize().getWidth() + addIntervalButtonSize.getWidth() + widthForRemoveButton + 5), (int) multipleIntervalsScroll.getPreferredSize().getHeight()));
            // Don't allow Start logging or enable sampling since the first segment has not been used yet
            if (totalMemory == 0 && samplesLeft == 0) {
                enableLoggingInterval(false);
            }
        } else { //OLD LOGIC
            // Single-interval path: the add button is hidden, fast logging is configured, and the
            // interval is read from the logger.
            addIntervalButton.setVisible(false);
            loggingIntervalPanel.setFastLoggingSupported(logger.isFastLoggingSupported());
            if (logger.isFastLoggingSupported()) {
                loggingIntervalPanel.setFastLoggingStep(fastLoggingStep);
            }
            double interval = logger.getLoggingInterval();
            // A stored interval of 0 is shown as 60.
            if (interval == 0) {
                interval = 60;
            }
            log.debug("Setting logging interval to " + interval);
            // The panel is bounded by the logger's minimum and maximum intervals, replacing the
            // 300 default with bounds 1 and 65535 set in postInitComponents.
            loggingIntervalPanel.setValue(interval, logger.getMinimumLoggingInterval(), logger.getMaxInterval());
            // Update the preferred size of intervalPanel
            if (loggingIntervalPanel.isPreset()) {
                intervalPanel.setPreferredSize(new Dimension((int) (loggingIntervalPanel.getPreferredSize().getWidth() + (int) (loggingIntervalPanel.getCustomPanelPreferredSize().getWidth())),
                        (int) (loggingIntervalPanel.getCustomPanelPreferredSize().getHeight())));
            } else if (loggingIntervalPanel.isFast()) {
                if (!loggingIntervalPanel.isFastCustom()) {
                    intervalPanel.setPreferredSize(new Dimension((int) (loggingIntervalPanel.getPreferredSize().getWidth() + (int) (loggingIntervalPanel.getFastCustomPanelPreferredSize().getWidth())),
                            (int) (loggingIntervalPanel.getFastCustomPanelPreferredSize().getHeight())));
                }
            }
            // If not even one full sample fits in segment 0, interval editing is turned off.
            if (memoryModel.getUsageSegment(0).getFullSampleCount() == 0) {
                enableLoggingInterval(false);
            }
        }
        // The sampling row (label, presets and disable button) is shown only for HWS loggers.
        boolean isHws = logger.isHWS();
        samplingLabel.setVisible(isHws);
        presetsPanel.setVisible(isHws);
        disableButton.setVisible(isHws);
        if (logger.isHWS()) {
            // Remove presets that are higher than the maximum sampling interval for station loggers
            if (240 * 1000 < presetEntries[presetEntries.length - 2].getValue()) {
                log.debug("We have to trim out some sampling presets due to the max sampling interval for station loggers");
                DefaultComboBoxModel model = (DefaultComboBoxModel) presetsPanel.getComboBoxPresets().getModel();
                model.removeAllElements();
                for (int i = 0; i < presetEntries.length; i++) {
                    if (presetEntries[i].getValue() <= 240 * 1000) {
                        model.addElement(presetEntries[i]);
                    }
                }
            }
        }
        // Set proper visible property for sampling/logging mode options
        if (!(logger instanceof OLoggerUF4102)) {
            // UF4102 loggers keep these controls hidden, as postInitComponents left them. For
            // other loggers the mode row appears only if the logger supports burst logging or the
            // device filter.
            loggingOptionsLabel.setVisible(hasLoggingModes(logger));
            loggingModePanel.setVisible(hasLoggingModes(logger));
        }
        if (hasLoggingModes(logger)) {
            //To resize the loggingModeCombo and editLoggingOptionsButton
            Integer height = (int) editLoggingOptionsButton.getPreferredSize().getHeight();
            Integer comboHeight = (int) loggingModeCombo.getPreferredSize().getHeight();
            height = Math.max(height, comboHeight);
            editLoggingOptionsButton.setPreferredSize(new Dimension((int) editLoggingOptionsButton.getPreferredSize().getWidth(), height));
            loggingModeCombo.setPreferredSize(new Dimension((int) loggingModeCombo.getPreferredSize().getWidth(), height));
            
            // The combo already holds the none entry from postInitComponents. Burst and then
            // statistics are appended, so the order is none, burst, statistics when both apply.
            DefaultComboBoxModel modeModel = (DefaultComboBoxModel) loggingModeCombo.getModel();
            
            if (logger.isEventBurstLoggingSupported()) {
                modeModel.insertElementAt(launchBundle.getString("burst"), modeModel.getSize());
                // burstModel is seeded from the stored launch parameters, so the burst dialog
                // opens with the logger's current interval and enabled state.
                burstModel.setBurstLoggingEnabled(launchParams.isEventBurstLoggingSelected());
                burstModel.setBurstLoggingIntervalSeconds(launchParams.getBurstLoggingInterval());
                
                if (logger.getLaunchParameters().isEventBurstLoggingSelected()) {
                    // When the stored parameters have burst selected, every channel in the alarm
                    // channel list has both its high and low alarm switched off.
                    for (OChannel ch : (ArrayList<OChannel>) logger.getLaunchParameters().getAlarmChannelList()) {
                        ch.setHighAlarmEnabled(false);
                        ch.setLowAlarmEnabled(false);
                    }
                }
            }
            
            if (isDeviceLoggerFilterEnabled()) {
                modeModel.insertElementAt(launchBundle.getString("statistics"), modeModel.getSize());
                // A fresh SamplingWindowModel is filled from launchParams; the current-reading
                // option is the inverse of logging only the statistics channels.
                samplingWindowModel = new SamplingWindowModel();
                samplingWindowModel.setMinimum(launchParams.isLoggingOptionsMinimum());
                samplingWindowModel.setMaximum(launchParams.isLoggingOptionsMaximum());
                samplingWindowModel.setAverage(launchParams.isLoggingOptionsAverage());
                samplingWindowModel.setStdDev(launchParams.isLoggingOptionsStdDeviation());
                samplingWindowModel.setCurrentReading(!launchParams.isStatsChannelsOnlyLogged());
                // A negative stored sampling interval, which formToData writes as -1 for burst
                // mode, is replaced by findNextFactor of the logging interval; for example, 60
                // becomes 30.
                if (logger.getLaunchParameters().getSamplingInterval() < 0) {
                    samplingWindowModel.setSamplingIntervalSeconds(findNextFactor(logger.getLoggingInterval()));
                } else {
                    samplingWindowModel.setSamplingIntervalSeconds(logger.getLaunchParameters().getSamplingInterval());
                }
                // The temporary sampling interval is what formToData writes as the sampling
                // interval when statistics mode is chosen.
                logger.getLaunchParameters().setTempSamplingIntervalSeconds(samplingWindowModel.getSamplingIntervalSeconds());
                
                //Set statistics dependencies.
                statisticsDependencies = new HashMap(SamplingWindow.STATISTICS_TYPES.values().length);
                //Independed statistics.
                //Maximum
                statisticsDependencies.put(SamplingWindow.STATISTICS_TYPES.MAXIMUM, null);
                //Minimum
                statisticsDependencies.put(SamplingWindow.STATISTICS_TYPES.MINIMUM, null);
                //Average
                statisticsDependencies.put(SamplingWindow.STATISTICS_TYPES.AVERAGE, null);
                //Std Deviation
                //Depends on Average for UX100 and MX loggers
                statisticsDependencies.put(SamplingWindow.STATISTICS_TYPES.STD_DEVIATION, null);
                if (logger instanceof OLoggerUSBUX100 || logger instanceof OLoggerUSBMX) {
                    ArrayList al;
                    al = new ArrayList();
                    al.add(SamplingWindow.STATISTICS_TYPES.AVERAGE);
                    statisticsDependencies.put(SamplingWindow.STATISTICS_TYPES.STD_DEVIATION, al);
                }
                
                log.debug("Done setting up statistics dependencies");
            }
            
            // Statistics takes precedence over burst when both are stored, and none is the
            // fallback. While the panel is not visible, the combo listener ignores this selection
            // and opens no dialog.
            loggingModeCombo.setSelectedItem(hasStatisticsOptions() ? launchBundle.getString("statistics") : (launchParams.isEventBurstLoggingSelected() ? launchBundle.getString("burst") : launchBundle.getString("none")));
            if (!(logger instanceof OLoggerUF4102)) {
                // The edit button is shown only when a mode with options is active.
                editLoggingOptionsButton.setVisible(launchParams.isEventBurstLoggingSelected() || hasStatisticsOptions());
            }
            
            // The interval presets combo and the mode combo both get the wider of their two
            // widths; the mode combo also gets the taller of its own height and the edit button's.
            int presetsWidth = (int) loggingIntervalPanel.getComboBoxPresets().getPreferredSize().getWidth();
            int modeWidth = (int) loggingModeCombo.getPreferredSize().getWidth();
            int maxWidth = Math.max(presetsWidth, modeWidth);
            loggingIntervalPanel.getComboBoxPresets().setPreferredSize(new Dimension(maxWidth, (int) loggingIntervalPanel.getComboBoxPresets().getPreferredSize().getHeight()));
            loggingModeCombo.setPreferredSize(new Dimension(maxWidth, (int) Math.max(loggingModeCombo.getPreferredSize().getHeight(), editLoggingOptionsButton.getPreferredSize().getHeight())));
        }
        Double sampling = null;
        if (logger.isHWS()) {
            // For HWS loggers the stored sub-interval, in seconds, seeds the spinners, and the cap
            // is fixed at 240 seconds. For other loggers sampling stays null and the block below
            // is skipped.
            sampling = (double) logger.getLaunchParameters().getSubInterval();
            maxSamplingInterval = (((240 * 1000) / 1000.0)); //4 minutes max interval
        }
        if (sampling != null) {
            // The seconds are split into minutes and remaining seconds: 150 gives 2 minutes and 30
            // seconds, and 240 gives 4 and 0.
            int min = (int) (sampling / 60);
            int sec = (int) (sampling - min * 60);
            if (sec == -1) {
                sec = 1;
            }
            
            // With the 240-second cap this gives 4 minutes and 0 seconds; these bound the minute
            // spinner and appear in the tooltip.
            int maxMinutes = (int) maxSamplingInterval / 60;
            int maxSec = (int) maxSamplingInterval % 60;
            
            timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).setModel(new SpinnerNumberModel(min, 0, maxMinutes, 1));
            // A single-digit maximum needs only two text columns in the minute field.
            if (maxMinutes < 10) {
                ((JSpinner.DefaultEditor) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getEditor()).getTextField().setColumns(2);
            }
            // The seconds spinner allows 0 to 59 at first; minutesValueChanged narrows this once
            // the minutes change.
            timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setModel(new SpinnerNumberModel(sec, 0, 59, 1));
            JSpinner.DefaultEditor minutesEditor = (JSpinner.DefaultEditor) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getEditor();
            JFormattedTextField minutesTF = minutesEditor.getTextField();
            minutesTF.addPropertyChangeListener(new LoggingValueListener(this));
            JSpinner.DefaultEditor sec_spinner = (JSpinner.DefaultEditor) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getEditor();
            JFormattedTextField sec_spinnerTF = sec_spinner.getTextField();
            sec_spinnerTF.addPropertyChangeListener(new LoggingSecondsValueListener(this));
            // A nonzero sub-interval enables the sampling controls and selects the matching
            // preset. A value of 0 disables the controls and sets the seconds spinner to 1.
            if (sampling != 0.0) {
                setSamplingControlsEnabled(true);
                boolean contains = false;
                // Presets hold milliseconds, so the match compares each preset with sampling *
                // 1000. A value of 30 matches the 30000 preset; 150 matches none, so the custom
                // entry, whose editor is the time spinners, is selected. Items that are not
                // PresetEntry objects are skipped.
                for (int i = 0; i < presetsPanel.getComboBoxPresets().getModel().getSize(); i++) {
                    if (presetsPanel.getComboBoxPresets().getModel().getElementAt(i) instanceof PresetsCustomPanel.PresetEntry) {
                        PresetsCustomPanel.PresetEntry action = (PresetsCustomPanel.PresetEntry) presetsPanel.getComboBoxPresets().getModel().getElementAt(i);
                        if (action.getValue() == sampling * 1000) { //convert to milisec
                            presetsPanel.getComboBoxPresets().setSelectedItem(action);
                            contains = true;
                            break;
                        }
                    }
                }
                if (!contains) {
                    presetsPanel.getComboBoxPresets().setSelectedItem(presetsPanel.getCustomPresetEntry());
                }
            } else {
                setSamplingControlsEnabled(false);
                //Set sampling interval to 1 second
                timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setValue(1);
            }
            // Tooltips
            String tip = launchBundle.getString("maximum.sampling.interval") + " " + maxMinutes + " " + UIMessageLibrary.getMessage(847) + " " + maxSec + " " + UIMessageLibrary.getMessage(849);
            timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).setToolTipText(tip);
            timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setToolTipText(tip);
            // Make top and bottom drop down the same width
            Integer intervalPresetsWidth = (int) loggingIntervalPanel.getComboBoxPresets().getPreferredSize().getWidth();
            Integer samplingPresetsWidth = (int) presetsPanel.getComboBoxPresets().getPreferredSize().getWidth();
            Integer max = Math.max(intervalPresetsWidth, samplingPresetsWidth);
            loggingIntervalPanel.getComboBoxPresets().setPreferredSize(new Dimension(max, (int) loggingIntervalPanel.getComboBoxPresets().getPreferredSize().getHeight()));
            presetsPanel.getComboBoxPresets().setPreferredSize(new Dimension(max, (int) presetsPanel.getComboBoxPresets().getPreferredSize().getHeight()));
            if (presetsPanel.isPreset()) {
                // When a fixed preset is selected, the sampling panel is widened to hold the
                // presets, the time spinners and the disable button, plus 15 pixels of width and 5
                // of height.
                samplingPanel.setPreferredSize(new Dimension((int) (presetsPanel.getPreferredSize().getWidth() + timeSpinnerPanel.getPreferredSize().getWidth() + disableButton.getPreferredSize().getWidth() + 15), (int) (timeSpinnerPanel.getPreferredSize().getHeight()) + 5));
            }
            //Set input verifiers for the spinners to prevent invalid numbers from being entered
            ((JSpinner.NumberEditor) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getEditor()).getTextField().setInputVerifier(new LaunchInputVerifier(false));
            ((JSpinner.NumberEditor) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getEditor()).getTextField().setInputVerifier(new LaunchInputVerifier(false));
        }
        // Update the duration label and the memory model
        updateDuration();
        // The settings the logger came in with, for telling later whether the user changed them
        incomingInterval = getLoggingInterval();
        incomingType = loggingModeCombo.getSelectedItem();
    }

    /** The logging interval shown when the form was filled from the logger. */
    double getIncomingInterval() {
        return incomingInterval;
    }

    /** The logging mode shown when the form was filled from the logger. */
    Object getIncomingType() {
        return incomingType;
    }

    /**
     * Divides by the smallest of the primes 2 to 19 that divides the value exactly: 60 gives 30,
     * 49 gives 7 and 45 gives 15. Values with none of these primes as a factor, such as 23, 1 or
     * 2.5, give 1. A value of 0 gives 0, because 0 % 2 is 0.
     */
    static public double findNextFactor(double sampling) {
        if ((sampling % 2) == 0.0) {
            return sampling / 2;
        } else if ((sampling % 3) == 0.0) {
            return sampling / 3;
        } else if ((sampling % 5) == 0.0) {
            return sampling / 5;
        } else if ((sampling % 7) == 0.0) {
            return sampling / 7;
        } else if ((sampling % 11) == 0.0) {
            return sampling / 11;
        } else if ((sampling % 13) == 0.0) {
            return sampling / 13;
        } else if ((sampling % 17) == 0.0) {
            return sampling / 17;
        } else if ((sampling % 19) == 0.0) {
            return sampling / 19;
        }
        return 1;
    }

    /**
     * Builds a row bound to the segment, with the logger's minimum and maximum intervals and the
     * fast-logging settings. It inserts the row into intervalPanels at the given index and fills
     * it from its data; the caller places it on screen. The index must lie between 0 and the list
     * size, or ArrayList.add throws.
     */
    final MultipleLoggingIntervalPanel createIntervalPanel(int index, final MemoryUsageSegment segment) {
        MultipleLoggingIntervalPanel p = new MultipleLoggingIntervalPanel(segment, logger.getMinimumLoggingInterval(), logger.getMaxInterval());
        p.getLoggingIntervalPanel().setFastLoggingSupported(logger.isFastLoggingSupported());
        p.getLoggingIntervalPanel().setFastLoggingStep(fastLoggingStep);
        log.debug("Adding MultipleLoggingIntervalPanel for segment " + segment);
        intervalPanels.add(index, p);
        p.dataToForm();
        return p;
    }
//</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="formToData">
    @Override
    public void formToData() {
        // Existing interval items are cleared first unless LoggerUtilities.isTowTime holds for the
        // logger, so the rows below rebuild the list instead of appending to old items.
        if (!LoggerUtilities.isTowTime(logger)) {
            logger.getLaunchParameters().clearIntervals();
        }
        if (logger.getMaxIntervals() > 1) {
            // Rows are written only while interval editing is enabled; dataToForm turns editing
            // off when no memory is available.
            if (intervalPanel.isEnabled()) {
                for (Iterator i = intervalPanels.iterator(); i.hasNext();) {
                    MultipleLoggingIntervalPanel p = (MultipleLoggingIntervalPanel) i.next();
                    MemoryUsageSegment segment = p.getMemorySegment();
                    double interval = segment.getLoggingInterval();
                    // Each row becomes one interval item, in row order. The last segment is
                    // written with 0 samples, and every other segment with its full sample count.
                    int samples = (segment.isLastSegment() ? 0 : (int) segment.getFullSampleCount());
                    logger.getLaunchParameters().addIntervalItem(interval, samples);
                    log.info("Interval index:" + segment.getIndex() + " at Launch: " + segment.getLoggingInterval());
                    log.info("Samples index:" + segment.getIndex() + " at Launch: " + segment.getFullSampleCount());
                    p.formToData();
                }
            }
        } else { //OLD LOGIC
            logger.getLaunchParameters().setLoggingInterval(loggingIntervalPanel.getValue());
            log.info("Launching with logging interval: " + loggingIntervalPanel.getValue() + " seconds");
            // Save recent custom interval to preferences and order cutomIntervalPanel
            if (loggingIntervalPanel.isPreset() || loggingIntervalPanel.isFast()) {
                if (loggingIntervalPanel.isFast() && loggingIntervalPanel.isFastCustom()) {
                    loggingIntervalPanel.addRecentCustomInterval(loggingIntervalPanel.getValue(), "fast_logging_interval_customs", PreferencesDialog.strFAST_LOGGING_INTERVAL_CUSTOMS);
                }
            } else { //add to custom set
                loggingIntervalPanel.addRecentCustomInterval(loggingIntervalPanel.getValue(), "logging_interval_customs", PreferencesDialog.strLOGGING_INTERVAL_CUSTOMS);
            }
        }
        // Retrieve values from the logging options dialog
        if (loggingModeCombo.isVisible() && loggingModeCombo.getSelectedItem() != null) {
            // The mode flags come from the combo text: statistics turns on filtered channels, and
            // burst turns on event burst logging and turns off event alarming. Any other mode
            // leaves alarming on.
            logger.getLaunchParameters().setLoggerFilteredChannelsSelected(loggingModeCombo.getSelectedItem().equals(launchBundle.getString("statistics")));
            logger.getLaunchParameters().setEventBurstLoggingSelected(loggingModeCombo.getSelectedItem().equals(launchBundle.getString("burst")));
            logger.getLaunchParameters().setEventAlarmingSelected(!loggingModeCombo.getSelectedItem().equals(launchBundle.getString("burst")));
            if (loggingModeCombo.getSelectedItem() == launchBundle.getString("statistics")) {
                logger.getLaunchParameters().setSamplingInterval(logger.getLaunchParameters().getTempSamplingIntervalSeconds());
            } else if (loggingModeCombo.getSelectedItem() == launchBundle.getString("burst")) {
                logger.getLaunchParameters().setSamplingInterval(-1);
            } else if (loggingModeCombo.getSelectedItem() == launchBundle.getString("none")) {
                logger.getLaunchParameters().setStatsChannelsOnlyLogged(false);
            }
        }
        // On UF4102 loggers, whose mode combo is hidden, filtered channels are switched on if any
        // enabled channel asks for maximum, minimum or average statistics; standard deviation is
        // not part of this test.
        if (logger instanceof OLoggerUF4102) {
            for (OChannel ch : logger.getLaunchParameters().getChannels()) {
                if (ch.isEnabled() && (ch.isStatisticsMaximum() || ch.isStatisticsMinimum() || ch.isStatisticsAverage())) {
                    logger.getLaunchParameters().setLoggerFilteredChannelsSelected(true);
                    break;
                }
            }
        }
        // Save recent custom sampling interval to preferences and order cutomIntervalPanel
        if (presetsPanel.getComboBoxPresets().isEnabled()) {
            // The presets value is in milliseconds and the sub-interval is stored in seconds.
            // Custom values are also added to the recent sampling list that postInitComponents
            // places at the top of the combo.
            if (logger.isHWS()) {
                logger.getLaunchParameters().setSubInterval((int) presetsPanel.getSelectedInterval() / 1000);
            }
            if (!presetsPanel.isPreset()) {
                presetsPanel.addRecentCustomInterval((int) presetsPanel.getSelectedInterval() / 1000, "sampling_interval_customs", PreferencesDialog.strSAMPLING_INTERVAL_CUSTOMS);
            }
        } else {
            // A disabled sampling combo stores 0 for both the sub-interval and the sampling
            // interval, which dataToForm later reads as sampling off.
            logger.getLaunchParameters().setSubInterval(0);
            logger.getLaunchParameters().setSamplingInterval(0);
        }
    }
//</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="panelClosing, getTitle, setLabelDescriptorWidth, initComponents">
    @Override
    public void panelClosing() {
        // Undoes the registrations made in postInitComponents; otherwise the singleton observables
        // would keep calling into this panel after it closes.
        SensorChangeObservable.getInstance().deleteObserver(sensorChangeObserver);
        LoggingIntervalChangeObservable.getInstance().deleteObserver(loggingIntervalObserver);
    }

    @Override
    public String getTitle() {
        return "Logging";
    }

    public int getLabelDescriptorWidth() {
        // Returns the widest descriptor label, so a caller can give every label the same width
        // through setLabelDescriptorWidth. The sampling label counts only on HWS loggers, where it
        // is shown.
        int width = (int) Math.max(intervalLabel.getPreferredSize().getWidth(), durationLabel.getPreferredSize().getWidth());
        if (logger.isHWS()) {
            width = (int) Math.max(width, samplingLabel.getPreferredSize().getWidth());
        }
        return width;
    }

    public void setLabelDescriptorWidth(int width) {
        intervalLabel.setPreferredSize(new Dimension(width, intervalLabel.getPreferredSize().height));
        durationLabel.setPreferredSize(new Dimension(width, durationLabel.getPreferredSize().height));
        if (logger.isHWS()) {
            samplingLabel.setPreferredSize(new Dimension(width, samplingLabel.getPreferredSize().height));
        }
    }

    private void initComponents() {
        // Creates every widget and lays out a two-column grid: labels in column 0 and editors in
        // column 1, with rows for interval, sampling, logging mode and duration. The add button,
        // scroll pane and interval list are created here, but only dataToForm places them.
        ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex.Launch");
        intervalLabel = new JLabel();
        intervalPanel = new JPanel();
        loggingIntervalPanel = new LoggingIntervalPanel();
        samplingLabel = new JLabel();
        samplingPanel = new JPanel();
        presetsPanel = new PresetsCustomPanel(false);
        disableButton = new JButton();
        loggingOptionsLabel = new JLabel();
        loggingModePanel = new JPanel();
        loggingModeCombo = new JComboBox();
        editLoggingOptionsButton = new JButton();
        durationLabel = new JLabel();
        durationPanel = new JPanel();
        durationValueLabel = new JLabel();
        burstDurationPanel = new JPanel();
        burstIntervalLabel = new JLabel();
        burstSeparatorLabel1 = new JLabel();
        burstDurationLabel = new JLabel();
        burstSeparatorLabel2 = new JLabel();
        addIntervalButton = new JButton();
        multipleIntervalsScroll = new JScrollPane();
        multipleIntervalsPanel = new JPanel();

        // Column 1 has weight 1.0 and takes nearly all extra width. The only weighted row is the
        // empty last one, so extra height collects below the widgets instead of stretching them.
        setLayout(new GridBagLayout());

        ((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0};
        ((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0};
        ((GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
        ((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};

        //---- intervalLabel ----
        intervalLabel.setText(resourceBundle.getString("intervalLabel.text"));
        intervalLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        intervalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        add(intervalLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(13, 8, 5, 5), 0, 0));

        //======== intervalPanel ========
        {
            intervalPanel.setLayout(new GridBagLayout());
            ((GridBagLayout)intervalPanel.getLayout()).columnWidths = new int[] {0, 0};
            ((GridBagLayout)intervalPanel.getLayout()).rowHeights = new int[] {0, 0};
            ((GridBagLayout)intervalPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
            ((GridBagLayout)intervalPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
            intervalPanel.add(loggingIntervalPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        // The interval editor sits in column 1; for multi-interval loggers, dataToForm moves it to
        // column 0 with a span of 2.
        add(intervalPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 0, 0, 8), 0, 0));

        //---- samplingLabel ----
        samplingLabel.setText(resourceBundle.getString("samplingLabel.text"));
        samplingLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        samplingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        add(samplingLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 5), 0, 0));

        //======== samplingPanel ========
        {
            samplingPanel.setLayout(new GridBagLayout());
            ((GridBagLayout)samplingPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
            ((GridBagLayout)samplingPanel.getLayout()).rowHeights = new int[] {0, 0};
            ((GridBagLayout)samplingPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
            ((GridBagLayout)samplingPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
            samplingPanel.add(presetsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));

            //---- disableButton ----
            disableButton.setText(resourceBundle.getString("disable"));
            disableButton.addActionListener(new LoggingActionListener(this));
            samplingPanel.add(disableButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 8), 0, 0));
        }
        add(samplingPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

        //---- loggingOptionsLabel ----
        loggingOptionsLabel.setText(resourceBundle.getString("loggingOptionsLabel.text"));
        add(loggingOptionsLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 5), 0, 0));

        //======== loggingModePanel ========
        {
            loggingModePanel.setLayout(new GridBagLayout());
            ((GridBagLayout)loggingModePanel.getLayout()).columnWidths = new int[] {0, 0, 0};
            ((GridBagLayout)loggingModePanel.getLayout()).rowHeights = new int[] {0, 0};
            ((GridBagLayout)loggingModePanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
            ((GridBagLayout)loggingModePanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

            //---- loggingModeCombo ----
            loggingModeCombo.addItemListener(new LaunchPanelLoggingItemListener(this));
            loggingModePanel.add(loggingModeCombo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            //---- editLoggingOptionsButton ----
            editLoggingOptionsButton.setText(resourceBundle.getString("buttonEditLoggingOptions.text"));
            editLoggingOptionsButton.addActionListener(new LaunchPanelLoggingActionListener(this));
            loggingModePanel.add(editLoggingOptionsButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        }
        add(loggingModePanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 8), 0, 0));

        //---- durationLabel ----
        durationLabel.setText(resourceBundle.getString("durationLabel.text"));
        durationLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        durationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        durationLabel.setVerticalAlignment(SwingConstants.TOP);
        add(durationLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 5), 0, 0));

        //======== durationPanel ========
        {
            durationPanel.setLayout(new GridBagLayout());
            ((GridBagLayout)durationPanel.getLayout()).columnWidths = new int[] {0, 0};
            ((GridBagLayout)durationPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
            ((GridBagLayout)durationPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
            ((GridBagLayout)durationPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

            //---- durationValueLabel ----
            durationValueLabel.setText(resourceBundle.getString("durationValue.text"));
            durationValueLabel.setToolTipText(resourceBundle.getString("approx.duration.note"));
            durationPanel.add(durationValueLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            //======== burstDurationPanel ========
            {
                // Shows two durations separated by fixed labels; in burst mode, updateDuration
                // shows this panel instead of durationValueLabel.
                burstDurationPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)burstDurationPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                ((GridBagLayout)burstDurationPanel.getLayout()).rowHeights = new int[] {0, 0};
                ((GridBagLayout)burstDurationPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
                ((GridBagLayout)burstDurationPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                //---- burstIntervalLabel ----
                burstIntervalLabel.setText(resourceBundle.getString("loggingDurationBurst.text"));
                burstIntervalLabel.setToolTipText(resourceBundle.getString("loggingDurationBurst.toolTipText"));
                burstDurationPanel.add(burstIntervalLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 3), 0, 0));

                //---- burstSeparatorLabel1 ----
                burstSeparatorLabel1.setText(resourceBundle.getString("label1.text"));
                burstSeparatorLabel1.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
                burstSeparatorLabel1.setForeground(Color.darkGray);
                burstDurationPanel.add(burstSeparatorLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));

                //---- burstDurationLabel ----
                burstDurationLabel.setText(resourceBundle.getString("loggingDuration.text"));
                burstDurationLabel.setToolTipText(resourceBundle.getString("loggingDuration.toolTipText"));
                burstDurationPanel.add(burstDurationLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 0, 0), 0, 0));

                //---- burstSeparatorLabel2 ----
                burstSeparatorLabel2.setText(resourceBundle.getString("label2.text"));
                burstSeparatorLabel2.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
                burstSeparatorLabel2.setForeground(Color.darkGray);
                burstDurationPanel.add(burstSeparatorLabel2, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
            }
            durationPanel.add(burstDurationPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        add(durationPanel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 8), 0, 0));

        //---- addIntervalButton ----
        addIntervalButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/add-small.png")));
        addIntervalButton.setText(resourceBundle.getString("buttonAddLoggingInterval.text"));
        addIntervalButton.setMargin(new Insets(2, 3, 2, 3));
        addIntervalButton.setToolTipText(resourceBundle.getString("buttonAddLoggingInterval.toolTipText"));
        addIntervalButton.addActionListener(new LaunchPanelLoggingRefreshListener(this));

        //======== multipleIntervalsScroll ========
        {
            // The vertical scroll bar is shown whatever the number of rows.
            multipleIntervalsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

            //======== multipleIntervalsPanel ========
            {
                multipleIntervalsPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)multipleIntervalsPanel.getLayout()).columnWidths = new int[] {0, 0};
                ((GridBagLayout)multipleIntervalsPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
                ((GridBagLayout)multipleIntervalsPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
                ((GridBagLayout)multipleIntervalsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
            }
            multipleIntervalsScroll.setViewportView(multipleIntervalsPanel);
        }
    }

    public void postInitComponents() {
        // Finishes the setup that needs the bundles, preferences and the logger: it builds the
        // sampling presets, registers the observers and seeds the interval and mode controls.
        // dataToForm later overwrites most of these values.
        timeSpinnerPanel = new TimeSpinnerPanel();
        timeSpinnerPanel.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
        timeSpinnerPanel.setElementVisible(TimeSpinnerPanel.TimeElement.HOURS, false);
        timeSpinnerPanel.setLabelsMode(true);
        presetsPanel.getComboBoxPresets().removeAllItems();
        // Preset values are in milliseconds, from 1 second to 12 hours. The custom entry must stay
        // last, because dataToForm treats the second-to-last entry as the largest fixed preset.
        presetEntries = new PresetsCustomPanel.PresetEntry[] {
            presetsPanel.new PresetEntry(launchBundle.getString("1.second"), 1000L),
            presetsPanel.new PresetEntry(launchBundle.getString("5.seconds"), 5000L),
            presetsPanel.new PresetEntry(launchBundle.getString("10.seconds"), 10000L),
            presetsPanel.new PresetEntry(launchBundle.getString("15.seconds"), 15000L),
            presetsPanel.new PresetEntry(launchBundle.getString("20.seconds"), 20000L),
            presetsPanel.new PresetEntry(launchBundle.getString("30.seconds"), 30000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("1.minute"), 60000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("2.minutes"), 120000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("3.minutes"), 180000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("4.minutes"), 240000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("5.minutes"), 300000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("10.minutes"), 600000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("15.minutes"), 900000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("30.minutes"), 1800000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("1.hour"), 3600000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("2.hours"), 7200000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("4.hours"), 14400000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("6.hours"), 21600000L),
            presetsPanel.new PresetEntry(preferencesBundle.getString("12.hours"), 43200000L),
            presetsPanel.getCustomPresetEntry()
        };
        presetsPanel.setPresets(new DefaultComboBoxModel(presetEntries));
        // Put the recent custom sampling intervals on top, followed by a separator
        ArrayList recentCustomIntervals = presetsPanel.getRecentCustomIntervals("sampling_interval_customs", PreferencesDialog.strSAMPLING_INTERVAL_CUSTOMS);
        DefaultComboBoxModel model = (DefaultComboBoxModel) presetsPanel.getComboBoxPresets().getModel();
        int idx = 0;
        // Recent custom sampling intervals go to the top in stored order. A plain SEPARATOR string
        // follows them only if there is at least one.
        for (Iterator it = recentCustomIntervals.iterator(); it.hasNext();) {
            model.insertElementAt(it.next(), idx++);
        }
        if (idx > 0) {
            model.insertElementAt("SEPARATOR", idx);
        }
        presetsPanel.setPanelCustom(timeSpinnerPanel);
        // Index 0 is the first recent custom interval when any exist, and otherwise the 1-second
        // preset.
        presetsPanel.getComboBoxPresets().setSelectedIndex(0);
        durationValueLabel.setToolTipText(messageBundle.getString("value.based.on.logging.interval"));
        sensorChangeObserver = new SensorChangeObserver(this);
        SensorChangeObservable.getInstance().addObserver(sensorChangeObserver);
        loggingIntervalObserver = new LoggingIntervalChangeObserver(this);
        LoggingIntervalChangeObservable.getInstance().addObserver(loggingIntervalObserver);
        // Placeholder interval of 300 with bounds 1 and 65535; dataToForm replaces it with the
        // logger's own values.
        loggingIntervalPanel.setValue(300.0, 1.0, 65535.0);
        DefaultComboBoxModel modeModel = (DefaultComboBoxModel) loggingModeCombo.getModel();
        // none is the first mode entry; dataToForm appends burst and statistics as the logger
        // allows.
        modeModel.insertElementAt(launchBundle.getString("none"), 0);
        editLoggingOptionsButton.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/format plot.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
        // UF4102 loggers never show the mode controls, and dataToForm leaves their visibility
        // alone for these loggers.
        if (logger instanceof OLoggerUF4102) {
            loggingModeCombo.setVisible(false);
            loggingOptionsLabel.setVisible(false);
            editLoggingOptionsButton.setVisible(false);
        }
    }
//</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="sampling and duration">

    private void setSamplingControlsEnabled(boolean enabled) {
        // The button shows the action it will perform: the disable text while sampling is on, and
        // the enable-sampling text while it is off. enableLoggingInterval reads this text to tell
        // which state sampling is in.
        disableButton.setText(enabled ? launchBundle.getString("disable") : launchBundle.getString("buttonEnableSampling.text"));
        presetsPanel.getComboBoxPresets().setEnabled(enabled);
        timeSpinnerPanel.setEnabled(enabled);
    }

    final void updateDuration() {
        try {
            // In multi-interval mode each row updates its own duration and returns a running
            // total. That total starts at 0 and is passed into the next row, in list order.
            if (logger.getMaxIntervals() > 1) {
                long rollingDuration = 0;
                for (Iterator i = intervalPanels.iterator(); i.hasNext();) {
                    MultipleLoggingIntervalPanel p = (MultipleLoggingIntervalPanel) i.next();
                    rollingDuration = p.updateDuration(rollingDuration);
                }
            } else { //OLD LOGIC
                double intervalSeconds = loggingIntervalPanel.getValue();
                MemoryUsageSegment seg = memoryModel.getUsageSegment(0);
                // The duration is computed from segment 0 at the interval currently shown in the
                // single editor, which may differ from the logger's stored interval.
                long duration = seg.getDuration(intervalSeconds);
                log.debug("Memory model duration: " + duration + " for segment: " + seg);
                if (log.isDebugEnabled()) {
                    StringBuilder b = new StringBuilder();
                    b.append("Bitwidths for segment ");
                    b.append(seg.getIndex());
                    b.append(" [");
                    for (Iterator i = memoryModel.getSampleTemplate().getMemberEntryIterator(); i.hasNext();) {
                        LoggerSampleTemplate.Entry e = (LoggerSampleTemplate.Entry) i.next();
                        b.append(e.getPosition());
                        b.append(":");
                        b.append(e.getMember().getTotalBitWidth(seg));
                        if (i.hasNext()) {
                            b.append(", ");
                        }
                    }
                    b.append("]");
                    log.debug(b.toString());
                }
                log.debug("Logging duration: " + (duration / (24 * 60 * 60.0)) + " days");
                // The burst layout is used only when the logger supports burst, a burst model
                // exists and burst is selected. It shows the duration at the burst interval next
                // to the duration at the logging interval.
                boolean burst = logger.isEventBurstLoggingSupported() && burstModel != null && launchParams.isEventBurstLoggingSelected();
                durationValueLabel.setVisible(!burst);
                burstDurationPanel.setVisible(burst);
                if (burst) {
                    // The segment's logging interval is saved before the burst calculation and put
                    // back afterwards, so later calculations still use the logging interval.
                    double originalSegmentInterval = memoryModel.getUsageSegment(0).getLoggingInterval();
                    long burstDuration = memoryModel.getUsageSegment(0).getDuration(burstModel.getBurstLoggingIntervalSeconds());
                    setDurationText(burstIntervalLabel, burstDuration, false);
                    // Restore the segment's logging interval after computing the burst duration
                    memoryModel.getUsageSegment(0).setLoggingInterval(originalSegmentInterval);
                    setDurationText(burstDurationLabel, duration, true);
                } else {
                    setDurationText(durationValueLabel, duration, true);
                }
            }
        } catch (Exception e) {
            // Failures are logged at debug level only, and the labels keep their previous text.
            log.debug("Exception caught in LaunchDialog.updateDuration", e);
        }
    }

    public static void setDurationText(JLabel label, long duration, boolean tooltip) {
        // A duration of 0 is shown as a fixed library message in dark gray, with the events
        // tooltip when tooltip is true. Any other value is formatted and shown in black, with the
        // logging-interval tooltip.
        if (duration == 0) {
            label.setText(UIMessageLibrary.getMessage(127));
            label.setForeground(Color.darkGray);
            if (tooltip) {
                label.setToolTipText(messageBundle.getString("value.based.on.events"));
            }
        } else {
            label.setText(OSwingUtilities.durationDisplayText(duration));
            if (tooltip) {
                label.setToolTipText(messageBundle.getString("value.based.on.logging.interval"));
            }
            label.setForeground(Color.black);
        }
    }

    final void refreshIntervalPanels() {
        // Rebuilds the visible list from intervalPanels, in list order, after rows are added,
        // removed or trimmed. Each row is given the last segment's sample count minus one.
        multipleIntervalsPanel.removeAll();
        // Update panels with number of samples left and refresh UI
        int idx = 0;
        int samplesLeft = (int) memoryModel.getLastSegment().getFullSampleCount();
        for (Iterator it = intervalPanels.iterator(); it.hasNext();) {
            MultipleLoggingIntervalPanel p = (MultipleLoggingIntervalPanel) it.next();
            p.refreshForSegment();
            p.updateSamples(samplesLeft - 1);
            multipleIntervalsPanel.add(p, new GridBagConstraints(0, idx++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        multipleIntervalsScroll.setPreferredSize(new Dimension(multipleIntervalsScroll.getPreferredSize().width, computeIntervalsHeight(2)));
        // The list panel's height covers every extra row up to maxIntervals - 1, less 5. The
        // viewport covers at most two extra rows, so later rows scroll.
        multipleIntervalsPanel.setPreferredSize(new Dimension(multipleIntervalsPanel.getPreferredSize().width, computeIntervalsHeight(logger.getMaxIntervals() - 1) - 5));
        multipleIntervalsPanel.revalidate();
        addIntervalButton.setEnabled(intervalPanels.size() < logger.getMaxIntervals());
    }

    private int computeIntervalsHeight(int maxIntervalVisible) {
        // First row height, plus a row height times the number of extra rows capped at
        // maxIntervalVisible, plus 5. The row height is the second row's, or the first row's minus
        // 5 when only one row exists. With rows of 30 and 28 and four rows,
        // computeIntervalsHeight(2) is 30 + 28 * 2 + 5 = 91; a single 30-pixel row gives 35. Row 0
        // is read unconditionally, so at least one row must exist.
        int height = ((MultipleLoggingIntervalPanel) intervalPanels.get(0)).getPreferredSize().height;
        return height + (intervalPanels.size() > 1 ? ((MultipleLoggingIntervalPanel) intervalPanels.get(1)).getPreferredSize().height : height - 5) * Math.min(intervalPanels.size() - 1, maxIntervalVisible) + 5;
    }

    private boolean isDeviceLoggerFilterEnabled() {
        try {
            // Wraps the logger query so that a failure is logged and treated as no device filter.
            return logger.isDeviceLoggerFilter();
        } catch (Exception e) {
            log.error(e);
        }
        return false;
    }
    //</editor-fold>

    public static boolean hasLoggingModes(OLogger logger) {
        try {
            // Static, so it can be asked about any logger. Returns true when burst logging or the
            // device filter is supported, and false when the queries throw.
            if (logger.isEventBurstLoggingSupported() || logger.isDeviceLoggerFilter()) {
                return true;
            }
        } catch (Exception e) {
            log.error(e);
        }
        return false;
    }
    
    final void openSamplingWindow() {
        // The current choices are saved so that Cancel can restore launchParams to them.
        boolean min = samplingWindowModel.isMinimum();
        boolean max = samplingWindowModel.isMaximum();
        boolean avg = samplingWindowModel.isAverage();
        boolean dev = samplingWindowModel.isStdDev();
        boolean cur = samplingWindowModel.isCurrentReading();
        double originalSamplingInterval = samplingWindowModel.getSamplingIntervalSeconds();

        copySamplingOptionsToLaunch();
        // The sampling interval may go up to findNextFactor of the current logging interval: a
        // 60-second interval allows at most 30, and a 7-second one at most 1.
        samplingWindowModel.setMaximumSamplingIntervalSeconds(findNextFactor(loggingIntervalPanel.getValue()));
        samplingWindowModel.setLoggingIntervalSeconds(loggingIntervalPanel.getValue());
        SamplingWindow wind = new SamplingWindow(parentWindow, logger, samplingWindowModel, statisticsDependencies);
        wind.showWindow(false);
        // On OK the dialog's choices are copied into launchParams; on Cancel the saved values go
        // back into launchParams.
        if (wind.isOkClicked()) {
            copySamplingOptionsToLaunch();
        } else {
            launchParams.setLoggingOptionsMinimum(min);
            launchParams.setLoggingOptionsMaximum(max);
            launchParams.setLoggingOptionsAverage(avg);
            launchParams.setLoggingOptionsStdDeviation(dev);
            launchParams.setStatsChannelsOnlyLogged(!cur);
            launchParams.setSamplingInterval(originalSamplingInterval);
            launchParams.setTempSamplingIntervalSeconds(originalSamplingInterval);
            //fire an event so that the duration will be updated
            SensorChangeObject obj = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG, durationValueLabel);
            SensorChangeObservable.getInstance().sensorChanged(obj);
        }
        // Afterwards the edit button is shown only if some statistic is still chosen.
        if (!(logger instanceof OLoggerUF4102)) {
            editLoggingOptionsButton.setVisible(hasStatisticsOptions());
        }
    }
    /* Copies data over from the samplingWindowModel to launchParams
     */

    final void copySamplingOptionsToLaunch() {
        launchParams.setLoggingOptionsMaximum(samplingWindowModel.isMaximum());
        launchParams.setLoggingOptionsMinimum(samplingWindowModel.isMinimum());
        launchParams.setLoggingOptionsAverage(samplingWindowModel.isAverage());
        launchParams.setLoggingOptionsStdDeviation(samplingWindowModel.isStdDev());
        launchParams.setStatsChannelsOnlyLogged(!samplingWindowModel.isCurrentReading());
        launchParams.setSamplingInterval(samplingWindowModel.getSamplingIntervalSeconds());
        launchParams.setTempSamplingIntervalSeconds(samplingWindowModel.getSamplingIntervalSeconds());
    }

    final boolean openBurstLoggingWindow() {
        // need to save initial values, just in case the user canceled the operation
        double initialValue = burstModel.getBurstLoggingIntervalSeconds();
        // The snapshot arrays are sized to the whole sensor list, null slots included, but are
        // filled only for non-null entries, in order. The Cancel path walks the list the same way,
        // so the indices match.
        boolean[] highOn = new boolean[burstModel.getBurstLoggingSensors().size()];
        boolean[] lowOn = new boolean[burstModel.getBurstLoggingSensors().size()];
        double[] high = new double[burstModel.getBurstLoggingSensors().size()];
        double[] low = new double[burstModel.getBurstLoggingSensors().size()];

        int count = 0;
        // We must disable burst logging
        burstModel.setBurstLoggingEnabled(false);
        // The enabled flag is recomputed: it ends true only if at least one sensor has burst
        // logging enabled.
        for (AlarmAndBurstSensorDetails details : burstModel.getBurstLoggingSensors()) {
            if (details != null) {
                ILaunchSensorView ch = details.getAlarmChannel();
                count++;
                highOn[count - 1] = ch.isHighAlarmEnabled();
                lowOn[count - 1] = ch.isLowAlarmEnabled();
                high[count - 1] = ch.getAlarmHigh();
                low[count - 1] = ch.getAlarmLow();
                if (ch.isEventBurstLoggingEnabled()) {
                    log.info("We have at least one sensor with burst logging enabled - setting event burst logging to true");
                    // set unit to burst logging
                    burstModel.setBurstLoggingEnabled(true);
                }
                // For sensors whose logging is on and that have an external sensor selected in
                // their panel, the panel's measurement, range, descriptions, identifiers and units
                // are written onto the channel before the dialog opens.
                if (details.getSensorPanel() != null && details.getSensorPanel().getLoggingEnabled()) {
                    OChannel channel = (OChannel) ch;
                    SensorPanel panel = details.getSensorPanel();
                    if (channel.isExternal() && (panel.getSettingsPanel() != null) && panel.getSettingsPanel().getSelectedSensor() instanceof OExternalSensor) {
                        OExternalSensor eSensor = panel.getSettingsPanel().getSelectedSensor();
                        // save the selected range to the OChannel
                        if (eSensor.getSelectableRange() != null && (eSensor.getSelectableRange().getRangeSelection() > 0) && (eSensor.getSelectableRange().getRangeSelection() < eSensor.getSelectableRange().getRange().length)) {
                            channel.setRangeSelection(eSensor.getSelectableRange().getRangeSelection());
                        } else {
                            channel.setRangeSelection((byte) 0);
                        }
                        if (eSensor.getDisplayRange() != null) {
                            channel.setMeasurementDisplayLimits(eSensor.getDisplayRange());
                        }
                        channel.setObjMeasurement(eSensor.getMeasurementClass());
                        channel.setLongDescription(eSensor.getMeasurementClass().getLongProp());
                        channel.setShortDescription(eSensor.getMeasurementClass().getProp());
                        channel.setSensorDeviceID(eSensor.getIdentifier());
                        channel.setChannelTypeIdentifier(eSensor.getOChannelType());
                        if (eSensor.getSelectableRange() != null) {
                            eSensor.getMeasurementClass().setSelectableRange(eSensor.getSelectableRange());
                            // The measurement's parameters become the low and high ends of the
                            // range at the selected index.
                            double[] param = new double[2];
                            byte rangeSelected = eSensor.getSelectableRange().getRangeSelection();
                            param[0] = eSensor.getMeasurementClass().getSelectableRange().getLowRange()[rangeSelected];
                            param[1] = eSensor.getMeasurementClass().getSelectableRange().getRange()[rangeSelected];
                            eSensor.getMeasurementClass().setParams(param);
                            if (eSensor.getDisplayRange() != null) {
                                channel.setMeasurementDisplayLimits(eSensor.getDisplayRange());
                                eSensor.getMeasurementClass().setDisplaySelectableRange(eSensor.getDisplayRange());
                            }
                        } else if (eSensor.getDisplayRange() != null) {
                            channel.setMeasurementDisplayLimits(eSensor.getDisplayRange());
                            eSensor.getMeasurementClass().setDisplaySelectableRange(eSensor.getDisplayRange());
                        }
                        channel.setLCDUnits(panel.getLCDChannelUnits());
                    }
                }
            }
        }
        // The burst interval may reach one second below the logging interval, in line with
        // validateForm's strict check: 60 allows 59, and an interval of 1 or less allows 1.
        burstModel.setMaximumBurstIntervalSeconds(loggingIntervalPanel.getValue() > 1 ? loggingIntervalPanel.getValue() - 1 : 1);
        burstModel.setLoggingIntervalSeconds(loggingIntervalPanel.getValue());
        BurstLoggingWindow wind = new BurstLoggingWindow(parentWindow, logger, burstModel, memoryModel);
        // The dialog starts with whichever duration text is currently shown.
        wind.getDurationLabel().setText(burstDurationPanel.isVisible() ? burstDurationLabel.getText() : durationValueLabel.getText());
        wind.showWindow(false);
        if (wind.isOkClicked()) {
            // On OK the model's enabled flag and burst interval go to launchParams, the duration
            // is recalculated and a MODE_CHANGED event is broadcast with the selected mode.
            launchParams.setEventBurstLoggingSelected(burstModel.isBurstLoggingEnabled());
            launchParams.setBurstLoggingInterval(burstModel.getBurstLoggingIntervalSeconds());
            updateDuration();
            // notify observers of the logging mode change
            LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.MODE_CHANGED, loggingModeCombo.getSelectedItem()));
        } else { // "Cancel"
            log.debug("User clicked Cancel...rollback burst logging interval and limits");
            // restore the old alarm settings
            launchParams.setBurstLoggingInterval(initialValue);
            // Cancel restores the burst interval in launchParams and each sensor's alarm flags and
            // limits, walking the non-null entries in snapshot order.
            count = 0;
            for (AlarmAndBurstSensorDetails details : burstModel.getBurstLoggingSensors()) {
                if (details != null) {
                    ILaunchSensorView ch = details.getAlarmChannel();
                    ch.setHighAlarmEnabled(highOn[count]);
                    ch.setLowAlarmEnabled(lowOn[count]);
                    ch.setAlarmHigh(high[count]);
                    ch.setAlarmLow(low[count]);
                    count++;
                }
            }
        }
        if (!(logger instanceof OLoggerUF4102)) {
            editLoggingOptionsButton.setVisible(launchParams.isEventBurstLoggingSelected());
        }
        // Always returns true; callers check launchParams for the outcome.
        return true;
    }

    protected void enableLoggingInterval(boolean enable) {
        // Turns the interval and sampling controls on or off together, but never enables the
        // sampling controls here if sampling was switched off.
        intervalLabel.setEnabled(enable);
        intervalPanel.setEnabled(enable);
        OSwingUtilities.enableComponents(intervalPanel, enable);
        samplingLabel.setEnabled(enable);
        //if current state is Start Sampling, we want to leave things disabled.
        boolean startSampling = enable && !launchBundle.getString("disable").equals(disableButton.getText()) ? !enable : enable;
        presetsPanel.getComboBoxPresets().setEnabled(startSampling);
        timeSpinnerPanel.setEnabled(startSampling);
        disableButton.setEnabled(enable);
        // TOW Logging Interval Predictor
        if (logger.getMaxIntervals() > 1) {
            // For multi-interval loggers the add button also needs free capacity: with 4 rows and
            // a maximum of 4 it stays disabled.
            boolean noMoreLeft = intervalPanels.size() >= logger.getMaxIntervals();
            addIntervalButton.setEnabled(enable && !noMoreLeft);
        }
    }

    // Keeps the seconds spinner within the allowed range when the minutes change
    void minutesValueChanged() {
        int minutes = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getValue();
        int seconds = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getValue();
        int maxMinutes = (int) maxSamplingInterval / 60;
        int maxSec = (int) maxSamplingInterval % 60;
        SpinnerNumberModel secondsModel = (SpinnerNumberModel) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getModel();
        // With the 240-second cap, maxMinutes is 4 and maxSec is 0. At 4 minutes the seconds
        // maximum drops to 0 and the seconds value is set to 0, giving 4:00; below 4 minutes the
        // maximum returns to 59.
        if (minutes >= maxMinutes) {
            secondsModel.setMaximum(maxSec);
            if (seconds >= maxSec) {
                timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setValue(maxSec);
            }
        } else {
            secondsModel.setMaximum(59);
        }
        // At 0 minutes the seconds minimum becomes 1 and 0:00 is moved to 0:01, so the sampling
        // interval never reaches zero.
        if (minutes == 0) {
            secondsModel.setMinimum(1);
            if (seconds == 0) {
                timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setValue(1);
            }
        } else {
            secondsModel.setMinimum(0);
        }
    }

    // Prevents a zero sampling interval when the seconds change
    void secondsValueChanged() {
        int minutes = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getValue();
        int seconds = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getValue();
        SpinnerNumberModel secondsModel = (SpinnerNumberModel) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getModel();
        // 0:00 becomes 0:01 with a minimum of 1. Any other combination restores the minimum to 0,
        // so seconds can be 0 when minutes are set.
        if (minutes == 0 && seconds == 0) {
            secondsModel.setMinimum(1);
            timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setValue(1);
            return;
        }
        secondsModel.setMinimum(0);
    }

    void disableButtonActionPerformed(ActionEvent e) {
        // Toggles sampling: the new state is the opposite of the presets combo's current enabled
        // state.
        setSamplingControlsEnabled(!presetsPanel.getComboBoxPresets().isEnabled());
    }

    void loggingModeComboItemStateChanged(ItemEvent e) {
        // Events that arrive while the panel is hidden, such as a selection made by dataToForm
        // before display, are ignored, so no warning or dialog opens during setup.
        if (!isVisible()) {
            classLogger.debug("Window not visible yet - don't act on state changes in logging mode");
            return;
        }
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // Picking statistics or burst with a 1-second interval shows a warning and reselects
            // none, except on UF4102 loggers. Reselecting fires its own events, and this handler
            // stops here.
            if (loggingIntervalPanel.getValue() == 1 && !(logger instanceof OLoggerUF4102)) {
                String message = "";
                if (e.getItem().equals(launchBundle.getString("statistics"))) {
                    message = OSwingUtilities.reformatUIString(launchBundle.getString("the.statistics.logging.mode.is.not.available"), 80);
                } else if (e.getItem().equals(launchBundle.getString("burst"))) {
                    message = OSwingUtilities.reformatUIString(launchBundle.getString("the.burst.logging.mode.is.not.supported"), 80);
                }
                if (!message.isEmpty()) {
                    log.info("Trying to access Burst or Statistics with a 1 second logging interval");
                    JOptionPane.showMessageDialog(this, message, launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
                    loggingModeCombo.setSelectedItem(launchBundle.getString("none"));
                    return;
                }
            }
            // From none, a newly chosen mode reuses earlier options if its model still holds them.
            // Otherwise its dialog opens, and if the user leaves no option set, the combo goes
            // back to none.
            if (selectedLoggingMode != null && selectedLoggingMode.equals(launchBundle.getString("none"))) {
                if (e.getItem().equals(launchBundle.getString("statistics"))) {
                    // samplingWindowModel still holds the earlier choices, so they are copied back
                    // to launchParams and a LOGGED_STATISTICS_CONFIG event is fired without
                    // reopening the dialog.
                    if (hasSamplingWindowStatistics()) {
                        if (!(logger instanceof OLoggerUF4102)) {
                            editLoggingOptionsButton.setVisible(true);
                        }
                        copySamplingOptionsToLaunch();
                        SensorChangeObject obj = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG, durationValueLabel);
                        SensorChangeObservable.getInstance().sensorChanged(obj);
                    } else {
                        loggingModeCombo.hidePopup();
                        openSamplingWindow();
                        if (!hasStatisticsOptions()) {
                            loggingModeCombo.setSelectedItem(launchBundle.getString("none"));
                        }
                    }
                } else if (e.getItem().equals(launchBundle.getString("burst"))) {
                    // burstModel still marks burst as enabled from an earlier dialog, so burst is
                    // selected again without reopening it.
                    if (burstModel.isBurstLoggingEnabled()) {
                        if (!(logger instanceof OLoggerUF4102)) {
                            editLoggingOptionsButton.setVisible(true);
                        }
                        launchParams.setEventBurstLoggingSelected(true);
                    } else {
                        loggingModeCombo.hidePopup();
                        openBurstLoggingWindow();
                        if (!launchParams.isEventBurstLoggingSelected()) {
                            loggingModeCombo.setSelectedItem(launchBundle.getString("none"));
                        }
                    }
                }
            }
            // Switching straight from statistics to burst follows the same rule, but reverts to
            // statistics rather than none when the burst dialog ends without burst selected.
            if (e.getItem().equals(launchBundle.getString("burst")) && selectedLoggingMode != null
                    && selectedLoggingMode.equals(launchBundle.getString("statistics"))) {
                if (burstModel.isBurstLoggingEnabled()) {
                    if (!(logger instanceof OLoggerUF4102)) {
                        editLoggingOptionsButton.setVisible(true);
                    }
                    launchParams.setEventBurstLoggingSelected(true);
                } else {
                    loggingModeCombo.hidePopup();
                    openBurstLoggingWindow();
                    if (!launchParams.isEventBurstLoggingSelected()) {
                        loggingModeCombo.setSelectedItem(selectedLoggingMode);
                    }
                }
            }
            // Switching from burst to statistics follows the same reuse-or-open rule, and a dialog
            // left without statistics reverts to burst.
            if (e.getItem().equals(launchBundle.getString("statistics")) && selectedLoggingMode != null
                    && selectedLoggingMode.equals(launchBundle.getString("burst"))) {
                if (hasSamplingWindowStatistics()) {
                    if (!(logger instanceof OLoggerUF4102)) {
                        editLoggingOptionsButton.setVisible(true);
                    }
                    copySamplingOptionsToLaunch();
                    SensorChangeObject obj = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG, durationValueLabel);
                    SensorChangeObservable.getInstance().sensorChanged(obj);
                } else {
                    loggingModeCombo.hidePopup();
                    openSamplingWindow();
                    if (!hasStatisticsOptions()) {
                        loggingModeCombo.setSelectedItem(selectedLoggingMode);
                    }
                }
            }
            // Returning to none from either mode hides the edit button; the mode's own settings
            // were already cleared by the DESELECTED event.
            if (e.getItem().equals(launchBundle.getString("none")) && selectedLoggingMode != null
                    && (selectedLoggingMode.equals(launchBundle.getString("statistics"))
                    || selectedLoggingMode.equals(launchBundle.getString("burst"))) && !(logger instanceof OLoggerUF4102)) {
                editLoggingOptionsButton.setVisible(false);
            }
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            // remember the mode that was selected before
            selectedLoggingMode = e.getItem().toString();
            // The DESELECTED event records the old mode for the SELECTED event that follows and
            // clears that mode's flags in launchParams. For statistics it clears all four
            // statistics flags and fires a LOGGED_STATISTICS_CONFIG event; for burst it clears the
            // burst flag.
            if (e.getItem().equals(launchBundle.getString("statistics"))) {
                launchParams.setLoggingOptionsMaximum(false);
                launchParams.setLoggingOptionsMinimum(false);
                launchParams.setLoggingOptionsAverage(false);
                launchParams.setLoggingOptionsStdDeviation(false);
                SensorChangeObject obj = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG, durationValueLabel);
                SensorChangeObservable.getInstance().sensorChanged(obj);
            }
            if (e.getItem().equals(launchBundle.getString("burst"))) {
                launchParams.setEventBurstLoggingSelected(false);
            }
        }
        log.info("Updating duration for change in logging mode selection");
        // Every change that gets this far updates the duration and broadcasts MODE_CHANGED with
        // the combo's current item.
        updateDuration();
        LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.MODE_CHANGED, loggingModeCombo.getSelectedItem()));
    }

    void editLoggingOptionsButtonActionPerformed(ActionEvent e) {
        // Reopens the dialog for the current mode. A 1-second interval is refused with a warning,
        // and if the dialog leaves no option set, the mode falls back to none.
        if (loggingModeCombo.getSelectedItem().equals(launchBundle.getString("statistics"))) {
            if (loggingIntervalPanel.getValue() == 1) {
                log.info("Trying to edit Statistics with a 1 second logging interval");
                JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(launchBundle.getString("the.statistics.logging.mode.is.not.supported.edit"), 80), launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            openSamplingWindow();
            if (!hasStatisticsOptions()) {
                loggingModeCombo.setSelectedItem(launchBundle.getString("none"));
            }
        } else if (loggingModeCombo.getSelectedItem().equals(launchBundle.getString("burst"))) {
            if (loggingIntervalPanel.getValue() == 1) {
                log.info("Trying to edit Burst with a 1 second logging interval");
                JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(launchBundle.getString("the.burst.logging.mode.is.not.supported.edit"), 80), launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            openBurstLoggingWindow();
            if (!launchParams.isEventBurstLoggingSelected()) {
                loggingModeCombo.setSelectedItem(launchBundle.getString("none"));
            }
        }
    }

    void addIntervalButtonActionPerformed(ActionEvent e) {
        // A new interval can only be carved from the last segment, which must hold more than one
        // full sample because one sample is always left behind in it.
        if (memoryModel.getLastSegment().getFullSampleCount() <= 1L) {
            JOptionPane.showMessageDialog(this, UIMessageLibrary.getMessage(141), UIMessageLibrary.getMessage(140), JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (intervalPanels.size() < logger.getMaxIntervals()) {
            // move all but one sample of the last segment into a new segment
            MemoryUsageSegment lastSegment = memoryModel.getLastSegment();
            // All but one sample move to a new segment, rounded up to whole bytes. Moving 999
            // samples at a sample width of 12 gives 11988 bits with a remainder of 4, so 1498 + 1
            // = 1499 bytes are allotted; 1000 samples at width 12 need exactly 1500.
            long samples = lastSegment.getFullSampleCount() - 1L;
            lastSegment.setMemoryBySamples(1L);
            boolean partialByte = samples * lastSegment.getSampleWidth() % 8L > 0L;
            long bytes = samples * lastSegment.getSampleWidth() / 8L;
            // The new segment is appended after the current last one, with 60 as the third
            // argument, and becomes the new last segment.
            MemoryUsageSegment segment = memoryModel.insertSegment(memoryModel.getSegmentCount(), bytes + (partialByte ? 1 : 0), 60);
            createIntervalPanel(segment.getIndex(), segment);
            refreshIntervalPanels();
            // With more than three rows, the list scrolls to show the newest row. The row height
            // is the second row's height plus 1, so a first row of 30 and later rows of 28 give
            // rows of 29, and row 3 starts at 30 + 29 * 2 = 88.
            if (intervalPanels.size() - 1 > 2) {
                int lastIndex = intervalPanels.size() - 1;
                int height = ((MultipleLoggingIntervalPanel) intervalPanels.get(0)).getPreferredSize().height;
                int rowHeight = intervalPanels.size() > 1
                        ? ((MultipleLoggingIntervalPanel) intervalPanels.get(1)).getPreferredSize().height + 1 : height - 5;
                multipleIntervalsPanel.scrollRectToVisible(new Rectangle(0, lastIndex == 0 ? 0 : height + rowHeight * (lastIndex - 1),
                        ((MultipleLoggingIntervalPanel) intervalPanels.get(lastIndex)).getPreferredSize().width,
                        lastIndex == 0 ? height : rowHeight));
            }
            // The dialog is repacked after the list changes size.
            parentWindow.pack();
            log.debug("scrollPaneMultipleIntervals size " + multipleIntervalsScroll.getPreferredSize());
            log.debug("     panelMultipleIntervals size " + multipleIntervalsPanel.getPreferredSize());
        }
    }

    void removeIntervalPanel(MultipleLoggingIntervalPanel panel) {
        int index = intervalPanels.indexOf(panel);
        // Removal is refused for a panel not in the list and for the only remaining row; the first
        // row can be removed while other rows exist.
        if (index >= 0 && index < intervalPanels.size() && (index != 0 || intervalPanels.size() != 1)) {
            // give the samples of the removed segment back to the last segment
            long fullSampleCount = panel.getMemorySegment().getFullSampleCount();
            memoryModel.removeUsageSegment(index);
            MemoryUsageSegment lastSegment = memoryModel.getLastSegment();
            // The samples are returned after the segment is gone, so if the removed row was the
            // last, the row before it becomes last and absorbs them. Removing 200 samples when the
            // last segment holds 800 leaves it with 1000.
            long samples = lastSegment.getFullSampleCount() + fullSampleCount;
            lastSegment.setMemoryBySamples(samples);
            panel.setVisible(false);
            panel.setEnabled(false);
            intervalPanels.remove(panel);
            refreshIntervalPanels();
            return;
        }
        log.info("Multiple logging interval cannot be removed at index: " + index);
    }

    void intervalSamplesChanged(MultipleLoggingIntervalPanel panel) {
        // Changes are ignored while interval editing is disabled.
        if (intervalPanel.isEnabled()) {
            MemoryUsageSegment memorySegment = panel.getMemorySegment();
            MemoryUsageSegment lastSegment = memoryModel.getLastSegment();
            long samples = panel.getSamples();
            long fullSampleCount = memorySegment.getFullSampleCount();
            // The change in this row's samples is taken from, or given back to, the last segment.
            // Raising a row from 100 to 150 samples gives a delta of 50, so a last segment of 1000
            // drops to 950, and every row is then told 949 samples remain.
            int delta = (int) (samples - fullSampleCount);
            log.debug("Reallocating samples by " + delta + " for panel " + intervalPanels.indexOf(panel));
            lastSegment.setMemoryBySamples(lastSegment.getFullSampleCount() - delta);
            memorySegment.setMemoryBySamples(fullSampleCount + delta);
            int samplesLeft = (int) lastSegment.getFullSampleCount();
            for (Iterator it = intervalPanels.iterator(); it.hasNext();) {
                MultipleLoggingIntervalPanel p = (MultipleLoggingIntervalPanel) it.next();
                p.updateSamples(samplesLeft - 1);
            }
        }
    }

    void updateBurstLoggingSensors(BurstLoggingWindowModel model, SensorPanel panel) {
        // Keeps the burst sensor list in step with a sensor panel whose logging or sensor choice
        // changed. The list is indexed by the panel's display index minus one, so display index 1
        // maps to slot 0. Nothing happens when the model is null or its list is empty.
        if (model != null && !model.getBurstLoggingSensors().isEmpty()) {
            ILaunchSensorView sourceSensor = panel.getSourceSensor();
            AlarmAndBurstSensorDetails existingDetails = null;
            for (AlarmAndBurstSensorDetails details : model.getBurstLoggingSensors()) {
                // The existing entry is found by comparing alarm channels, not by slot.
                if (details != null && details.getAlarmChannel().equals(sourceSensor)) {
                    existingDetails = details;
                    break;
                }
            }
            // An enabled channel without an entry gets one in its slot. It is built from the
            // selected sensor's type and the panel when a sensor is selected, and from the
            // channel's own sensor ID otherwise.
            if (panel.getLoggingEnabled()) {
                if (existingDetails == null) {
                    log.info("Adding channel that was just enabled to the burst logging sensors");
                    if (panel.getSettingsPanel() != null && panel.getSettingsPanel().getSelectedSensor() != null) {
                        model.getBurstLoggingSensors().set(panel.getDisplayIndex() - 1,
                                new AlarmAndBurstSensorDetails(panel.getSettingsPanel().getSelectedSensor().getSETSENSType(), (OChannel) panel.getSourceSensor(), panel));
                    } else {
                        // without a selected sensor the channel's own sensor ID is kept, and no panel
                        model.getBurstLoggingSensors().set(panel.getDisplayIndex() - 1,
                                new AlarmAndBurstSensorDetails(((OChannel) panel.getSourceSensor()).getSensorDeviceID(), (OChannel) panel.getSourceSensor()));
                    }
                } else {
                    log.info("Updating channel that was enabled to the burst logging sensors and had a sensor change");
                    try {
                        // An enabled channel that already has an entry gets its sensor ID and
                        // label refreshed; an index outside the list is logged and otherwise
                        // ignored.
                        model.getBurstLoggingSensors().get(panel.getDisplayIndex() - 1)
                                .setSensorID(panel.getSettingsPanel().getSelectedSensor().getSETSENSType());
                        model.getBurstLoggingSensors().get(panel.getDisplayIndex() - 1)
                                .setChannelLabel(panel.getSettingsPanel().getSensorLabel());
                    } catch (IndexOutOfBoundsException e) {
                        log.debug("Error setting sensor ID, index is:" + (panel.getDisplayIndex() - 1));
                    }
                }
            } else if (existingDetails != null) {
                log.info("Removing channel that was just disabled to the burst logging sensors");
                // A disabled channel's slot is set to null rather than removed, so the other slots
                // keep their display-index positions.
                model.getBurstLoggingSensors().set(panel.getDisplayIndex() - 1, null);
            }
            // If no remaining sensor has a high or low alarm while burst mode is selected, the
            // user is warned, the mode returns to none and burst is disabled in the model.
            boolean alarmEnabled = false;
            for (AlarmAndBurstSensorDetails details : model.getBurstLoggingSensors()) {
                if (details != null) {
                    OChannel ch = details.getAlarmChannel();
                    if (ch.isHighAlarmEnabled() || ch.isLowAlarmEnabled()) {
                        log.info("We still have at least one alarm enabled - setting event burst logging to true");
                        alarmEnabled = true;
                        break;
                    }
                }
            }
            if (!alarmEnabled && loggingModeCombo.getSelectedItem().equals(launchBundle.getString("burst"))) {
                JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(launchBundle.getString("disabled.burst.logging.mode.sensor"), 80), launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
                loggingModeCombo.setSelectedItem(launchBundle.getString("none"));
                burstModel.setBurstLoggingEnabled(false);
            }
        }
    }

    // Redistributes the available memory over the interval segments after the sample width changed
    void sampleWidthChanged() {
        // Does nothing when there are no rows. Otherwise each row keeps its sample count for as
        // long as the running total still fits.
        if (intervalPanels.size() != 0) {
            long availableMemory = memoryModel.getAvailableMemory();
            long usedMemory = 0L;
            int fittingSegments = 0;
            long totalSamples = 0L;
            for (Iterator it = intervalPanels.iterator(); it.hasNext();) {
                MultipleLoggingIntervalPanel p = (MultipleLoggingIntervalPanel) it.next();
                long samples = p.getSamples();
                MemoryUsageSegment segment = p.getMemorySegment();
                long segmentMemory = segment.setMemoryBySamples(samples);
                // Rows are fitted in order. With 1000 available and rows needing 400, 700 and 300,
                // the first row fits; the second is cut to the 600 left and the loop stops; the
                // third row is removed later.
                if (usedMemory + segmentMemory <= availableMemory) {
                    usedMemory += segmentMemory;
                    totalSamples += samples;
                    log.debug("Sample width changed; Adjusted segment memory " + segment);
                    fittingSegments++;
                } else {
                    segment.setMemorySize(availableMemory - usedMemory);
                    usedMemory += segment.getMemorySize();
                    totalSamples += segment.getFullSampleCount();
                    log.debug("Sample width changed; Reduced last segment memory " + segment);
                    break;
                }
            }
            // lastIndex is the row that was cut, or the final row when all rows fit; in the
            // example above it is 1.
            int lastIndex = Math.min(fittingSegments, intervalPanels.size() - 1);
            // When everything fits with memory to spare, the final row's segment grows by the
            // spare amount, and the sample total swaps that row's old count for its new one.
            if (usedMemory < availableMemory) {
                MultipleLoggingIntervalPanel p = (MultipleLoggingIntervalPanel) intervalPanels.get(intervalPanels.size() - 1);
                MemoryUsageSegment segment = p.getMemorySegment();
                p.getMemorySegment().adjustMemorySize(availableMemory - usedMemory);
                totalSamples = totalSamples - p.getSamples() + segment.getFullSampleCount();
                log.debug("Sample width changed; Increased last segment memory " + p.getMemorySegment());
            }
            boolean removed = false;
            // Rows past lastIndex are dropped together with their segments. The loop walks
            // backward so removals do not shift indices still to be visited. The remaining rows
            // get the total sample count minus one, and the row at lastIndex also refreshes its
            // segment display.
            for (int i = intervalPanels.size() - 1; i >= 0; i--) {
                if (i > lastIndex) {
                    intervalPanels.remove(i);
                    memoryModel.removeUsageSegment(i);
                    removed = true;
                } else {
                    MultipleLoggingIntervalPanel p = (MultipleLoggingIntervalPanel) intervalPanels.get(i);
                    if (i == lastIndex) {
                        p.refreshForSegment();
                    }
                    p.updateSamples((int) totalSamples - 1);
                }
            }
            // The visible list is rebuilt only when rows were dropped.
            if (removed) {
                refreshIntervalPanels();
            }
        }
    }
}
