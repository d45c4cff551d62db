/*
 * Builds a dialog with an empty central grid panel above a row of OK and Cancel buttons, owned by
 * either a frame or another dialog. Both constructors call initComponents, which creates the
 * panels, sets their grid layouts, sizes the window with pack and centers it on the owner.
 */
package Milebex.techsupport;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class USBStartTimeDelayUpdate
        extends JDialog {

    public USBStartTimeDelayUpdate(Frame parent) {
        super(parent);
        initComponents();
    }

    public USBStartTimeDelayUpdate(Dialog dialog) {
        super(dialog);
        initComponents();
    }

    private void initComponents() {

        mainPanel = new JPanel();
        gridPanel = new JPanel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
        mainPanel.setLayout(new BorderLayout());

        // Column 1 is at least 103 pixels wide and row 1 at least 109 pixels high; the 1.0 weights
        // hand extra width to column 0 and extra height to row 1.
        gridPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) gridPanel.getLayout()).columnWidths = new int[]{0, 103, 0};
        ((GridBagLayout) gridPanel.getLayout()).rowHeights = new int[]{38, 109, 0, 0};
        ((GridBagLayout) gridPanel.getLayout()).columnWeights = new double[]{1.0, 0.0, 1.0E-4};
        ((GridBagLayout) gridPanel.getLayout()).rowWeights = new double[]{0.0, 1.0, 0.0, 1.0E-4};

        mainPanel.add(gridPanel, BorderLayout.CENTER);

        buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        // Column 0 has weight 1.0 and no component, so it absorbs spare width and pushes OK and
        // Cancel to the right into columns of 85 and 80 pixels.
        buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[]{0, 85, 80};
        ((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[]{1.0, 0.0, 0.0};

        okButton.setText("OK");

        buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        cancelButton.setText("Cancel");

        buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        contentPane.add(mainPanel, BorderLayout.CENTER);

        // pack runs before setLocationRelativeTo so the dialog is centered using its final size.
        pack();
        setLocationRelativeTo(getOwner());
    }

    private JPanel mainPanel;
    private JPanel gridPanel;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;

}
