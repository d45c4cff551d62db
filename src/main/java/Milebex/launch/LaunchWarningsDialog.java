package Milebex.launch;

import Milebex.OHyperLabel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Modal Yes/No warning; read hitYes() after it closes to get the answer.
 */
public class LaunchWarningsDialog extends JDialog {
    
    /**
     * Defaults to false, so closing by window or Escape counts as a decline unless Yes was
     * pressed.
     */
    boolean accepted;
    
    private OHyperLabel hyperLabel;
    
    private JTextArea messageArea;
    
    private JCheckBox checkBox;
    
    private JButton yesButton;
    
    private JButton noButton;
    
    /**
     * Initialize the warnings dialog with a dialog owner
     */
    public LaunchWarningsDialog(JDialog owner, String title) {
        super(owner, title);
        // initialize our components
        initComponents();
        // make the NO button the default choice
        getRootPane().setDefaultButton(noButton);
        // No is the default and focused button so Enter declines rather than accepts.
        noButton.requestFocus();
        
        // check for various languages
        Locale currentLocale = Locale.getDefault();
        Locale lJapanese = new Locale("ja");
        Locale lChinese = new Locale("zh");
        Locale lKorean = new Locale("ko");
        // These languages get a locale font because the Segoe UI font set in initComponents may
        // lack their glyphs.
        if( currentLocale.getLanguage().equals(lJapanese.getLanguage()) ) {
            // change the text area to an MS Mincho font
            messageArea.setFont(new Font("MS Mincho", messageArea.getFont().getStyle(), messageArea.getFont().getSize()));
        } else if( currentLocale.getLanguage().equals(lChinese.getLanguage()) )
            // change the text area to a simplified Chinese font
            messageArea.setFont(new Font("SimSun", messageArea.getFont().getStyle(), messageArea.getFont().getSize()));
        else if( currentLocale.getLanguage().equals(lKorean.getLanguage()) ) {
            // change the text area to a Malgun Gothic font
            messageArea.setFont(new Font("Malgun", messageArea.getFont().getStyle(), messageArea.getFont().getSize()));
        }
    }
    
    /**
     * Initialize the warnings dialog with a frame owner
     */
    public LaunchWarningsDialog( JFrame owner, String title ) {
        // Unlike the dialog-owner constructor, no locale font is applied, so CJK text keeps Segoe
        // UI.
        super(owner);
        // initialize our components
        initComponents();
        setTitle(title);
        // make the NO button the default choice
        getRootPane().setDefaultButton(noButton);
        // Called before the dialog is shown, so focus may not actually land on No until display.
        noButton.requestFocus();
    }
    
    /**
     * set the title of the dialog
     * @param title of dialog
     */
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }
    
    /**
     * check to see if the user hit yes
     * @return true if the warning was accepted
     */
    public boolean hitYes() {
        return accepted;
    }
    
    /**
     * set the hyperlabel text to a custom value
     * @param newText set hyper label string
     */
    public void setHyperlinkText(String newText) {
        hyperLabel.setText(newText);
    }
    
    /**
     * set the hyperlabel url to a custom value
     * @param newURL set hyper label URL
     */
    public void setHyperlinkURL(String newURL) {
        hyperLabel.setUrl(newURL);
    }
    
    /**
     * set the hyperlabel help context sensitive identifier
     * @param cshIndex set hyper label help index
     */
    public void setHelpCSHIdentifier(String cshIndex) {
        hyperLabel.setHelpCSHIdentifier(cshIndex);
    }
    
    
    /**
     * set the message text for this dialog
     * @param newMessage change dialog message
     */
    public void setMessageText(String newMessage) {
        messageArea.setText(newMessage);
    }
    
    /**
     * set the text for the checkbox label
     * @param newText for checkbox label
     */
    public void setCheckboxText(String newText) {
        checkBox.setText(newText);
    }
    
    /**
     * set the visibility state for hyperlabel
     * @param showHyperLabel visibility state
     */
    public void showHyperLabel(boolean showHyperLabel) {
        hyperLabel.setVisible(showHyperLabel);
    }
    
    /**
     * set the visibility state for the checkbox label
     * @param showCheckBox label visibility state
     */
    public void showCheckBox(boolean showCheckBox) {
        checkBox.setVisible(showCheckBox);
    }
    
    /**
     * Creates the <code>JRootPane</code> that will be used for this dialog.
     * Manually create a root pane to get the ESCAPE key working properly
     * @return the root pane with the ESCAPE key bound to a <code>WarningsCloseListener</code>
     */
    @Override
    protected JRootPane createRootPane() {
        WarningsCloseListener l = new WarningsCloseListener(this);
        JRootPane rootPane = new javax.swing.JRootPane();
        rootPane.registerKeyboardAction(l,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        return rootPane;
    }
    
    private void initComponents() {
        ResourceBundle messages = ResourceBundle.getBundle("Milebex.UIMessage");
        
        hyperLabel = new OHyperLabel();
        messageArea = new JTextArea();
        checkBox = new JCheckBox();
        yesButton = new JButton();
        noButton = new JButton();
        
        // Application modal blocks the caller until the user answers; the exclusion type keeps
        // other modal windows from blocking this one.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setResizable(false);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        
        Container dialogContentPane = getContentPane();
        dialogContentPane.setLayout(new GridBagLayout());
        ((GridBagLayout)dialogContentPane.getLayout()).columnWidths = new int []{307, 82, 0};
        ((GridBagLayout)dialogContentPane.getLayout()).rowHeights = new int []{0, 0, 0, 0, 0};
        ((GridBagLayout)dialogContentPane.getLayout()).columnWeights = new double []{1.0, 0.0, 1.0E-4};
        ((GridBagLayout)dialogContentPane.getLayout()).rowWeights = new double []{0.0, 1.0, 0.0, 0.0, 1.0E-4};
        
        /* placeholder text, hidden until set through the setters */
        hyperLabel.setText("text");
        hyperLabel.setVisible(false);
        dialogContentPane.add(hyperLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                new Insets(3, 3, 10, 15), 0, 0));
        
        /* display msg */
        messageArea.setOpaque(false);
        // prevent this panel from ever getting the focus
        messageArea.setFocusable(false);
        // prevent the user from editing the contents
        messageArea.setEditable(false);
        messageArea.setWrapStyleWord(true);
        messageArea.setLineWrap(true);
        messageArea.setFont(new Font("Segoe UI", messageArea.getFont().getStyle(), messageArea.getFont().getSize()));
        dialogContentPane.add(messageArea, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 15, 10, 15), 0, 0));
        
        /* display checkbox */
        checkBox.setText("text");
        checkBox.setVisible(false);
        dialogContentPane.add(checkBox, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0), 0, 0));
        
        yesButton.setText(messages.getString("yes"));
        yesButton.setMaximumSize(new Dimension(70, 28));
        yesButton.setPreferredSize(new Dimension(70, 25));
        yesButton.setMinimumSize(new Dimension(70, 25));
        
        // Yes is never the default button, keeping Enter bound to No.
        yesButton.setDefaultCapable(false);
        yesButton.addActionListener(new WarningsYesButtonListener(this));
        
        dialogContentPane.add(yesButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 10, 10, 10), 0, 0));
        noButton.setText(messages.getString("no"));
        noButton.setMaximumSize(new Dimension(70, 28));
        noButton.setMinimumSize(new Dimension(70, 25));
        noButton.setPreferredSize(new Dimension(70, 25));
        noButton.addActionListener(new WarningsNoButtonListener(this));
        dialogContentPane.add(noButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 5, 10, 15), 0, 0));
        
        // Set the default size for the dialog
        pack();
        // Placement is computed after pack so the dialog is centred using its final size.
        setLocationRelativeTo(getOwner());
    }
    
    /**
     * the user accepted the warning
     */
    void yesButtonActionPerformed(ActionEvent event) {
        // Set before dispose so hitYes() is correct once the modal call returns.
        accepted = true;
        dispose();
    }
    
    /**
     * the user declined the warning
     */
    void noButtonActionPerformed(ActionEvent event) {
        accepted = false;
        dispose();
    }
}
