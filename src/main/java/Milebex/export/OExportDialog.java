/*
 * Shows a modal dialog in which the user picks and orders the series to export from a series group
 * table model, then hands back the choices. The constructor builds the Swing layout, derives a
 * default export location from preferences and the current time, and then calls populateTable.
 * populateTable fills the table from buildOrderedList, which rearranges the indexed selection by a
 * saved ordering preference. The table model keeps a hidden number column, so rows can be dragged
 * or sorted and still map back to orderedSeries. When OK is handled, the checked rows become a new
 * TimeUnionSeriesGroup wrapped in tableModel, the file type is read from preferences, and canceled
 * is cleared so callers can read the getters.
 */
package Milebex.export;

import Milebex.MilebexFrame;
import Milebex.HOBOware;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.Reorderable;
import Milebex.SeriesGroupTableModel;
import Milebex.TableRowTransferHandler;
import Milebex.UIMessageLibrary;
import Milebex.utilities.HoverMouseAdapter;
import Milebex.view.Brand;

import Graphing.TimeUnionSeriesGroup;

import RalreVan.OnsetSystem;
import RalreVan.channel.IChannelColumnView;

import interfaces.ApplicationInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class OExportDialog extends ODialog {

	/**
	 * Shared by all instances; supplies the column titles, the title passed to super and the
	 * warning shown when nothing is checked.
	 */
	protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

	/**
	 * Used only for the time zone message pattern shown in statusLabel.
	 */
	protected static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex.Launch");

	private java.util.prefs.Preferences prefs;

	/**
	 * Starts as the model passed in; okButtonActionPerformed replaces it with a model over the
	 * checked series only, which getUpdatedTableModel then returns.
	 */
	SeriesGroupTableModel tableModel;

	/**
	 * Every series of the incoming group; selectedIndices are positions in this list.
	 */
	private List seriesList;

	/**
	 * The order the table rows were built in; the hidden # column value minus one indexes into
	 * this list.
	 */
	private List orderedSeries;

	/**
	 * Positions in seriesList of the series offered for export; its length sets the number of
	 * table rows.
	 */
	private int[] selectedIndices;

	/**
	 * Stays true unless the OK handler gets past its empty-selection check, so closing the dialog
	 * any other way reports a cancel.
	 */
	boolean canceled = true;

	private boolean singleFileExport = true;

	/**
	 * After OK, csv and xlsx hold opposite values taken from the export_file_type preference;
	 * before that, CSV is the default.
	 */
	boolean csv = true;

	boolean xlsx = false;

	/**
	 * Read once in the constructor; when false, the saved export_ordering is ignored and rows keep
	 * the order of selectedIndices.
	 */
	private boolean useExportOrdering = false;

	private String suggestedFilename = "";

	/**
	 * Built in the constructor from the xls_directory preference, then Export, then a timestamp.
	 */
	private String exportLocation = "";

	/**
	 * Counts checked rows in the OK handler; a count of zero there keeps the dialog open.
	 */
	int selectedCount = 0;

	private int numRowsPerFile = 0;

	static Logger logger = LogManager.getLogger(OExportDialog.class);

	/**
	 * Model column indices. NUM_COL is later removed from the view but stays in the model; because
	 * CHECK_COL comes before it, view and model indices agree for the check column.
	 */
	public static final int CHECK_COL = 0;
	public static final int NUM_COL = 1;
	public static final int NAME_COL = 2;
	public static final int UNITS_COL = 3;
	public static final int SN_COL = 4;
	public static final int LABEL_COL = 5;

	/**
	 * Create the dialog.
	 */
	public OExportDialog(SeriesGroupTableModel model, String filename, MilebexFrame parent, int[] indices) {
		
		// Modal dialog. The constructor stores its inputs, lays out the components, sets the
		// status label and export location, wires listeners and fills the table last, so
		// populateTable sees selectedIndices and the ordering flag already set.
		super(parent, uimessageBundle.getString("export.options"), true);
		
		tableModel = model;
		seriesList = model.getSeriesGroup().getSeriesList();
		suggestedFilename = filename;
		selectedIndices = indices;

		// Without a parent frame, prefs comes from the general preferences node.
		if(parent == null){
			prefs = HOBOware.getGeneralPrefsNode();
		}else{
			prefs = parent.getPreferences();
		}
			
		// This flag is read from the parent frame's preferences, not from prefs.
		useExportOrdering = m_ParentFrame.getPreferences().getBoolean("use_export_ordering", false);
		
	
		
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.UIMessage");
		mainPanel = new JPanel();
		buttonPanel = new JPanel();
		selectAllButton = new JButton();
		selectNoneButton = new JButton();
		preferencesButton = new JButton();
		restoreButton = new JButton();
		hintLabel = new JLabel();
		tablePanel = new JPanel();
		tableContainer = new JPanel();
		tableScrollPane = new JScrollPane();
		sensorTable = new JXTable();
		statusLabel = new JLabel();
		dialogButtonPanel = new JPanel();
		helpButton = new JButton();
		cancelButton = new JButton();
		okButton = new JButton();

		//======== this ========
		setTitle(bundle.getString("this.title_2"));
		Container contentPane = getContentPane();
		// A single cell whose weight of 1.0 lets mainPanel take extra space when the dialog is
		// resized.
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
		((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {1.0, 1.0E-4};

		//======== mainPanel ========
		{
			mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
			// Rows hold, top to bottom, the button strip, the table, the status label and the
			// dialog buttons.
			mainPanel.setLayout(new GridBagLayout());
			((GridBagLayout)mainPanel.getLayout()).columnWidths = new int[] {0, 0};
			((GridBagLayout)mainPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0};
			((GridBagLayout)mainPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
			((GridBagLayout)mainPanel.getLayout()).rowWeights = new double[] {1.0, 0.0, 0.0, 0.0, 1.0E-4};

			//======== buttonPanel ========
			{
				buttonPanel.setLayout(new GridBagLayout());
				((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
				((GridBagLayout)buttonPanel.getLayout()).rowHeights = new int[] {0, 0};
				((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
				((GridBagLayout)buttonPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

				//---- selectAllButton ----
				selectAllButton.setText(bundle.getString("buttonAll.text"));
				selectAllButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
				selectAllButton.setToolTipText(bundle.getString("buttonAll.toolTipText"));
				selectAllButton.setFocusPainted(false);
				selectAllButton.setBorder(UIManager.getBorder("Button.border"));
				// Checks every row through setAllChecked, which also refreshes the table.
				selectAllButton.addActionListener( event -> {
					OExportDialog.this.setAllChecked(true);
				});
				buttonPanel.add(selectAllButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																		new Insets(0, 0, 0, 5), 0, 0));

				//---- selectNoneButton ----
				selectNoneButton.setText(bundle.getString("buttonNone.text"));
				selectNoneButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
				selectNoneButton.setToolTipText(bundle.getString("buttonNone.toolTipText"));
				selectNoneButton.setFocusPainted(false);
				selectNoneButton.addActionListener( event -> {
					OExportDialog.this.setAllChecked(false);
				});
				buttonPanel.add(selectNoneButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
																		 GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																		 new Insets(0, 0, 0, 5), 0, 0));

				//---- preferencesButton ----
				preferencesButton.setText(bundle.getString("prefsButton.text"));
				preferencesButton.setToolTipText(bundle.getString("prefsButton.toolTipText"));
				buttonPanel.add(preferencesButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
																		  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																		  new Insets(0, 0, 0, 5), 0, 0));

				//---- restoreButton ----
				restoreButton.setToolTipText(bundle.getString("defaultOrderButton.toolTipText"));
				// This text is cleared later in the constructor, when the restore icon is set.
				restoreButton.setText("Restore Button");
				buttonPanel.add(restoreButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
																	  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																	  new Insets(0, 0, 0, 5), 0, 0));

				//---- hintLabel ----
				hintLabel.setText(bundle.getString("label1.text"));
				hintLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
				hintLabel.setForeground(Color.darkGray);
				buttonPanel.add(hintLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
																  GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
																  new Insets(0, 0, 0, 0), 0, 0));
			}
			mainPanel.add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
															  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
															  new Insets(0, 0, 5, 0), 0, 0));

			//======== tablePanel ========
			{
				tablePanel.setLayout(new GridBagLayout());
				((GridBagLayout)tablePanel.getLayout()).columnWidths = new int[] {571, 0};
				((GridBagLayout)tablePanel.getLayout()).rowHeights = new int[] {0, 0};
				((GridBagLayout)tablePanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
				((GridBagLayout)tablePanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

				//======== tableContainer ========
				{
					tableContainer.setBorder(null);
					tableContainer.setLayout(new GridBagLayout());
					((GridBagLayout)tableContainer.getLayout()).columnWidths = new int[] {109, 143, 105, 381, 0};
					((GridBagLayout)tableContainer.getLayout()).rowHeights = new int[] {200, 0};
					((GridBagLayout)tableContainer.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
					((GridBagLayout)tableContainer.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

					//---- sensorTable ----
					sensorTable.setPreferredScrollableViewportSize(new Dimension(450, 100));
					// Placeholder model with one empty row; populateTable replaces it with a
					// ReorderableTableModel holding the real rows.
					sensorTable.setModel(new DefaultTableModel(
						new Object[][] {
							{null, null, null, null, null, null},
						},
						new String[] {
							"Select", "#", "Name", "Units", "Serial Number", "Label"
						}
					) {
						private Class[] columnClasses = new Class[] {
							Boolean.class, Integer.class, Object.class, Object.class, Object.class, Object.class
						};
						private boolean[] editableColumns = new boolean[] {
							true, false, false, false, false, false
						};
						@Override
						public Class getColumnClass(int columnIndex) {
							return columnClasses[columnIndex];
						}
						@Override
						public boolean isCellEditable(int rowIndex, int columnIndex) {
							return editableColumns[columnIndex];
						}
					});
					{
						// These widths apply only to the placeholder model; populateTable sets its
						// own widths after swapping the model.
						TableColumnModel cm = sensorTable.getColumnModel();
						cm.getColumn(0).setMaxWidth(50);
						cm.getColumn(1).setMaxWidth(20);
						cm.getColumn(1).setPreferredWidth(20);
						cm.getColumn(2).setPreferredWidth(220);
						cm.getColumn(4).setMaxWidth(100);
						cm.getColumn(4).setPreferredWidth(85);
						cm.getColumn(5).setPreferredWidth(200);
					}
					sensorTable.setOpaque(false);
					sensorTable.setDragEnabled(true);
					sensorTable.setName("sensorTable");
					sensorTable.setRolloverEnabled(false);
					sensorTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					// populateTable later changes this to USE_SELECTION and installs
					// TableRowTransferHandler.
					sensorTable.setDropMode(DropMode.INSERT_ROWS);
					tableScrollPane.setViewportView(sensorTable);
					// The scroll pane spans all four container columns.
					tableContainer.add(tableScrollPane, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
																			   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																			   new Insets(0, 0, 0, 0), 0, 0));
				}
				tablePanel.add(tableContainer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																	  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																	  new Insets(0, 0, 0, 0), 0, 0));
			}
			mainPanel.add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
															 GridBagConstraints.CENTER, GridBagConstraints.BOTH,
															 new Insets(0, 0, 0, 0), 0, 0));

			//---- statusLabel ----
			statusLabel.setText("text");
			mainPanel.add(statusLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
															  GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
															  new Insets(0, 0, 0, 0), 0, 0));

			//======== dialogButtonPanel ========
			{
				dialogButtonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
				dialogButtonPanel.setLayout(new GridBagLayout());
				((GridBagLayout)dialogButtonPanel.getLayout()).columnWidths = new int[] {66, 85, 1, 0};
				((GridBagLayout)dialogButtonPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0};

				//---- helpButton ----
				helpButton.setText(bundle.getString("helpButton.text"));
				dialogButtonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																		 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
																		 new Insets(0, 0, 0, 0), 0, 0));

				//---- cancelButton ----
				cancelButton.setText(bundle.getString("cancelButton.text"));
				dialogButtonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
																		   GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
																		   new Insets(0, 0, 0, 0), 0, 0));

				//---- okButton ----
				okButton.setText(bundle.getString("okButton.text"));
				dialogButtonPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
																	   GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
																	   new Insets(0, 0, 0, 0), 0, 0));
			}
			mainPanel.add(dialogButtonPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
																	GridBagConstraints.CENTER, GridBagConstraints.BOTH,
																	new Insets(0, 0, 0, 0), 0, 0));
		}
		contentPane.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
														  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
														  new Insets(0, 0, 0, 0), 0, 0));
		pack();
		setLocationRelativeTo(getOwner());

		// The directory preference, or the PreferencesDialog default, starts the export path.
		StringBuffer filepath = new StringBuffer(prefs.get("xls_directory", PreferencesDialog.strXLS_DIRECTORY));

		Calendar calendar = Calendar.getInstance();

		Preferences generalPrefs = HOBOware.getGeneralPrefsNode();

		String currentTimeZoneId = tableModel.getTimeZoneID();

		String defaultTimeZoneId = null;
		
		boolean bUseDefaultTimeZone = false;
		
		// Without a general preferences node the flag stays false, so the status label is hidden.
		if(generalPrefs != null){
		 bUseDefaultTimeZone =  generalPrefs.getBoolean(PreferencesDialog.USE_DEFAULT_TIME_ZONE,
						PreferencesDialog.bUSE_DEFAULT_TIME_ZONE);
		
		
			defaultTimeZoneId =  generalPrefs.get(PreferencesDialog.DEFAULT_TIME_ZONE_ID,
					PreferencesDialog.strDEFAULT_TIME_ZONE_ID);
		}
		
		// The label appears only when the default time zone preference is on and the table's zone
		// equals the configured default; it then shows that zone ID through the launch bundle
		// pattern.
		if(bUseDefaultTimeZone && tableModel.getTimeZoneID().equals(defaultTimeZoneId)){

			statusLabel.setForeground(Color.blue.darker());

			statusLabel.setVisible(true);

			MessageFormat msgFmt = new MessageFormat(launchBundle.getString("default.time.zone.0"));

			statusLabel.setText(msgFmt.format(new Object[] { tableModel.getTimeZoneID() }));
		}else{
			statusLabel.setVisible(false);
		}

		// The current time in the short date format is made safe for a file name: time characters
		// become underscores, and then so do spaces.
		String timeString = OSwingUtilities.getDateFormat(SimpleDateFormat.SHORT).format(calendar.getTime());

		timeString = OSwingUtilities.replaceTimeChars(timeString, '_');

		String timeStamp = timeString.replaceAll(" ", "_");

		exportLocation = filepath + "Export" + timeStamp;

		sensorTable.setGridColor(java.awt.Color.white);
		sensorTable.setHighlighters(HighlighterFactory.createSimpleStriping());
		// Column dragging is off, so view column positions stay fixed for the CHECK_COL and SN_COL
		// lookups.
		sensorTable.getTableHeader().setReorderingAllowed(false);

		cancelButton.addActionListener(new ExportDialogCloseListener(this));
		okButton.addActionListener(new ExportDialogOptionListener(this));
		helpButton.addActionListener(new ExportDialogHelpListener(this));
		preferencesButton.addActionListener(new ExportDialogCancelListener(this));
		restoreButton.addActionListener(new ExportDialogApplyListener(this));

		Insets iconMargin = new Insets(2, 4, 2, 4);

		preferencesButton.setText("");
		// The preferences button shows only a general preferences icon scaled to 20 by 20.
		preferencesButton.setIcon(new ImageIcon(getToolkit().getImage(
				getClass().getResource("/Milebex/Images/newschenkcons/pref-general.png")).getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
		preferencesButton.setMargin(iconMargin);
		helpButton.setToolTipText(UIMessageLibrary.getMessage(829));
		// On macOS, help is an icon-only button with a hover effect and no border; elsewhere it
		// shows text.
		if (OnsetSystem.isMacintosh()) {
			helpButton.setText("");
			helpButton.addMouseListener(new HoverMouseAdapter());
			helpButton.setIcon(new ImageIcon(getToolkit().getImage(
					ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
			helpButton.setBorderPainted(false);
		} else {
			helpButton.setText(UIMessageLibrary.getMessage(828));
		}
		restoreButton.setText("");
		restoreButton.setIcon(new ImageIcon(getToolkit().getImage(
				ClassLoader.getSystemResource("Milebex/Images/newschenkcons/restore plot.png"))));
		restoreButton.setMargin(iconMargin);
		selectAllButton.setMargin(iconMargin);
		selectNoneButton.setMargin(iconMargin);

		// Runs last, once all fields it reads have been set.
		populateTable();
	}

	/**
	 * Builds one row per selected series in buildOrderedList order, stores that list in
	 * orderedSeries, and installs a ReorderableTableModel with renderers, the serial-number
	 * comparator and drag support. Every row starts checked, and the # column holds the 1-based
	 * position in orderedSeries before that column is hidden.
	 */
	private void populateTable() {
		
		List tempList = buildOrderedList();

		orderedSeries = tempList;

		Object[][] tableData = new Object[tempList.size()][6];

		int row = 0;

		// Looping to selectedIndices.length matches tempList.size(), because buildOrderedList
		// returns each selected series once, either moved or left in the remainder.
		for (int i = 0; i < selectedIndices.length; i++) {

			IChannelColumnView tempView = (IChannelColumnView)tempList.get(i);

			tableData[row][CHECK_COL] = Boolean.TRUE;
			tableData[row][NUM_COL] = row + 1;
			tableData[row][NAME_COL] = tempView.getShortDescription();
			tableData[row][UNITS_COL] = tempView.getUnitName();
			
			// A series with no sensor serial that is not time-only gets a built value: the device
			// serial text, a hyphen and the 1-based row, so the third row ends in -3.
			if (tempView.getSensorSn() == null && !tempView.isTimeOnly()) {
				tableData[row][SN_COL] = tempView.getDeviceSnListText() + "-" + (row + 1);
			} else {
				tableData[row][SN_COL] = tempView.getSensorSn();
			}

			tableData[row++][LABEL_COL] = tempView.getUserLabel();
		}

		// Column titles come from the UI message bundle; the model's column classes and
		// editability are defined in ReorderableTableModel.
		sensorTable.setModel(new ReorderableTableModel(tableData,
			new String[] {uimessageBundle.getString("select"),
				"#",
				uimessageBundle.getString("measurement"),
				uimessageBundle.getString("units"),
				uimessageBundle.getString("serial.number.abbr"), 
				uimessageBundle.getString("label")}));
		
		TableColumnModel cm = sensorTable.getColumnModel();
		cm.getColumn(CHECK_COL).setMaxWidth(80);
		cm.getColumn(NAME_COL).setPreferredWidth(220);
		cm.getColumn(SN_COL).setPreferredWidth(115);
		cm.getColumn(LABEL_COL).setPreferredWidth(200);

		sensorTable.getColumnModel().getColumn(CHECK_COL).setCellRenderer(new CheckRenderer());

		SerialNumRenderer snr = new SerialNumRenderer();

		sensorTable.getColumnModel().getColumn(SN_COL).setCellRenderer(snr);

		// One object both renders the serial column and sorts it.
		sensorTable.getColumnExt(SN_COL).setComparator(snr);

		// Hides # from view only; the OK handler still reads it from the model.
		sensorTable.removeColumn(sensorTable.getColumn(NUM_COL));

		sensorTable.setDragEnabled(true);
		// Replaces the constructor's INSERT_ROWS setting; row drags go through
		// TableRowTransferHandler.
		sensorTable.setDropMode(DropMode.USE_SELECTION);
		sensorTable.setTransferHandler(new TableRowTransferHandler(sensorTable));
	}

	/**
	 * Starts from the selected series and, when export ordering is on, pulls them out in the order
	 * given by the saved export_ordering preference; any series left unmatched is appended in
	 * selection order.
	 */
	final List buildOrderedList() {

		String strOrdering = m_ParentFrame.getPreferences().get("export_ordering", "");

		// Splits only at commas followed by an optional minus sign, digits and an underscore, so
		// each piece starts with such a pair; 7_0,-2_1 gives 7_0 and -2_1.
		String[] delimOrdering = strOrdering.split(",(?=-?\\d+_)");

		List reorderedList = new ArrayList();

		List remainingList = selectedSeries();

		if(useExportOrdering){
			for(String ordering : delimOrdering) {

				// An empty piece, as from an unset preference, matches nothing and is skipped.
				if(!ordering.equals("")) {

					for(int i = 0; i < remainingList.size(); i++) {

						IChannelColumnView tempView = (IChannelColumnView)remainingList.get(i);

						// Only the text before the first underscore is compared, parsed as an int;
						// if it is not numeric, NumberFormatException leaves this method.
						String[] mneumonicIndexPair = ordering.split("_");

						// Every remaining series with a matching channel type identifier moves, so
						// several series of one type keep their relative order.
						if(tempView.getChannelTypeIdentifier() == Integer.parseInt(mneumonicIndexPair[0])) {

							reorderedList.add(tempView);

							remainingList.remove(tempView);

							// Steps back because the removal shifted the next element into slot i.
							i--;
						}
					}
				}
			}
		}

		try {
		// Appending at size() is a plain append of the unmatched series; a failure is only logged,
		// and the list built so far is returned.
		reorderedList.addAll(reorderedList.size(), remainingList);
		} catch (Exception e) {
			logger.debug("Error adding remaining items: " + e.getMessage());
		}
		
		return reorderedList;
	}

	/**
	 * Returns a new list of the seriesList entries at selectedIndices, in index-array order, so
	 * removals in buildOrderedList never touch seriesList; an index out of range throws.
	 */
	private List selectedSeries() {

		List selected = new ArrayList();

		List allSeries = new ArrayList();

		allSeries.addAll(seriesList);

		for(int i=0; i< selectedIndices.length; i++) {
			selected.add((IChannelColumnView)allSeries.get(selectedIndices[i]));
		}

		return selected;
	}

	/**
	 * This method returns the link for the help page that documents how to use this dialog
	 * @return html file for help page
	 */
	public String getHelpWebPage(){
		// A relative help path built with the platform's file separator.
		String fs = System.getProperty("file.separator");
		return Brand.PRODUCT_NAME_FOLDER + fs + "Graphs" + fs + "exporting_points.htm";
	}

	public String getCshIdentifier(){
		return "Export_Table_Data";
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * After OK, this is the model over the checked series only; otherwise it is the model given to
	 * the constructor.
	 */
	public SeriesGroupTableModel getUpdatedTableModel() {
		return tableModel;
	}

	public int getNumRowsPerFile() {
		return numRowsPerFile;
	}

	public boolean getSingleFileExport() {
		return singleFileExport;
	}

	public String getExportLocation() {
		return exportLocation;
	}

	public String getSuggestedFilename() {
		return suggestedFilename;
	}

	public boolean getCsv() {
		return csv;
	}

	public boolean getXlsx(){
		return xlsx;
	}

	/**
	 * Sets the check column of every view row to val, writing each cell until reading it back
	 * gives val, then fires a full data change.
	 */
	private void setAllChecked(boolean val) {

		for(int row=0; row< sensorTable.getRowCount(); row++) {

			if(val) {
				while(!(Boolean)sensorTable.getValueAt(row, CHECK_COL)) {
					sensorTable.setValueAt(val, row, CHECK_COL);
				}
			} else {
				while((Boolean)sensorTable.getValueAt(row, CHECK_COL)) {
					sensorTable.setValueAt(val, row, CHECK_COL);
				}
			}
		}
		refreshTable();
	}

	public void refreshTable() {
		logger.debug("Refreshing table.");
		try {
			// Both models this table uses extend DefaultTableModel; any failure is logged rather
			// than thrown.
			DefaultTableModel model = (DefaultTableModel)sensorTable.getModel();
			model.fireTableDataChanged();
		} catch (Exception ex) {
			OSwingUtilities.printStackTrace(ex, logger);
		}
	}

	/**
	 * Collects the checked series in the current view order, builds the export group, and closes
	 * only when at least one row is checked.
	 */
	void okButtonActionPerformed(ActionEvent event) {
		List orderedList = orderedSeries;
		List checkedSeries = new ArrayList();

		for(int row = 0; row < sensorTable.getRowCount(); row++) {
			// Rows are visited in view order, so a drag or a column sort decides the export order;
			// each view row is converted to its model row before its cells are read.
			if((Boolean)sensorTable.getModel().getValueAt(sensorTable.convertRowIndexToModel(row), CHECK_COL)) {
				// the hidden # column holds the row's 1-based position in the ordered list
				checkedSeries.add(orderedList.get(((Integer)sensorTable.getModel().getValueAt(sensorTable.convertRowIndexToModel(row), NUM_COL)).intValue() - 1));
				selectedCount++;
			}
		}

		// An unset or non-numeric property makes Integer.valueOf throw NumberFormatException and
		// leaves 0; any value of 0 or less then becomes 10, so -5 gives 10 and 25 stays 25.
		String cacheFrequencyProperty = System.getProperty("hoboware.PointsTable.CacheFrequency");
		int cacheFrequency = 0;
		try {
			cacheFrequency = Integer.valueOf(cacheFrequencyProperty);
		} catch (NumberFormatException ex) {
			logger.warn("hoboware.PointsTable.CacheFrequency not an int; using default value");
		}
		if(cacheFrequency <= 0) {
			cacheFrequency = 10;
		}

		TimeUnionSeriesGroup seriesGroup = new TimeUnionSeriesGroup(cacheFrequency);
		seriesGroup.AddAllSeries(checkedSeries);
		// tableModel is replaced before the empty check, so it reflects the checked series even
		// when the dialog stays open.
		tableModel = new SeriesGroupTableModel(seriesGroup);

		// With nothing checked, the user is warned, the dialog stays open and canceled remains
		// true.
		if(selectedCount == 0) {
			JOptionPane.showMessageDialog(this, uimessageBundle.getString("no.series.selected"),
					uimessageBundle.getString("no.series.selected"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// 0 exports CSV, 1 exports XLSX
		switch(m_ParentFrame.getPreferences().getInt("export_file_type", 0)) {
			case 0:
				xlsx = false;
				csv = true;
				break;
			case 1:
				xlsx = true;
				csv = false;
				break;
			// Any other stored value leaves csv and xlsx as they were.
			default:
				break;
		}

		// Hiding the modal dialog returns control to the caller, which can then read the getters.
		canceled = false;
		setVisible(false);
	}

	/**
	 * Opens the general preferences on the export settings pane; if that fails, for example with
	 * no running main application, the exception is logged and nothing opens.
	 */
	void preferencesButtonActionPerformed(ActionEvent event) {
		try {
			PreferencesDialog prefsDialog = new PreferencesDialog(this,
					ApplicationInterface.useInstance().getMainApplication().getFrame());
			prefsDialog.initComponents(PreferencesDialog.GENERAL_PANE_INDEX,
					PreferencesDialog.GENERAL_PANE_EXPORT_SETTINGS);
			prefsDialog.showWindow(false);
		} catch (Exception ex) {
			logger.debug("Testing without an MilebexFrame, doing nothing.");
			OSwingUtilities.printStackTrace(ex, logger);
		}
	}

	/**
	 * With no column sorted, the view order comes from drag reordering in the data vector. That
	 * vector is sorted back with ReorderableRowComparator before the view sort is reset.
	 */
	void defaultOrderButtonActionPerformed(ActionEvent event) {
		try {
			if(sensorTable.getSortedColumn() == null) {
				logger.debug("Sorted Column is null, calling custom resetSortOrder()");
				ReorderableTableModel model = (ReorderableTableModel)sensorTable.getModel();
				try {
					Collections.sort(model.getDataVector(), new ReorderableRowComparator(model));
					model.fireTableRowsUpdated(0, model.getDataVector().size() - 1);
				} catch (Exception ex) {
					logger.debug("Exception in resetSortOrder method: " + ex.getMessage());
				}
			}
			// Any column sort is cleared in both cases.
			sensorTable.resetSortOrder();
		} catch (Exception ex) {
			logger.debug("Exception in defaultOrderButtonActionPerformed: " + ex.getMessage());
		}
	}

	/**
	 * Draws the Boolean check column with one JCheckBox reused for every cell; its background
	 * follows the row's selection state.
	 */
	private class CheckRenderer extends DefaultTableCellRenderer {

		private JCheckBox checkBox = new JCheckBox();

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
													   boolean isSelected, boolean hasFocus, int row, int column) {

			checkBox.setHorizontalAlignment(JLabel.CENTER);

			if(isSelected) {
				checkBox.setBackground(table.getSelectionBackground());
			} else {
				checkBox.setBackground(table.getBackground());
			}

			checkBox.setOpaque(true);

			try {
				// A non-Boolean value is logged, and the box keeps whatever state it last
				// rendered.
				checkBox.setSelected((Boolean)value);
			}catch(ClassCastException e) {
				logger.error("Value: " + value);
				OSwingUtilities.printStackTrace(e, logger);
			}

			return checkBox;
		}
	}

	/**
	 * The table's model after populateTable; it implements Reorderable so rows can be moved within
	 * the data vector.
	 */
	class ReorderableTableModel extends DefaultTableModel implements Reorderable {

		/**
		 * The Boolean class on the check column makes the table use a check box editor; only that
		 * column is editable.
		 */
		private Class[] columnClasses = new Class[] {
			Boolean.class, Integer.class, Object.class, Object.class, Object.class, Object.class
		};

		private boolean[] editableColumns = new boolean[] {
			true, false, false, false, false, false
		};

		public ReorderableTableModel(Object[][] data, Object[] columnNames) {
			super(data, columnNames);
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			return columnClasses[columnIndex];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return editableColumns[columnIndex];
		}

		@Override
	    public void reorder(int fromIndex, int toIndex) {
	        try {
				// A target outside 0 to rowCount-1 is ignored; a bad fromIndex throws and is
				// caught below.
				if (toIndex < 0 || toIndex >= getRowCount()) {
					return;
				}
				// The row is removed first, so toIndex applies to the shortened vector: moving row
				// 0 to 2 in a four-row table leaves it at index 2, and rows 0 to 2 are refreshed.
				Object row = getDataVector().remove(fromIndex);
	            getDataVector().add(toIndex, (java.util.Vector) row);
				fireTableRowsUpdated(Math.min(fromIndex, toIndex), Math.max(fromIndex, toIndex));
				return;
	        } catch (Exception e) {
				logger.debug("Exception in reorder method: " + e.getMessage());
	        }
		}
	}

	/**
	 * Renders the serial column as a default label and also orders it. Different strings sort
	 * lexically. Equal strings compare the integer parsed from the first hyphen on, sign included,
	 * and fall back to lexical order when there is no hyphen or the rest is not a number.
	 */
	class SerialNumRenderer extends DefaultTableCellRenderer implements Comparator {

		public int compare(Object o1, Object o2) {
			String s1;
			String s2;
			try {
				// Non-String values compare as equal after the stack trace is printed.
				s1 = (String)o1;
				s2 = (String)o2;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			if (s1.compareTo(s2) == 0) {
				Integer i1 = 0;
				Integer i2 = 0;
				try {
					i1 = Integer.parseInt(s1.substring(s1.indexOf("-")));
					i2 = Integer.parseInt(s2.substring(s2.indexOf("-")));
				} catch (Exception ex) {
					return s1.compareTo(s2);
				}
				return i1.compareTo(i2);
			} else {
				return s1.compareTo(s2);
			}
		}

	}

	/**
	 * Components created and laid out in the constructor.
	 */
	private JPanel mainPanel;
	private JPanel buttonPanel;
	private JButton selectAllButton;
	private JButton selectNoneButton;
	private JButton preferencesButton;
	private JButton restoreButton;
	private JLabel hintLabel;
	private JPanel tablePanel;
	private JPanel tableContainer;
	private JScrollPane tableScrollPane;
	JXTable sensorTable;
	private JLabel statusLabel;
	private JPanel dialogButtonPanel;
	private JButton helpButton;
	private JButton cancelButton;
	private JButton okButton;
}
