/*
 * Builds a dialog for the CO2 sensor settings: two calibration checkboxes, an
 * altitude-compensation checkbox, a whole-number altitude field and a meters/feet units combo. The
 * constructor lays out the widgets, then seeds them from the OLaunchParameters passed in and sets
 * the altitude bounds for the stored units. Static handlers take the dialog as an argument and act
 * on the checkbox, the combo and the Help, Cancel and OK buttons. OK raises the verifying flag so
 * warningMessage turns verifier warnings into pop-ups, and it marks the dialog saved only when
 * every check passes; callers then read wasSaved and the getters.
 */
package Milebex.launch;

import Milebex.MilebexFrame;
import Milebex.FieldVerifier;
import Milebex.FieldVerifierMessage;
import Milebex.FieldVerifierNotify;
import Milebex.ODialog;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;
import RalreVan.launchparamaters.OLaunchParameters;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

//------------------------------------------------------------------------

/**
 Brief Description:  Dialog for CO2 Settings
 */
public class CarbonDioxideLaunchDialog extends  ODialog implements FieldVerifierNotify {

    /**
     * Shared UI texts for the range, blank and unreadable-number warnings built in warningMessage.
     */
    private static ResourceBundle uiBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    /**
     * Package-visible and static so that static handlers such as okPressed can read texts without
     * an instance.
     */
    static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/launch/CarbonDioxideLaunchDialog");
    /**
     * Source of the initial widget values; the dialog's getters read the widgets, not this object.
     */
    OLaunchParameters launchParameters;
    /**
     * Set to true only at the end of okPressed, so Cancel or any other close leaves it false.
     */
    boolean saved;
    /**
     * Gate for warningMessage: warnings that arrive while it is false are dropped without a
     * pop-up.
     */
    boolean verifying = false;
    private JPanel mainPanel;
    private JPanel fieldsPanel;
    private JPanel calibrationPanel;
    JCheckBox autoCalibrationBox;
    JCheckBox manualCalibrationBox;
    JCheckBox altitudeCompensationBox;
    JFormattedTextField altitudeField;
    JComboBox unitsCombo;
    private JPanel buttonPanel;
    private JButton helpButton;
    private JButton cancelButton;
    private JButton okButton;


    public CarbonDioxideLaunchDialog(JDialog owner, OLaunchParameters oLaunchParameters) {
        super(owner, launchBundle.getString("dialog.title.text"), true);
        this.launchParameters = oLaunchParameters;
        // Stays false unless OK succeeds, so a dialog closed any other way reports not saved.
        saved = false;

        ResourceBundle bundle = ResourceBundle.getBundle(
                "Milebex.launch.CarbonDioxideLaunchDialog");

        mainPanel = new JPanel();
        fieldsPanel = new JPanel();
        calibrationPanel = new JPanel();
        autoCalibrationBox = new JCheckBox();
        manualCalibrationBox = new JCheckBox();
        altitudeCompensationBox = new JCheckBox();
        altitudeField = new JFormattedTextField();
        unitsCombo = new JComboBox();
        buttonPanel = new JPanel();
        helpButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();

        setTitle(bundle.getString("dialog.title.text"));
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
        mainPanel.setLayout(new BorderLayout());

        // Only the zero-width last column has a weight, so extra horizontal space collects there
        // instead of widening the fields.
        fieldsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) fieldsPanel.getLayout()).columnWidths = new int[]{331, 70, 41, 0};
        ((GridBagLayout) fieldsPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0};
        ((GridBagLayout) fieldsPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout) fieldsPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 1.0, 1.0E-4};

        calibrationPanel.setBorder(new TitledBorder(new EtchedBorder(), bundle.getString("panelCalibrationSettings.border")));
        calibrationPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) calibrationPanel.getLayout()).columnWidths = new int[]{306, 0};
        ((GridBagLayout) calibrationPanel.getLayout()).rowHeights = new int[]{29, 14, 0};
        ((GridBagLayout) calibrationPanel.getLayout()).columnWeights = new double[]{0.0, 1.0E-4};
        ((GridBagLayout) calibrationPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 1.0E-4};

        autoCalibrationBox.setText(bundle.getString("allow.co2.sensor.to.autocalibrate"));
        calibrationPanel.add(autoCalibrationBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 8, 3), 0, 0));

        manualCalibrationBox.setText(bundle.getString("allow.manual.cal.for.co2.sensor"));
        calibrationPanel.add(manualCalibrationBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 3), 0, 0));

        // The calibration panel spans all three columns of row 0, above the altitude row.
        fieldsPanel.add(calibrationPanel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

        altitudeCompensationBox.setText(bundle.getString("use.carbon.dioxide.sensor.altitude.compensation"));
        altitudeCompensationBox.addActionListener(new CarbonDioxideActionListener(this));
        fieldsPanel.add(altitudeCompensationBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 8, 8), 0, 0));

        altitudeField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder text only; the constructor later replaces it with the value from
        // launchParameters.
        altitudeField.setText("0");
        fieldsPanel.add(altitudeField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 8, 6), 0, 0));

        unitsCombo.addActionListener(new CarbonDioxideActionListenerTwo(this));
        // Anchored east with vertical fill so the combo keeps its natural width beside the field.
        fieldsPanel.add(unitsCombo, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(3, 1, 8, 5), 0, 0));

        mainPanel.add(fieldsPanel, BorderLayout.CENTER);

        buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        // Only the first column has a weight, so Help stays at the left and Cancel and OK are
        // pushed to the right.
        buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[]{208, 129, 94};
        ((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[]{1.0, 0.0, 0.0};

        helpButton.setText(bundle.getString("button.help.text"));
        // Fixed 75x32 size so the three buttons match.
        helpButton.setMaximumSize(new Dimension(75, 32));
        helpButton.setMinimumSize(new Dimension(75, 32));
        helpButton.setPreferredSize(new Dimension(75, 32));
        helpButton.addActionListener(new CarbonDioxideActionListenerThree(this));
        buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(3, 5, 3, 8), 0, 0));

        cancelButton.setText(bundle.getString("button.cancel.text"));
        cancelButton.setPreferredSize(new Dimension(75, 32));
        cancelButton.setMinimumSize(new Dimension(75, 32));
        cancelButton.setMaximumSize(new Dimension(75, 32));
        cancelButton.addActionListener(new CarbonDioxideActionListenerFour(this));

        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(3, 3, 3, 10), 0, 0));

        okButton.setText(bundle.getString("button.ok.text"));
        okButton.setPreferredSize(new Dimension(75, 32));
        okButton.setMinimumSize(new Dimension(75, 32));
        okButton.setMaximumSize(new Dimension(75, 32));
        okButton.addActionListener(new CarbonDioxideActionListenerFive(this));
        buttonPanel.add(okButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(3, 3, 3, 5), 0, 0));

        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        contentPane.add(mainPanel, BorderLayout.CENTER);
        // Packing first gives setLocationRelativeTo a real size to center on the owner; the
        // constructor packs again at the end after the combo and values are filled.
        pack();
        setLocationRelativeTo(getOwner());

        // On Macintosh the Help text is replaced by normal, rollover and pressed icons with no
        // border painted.
        if (OnsetSystem.isMacintosh()) {
            helpButton.setText("");

            helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            helpButton.setBorderPainted(false);
        }

        // Order matters: index 0 is meters and index 1 is feet, which setSelectedIndex,
        // unitsChanged and isCO2AltitudeCompensationUnitsEnglish all rely on.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(launchBundle.getString("units.meters.text"));
        model.addElement(launchBundle.getString("units.feet.text"));
        unitsCombo.setModel(model);

        // Whole numbers with grouping and no fraction digits, e.g. 1234 displays as "1,234" and
        // -305 as "-305".
        NumberFormatter format = new NumberFormatter(new DecimalFormat("#,##0;-#,##0"));
        // The same formatter serves as default, display and edit formatter, so grouping also
        // appears while editing.
        DefaultFormatterFactory factory = new DefaultFormatterFactory(format, format, format);
        altitudeField.setFormatterFactory(factory);
        // The dialog passes itself to the verifier as its FieldVerifierNotify target.
        altitudeField.setInputVerifier(new FieldVerifier(this));

        autoCalibrationBox.setSelected(launchParameters.useCO2AutoCalibration());
        manualCalibrationBox.setSelected(launchParameters.useCO2ManualCalibration());
        altitudeCompensationBox.setSelected(launchParameters.useCO2AltitudeCompensation());
        // Rounds the stored value to the nearest whole number to match the format, e.g. 5486.4
        // becomes 5486.0 and -304.8 becomes -305.0.
        double value = (new Double(Math.round(launchParameters.getCO2AltitudeCompensationValue())));
        altitudeField.setValue(value);
        // English units select index 1 (feet), otherwise index 0 (meters).
        unitsCombo.setSelectedIndex((launchParameters.isCO2AltitudeCompensationUnitsEnglish() ? 1 : 0));
        ((FieldVerifier) altitudeField.getInputVerifier()).setLabel(launchBundle.getString("altitude.compensation"));

        // Bounds follow the stored units: feet allow -1000 to 18000, meters -305 to 5486.4, which
        // is 18000 × 0.3048; unitsChanged applies the same pairs when the combo changes.
        if (launchParameters.isCO2AltitudeCompensationUnitsEnglish()) {
            ((FieldVerifier) altitudeField.getInputVerifier()).setMaximum(18000.0);
            ((FieldVerifier) altitudeField.getInputVerifier()).setMinimum(-1000.0);
        } else {
            ((FieldVerifier) altitudeField.getInputVerifier()).setMaximum(5486.4);
            ((FieldVerifier) altitudeField.getInputVerifier()).setMinimum(-305.0);
        }

        // Must follow the checkbox setup above so the altitude field and combo start disabled when
        // compensation is off.
        setAltitudeControlsEnabled(altitudeCompensationBox.isSelected());
        // Pressing Enter activates OK.
        getRootPane().setDefaultButton(okButton);
        // Packs again because the combo model and field value, set after the first pack, change
        // preferred sizes.
        pack();
    }


    /**
     * Only reasons 3, 1 and 2 produce a warning pop-up titled with the field label; any other
     * reason is ignored.
     */
    @Override
    public void warningMessage(FieldVerifierMessage message) {
        if (verifying) {
            if (message.getWarningReason() == 3) {
                StringBuffer messageString = new StringBuffer(message.getLabel());

                messageString.append(", ");
                messageString.append(uiBundle.getString("out.of.range"));
                messageString.append(", ");

                // A bound equal to Double.MAX_VALUE or its negation counts as open and is left
                // out; e.g. label "Altitude" with min -1000.0 and max 18000.0 gives "Altitude,
                // <out of range>, <min> -1000.0 <max> 18000.0".
                if (message.getRangeMinimum() != (-Double.MAX_VALUE)) {
                    messageString.append(uiBundle.getString("min"));
                    messageString.append(" ");
                    messageString.append(Double.toString(message.getRangeMinimum()));
                    messageString.append(" ");
                }

                if (message.getRangeMaximum() != Double.MAX_VALUE) {
                    messageString.append(uiBundle.getString("max"));
                    messageString.append(" ");
                    messageString.append(Double.toString(message.getRangeMaximum()));
                }

                JOptionPane.showMessageDialog(this, messageString, message.getLabel(), JOptionPane.WARNING_MESSAGE);
            } else if (message.getWarningReason() == 1) {
                StringBuffer messageString = new StringBuffer(message.getLabel());
                messageString.append(", ");
                messageString.append(uiBundle.getString("field.is.blank"));
                JOptionPane.showMessageDialog(this, messageString, message.getLabel(), JOptionPane.WARNING_MESSAGE);
            } else if (message.getWarningReason() == 2) {
                StringBuffer messageString = new StringBuffer(message.getLabel());
                messageString.append(", ");
                messageString.append(uiBundle.getString("cannot.read.number"));
                JOptionPane.showMessageDialog(this, messageString, message.getLabel(), JOptionPane.WARNING_MESSAGE);
            }
        }
    }


    /**
     * True only after okPressed has passed all of its checks.
     */
    public boolean wasSaved() {
        return saved;
    }


    public boolean useCO2AutoCalibration() {
        return autoCalibrationBox.isSelected();
    }


    public boolean useCO2ManualCalibration() {
        return manualCalibrationBox.isSelected();
    }


    public boolean useCO2AltitudeCompensation() {
        return altitudeCompensationBox.isSelected();
    }


    /**
     * Cast to Number because after an edit the field may hold a different Number subtype than the
     * Double set in the constructor.
     */
    public double getCO2AltitudeCompensationValue() {
        return ((Number) altitudeField.getValue()).doubleValue();
    }


    /**
     * Any index other than 1, including -1 for no selection, counts as meters.
     */
    public boolean isCO2AltitudeCompensationUnitsEnglish() {
        if (unitsCombo.getSelectedIndex() == 1) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns a relative path built with the platform separator, e.g. on Unix PRODUCT_NAME_FOLDER
     * + "/CSH/csh-CO2.htm".
     */
    public String getHelpWebPage() {
        String fileSeparator = System.getProperty("file.separator");
        String helpPageURL = Brand.PRODUCT_NAME_FOLDER + fileSeparator + "CSH" + fileSeparator;
        helpPageURL += "csh-CO2.htm";
        return helpPageURL;
    }


    /**
     * Identifier passed together with getHelpWebPage to MilebexFrame.showWebHelp in helpPressed.
     */
    public String getCshIdentifier() {
        return "CO2_Settings";
    }


    /**
     * Final, so the constructor's call cannot reach a subclass override before that subclass is
     * initialized.
     */
    final void setAltitudeControlsEnabled(boolean enabled) {
        altitudeField.setEnabled(enabled);
        unitsCombo.setEnabled(enabled);
    }


    /**
     * The event argument is unused; the field and combo simply follow the checkbox's current
     * state.
     */
    static void altitudeCompensationChanged(CarbonDioxideLaunchDialog dialog, ActionEvent event) {
        dialog.setAltitudeControlsEnabled(dialog.altitudeCompensationBox.isSelected());
    }


    // Adjusts the allowed altitude range to the selected units (index 1 = feet).
    static void unitsChanged(CarbonDioxideLaunchDialog dialog, ActionEvent event) {
        // Only the bounds change; the number in the field is not converted, so 1000 entered as
        // meters stays 1000 after switching to feet.
        if (dialog.unitsCombo.getSelectedIndex() == 1) {
            ((FieldVerifier) dialog.altitudeField.getInputVerifier()).setMaximum(18000.0);
            ((FieldVerifier) dialog.altitudeField.getInputVerifier()).setMinimum(-1000.0);
            return;
        }
        ((FieldVerifier) dialog.altitudeField.getInputVerifier()).setMaximum(5486.4);
        ((FieldVerifier) dialog.altitudeField.getInputVerifier()).setMinimum(-305.0);
    }


    /**
     * Opens help with this dialog's page and identifier.
     */
    static void helpPressed(CarbonDioxideLaunchDialog dialog, ActionEvent event) {
        MilebexFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getCshIdentifier());
    }


    /**
     * Closes without setting saved, so wasSaved stays false.
     */
    static void cancelPressed(CarbonDioxideLaunchDialog dialog, ActionEvent event) {
        dialog.dispose();
    }


    static void okPressed(CarbonDioxideLaunchDialog dialog, ActionEvent event) {
        // Checks run in order and the first failure keeps the dialog open: at least one
        // calibration box must be ticked, then the altitude is verified only when its field is
        // enabled, that is when compensation is on.
        try {
            // Raised so that verifier warnings during the checks below appear as pop-ups.
            dialog.verifying = true;
            boolean rejected;
            if (!dialog.autoCalibrationBox.isSelected() && !dialog.manualCalibrationBox.isSelected()) {
                JOptionPane.showMessageDialog(dialog, launchBundle.getString("must.select.one.cal.text"),
                        launchBundle.getString("must.select.one.cal.title"), JOptionPane.ERROR_MESSAGE);
                rejected = true;
            } else if (dialog.altitudeField.isEnabled() && !dialog.altitudeField.getInputVerifier().verify(dialog.altitudeField)) {
                // Lowers the flag after a failed verification so later verifier warnings stay
                // silent.
                dialog.verifying = false;
                rejected = true;
            } else {
                // Rounds the value currently held in launchParameters to a whole number and stores
                // it back as a Double.
                dialog.launchParameters.setCO2AltitudeCompensationValue(new Double(Math.round(dialog.launchParameters.getCO2AltitudeCompensationValue())));
                rejected = false;
            }
            if (rejected) {
                return;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(dialog, e.getMessage());
            return;
        }
        // Reached only when no check rejected; saved is set before dispose so callers see it once
        // the dialog has closed.
        dialog.saved = true;
        dialog.dispose();
    }
}
