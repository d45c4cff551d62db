/*
 * Edits the deploy notes held in the logger's launch parameters. initComponents must run before
 * showWindow: it builds a text area capped by a DocumentSizeFilter, loads the stored notes, lays
 * out the limit label, scroll pane, count label and buttons, and registers the listeners. OK
 * copies the text back into the launch parameters before disposing; Cancel disposes without
 * saving, so edits are dropped.
 */
package Milebex.launch;

import Milebex.DocumentSizeFilter;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.UIMessageLibrary;

import RalreVan.logger.OLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserNotesDialog extends ODialog {    
    
    public UserNotesDialog(JDialog parentDialog, boolean isModal, OLogger logger) {
        super(parentDialog, uimessageBundle.getString("user.notes"), isModal);
	this.logger = logger;
    }

    public void initComponents() {
        
        okButton.setVisible(true);
        limitLabel.setText(uimessageBundle.getString("notes.dialog.limit"));
        notesArea.setVisible(true);
        // The area is replaced by a fresh 10-row, 30-column instance; the filter, text and key
        // listener below all attach to this one.
        notesArea = new JTextArea(10, 30);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        AbstractDocument doc = (AbstractDocument)notesArea.getDocument();
        doc.setDocumentFilter(new DocumentSizeFilter(MAX_NOTE_SIZE));
        // Loaded after the filter is set, so stored notes also pass through it.
        notesArea.setText(logger.getLaunchParameters().getDeployNotes());
        
        // Message 156 takes the current length as its argument; a 120-character note passes "120".
        countLabel.setText(UIMessageLibrary.getMessage(156,Integer.toString(notesArea.getText().length()))); // setting initial display count
        countLabel.setForeground(Color.darkGray);
        
        // set label to the maximum string length to handle wrapping
        FontMetrics metrics = countLabel.getFontMetrics(countLabel.getFont());
        // Measured with the cap, "2000", as the count so the label is wide enough for every count
        // up to the limit and keeps its size while the user types.
        int size = metrics.stringWidth(UIMessageLibrary.getMessage(156,Integer.toString(MAX_NOTE_SIZE)));
        Dimension dimension = new Dimension(size, (int)countLabel.getPreferredSize().getHeight());
        countLabel.setPreferredSize(dimension);
    
        // create new panel containing the text area plus the scroll bars
        JScrollPane textScrollPanel = new JScrollPane(notesArea);
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	double w = screen.getWidth();
	double h = screen.getHeight();
	// A fifth of the screen each way; a 1920x1080 screen gives a 384x216 scroll pane.
	textScrollPanel.setPreferredSize(new Dimension((int)(w * .2), (int)(h * .2)));
        textScrollPanel.setVerticalScrollBarPolicy(
                  JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);    
        mainPanel.setVisible(true);
        mainPanel.setLayout(new GridBagLayout());
	
        buttonPanel.setLayout(new GridBagLayout());
        // Cancel sits left of OK, separated by PAD pixels of right inset.
        buttonPanel.add(cancelButton, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					   GridBagConstraints.EAST, GridBagConstraints.NONE, 
					   new Insets(0, 0, 0, PAD), 0, 0));
        buttonPanel.add(okButton, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					   GridBagConstraints.EAST, GridBagConstraints.NONE,
					   new Insets(0, 0, 0, 0), 0, 0));
        // Grid rows: limit label across both columns on row 0, notes on row 2, then count label
        // and buttons side by side on row 3; row 1 stays empty.
        mainPanel.add(limitLabel, makeGridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
					   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					   new Insets(TOP, LEFT, PAD, RIGHT), 0, 0));
        mainPanel.add(textScrollPanel, makeGridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
					   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					   new Insets(0, LEFT, PAD, RIGHT), 0, 0));
        mainPanel.add(countLabel, makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					   new Insets(PAD, LEFT, BOTTOM, RIGHT), 0, 0));
        mainPanel.add(buttonPanel, makeGridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					   GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
					   new Insets(PAD, 0, BOTTOM, RIGHT), 0, 0));
        // The main panel is added with default constraints, so the content pane centres it.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(mainPanel);
	
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
	notesArea.addKeyListener(new NotesCharacterCounter(this));
    }
    
    protected void showWindow() {
        // Packing first gives the window its final size, which centring needs.
        pack();
        OSwingUtilities.centerWindow(this);
        this.setVisible(true);
    }
    
    public void jButtonOKActionPerformed(ActionEvent actionEvent) {
        // Saves the text as shown, already limited by the filter.
        logger.getLaunchParameters().setDeployNotes(notesArea.getText());
        this.setVisible(false);
        dispose();
    }
    
    public void jButtonCancelActionPerformed(ActionEvent actionEvent) {
        this.setVisible(false);
        dispose();
    }

    // -- Fields ----------------------------------------------------------
    
    private JPanel mainPanel = new JPanel();
    private JButton okButton = new JButton(uimessageBundle.getString("ok.button"));
    private JButton cancelButton = new JButton(uimessageBundle.getString("cancel.button"));
    private JPanel buttonPanel = new JPanel();
    private JLabel limitLabel = new JLabel();
    /**
     * Package-visible, unlike the other components, so classes in this package can reach them.
     */
    JLabel countLabel = new JLabel();
    JTextArea notesArea = new JTextArea();
    private OLogger logger;
    
    protected static final int MAX_NOTE_SIZE = 2000;
    protected static Logger log = 
        LogManager.getLogger(LaunchPanel.class);
        /**
         * Static because the constructor's super call reads the title from it before any instance
         * field exists.
         */
        protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
        protected static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");
}
