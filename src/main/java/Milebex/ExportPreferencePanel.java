/*
 * Builds the export-ordering preference panel, which has a checkbox that turns ordering on, a
 * sensor combo box with add and remove buttons, and a table of rows that each hold a channel index
 * and a name. loadPreferences runs at the end of the constructor; it parses the saved
 * "export_ordering" string into a ReorderableTableModel that replaces the placeholder model set
 * during layout. The static handlers add a row, remove the selected row, and enable or disable the
 * controls, while dragging rows with the transfer handler changes their order.
 * getExportOrderPreference joins the rows back into the same comma-separated "index_name" form
 * that loadPreferences reads.
 */
package Milebex;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * This is the preference panel that controls the ordering in export files
 */
public class ExportPreferencePanel extends javax.swing.JPanel {

	/**
	 * Source of the preferences read in loadPreferences, so the constructor assigns it before
	 * anything else.
	 */
	private MilebexFrame frame;

	private static Logger logger = LogManager
			.getLogger(ExportPreferencePanel.class);

	/**
	 * Loaded once for the class; gives the message shown when a sensor is added twice.
	 */
	protected static ResourceBundle preferencesBundle = ResourceBundle
			.getBundle("Milebex/Preferences");
	/**
	 * Supplies the label used as the header of the name column.
	 */
	protected static ResourceBundle uiMessageBundle = ResourceBundle
			.getBundle("Milebex/UIMessage");

	private JPanel outerPanel;
	private JPanel formPanel;
	private JSeparator separator;
	/**
	 * Package-visible, like sensorChooser, removeButton and exportTable; the static handlers below
	 * reach these controls through their panel argument.
	 */
	JCheckBox enabledCheckBox;
	private JLabel descriptionLabel;
	JComboBox sensorChooser;
	private JButton addButton;
	JButton removeButton;
	private JScrollPane scrollPane;
	JXTable exportTable;

	public ExportPreferencePanel(MilebexFrame frame) {
		super();
		this.frame = frame;

		// The texts of the controls built below come from this bundle.
		ResourceBundle bundle = ResourceBundle
				.getBundle("Milebex.Preferences");

		{
			outerPanel = new JPanel();
			formPanel = new JPanel();
			separator = new JSeparator();
			enabledCheckBox = new JCheckBox();
			descriptionLabel = new JLabel();
			sensorChooser = new JComboBox();
			addButton = new JButton();
			removeButton = new JButton();
			scrollPane = new JScrollPane();
			exportTable = new JXTable();

			// One cell, 650 by 483 pixels, that takes all extra space; the trailing 0 size and
			// 1.0E-4 weight add an empty last column and row, and every grid below follows the
			// same pattern.
			setLayout(new GridBagLayout());
			((GridBagLayout) getLayout()).columnWidths = new int[] { 650, 0 };
			((GridBagLayout) getLayout()).rowHeights = new int[] { 483, 0 };
			((GridBagLayout) getLayout()).columnWeights = new double[] { 1.0,
					1.0E-4 };
			((GridBagLayout) getLayout()).rowWeights = new double[] { 1.0,
					1.0E-4 };

			{
				outerPanel.setBorder(null);
				outerPanel.setLayout(new GridBagLayout());
				((GridBagLayout) outerPanel.getLayout()).columnWidths = new int[] {
						657, 0 };
				((GridBagLayout) outerPanel.getLayout()).rowHeights = new int[] {
						0, 0 };
				((GridBagLayout) outerPanel.getLayout()).columnWeights = new double[] {
						1.0, 1.0E-4 };
				((GridBagLayout) outerPanel.getLayout()).rowWeights = new double[] {
						1.0, 1.0E-4 };

				/**
				 * Form panel contains the ordering controls
				 */
				{
					// Five columns and five rows: row 4, 275 pixels high, holds the table and is
					// the only row that grows vertically, while column 3 is the only column that
					// grows horizontally.
					formPanel.setLayout(new GridBagLayout());
					((GridBagLayout) formPanel.getLayout()).columnWidths = new int[] {
							0, 178, 85, 0, 103, 0 };
					((GridBagLayout) formPanel.getLayout()).rowHeights = new int[] {
							0, 0, 0, 0, 275, 0 };
					((GridBagLayout) formPanel.getLayout()).columnWeights = new double[] {
							0.0, 0.0, 0.0, 1.0, 0.0, 1.0E-4 };
					((GridBagLayout) formPanel.getLayout()).rowWeights = new double[] {
							0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4 };

					// The separator spans all five columns of the top row.
					formPanel.add(separator, new GridBagConstraints(0, 0, 5,
							1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 5, 0),
							0, 0));

					{
						enabledCheckBox.setText(bundle
								.getString("enabledCheckBox.text"));
						enabledCheckBox.setName("enabledCheckBox");
						formPanel.add(enabledCheckBox, new GridBagConstraints(
								0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0, 5,
										5), 0, 0));
					}

					{
						descriptionLabel.setText(bundle
								.getString("exportRuleDescription.text")); // NOI18N
						descriptionLabel.setName("exportRuleDescription");
						// Spans columns 0 to 3 and is indented 25 pixels on the left, so it sits
						// under the checkbox.
						formPanel.add(descriptionLabel, new GridBagConstraints(
								0, 2, 4, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.VERTICAL, new Insets(0, 25,
										5, 5), 0, 0));
					}

					{
						sensorChooser.setName("sensorChooser");
						formPanel.add(sensorChooser, new GridBagConstraints(1,
								3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0, 5, 5),
								0, 0));
					}

					{
						addButton.setText(bundle.getString("addButton.text"));
						addButton.setName("addButton");
						formPanel.add(addButton, new GridBagConstraints(2, 3,
								1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0, 5, 5),
								0, 0));
					}

					{
						removeButton.setText(bundle
								.getString("remove"));
						removeButton.setName("removeButton");
						// Starts disabled, and removeButtonActionPerformed disables it again
						// whenever the table becomes empty.
						removeButton.setEnabled(false);
						formPanel.add(removeButton, new GridBagConstraints(3,
								3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0, 5, 5),
								0, 0));
					}

					{
						// Placeholder model with one empty row and two read-only columns (Integer,
						// String); loadPreferences replaces it with a ReorderableTableModel before
						// the constructor returns.
						exportTable.setModel(new DefaultTableModel(
								new Object[][] { { null, null } },
								new String[] { null, null }) {
							private Class[] columnClasses = new Class[] {
									java.lang.Integer.class,
									java.lang.String.class };
							private boolean[] cellEditable = new boolean[] {
									false, false };

							public Class getColumnClass(int columnIndex) {
								return columnClasses[columnIndex];
							}

							public boolean isCellEditable(int row, int column) {
								return cellEditable[column];
							}
						});

						TableColumnModel cm = exportTable.getColumnModel();
						cm.getColumn(0).setResizable(false);
						cm.getColumn(1).setResizable(false);
						exportTable
								.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
						// The INSERT_ROWS mode set here is replaced by USE_SELECTION after the
						// listeners are added.
						exportTable.setDropMode(DropMode.INSERT_ROWS);
						
						// With sorting off, a view row index equals its model row index, which the
						// remove handler relies on when it passes the selected row to removeRow.
						exportTable.setSortable(false);

						scrollPane.setViewportView(exportTable);
						
					}

					// The scroll pane sits under the combo box and buttons, spanning columns 1 to
					// 3 in the tall row 4.
					formPanel.add(scrollPane, new GridBagConstraints(1, 4, 3, 1,
							0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 5),
							0, 0));

				}

				outerPanel.add(formPanel, new GridBagConstraints(0, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
						0));

			}
			add(outerPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));

		}
		/**
		 * Add Listeners
		 */ 
		addButton.addActionListener(new ExportPreferenceAddListener(this));
		removeButton.addActionListener(new ExportPreferenceRemoveListener(this));
		enabledCheckBox.addActionListener(new ExportPreferenceEnabledListener(this));
		exportTable.getSelectionModel().addListSelectionListener(new ExportPreferenceSelectionListener(this));
		exportTable.setGridColor(Color.white);
		// White grid lines combined with striped row backgrounds.
		exportTable.setHighlighters(HighlighterFactory.createSimpleStriping());
		exportTable.getTableHeader().setReorderingAllowed(false);
		
		// Rows are moved by dragging, and TableRowTransferHandler handles the transfer for this
		// table.
		exportTable.setDragEnabled(true);
		exportTable.setDropMode(DropMode.USE_SELECTION);
		exportTable.setTransferHandler(new TableRowTransferHandler(exportTable));

		// Runs last, after every control and listener exists, because it replaces the table model
		// and sets the enabled state of the controls.
		loadPreferences();

	}

	/**
	 * Load the export ordering from the preferences into the table
	 */
	private void loadPreferences() {
		/**
		 * Get the ordering from preferences
		 */
		String order = frame.getPreferences().get("export_ordering", "");
		// Both keys have defaults, so when nothing is saved the order string is empty and ordering
		// is off.
		boolean useOrdering = frame.getPreferences().getBoolean("use_export_ordering", false);
		
		// Splits only at a comma that is followed by an optional minus sign, digits and an
		// underscore, so commas inside a name survive; for example "3_Temp, C,-1_RH" becomes
		// "3_Temp, C" and "-1_RH".
		String[] exportOrderArray = order.split(",(?=-?\\d+_)");
		
		Object[][] exportOrderData = new Object[exportOrderArray.length][2];
		
		logger.debug("Ordering Strings length is: " + exportOrderArray.length);
		logger.debug("Ordering Strings @ index 0 is:" + exportOrderArray[0] + ".");

		// Splitting an empty string yields one empty element, so an empty preference leaves the
		// data null and the model starts with no rows.
		if(exportOrderArray.length <= 0 || exportOrderArray[0].equals("")) {
			exportOrderData = null;
		} else {
            for(int i=0;i<exportOrderArray.length;i++){
            	// The entry is split at its first underscore only, so a name may itself contain
            	// underscores. An entry with no underscore throws an exception.
            	final String[] indexToNameMap = exportOrderArray[i].split("_", 2);
    			// For "-1_Battery_V" this stores the Integer -1 in column 0 and "Battery_V" in
    			// column 1.
    			exportOrderData[i][0] = Integer.parseInt(indexToNameMap[0]);
    			exportOrderData[i][1] = indexToNameMap[1];
    		}
		}
			
		/**
		 * Set the table model
		 */
		String columnName = uiMessageBundle.getString("name");
		// Any colon in the label is removed, so a label ending in ':' reads as a plain header.
		columnName = columnName.replace(":", "");
		exportTable.setModel(new ReorderableTableModel(exportOrderData, new String[] { "#",
				columnName }));
		// Hides the index column from the view only; the model still holds it at column 0, where
		// the serializers and the duplicate check read it.
		exportTable.removeColumn(exportTable.getColumn(0));
		
		
		/**
		 * Check the existing preferences
		 */
		enabledCheckBox.setSelected(useOrdering);
		// The controls follow the saved flag, so the panel opens in the state that was stored.
		setControlsEnabled(useOrdering);
		
	}

	/**
	 * Serialize the table content to a string meant for insertion into the
	 * preference file.
	 * @return A string export order entry
	 */
	public String getExportOrderPreference() {
		/**
		 * Grab the table model
		 */
		DefaultTableModel dm = (ReorderableTableModel) exportTable.getModel();
		// Reads the model rather than the view, so the hidden index column is included and rows
		// come out in their current model order, which dragging changes.
		int rowCount = dm.getRowCount();
		String[] indexToName = new String[rowCount];

		for (int i = 0; i < rowCount; i++) {
			// Index 3 with name "Temp" becomes "3_Temp", the form that loadPreferences splits at
			// its first underscore.
			indexToName[i] = (((Integer) dm.getValueAt(i, 0)) + "_" + (String) dm.getValueAt(i, 1));
		}

		/**
		 * Creating the string
		 */
		StringBuilder sb = new StringBuilder();
		for (String s : indexToName) {
			// Commas go only between entries; an empty table gives an empty string, which
			// loadPreferences reads back as no rows.
			if (sb.length() != 0) {
				sb.append(",");
			}
			sb.append(s);
		}
		
		return sb.toString();
	}
	
	/**
	 * Return the table content as an array of export order entries.
	 * @return The export order entries in lower case
	 */
	public String[] getExportOrderPreferenceStringArray() {
		/**
		 * Grab the table model
		 */
		DefaultTableModel dm = (ReorderableTableModel) exportTable.getModel();
		int rowCount = dm.getRowCount();
		String[] indexToName = new String[rowCount];
	  	  
		// Builds the same entries as getExportOrderPreference but returns them as an array, with
		// every space turned into an underscore and all letters in lower case; index 3 with "Air
		// Temp" gives "3_air_temp".
		for (int i = 0; i < rowCount; i++) {
			/*
			 * Replace spaces with underscore, convert to lower case
			 */
			indexToName[i] = (((Integer) dm.getValueAt(i, 0)) + 
					  "_" + (String) dm.getValueAt(i, 1)).replaceAll(" ", "_").toLowerCase();
		}
		
		return indexToName;
	}

	/**
	 * Enables or disables the ordering controls.
	 * 
	 */
	final void setControlsEnabled(boolean enabled) {
		// The checkbox and the remove button are left alone, so the checkbox can always turn the
		// controls back on.
		sensorChooser.setEnabled(enabled);
		addButton.setEnabled(enabled);
		
		scrollPane.setEnabled(enabled);
		
		exportTable.setEnabled(enabled);
		// The header is shown only while ordering is enabled.
		exportTable.getTableHeader().setVisible(enabled);
		
	}

	/**
	 * Return reference to sensor chooser
	 * @return JComboBox chooser reference
	 */
	public JComboBox getSensorChooser() {
		return sensorChooser;
	}

	/**
	 * Return a reference to the checkbox
	 * @return Export preference enabled checkbox
	 */
	public JCheckBox getEnabledCheckBox() {
		return enabledCheckBox;
	}

	/**
	 * Add the selected sensor to the ordering, unless a rule for it exists
	 */
	static void addButtonActionPerformed(ExportPreferencePanel panel, ActionEvent event) {
		// A sensor counts as already present when its channel id equals the index in column 0 of
		// any row, whatever that row's name.
		boolean exists = false;
		DefaultTableModel dm = (ReorderableTableModel) panel.exportTable.getModel();
		PreferencesDialog.ChannelTypeValue selected = (PreferencesDialog.ChannelTypeValue) panel.sensorChooser.getSelectedItem();
		for (int i = 0; i < dm.getRowCount(); i++) {
			if (dm.getValueAt(i, 0).equals(selected.getChannelId())) {
				exists = true;
				break;
			}
		}
		if (!exists) {
			// A new rule goes at the end of the order and stores the channel id and channel type.
			dm.addRow(new Object[] { Integer.valueOf(selected.getChannelId()), selected.getChannelType() });
			return;
		}
		// Reached only when the loop found a match, and the table is left unchanged.
		JOptionPane.showMessageDialog(panel, preferencesBundle.getString("rule.already.exists.for.thi.series"));
	}

	/**
	 * Remove the selected row and select the row before it
	 */
	static void removeButtonActionPerformed(ExportPreferencePanel panel, ActionEvent event) {
		// Because sorting is off, this view index is also the model index; with nothing selected
		// it is -1, removeRow throws, and the catch ignores the exception.
		int selectedRow = panel.exportTable.getSelectedRow();
		DefaultTableModel dm = (DefaultTableModel) panel.exportTable.getModel();
		try {
			dm.removeRow(selectedRow);
			// Moves the selection to the row above, so removing row 2 selects row 1, and removing
			// row 0 selects the row that moved up into place 0.
			panel.exportTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow != 0 ? selectedRow - 1 : 0);
		} catch (Exception e) {
			// no valid row selected
		}
		// Checked even when the removal failed, so the button is disabled whenever no rows remain.
		if (dm.getRowCount() == 0) {
			panel.removeButton.setEnabled(false);
		}
	}

	/**
	 * Enable or disable the controls according to the checkbox
	 */
	static void enabledCheckBoxActionPerformed(ExportPreferencePanel panel, ActionEvent event) {
		// The controls always end up matching the state of the checkbox.
		if (!panel.enabledCheckBox.isSelected()) {
			panel.setControlsEnabled(false);
			return;
		}
		panel.setControlsEnabled(true);
	}
	
	/**
	 * Table model whose rows can be reordered
	 */
	static class ReorderableTableModel extends DefaultTableModel implements
			Reorderable {

		/**
		 * Passes the rows and headers to DefaultTableModel; null rows give an empty table.
		 */
		public ReorderableTableModel(Object[][] exportOrderData, Object[] columns) {
			super(exportOrderData, columns);
		}

		/**
		 * Column 0 holds the Integer channel index and column 1 holds the String name.
		 */
		private Class[] columnClasses = new Class[] {
				java.lang.Integer.class, java.lang.String.class };

		/**
		 * No cell is editable, so rows change only through addRow, removeRow and reorder.
		 */
		private boolean[] cellEditable = new boolean[] { false, false };

		public Class getColumnClass(int columnIndex) {
			return columnClasses[columnIndex];
		}

		public boolean isCellEditable(int row, int column) {
			return cellEditable[column];
		}

        /**
         * Moves the row at fromRow so that it ends at toRow: with rows A, B, C, reorder(0, 2)
         * gives B, C, A and reorder(2, 0) gives C, A, B.
         */
        public void reorder(int fromRow, int toRow){
        	try {
        		// A target outside the table does nothing; a bad fromRow makes the remove throw,
        		// and the catch ignores the exception.
        		if (toRow < 0 || toRow >= getRowCount()) {
        			return;
        		}
        		Object temp = getDataVector().remove(fromRow);
        		// The insert index applies to the list after the removal, which is why moving down
        		// still lands exactly at toRow.
        		getDataVector().add(toRow,(java.util.Vector)temp);
        		// Listeners are told that the rows between the two indices changed, which covers
        		// every row the move shifted.
        		fireTableRowsUpdated(fromRow, toRow);

        		
        	} catch (Exception e) {
        		// invalid row indices are ignored
        	}
        	
        }
 	}
}
