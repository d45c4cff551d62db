/*
 * Drives an alarm settings panel: it loads one channel's high and low alarm thresholds, sample
 * counts and alarm mode into Swing controls, keeps a two-thumb slider and two formatted text
 * fields in step, and writes the edited values back to that channel's sensor view. The constructor
 * reads the unit preference and takes the controls from AlarmsPanelSettings. The icons must be set
 * before addSensors, which fills the channel list and loads the selected channel, and addListeners
 * attaches the listener objects; the static methods at the end carry out checkbox, spinner and
 * list handling for a given controller. Switching channels saves the form into the previously
 * selected sensor and then loads the new one, so selectedIndex, measurement, decimalFormat,
 * highValue, lowValue and the sample counts hold the state of the channel on screen. Slider
 * positions are integers made by scaling each value by ten to the number of fraction digits in the
 * channel's value pattern.
 */
package Milebex.alarms;

import Milebex.HOBOware;
import Milebex.LoggerUtilities;
import Milebex.OSlider;
import Milebex.PreferencesDialog;
import Milebex.launch.AlarmAndBurstSensorDetails;
import Milebex.launch.LaunchInputVerifier;
import Milebex.launch.LoggerMemoryModel;

import Graphing.ULGHelp;

import RalreVan.OSelectableRange;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.u14.OLoggerUF309;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4101;
import RalreVan.measurement.OMAirVelocity;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.pressure.OMPressureDifferentialPhx;
import RalreVan.measurement.temperature.OMTemp_Thermocouple;
import RalreVan.sensor.ILaunchSensorView;

import interfaces.ThresholdMeasurement;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.NumberFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Serves as the property change listener of both threshold fields and the change listener of the
 * slider, so one instance handles both directions of the slider and field sync.
 */
public class AlarmsSettingsController implements PropertyChangeListener, ChangeListener {

    /**
     * Shared bundle for every label, radio button text and duration unit string here; getString
     * throws MissingResourceException when a key is absent.
     */
    protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    protected static Logger logWriter = LogManager.getLogger(AlarmsSettingsController.class);

    OLogger logger;
    /**
     * One AlarmAndBurstSensorDetails per alarm channel; null entries are skipped by addSensors and
     * by the search in formToDataChannel. The constructor replaces this initial empty list.
     */
    private ArrayList sensorDetails = new ArrayList();
    private AlarmsPanelSettings panelSettings;
    /**
     * True when the general preference us_units is set, defaulting to true; it selects US or SI
     * conversion for thresholds, range ends and unit labels.
     */
    private boolean usUnits;

    /**
     * When the logger reports OUT_OF_RANGE_ALARM_SETTING, the high and low alarms share the high
     * sample spinner, and the low spinner and its duration label are hidden.
     */
    boolean outOfRangeSettingSupported;
    private LoggerMemoryModel memoryModel;
    /**
     * Seconds between samples; duration labels multiply it by the sample count minus one, and
     * spinner changes refresh labels and stored counts only while it is positive.
     */
    double sampleInterval;
    /**
     * Threshold last pushed from the slider by stateChanged or loaded by dataToFormChannel, in
     * display units; formToDataChannel prefers it over the field's value when the two differ and
     * high is not below low.
     */
    double highValue;
    double lowValue;

    // last accepted high/low sample spinner values
    int highSamples;
    int lowSamples;

    /**
     * Measurement of the channel currently in the form, rebuilt by each dataToFormChannel call and
     * used to convert thresholds between stored and display units in both directions.
     */
    private ThresholdMeasurement measurement;

    // PANEL CONTROLS
    private JLabel channelLabel = new JLabel();
    JList channelList = new JList();
    private JScrollPane channelScrollPane = new JScrollPane(channelList);

    JCheckBox highCheckBox = new JCheckBox();
    JCheckBox lowCheckBox = new JCheckBox();

    private JFormattedTextField highTextField = new JFormattedTextField(new NumberFormatter());
    private JFormattedTextField lowTextField = new JFormattedTextField(new NumberFormatter());

    /**
     * Formatter built from the displayed channel's value pattern; it rounds slider-derived values
     * and formats the max and min labels.
     */
    DecimalFormat decimalFormat = new DecimalFormat();

    //Slider
    OSlider slider = new OSlider(1);
    private JLabel sliderMaxLabel = new JLabel();
    private JLabel sliderMinLabel = new JLabel();

    private JLabel sampleNumDescLabel = new JLabel();
    JSpinner highSampleSpinner = new JSpinner();
    JSpinner lowSampleSpinner = new JSpinner();

    JLabel highDurationLabel = new JLabel();
    JLabel lowDurationLabel = new JLabel();
    private JLabel durationDescriptionLabel = new JLabel();

    private JRadioButton cumulativeRadioButton = new JRadioButton();
    private JRadioButton consecutiveRadioButton = new JRadioButton();

    // document listeners on the sample spinner editors
    private HighTextDocumentListener highSpinnerListener;
    /**
     * Kept as fields so formToDataChannel can remove exactly the pair added by the most recent
     * dataToFormChannel call.
     */
    private HighTextDocumentListener lowSpinnerListener;

    /**
     * Index into channelList of the channel whose values the form holds; channelListValueChanged
     * saves the form into this entry before moving the index to the new selection.
     */
    int selectedIndex;
    private ImageIcon enabledIcon;
    private ImageIcon disabledIcon;

    /**
     * Reads the unit preference and alarm-type support before calling initialize, because
     * initialize uses outOfRangeSettingSupported to hide the low spinner. No listeners are added
     * here; addListeners must be called separately.
     */
    public AlarmsSettingsController(OLogger logger, ArrayList sensorDetails,
                                    LoggerMemoryModel memoryModel, double sampleInterval, AlarmsPanelSettings panelSettings) {

        this.logger = logger;
        // Stored by reference; formToDataChannel searches it by object id to find the sensor
        // details of the channel being saved.
        this.sensorDetails = sensorDetails;
        this.memoryModel = memoryModel;
        this.panelSettings = panelSettings;

        usUnits = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL).getBoolean("us_units", true);
        this.sampleInterval = sampleInterval;
        this.outOfRangeSettingSupported = logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.OUT_OF_RANGE_ALARM_SETTING);

        initialize(panelSettings);
    }

    public void setLabelChannel(JLabel channelLabel) {
        this.channelLabel = channelLabel;
    }

    public void setListChannels(JList channelList) {
        this.channelList = channelList;
    }


    public void setScrollPaneChannels(JScrollPane channelScrollPane) {
        this.channelScrollPane = channelScrollPane;
    }

    public void setCheckBoxHigh( JCheckBox highCheckBox) {
        this.highCheckBox = highCheckBox;
    }

    public void setCheckBoxLow( JCheckBox lowCheckBox) {
        this.lowCheckBox = lowCheckBox;
    }

    public void setFormattedTextFieldHigh( JFormattedTextField highTextField) {
        this.highTextField = highTextField;
        this.highTextField.setName("High");

    }

    public void setFormattedTextFieldLow( JFormattedTextField lowTextField) {
        this.lowTextField = lowTextField;
        this.lowTextField.setName("Low");

    }

    public void setoSlider(OSlider slider) {
        this.slider = slider;
    }

    public void setLabelSliderMax(JLabel sliderMaxLabel) {
        this.sliderMaxLabel = sliderMaxLabel;
    }

    public void setLabelSliderMin(JLabel sliderMinLabel) {
        this.sliderMinLabel = sliderMinLabel;
    }

    public void setLabelSampleNumDesc(JLabel sampleNumDescLabel) {
        this.sampleNumDescLabel = sampleNumDescLabel;
    }

    public void setSpinnerSampleHigh(JSpinner highSampleSpinner) {
        this.highSampleSpinner = highSampleSpinner;
        this.highSampleSpinner.setName("HighSpinner");
    }

    public void setSpinnerSampleLow(JSpinner lowSampleSpinner) {
        this.lowSampleSpinner = lowSampleSpinner;
        this.lowSampleSpinner.setName("LowSpinner");
    }

    public void setLabelDurationHigh(JLabel label) {
        this.highDurationLabel = label;
    }

    public void setLabelDurationLow(JLabel label) {
        this.lowDurationLabel = label;
    }

    public void setLabelDurationDescription(JLabel label) {
        this.durationDescriptionLabel = label;
    }

    public void setRadioButtonCumulative(JRadioButton button) {
        this.cumulativeRadioButton = button;
    }

    public void setRadioButtonConsecutive(JRadioButton button) {
        this.consecutiveRadioButton = button;
    }

    public ImageIcon getEnabledIcon() {
        return enabledIcon;
    }

    /**
     * Must be set before addSensors when there is more than one channel, since that path reads
     * this icon's width and hands it to the list renderer.
     */
    public void setEnabledIcon(ImageIcon enabledIcon) {
        this.enabledIcon = enabledIcon;
    }




    public ImageIcon getDisabledIcon() {
        return disabledIcon;
    }

    public void setDisabledIcon(ImageIcon disabledIcon) {
        this.disabledIcon = disabledIcon;
    }



    /**
     * Replaces the placeholder controls created at field initialization with those owned by
     * panelSettings, going through the setters so the text fields and spinners receive their
     * names. The channel label is not taken here; addSensors fetches it only when there is a
     * single channel.
     */
    public void initialize(AlarmsPanelSettings panelSettings) {

        setListChannels(panelSettings.getjListChannels());
        setScrollPaneChannels(panelSettings.getjScrollPaneChannels());
        setCheckBoxHigh(panelSettings.getjCheckBoxHigh());
        setCheckBoxLow(panelSettings.getjCheckBoxLow());
        setFormattedTextFieldHigh(panelSettings.getJftfHigh());
        setFormattedTextFieldLow(panelSettings.getJftfLow());
        setLabelSliderMax(panelSettings.getjLabelSliderMax());
        setLabelSliderMin(panelSettings.getjLabelSliderMin());
        setSpinnerSampleHigh(panelSettings.getjSpinnerSampleHigh());
        setSpinnerSampleLow(panelSettings.getjSpinnerSampleLow());
        setLabelDurationHigh(panelSettings.getjLabelDurationHigh());
        setLabelDurationLow(panelSettings.getjLabelDurationLow());
        setLabelSampleNumDesc(panelSettings.getjLabelSampleNumDesc());
        setLabelDurationDescription(panelSettings.getjLabelDurationDescription());
        setRadioButtonConsecutive(panelSettings.getJrbConsec());
        setRadioButtonCumulative(panelSettings.getJrbCumul());
        setoSlider(panelSettings.getOSlider());

        // In shared-spinner mode the low alarm has no sample count of its own, so its spinner and
        // duration label are hidden.
        lowSampleSpinner.setVisible(!outOfRangeSettingSupported);
        lowDurationLabel.setVisible(!outOfRangeSettingSupported);
    }

    /**
     * Call once after initialize; Swing keeps duplicates, so every call adds another full set of
     * listeners. The text fields report value changes to propertyChange and the slider reports to
     * stateChanged.
     */
    public void addListeners() {

        highTextField.getDocument().addDocumentListener(new HighTextDocumentListener(this, highTextField));
        lowTextField.getDocument().addDocumentListener(new HighTextDocumentListener(this, lowTextField));

        highTextField.addPropertyChangeListener(this);
        lowTextField.addPropertyChangeListener(this);

        slider.addChangeListener(this);

        highCheckBox.addActionListener(new HighCheckBoxListener(this));

        lowCheckBox.addActionListener(new LowCheckBoxListener(this));

        highSampleSpinner.addChangeListener(new HighSpinnerChangeListener(this));

        lowSampleSpinner.addChangeListener(new LowSpinnerChangeListener(this));

        channelList.addListSelectionListener(new ChannelSelectionListener(this));

    }

    /**
     * Changes description text only: with full hysteresis support the sample label gets the
     * out-of-range count text; otherwise fixed hysteresis or the MX flag hides the duration
     * description, and with neither nothing changes.
     */
    public void updateHysteresisText(boolean isMXHysteresisSupported) {

        if(logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS)) {
            sampleNumDescLabel.setText(uimessageBundle.getString("alarm.num.out.of.range"));
        } else if (logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS_FIXED)
                || isMXHysteresisSupported) {
            durationDescriptionLabel.setVisible(false);
        }
    }

    /**
     * Relabels the cumulative radio button only for loggers with OUT_OF_RANGE_ALARM_SETTING; MX
     * and UX100 devices get the time wording, other devices the trip-until-clear wording.
     */
    public void updateCumulativeText()
    {
        if(logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.OUT_OF_RANGE_ALARM_SETTING))
        {
            if(logger != null && (logger.getDevice().isMXDevice() || logger.getDevice().isUX100Device()))
            {
                cumulativeRadioButton.setText(uimessageBundle.getString("jrbCumul.time.text"));
            }
            else
            {
                cumulativeRadioButton.setText(uimessageBundle.getString("cumulative.trip.until.clear"));
            }
        }
    }

    /*
     *	add sensors to alarm list
     */
    public void addSensors()
    {
        // Builds one AlarmSensorListItem per non-null detail; an empty channel label falls back to
        // the channel's own label, and the row text comes from getChannelDisplayText, which
        // returns null when the channel is not in the launch parameters.
        Vector list = new Vector();
        for (Iterator iter = sensorDetails.iterator(); iter.hasNext();)
        {
            AlarmAndBurstSensorDetails details = (AlarmAndBurstSensorDetails) iter.next();
            if (details == null)
            {
                continue;
            }

            ILaunchSensorView alarmChan = (ILaunchSensorView) details.getAlarmChannel();
            String chanLabel = details.getChannelLabel();
            if (alarmChan != null && chanLabel.equals(""))
            {
                chanLabel = alarmChan.getLabel();
            }

            list.add(new AlarmSensorListItem(alarmChan, getChannelDisplayText(alarmChan.getObjectId(), details.getSensorID(), chanLabel), details.getSensorID()));
        }

        // Selecting index 0 first gives the single-channel branch and the final dataToFormChannel
        // call a selected value to read.
        channelList.setListData(list);
        channelList.setSelectedIndex(0);

        // A single channel is shown as a label with an enabled or disabled icon instead of a list,
        // and selectedIndex is forced to 0.
        if (list.size() == 1)
        {
            // The lone sensor is cast to OChannel to read its enabled flags, which reflect the
            // stored settings before the form is loaded.
            OChannel alarmList = (OChannel) (((AlarmSensorListItem) list.get(0))).getSensor();
            panelSettings.addChannelLabel();
            channelLabel = panelSettings.getjLabelChannel();
            channelLabel.setVisible(true);
            channelLabel.setText(((AlarmSensorListItem) list.get(0)).label);
            if (alarmList.isHighAlarmEnabled() || alarmList.isLowAlarmEnabled())
            {
                channelLabel.setIcon(enabledIcon);
            }
            else
            {
                channelLabel.setIcon(disabledIcon);
            }
            channelScrollPane.setVisible(false);
            selectedIndex = 0;
        }
        else
        {
            channelLabel.setVisible(false);
            channelScrollPane.setVisible(true);
            // The renderer receives the panel's checkboxes and both icons so each row can show its
            // alarm state.
            channelList.setCellRenderer(new AlarmsListCellRenderer(panelSettings.getjCheckBoxHigh(), panelSettings.getjCheckBoxLow(), enabledIcon, disabledIcon));
            // Visible rows are clamped to the range 3 to 8: two items show 3 rows, five show 5,
            // and twelve show 8 and scroll.
            if (list.size() < 8)
                if (list.size() > 3)
                    channelList.setVisibleRowCount(list.size());
                else
                    channelList.setVisibleRowCount(3);
            else channelList.setVisibleRowCount(8);
            channelList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

            // Reselects the remembered selectedIndex, which stays 0 until a selection change moves
            // it.
            channelList.setSelectedIndex(selectedIndex);
            Dimension d = channelList.getPreferredSize();
            // Adds one icon width to the preferred width to leave room for the row icon;
            // enabledIcon must already be set here.
            channelList.setPreferredSize(new Dimension(d.width + enabledIcon.getIconWidth(), d.height));
        }
        // Loads the form from whichever entry is now selected, passing its sensor id for the
        // thermocouple range lookup.
        dataToFormChannel(((AlarmSensorListItem) channelList.getSelectedValue()).getSensor(), (((AlarmSensorListItem) channelList.getSelectedValue()).getSensorID()));

    }

    /*
     *	assembles all the default/saved values for an alarm in the alarms tab form
     */
    private void dataToFormChannel(ILaunchSensorView alarmList, int sensorID)
    {
        //fall back to the selected list entry
        if (alarmList == null)
        {
            AlarmSensorListItem entryItem = (AlarmSensorListItem) channelList.getSelectedValue();
            alarmList = entryItem.getSensor();
        }

        // dblCurrHigh and dblCurrLow hold the range ends and dblHighSetting and dblLowSetting the
        // thresholds; the slider doubles later hold scaled integers rather than display values.
        double dblHighSetting, dblLowSetting, dblCurrLow, dblCurrHigh;
        boolean jcbHighSelected;
        boolean jcbLowSelected;
        double dblSliderMax, dblSliderMin;
        int intDelta, intMinorTicks, intMajorTicks;
        String strPattern = null;
        String units = null;
        double[] selectedRange;

        // Working range: thermocouple channels by sensor id, others from the channel
        if (alarmList.getChannelTypeIdentifier() == 25)
        {
            selectedRange = OMTemp_Thermocouple.getSensorWorkingRange(sensorID);
        }
        else
        {
            ObjectId epid = alarmList.getObjectId();
            OChannel epc;
            if ((epc = OnsetSystem.findChannel(logger.getLaunchParameters().getChannels(), epid)) == null)
            {
                logWriter.info("getChanWorkingRange could not find channel for alarm channel with id: " + epid);
                selectedRange = null;
            }
            else
            {
                selectedRange = epc.getChannelWorkingRange();
            }
        }

        // For channels with LCD units, take the current channel selectable range into account as well
        if (alarmList.isLCDChannelUnitsSupported())
        {
            ObjectId epid = alarmList.getObjectId();
            OChannel epc;
            if ((epc = OnsetSystem.findChannel(logger.getLaunchParameters().getChannels(), epid)) == null)
            {
                logWriter.info("getChanWorkingRange could not find channel for alarm channel with id: " + epid);
            }
            else
            {
                // Selectable range arrays are indexed by the channel's current range selection;
                // getLowRange gives the lower end and getRange the upper end, written into
                // selectedRange in place.
                OSelectableRange sr = epc.getMeasurementObj().getSelectableRange();
                if (sr != null)
                {
                    selectedRange[0] = sr.getLowRange()[epc.getRangeSelection()];
                    selectedRange[1] = sr.getRange()[epc.getRangeSelection()];
                }
                // Some loggers have different range for display
                sr = epc.getMeasurementObj().getDisplaySelectableRange();
                // Applied after the selectable range, so when both exist the display range wins.
                if (sr != null)
                {
                    selectedRange[0] = sr.getLowRange()[epc.getRangeSelection()];
                    selectedRange[1] = sr.getRange()[epc.getRangeSelection()];
                }
            }
            // Channel types 23 and 24 may have a matching Data Assistant entry that rescales the
            // range and supplies the units string.
            if (epc.getChannelTypeIdentifier() == 23 ||
                    epc.getChannelTypeIdentifier() == 24)
            {
                OLaunchParameters launchParams = logger.getLaunchParameters();
                if (launchParams.getDA_Params() != null && launchParams.getDA_Params().size() > 0)
                {
                    // first check if this temp or extTemp channel has DA overriding params.
                    for (Iterator elements = launchParams.getDA_Params().iterator(); elements.hasNext(); )
                    {
                        OLDataAssistantParamsX daParams = (OLDataAssistantParamsX) elements.next();

                        // only the first matching DA entry is used
                        if (LoggerUtilities.isDataAssistantChannelMatch((OChannel)alarmList, daParams, false))
                        {
                            List paramsList = daParams.getDA_Params();
                            // The first parameter string is split on '|': a units token, then four
                            // numbers passed to ULGHelp.computeSlopeAndIntercept.
                            StringTokenizer daParamsTokenizer = new StringTokenizer((String) paramsList.get(0), "|");
                            String name;

                            if (!(name = daParamsTokenizer.nextToken()).isEmpty())
                            {
                                units = name;
                            }

                            double[] lin_coeff = null;
                            // new Double(String) throws NumberFormatException on a non-numeric
                            // token, and nextToken throws NoSuchElementException when fewer than
                            // five tokens exist.
                            lin_coeff = ULGHelp.computeSlopeAndIntercept(new Double(daParamsTokenizer.nextToken()).doubleValue(),
                                    new Double(daParamsTokenizer.nextToken()).doubleValue(),
                                    new Double(daParamsTokenizer.nextToken()).doubleValue(),
                                    new Double(daParamsTokenizer.nextToken()).doubleValue());
                            // Applies y = a * x + b with a = lin_coeff[0] and b = lin_coeff[1] to
                            // both ends; with a = 2 and b = 10, a range of 0..100 becomes 10..210.
                            selectedRange[0] = lin_coeff[0] * selectedRange[0] + lin_coeff[1];
                            selectedRange[1] = lin_coeff[0] * selectedRange[1] + lin_coeff[1];
                            break;
                        }
                    }
                }
            }
        }

        // index 1 is the range maximum, index 0 the range minimum
        dblSliderMax = dblCurrHigh =
                selectedRange[1];
        dblSliderMin = dblCurrLow =
                selectedRange[0];
        // Thresholds come in the stored units; NaN means no threshold was saved, as
        // formToDataChannel writes for a disabled alarm.
        dblHighSetting = alarmList.getAlarmHigh();
        dblLowSetting = alarmList.getAlarmLow();

        jcbHighSelected = alarmList.isHighAlarmEnabled();
        jcbLowSelected = alarmList.isLowAlarmEnabled();

        // A missing threshold defaults to the matching range end, high to the maximum and low to
        // the minimum.
        if (Double.isNaN(dblLowSetting)) dblLowSetting = dblCurrLow;
        if (Double.isNaN(dblHighSetting)) dblHighSetting = dblCurrHigh;

        //set jSlider values based on saved or default settings
        if (dblHighSetting > selectedRange[1] ||
                dblHighSetting < selectedRange[0])
        {
            // An out-of-range high is reset to the maximum, not to the nearer end: on a range of
            // 0..50, a high of 70 and a high of -5 both become 50.
            dblHighSetting = selectedRange[1];
        }
        if (dblLowSetting < selectedRange[0] ||
                dblLowSetting > selectedRange[1])
        {
            // Likewise any low outside the range becomes the minimum: on 0..50, both -5 and 80
            // give 0.
            dblLowSetting = selectedRange[0];
        }

        // Built with the sensor's unit index; it drives every US or SI conversion below and later
        // in formToDataChannel.
        measurement = createAlarmMeasurement(alarmList.getObjectId(), alarmList.getUnitIndex());

        // Returning here leaves the slider, fields, spinners and checkboxes showing whatever they
        // held before this call.
        if (measurement == null)
        {
            logWriter.error("The selectedMeasurement for " + alarmList.getSensorDescription() + " is null! Exit dataToFormChannel");
            return;
        }

        // US display converts the range ends to the preferred US unit; in SI mode only the three
        // listed sensor ids are converted, and every other channel keeps its stored units.
        if (usUnits)
        {
            dblSliderMax = dblCurrHigh = measurement.convertTo(dblCurrHigh, measurement.getPrefUSUnitIndex());

            dblSliderMin = dblCurrLow = measurement.convertTo(dblCurrLow, measurement.getPrefUSUnitIndex());
        }
        else
        {
            // pressure sensors: convert to the preferred SI unit
            if (sensorID == -74 || sensorID == -73 ||
                    sensorID == -72)
            {
                dblSliderMax = dblCurrHigh = measurement.convertTo(dblCurrHigh, measurement.getPrefSIUnitIndex());
                dblSliderMin = dblCurrLow = measurement.convertTo(dblCurrLow, measurement.getPrefSIUnitIndex());
            }
        }

        // Bounds are set as scaled integers from toScaledInt, which uses the pattern of the list's
        // selected channel.
        slider.setMaximum(toScaledInt(dblSliderMax));
        slider.setMinimum(toScaledInt(dblSliderMin));

        // Reads the bounds back, so from here these variables hold scaled integers rather than
        // display values.
        dblSliderMax = slider.getMaximum();
        dblSliderMin = slider.getMinimum();
        // Tick spacing comes from the span trimmed down to a multiple of 10: a span of 1234
        // becomes 1230, giving major ticks every 246 and minor ticks every 123; a span below 10
        // gives zero spacing.
        intDelta = (int) (dblSliderMax - dblSliderMin);
        intDelta = intDelta - (intDelta % 10);
        intMajorTicks = intDelta / 5;
        intMinorTicks = intDelta / 10;
        slider.setMajorTickSpacing(intMajorTicks);
        slider.setMinorTickSpacing(intMinorTicks);

        // now convert the alarmList specific settings
        if (usUnits)
        {
            // Thresholds get the same conversion as the range ends so they line up with the slider
            // scale.
            dblHighSetting = measurement.convertTo(dblHighSetting, measurement.getPrefUSUnitIndex());

            dblLowSetting = measurement.convertTo(dblLowSetting, measurement.getPrefUSUnitIndex());

        }
        else
        {
            // pressure sensors: convert to the preferred SI unit
            if (sensorID == -74 || sensorID == -73 ||
                    sensorID == -72)
            {
                dblHighSetting = measurement.convertTo(dblHighSetting, measurement.getPrefSIUnitIndex());
                dblLowSetting = measurement.convertTo(dblLowSetting, measurement.getPrefSIUnitIndex());
            }
        } // end if USUnits

        // Thumb 0 takes the high threshold and thumb 1 the low, both as scaled integers.
        slider.setValue(0,toScaledInt(dblHighSetting));
        slider.setValue(1,toScaledInt(dblLowSetting));

        // format pattern for the max and min labels, taken from the channel value pattern
        strPattern = getChannelValuePattern(alarmList.getObjectId());

        //used for formatting of the maxLabel & minLabel
        decimalFormat = new DecimalFormat(strPattern);

        //round the values to the display format
        try
        {
            // Formatting then parsing rounds to the pattern's digits: with pattern 0.0, 23.47
            // becomes 23.5. On a ParseException the value that failed and those after it stay
            // unrounded, and the error is only logged.
            dblCurrHigh = decimalFormat.parse(decimalFormat.format(dblCurrHigh)).doubleValue();
            dblCurrLow = decimalFormat.parse(decimalFormat.format(dblCurrLow)).doubleValue();


            dblHighSetting = decimalFormat.parse(decimalFormat.format(dblHighSetting)).doubleValue();
            dblLowSetting = decimalFormat.parse(decimalFormat.format(dblLowSetting)).doubleValue();

        }
        catch (ParseException pe)
        {
            logWriter.error("Parse Exception");
        }


        //assign values to jFormattedTextFields
        NumberFormatter fmtr = (NumberFormatter) highTextField.getFormatter();
        // The formatter bounds both fields to the rounded range, so a typed value outside it is
        // not accepted as the field's value.
        fmtr.setFormat(decimalFormat);
        fmtr.setMaximum(new Double(dblCurrHigh));
        fmtr.setMinimum(new Double(dblCurrLow));
        highTextField.setValue(new Double(dblHighSetting));
        // Baseline that formToDataChannel compares against the field's value when saving.
        highValue = dblHighSetting;

        fmtr = (NumberFormatter) lowTextField.getFormatter();
        fmtr.setFormat(decimalFormat);
        fmtr.setMaximum(new Double(dblCurrHigh));
        fmtr.setMinimum(new Double(dblCurrLow));
        lowTextField.setValue(new Double(dblLowSetting));
        lowValue = dblLowSetting;

        // Set units string from either the OLChannel or from the Data Assistant info
        if (units == null)
        {
            ObjectId epid = alarmList.getObjectId();
            OChannel epc;
            if ((epc = OnsetSystem.findChannel(logger.getLaunchParameters().getChannels(), epid)) == null)
            {
                logWriter.info("getChanUnits could not find channel for alarm channel with id: " + epid);
                units = null;
            }
            else
            {
                if (usUnits)
                {
                    units = epc.getUnitOptions()[epc.getPrefUSUnitIndex()];
                }
                else
                {
                    units = epc.getUnitOptions()[epc.getPrefSIUnitIndex()];
                }
            }
        }
        // Argument 0 of the bundle template is the rounded range end and argument 1 the units.
        sliderMaxLabel.setText(MessageFormat.format(uimessageBundle.getString("max.0.1"), new Object[]{decimalFormat.format(dblCurrHigh), units}));
        sliderMinLabel.setText(MessageFormat.format(uimessageBundle.getString("min.0.1"), new Object[]{decimalFormat.format(dblCurrLow), units}));

        // Spinner models and their document listeners are rebuilt only when a memory model exists;
        // otherwise the previous models stay.
        if (memoryModel != null)
        {
            // The spinner maximum is one less than the logger's sample capacity, raised to 2 when
            // that would be 1 or less.
            Integer intCurrSpinTotal = new Integer((int)memoryModel.getMaxSamples() - 1);
            int intCurrSpinMax = ((Number) intCurrSpinTotal).intValue();

            int intHighSpinMin = 1;
            int intLowSpinMin = 1;

            Integer intHighSpinValue = new Integer(1);
            Integer intLowSpinValue = new Integer(1);
            Integer intHighSpinStep = new Integer(1);
            Integer intLowSpinStep = new Integer(1);

            SpinnerNumberModel highSpinModel = null;
            SpinnerNumberModel lowSpinModel = null;

            // Counts are shorts as stored on the sensor; formToDataChannel stores -1 for a
            // disabled alarm.
            short nSamplesHigh = alarmList.getNumSamplesHighAlarm();
            short nSamplesLow = alarmList.getNumSamplesLowAlarm();

            // In shared-spinner mode the high count stands for both alarms, so a negative high
            // count, or a zero high count with a positive low count, takes the low count: high -1
            // with low 5 gives 5.
            if (logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.OUT_OF_RANGE_ALARM_SETTING))
            {
                // Only one value is valid for INVALID (-1)
                if (nSamplesHigh < 0 ||
                        (nSamplesHigh == 0 && nSamplesLow > 0))
                    nSamplesHigh = nSamplesLow;
            }

            // Any count still zero or negative becomes 1, the spinner minimum.
            if (nSamplesHigh <= 0)
                nSamplesHigh = 1;

            if (nSamplesLow <= 0)
                nSamplesLow = 1;

            if (intCurrSpinMax <= 1)
                intCurrSpinMax = 2;

            // SpinnerNumberModel throws IllegalArgumentException when the value lies outside min
            // and max, for example a saved count of 500 against a maximum of 99; the fallback
            // model starts at 1 with Integer.MAX_VALUE as its upper bound.
            try
            {
                intHighSpinValue = new Integer(nSamplesHigh);
                highSpinModel = new SpinnerNumberModel(intHighSpinValue.intValue(),
                        intHighSpinMin, intCurrSpinMax, intHighSpinStep.intValue());
                // highSamples records the accepted count so formToDataChannel can compare it with
                // the spinner later.
                highSamples = nSamplesHigh;
            }
            catch (IllegalArgumentException badHighSampleValue)
            {
                logWriter.error("High samples spinner reverting to defaults.");
                intHighSpinValue = new Integer(1);
                highSpinModel = new SpinnerNumberModel(intHighSpinValue.intValue(),
                        intHighSpinMin, Integer.MAX_VALUE, intHighSpinStep.intValue());
                highSamples = 1;
            }

            this.highSampleSpinner.setModel(highSpinModel);

            try
            {
                intLowSpinValue = new Integer(nSamplesLow);
                lowSpinModel = new SpinnerNumberModel(intLowSpinValue.intValue(),
                        intLowSpinMin, intCurrSpinMax, intLowSpinStep.intValue());
                lowSamples = nSamplesLow;
            }
            catch (IllegalArgumentException badLowSampleValue)
            {
                logWriter.error("Low samples spinner reverting to defaults.");
                intLowSpinValue = new Integer(1);
                lowSpinModel = new SpinnerNumberModel(intLowSpinValue.intValue(),
                        intLowSpinMin, Integer.MAX_VALUE, intLowSpinStep.intValue());
                lowSamples = 1;
            }

            this.lowSampleSpinner.setModel(lowSpinModel);

            //listen to the spinner editors' documents
            highSpinnerListener = new HighTextDocumentListener(this, highSampleSpinner);
            // formToDataChannel removes this pair again; each load adds a new pair.
            lowSpinnerListener = new HighTextDocumentListener(this, lowSampleSpinner);
            ((JSpinner.DefaultEditor) highSampleSpinner.getEditor()).getTextField().getDocument().addDocumentListener(highSpinnerListener);
            ((JSpinner.DefaultEditor) lowSampleSpinner.getEditor()).getTextField().getDocument().addDocumentListener(lowSpinnerListener);

            // Add time details (n Days hh Hrs mm Mins ss Secs)
            // from the logging interval in seconds

            if (!logger.getDevice().isMXDevice() && !logger.getDevice().isUX100Device())
            {
                // Devices that are neither MX nor UX100 show days, hours, minutes and seconds; see
                // formatElapsedWithDays for the arithmetic.
                highDurationLabel.setText(formatElapsedWithDays(sampleInterval, nSamplesHigh));
                lowDurationLabel.setText(formatElapsedWithDays(sampleInterval, nSamplesLow));
            }
            else
            {
                // MX and UX100 devices show hours and minutes only, and their high spinner steps
                // by 4 with its editor text field hidden and its border removed.
                highDurationLabel.setText(formatElapsedHoursMinutes(sampleInterval, nSamplesHigh));
                lowDurationLabel.setText(formatElapsedHoursMinutes(sampleInterval, nSamplesLow));

                //need to update the spinner for MX device
                ((SpinnerNumberModel)highSampleSpinner.getModel()).setStepSize(4);

                //hide the high spinner editor
                ((JSpinner.DefaultEditor) highSampleSpinner.getEditor()).getTextField().setVisible(false);
                highSampleSpinner.setBorder(BorderFactory.createEmptyBorder());
            }
        }

        //set the slider and jFormattedTextField active or inactive
        if (!jcbHighSelected && !jcbLowSelected)
        {
            // The whole slider is off only when neither alarm is enabled; per-thumb enabling
            // follows.
            slider.setEnabled(false);
        }

        else
            slider.setEnabled(true);

        highCheckBox.setSelected(jcbHighSelected);
        highTextField.setEnabled(jcbHighSelected);
        if (jcbHighSelected)
            highTextField.requestFocusInWindow();

        // Each thumb follows its checkbox, and a disabled alarm's field is blanked and its
        // duration label greyed out.
        slider.setEnabled(0, jcbHighSelected);
        if (!jcbHighSelected)
            highTextField.setText("");
        highDurationLabel.setEnabled(jcbHighSelected);

        lowCheckBox.setSelected(jcbLowSelected);
        lowTextField.setEnabled(jcbLowSelected);
        if (jcbLowSelected)
            lowTextField.requestFocusInWindow();

        slider.setEnabled(1, jcbLowSelected);
        if (!jcbLowSelected)
            lowTextField.setText("");
        lowDurationLabel.setEnabled(jcbLowSelected);

        boolean lowChecked = jcbLowSelected;
        boolean highChecked = jcbHighSelected;

        // In shared-spinner mode the high spinner serves whichever alarm is enabled, so it is
        // enabled when either box is checked; the hidden low spinner is only disabled in the
        // none-checked case.
        if (logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.OUT_OF_RANGE_ALARM_SETTING))
        {
            // Only enable the high (sample count)
            if (highChecked && lowChecked)
            {
                highSampleSpinner.setEnabled(true);
                highDurationLabel.setEnabled(true);
                // Value is locked to the high
            }
            else if (highChecked && !lowChecked)
            {
                highSampleSpinner.setEnabled(true);
                highDurationLabel.setEnabled(true);
            }
            else if (lowChecked && !highChecked)
            {
                highSampleSpinner.setEnabled(true);
                highDurationLabel.setEnabled(true);
                // Value is locked to the high
            }
            else
            {
                highSampleSpinner.setEnabled(false);
                highDurationLabel.setEnabled(false);

                lowSampleSpinner.setEnabled(false);
                lowDurationLabel.setEnabled(false);
            }
        }
        else
        {
            // Without the shared mode each spinner and duration label follows its own checkbox.
            if (highChecked && lowChecked)
            {
                highSampleSpinner.setEnabled(true);
                highDurationLabel.setEnabled(true);

                lowSampleSpinner.setEnabled(true);
                lowDurationLabel.setEnabled(true);
            }
            else if (highChecked && !lowChecked)
            {
                highSampleSpinner.setEnabled(true);
                highDurationLabel.setEnabled(true);

                lowSampleSpinner.setEnabled(false);
                lowDurationLabel.setEnabled(false);
            }
            else if (lowChecked && !highChecked)
            {
                highSampleSpinner.setEnabled(false);
                highDurationLabel.setEnabled(false);

                lowSampleSpinner.setEnabled(true);
                lowDurationLabel.setEnabled(true);
            }
            else
            {
                highSampleSpinner.setEnabled(false);
                highDurationLabel.setEnabled(false);

                lowSampleSpinner.setEnabled(false);
                lowDurationLabel.setEnabled(false);
            }
        }

        // Without either hysteresis type the mode panel is hidden and the radio buttons keep their
        // previous selection.
        if(!logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS)
                && !logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS_FIXED))
        {
            panelSettings.setShowModePanel(false);
        }
        else
        {
            // alarm mode 1 is consecutive, otherwise cumulative
            if (alarmList.getAlarmMode() == 1)
            {
                consecutiveRadioButton.setSelected(true);
            }
            else{
                cumulativeRadioButton.setSelected(true);
            }
        }
        // The mode radio buttons are usable only while at least one alarm is checked.
        setCumulativeEnabled(highCheckBox.isSelected() || lowCheckBox.isSelected());

    }

    /*
     *	assembles and saves all the information when the tab loses focus
     */

    public void formToDataChannel(ILaunchSensorView alarmList)
    {
        //fall back to the selected list entry
        if (alarmList == null)
        {
            AlarmSensorListItem entryItem = (AlarmSensorListItem) channelList.getSelectedValue();
            alarmList = entryItem.getSensor();
        }

        double dblHigh;
        double dblLow;
        double dblHighSetting = 0;
        double dblLowSetting = 0;

        // Finds this sensor's details by comparing object id values; they are needed only for the
        // pressure sensor check below and stay null when no entry matches.
        ObjectId epid = alarmList.getObjectId();
        AlarmAndBurstSensorDetails sensorDet = null;
        for (Iterator iter = sensorDetails.iterator(); iter.hasNext();)
        {
            AlarmAndBurstSensorDetails candidate = (AlarmAndBurstSensorDetails) iter.next();
            if (candidate != null &&
                    candidate.getAlarmChannel().getObjectId().get().equals(epid.get()))
            {
                sensorDet = candidate;
                break;
            }
        }

        // The enabled flags are written straight from the checkboxes before the thresholds and
        // counts.
        alarmList.setHighAlarmEnabled(highCheckBox.isSelected());
        if (highCheckBox.isSelected())
        {
            //test to see if the slider values need to be used
            dblHigh = ((Double) highTextField.getValue()).doubleValue();

            // When the field's value differs from the last slider or loaded value and high is not
            // below low, the stored value wins: field 30.0 with highValue 25.0 and lowValue 10.0
            // saves 25.0. When highValue is below lowValue the field's value is kept.
            if (dblHigh != highValue && isHighNotBelowLow())
            {
                logWriter.debug("Values don't match setting dblHigh to jftHighValue");
                dblHigh = highValue;
            }

            // US values go back to stored units without rounding; in SI mode the value is kept as
            // is, except when the sensor panel's selected sensor has one of the three pressure
            // ids, which goes through mbarToinWC.
            if (usUnits)
            {
                dblHighSetting =
                        measurement.convertFromWithoutRound(dblHigh, measurement.getPrefUSUnitIndex());
            }
            else
            {
                dblHighSetting = dblHigh;
                // Convert mbar -> inWC if appropriate.
                if (sensorDet != null && sensorDet.getSensorPanel() != null && (sensorDet.getSensorPanel().getSettingsPanel().getSelectedSensor().getIdentifier() ==
                        -74 || sensorDet.getSensorPanel().getSettingsPanel().getSelectedSensor().getIdentifier() ==
                        -73 || sensorDet.getSensorPanel().getSettingsPanel().getSelectedSensor().getIdentifier() ==
                        -72))
                {
                    dblHighSetting = ((OMPressureDifferentialPhx)measurement).mbarToinWC(dblHigh);
                }

            }
            alarmList.setAlarmHigh(dblHighSetting);

            // A spinner value different from highSamples stores highSamples instead, so spinner 6
            // with highSamples 4 saves 4; a hidden spinner always saves 1.
            if (((Integer) highSampleSpinner.getValue()).shortValue() != highSamples)
            {
                //test to see if the spinner values need to be used
                logWriter.debug("Values don't match setting jSpinnerSampleHigh to spinnerHighValue");
                alarmList.setNumSamplesHighAlarm(highSampleSpinner.isVisible() ? (short) highSamples : 1);
            }
            else
            {
                alarmList.setNumSamplesHighAlarm(highSampleSpinner.isVisible() ? (((Integer) highSampleSpinner.getValue()).shortValue()) : 1);
            }
        }
        else
        {
            // NaN and -1 mark a disabled alarm; dataToFormChannel turns them back into the range
            // end and a count of 1 or, in shared-spinner mode, the low count.
            alarmList.setAlarmHigh(Double.NaN);
            alarmList.setNumSamplesHighAlarm((short) -1);
        }

        alarmList.setLowAlarmEnabled(lowCheckBox.isSelected());
        if (lowCheckBox.isSelected())
        {
            dblLow = ((Double) lowTextField.getValue()).doubleValue();

            // Same rule as the high side, using lowValue.
            if (dblLow != lowValue && isHighNotBelowLow())
            {
                logWriter.debug("Values don't match setting dblLow to jftLowValue");
                dblLow = lowValue;
            }

            if (usUnits)
            {
                dblLowSetting =
                        measurement.convertFromWithoutRound(dblLow, measurement.getPrefUSUnitIndex());
            }
            else
            {
                dblLowSetting = dblLow;

                // Convert mbar -> inWC if appropriate
                if ( sensorDet != null && sensorDet.getSensorPanel() != null && (sensorDet.getSensorPanel().getSettingsPanel().getSelectedSensor().getIdentifier() ==
                        -74 || sensorDet.getSensorPanel().getSettingsPanel().getSelectedSensor().getIdentifier() ==
                        -73 || sensorDet.getSensorPanel().getSettingsPanel().getSelectedSensor().getIdentifier() ==
                        -72))
                {
                    dblLowSetting = ((OMPressureDifferentialPhx)measurement).mbarToinWC(dblLow);
                }
            }

            alarmList.setAlarmLow(dblLowSetting);

            // In shared-spinner mode the low alarm's count is read from the high spinner and
            // compared with highSamples.
            if (outOfRangeSettingSupported)
            {
                if (((Integer) highSampleSpinner.getValue()).shortValue() != highSamples)
                {
                    //test to see if the spinner values need to be used
                    logWriter.debug("Values don't match setting jSpinnerSampleHigh to spinnerHighValue");
                    alarmList.setNumSamplesHighAlarm(highSampleSpinner.isVisible() ? (short) highSamples : 1);
                }
                else
                    alarmList.setNumSamplesLowAlarm(highSampleSpinner.isVisible() ? (((Integer) highSampleSpinner.getValue()).shortValue()) : 1);

            }
            else
            {
                if (((Integer) lowSampleSpinner.getValue()).shortValue() != lowSamples)
                {
                    //test to see if the spinner values need to be used
                    logWriter.debug("Values don't match setting jSpinnerSampleLow to spinnerLowValue");
                    alarmList.setNumSamplesLowAlarm(lowSampleSpinner.isVisible() ? (short) lowSamples : 1);
                }
                else
                    alarmList.setNumSamplesLowAlarm(lowSampleSpinner.isVisible() ? (((Integer) lowSampleSpinner.getValue()).shortValue()) : 1);
            }
        }
        else
        {
            alarmList.setAlarmLow(Double.NaN);
            alarmList.setNumSamplesLowAlarm((short) -1);
        }

        // The mode is written only when a hysteresis type is supported, matching when
        // dataToFormChannel sets the radio buttons.
        if(logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS)
                || logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS_FIXED))
        {
            // alarm mode 0 is cumulative, 1 is consecutive
            if(cumulativeRadioButton.isSelected())
            {
                alarmList.setAlarmMode((byte) 0);
            }
            else
            {
                alarmList.setAlarmMode((byte) 1);
            }
        }

        //remove the spinner document listeners
        ((JSpinner.DefaultEditor) highSampleSpinner.getEditor()).getTextField().getDocument().removeDocumentListener(highSpinnerListener);
        ((JSpinner.DefaultEditor) lowSampleSpinner.getEditor()).getTextField().getDocument().removeDocumentListener(lowSpinnerListener);

        //need to update the spinner for MX device
        if(logger.getDevice().isMXDevice() || logger.getDevice().isUX100Device())
        {
            ((SpinnerNumberModel)highSampleSpinner.getModel()).setStepSize(4);
            ((JSpinner.DefaultEditor) highSampleSpinner.getEditor()).getTextField().setVisible(false);
            // Completes the MX and UX100 spinner setup from dataToFormChannel, reapplied here
            // after saving: step size 4, hidden editor text field and no border.
            highSampleSpinner.setBorder(BorderFactory.createEmptyBorder());
        }

    }

    /*
     *	scales a value to a slider integer using the fraction digits of the selected channel's pattern
     */
    private int toScaledInt(double dblValue)
    {
        //string pattern for format used
        String strPattern = getChannelValuePattern(((AlarmSensorListItem) channelList.getSelectedValue()).getSensor().getObjectId());

        // The pattern comes from the list's current selection, so the scale matches the form only
        // while that selection is the loaded channel. Pattern 0.00 gives a multiplier of 100, so
        // 12.345 maps to 1234; the cast truncates toward zero, so -1.239 maps to -123.
        DecimalFormat format = new DecimalFormat(strPattern);
        int intFmtDigits = format.getMaximumFractionDigits();
        double dblMultiplier = Math.pow(10, intFmtDigits);
        return (int) (dblValue * dblMultiplier);
    }

    /*
     *	converts a slider integer back to a value using the fraction digits of the selected channel's pattern
     */
    private double fromScaledInt(int intValue)
    {
        //string pattern for format used
        String strPattern = getChannelValuePattern(((AlarmSensorListItem) channelList.getSelectedValue()).getSensor().getObjectId());

        // Inverse of toScaledInt with the same multiplier: 1234 under pattern 0.00 gives 12.34, so
        // digits beyond the pattern are lost on the round trip.
        DecimalFormat format = new DecimalFormat(strPattern);
        int intFmtDigits = format.getMaximumFractionDigits();
        double dblMultiplier = Math.pow(10, intFmtDigits);
        return ((double) intValue) / dblMultiplier;
    }

    /*
     *	returns a formatted string in the format: "0 day ##:##:## hr:min:sec"
     */
    private static String formatElapsedWithDays(double seconds_per_sample, int sampleIndex)
    {
        DecimalFormat df = new DecimalFormat("00");
        // Elapsed time spans sampleIndex minus one intervals, so a count of 1 reads as zero. With
        // 3600 s per sample and 30 samples, raw is 104400 s: 1 day, 5 hours, 0 minutes and 0
        // seconds.
        double raw_seconds = seconds_per_sample * (sampleIndex - 1);
        double seconds;
        double remaining_minutes = 0.0;
        double remaining_seconds = 0.0;
        double remaining_hours;
        long days = (long) (raw_seconds / (60.0 * 60.0 * 24.0));
        remaining_hours = 24.0 * (double) days;

        // Each step subtracts the whole units already counted, in seconds, and leaves the
        // remainder for the next smaller unit.
        remaining_hours = raw_seconds - 60 * 60 * remaining_hours;
        long hours = (long) (remaining_hours / (60.0 * 60.0));
        remaining_minutes = 60.0 * (double) hours;
        remaining_minutes = remaining_hours - 60 * remaining_minutes;

        long minutes = (long) (remaining_minutes / 60.0);
        remaining_seconds = 60.0 * (double) minutes;
        remaining_seconds = remaining_minutes - remaining_seconds;

        seconds = remaining_seconds;
        String hrString = uimessageBundle.getString("hr.uc");
        String minString = uimessageBundle.getString("min.uc");
        String secString = uimessageBundle.getString("sec.uc");

        // Exactly one day uses the singular template and more than one the plural; under a day
        // only hours, minutes and seconds appear, so 120 s formats as 00, 02 and 00 with the unit
        // strings between, seconds being floored.
        if (days == 1)
        {
            return MessageFormat.format(uimessageBundle.getString("0.day.1.2.3.4.5.6"),
                    new Object[]{new Long(days), df.format(hours),
                            hrString, df.format(minutes), minString,
                            df.format((int) Math.floor(seconds)), secString});
        }
        else if (days > 1)
        {
            return MessageFormat.format(uimessageBundle.getString("0.days.1.2.3.4.5.6"), new Object[]{
                    new Long(days), df.format(hours), hrString, df.format(minutes),
                    minString, df.format((int) Math.floor(seconds)), secString});
        }
        else
        {
            return MessageFormat.format("{0} {1} {2} {3} {4} {5}",
                    new Object[]{
                            df.format(hours), hrString, df.format(minutes),
                            minString, df.format((int) Math.floor(seconds)), secString});

        }
    }

    /*
     *	returns a formatted string in the format: "##:## hr:min"
     */
    static String formatElapsedHoursMinutes(double seconds_per_sample, int sampleIndex)
    {
        DecimalFormat df = new DecimalFormat("00");
        // Same arithmetic as formatElapsedWithDays, but only hours and minutes are formatted and
        // seconds are dropped: 900 s per sample with 5 samples gives 3600 s, shown as 01 and 00
        // with the hour and minute strings.
        double raw_seconds = seconds_per_sample * (sampleIndex - 1);
        double remaining_minutes = 0.0;
        double remaining_hours;
        long days = (long) (raw_seconds / (60.0 * 60.0 * 24.0));
        remaining_hours = 24.0 * (double) days;

        remaining_hours = raw_seconds - 60 * 60 * remaining_hours;
        long hours = (long) (remaining_hours / (60.0 * 60.0));
        remaining_minutes = 60.0 * (double) hours;
        remaining_minutes = remaining_hours - 60 * remaining_minutes;

        long minutes = (long) (remaining_minutes / 60.0);

        String hrString = uimessageBundle.getString("hr.uc");
        String minString = uimessageBundle.getString("min.uc");

        return MessageFormat.format("{0} {1} {2} {3}",new Object[]{df.format(hours),hrString, df.format(minutes), minString});
    }

    /*
     * Checks the input verifiers of the high and low sample spinners
     */
    public boolean validateForm()
    {
        // Both spinners must carry a LaunchInputVerifier for the casts below; only their bad-value
        // flags are checked, not the threshold fields.
        boolean isValid = true;

        LaunchInputVerifier lowVerifier = (LaunchInputVerifier) lowSampleSpinner.getInputVerifier();
        LaunchInputVerifier highVerifier = (LaunchInputVerifier) highSampleSpinner.getInputVerifier();

        //If either spinner holds a bad value, the form is not valid
        if (lowVerifier.isBadValue() || highVerifier.isBadValue())
        {
            logWriter.error("Bad Spinner value, not closing");
            isValid = false;
        }

        return isValid;
    }

    /**
     *	Returns true unless the stored high alarm value is below the stored low alarm value
     */
    private boolean isHighNotBelowLow()
    {
        // Any comparison with NaN is false, so a NaN on either side counts as not below.
        if (highValue < lowValue)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     *	Controls the high and low alarm components in the slider
     *
     *	@param e a property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        try
        {
            // Only changes of the committed value move the slider: the high field drives thumb 0
            // and the low field thumb 1, and a null new value is ignored.
            if ("value".equals(e.getPropertyName()))
            {
                JFormattedTextField source = (JFormattedTextField) e.getSource();
                Number val = (Number) e.getNewValue();
                double value;
                if (val != null)
                {
                    value = val.doubleValue();
                    if (slider != null)
                    {
                        if (source == highTextField)
                        {
                            slider.setValue(0, toScaledInt(value));
                        }
                        else if (source == lowTextField)
                        {
                            slider.setValue(1, toScaledInt(value));
                        }
                    }
                }
            }
        }
        catch (ClassCastException cce)
        {

            // A source that is not a JFormattedTextField or a value that is not a Number lands
            // here and is only logged.
            logWriter.error("Class Cast Exception");
        }
    }

    /**
     *	Controls the jFormattedTextFields of the high and low alarm components
     *
     *	@param e a ChangeEvent
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Reads both thumbs, unscales them and rounds them to the display pattern, then writes
        // only into enabled fields, so a disabled alarm's field and stored value are left alone.
        OSlider slider = (OSlider) e.getSource();

        double lowLabel =  fromScaledInt(slider.getValue(1));
        double highLabel = fromScaledInt(slider.getValue(0));
        try
        {
            lowLabel = decimalFormat.parse(decimalFormat.format(lowLabel)).doubleValue();
            highLabel = decimalFormat.parse(decimalFormat.format(highLabel)).doubleValue();
        }
        catch (ParseException pe)
        {
            logWriter.error("Parse Exception");
        }

        if (lowTextField.isEnabled())
        {
            // Setting the value fires a value property change, which propertyChange maps back onto
            // the same thumb; lowValue is kept equal to the slider position for formToDataChannel.
            lowTextField.setValue(new Double(lowLabel));
            lowValue = lowLabel;
            lowTextField.requestFocusInWindow();
        }

        if (highTextField.isEnabled())
        {
            highTextField.setValue(new Double(highLabel));
            highValue = highLabel;
            highTextField.requestFocusInWindow();
        }
    }

    /*
     *	refreshes the channel alert icon in the panel header
     */
    final void refreshAlarmIcon()
    {
        // A visible channel label means single-channel mode, whose icon follows the checkboxes; in
        // list mode a repaint lets the renderer redraw the rows.
        if (channelLabel.isVisible())
        {

            if (highCheckBox.isSelected() || lowCheckBox.isSelected())
            {
                channelLabel.setIcon(enabledIcon);
            }
            else
            {
                channelLabel.setIcon(disabledIcon);
            }
        }
        else
        {
            channelList.repaint();
        }
    }

    /**
     * Enables or disables both mode radio buttons together.
     */
    private void setCumulativeEnabled(boolean set)
    {
        consecutiveRadioButton.setEnabled(set);
        cumulativeRadioButton.setEnabled(set);
    }
    /*
     * 	sets the low alarm controls to be activated or inactivated
     */
    private void setLowAlarmControls(JSpinner spinnerLow, JLabel lowDurLabel)
    {
        // The spinner and label to toggle are parameters so the shared-spinner path can pass the
        // high spinner and its duration label instead of the low ones.
        double lowLabel;
        if (lowCheckBox.isSelected())
        {
            lowTextField.setEnabled(true);
            lowTextField.requestFocusInWindow();

            // Refills the low field from the current thumb 1 position, rounded to the display
            // pattern, so checking the box again restores the last slider value.
            lowLabel = fromScaledInt(slider.getValue(1));

            try
            {
                lowLabel = decimalFormat.parse(decimalFormat.format(lowLabel)).doubleValue();
            }

            catch (ParseException pe)
            {
                logWriter.error("Parse Exception");
            }

            lowTextField.setValue(new Double(lowLabel));
            spinnerLow.setEnabled(true);
            lowDurLabel.setEnabled(true);
            slider.setEnabled(1, true);
            // The enabled flag is written to the selected entry's sensor at once, so the list
            // renderer and the channel icon see it before formToDataChannel runs.
            AlarmSensorListItem entryItem = ((AlarmSensorListItem) channelList.getModel().getElementAt(channelList.getSelectedIndex()));
            entryItem.getSensor().setLowAlarmEnabled(true);

            // Turning on the low alarm while the high thumb is off switches the whole slider back
            // on, since dataToFormChannel disables it when neither alarm is enabled.
            if (!slider.isEnabled(0))
            {
                slider.setEnabled(true);
            }

        }
        else
        {
            // Unchecking disables the field, the passed controls and thumb 1 and clears the
            // sensor's low flag, but does not disable the whole slider.
            lowTextField.setEnabled(false);
            spinnerLow.setEnabled(false);
            lowDurLabel.setEnabled(false);
            slider.setEnabled(1, false);
            AlarmSensorListItem entryItem = ((AlarmSensorListItem) channelList.getModel().getElementAt(channelList.getSelectedIndex()));
            entryItem.getSensor().setLowAlarmEnabled(false);
        }
    }

    /*
     *	sets the high alarm controls to be activated or inactivated
     */
    final void setHighAlarmControls(boolean isFromLow)
    {
        // Among the handlers here, isFromLow is true only from lowCheckBoxActionSharedSpinner,
        // where the high spinner also serves the low alarm.
        double highLabel;
        if (highCheckBox.isSelected())
        {
            highTextField.setEnabled(true);
            highTextField.requestFocusInWindow();

            //set the high alarm value text field to previous scaled number
            highLabel = fromScaledInt(slider.getValue(0));
            try
            {
                highLabel = decimalFormat.parse(decimalFormat.format(highLabel)).doubleValue();
            }
            catch (ParseException pe)
            {
                logWriter.error("Parse Exception");
            }
            highTextField.setValue(new Double(highLabel));
            highSampleSpinner.setEnabled(true);
            highDurationLabel.setEnabled(true);
            //set thumb and label colors
            slider.setEnabled(0, true);
            AlarmSensorListItem entryItem = ((AlarmSensorListItem) channelList.getModel().getElementAt(channelList.getSelectedIndex()));
            entryItem.getSensor().setHighAlarmEnabled(true);
            // If the low thumb is off, the whole slider may still be disabled, so it is switched
            // on.
            if (!slider.isEnabled(1))
                slider.setEnabled(true);
        }
        else
        {
            // From the shared-spinner low path with low checked, only the high field and thumb go
            // off; the shared spinner, its label and the sensor's high flag keep their state.
            if (isFromLow && lowCheckBox.isSelected())
            {
                //disable the high alarm text field
                highTextField.setEnabled(false);

                //set thumb and label colors
                slider.setEnabled(0, false);

                // With both thumbs off the whole slider is disabled.
                if (!slider.isEnabled(1))
                {
                    slider.setEnabled(false);

                }

            }
            else
            {
                //disable the high alarm text field
                highTextField.setEnabled(false);

                //disable high spinner and its label
                highSampleSpinner.setEnabled(false);
                highDurationLabel.setEnabled(false);

                //set thumb and label colors
                slider.setEnabled(0, false);
                // Otherwise the high alarm is fully off, and the sensor's high flag is cleared
                // immediately for the renderer and icon.
                AlarmSensorListItem entryItem = ((AlarmSensorListItem) channelList.getModel().getElementAt(channelList.getSelectedIndex()));
                entryItem.getSensor().setHighAlarmEnabled(false);
                if (!slider.isEnabled(1))
                    slider.setEnabled(false);
            }
        }

    }



    /*
     * return the jList entry string for the given alarm channel;
     * channelID selects the thermocouple type name for thermocouple channels
     */
    private String getChannelDisplayText(ObjectId epid, int channelID, String chanName)
    {
        // Builds description : label (units); a channel described as Temperature with label Room
        // and units degF gives Temperature : Room (degF). Returns null when the channel is not in
        // the launch parameters.
        String strName = null;
        String units = "";
        OChannel epc;
        if ((epc = OnsetSystem.findChannel(logger.getLaunchParameters().getChannels(), epid)) == null)
        {
            logWriter.info("getChanText could not find channel for alarm channel with id: " + epid);
            return null;
        }
        else
        {
            // For type 25 the name comes from OMTemp_Thermocouple keyed by channelID, which
            // addSensors passes as the sensor id.
            if (epc.getChannelTypeIdentifier() == 25)
            {
                strName = OMTemp_Thermocouple.getLongTypeName(channelID);
            }
            else
            {
                strName = epc.getSensorDescription();
            }

            // Type 2 always uses the bundle's relative.humidity text, replacing either name chosen
            // above.
            if (epc.getChannelTypeIdentifier() == 2)
            {
                strName = uimessageBundle.getString("relative.humidity");
            }

            // Data Assistant units override the channel units only for LCD-unit channels of types
            // 23 and 24; only the units token is read here, while dataToFormChannel also rescales
            // the range.
            if (epc.isLCDChannelUnitsSupported())
            {
                if ( epc.getChannelTypeIdentifier() == 23 ||  epc.getChannelTypeIdentifier() == 24 )
                {
                    OLaunchParameters launchParams = logger.getLaunchParameters();
                    if (launchParams.getDA_Params() != null && launchParams.getDA_Params().size() > 0)
                    {
                        // first check if this temp or extTemp channel has DA overriding params.
                        for (Iterator elements = launchParams.getDA_Params().iterator(); elements.hasNext();)
                        {
                            OLDataAssistantParamsX daParams = (OLDataAssistantParamsX) elements.next();

                            // only the first matching DA entry is used
                            if (LoggerUtilities.isDataAssistantChannelMatch(epc, daParams, false))
                            {
                                List paramsList = daParams.getDA_Params();
                                StringTokenizer daParamsTokenizer = new StringTokenizer((String) paramsList.get(0), "|");
                                String name;

                                if (!(name = daParamsTokenizer.nextToken()).isEmpty())
                                {
                                    units = name;
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // A null or empty label adds nothing to the name.
            if (chanName != null && chanName.length() > 0)
            {
                strName += " : " + chanName;
            }
            // Get units
            if (units.equals(""))
            {
                if (usUnits)
                {
                    units = epc.getUnitOptions()[epc.getPrefUSUnitIndex()];
                }
                else
                {
                    units = epc.getUnitOptions()[epc.getPrefSIUnitIndex()];
                }
            }

            strName += " (" + units + ")";
        }

        return strName;
    }

    /*
     * create and return a ThresholdMeasurement object corresponding to the
     * selected alarms channel and unitIndex value
     */
    private ThresholdMeasurement createAlarmMeasurement(ObjectId epid, int unitIndex)
    {
        // Returns null when the channel is missing or creating the measurement throws;
        // dataToFormChannel then stops early.
        ThresholdMeasurement alarmMeasurement;

        OChannel epc;
        if ((epc = OnsetSystem.findChannel(logger.getLaunchParameters().getChannels(), epid)) == null)
        {
            logWriter.info("getChanMeasurement could not find channel for alamr channel with id: " + epid);
            return null;
        }
        else
        {
            try
            {
                OnsetSystem os = logger.getOnsetSystem();
                // The measurement copies the channel's class name, descriptions, current unit and
                // value pattern, with the caller's unit index.
                OMeasurement newMeasurement = os.createMeasurementInstance(epc.getMeasurementClassname(),
                        epc.getLongDescription(),
                        epc.getShortDescription(),
                        epc.getCurrentUnit(),
                        epc.getValuePattern(),
                        unitIndex);
                // For OLoggerUF4101 loggers, except on channel type 5, the full raw value is set
                // before the cast: 52428.0 for air velocity measurements and 65535.0 for all
                // others.
                if (logger instanceof OLoggerUF4101 && epc.getChannelTypeIdentifier() != 5)
                {
                    if ((newMeasurement instanceof OMAirVelocity))
                    {
                        newMeasurement.setFullRaw(52428.0);
                    }
                    else
                    {
                        newMeasurement.setFullRaw(65535.0);
                    }
                }

                alarmMeasurement = (ThresholdMeasurement) newMeasurement;
            }
            catch (ClassCastException e)
            {
                // A measurement that is not a ThresholdMeasurement is logged and rethrown, unlike
                // other failures, which yield null.
                logWriter.error("Problem with cast to ThresholdMeasurement!", e);
                throw e;
            }
            catch (Exception e)
            {
                logWriter.error("Exception getting OChannel measurement", e);
                alarmMeasurement = null;
            }
        }

        return alarmMeasurement;
    }

    /*
     * return the Appropriate string value pattern for the selected alarm channel
     */
    private String getChannelValuePattern(ObjectId epid)
    {
        // The pattern drives both display rounding and slider scaling; null is returned when the
        // channel is missing.
        OChannel epc;
        if ((epc = OnsetSystem.findChannel(logger.getLaunchParameters().getChannels(), epid)) == null)
        {
            logWriter.info("getChanValuePattern could not find channel for alarm channel with id: " + epid);
            return null;
        }
        else if (epc.getChannelTypeIdentifier() == 2 && logger instanceof OLoggerUF309)
        {
            // This pattern has no fraction digits, so toScaledInt uses a multiplier of 1 and
            // values display as grouped whole numbers: 1234.6 shows as 1,235 while its slider
            // position is 1234.
            return "#,##0;-#,##0";
        }
        else
        {
            return epc.getValuePattern();
        }
    }

    /*
     * low checkbox handling when the low alarm shares the high sample spinner
     */
    static void lowCheckBoxActionSharedSpinner(AlarmsSettingsController controller, ActionEvent event)
    {
        // The low controls are set first with the shared high spinner, then
        // setHighAlarmControls(true) settles the high side knowing the low box state, before the
        // repaint, icon and radio buttons are refreshed.
        controller.setLowAlarmControls(controller.highSampleSpinner, controller.highDurationLabel);
        controller.setHighAlarmControls(true);
        controller.slider.repaint();
        controller.refreshAlarmIcon();
        controller.setCumulativeEnabled(controller.highCheckBox.isSelected() || controller.lowCheckBox.isSelected());
    }

    static void highCheckBoxAction(AlarmsSettingsController controller, ActionEvent event)
    {
        // Passing false takes the full disable path when high is unchecked, turning off the high
        // spinner and clearing the sensor's high flag whatever the low box shows.
        controller.setHighAlarmControls(false);
        controller.slider.repaint();
        controller.refreshAlarmIcon();
        controller.setCumulativeEnabled(controller.highCheckBox.isSelected() || controller.lowCheckBox.isSelected());
    }

    static void lowCheckBoxAction(AlarmsSettingsController controller, ActionEvent event)
    {
        // Uses the low spinner and its own duration label; the high side is left untouched.
        controller.setLowAlarmControls(controller.lowSampleSpinner, controller.lowDurationLabel);
        controller.slider.repaint();
        controller.refreshAlarmIcon();
        controller.setCumulativeEnabled(controller.highCheckBox.isSelected() || controller.lowCheckBox.isSelected());
    }

    static void highSpinnerStateChanged(AlarmsSettingsController controller, ChangeEvent event)
    {
        // A sample interval of zero or less skips both the label update and the highSamples
        // update.
        if (controller.sampleInterval > 0.0)
        {
            if (!controller.logger.getDevice().isMXDevice() && !controller.logger.getDevice().isUX100Device())
            {
                controller.highDurationLabel.setText(formatElapsedWithDays(controller.sampleInterval, ((Integer) controller.highSampleSpinner.getValue()).intValue()));
            }
            else
            {
                controller.highDurationLabel.setText(formatElapsedHoursMinutes(controller.sampleInterval, ((Integer) controller.highSampleSpinner.getValue()).intValue()));
            }
            // Unboxes the spinner's Integer into highSamples, which formToDataChannel compares
            // against.
            controller.highSamples = (Integer) controller.highSampleSpinner.getValue();
        }
    }

    static void lowSpinnerStateChanged(AlarmsSettingsController controller, ChangeEvent event)
    {
        if (controller.sampleInterval > 0.0)
        {
            // The low label always uses the days format, and lowSamples tracks the spinner only
            // while the interval is positive.
            controller.lowDurationLabel.setText(formatElapsedWithDays(controller.sampleInterval, ((Integer) controller.lowSampleSpinner.getValue()).intValue()));
            controller.lowSamples = (Integer) controller.lowSampleSpinner.getValue();
        }
    }

    /*
     * saves the previously selected channel and loads the newly selected one
     */
    static void channelListValueChanged(AlarmsSettingsController controller, ListSelectionEvent event)
    {
        // Acts only when the selection differs from selectedIndex, so repeated events for the same
        // index do nothing.
        if (controller.channelList.getSelectedIndex() != controller.selectedIndex)
        {
            // The form still shows the old channel, and measurement and decimalFormat still belong
            // to it, so saving must happen before selectedIndex changes and before
            // dataToFormChannel reloads those fields.
            controller.formToDataChannel(((AlarmSensorListItem) controller.channelList.getModel().getElementAt(controller.selectedIndex)).getSensor());
            controller.selectedIndex = controller.channelList.getSelectedIndex();
            // Loads the new channel with its sensor id, rebuilding the measurement, slider scale,
            // text field bounds, spinners and spinner listeners.
            controller.dataToFormChannel(((AlarmSensorListItem) controller.channelList.getSelectedValue()).getSensor(),
                    ((AlarmSensorListItem) controller.channelList.getSelectedValue()).getSensorID());
        }
    }

}
