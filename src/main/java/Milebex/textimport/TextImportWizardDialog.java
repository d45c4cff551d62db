/*
 * Shows a dialog in which the user picks the data delimiter and the date/time delimiter for a text
 * file, with a table that previews up to its first 20 lines split by those choices. initComponents
 * builds the layout and fills the preview through buildTableModel with auto-detection on, and only
 * then attaches the listeners. Afterwards, a change in the data box rebuilds the preview and
 * re-reads the date/time separator from the header, while a change in the date/time box rebuilds
 * it and keeps the user's choice. The two combo boxes hold all the delimiter state.
 */
package Milebex.textimport;

import Milebex.MilebexFrame;
import Milebex.ODialog;
import Milebex.OSwingUtilities;

import RalreVan.OException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
This class is a dialog to choose the data delimiter and the date/time delimiter
of a text file, showing a preview of the first lines of the file.
*/
public class TextImportWizardDialog extends ODialog
{
	/**
	 * The file is opened and read again from its start on every call to buildTableModel.
	 */
	private File sourceFile;
	/**
	 * These are parallel arrays: entry i of the labels names character i of delimiterChars. Both
	 * boxes hold these labels in this order, so a combo index is also an index into
	 * delimiterChars.
	 */
	private String[] delimiterLabels =
	{	ODialog.odialogBundle.getString("comma"),
		ODialog.odialogBundle.getString("tab"),
		ODialog.odialogBundle.getString("space"),
		ODialog.odialogBundle.getString("semicolon") };
	/**
	 * Each entry is a single character. Auto-detection compares only charAt(0), and split uses
	 * these entries as regular expressions, in which each of the four matches itself.
	 */
	private String[] delimiterChars =
	{	",",
		"\t",
		" ",
		";" };
	/**
	 * The selected entries of these boxes are the only stored delimiter state; every delimiter
	 * getter and setter goes through them.
	 */
	private JComboBox dateTimeDelimiterBox = new JComboBox(delimiterLabels);
	private JComboBox dataDelimiterBox = new JComboBox(delimiterLabels);
	private JLabel dateTimeLabel = new JLabel();
	private JLabel dataLabel = new JLabel();
	private JTable previewTable;
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();

	/**
	This is a flag to indicate whether the "ok" button has been clicked or not.
	*/
	public boolean m_bOKClicked = false;

	/**
	 * Inset sizes in pixels: 14 along the outer edges and 3 between neighbouring components.
	 */
	private static int leftMargin = 14;
	private static int rightMargin = 14;
	private static int topMargin = 14;
	private static int bottomMargin = 14;
	private static int gap = 3;

	/**
	 * Only stores the frame and the file; nothing is read or laid out until initComponents is
	 * called.
	 */
	public TextImportWizardDialog(MilebexFrame m_ParentFrame, String title,File sourceFile, boolean modal)
	{
		super(m_ParentFrame,title, modal);
		this.m_ParentFrame = m_ParentFrame;
		this.sourceFile = sourceFile;
	}


	/**
	 * Builds the dialog and loads the first preview. When auto-detection finds no header it throws
	 * OException, and by then no listener has been attached.
	 */
	public void initComponents() throws OException
	{
		getContentPane().setLayout(new GridBagLayout());

		/////////////////////////////////////////////////////////////////
		//First make the StPanel for the combo boxes
		/////////////////////////////////////////////////////////////////
		JPanel stPanel = new JPanel(new GridBagLayout());
		stPanel.setBorder(OSwingUtilities.createTitledBorder(
			ODialog.odialogBundle.getString("delimiter.options")));
		dateTimeLabel.setText(ODialog.odialogBundle.getString("date.time.separator"));
		dataLabel.setText(ODialog.odialogBundle.getString("data.separator"));
		// buildTableModel below may replace both of these defaults, using the header and the line
		// after it.
		dateTimeDelimiterBox.setSelectedIndex(2); //space
		dataDelimiterBox.setSelectedIndex(1); //tab
		stPanel.add(dataLabel, ODialog.makeGridBagConstraints(0,0,1,1,0,0,
			GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
			new Insets(topMargin,leftMargin,gap,gap),0,0));
		stPanel.add(dataDelimiterBox, ODialog.makeGridBagConstraints(1,0,1,1,1,0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(topMargin,gap,gap,rightMargin),0,0));
		stPanel.add(dateTimeLabel, ODialog.makeGridBagConstraints(0,1,1,1,0,0,
			GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
			new Insets(gap,leftMargin,gap,gap),0,0));
		stPanel.add(dateTimeDelimiterBox, ODialog.makeGridBagConstraints(1,1,1,1,1,0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(gap,gap,gap,rightMargin),0,0));

		/////////////////////////////////////////////////////////////////
		//Next make the table panel
		/////////////////////////////////////////////////////////////////
		try
		{
			JPanel tablePanel = new JPanel(new GridBagLayout());
			tablePanel.setBorder(OSwingUtilities.createTitledBorder(
				ODialog.odialogBundle.getString("delimiter.preview")));
			previewTable = new JTable();
			previewTable.setModel(buildTableModel(true,true));
			previewTable.setShowVerticalLines(true);
			previewTable.setShowHorizontalLines(false);
			previewTable.setGridColor(Color.lightGray);
			// The preview width is the delimiter panel's width less the 28 pixels of side margins.
			// fitColumnWidths shares this width among the columns, so it must be set before that
			// call.
			previewTable.setPreferredScrollableViewportSize(
				new Dimension(stPanel.getPreferredSize().width - leftMargin - rightMargin,200));
			previewTable.setVisible(true);
			previewTable.setAutoscrolls(true);
			previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			previewTable.getTableHeader().setReorderingAllowed(false);
			fitColumnWidths(previewTable);

			tablePanel.add(new JScrollPane(previewTable),
				ODialog.makeGridBagConstraints(0,0,1,1,1,0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(gap,leftMargin,bottomMargin,rightMargin),0,0));
			// Widens the delimiter panel to the table panel's preferred width so the two bordered
			// panels line up; the height stays the same.
			stPanel.setPreferredSize(
				new Dimension(tablePanel.getPreferredSize().width,stPanel.getPreferredSize().height));

			/////////////////////////////////////////////////////////////////
			//Now make the buttons
			/////////////////////////////////////////////////////////////////
			okButton.setText(ODialog.odialogBundle.getString("ok"));
			cancelButton.setText(ODialog.odialogBundle.getString("cancel"));

			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);

			//the the stuff to the content pane
			getContentPane().add(stPanel, ODialog.makeGridBagConstraints(0,1,1,1,0,0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(topMargin,leftMargin,gap,rightMargin),0,0));
			getContentPane().add(tablePanel, ODialog.makeGridBagConstraints(0,2,1,1,0,0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(gap,leftMargin,gap,rightMargin),0,0));
			getContentPane().add(buttonPanel, ODialog.makeGridBagConstraints(0,3,1,1,1,0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
				new Insets(gap,leftMargin,bottomMargin,rightMargin),0,0));
			pack();

			//add listeners
			okButton.addActionListener(new OkWizardListener(this));
			cancelButton.addActionListener(new CancelWizardListener(this));
			dataDelimiterBox.addActionListener(new RefreshWizardListener(this));
			dateTimeDelimiterBox.addActionListener(new ReloadWizardListener(this));
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	/**
	 * Reads up to 20 lines and locates the header, optionally picks the data delimiter from the
	 * line after it, then counts columns and splits every line into a read-only model. autodetect
	 * selects the data delimiter; loadDateTime lets the header's date/time separator set the
	 * date/time box.
	 */
	protected AbstractTableModel buildTableModel (boolean autodetect,
			boolean loadDateTime) throws OException {

		//local variables
		int numRows = 20;
		// 21 lies past the 20 lines read. If no header is found, data[22] fails with
		// ArrayIndexOutOfBoundsException, which the autodetect branch turns into OException.
		int firstRow = 21;
		String[] data = new String[numRows];
		int numCols = 0;
		// Becomes true once a line starts with a bare "Date" token, meaning date and time sit in
		// separate data cells. It then stays true for all later lines.
		boolean dateTimeSameAsData = false;
		// Cells are read-only, so the preview cannot be edited.
		DefaultTableModel tempModel = new DefaultTableModel () {
			public boolean isCellEditable (int row, int col) {
				return false;
			}
		};
		try {
			BufferedReader in = new BufferedReader(new FileReader(sourceFile));
			for (int i=0; i<numRows; i++) {
				data[i] = in.readLine();
				//if there is no data, reduce the number of rows and escape.
				if (data[i] == null) {
					// A short file shrinks numRows to the lines actually read; for example, a
					// 7-line file gives numRows 7, and the later loops skip the null slots.
					numRows = i;
					break;
				}
				//remember the header row
				if (data[i].startsWith("Date")) {
					// Each line starting with "Date" overwrites firstRow, so the last such line
					// among those read is taken as the header.
					firstRow = i;
				}
			}
			in.close();
		}
		catch (FileNotFoundException e) {
			System.out.println("File not found");
		}
		catch (IOException e){
			System.out.println(" ------> IO Exception in TestImportWizardDialog");
			e.printStackTrace();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		if (autodetect) {
			// The line right after the header is the sample: each of its characters is tested
			// against the four delimiters and counted.
			try {

				//find the most common delimiter character
				String test = data[firstRow+1];
				// A header on the last line read leaves this slot null. Throwing the same
				// exception as for an out-of-range header sends both cases to one OException.
				if (test == null) {
					throw new ArrayIndexOutOfBoundsException(firstRow+1);
				}
				int biggest = 0;
				int[] delimiterCount = new int[delimiterChars.length];
				for (int i=0; i<delimiterCount.length; i++) {
					delimiterCount[i] = 0;
				}
				for (int i=0; i<test.length(); i++)  {
					for (int j=0; j<delimiterCount.length; j++) {
						if (delimiterChars[j].charAt(0) == test.charAt(i)) {
							delimiterCount[j]++;
							// biggest moves only when a count strictly passes the current leader,
							// so on a tie the delimiter that led first wins. For example, in
							// "a;b,c" the semicolon leads at 1 and the comma only ties it, so
							// index 3 is chosen.
							if (delimiterCount[j] > delimiterCount[biggest]){
								biggest = j;
							}
							break;
						}
					}
				}
				// A sample with none of the four characters leaves biggest at 0, which selects the
				// comma.
				dataDelimiterBox.setSelectedIndex(biggest);

				
			}
			catch (ArrayIndexOutOfBoundsException e) {
				throw new OException(2,2000,
						"Couldn't find the column headers in this datafile.\nPlease look at the help page to make sure your data is in the correct format.");
			}
		}

		//count the columns of each line
		for (int i=0; i<numRows; i++) {
			StringTokenizer tub;
			int count;
			// count starts as the number of data-delimiter tokens. An empty line gives 0, so it is
			// skipped and adds no columns.
			if ((count = (tub = new StringTokenizer(data[i],getDataDelimiter(),false)).countTokens()) > 0) {
				String token = tub.nextToken();
				// The whole token must be "Date", one character and "Time", such as "Date Time".
				// That character is the header's date/time separator. When it equals the selected
				// date/time delimiter, the cell splits into two columns, so with comma data "Date
				// Time,Temp" counts 3.
				if (token.matches("Date.Time")) {
					String test = token.substring(token.indexOf("Date")+4,token.indexOf("Time"));
					if (loadDateTime) {
						setDateTimeDelimiter(test);
					}
					if (getDateTimeDelimiter().equals(test)) {
						count++;
					}
				}
				else if (token.equals("Date")) {
					// A bare "Date" token means the header keeps date and time in separate data
					// cells, so with loadDateTime the date/time box is set to the data delimiter.
					dateTimeSameAsData = true;
					if (loadDateTime) {
						setDateTimeDelimiter((getDataDelimiter()));
					}
				}

				//check to see if the date is in one cell or two, accordingly reduce the number of columns
				if (dateTimeSameAsData) {
					// With tab data and a space date/time delimiter, "Date<tab>Time<tab>Temp" has
					// 3 tokens but builds as 2 cells. The join below keeps date and time together
					// in one cell, so the count drops by one.
					if (!getDateTimeDelimiter().equals(getDataDelimiter())) {
						count--;
					}
				}
			}
			//check for max columns
			if (count > numCols) {
				numCols = count;
			}
		}
		// Columns follow the widest line, so shorter rows end in null cells.
		tempModel.setColumnCount(numCols);
		for (int i=0; i<numRows; i++) {
			// One cell more than counted: a first cell may split into date and time even where the
			// header did not count it; addRow drops what lies past the model's columns.
			String[] row = new String[numCols + 1];
			StringTokenizer tub = new StringTokenizer(data[i],getDataDelimiter(),false);
			int fill = 0;
			while (tub.hasMoreTokens()) {
				row[fill] = tub.nextToken();
				// Only the first cell of the header and of later lines is split, and only when
				// more tokens follow it; lines before the header stay as read.
				if (fill == 0 && i >= firstRow && tub.hasMoreTokens()) {
					if (dateTimeSameAsData) {
						String temp = row[fill];
						// Rejoins the first two tokens with the data delimiter, so the split below
						// decides whether they form one cell or two.
						row[fill] = temp + getDataDelimiter() + tub.nextToken();
					}
					// The delimiter is used as a regular expression, which is literal for all four
					// characters. A split into more than two parts leaves the cell whole; for
					// example, a space delimiter keeps "a b c" in one cell.
					String[] temp = row[fill].split(this.getDateTimeDelimiter());
					if (temp.length <= 2) {
						row[fill] = temp[0];
						if (temp.length > 1) {
							fill++;
							row[fill] = temp[1];
						}
					}
				}
				fill++;
			}
			tempModel.addRow(row);
		}
		return tempModel;
	}

	/**
	 * Gives every column an equal share of the viewport width; for example, 400 pixels over 4
	 * columns gives 100 each. With no columns the loop never runs, so nothing divides by zero.
	 */
	private static void fitColumnWidths (JTable table) {
		for (int i=0; i<table.getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth
				(table.getPreferredScrollableViewportSize().width / table.getColumnCount());
		}
	}

	/**
	 * Turns the selected label into its character by replacing each label in turn with the
	 * character at the same index, so the tab label becomes "\t". The labels act as regular
	 * expressions in replaceAll.
	 */
	private String readDelimiter(JComboBox delimiterBox) {
		String output = (String) delimiterBox.getSelectedItem();
		for (int i=0; i<delimiterLabels.length; i++ ) {
			output = output.replaceAll(delimiterLabels[i],delimiterChars[i]);
		}
		return output;
	}

	/**
	Get the delimiter for the date and time class.
	@return String - a text representation of the date and time delimiter.
	*/
	public String getDateTimeDelimiter()
	{
		return readDelimiter(dateTimeDelimiterBox);
	}

	/**
	Get the data delimiter.
	@return String - a text representation of the data delimiter.
	 */
	public String getDataDelimiter()
	{
		return readDelimiter(dataDelimiterBox);
	}

	/**
	 * Selects the entry whose character equals delimiter; any other string leaves the selection
	 * unchanged. Once listeners are attached, a selection here fires the box's action listeners.
	 */
	private void selectDelimiter(String delimiter, JComboBox delimiterBox) {
		for (int i=0; i<delimiterChars.length; i++) {
			if (delimiter.equals(delimiterChars[i])) {
				delimiterBox.setSelectedIndex(i);
			}
		}
	}

	/**
	Set the date and time delimiter.
	@param delimiter
	*/
	public void setDateTimeDelimiter(String delimiter) {
		selectDelimiter(delimiter,dateTimeDelimiterBox);
	}

	/**
	Set the data delimiter.
	@param delimiter
	*/
	public void setDataDelimiter(String delimiter) {
		selectDelimiter(delimiter,dataDelimiterBox);
	}

	/**
	 * Runs after the data delimiter changes and does no auto-detection. The header may still reset
	 * the date/time box, which fires that box's listener and runs reloadPreview inside this build.
	 * OException comes only from autodetect, so the catch is not entered.
	 */
	final void refreshPreview() {
		previewTable.setVisible(false);
		try {
			previewTable.setModel(buildTableModel(false,true));
		}
		catch (OException e) {
			
		}
		fitColumnWidths(previewTable);
		previewTable.setVisible(true);
	}

	/**
	 * Runs after the date/time box changes. loadDateTime false keeps the user's date/time choice
	 * instead of re-reading it from the header.
	 */
	final void reloadPreview() {
		previewTable.setVisible(false);
		try {
			previewTable.setModel(buildTableModel(false,false));
		}
		catch (OException e) {
			//do nothing because it wouldn't happen with autodetect == false.
		}
		fitColumnWidths(previewTable);
		previewTable.setVisible(true);
	}

}
