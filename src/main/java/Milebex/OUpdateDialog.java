/*
 * Builds a modal, fixed-size update notice with an icon and header across the top, an optional
 * HTML pane supplied by the caller, a read-only wrapped text area with the update details, and a
 * right-aligned row with Close and View Updates buttons. The constructor only stores the texts,
 * image and pane. Nothing is laid out until initComponents is called, which places every piece on
 * a GridBagLayout, packs the dialog and then wires the two buttons to listeners that receive this
 * dialog. Whether an HTML pane was given decides the row positions, the insets and the text area's
 * width.
 */
package Milebex;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xhtmlrenderer.simple.FSScrollPane;

/**
 * Dialog for Software Update lists
 * Displays update list and gives user opportunity to view updates
 */

public class OUpdateDialog extends ODialog {
    protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    protected static Logger log = LogManager.getLogger(WebUpdater.class);
    public JLabel jLabelHeader = new JLabel();
    public JLabel jLabelIcon = new JLabel();
    public JPanel jPanelButtons = new JPanel();
    public JButton jButtonMoreInfo = new JButton();
    public JButton jButtonOK = new JButton(); // close
    public JButton jButtonGo = new JButton(); // opens the update webpage
    public JPanel jPanelMoreInfo = new JPanel();
    public JLabel jLabelMoreInfo = new JLabel();
    public JSeparator jSeparator = new JSeparator(SwingConstants.HORIZONTAL);
    public JTextArea jtaMoreInfo = new JTextArea(2, 0);
    public JScrollPane jspMoreInfo = new JScrollPane(jtaMoreInfo);
    private String headerText =  null; // text to appear as the header bar at the top of the dialog
    private String summaryText = null; // summary text, compared against the more info text
    /**
     * Package-private, unlike the other texts; it fills jtaMoreInfo and is compared with
     * summaryText to decide whether the More Info button gets its label.
     */
    String moreInfoText = null; // text that goes in more info
    private Image iconImage = null; // a nice icon goes here
    private FSScrollPane renderedPane = null; // html rendered text pane goes here

    /**
     * A null summary falls back to the more-info text, which makes the two equal so initComponents
     * skips the More Info button; a null rendered panel leaves renderedPane null, which selects
     * the layout without an HTML pane.
     */
    public OUpdateDialog(MilebexFrame parent, String aMoreInfo, String aSummary, String aHeader, Image aImage, FSScrollPane aRenderedPanel) {
        super(parent, UIMessageLibrary.getMessage(UIMessageLibrary.UPDATE_TITLE), true);
        headerText = aHeader;
        moreInfoText = aMoreInfo;
        summaryText = aSummary;
        if (summaryText == null)
            summaryText = moreInfoText;
        iconImage = aImage;
        if (aRenderedPanel != null)
            renderedPane = aRenderedPanel;
    }

    /**
     * Must run once after construction and before the dialog is shown; calling it again would
     * register the button listeners a second time.
     */
    public void initComponents() {
        this.setModal(true);
        this.setResizable(false);
        int myRow = 0;

        // set header
        jLabelHeader.setText(headerText);
        // Hidden at first; both layout branches below make it visible again before the dialog is
        // packed.
        jLabelHeader.setVisible(false);

        this.getContentPane().setLayout(new GridBagLayout());

        // The header label's default font is reused for the text area so the details match the
        // dialog's label text.
        Font someFont = jLabelHeader.getFont();

        // set dialog icon
        ImageIcon theIcon;

        // With no caller image, a bundled icon chosen by Milebex.isLiteVersion() is loaded from
        // the system class path and scaled to 48 by 48 pixels; a supplied image is used at its own
        // size.
        if (iconImage == null) {
            // no specific image, use application default
            // get image with entire filename for toolkit, otherwise only the relative path to image added to class to get system resource from
            if (Milebex.isLiteVersion())
                iconImage = this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwareLite.png"));
            else
                iconImage = this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwarePro.png"));
            theIcon = new ImageIcon(iconImage.getScaledInstance(48, 48, Image.SCALE_SMOOTH));
        }
        else {
            theIcon = new ImageIcon(iconImage);
        }
        // add icon at top of dialog
        jLabelIcon.setIcon(theIcon);
        jLabelIcon.setVisible(true);

        // More Info is labeled and shown only when a distinct summary was given; with a null
        // summary the texts are equal and this branch is skipped.
        if (!this.summaryText.equals(this.moreInfoText)) {
            // add a more info button
            jButtonMoreInfo.setText(uimessageBundle.getString("more.info"));
            jButtonMoreInfo.setVisible(true);
        }

        jButtonOK.setText(uimessageBundle.getString("close"));
        jButtonOK.setVisible(true);

        jButtonGo.setText(uimessageBundle.getString("view.updates"));
        jButtonGo.setToolTipText(uimessageBundle.getString("opens.an.update.webpage"));
        jButtonGo.setVisible(true);

        // Buttons are right-aligned with PAD pixels between them and no vertical gap, Close first
        // and View Updates second.
        jPanelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, PAD, 0));
        jPanelButtons.add(jButtonOK);
        jPanelButtons.add(jButtonGo);
        jLabelMoreInfo.setText(uimessageBundle.getString("here.are.the.update.s") + " " + uimessageBundle.getString("view.updates") +
                                                                   " " + uimessageBundle.getString("button"));
        jLabelMoreInfo.setVisible(true);
        jtaMoreInfo.setEditable(false);
        jtaMoreInfo.setLineWrap(true);
        jtaMoreInfo.setMargin(new Insets(2, 2, 2, 2));
        // Borrowing the label's background makes the read-only area look like part of the dialog
        // rather than an input field.
        jtaMoreInfo.setBackground(jLabelMoreInfo.getBackground());
        // insert more info text
        jtaMoreInfo.setText(moreInfoText);
        jtaMoreInfo.setFont(someFont);

        // if there is a rendered Panel, then we will resize our little TextArea
        if (renderedPane != null) {
            // The text area takes the HTML pane's preferred width while keeping its own preferred
            // height, so the two line up, and with line wrap on, longer text wraps instead of
            // widening the dialog.
            jtaMoreInfo.setPreferredSize(new Dimension(renderedPane.getPreferredSize().width, jtaMoreInfo.getPreferredSize().height));
            jtaMoreInfo.setMinimumSize(new Dimension(renderedPane.getPreferredSize().width, jtaMoreInfo.getPreferredSize().height));
        }

        myRow = 0;
        jPanelMoreInfo.setLayout(new GridBagLayout());
        // Inside the panel the separator is on row 0, the explanatory label on row 1 and the
        // scroll pane from row 2 to the end, each two columns wide.
        jPanelMoreInfo.add(jSeparator, makeGridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.BOTH,
                                                         new Insets(0, 0, 0, 0), 0, 0));
        jPanelMoreInfo.add(jLabelMoreInfo, makeGridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.BOTH,
                                                         new Insets(0, 0, 0, 0), 0, 0));
        jPanelMoreInfo.add(jspMoreInfo, makeGridBagConstraints(0, 2, 2, GridBagConstraints.REMAINDER, 0.0, 0.0,
                                                          GridBagConstraints.EAST,
                                                          GridBagConstraints.BOTH,
                                                          new Insets(TOP, 0, 0, 0), 0, 0));

        // Top inset for the more-info panel: -10 pulls it up toward the header when there is no
        // HTML pane, and with a pane it gets the normal TOP gap below it.
        int mustAddMoreInfo = -10;
        int leftSide = LEFT;

        // Both branches show the header and keep the left inset at LEFT, so the choice here does
        // not change the result.
        if (renderedPane == null) { // no rendered panel
            leftSide = LEFT;
            jLabelHeader.setVisible(true);
        }
        else { // use RenderedPanel and its header
            jLabelHeader.setVisible(true);
        }

        // The icon sits in column 0, row 0, anchored top-left and stretched vertically.
        this.getContentPane().add(jLabelIcon, makeGridBagConstraints(0, myRow, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.VERTICAL,
                                                         new Insets(TOP, leftSide, 0, RIGHT), 0, 0));

        int extraLeftInsets = 0;
        if (renderedPane == null) { // no rendered panel
            mustAddMoreInfo = -10;
            extraLeftInsets = LEFT;
        }
        else { // use RenderedPanel and its header
            mustAddMoreInfo = TOP;
            extraLeftInsets = LEFT;
        }

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the header takes the rest of row 0
        // beside the icon.
        this.getContentPane().add(jLabelHeader, makeGridBagConstraints(1, myRow, 0, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, extraLeftInsets, 0, 0), 0, 0));

        // Row trace: without a pane the more-info panel lands on row 1 and the buttons on row 2;
        // with a pane the pane takes row 1, myRow is bumped to 2 and then to 3, so the more-info
        // panel is on row 3 and the buttons on row 4, leaving row 2 empty.
        if (renderedPane != null) {
            myRow++;
            this.getContentPane().add(renderedPane, makeGridBagConstraints(1, myRow, GridBagConstraints.RELATIVE, 1, 0.0, 0.0,
                                                             GridBagConstraints.WEST,
                                                             GridBagConstraints.NONE,
                                                             new Insets(TOP, extraLeftInsets, 0, 2 * RIGHT), 0, 0));
            myRow++;
        }
        myRow++;
        this.getContentPane().add(jPanelMoreInfo, makeGridBagConstraints(1, myRow, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(mustAddMoreInfo, extraLeftInsets, 0, RIGHT), 0, 0));

        // right inset of the button panel depends on the rendered panel
        int extraRightInset = 0;
        // The button row's right inset becomes RIGHT - 2 without a pane and RIGHT + 10 with one.
        if (renderedPane == null)  // no rendered panel
            extraRightInset = -2;
        else
            extraRightInset = 10;

        myRow++;
        this.getContentPane().add(jPanelButtons, makeGridBagConstraints(0, myRow, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(TOP, LEFT, BOTTOM, RIGHT + extraRightInset), 0, 0));

        jPanelMoreInfo.setVisible(true);

        // Pressing Enter activates View Updates, since it is the default button.
        this.getRootPane().setDefaultButton(jButtonGo);
        // Packing sizes the non-resizable dialog from the preferred sizes set above, so any size
        // change has to come before this call.
        this.pack();

        // Listeners are attached after packing, and each one receives this dialog.
        jButtonGo.addActionListener(new UpdateDialogBrowserListener(this));
        jButtonOK.addActionListener(new UpdateDialogCloseListener(this));
    }

    /**
     * Updates the label immediately, so it works before or after initComponents; a later
     * initComponents call sets the same text again.
     */
    public void setHeaderText(String aString) {
        this.headerText = aString;
        this.jLabelHeader.setText(this.headerText);
    }
 }
