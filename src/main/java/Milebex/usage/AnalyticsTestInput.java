/*
 * Shows a modal dialog for entering one analytics test item: a category and a name, plus either a
 * single value or up to ten key/value pairs, depending on the DialogType given to the constructor.
 * The constructor builds every component, then hides the ones that type does not use and repacks.
 * OK commits any table edit still in progress, sets okClicked and disposes the dialog; Cancel
 * disposes it with okClicked false. After that, wasOKClicked tells which button closed the dialog,
 * and the getters read the live components at call time.
 */
package Milebex.usage;

import java.util.ArrayList;

import javax.swing.JDialog;

public class AnalyticsTestInput extends JDialog
{
	/**
	 * Chooses what the constructor leaves visible: SimpleFeature shows only category and name,
	 * FeatureValue and FeatureText add the value field, and FeatureList swaps the value field for
	 * the key/value table.
	 */
	public enum DialogType {SimpleFeature, FeatureValue, FeatureText, FeatureList};
	
	private DialogType dialogType;
	private String  category;
	private String  entryName;
	private String  entryValue;
	/**
	 * Created only for the FeatureList type; getTableList appends to it, so it holds results only
	 * for that type.
	 */
	private ArrayList keyValues;

	/**
	 * Only okButtonPressed sets this true, so closing the dialog any other way leaves it false.
	 */
	private boolean okClicked;

	private javax.swing.JPanel contentPanel;

	private javax.swing.JPanel formPanel;

	private javax.swing.JLabel categoryLabel;
	private javax.swing.JTextField categoryField;

	private javax.swing.JLabel nameLabel;
	private javax.swing.JTextField nameField;

	private javax.swing.JLabel valueLabel;
	private javax.swing.JTextField valueField;

	private javax.swing.JScrollPane tableScrollPane;
	private javax.swing.JTable table;

    private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton okButton;
	private javax.swing.JButton cancelButton;	
	
	public AnalyticsTestInput(java.awt.Window parent, DialogType dialogType) {
	        super(parent);
		// Stored first because the switch at the end of the constructor reads dialogType to decide
		// what to hide.
		setType(dialogType);
		this.contentPanel = new javax.swing.JPanel();
		this.formPanel = new javax.swing.JPanel();
		this.categoryLabel = new javax.swing.JLabel();
		this.categoryField = new javax.swing.JTextField();
		this.nameLabel = new javax.swing.JLabel();
		this.nameField = new javax.swing.JTextField();
		this.valueLabel = new javax.swing.JLabel();
		this.valueField = new javax.swing.JTextField();
		this.tableScrollPane = new javax.swing.JScrollPane();
		this.table = new javax.swing.JTable();
        this.buttonPanel = new javax.swing.JPanel();
		this.okButton = new javax.swing.JButton();
		this.cancelButton = new javax.swing.JButton();

		setTitle("Analytics Test Item");
		// Modal, so showing the dialog blocks the calling code until a button disposes it;
		// wasOKClicked and the getters can then be read.
		setModal(true);
		java.awt.Container contentPane = getContentPane();
		contentPane.setLayout(new java.awt.BorderLayout());

		contentPanel.setBorder(new javax.swing.border.EmptyBorder(12, 12, 12, 12));
		contentPanel.setPreferredSize(new java.awt.Dimension(377, 243));
		contentPanel.setLayout(new java.awt.BorderLayout());

		// =================================
		//     Initialize the Form Panel
		// --------------------------------- 

		formPanel.setPreferredSize(new java.awt.Dimension(353, 243));
		// Column 1 (the fields) has weight 1.0 and takes all extra width; row 3 (the table) has
		// weight 1.0 and takes all extra height.
		formPanel.setLayout(new java.awt.GridBagLayout());
		((java.awt.GridBagLayout)formPanel.getLayout()).columnWidths = new int[] {117, 92, 0};
		((java.awt.GridBagLayout)formPanel.getLayout()).rowHeights = new int[] {30, 31, 32, 47, 0};
		((java.awt.GridBagLayout)formPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
		((java.awt.GridBagLayout)formPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0, 1.0E-4};

		categoryLabel.setText("Category");
		categoryLabel.setHorizontalAlignment(4);
		// Anchor 10 is GridBagConstraints.CENTER and fill 1 is BOTH; the bottom inset of 5 spaces
		// the rows and the right inset of 5 separates label from field.
		formPanel.add(categoryLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 1, new java.awt.Insets(0, 0, 5, 5), 0, 0));
		formPanel.add(categoryField, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 10, 1, new java.awt.Insets(0, 0, 5, 0), 0, 0));

		nameLabel.setText("Name");
		nameLabel.setHorizontalAlignment(4);
		formPanel.add(nameLabel, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 10, 1, new java.awt.Insets(0, 0, 5, 5), 0, 0));
		formPanel.add(nameField, new java.awt.GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 10, 1, new java.awt.Insets(0, 0, 5, 0), 0, 0));

		valueLabel.setText("Value");
		valueLabel.setHorizontalAlignment(4);
		formPanel.add(valueLabel, new java.awt.GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 10, 1, new java.awt.Insets(0, 0, 5, 5), 0, 0));
		formPanel.add(valueField, new java.awt.GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 10, 1, new java.awt.Insets(0, 0, 5, 0), 0, 0));

		tableScrollPane.setPreferredSize(new java.awt.Dimension(353, 250));
		tableScrollPane.setMinimumSize(new java.awt.Dimension(100, 100));
		tableScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// These ten empty rows are the only rows the dialog offers, and their cells stay null
		// until edited.
		table.setModel(new javax.swing.table.DefaultTableModel(
			new Object [][] {
				{null, null},
				{null, null},
				{null, null},
				{null, null},
				{null, null},
				{null, null},
				{null, null},
				{null, null},
				{null, null},
				{null, null}
			},
			new String [] {"Key", "Value"}
		) {
			// Declaring both columns String makes JTable use its text editor and renderer, which
			// matches the String casts in getTableList.
			private Class[] columnClasses = {String.class, String.class};

			@Override
			public Class getColumnClass(int columnIndex) 
			{
				return columnClasses[columnIndex];
			}
		});

		// Set reasonable column widths
		javax.swing.table.TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setMinWidth(50);
		columnModel.getColumn(0).setPreferredWidth(95);
		columnModel.getColumn(1).setMinWidth(75);
		columnModel.getColumn(1).setPreferredWidth(120);
		table.setCellSelectionEnabled(true);

		tableScrollPane.setViewportView(table);
		// Spans both grid columns in row 3, the row that receives all spare height.
		formPanel.add(tableScrollPane, new java.awt.GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, 10, 1, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		contentPanel.add(formPanel, java.awt.BorderLayout.CENTER);

		// ==================================
		//     Initialize the Button Panel
		// -----------------------------------
		buttonPanel.setBorder(new javax.swing.border.EmptyBorder(12, 0, 0, 0));
		buttonPanel.setLayout(new java.awt.GridBagLayout());
		((java.awt.GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 85, 80};
		((java.awt.GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0};

		okButton.setText("OK");
		okButton.addActionListener(e -> okButtonPressed());
		buttonPanel.add(okButton, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 10, 1, new java.awt.Insets(0, 0, 0, 5), 0, 0));
		
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(e -> cancelButtonPressed());
		buttonPanel.add(cancelButton, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 10, 1, new java.awt.Insets(0, 0, 0, 0), 0, 0));
		contentPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

		contentPane.add(contentPanel, java.awt.BorderLayout.CENTER);

        // Pack the dialog and center
		pack();
		setLocationRelativeTo(getOwner());
		this.okClicked = false;
		
		// Put up the correct items, hide the others
		switch (this.dialogType) {
		    // The three non-list types hide the table and its scroll pane, shrink the preferred
		    // sizes and repack, so the dialog collapses to the visible rows. For example, the
		    // content panel drops from 377x243 to 250x150.
		    case SimpleFeature:
		    	this.valueLabel.setVisible(false);
		    	this.valueField.setVisible(false);
		    	this.table.setVisible(false);
		    	this.tableScrollPane.setVisible(false);
		    	
		    	this.contentPanel.setPreferredSize(new java.awt.Dimension(250, 150));
		    	this.formPanel.setPreferredSize(new java.awt.Dimension(280, 180));
		    	this.tableScrollPane.setPreferredSize(new java.awt.Dimension(250, 10));
		    	this.table.setPreferredSize(new java.awt.Dimension(250, 10));
				pack();

		    	break;
		    case FeatureValue:
		    	this.valueLabel.setVisible(true);
		    	this.valueField.setVisible(true);
		    	this.table.setVisible(false);
		    	this.tableScrollPane.setVisible(false);
		    	
		    	this.contentPanel.setPreferredSize(new java.awt.Dimension(250, 150));
		    	this.formPanel.setPreferredSize(new java.awt.Dimension(280, 180));
		    	this.tableScrollPane.setPreferredSize(new java.awt.Dimension(250, 10));
		    	this.table.setPreferredSize(new java.awt.Dimension(250, 10));
				pack();
		    	break;
		    case FeatureText:
		    	this.valueLabel.setVisible(true);
		    	this.valueField.setVisible(true);
		    	this.table.setVisible(false);
		    	this.tableScrollPane.setVisible(false);
		    	
		    	this.contentPanel.setPreferredSize(new java.awt.Dimension(250, 150));
		    	this.formPanel.setPreferredSize(new java.awt.Dimension(280, 180));
		    	this.tableScrollPane.setPreferredSize(new java.awt.Dimension(250, 10));
		    	this.table.setPreferredSize(new java.awt.Dimension(250, 10));
				pack();
		    	break;
		    case FeatureList:
		    	this.valueLabel.setVisible(false);
		    	this.valueField.setVisible(false);
		    	this.table.setVisible(true);
		    	this.tableScrollPane.setVisible(true);
		    	// The only branch that creates keyValues; the scroll pane keeps its 353x250
		    	// preferred size, so the packed dialog stays larger.
		    	keyValues = new ArrayList();
				pack();
		    	break;
		    	
		}
	}
	
	public void setType(DialogType d)
	{
		this.dialogType = d;
	}
	
	public String getCategory()
	{
		// Reads the field when called and caches the result in category; the field keeps its text
		// after dispose, so this still works once the dialog has closed.
		category = categoryField.getText();
		return category;
	}
	
	// Overrides Component.getName to return the entered name
    @Override
    public String getName()
    {  
	    // Because this overrides Component.getName, any code that asks this dialog for its
	    // component name also gets the typed name.
	    entryName = nameField.getText();
    	return entryName;
    }    

    public String getValue()
    {
	    entryValue = valueField.getText();
    	return entryValue;
    }
    
    public ArrayList getTableList()
    {
    	
    	// Keeps a row only when both the Key and Value cells are non-null. For example, rows
    	// ("a","1"), ("b",null) and an untouched row produce a single KeyValue, a=1.
    	for (int i = 0; i < table.getRowCount(); i++) {
    		table.getModel().getValueAt(i, 0);
    		table.getModel().getValueAt(i, 1);
    		if (table.getModel().getValueAt(i, 0) != null && table.getModel().getValueAt(i, 1) != null) {
    	    	KeyValue k = new KeyValue((String)table.getModel().getValueAt(i, 0), (String)table.getModel().getValueAt(i, 1));
    	    	// Appends to the list created in the constructor, so this depends on the
    	    	// FeatureList type.
    	    	keyValues.add(k);
    		} 
    	}
    	
    	return keyValues;
    }


    /**
     * Holds the strings of one table row; the constructor is package-private and the class is an
     * inner one, so instances are created through a dialog.
     */
    public class KeyValue {
    	
    	private String key;
    	private String value;
    	
    	KeyValue(String key, String value) {
    		this.key = key;
    		this.value = value;
    	}    	

        public String getKey()
        {
    	    return key;
        }    
        
        public String getValue()
        {
    	    return value;
        }
    	
		
    }
    
    public boolean wasOKClicked()
    {
    	return this.okClicked;
    }
    
    private void okButtonPressed()
    {
        // Commits the cell being edited into the model; without this, the text in the active cell
        // would be missing when getTableList reads the model.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        this.okClicked = true;
        // The flag is set before dispose ends the modal wait, so it is already true when control
        // returns to the caller.
        this.dispose();
    }
    
    private void cancelButtonPressed()
    {
    	this.okClicked = false;
    	this.dispose();
    }	
}
