/*
 * Builds a small form in the frame of the logger's system: an APN label and a text field filled
 * with the current APN in the first grid row, and Cancel and OK right-aligned in a second row
 * spanning both columns. OK stores the trimmed text and Cancel stores "", and each then disposes
 * the window. The dialog is modal, so a caller's setVisible(true) returns only after that dispose,
 * and getNewAPN is read after it.
 */
package Milebex;

import RalreVan.logger.OLogger;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog showing the logger's access point name (APN) for editing. After it closes,
 * getNewAPN returns the entered APN, or "" when the dialog was cancelled or closed.
 */
public class APNDialog extends ODialog
{
    protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

    private JTextField apnField = new JTextField(30);
    private JButton okButton = new JButton(uimessageBundle.getString("ok"));
    private JButton cancelButton = new JButton(uimessageBundle.getString("cancel.button"));
    /**
     * Starts empty, so closing through the window's own close box, which skips both button
     * methods, still yields "".
     */
    private String newAPN = "";

    public APNDialog(String currentAPN, OLogger logger)
    {
        // The last argument true makes the dialog modal.
        super(logger.getOnsetSystem().getMilebexFrame(), uimessageBundle.getString("set.apn"), true);
        apnField.setText(currentAPN);
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(new JLabel(uimessageBundle.getString("apn")), makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, PAD, PAD), 0, 0));
        getContentPane().add(apnField, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, PAD, PAD, 12), 0, 0));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        buttons.add(okButton);
        getContentPane().add(buttons, makeGridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, 12, 12, 12), 0, 0));
        okButton.addActionListener(new APNDialogActionListener(this));
        cancelButton.addActionListener(new APNDialogListener(this));
        // Enter pressed anywhere in the dialog, including in the text field, acts as OK and keeps
        // the entered text.
        getRootPane().setDefaultButton(okButton);
        pack();
        OSwingUtilities.centerWindow(this);
    }

    // OK keeps the entered APN, without surrounding blanks, and closes the dialog.
    void jButtonProcessActionPerformed(ActionEvent e)
    {
        newAPN = apnField.getText().trim();
        dispose();
    }

    void jButtonCancelActionPerformed(ActionEvent e)
    {
        // Cleared explicitly so Cancel always reports "", whatever was held before.
        newAPN = "";
        dispose();
    }

    public String getNewAPN()
    {
        return newAPN;
    }
}
