/*
 * Edits the launch description and, on a logger whose device reports itself as MX, an optional
 * latitude and longitude kept in the launch parameters. dataToForm fills the fields from
 * launchParams, validateForm checks the coordinates only while the check box is on, and formToData
 * writes everything back, with NaN in both coordinates standing for no location. Key and action
 * listeners on the coordinate fields limit what can be typed and reformat a value when Enter is
 * pressed.
 */
package Milebex.launch;

import RalreVan.logger.OLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Launch panel for the logger itself: the name it is launched with and, for a logger that keeps
 * it, optionally the location of the deployment in decimal degrees.
 */
public class LaunchPanelDevice extends LaunchPanel {

    /**
     * Locale.US keeps the decimal separator a '.', matching Double.parseDouble and the single '.'
     * that enforceStringNumber lets in; e.g. 45.5 is shown as 45.500000.
     */
    private static final DecimalFormat COORDINATE_FORMAT = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));

    private JTextField nameField = new JTextField(24);
    private JCheckBox locationCheckBox = new JCheckBox(launchBundle.getString("device.record.location"));
    private JTextField latitudeField = new JTextField(10);
    private JTextField longitudeField = new JTextField(10);
    private JLabel latitudeLabel = new JLabel(launchBundle.getString("device.latitude"));
    private JLabel longitudeLabel = new JLabel(launchBundle.getString("device.longitude"));

    public LaunchPanelDevice(JDialog parent, OLogger logger) {
        super(parent, logger);
        setLayout(new GridBagLayout());
        add(new JLabel(launchBundle.getString("device.name")), constraints(0, 0, GridBagConstraints.EAST));
        add(nameField, constraints(1, 0, GridBagConstraints.WEST));
        add(locationCheckBox, constraints(1, 1, GridBagConstraints.WEST));
        add(latitudeLabel, constraints(0, 2, GridBagConstraints.EAST));
        add(latitudeField, constraints(1, 2, GridBagConstraints.WEST));
        add(longitudeLabel, constraints(0, 3, GridBagConstraints.EAST));
        add(longitudeField, constraints(1, 3, GridBagConstraints.WEST));
        locationCheckBox.addActionListener(new DeviceActionListener(this));
        for (JTextField field : new JTextField[] {latitudeField, longitudeField}) {
            field.addKeyListener(new DeviceKeyListener(this));
            field.addActionListener(new DeviceCoordinateFormatListener(this));
        }
        // Only an MX logger keeps the location: its header holds it, and its series carry it.
        for (JComponent part : new JComponent[] {locationCheckBox, latitudeLabel, latitudeField, longitudeLabel, longitudeField}) {
            part.setVisible(logger.getDevice().isMXDevice());
        }
    }

    private static GridBagConstraints constraints(int x, int y, int anchor) {
        // weightx is the column number, so column 0 of labels gets weight 0 and column 1 of fields
        // gets weight 1 and all extra width.
        return new GridBagConstraints(x, y, 1, 1, x, 0.0, anchor, GridBagConstraints.NONE, new Insets(3, 8, 3, 8), 0, 0);
    }

    /** The location fields are usable only while the location is to be recorded. */
    void activeFields(ActionEvent event) {
        boolean active = locationCheckBox.isSelected();
        latitudeLabel.setEnabled(active);
        latitudeField.setEnabled(active);
        longitudeLabel.setEnabled(active);
        longitudeField.setEnabled(active);
    }

    /** Lets only the characters of a signed decimal number into a coordinate field. */
    void enforceStringNumber(KeyEvent event) {
        char c = event.getKeyChar();
        JTextField field = (JTextField) event.getSource();
        // Control keys such as backspace always pass; a second '.' is refused, and '-' only when
        // the caret is at the start and the text has no '-' yet, so '-' typed at position 0 of
        // "12" gives "-12".
        boolean allowed = Character.isDigit(c) || Character.isISOControl(c)
                || (c == '.' && field.getText().indexOf('.') < 0)
                || (c == '-' && field.getCaretPosition() == 0 && field.getText().indexOf('-') < 0);
        if (!allowed) {
            event.consume();
        }
    }

    /** Rewrites the coordinate typed in a field with six decimals; text that is no number stays. */
    void filterFormat(ActionEvent event) {
        JTextField field = (JTextField) event.getSource();
        try {
            field.setText(COORDINATE_FORMAT.format(Double.parseDouble(field.getText().trim())));
        } catch (NumberFormatException e) {
            log.debug("Not a coordinate: " + field.getText());
        }
    }

    private static double parseCoordinate(JTextField field, double limit, String message) {
        try {
            double value = Double.parseDouble(field.getText().trim());
            // The limit is inclusive: 90 passes for latitude while 90.5 does not, and NaN fails
            // the comparison so it is rejected too.
            if (Math.abs(value) <= limit) {
                return value;
            }
        } catch (NumberFormatException e) {
            log.debug("Not a coordinate: " + field.getText());
        }
        // Unparseable and out-of-range values both end here, with the message looked up in
        // launchBundle under the given key.
        throw new IllegalArgumentException(launchBundle.getString(message));
    }

    @Override
    public void setDefaultFocus() {
        nameField.requestFocusInWindow();
    }

    @Override
    public void validateForm() {
        if (locationCheckBox.isSelected()) {
            // Only a thrown exception matters here; the parsed values are dropped.
            parseCoordinate(latitudeField, 90, "device.invalid.latitude");
            parseCoordinate(longitudeField, 180, "device.invalid.longitude");
        }
    }

    @Override
    public void dataToForm() {
        nameField.setText(launchParams.getLaunchDescription());
        double latitude = launchParams.getLocationLatitude();
        double longitude = launchParams.getLocationLongitude();
        // A NaN in either coordinate means no location, which is what formToData stores when the
        // box is unchecked.
        boolean hasLocation = !Double.isNaN(latitude) && !Double.isNaN(longitude);
        locationCheckBox.setSelected(hasLocation);
        latitudeField.setText(hasLocation ? COORDINATE_FORMAT.format(latitude) : "");
        longitudeField.setText(hasLocation ? COORDINATE_FORMAT.format(longitude) : "");
        // The event is not read, so null is passed to enable or disable the fields from the check
        // box as just set.
        activeFields(null);
    }

    @Override
    public void formToData() {
        launchParams.setLaunchDescription(nameField.getText().trim());
        boolean record = locationCheckBox.isSelected();
        // On bad text these throw the same exception as validateForm, after the description has
        // already been stored.
        launchParams.setLocationLatitude(record ? parseCoordinate(latitudeField, 90, "device.invalid.latitude") : Double.NaN);
        launchParams.setLocationLongitude(record ? parseCoordinate(longitudeField, 180, "device.invalid.longitude") : Double.NaN);
    }

    @Override
    public void panelClosing() {
    }

    @Override
    public String getTitle() {
        return launchBundle.getString("device.title");
    }
}
