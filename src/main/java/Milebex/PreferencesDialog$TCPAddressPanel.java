/*
 * Shows one TCP endpoint as an editable row: an address label and text field, a port label and
 * spinner, and a remove button. All label texts come from the dialog's resource bundle. The remove
 * button gets a RemoveTCPAddressListener that is given this row and the dialog. The field and
 * spinner have package access, so other code in the package can read the entered address and port.
 */
package Milebex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Panel with an address field and port spinner.
 */
class PreferencesDialog$TCPAddressPanel extends JPanel {
    JTextField addressField = new JTextField();
    JSpinner portSpinner = new JSpinner();
    final PreferencesDialog dialog;


    /**
     * The address and port passed in are only starting values; later edits live in the field and
     * spinner.
     */
    public PreferencesDialog$TCPAddressPanel(PreferencesDialog dialog, String address, int port) {
		super();
		this.dialog = dialog;

        // Set preferred size for address field.
        int width = addressField.getFontMetrics(addressField.getFont()).stringWidth("WWW.WWW.WWW.WWW");
        // Fifteen wide W characters with dots give room for a dotted IPv4 address in the field's
        // own font, while the height stays the field's default.
        addressField.setPreferredSize(new Dimension(width,
                                                    addressField.getPreferredSize().height));
        // SpinnerNumberModel throws IllegalArgumentException for a port outside 1 to 65535, such
        // as 0. Nothing here catches it, so such a port makes the constructor fail.
        portSpinner.setModel(new SpinnerNumberModel(port, 1, 65535, 1));
        addressField.setText(address);

        // ResourceBundle.getString throws MissingResourceException if the remove, address or port
        // key is absent.
        JButton removeButton = new JButton(PreferencesDialog.preferencesBundle.getString("remove"));
        removeButton.addActionListener(new RemoveTCPAddressListener(this, dialog));

        setBackground(Color.white);
        setLayout(new GridBagLayout());
        JLabel addressLabel = new JLabel(PreferencesDialog.preferencesBundle.getString("address"));
        // Each label is anchored EAST and its input WEST, so a label sits against the control it
        // names.
        add(addressLabel, ODialog.makeGridBagConstraints(0, 0, 1, 1,
                                                      1.0, 0.0, GridBagConstraints.EAST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(ODialog.PAD, ODialog.LEFT, ODialog.PAD,
                                                                 ODialog.PAD), 0, 0));
        add(addressField, ODialog.makeGridBagConstraints(1, 0, 1, 1,
                                                      0, 0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE
                                                      ,
                                                      new Insets(ODialog.PAD, ODialog.PAD, ODialog.PAD,
                                                                 ODialog.PAD), 0, 0));

        JLabel portLabel = new JLabel(PreferencesDialog.preferencesBundle.getString("port"));
        add(portLabel, ODialog.makeGridBagConstraints(2, 0, 1, 1,
                                                      0, 0.0, GridBagConstraints.EAST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(ODialog.PAD, ODialog.PAD, ODialog.PAD,
                                                                 ODialog.PAD), 0, 0));
        add(portSpinner, ODialog.makeGridBagConstraints(3, 0, 1, 1,
                                                      0, 0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(ODialog.PAD, ODialog.PAD, ODialog.PAD,
                                                                 ODialog.PAD), 0, 0));
        add(removeButton, ODialog.makeGridBagConstraints(4, 0, 1, 1,
                                                      1.0, 0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(ODialog.PAD, ODialog.PAD, ODialog.PAD,
                                                                 ODialog.PAD), 0, 0));

    }
}
