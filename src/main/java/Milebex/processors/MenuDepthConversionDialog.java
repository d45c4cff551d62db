/*
 * Builds a settings dialog for turning a water pressure series into water level, and hands the
 * choices back through getters. The constructor finds the first non-barometric pressure series,
 * takes its sample times from the processor and bounds the reference time spinner with them. Every
 * control change runs updateEnabled, so only the inputs of the chosen options can be edited.
 * Browsing reads a logger file and keeps its pressure series in baroChannel. OK checks the
 * numbers, compares the two time spans and may ask about partial coverage before setting
 * m_bOKClicked and hiding; the getters re-read the widgets, so they are meant for after that.
 */
package Milebex.processors;

import Milebex.MilebexFrame;
import Milebex.ODialog;
import Milebex.OPlotDialog;
import Milebex.OProcessor;

import RalreVan.ODataSet;
import RalreVan.OIO;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog of the barometric compensation assistant: it collects how the water pressure series of a
 * data set is turned into a water level series, that is the fluid density, an optional reference
 * level at a chosen time, and the barometric pressure to take off (from a barometric data file or
 * a constant). The assistant reads the choices through the getters once the dialog is closed with
 * OK (m_bOKClicked).
 */
public class MenuDepthConversionDialog extends ODialog {

    /**
     * Unit labels for densityUnitsCombo; the US label is at index 0, which is why
     * getDensityUnits() treats index 0 as lb/ft³.
     */
    public static final String RHO_STR_US = "lb/ft\u00b3";
    public static final String RHO_STR_SI = "kg/m\u00b3";

    /** How the barometric data file covers the water pressure data. */
    public enum FileMismatch {NoFileOverlap, BaroFileStartsBefore, BaroFileStartsAfter, BaroFileShorter, FilesMatch}
    /** The choice for a barometric file that covers only part of the data: only the overlap, or all. */
    public enum OptionChosen {Option1, Option2, None}

    /**
     * Kilograms per cubic meter in one pound per cubic foot; dividing a kg/m³ preset by it gives
     * lb/ft³, e.g. 999.97 / 16.018463374 ≈ 62.43.
     */
    static final double KG_M3_PER_LB_FT3 = 16.018463374;
    /** Preset densities in kg/m^3 */
    static final double DENSITY_FRESH = 999.97;
    static final double DENSITY_SALT = 1025.0;
    static final double DENSITY_BRACKISH = 1012.0;

    /**
     * Looked up once for the class by base name; the field initializers below already read strings
     * from it.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("Processors/Processors");

    /**
     * Starts false; only a successful okPressed sets it true and Cancel sets it false, so the
     * caller checks it once the dialog is hidden.
     */
    public boolean m_bOKClicked;

    private final MenuDepthConversion processor;
    private final OChannel pressureChannel;
    /**
     * Sample times of the water pressure series, used as millisecond timestamps; it stays an empty
     * array rather than null when no series is found, which okPressed tests first.
     */
    private double[] pressureTimes = new double[0];
    /**
     * Set only after chooseBaroFile found a pressure series with samples in the chosen file; it is
     * null until then, and a later failed pick leaves the previous series in place.
     */
    private OChannel baroChannel;
    /**
     * Recomputed only in okPressed when the barometric file option is used; otherwise it keeps its
     * last value, which is FilesMatch until a comparison has run.
     */
    private FileMismatch fileCompareResult = FileMismatch.FilesMatch;
    /**
     * Reset to None on each OK with a barometric file, and set only when the spans overlap but
     * differ.
     */
    private OptionChosen fileCompareOption = OptionChosen.None;

    private JTextField nameField = new JTextField(bundle.getString("bca.dialog.default.name"), 20);
    /**
     * The order of these entries is relied on: index 3 is the manual density, the only choice that
     * enables densityField and the only one okPressed validates.
     */
    private JComboBox densityCombo = new JComboBox(new String[] {bundle.getString("bca.dialog.density.fresh"),
        bundle.getString("bca.dialog.density.salt"), bundle.getString("bca.dialog.density.brackish"),
        bundle.getString("bca.dialog.density.manual"), bundle.getString("bca.dialog.density.temperature")});
    private JTextField densityField = new JTextField(8);
    private JComboBox densityUnitsCombo = new JComboBox(new String[] {RHO_STR_US, RHO_STR_SI});
    private JCheckBox refCheckBox = new JCheckBox(bundle.getString("bca.dialog.use.reference"));
    private JTextField refDepthField = new JTextField(8);
    private JComboBox refUnitsCombo = new JComboBox(new String[] {"ft", "m"});
    /**
     * The constructor sets this model's start, end and value from the pressure series; without a
     * series the model keeps its defaults.
     */
    private JSpinner refTimeSpinner = new JSpinner(new SpinnerDateModel());
    private JRadioButton baroFileRadio = new JRadioButton(bundle.getString("bca.dialog.use.baro.file"));
    private JTextField baroFileField = new JTextField(20);
    /**
     * Starts checked; okPressed overwrites it with the user's answer when the barometric file
     * covers the data only partly.
     */
    private JCheckBox overlapCheckBox = new JCheckBox(bundle.getString("bca.dialog.overlap.only"), true);
    private JRadioButton staticBaroRadio = new JRadioButton(bundle.getString("bca.dialog.use.static.baro"));
    private JTextField staticBaroField = new JTextField(8);
    private JComboBox staticBaroUnitsCombo = new JComboBox(new String[] {"psi", "kPa"});
    /**
     * Selected at start, so the dialog opens with neither barometric source chosen.
     */
    private JRadioButton noBaroRadio = new JRadioButton(bundle.getString("bca.dialog.no.baro"), true);
    private JTextArea notesArea = new JTextArea(3, 30);

    public MenuDepthConversionDialog(MilebexFrame frame, String title, OPlotDialog plotDialog, boolean modal, MenuDepthConversion processor) {
        this(frame, title, plotDialog.getDataSet(), modal, processor);
    }

    /**
     * A null data set, or one without a matching pressure series, leaves pressureTimes empty and
     * the spinner unbounded; the dialog still opens, but OK then reports the missing series.
     */
    public MenuDepthConversionDialog(MilebexFrame frame, String title, ODataSet dataSet, boolean modal, MenuDepthConversion processor) {
        super(frame, title, modal);
        this.processor = processor;
        this.pressureChannel = findChannel(dataSet, OProcessor.PRESSURE, true);
        if (pressureChannel != null && pressureChannel.getSampleCount() > 0) {
            pressureTimes = processor.createTimeArray(pressureChannel);
            SpinnerDateModel model = (SpinnerDateModel) refTimeSpinner.getModel();
            // Keeps the spinner inside the span of the recorded samples and opens it on the first
            // one.
            model.setStart(new Date((long) pressureTimes[0]));
            model.setEnd(new Date((long) pressureTimes[pressureTimes.length - 1]));
            model.setValue(new Date((long) pressureTimes[0]));
            ((JSpinner.DateEditor) refTimeSpinner.getEditor()).getFormat().setTimeZone(pressureChannel.getFirstSampleTime().getTimeZone());
        }
        // Index 0 of each unit combo is the US unit and index 1 the SI unit, so one flag from the
        // processor presets all three.
        boolean us = processor.getUSUnits();
        densityUnitsCombo.setSelectedIndex(us ? 0 : 1);
        refUnitsCombo.setSelectedIndex(us ? 0 : 1);
        staticBaroUnitsCombo.setSelectedIndex(us ? 0 : 1);
        // updateEnabled runs once here because the listeners only react to later changes; without
        // it every input would start enabled.
        initComponents();
        updateEnabled();
        pack();
        setLocationRelativeTo(frame);
    }

    private void initComponents() {
        // The group makes the three barometric sources exclusive.
        ButtonGroup baroGroup = new ButtonGroup();
        baroGroup.add(baroFileRadio);
        baroGroup.add(staticBaroRadio);
        baroGroup.add(noBaroRadio);
        JButton browseButton = new JButton(bundle.getString("bca.dialog.browse"));
        browseButton.addActionListener(e -> chooseBaroFile());
        densityCombo.addActionListener(e -> updateEnabled());
        refCheckBox.addActionListener(e -> updateEnabled());
        // Each source radio re-evaluates the enabled inputs when clicked.
        for (JRadioButton radio : new JRadioButton[] {baroFileRadio, staticBaroRadio, noBaroRadio}) {
            radio.addActionListener(e -> updateEnabled());
        }
        // The file name can only come from chooseBaroFile, which keeps this text and baroChannel
        // in step.
        baroFileField.setEditable(false);

        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(new EmptyBorder(12, 12, 12, 12));
        int row = 0;
        addRow(fields, row++, new JLabel(bundle.getString("bca.dialog.series.name")), nameField, null);
        addRow(fields, row++, new JLabel(bundle.getString("bca.dialog.density")), densityCombo, null);
        // A null label leaves column 0 empty, so the manual density and its units line up under
        // the density choice.
        addRow(fields, row++, null, densityField, densityUnitsCombo);
        addRow(fields, row++, refCheckBox, refDepthField, refUnitsCombo);
        addRow(fields, row++, new JLabel(bundle.getString("bca.dialog.reference.time")), refTimeSpinner, null);
        addRow(fields, row++, baroFileRadio, baroFileField, browseButton);
        addRow(fields, row++, null, overlapCheckBox, null);
        addRow(fields, row++, staticBaroRadio, staticBaroField, staticBaroUnitsCombo);
        addRow(fields, row++, noBaroRadio, null, null);
        addRow(fields, row++, new JLabel(bundle.getString("bca.dialog.notes")), new JScrollPane(notesArea), null);

        JButton okButton = new JButton(odialogBundle.getString("ok"));
        JButton cancelButton = new JButton(odialogBundle.getString("cancel"));
        okButton.addActionListener(e -> okPressed());
        // Cancel keeps m_bOKClicked false so the caller ignores the choices.
        cancelButton.addActionListener(e -> {
            m_bOKClicked = false;
            setVisible(false);
        });
        JPanel buttons = new JPanel(new GridBagLayout());
        buttons.setBorder(new EmptyBorder(0, 12, 12, 12));
        // Cancel takes all the extra width and is anchored east, which pushes both buttons to the
        // right edge with OK last.
        buttons.add(cancelButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        buttons.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Pressing Enter in the dialog runs okPressed through the default button.
        getRootPane().setDefaultButton(okButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Places up to three components in columns 0 to 2 of a row; only the middle column stretches,
     * and a null argument just leaves that cell empty.
     */
    private static void addRow(JPanel panel, int row, Component label, Component field, Component extra) {
        if (label != null) {
            panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        }
        if (field != null) {
            panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        }
        if (extra != null) {
            panel.add(extra, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        }
    }

    private void updateEnabled() {
        // Index 3 is the manual entry; the presets and index 4 leave the density field and its
        // units disabled.
        boolean manual = densityCombo.getSelectedIndex() == 3;
        densityField.setEnabled(manual);
        densityUnitsCombo.setEnabled(manual);
        // The reference level, its units and its time are usable only while the reference box is
        // ticked.
        refDepthField.setEnabled(refCheckBox.isSelected());
        refUnitsCombo.setEnabled(refCheckBox.isSelected());
        refTimeSpinner.setEnabled(refCheckBox.isSelected());
        // The overlap box matters only for a barometric file, and the constant's value and units
        // only for the static option.
        overlapCheckBox.setEnabled(baroFileRadio.isSelected());
        staticBaroField.setEnabled(staticBaroRadio.isSelected());
        staticBaroUnitsCombo.setEnabled(staticBaroRadio.isSelected());
    }

    /** The first non-filter series whose short description has the text, and for water pressure not "barom". */
    static OChannel findChannel(ODataSet dataSet, String text, boolean notBarometric) {
        // Returns the first match in the order of getChannels(), so with several pressure series
        // only the earliest counts; a null data set or no match gives null.
        if (dataSet == null) {
            return null;
        }
        for (Object o : dataSet.getChannels()) {
            OChannel channel = (OChannel) o;
            String description = channel.getShortDescription();
            // With notBarometric set, a description containing OProcessor.BAROM is passed over, so
            // a barometric series in the same data set isn't taken as the water pressure.
            if (description != null && description.indexOf(text) != -1 && !channel.isFilter()
                    && !(notBarometric && description.indexOf(OProcessor.BAROM) != -1)) {
                return channel;
            }
        }
        return null;
    }

    /** Lets the user pick a barometric data file and reads its pressure series. */
    private void chooseBaroFile() {
        JFileChooser chooser = new JFileChooser();
        // Cancelling the chooser leaves the current file, series and selection unchanged.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        OLogger baroLogger = null;
        // Any read failure is swallowed and leaves baroLogger null, which ends in the same message
        // as a file without a pressure series.
        try {
            baroLogger = new OIO(processor.getMilebexFrame().getOnsetSystem()).read(file, true);
        } catch (Exception e) {
            // a file that isn't a logger file has no barometric series: told so below
        }
        // Passing false accepts any pressure series in the file, including ones described as
        // barometric.
        OChannel channel = baroLogger != null ? findChannel(baroLogger.getDataSet(), OProcessor.PRESSURE, false) : null;
        // A series without samples is refused too, since okPressed reads the first and last of its
        // times.
        if (channel == null || channel.getSampleCount() == 0) {
            JOptionPane.showMessageDialog(this, MessageFormat.format(bundle.getString("bca.dialog.no.baro.channel"), file.getName()));
            return;
        }
        baroChannel = channel;
        baroFileField.setText(file.getName());
        // setSelected does not fire the radio's action listeners, so updateEnabled is called here
        // to enable the overlap box.
        baroFileRadio.setSelected(true);
        updateEnabled();
    }

    /** How the barometric times (first, last) cover the water pressure times (first, last). */
    static FileMismatch compareFiles(double baroStart, double baroEnd, double pressureStart, double pressureEnd) {
        // Disjoint spans come first: water pressure 100 to 200 and barometer 210 to 300 give
        // NoFileOverlap, while touching ends such as barometer 50 to 100 still count as overlap.
        if (baroEnd < pressureStart || baroStart > pressureEnd) {
            return FileMismatch.NoFileOverlap;
        }
        // From here the spans overlap. Barometer 120 to 180 inside 100 to 200 starts late and ends
        // early, giving BaroFileShorter.
        if (baroStart > pressureStart && baroEnd < pressureEnd) {
            return FileMismatch.BaroFileShorter;
        }
        // Barometer 120 to 250 starts late but reaches the end, giving BaroFileStartsAfter.
        if (baroStart > pressureStart) {
            return FileMismatch.BaroFileStartsAfter;
        }
        // Barometer 50 to 150 starts at or before the data but ends early, giving
        // BaroFileStartsBefore; 50 to 250, or exactly 100 to 200, falls through to FilesMatch.
        if (baroEnd < pressureEnd) {
            return FileMismatch.BaroFileStartsBefore;
        }
        return FileMismatch.FilesMatch;
    }

    /**
     * Trims the text and turns a parse failure into an IllegalArgumentException whose message
     * names the field, so okPressed can show it directly.
     */
    private static double parse(JTextField field, String name) {
        try {
            return Double.parseDouble(field.getText().trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(MessageFormat.format(bundle.getString("bca.dialog.invalid.number"), name));
        }
    }

    private void okPressed() {
        // Checks run in order, and each failure shows a message and returns with the dialog still
        // open: the water pressure series, then the numeric fields, then the barometric file.
        if (pressureChannel == null || pressureTimes.length == 0) {
            JOptionPane.showMessageDialog(this, bundle.getString("bca.dialog.no.pressure.channel"));
            return;
        }
        // Only the fields of the chosen options are parsed, and the values are discarded; the
        // getters parse the same text again after OK.
        try {
            if (getDensityIndex() == 3) {
                parse(densityField, bundle.getString("bca.dialog.density"));
            }
            if (getUseRefDepth()) {
                parse(refDepthField, bundle.getString("bca.dialog.use.reference"));
            }
            if (getUseStaticBaro()) {
                parse(staticBaroField, bundle.getString("bca.dialog.use.static.baro"));
            }
        } catch (IllegalArgumentException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            return;
        }
        if (getUseBaroFile()) {
            if (baroChannel == null) {
                JOptionPane.showMessageDialog(this, bundle.getString("bca.dialog.no.baro.file"));
                return;
            }
            // chooseBaroFile keeps only series with samples, so both time arrays have a first and
            // a last entry here.
            double[] baroTimes = processor.createTimeArray(baroChannel);
            fileCompareResult = compareFiles(baroTimes[0], baroTimes[baroTimes.length - 1], pressureTimes[0], pressureTimes[pressureTimes.length - 1]);
            // Cleared before the comparison so an answer from an earlier OK cannot survive a
            // changed file.
            fileCompareOption = OptionChosen.None;
            if (fileCompareResult == FileMismatch.NoFileOverlap) {
                JOptionPane.showMessageDialog(this, bundle.getString("bca.dialog.no.overlap"));
                return;
            }
            // For partial coverage the user picks the overlap or all of the data; option 0, the
            // overlap, is preselected.
            if (fileCompareResult != FileMismatch.FilesMatch) {
                String[] options = {bundle.getString("bca.dialog.option.overlap"), bundle.getString("bca.dialog.option.all")};
                int choice = JOptionPane.showOptionDialog(this, bundle.getString("bca.dialog.partial.overlap"), getTitle(),
                        JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                // Closing the question gives a negative choice and keeps the dialog open without
                // setting m_bOKClicked.
                if (choice < 0) {
                    return;
                }
                // The answer also sets the overlap box, so getOverlapOnly() agrees with
                // getFileCompareOption().
                fileCompareOption = choice == 0 ? OptionChosen.Option1 : OptionChosen.Option2;
                overlapCheckBox.setSelected(choice == 0);
            }
        }
        m_bOKClicked = true;
        setVisible(false);
    }

    public String getChannelName() {
        return nameField.getText().trim();
    }

    public int getDensityIndex() {
        return densityCombo.getSelectedIndex();
    }

    /** @param usUnits true for lb/ft^3, false for kg/m^3 */
    public double getDensityFresh(boolean usUnits) {
        // Converts the kg/m³ preset when US units are asked for: fresh 999.97 gives about 62.43
        // lb/ft³, salt 1025.0 about 63.99 and brackish 1012.0 about 63.18.
        return usUnits ? DENSITY_FRESH / KG_M3_PER_LB_FT3 : DENSITY_FRESH;
    }

    public double getDensitySalt(boolean usUnits) {
        return usUnits ? DENSITY_SALT / KG_M3_PER_LB_FT3 : DENSITY_SALT;
    }

    public double getDensityBrackish(boolean usUnits) {
        return usUnits ? DENSITY_BRACKISH / KG_M3_PER_LB_FT3 : DENSITY_BRACKISH;
    }

    /** The manual density, in the units of getDensityUnits(). */
    public double getDensity() {
        // Parses the text on every call and throws IllegalArgumentException for a non-number;
        // after OK the text has already been checked whenever the manual density is selected.
        return parse(densityField, bundle.getString("bca.dialog.density"));
    }

    /** True when the manual density is in lb/ft^3, false for kg/m^3. */
    public boolean getDensityUnits() {
        return densityUnitsCombo.getSelectedIndex() == 0;
    }

    public boolean getUseRefDepth() {
        return refCheckBox.isSelected();
    }

    public double getRefDepth() {
        return parse(refDepthField, bundle.getString("bca.dialog.use.reference"));
    }

    /** True when the reference level is in feet, false for meters. */
    public boolean getRefDepthUSUnits() {
        return refUnitsCombo.getSelectedIndex() == 0;
    }

    /** The water pressure sample nearest the chosen reference time. */
    public int getRefTimeIndex() {
        // Scans every sample for the smallest distance to the spinner time, and the strict
        // comparison keeps the earlier sample on a tie: times 0, 60000 and 120000 with 90000
        // wanted give index 1. With one sample the loop doesn't run and 0 is returned.
        double wanted = ((Date) refTimeSpinner.getValue()).getTime();
        int nearest = 0;
        for (int i = 1; i < pressureTimes.length; i++) {
            if (Math.abs(pressureTimes[i] - wanted) < Math.abs(pressureTimes[nearest] - wanted)) {
                nearest = i;
            }
        }
        return nearest;
    }

    /** The time of the reference sample, in the water pressure series' time zone. */
    public Calendar getRefTimeCal() {
        Calendar cal = Calendar.getInstance(pressureChannel.getFirstSampleTime().getTimeZone());
        // Uses the nearest sample's time rather than the spinner value, so the calendar matches a
        // recorded sample.
        cal.setTimeInMillis((long) pressureTimes[getRefTimeIndex()]);
        return cal;
    }

    public boolean getUseBaroFile() {
        return baroFileRadio.isSelected();
    }

    public OChannel getBaroChan() {
        return baroChannel;
    }

    public String getBaroFileName() {
        // Only the file's name, not its path, as chooseBaroFile stores it.
        return baroFileField.getText();
    }

    public boolean getOverlapOnly() {
        return overlapCheckBox.isSelected();
    }

    public FileMismatch getFileCompareResult() {
        return fileCompareResult;
    }

    public OptionChosen getFileCompareOption() {
        return fileCompareOption;
    }

    public boolean getUseStaticBaro() {
        return staticBaroRadio.isSelected();
    }

    public double getStaticBaro() {
        return parse(staticBaroField, bundle.getString("bca.dialog.use.static.baro"));
    }

    /** True when the constant pressure is in psi, false for kPa. */
    public boolean getStaticBaroUSUnits() {
        return staticBaroUnitsCombo.getSelectedIndex() == 0;
    }

    /** The user's notes, or null when there are none. */
    public String getUserNotes() {
        // Whitespace-only notes count as none.
        String notes = notesArea.getText().trim();
        return notes.isEmpty() ? null : notes;
    }
}
