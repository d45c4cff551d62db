/*
 * Asks for one line of text in a small dialog showing a message, an input field, a check box, and
 * OK and Cancel buttons. initComponents installs the input filter, wires the buttons and lays the
 * widgets out, and must run before showWindow packs, centres and shows the window. OK copies the
 * field into enteredText and closes. Cancel only closes, leaving enteredText as it was, empty
 * unless OK ran earlier. enteredText and checkBox are package-visible, so code in this package can
 * read them after the dialog closes.
 */
package Milebex;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class HWSConfiguratorDialog$StringInputDialog extends ODialog
{
    private JLabel messageLabel = new JLabel();
    private JTextField inputField = new JTextField();
    private JButton cancelButton = new JButton(UIMessageLibrary.getMessage(827));
    private JButton okButton = new JButton(UIMessageLibrary.getMessage(850));
    JCheckBox checkBox = new JCheckBox(UIMessageLibrary.getMessage(1078));
    // the default string that gets returned
    String enteredText = "";
    /**
     * Passed to DocumentSizeFilter and used to size the input field.
     */
    private int maxLength;
    public HWSConfiguratorDialog$StringInputDialog(HWSConfiguratorDialog hwsConfiguratorDialog,
                   MilebexFrame owner,
                   JDialog parent,
                   String title,
                   String message,
                   int maxLength, boolean isModal)
    {
        super(owner, parent, isModal);
        setTitle(title);
        messageLabel.setText(message);
        // Stores the owner's logger in the configurator dialog's logger field, not in this dialog.
        hwsConfiguratorDialog.logger=owner.getOLogger();
        this.maxLength = maxLength;
    }
    public void initComponents()
    {
        AbstractDocument doc;
        doc = (AbstractDocument)inputField.getDocument();
        // A DocumentFilter sits on the document itself, so it sees typed and pasted text alike.
        doc.setDocumentFilter(new DocumentSizeFilter(this.maxLength));
        checkBox.setSelected(false);
        // Three spare columns, e.g. 23 for a maxLength of 20, leave room around the longest text.
        inputField.setColumns(maxLength+3);
        okButton.addActionListener(new StringInputOkListener(this));
        cancelButton.addActionListener(new StringInputCancelListener(this));
    
        // Add all the widgits into the window
        getContentPane().add(messageLabel,
                 makeGridBagConstraints(
                            0, 0, 2, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.NONE,
                            new Insets( TOP, LEFT, 0, RIGHT),
                            0, 0));
        getContentPane().add(inputField,
                 makeGridBagConstraints(
                            0, 1, 2, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.NONE,
                            new Insets( PAD, LEFT, 0, RIGHT),
                            0, 0));
    
        getContentPane().add(checkBox,
                 makeGridBagConstraints(
                            0, 2, 2, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.NONE,
                            new Insets( PAD, LEFT, 0, RIGHT),
                            0, 0));
    
        getContentPane().add(cancelButton,
                 makeGridBagConstraints(
                            0, 3, 1, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.NONE,
                            new Insets( PAD, LEFT, BOTTOM, PAD),
                            0, 0));
    
        getContentPane().add(okButton,
                 makeGridBagConstraints(
                            1, 3, 1, 1,
                            0.0, 0.0,
                            GridBagConstraints.EAST,
                            GridBagConstraints.NONE,
                            new Insets( PAD, PAD, BOTTOM, RIGHT),
                            0, 0));
    
        // Pressing Enter in the dialog acts on OK.
        getRootPane().setDefaultButton(okButton);
    }
    public void buttonOKActionPerformed()
    {
        // Only this path updates enteredText, and the text taken may be empty.
        enteredText = inputField.getText();
    
        setVisible(false);
        dispose();
    }
    public void buttonCancelActionPerformed()
    {
        setVisible(false);
        dispose();
    }
    
    protected void showWindow()
    {
        // Packing before centring gives the window its final size first.
        this.pack();
        OSwingUtilities.centerWindow(this);
        setVisible(true);
    }

}
