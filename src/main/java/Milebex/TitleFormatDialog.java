/*
 * Builds a dialog, on top of the shared plot format dialog, for editing a graph title's text, its
 * top or bottom placement and its font. The constructor stores the title, frame and command, then
 * calls initComponents, which fills each control from the title's current state and lays them out
 * on a grid. Any exception raised there is printed through the frame's system object rather than
 * thrown. applyUserData later writes the control values back into the title, marks the command
 * valid once the new font is set, and refreshes the plot. Size lookups depend on the size box's
 * indices matching the fontSizes array.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.LGTitle;
import Graphing.PlotControl;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog for Title of Graph properties.
 * This Dialog extends the Plot Format Dialog.
 */
public class TitleFormatDialog extends OPlotFormatDialog {

	// local data attributes
	static protected ResourceBundle titleFormatBundle = ResourceBundle.getBundle("Milebex/TitleFormat");
	static private Logger logger = LogManager.getLogger(TitleFormatDialog.class);
	private JTextField nameField = new JTextField();
	private ButtonGroup locationGroup = new ButtonGroup();
	private JRadioButton topButton = new JRadioButton(titleFormatBundle.getString("top"));
	private JRadioButton bottomButton = new JRadioButton(titleFormatBundle.getString("bottom"));
    private JPanel locationPanel = new JPanel();
	private JComboBox fontFamilyBox;
	private JComboBox fontStyleBox = new JComboBox();
	private JComboBox fontSizeBox = new JComboBox();
	/**
	 * Holds 29 sizes, 8 through 36. The size box is filled from indices 0 to 28 in order, so a box
	 * index maps straight back to this array; for example, index 4 gives 12.
	 */
	private static int []fontSizes = new int [] {8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36};
	private LGTitle title;
	private MilebexFrame frame5;
	private Command command;

	/**
	 * Constructor instantiates the title graph format object.
	 * Values are initialised via the initComponents function.
	 */
	public TitleFormatDialog(LGTitle title, MilebexFrame frame, boolean modal, PlotControl plotControl, Command command)
	{
		super(titleFormatBundle.getString("title.properties"), frame, modal, plotControl, command);
		this.title = title;
		this.frame5 = frame;
		this.command = command;
		// If setup fails here, the dialog is left partly built and the exception is only printed.
		try {
			initComponents();
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, frame.m_OSystem);
		}
	}

	/**
 	 * Add components to the dialog.
 	 */
	@Override
	public void initComponents()
	{
		// Runs the parent's setup before this class adds its own rows to the content pane.
		super.initComponents();
		JLabel nameLabel = new JLabel(titleFormatBundle.getString("name"));
		nameLabel.setLabelFor(nameField);
		AbstractDocument naDoc = (AbstractDocument) nameField.getDocument();
		// The filter is installed before setText, so the initial name also passes through it.
		naDoc.setDocumentFilter(new DocumentSizeFilter(40));
		nameField.setText(title.getName());
		locationGroup.add(topButton);
		locationGroup.add(bottomButton);
		// Location 0 selects Top and any other value selects Bottom. applyUserData writes back 0
		// or 2, so a title loaded with 1 is saved as 2 after OK.
		if (title.getLocation() == 0)
			topButton.setSelected(true);
		else
			bottomButton.setSelected(true);
		topButton.setVerticalTextPosition(AbstractButton.CENTER);
		topButton.setHorizontalTextPosition(AbstractButton.RIGHT);
		bottomButton.setVerticalTextPosition(AbstractButton.CENTER);
		bottomButton.setHorizontalTextPosition(AbstractButton.RIGHT);

    	locationPanel.setLayout(new BoxLayout(locationPanel,BoxLayout.Y_AXIS));
		// The border text size follows the radio button's font size.
		locationPanel.setBorder(OSwingUtilities.createTitledBorder(titleFormatBundle.getString("location"),Color.gray,topButton.getFont().getSize()));

    	locationPanel.add(topButton);
    	locationPanel.add(bottomButton);

		// Select Title Font
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String [] fontFamilyNames = ge.getAvailableFontFamilyNames();
		fontFamilyBox = new JComboBox(fontFamilyNames);
		Font axisFont = this.title.getFont();
		String fontName = axisFont.getFamily();
		frame5.getOnsetSystem().writeLoggingMessage("Title Font Name: " + axisFont.getName());
		frame5.getOnsetSystem().writeLoggingMessage("Title Font Family Name: " +axisFont.getFamily());
		// Selects the first installed family whose name matches the title's family, ignoring case.
		// If there is no match, the first family is selected and every available name is logged.
		boolean xffoundIt = false;
		for (int n=0; n<fontFamilyNames.length; n++) {
			// Family names are compared literally, ignoring case.
			if (fontFamilyNames[n].equalsIgnoreCase(fontName)) {
				frame5.getOnsetSystem().writeLoggingMessage("Font found in family list...");
				xffoundIt = true;
				fontFamilyBox.setSelectedIndex(n);
				break;
			}
		}
		if (xffoundIt == false) {
			frame5.getOnsetSystem().writeLoggingMessage("Font family not found in family list...");
			fontFamilyBox.setSelectedIndex(0);
			for (int nfont=0; nfont < fontFamilyNames.length; nfont++)
				frame5.getOnsetSystem().writeLoggingMessage(fontFamilyNames[nfont]);
		}

		// Populate Title Font Size Box
		// Select Title Font Size
		for (int fs=0; fs < 29; fs++)
			fontSizeBox.addItem(new Integer(fontSizes[fs]));
		// A size outside 8 to 36, such as 40, matches no item, so the box keeps its first item, 8.
		// Pressing OK would then apply size 8.
		fontSizeBox.setSelectedItem(new Integer(axisFont.getSize()));

		// Select Title Font Style
		fontStyleBox.addItem(titleFormatBundle.getString("plain"));
		fontStyleBox.addItem(titleFormatBundle.getString("bold"));
		fontStyleBox.addItem(titleFormatBundle.getString("italic"));
		fontStyleBox.addItem(titleFormatBundle.getString("bold") + " " + titleFormatBundle.getString("italic"));
		// Font styles PLAIN=0, BOLD=1, ITALIC=2 and BOLD|ITALIC=3 line up with the four items
		// added above.
		fontStyleBox.setSelectedIndex(axisFont.getStyle());

		// Grid rows are: 0 for the name label and field, 1 for the location panel, 2 for the font
		// label and three boxes, and 3 for the button panel. A gridwidth of 0 (REMAINDER) lets the
		// field, the location panel and the button panel run to the end of their row.
		this.getContentPane().add(nameLabel,
				makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(spacingBottom,spacingTop,defaultAlignment,defaultAlignment), 0, 0));
		this.getContentPane().add(nameField,
				makeGridBagConstraints(1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(spacingBottom,defaultAlignment,defaultAlignment,spacingLeft), 0, 0));
		this.getContentPane().add(locationPanel,
				makeGridBagConstraints(1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(defaultAlignment,defaultAlignment,defaultAlignment,spacingLeft), 0, 0));
		this.getContentPane().add(new JLabel(titleFormatBundle.getString("font")),
				makeGridBagConstraints(0,2,1,1,0.0,0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(defaultAlignment,spacingTop,defaultAlignment,defaultAlignment), 0,0));
		this.getContentPane().add(fontFamilyBox,
			makeGridBagConstraints(1,2,1,1,0.0,0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(defaultAlignment,defaultAlignment,defaultAlignment,defaultAlignment), 0,0));
		this.getContentPane().add(fontSizeBox,
			makeGridBagConstraints(2,2,1,1,0.0,0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(defaultAlignment,defaultAlignment,defaultAlignment,defaultAlignment), 0,0));
		this.getContentPane().add(fontStyleBox,
			makeGridBagConstraints(3,2,1,1,0.0,0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(defaultAlignment,defaultAlignment,defaultAlignment,spacingLeft), 0,0));

		this.getContentPane().add(buttonPanel,
				makeGridBagConstraints(0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(defaultAlignment - 5,spacingTop - 5,spacingRight - 5,spacingLeft - 5), 0, 0));
	}

	/**
	 * When the user clicks <code>OK</code>, the values set in the
	 * dialog are read and set in the Title object.
	 */
	@Override
	protected boolean applyUserData() {
		Font titleFont = null;
		// Name and location are applied before the font step, so they stick even if building the
		// font fails.
		title.SetName(nameField.getText());
		if (topButton.isSelected())
			title.setLocation(0);
		else
			title.setLocation(2);

		try {
			titleFont = title.getFont();
			String fName = (String) fontFamilyBox.getSelectedItem();
			// The size comes from fontSizes by box index rather than from the selected Integer,
			// which relies on the two staying in the same order.
			int size = fontSizes[fontSizeBox.getSelectedIndex()];
			// The style index is used directly as the Font style constant: 0 plain, 1 bold, 2
			// italic, 3 bold italic.
			int style = fontStyleBox.getSelectedIndex();
			Font selFont = new Font(fName,style,size);
			frame5.getOnsetSystem().writeLoggingMessage("Resetting Font...");
			frame5.getOnsetSystem().writeLoggingMessage("Current Title Font Name: " +titleFont.getName());
			frame5.getOnsetSystem().writeLoggingMessage("Current Title Font Family Name: " +titleFont.getFamily());
			frame5.getOnsetSystem().writeLoggingMessage("Setting Title Font Name to: " +fName);
			frame5.getOnsetSystem().writeLoggingMessage("New Font created has Name: " +selFont.getName());
			frame5.getOnsetSystem().writeLoggingMessage("New Font created has Family Name: " +selFont.getFamily());
			title.setFont(selFont);
			Font nfont = title.getFont();
			frame5.getOnsetSystem().writeLoggingMessage("... Title Font has been changed ...");
			frame5.getOnsetSystem().writeLoggingMessage("Title now has Font Name: " +nfont.getName());
			frame5.getOnsetSystem().writeLoggingMessage("Title now has Font Family Name: " +nfont.getFamily());
			// Reached only when every font step succeeds; an exception skips it and is printed
			// instead.
			command.setValid(true);
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, frame5.getOnsetSystem());
		}
		// The plot is refreshed and true is returned even if the font step threw, so the dialog
		// treats the apply as done either way.
		plotControl.REFRESH();
		return true;
	}
}
