/*
 * Modal dialog that edits the tow-time settings held in a launch-parameters object: a slow and a
 * fast logging interval, a depth that switches between them, an alarm depth, a maximum tow length,
 * and the water temperature and density used for depth conversion. The constructor first snapshots
 * every value that OK writes before its final check. It then finds the pressure and temperature
 * channels, builds the widgets in initGUI, and calls populateFields. populateFields turns stored
 * seconds and raw pressure counts into hours/minutes/seconds and depths in the user's units.
 * Depths pass through rawToDepth and depthToRaw, which combine the two channels' measurement
 * models with the hydrostatic formulas in pressureToDepth and depthToPressure. OK validates the
 * fields in a fixed order and writes each one as it passes, closing only when all have passed;
 * Cancel writes the snapshot back and closes.
 */
package Milebex;

import RalreVan.channel.OChannel;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.measurement.OMeasurement;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * m_ParentFrame is not declared here, so it is inherited. It supplies the units preference (true
 * means feet, °F and lb/ft³) and the system object used for log messages and stack traces.
 */
public class TowTimeDialog extends ODialog
{
    /**
     * The object this dialog edits in place. OK and Cancel both write straight into it, and the
     * dialog never makes a working copy.
     */
    OLaunchParameters launchParams = null;

    /**
     * Taken from the parent frame in the constructor. It is read only by getLPValuesFromPrefs.
     */
    private Preferences prefs = null;

    /**
     * The last channel in the list whose type identifier is 29. Its measurement model turns raw
     * pressure counts, together with a raw temperature, into pressure. It stays null when the
     * constructor gets a null channel list.
     */
    OChannel pressureChannel = null;

    /**
     * The last channel with type identifier 1. Its model turns the water temperature into the raw
     * temperature count that the pressure model needs as a second input.
     */
    OChannel temperatureChannel = null;

    // What OK writes before every field has passed, as it was when the dialog opened, so that
    // Cancel after a rejected OK leaves the launch parameters unchanged.
    private ArrayList savedIntervals = null;

    /**
     * Holds the fast interval in seconds, as returned by getAlarmSamplingRate when the dialog
     * opened.
     */
    private int savedAlarmSamplingRate;

    /**
     * Held in °C, the unit in which launchParams stores water temperature, whatever the units
     * preference.
     */
    private double savedWaterTemp;

    /**
     * Held in kg/m³, the unit in which launchParams stores water density.
     */
    private double savedWaterDensity;

    /**
     * Holds a raw pressure count, not a depth; rawToDepth is needed to show it as meters.
     */
    private short savedIntervalChangeTriggerMaxValue;

    /**
     * Also a raw pressure count, for the alarm depth.
     */
    private short savedMaxDepthAlarmLimit;

    /**
     * Supplies every label and error text. ResourceBundle.getString throws
     * MissingResourceException for an absent key, so each key used below must exist in this
     * bundle.
     */
    protected static ResourceBundle myBundle = ResourceBundle.getBundle("Milebex.TowTime");

    public static final double PSI_TO_KPA = 6.89475908677537;

    /**
     * Used by OK to turn a density typed in lb/ft³ into kg/m³ before it is stored.
     */
    public static final double LBFT3_TO_KGM3 = 16.018463374;

    /**
     * The inverse of LBFT3_TO_KGM3. It is used to display density in lb/ft³, and both depth
     * formulas use it to turn kg/m³ into a weight density per cubic foot.
     */
    public static final double KGM3_TO_LBFT3 = 0.0624279606;

    public static final double PSI_TO_PSF = 144.0;

    public static final double PSF_TO_PSI = 0.00694444444;

    /**
     * Used by depthToPressure to turn pounds per square foot into kPa.
     */
    public static final double PSF_TO_KPA = 0.047880271405296694;

    public static final double KPA_TO_MBAR = 10.0;

    public static final double MBAR_TO_KPA = 0.1;

    public static final double PSI_TO_INHG = 2.0360223583247667;

    public static final double INHG_TO_PSI = 0.49115374195733147;

    public static final double KPA_TO_PSI = 0.1450377;

    /**
     * Used by pressureToDepth. For example, a gauge pressure of 10 kPa becomes 208.854 psf.
     */
    public static final double KPA_TO_PSF = 20.8854;

    /**
     * Turns feet into meters. pressureToDepth uses it, and OK uses it on depths typed in feet.
     */
    public static final double FEET_TO_METERS = 0.3048;

    /**
     * Turns meters into feet. It is used for displayed depths and inside depthToPressure.
     */
    public static final double METERS_TO_FEET = 3.281;

    /**
     * Standard atmospheric pressure in kPa. depthToPressure adds it and pressureToDepth subtracts
     * it, so a depth of 0 m corresponds to 101.325 kPa absolute.
     */
    public static final double ATM_PRES = 101.325;

    private JPanel loggingPanel;

    private JLabel slowIntervalLabel;

    private JLabel fastIntervalLabel;

    private JPanel slowIntervalPanel;

    /**
     * The slow-interval spinners hold hours (0 to 18), minutes and seconds (0 to 59 each). OK sums
     * them into seconds.
     */
    JSpinner slowHoursSpinner;

    private JLabel slowHoursLabel;

    JSpinner slowMinutesSpinner;

    private JLabel slowMinutesLabel;

    JSpinner slowSecondsSpinner;

    private JLabel slowSecondsLabel;

    private JPanel fastIntervalPanel;

    /**
     * The fast-interval spinners use the same ranges. Their total becomes the alarm sampling rate.
     */
    JSpinner fastHoursSpinner;

    private JLabel fastHoursLabel;

    JSpinner fastMinutesSpinner;

    private JLabel fastMinutesLabel;

    JSpinner fastSecondsSpinner;

    private JLabel fastSecondsLabel;

    private JPanel depthPanel;

    private JLabel depthLabel;

    /**
     * Holds the slow-to-fast switch depth in feet or meters, depending on the units preference. OK
     * parses it as text, so any string can reach the parser.
     */
    JTextField depthField;

    private JLabel depthUnitsLabel;

    private JLabel loggingNoteLabel;

    private JPanel alarmsPanel;

    private JLabel alarmDepthLabel;

    /**
     * Holds the alarm depth, in the same units as depthField.
     */
    JTextField alarmDepthField;

    private JLabel alarmDepthUnitsLabel;

    private JLabel maxTowLengthLabel;

    /**
     * Holds the maximum tow length in whole minutes. After populateFields runs, it holds a Long
     * value.
     */
    JSpinner maxTowLengthSpinner;

    private JLabel maxTowLengthUnitsLabel;

    private JPanel additionalParamsPanel;

    private JLabel additionalParamsNoteLabel;

    private JLabel waterTempLabel;

    /**
     * Holds the water temperature in °F or °C, depending on the units preference.
     */
    JTextField waterTempField;

    private JLabel waterTempUnitsLabel;

    private JLabel waterDensityLabel;

    /**
     * Holds the water density in lb/ft³ or kg/m³, depending on the units preference.
     */
    JTextField waterDensityField;

    private JLabel waterDensityUnitsLabel;

    private JPanel buttonPanel;

    private JButton okButton;

    private JButton cancelButton;

    /**
     * The frame must be a MilebexFrame, because it is cast both for super and for getPreferences.
     * The steps run in a fixed order: snapshot first, then channels, then widgets, then field
     * values. Both populateFields and the later conversions need the channel models, and
     * populateFields writes into widgets that only initGUI creates.
     */
    public TowTimeDialog(Frame frame, OLaunchParameters launchParams, ArrayList channelsList)
    {
        super((MilebexFrame)frame, "Tow Time Configuration", true);

        this.launchParams = launchParams;
        // Every value OK writes before its final check is captured here, before any of them can
        // change, so Cancel can restore them.
        savedIntervals = launchParams.getIntervalsClone();
        savedAlarmSamplingRate = launchParams.getAlarmSamplingRate();
        savedWaterTemp = launchParams.getWaterTemp();
        savedWaterDensity = launchParams.getWaterDensity();
        savedIntervalChangeTriggerMaxValue = launchParams.getIntervalChangeTriggerMaxValue();
        savedMaxDepthAlarmLimit = launchParams.getMaxDepthAlarmLimit();

        prefs = ((MilebexFrame)frame).getPreferences();

        // With a null list, no channel check runs and both channels stay null. The conversions in
        // populateFields then throw inside their try blocks, and the depth fields fall back to the
        // preference defaults.
        if (channelsList != null)
        {
            // verify toweable channels
            Iterator channelIterator = channelsList.iterator();

            while (channelIterator.hasNext())
            {
                // A later channel of the same type replaces an earlier one, so the last pressure
                // channel and the last temperature channel in the list win.
                OChannel aChannel = (OChannel) channelIterator.next();

                if (aChannel.getChannelTypeIdentifier() == 29) // pressure
                {
                    pressureChannel = aChannel;
                }
                else if (aChannel.getChannelTypeIdentifier() == 1) // temperature
                {
                    temperatureChannel = aChannel;
                }
            }

            // Returning here ends construction before initGUI, so the dialog has no widgets and
            // populateFields is never called.
            if (pressureChannel == null)
            {
                JOptionPane.showMessageDialog(null, myBundle.getString("error.could.not.find.a.pressure.channel.on.this.logger"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (temperatureChannel == null)
            {
                JOptionPane.showMessageDialog(null, myBundle.getString("error.could.not.find.a.temperature.channel.on.this.logger"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // set the sample bits for these models to match what's configured
            pressureChannel.getObjMeasurement().setSampleBits((byte) pressureChannel.getBitSize());
            // Both models get their channel's bit size before populateFields first calls
            // rawToDepth, so the conversions use these bit sizes. The cast keeps only the low 8
            // bits of each size.
            temperatureChannel.getObjMeasurement().setSampleBits((byte) temperatureChannel.getBitSize());
        }

        // Creates and lays out every widget and calls pack. populateFields needs the widgets, and
        // the centering below needs the packed size.
        this.initGUI();

        this.setLocationRelativeTo(this.getOwner());

        // Overwrites the default unit labels and empty fields that initGUI left with the stored
        // values.
        populateFields();
    }

    /**
     * The stored values are always in seconds, raw counts, °C and kg/m³. Each one is converted to
     * the user's units only for display.
     */
    private void populateFields()
    {
        if (m_ParentFrame.getUnitsPreference())
        {
            depthUnitsLabel.setText(myBundle.getString("feet"));
            alarmDepthUnitsLabel.setText(myBundle.getString("feet"));
            waterTempUnitsLabel.setText(myBundle.getString("TowTimeDialog.label17.text"));
            waterDensityUnitsLabel.setText(myBundle.getString("TowTimeDialog.label19.text"));
        }
        else
        {
            depthUnitsLabel.setText(myBundle.getString("meters"));
            alarmDepthUnitsLabel.setText(myBundle.getString("meters"));
            waterTempUnitsLabel.setText(myBundle.getString("c"));
            waterDensityUnitsLabel.setText(myBundle.getString("kg.m.u00b3"));
        }

        // interval change
        long seconds = (long)launchParams.getLoggingInterval();

        // hrs first
        int hours = (int) (seconds / 3600);
        // The logging interval is split by integer division. For example, 3725 s gives 1 h, leaves
        // 125 s, then 2 min and 5 s.
        seconds = seconds % 3600;

        int mins = (int) (seconds / 60);
        seconds = seconds % 60;

        int secs = (int) seconds;

        slowHoursSpinner.setValue(hours);
        slowMinutesSpinner.setValue(mins);
        slowSecondsSpinner.setValue(secs);

        try
        {
            // alarm change rate
            long alarmSamplingRate = launchParams.getAlarmSamplingRate(); // seconds

            // hrs first
            int fastHours = (int) (alarmSamplingRate / 3600);
            // The fast interval is split the same way. For example, 90 s gives 0 h, 1 min and 30
            // s.
            alarmSamplingRate = alarmSamplingRate % 3600;

            int fastMins = (int) (alarmSamplingRate / 60);
            alarmSamplingRate = alarmSamplingRate % 60;

            int fastSecs = (int) alarmSamplingRate;

            fastHoursSpinner.setValue(fastHours);
            fastMinutesSpinner.setValue(fastMins);
            fastSecondsSpinner.setValue(fastSecs);
        }
        catch (Exception nsw)
        {
            // If anything in the split fails, the fast spinners keep their initial zeros, and the
            // rest of the fields are still filled.
            OSwingUtilities.printStackTrace(nsw, m_ParentFrame.getOnsetSystem());
        }

        // depth
        short intervalChangeRaw = launchParams.getIntervalChangeTriggerMaxValue();

        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Raw slow->fast interval change retrieved from OLP: " + intervalChangeRaw + " counts");

        double propDepth;
        try
        {
            // The conversion uses the stored water temperature and density, not the text fields,
            // which are filled further down.
            propDepth = rawToDepth(intervalChangeRaw, launchParams.getWaterTemp(), launchParams.getWaterDensity(), pressureChannel.getObjMeasurement(), temperatureChannel.getObjMeasurement());
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, m_ParentFrame.getOnsetSystem());
            // The preference default, already in meters, is used whenever the conversion throws,
            // for example when a channel is null. It is then converted to feet below, like a
            // computed depth.
            propDepth = PreferencesDialog.dTOWTIME_INT_CHANGE_DEPTH;
        }

        if (m_ParentFrame.getUnitsPreference())   // use feet
        {
            // A depth of 10 m, for example, is shown as 32.81 ft.
            propDepth = propDepth * METERS_TO_FEET;
        }

        // Values are shown rounded to two decimals. OK parses whatever text is in the field at
        // that time.
        depthField.setText(String.format("%.2f", propDepth));

        // alarm depth
        short alarmDepthRaw = launchParams.getMaxDepthAlarmLimit();

        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Raw alarm depth retrieved from OLP: " + alarmDepthRaw + " counts");

        double alarmPropDepth;

        try
        {
            alarmPropDepth = rawToDepth(alarmDepthRaw, launchParams.getWaterTemp(), launchParams.getWaterDensity(), pressureChannel.getObjMeasurement(), temperatureChannel.getObjMeasurement());
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, m_ParentFrame.getOnsetSystem());
            // This is the alarm counterpart of the fallback above, using the preference's default
            // alarm depth.
            alarmPropDepth = PreferencesDialog.dTOWTIME_ALARM_DEPTH;
        }

        if (m_ParentFrame.getUnitsPreference())   // use feet
        {
            alarmPropDepth = alarmPropDepth * METERS_TO_FEET;
        }

        alarmDepthField.setText(String.format("%.2f", alarmPropDepth));

        // max tow length
        long fastIntInSecs = launchParams.getAlarmSamplingRate();
        long sampleCount = launchParams.getMaxAlarmSamples();

        // This is the inverse of OK's calculation, which counts one more sample than whole fast
        // intervals. For example, 31 samples at 10 s gives 30 × 10 = 300 s, or 5 min. Integer
        // division drops any leftover seconds.
        long towMinutes = ((sampleCount - 1L) * fastIntInSecs) / 60L;

        // towMinutes is a long, so the spinner now holds a Long. OK's ClassCastException branch
        // handles exactly this case.
        maxTowLengthSpinner.setValue(towMinutes);

        double waterTemp = launchParams.getWaterTemp();

        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Water temp retrieved from OLP: " + waterTemp + " *C");

        if (m_ParentFrame.getUnitsPreference())   // use F
            waterTemp = OSwingUtilities.cToF(waterTemp);

        waterTempField.setText(String.format("%.2f", waterTemp));

        double waterDensity = launchParams.getWaterDensity();

        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Water density retrieved from OLP: " + waterDensity + " kg/m3");

        if (m_ParentFrame.getUnitsPreference())   // use lb/ft^3
            waterDensity = waterDensity * KGM3_TO_LBFT3;

        waterDensityField.setText(String.format("%.2f", waterDensity));

    }

    public void getLPValuesFromPrefs(OLaunchParameters launchParameters)
    {
        prefs.node(PreferencesDialog.LAST_LAUNCH_NODE);
    }

    /**
     * Turns a raw pressure count into a depth in meters. It looks up the raw temperature count
     * that matches the water temperature, feeds that count and the pressure count into the
     * pressure model to get kPa, and then applies the hydrostatic formula in pressureToDepth.
     */
    protected double rawToDepth(int presCounts, double waterTemp, double waterDensity, OMeasurement pressModel, OMeasurement tempModel)
    {
        // but first we have to find the raw temp value associated with the calibrated water temp value
        double rawTemp = tempModel.revXfer(new double[]{waterTemp});

        // Converting the raw value back to a temperature serves only the log line below. It shows
        // how far the truncated count lands from the requested temperature.
        double realTemp = tempModel.Xfer(new int[]{(int)rawTemp});

        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Real Temp (in): " + waterTemp + ", Real Temp (out): " + realTemp);
        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Raw Temp: " + rawTemp);

        // The raw temperature is truncated toward zero, so the pressure model sees the same
        // integer count that was logged as the round trip above.
        int intRawTemp = (int) rawTemp;

        // The pressure model takes two inputs, the pressure count and the raw temperature, so the
        // same count can give a different pressure at another water temperature.
        double pressureValue = pressModel.Xfer(new int[]{presCounts, intRawTemp});

        return pressureToDepth(pressureValue, waterDensity);
    }

    /**
     * Turns a depth in meters into a raw pressure count, in the reverse order of rawToDepth. It
     * computes the absolute pressure in kPa for the depth, then finds the raw temperature for the
     * water temperature. It then asks the pressure model for the count that gives that pressure at
     * that temperature.
     */
    protected long depthToRaw(double depth, double waterTemp, double waterDensity, OMeasurement pressModel, OMeasurement tempModel)
    {
        // Determine the raw pressure that corresponds to the passed depth
        double pressure = depthToPressure(depth, waterDensity);

        // but first we have to find the raw temp value associated with the calibrated water temp value
        double rawTemp = tempModel.revXfer(new double[]{waterTemp});

        double realTemp = tempModel.Xfer(new int[]{(int)rawTemp});

        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Real Temp (in): " + waterTemp + ", Real Temp (out): " + realTemp);
        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Raw Temp: " + rawTemp);

        // Unlike rawToDepth, this passes the raw temperature to revXfer as a double, without
        // truncating it first.
        long rawPres = pressModel.revXfer(new double[]{pressure, rawTemp});

        // This forward conversion only feeds the log, so the requested and reproduced pressures
        // can be compared. The returned count is rawPres, whatever this gives.
        double realPres = pressModel.Xfer(new int[]{(int)rawPres, (int)rawTemp});

        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Real Pres (in): " + pressure + ", Real Pres (out): " + realPres);
        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Raw Pressure: " + rawPres);

        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Depth: " + depth + " meters");
        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Temp: " + waterTemp + " *C");

        return rawPres;
    }

    /**
     * The gauge pressure is divided by the water's weight density, working in feet, then converted
     * to meters. For example, 111.325 kPa at 1025 kg/m³ leaves 10 kPa of gauge pressure, which is
     * 208.854 psf. The density is 63.989 lb/ft³, so the depth is 3.264 ft, or about 0.995 m.
     */
    public double pressureToDepth(double pressureInKPa, double density)
    {
        return ((pressureInKPa - ATM_PRES) * KPA_TO_PSF) / (density * KGM3_TO_LBFT3) * FEET_TO_METERS;
    }

    /**
     * This is the hydrostatic inverse of pressureToDepth. For example, 1 m at 1025 kg/m³ is 3.281
     * ft. That gives 63.989 × 3.281 ≈ 209.95 psf, or about 10.05 kPa, and about 111.38 kPa
     * absolute once the atmosphere is added.
     */
    public double depthToPressure(double depthInMeters, double density)
    {
        double depthInFeet = depthInMeters * METERS_TO_FEET;
        double densityInPsf = density * KGM3_TO_LBFT3;
        double pressureInPsf = densityInPsf * depthInFeet;
        double pressureInKpa = pressureInPsf * PSF_TO_KPA;

        return pressureInKpa + ATM_PRES;
    }

    // prints a simple and a unit-converted pressure estimate to stdout
    public double depthToPressure2(double depthInMeters, double density)
    {
        // The "simple" figure is just depth times density, with no gravity or unit factor, and it
        // is only printed. The value returned below is computed with the same steps as
        // depthToPressure.
        System.out.println("pressureInKPa (simple): " + depthInMeters * density);

        double depthInFeet = depthInMeters * METERS_TO_FEET;

        double pressureInPsf = density * KGM3_TO_LBFT3 * depthInFeet;
        double pressureInKPa = pressureInPsf * PSF_TO_KPA;

        System.out.println("pressureInKPa (complex): " + pressureInKPa);

        return pressureInKPa + ATM_PRES;
    }

    //Component initialization
    private void initGUI()
    {
        // This local bundle has the same base name as the static myBundle field and hides it
        // inside this method.
        ResourceBundle myBundle = ResourceBundle.getBundle("Milebex.TowTime");

        // Every widget is created before any layout step, because some panels are added to their
        // parents only after their children have been set up.
        loggingPanel = new JPanel();
        slowIntervalLabel = new JLabel();
        fastIntervalLabel = new JLabel();
        slowIntervalPanel = new JPanel();
        slowHoursSpinner = new JSpinner();
        slowHoursLabel = new JLabel();
        slowMinutesSpinner = new JSpinner();
        slowMinutesLabel = new JLabel();
        slowSecondsSpinner = new JSpinner();
        slowSecondsLabel = new JLabel();
        fastIntervalPanel = new JPanel();
        fastHoursSpinner = new JSpinner();
        fastHoursLabel = new JLabel();
        fastMinutesSpinner = new JSpinner();
        fastMinutesLabel = new JLabel();
        fastSecondsSpinner = new JSpinner();
        fastSecondsLabel = new JLabel();
        depthPanel = new JPanel();
        depthLabel = new JLabel();
        depthField = new JTextField();
        depthUnitsLabel = new JLabel();
        loggingNoteLabel = new JLabel();
        alarmsPanel = new JPanel();
        alarmDepthLabel = new JLabel();
        alarmDepthField = new JTextField();
        alarmDepthUnitsLabel = new JLabel();
        maxTowLengthLabel = new JLabel();
        maxTowLengthSpinner = new JSpinner();
        maxTowLengthUnitsLabel = new JLabel();
        additionalParamsPanel = new JPanel();
        additionalParamsNoteLabel = new JLabel();
        waterTempLabel = new JLabel();
        waterTempField = new JTextField();
        waterTempUnitsLabel = new JLabel();
        waterDensityLabel = new JLabel();
        waterDensityField = new JTextField();
        waterDensityUnitsLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        //======== this ========
        setTitle(myBundle.getString("TowTimeDialog.this.title"));
        setResizable(false);
        Container contentPane = getContentPane();
        // The content pane stacks four rows in one column: logging, alarms, additional parameters
        // and buttons. The extra zero entry with weight 1.0E-4 at the end of each array takes up
        // any leftover space. The inner panels below follow the same pattern.
        contentPane.setLayout(new GridBagLayout());
        ((GridBagLayout) contentPane.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) contentPane.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0};
        ((GridBagLayout) contentPane.getLayout()).columnWeights = new double[]{0.0, 1.0E-4};
        ((GridBagLayout) contentPane.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0E-4};

        //======== loggingPanel ========
        {
            loggingPanel.setBorder(new TitledBorder("Logging Behavior"));
            loggingPanel.setLayout(new GridBagLayout());
            ((GridBagLayout) loggingPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
            ((GridBagLayout) loggingPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0};
            ((GridBagLayout) loggingPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 1.0E-4};
            ((GridBagLayout) loggingPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0E-4};

            //---- slowIntervalLabel ----
            slowIntervalLabel.setText(myBundle.getString("TowTimeDialog.label1.text"));
            // loggingPanel rows: 0 holds the small note, 1 the slow interval, 2 the fast interval
            // and 3 the depth row. Column 0 holds the labels and column 1 the spinner panels.
            loggingPanel.add(slowIntervalLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));

            //---- fastIntervalLabel ----
            fastIntervalLabel.setText(myBundle.getString("TowTimeDialog.label2.text"));
            loggingPanel.add(fastIntervalLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 8, 8, 8), 0, 0));

            //======== slowIntervalPanel ========
            {
                slowIntervalPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) slowIntervalPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
                ((GridBagLayout) slowIntervalPanel.getLayout()).rowHeights = new int[]{0, 0};
                ((GridBagLayout) slowIntervalPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
                ((GridBagLayout) slowIntervalPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

                //---- slowHoursSpinner ----
                slowHoursSpinner.setModel(new SpinnerNumberModel(0, 0, 18, 1));
                // The model caps hours at 18, but 18 h 59 min 59 s is 68399 s. That is more than
                // 65535, so OK still has to check the total.
                slowIntervalPanel.add(slowHoursSpinner, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));

                //---- slowHoursLabel ----
                slowHoursLabel.setText(myBundle.getString("TowTimeDialog.label3.text"));
                slowIntervalPanel.add(slowHoursLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));

                //---- slowMinutesSpinner ----
                slowMinutesSpinner.setModel(new SpinnerNumberModel(0, 0, 59, 1));
                slowIntervalPanel.add(slowMinutesSpinner, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));

                //---- slowMinutesLabel ----
                slowMinutesLabel.setText(myBundle.getString("TowTimeDialog.label4.text"));
                slowIntervalPanel.add(slowMinutesLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));

                //---- slowSecondsSpinner ----
                slowSecondsSpinner.setModel(new SpinnerNumberModel(0, 0, 59, 1));
                slowIntervalPanel.add(slowSecondsSpinner, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));

                //---- slowSecondsLabel ----
                slowSecondsLabel.setText(myBundle.getString("TowTimeDialog.label5.text"));
                slowIntervalPanel.add(slowSecondsLabel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));
            }
            loggingPanel.add(slowIntervalPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));

            //======== fastIntervalPanel ========
            {
                fastIntervalPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) fastIntervalPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
                ((GridBagLayout) fastIntervalPanel.getLayout()).rowHeights = new int[]{0, 0};
                ((GridBagLayout) fastIntervalPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
                ((GridBagLayout) fastIntervalPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

                //---- fastHoursSpinner ----
                fastHoursSpinner.setModel(new SpinnerNumberModel(0, 0, 18, 1));
                // The fast spinners have the same caps, so the same 65535-second check applies to
                // them in OK.
                fastIntervalPanel.add(fastHoursSpinner, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));

                //---- fastHoursLabel ----
                fastHoursLabel.setText(myBundle.getString("TowTimeDialog.label6.text"));
                fastIntervalPanel.add(fastHoursLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));

                //---- fastMinutesSpinner ----
                fastMinutesSpinner.setModel(new SpinnerNumberModel(0, 0, 59, 1));
                fastIntervalPanel.add(fastMinutesSpinner, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));

                //---- fastMinutesLabel ----
                fastMinutesLabel.setText(myBundle.getString("TowTimeDialog.label7.text"));
                fastIntervalPanel.add(fastMinutesLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));

                //---- fastSecondsSpinner ----
                fastSecondsSpinner.setModel(new SpinnerNumberModel(0, 0, 59, 1));
                fastIntervalPanel.add(fastSecondsSpinner, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));

                //---- fastSecondsLabel ----
                fastSecondsLabel.setText(myBundle.getString("TowTimeDialog.label8.text"));
                fastIntervalPanel.add(fastSecondsLabel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));
            }
            loggingPanel.add(fastIntervalPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));

            //======== depthPanel ========
            {
                depthPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) depthPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0};
                ((GridBagLayout) depthPanel.getLayout()).rowHeights = new int[]{0, 0};
                ((GridBagLayout) depthPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 1.0E-4};
                ((GridBagLayout) depthPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

                //---- depthLabel ----
                depthLabel.setText(myBundle.getString("TowTimeDialog.label9.text"));
                depthPanel.add(depthLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 0, 5), 0, 0));

                //---- depthField ----
                depthField.setColumns(6);
                // Six columns sets only the preferred width; the field accepts text of any length.
                depthPanel.add(depthField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

                //---- depthUnitsLabel ----
                depthUnitsLabel.setText(myBundle.getString("TowTimeDialog.label10.text"));
                // This unit text is a placeholder; populateFields replaces it with feet or meters.
                depthPanel.add(depthUnitsLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
            // The depth row spans both columns of loggingPanel, below the two interval rows.
            loggingPanel.add(depthPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));

            //---- loggingNoteLabel ----
            loggingNoteLabel.setText(myBundle.getString("TowTimeDialog.label20.text"));
            // The note label is drawn two points smaller than the font it would otherwise use.
            loggingNoteLabel.setFont(loggingNoteLabel.getFont().deriveFont(loggingNoteLabel.getFont().getSize() - 2f));
            loggingPanel.add(loggingNoteLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 0), 0, 0));
        }
        contentPane.add(loggingPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));

        //======== alarmsPanel ========
        {
            alarmsPanel.setBorder(new TitledBorder("Alarms"));
            alarmsPanel.setLayout(new GridBagLayout());
            ((GridBagLayout) alarmsPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
            ((GridBagLayout) alarmsPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0};
            ((GridBagLayout) alarmsPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
            ((GridBagLayout) alarmsPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 1.0E-4};

            //---- alarmDepthLabel ----
            alarmDepthLabel.setText(myBundle.getString("TowTimeDialog.label11.text"));
            alarmsPanel.add(alarmDepthLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 10, 5, 5), 0, 0));

            //---- alarmDepthField ----
            alarmDepthField.setColumns(6);
            alarmsPanel.add(alarmDepthField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

            //---- alarmDepthUnitsLabel ----
            alarmDepthUnitsLabel.setText(myBundle.getString("TowTimeDialog.label12.text"));
            alarmsPanel.add(alarmDepthUnitsLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

            //---- maxTowLengthLabel ----
            maxTowLengthLabel.setText(myBundle.getString("TowTimeDialog.label13.text"));
            // maxTowLengthSpinner, added next, gets no model of its own. It keeps JSpinner's
            // default unbounded Integer number model until populateFields puts a Long into it.
            alarmsPanel.add(maxTowLengthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 5), 0, 0));

            //---- maxTowLengthSpinner ----
            alarmsPanel.add(maxTowLengthSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

            //---- maxTowLengthUnitsLabel ----
            maxTowLengthUnitsLabel.setText(myBundle.getString("TowTimeDialog.label14.text"));
            alarmsPanel.add(maxTowLengthUnitsLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        }
        contentPane.add(alarmsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));

        //======== additionalParamsPanel ========
        {
            // Unlike the other two panels, whose border titles are fixed English strings, this
            // panel's border title comes from the bundle.
            additionalParamsPanel.setBorder(new TitledBorder(myBundle.getString("TowTimeDialog.panelAddParams.border")));
            additionalParamsPanel.setLayout(new GridBagLayout());
            ((GridBagLayout) additionalParamsPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0};
            ((GridBagLayout) additionalParamsPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0};
            ((GridBagLayout) additionalParamsPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 1.0E-4};
            ((GridBagLayout) additionalParamsPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 1.0E-4};

            //---- additionalParamsNoteLabel ----
            additionalParamsNoteLabel.setText(myBundle.getString("TowTimeDialog.label15.text"));
            // This note is also drawn two points smaller, and it spans all three columns of its
            // panel.
            additionalParamsNoteLabel.setFont(additionalParamsNoteLabel.getFont().deriveFont(additionalParamsNoteLabel.getFont().getSize() - 2f));
            additionalParamsPanel.add(additionalParamsNoteLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 8, 8, 0), 0, 0));

            //---- waterTempLabel ----
            waterTempLabel.setText(myBundle.getString("TowTimeDialog.label16.text"));
            additionalParamsPanel.add(waterTempLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));

            //---- waterTempField ----
            waterTempField.setColumns(6);
            additionalParamsPanel.add(waterTempField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 8), 0, 0));

            //---- waterTempUnitsLabel ----
            waterTempUnitsLabel.setText(myBundle.getString("TowTimeDialog.label17.text"));
            // Like the depth unit labels, this text and the density unit below are replaced by
            // populateFields.
            additionalParamsPanel.add(waterTempUnitsLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));

            //---- waterDensityLabel ----
            waterDensityLabel.setText(myBundle.getString("TowTimeDialog.label18.text"));
            additionalParamsPanel.add(waterDensityLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 8), 0, 0));

            //---- waterDensityField ----
            waterDensityField.setColumns(6);
            additionalParamsPanel.add(waterDensityField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 8), 0, 0));

            //---- waterDensityUnitsLabel ----
            waterDensityUnitsLabel.setText(myBundle.getString("TowTimeDialog.label19.text"));
            additionalParamsPanel.add(waterDensityUnitsLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        contentPane.add(additionalParamsPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));

        //======== buttonPanel ========
        {
            buttonPanel.setLayout(new GridBagLayout());
            ((GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
            ((GridBagLayout) buttonPanel.getLayout()).rowHeights = new int[]{0, 0};
            ((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 1.0E-4};
            ((GridBagLayout) buttonPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

            //---- okButton ----
            okButton.setText(myBundle.getString("TowTimeDialog.buttonOK.text"));
            // Both buttons act through mouseClicked listeners, which forward to the private
            // handlers below.
            okButton.addMouseListener(new OkButtonListener(this));
            buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

            //---- cancelButton ----
            cancelButton.setText(myBundle.getString("TowTimeDialog.buttonCancel.text"));
            cancelButton.addMouseListener(new CancelButtonListener(this));
            buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        }
        contentPane.add(buttonPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
        // Packing here sizes the dialog to its preferred layout before the constructor centers it
        // on the owner.
        pack();
    }

    //<editor-fold defaultstate="collapsed" desc="Event Handlers">
    /*
     * **************************************************************************
     * Event Handlers
     * **************************************************************************
     */
    private void okButton_mouseClicked(MouseEvent e)
    {
        // The intervals are cleared before any check. A rejected OK therefore leaves no interval
        // in launchParams until a later OK succeeds or Cancel restores the snapshot.
        launchParams.clearIntervals();

        long slowInterval;
        try
        {
            // The spinner models were built from int arguments, so their values are Integer. The
            // total is in seconds; for example, 0 h 10 min 0 s is 600.
            slowInterval = ((Integer) slowHoursSpinner.getValue()).intValue() * 3600 + ((Integer) slowMinutesSpinner.getValue()).intValue() * 60 + ((Integer) slowSecondsSpinner.getValue()).intValue();
            m_ParentFrame.getOnsetSystem().writeLoggingMessage("Slow: " + slowInterval);
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.valid.number.for.the.slow.logging.interval"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        long fastInterval;
        try
        {
            fastInterval = ((Integer) fastHoursSpinner.getValue()).intValue() * 3600 + ((Integer) fastMinutesSpinner.getValue()).intValue() * 60 + ((Integer) fastSecondsSpinner.getValue()).intValue();
            m_ParentFrame.getOnsetSystem().writeLoggingMessage("Fast: " + fastInterval);
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.valid.number.for.the.fast.logging.interval"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // 65535 s is 18 h 12 min 15 s, the limit named in the message. Values up to this limit fit
        // in the 16 bits kept by the short casts below.
        if (fastInterval > 65535L)
        {
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.fast.interval.that.is.less.than.18hr.12min.15sec"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (slowInterval > 65535L)
        {
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.slow.interval.that.is.less.than.18hr.12min.15sec"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // A slow interval of 0 with a positive fast interval is rejected here, before the modulo
        // check below.
        if (fastInterval > slowInterval)
        {
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.fast.interval.that.is.less.than.or.equal.to.the.slow.interval"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        try
        {
            // For example, slow 600 s with fast 30 s passes. Slow 600 s with fast 45 s leaves 15 s
            // and is rejected.
            if (slowInterval % fastInterval != 0L)
            {
                JOptionPane.showMessageDialog(null, myBundle.getString("please.make.sure.the.slow.interval.is.an.even.multiple.of.the.fast.interval"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        catch (ArithmeticException ex) // fast interval is zero
        {
            // Long division by zero throws ArithmeticException. This catch is reached only when
            // the fast interval is 0, and both being 0 also lands here.
            JOptionPane.showMessageDialog(null, myBundle.getString("please.make.sure.that.both.slow.and.fast.intervals.are.greater.than.zero"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Both intervals are stored as soon as they pass, before the remaining fields are checked.
        launchParams.addIntervalItem((short) slowInterval);
        launchParams.setAlarmSamplingRate((short) fastInterval);

        // water temp
        double waterTemp;
        try
        {
            waterTemp = Double.parseDouble(waterTempField.getText());
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.valid.temperature"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // From here on, waterTemp is in °C. The depth conversions below rely on that.
        if (m_ParentFrame.getUnitsPreference())   // entered in F
            waterTemp = OSwingUtilities.fToC(waterTemp);

        // Written before the density is parsed, so a bad density still leaves the new temperature
        // in launchParams.
        launchParams.setWaterTemp(waterTemp);

        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Temperature written to OLP: " + waterTemp + " *C");

        // water density
        double waterDensity;
        try
        {
            waterDensity = Double.parseDouble(waterDensityField.getText());
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.valid.water.density"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (m_ParentFrame.getUnitsPreference())   // entered in lb/ft^3
            waterDensity = waterDensity * LBFT3_TO_KGM3;

        launchParams.setWaterDensity(waterDensity);

        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Density written to OLP: " + waterDensity + " kg/m3");

        // interval change depth
        double depth;
        try
        {
            depth = Double.parseDouble(depthField.getText());
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.valid.number.for.depth.under.logging.behavior"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (m_ParentFrame.getUnitsPreference())   // entered in feet
            depth = depth * FEET_TO_METERS;

        // The conversion uses the temperature and density just entered, in °C and kg/m³, not the
        // values stored when the dialog opened.
        long depthRaw = depthToRaw(depth, waterTemp, waterDensity, pressureChannel.getObjMeasurement(), temperatureChannel.getObjMeasurement());

        // The cast keeps only the low 16 bits of the count.
        launchParams.setIntervalChangeTriggerMaxValue((short) depthRaw);

        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Raw slow->fast change written to OLP: " + depthRaw + " counts");

        // alarm depth
        double alarmDepth;
        try
        {
            alarmDepth = Double.parseDouble(alarmDepthField.getText());
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.valid.number.for.depth.of.tow.start"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (m_ParentFrame.getUnitsPreference())   // entered in feet
            alarmDepth = alarmDepth * FEET_TO_METERS;

        // The alarm depth goes through the same conversion with the same temperature and density
        // as the switch depth.
        long alarmDepthRaw = depthToRaw(alarmDepth, waterTemp, waterDensity, pressureChannel.getObjMeasurement(), temperatureChannel.getObjMeasurement());

        launchParams.setMaxDepthAlarmLimit((short) alarmDepthRaw);

        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Raw alarm trigger depth written to OLP: " + alarmDepthRaw + " counts");

        // max tow length
        short maxSamples;
        try
        {
            // Whole minutes are turned into seconds. The value may be an Integer or a Long,
            // depending on whether populateFields has run.
            Object value = maxTowLengthSpinner.getValue();

            int towSeconds;
            try
            {
                towSeconds = 60 * ((Integer) value).intValue();
            }
            catch (ClassCastException cce) // spinner holds a Long once populated
            {
                OSwingUtilities.printStackTrace(cce, m_ParentFrame.getOnsetSystem());
                towSeconds = (int) (60L * (Long) value);
            }

            // A negative length throws into the outer catch, which reports it as an invalid
            // number.
            if (towSeconds < 0)
                throw new Exception();

            // For example, 5 min (300 s) with a fast interval of 30 s passes, but with 45 s it
            // leaves 30 s and is rejected.
            if (towSeconds % fastInterval != 0L)
            {
                JOptionPane.showMessageDialog(null, myBundle.getString("max.tow.length.must.be.an.even.multiple.of.fast.logging.interval"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // One sample is counted at time zero, plus one per fast interval. For example, 300 /
            // 30 + 1 = 11 samples, which populateFields shows again as (11 − 1) × 30 / 60 = 5 min.
            maxSamples = (short) (towSeconds / fastInterval + 1L);
        }
        catch (Exception ex)
        {
            OSwingUtilities.printStackTrace(ex, m_ParentFrame.getOnsetSystem());
            JOptionPane.showMessageDialog(null, myBundle.getString("please.enter.a.valid.number.for.max.tow.length"), myBundle.getString("validation.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // This is the only value OK writes after every check has passed, so a rejected OK never
        // changes it.
        launchParams.setMaxAlarmSamples(maxSamples);

        // The dialog closes only on this path. Every rejected field returns earlier with the
        // dialog still open.
        dispose();
    }

    private void cancelButton_mouseClicked(MouseEvent e)
    {
        // The six snapshot values are restored in order. The intervals are rebuilt by clearing the
        // list and adding the saved copy back through getIntervals.
        launchParams.clearIntervals();
        launchParams.getIntervals().addAll(savedIntervals);
        launchParams.setAlarmSamplingRate(savedAlarmSamplingRate);
        launchParams.setWaterTemp(savedWaterTemp);
        launchParams.setWaterDensity(savedWaterDensity);
        launchParams.setIntervalChangeTriggerMaxValue(savedIntervalChangeTriggerMaxValue);
        launchParams.setMaxDepthAlarmLimit(savedMaxDepthAlarmLimit);
        dispose();
    }

    /**
     * Forwards a mouse click on OK to the dialog's private handler. As an inner class, it can call
     * that private method.
     */
    private class OkButtonListener extends java.awt.event.MouseAdapter {
        TowTimeDialog adaptee;

        OkButtonListener(TowTimeDialog adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseClicked(MouseEvent e) {
            adaptee.okButton_mouseClicked(e);
        }
    }

    /**
     * Forwards a mouse click on Cancel to the dialog's private handler in the same way.
     */
    private class CancelButtonListener extends java.awt.event.MouseAdapter {
        TowTimeDialog adaptee;

        CancelButtonListener(TowTimeDialog adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseClicked(MouseEvent e) {
            adaptee.cancelButton_mouseClicked(e);
        }
    }
    //</editor-fold>

}
