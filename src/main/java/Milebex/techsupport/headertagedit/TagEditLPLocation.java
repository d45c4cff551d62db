package Milebex.techsupport.headertagedit;

import Milebex.techsupport.SerialHeaderUtility;

import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.TagTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class TagEditLPLocation extends JDialog {
	
	private ArrayList tagNames;
	private TagTable[] tagTables;
	boolean modified, okClicked;
	private OTagData tempTagObject;

	
	//Right-click popup menu for the table rows
	JPopupMenu actionsMenu = new JPopupMenu("Actions");
	
	private JPanel centerPanel;
	private JPanel fieldsPanel;
	
	private JLabel tagNameLabel;
	private JTextField tagNameField;
	
	private JLabel dataLengthLabel;
	private JTextField dataLengthField;
	
	private JLabel dataTypeLabel;
	private JTextField dataTypeField;
	
	private JLabel hintLabel;
	private JSeparator separator;
	
	private JLabel tagDataLabel;
	private JScrollPane tableScrollPane;
    JTable table;
    
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	
	
	public TagEditLPLocation(JDialog theParent) {
		super(theParent);
		this.initComponents();
	}
	

	//Returns whether the OK button was clicked to exit the dialog
	public boolean wasOKClicked() {
		return okClicked;
	}
		
	//Queries whether field contents were modified during edit
	public boolean wasModified() {
		return modified;
	}

		
	//Returns the modified Tag object, if any
	public OTagData getUpdatedTagObject() {
		return tempTagObject;
	}


	//This method is called from within the constructor to
	//initialize the form.
	
	private void initComponents() {

		this.centerPanel = new JPanel();
		this.fieldsPanel = new JPanel();
		
		this.tagNameLabel = new JLabel();
		this.tagNameField = new JTextField();

		this.dataLengthLabel = new JLabel();
		this.dataLengthField = new JTextField();
		
		this.dataTypeLabel = new JLabel();
		this.dataTypeField = new JTextField();

		this.hintLabel = new JLabel();
		this.separator = new JSeparator();

		this.tagDataLabel = new JLabel();
        this.tableScrollPane = new JScrollPane();
        this.table = new JTable();
        
 		this.buttonPanel = new JPanel();
 		this.okButton = new JButton();
		this.cancelButton = new JButton();

		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle("Tag Edit Locations");
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeDialog(e);
			}
		});
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		this.centerPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
		this.centerPanel.setPreferredSize(new Dimension(573, 280));
		this.centerPanel.setMinimumSize(new Dimension(560, 200));
		this.centerPanel.setLayout(new BorderLayout());

		this.fieldsPanel.setLayout(new GridBagLayout());
		((GridBagLayout)this.fieldsPanel.getLayout()).columnWidths = new int[] {58, 171, 132, 0};
		((GridBagLayout)this.fieldsPanel.getLayout()).rowHeights = new int[] {25, 25, 25, 17, 15, 180, 0};
		((GridBagLayout)this.fieldsPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 1.0E-4};
		((GridBagLayout)this.fieldsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4};

		this.tagNameLabel.setText("Tag Name and ID");
		this.fieldsPanel.add(this.tagNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		this.tagNameField.setEditable(false);
		this.fieldsPanel.add(this.tagNameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		
		this.dataLengthLabel.setText("Tag Data Length");
		this.fieldsPanel.add(this.dataLengthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		this.fieldsPanel.add(this.dataLengthField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		this.dataTypeLabel.setText("Tag Data Type");
		this.fieldsPanel.add(this.dataTypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		this.dataTypeField.setEditable(false);
		this.fieldsPanel.add(this.dataTypeField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		
		this.hintLabel.setText("Double-click cell to edit - Hit Enter or Return to finish editing");
		this.hintLabel.setFont(new Font("Segoe UI", 3, 12));
		this.fieldsPanel.add(this.hintLabel, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));
		this.fieldsPanel.add(this.separator, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

		this.tagDataLabel.setText("Tag Data");
		this.fieldsPanel.add(this.tagDataLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

		this.tableScrollPane.setPreferredSize(new Dimension(440, 160));
		this.tableScrollPane.setMinimumSize(new Dimension(300, 100));

        this.table.setModel(new DefaultTableModel(new Object[][] {},
                new String [] {"Serial Number", "Channel", "Location"})
                {
		            private Class[] columnClasses = new Class[] { String.class, String.class, String.class };
		        	@Override
		            public Class getColumnClass(int columnIndex) { return columnClasses[columnIndex]; }
		        });
 		TableColumnModel columnModel = this.table.getColumnModel();
        columnModel.getColumn(0).setMinWidth(75);
        columnModel.getColumn(0).setPreferredWidth(75);
        columnModel.getColumn(1).setMinWidth(45);
        columnModel.getColumn(1).setPreferredWidth(45);
        columnModel.getColumn(2).setMinWidth(70);
        columnModel.getColumn(2).setPreferredWidth(120);
        
        this.table.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        this.table.setPreferredSize(new Dimension(440, 120));
        this.table.setMinimumSize(new Dimension(285, 90));
        this.table.setFillsViewportHeight(true);
        this.table.setCellSelectionEnabled(true);
        this.table.setPreferredScrollableViewportSize(new Dimension(440, 120));
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        this.table.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mouseClicked(MouseEvent e) {
        		tableMouseClicked(e);
        	}
        });

        this.table.addPropertyChangeListener(evt -> modified = true);

        this.tableScrollPane.setViewportView(this.table);

        this.fieldsPanel.add(this.tableScrollPane, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.centerPanel.add(this.fieldsPanel, BorderLayout.CENTER);

        this.buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
		this.buttonPanel.setLayout(new GridBagLayout());
		((GridBagLayout)this.buttonPanel.getLayout()).columnWidths = new int[] {0, 85, 80};
		((GridBagLayout)this.buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0};

		this.okButton.setText("OK");
        this.okButton.addActionListener(ae -> {
        	this.okClicked = true;
            if (this.modified) {
            	//Look up the Tag from the name shown in the Tag Name field
            	String tagName = tagNameField.getText();
    			Pattern p = Pattern.compile("^(TAG_[A-Z_]+)");
    			String tn = "";
    			Matcher name = p.matcher(tagName);
    			if (name.find()) {
    				tn = name.group(1);
    			}
    			TagTable tt = SerialHeaderUtility.getTagTableItemFromTagName(tn);
    			tt.getTagValue();
    	    	
            	// Test whether Tag Data Length field has valid numeric data
            	try {
            		Integer.parseInt(dataLengthField.getText());
            	} catch (NumberFormatException nfe) {
					JOptionPane.showMessageDialog(TagEditLPLocation.this, "Formatting error in Tag Length entry");
        			return;
            	}
            	
            	byte[] tagData = buildTagDataBytes();
            	//If tagData is null, a cell held invalid data - keep the dialog open
            	if (tagData == null) {
            		return;
            	}
				int tagDataLength = this.tempTagObject.getTagDataSize();
				if (tagData.length != this.tempTagObject.getTagDataSize()) {
					JOptionPane.showMessageDialog(TagEditLPLocation.this, "Warning - Size of this Tag has been modified.");
				}
            	this.tempTagObject = SerialHeaderUtility.updateTagBytesFromByteStreamTypeEditWindow(this.tempTagObject, this.tempTagObject.getTagID(), tagData.length, tagData);
            	this.setVisible(false);
            }
            this.setVisible(false);
        });
		this.buttonPanel.add(this.okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

		this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(ae -> {
        	this.okClicked = false;
            //Unless the user selected NO on a modified Tag, get rid of the modified flag,
            //and dismiss the dialog
            if (!this.modified || JOptionPane.showConfirmDialog(TagEditLPLocation.this, "Changes have been made to this Tag.\r\nReally Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION) != JOptionPane.NO_OPTION) {
                this.modified = false;
                this.setVisible(false);
            }
        });
		this.buttonPanel.add(this.cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		this.centerPanel.add(this.buttonPanel, BorderLayout.SOUTH);			

		contentPane.add(this.centerPanel, "Center");

		this.pack();
		this.setLocationRelativeTo(getOwner());
		
        //Initialize the boolean flag
		modified = false;
		
		//Initialize the ArrayList of Tag Names and IDs
		tagNames = new ArrayList();
		tagTables = SerialHeaderUtility.getTagTable();
	    for (TagTable tab : tagTables) {
	    	if (!SerialHeaderUtility.getTagNameFromID(tab.getTagValue(), true, false).contains("UNDEFINED")) {
	    		tagNames.add(SerialHeaderUtility.getTagNameFromID(tab.getTagValue(), true, false));
	    	}
	    }		
	}

	/**
	 * Initializes the fields and the table with the contents of a copy of the OTagData object passed in.
	 * 
	 * @param data
	 * @param dataTz
	 */
	public void setUpEditDialog(OTagData data, TimeZone dataTz) {

		this.tempTagObject = (OTagData) data.clone();
		this.tagNameField.setText(SerialHeaderUtility.getTagName(this.tempTagObject, Boolean.TRUE, false));
		this.dataLengthField.setText(Integer.toString(this.tempTagObject.getTagDataSize()));

		int type = SerialHeaderUtility.findTagType(this.tempTagObject.getTagID());
		this.dataTypeField.setText(SerialHeaderUtility.getTagDataType(type));

		this.tempTagObject.getTagDataBytes();
		showTagBytes(this.tempTagObject.getTagDataBytes());
	}
	
	/*
	 * Populate the table with appropriate data elements from the tag
	 * 
	 */
    private void showTagBytes(byte[] tagBytes) {
    	int ctr = 0;
		
		//Format the table
		DefaultTableModel dtm = (DefaultTableModel)this.table.getModel();
		
		//Make sure it will fill whatever size it is given
		this.table.setFillsViewportHeight(true);
		
		// Each entry holds a 4-byte serial number, a 1-byte channel and a null-terminated location name

		while (ctr < tagBytes.length) {
            int serialNum = OLoggerUtilities.convertToInteger(tagBytes, ctr, 4);
            ctr += 4;
            int channel = OLoggerUtilities.convertToInteger(tagBytes, ctr++, 1);
            int loopCtr = ctr;
            while (tagBytes[loopCtr] != (byte)0x0) {
            	loopCtr++;
            }
            
            String locName = new String(Arrays.copyOfRange(tagBytes, ctr, loopCtr));
            //Trim off anything from the first ESC character onward
            int nullPos = locName.indexOf(27);
            if (nullPos != -1) {
            	locName = locName.substring(0, nullPos);
            }			            	

            ctr = loopCtr + 1;
             
 			dtm.addRow(new String[] {Integer.toString(serialNum), Integer.toString(channel), locName});
			
			//Up the table's physical size if there are more rows to be filled
			if ((this.table.getHeight() - (this.table.getRowHeight() * dtm.getRowCount())) < this.table.getRowHeight()) {
				Dimension currSize = this.table.getSize();

				Dimension prefViewportSize = this.table.getPreferredScrollableViewportSize();
				int newHeight = currSize.height + this.table.getRowHeight();
				int newViewportHeight = prefViewportSize.height + this.table.getRowHeight();
				int tableWidth = currSize.width;

                this.table.setPreferredSize(new Dimension(tableWidth, newHeight));
                this.table.setPreferredScrollableViewportSize(new Dimension(tableWidth, newViewportHeight));
			}
		}
		
		//Set the columns as they currently are - adjusting the width of each
		TableColumnModel tcm = this.table.getColumnModel();
        int columnMarginWidth = tcm.getTotalColumnWidth();
 
        // Setup alignment of each column
        DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
        rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        tcm.getColumn(0).setCellRenderer(rightRenderer);
        tcm.getColumn(0).setMinWidth(50);
        tcm.getColumn(0).setPreferredWidth(80);
        
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        tcm.getColumn(1).setCellRenderer(centerRenderer);
        tcm.getColumn(1).setMinWidth(40);
        tcm.getColumn(1).setPreferredWidth(65);
 
        tcm.getColumn(2).setMinWidth(100);
        tcm.getColumn(2).setPreferredWidth(300);
		
	}
	
	/*
	 * This performs data validation on the data entered into the table's cells.
	 * If successful, it returns a byte array, otherwise null. 
	 * 
	 */
	private byte[] buildTagDataBytes() {

    	byte[] retVal, serNum, chan, locName;
    	ArrayList al = new ArrayList();
		int serialNumVal, channelVal;
		
		for (int ctr = 0; ctr < this.table.getRowCount(); ctr++) {
            try {
            	serialNumVal = Integer.parseInt((String)this.table.getModel().getValueAt(ctr, 0));
            	serNum = SerialHeaderUtility.integerToByteArray(serialNumVal, 4);
            } catch (NumberFormatException nfe) {
                JOptionPane.showMessageDialog(TagEditLPLocation.this, "Error in Serial Number field, Row " + ctr + ":\n" + (String)this.table.getModel().getValueAt(ctr, 0));
                modified = false;
            	return null;
            }		            	
			
            try {
            	channelVal = Integer.parseInt((String)this.table.getModel().getValueAt(ctr, 1));
            	chan = SerialHeaderUtility.integerToByteArray(channelVal, 1);
            } catch (NumberFormatException nfe) {
                JOptionPane.showMessageDialog(TagEditLPLocation.this, "Error in Channel field, Row " + ctr + ":\n" + (String)this.table.getModel().getValueAt(ctr, 1));
                modified = false;
            	return null;
            }
            
            Object locObj = this.table.getModel().getValueAt(ctr, 2);
            String locNameStr = (locObj == null ? "" : (String)locObj) + '\u0000';
            locName = locNameStr.getBytes();
            
            for (byte b : serNum) {
            	al.add(b);
            }
            for (byte b : chan) {
            	al.add(b);
            }
            for (byte b : locName) {
            	al.add(b);
            }
		}
		retVal = new byte[al.size()];
		
		for (int ctr = 0; ctr < al.size(); ctr++) {
			retVal[ctr] = (byte)al.get(ctr);
		}
		
		return retVal;
	}

	/*
	 * Invoked when the user closes the window from the system menu.
	 * Confirms discarding any changes before hiding the dialog.
	 */
	void closeDialog(WindowEvent e) {
		this.okClicked = false;
		if (!this.modified || JOptionPane.showConfirmDialog(this, "Changes have been made to this Tag.\r\nReally Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION) != JOptionPane.NO_OPTION) {
			this.modified = false;
			this.setVisible(false);
		}
	}

	/*
	 * Shows the row actions popup menu on a right-click in the table
	 */
	void tableMouseClicked(MouseEvent e) {
		final int row = this.table.rowAtPoint(e.getPoint());
		this.table.columnAtPoint(e.getPoint());
		if (SwingUtilities.isRightMouseButton(e)) {
			this.actionsMenu = new JPopupMenu("Actions");

			JMenuItem addRow = new JMenuItem("Add Row");
			addRow.setToolTipText("Add new row at end");
			addRow.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					((DefaultTableModel)table.getModel()).addRow(new Object[0]);
					growTableForNewRow();
					modified = true;
				}
			});
			this.actionsMenu.add(addRow);

			JMenuItem insertRow = new JMenuItem("Insert Row");
			insertRow.setToolTipText("Insert new row before this one");
			insertRow.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					((DefaultTableModel)table.getModel()).insertRow(row, new Object[0]);
					growTableForNewRow();
					modified = true;
				}
			});
			insertRow.setEnabled(row != -1);
			this.actionsMenu.add(insertRow);

			JMenuItem deleteRow = new JMenuItem("Delete Row");
			deleteRow.setToolTipText("Delete this row");
			deleteRow.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					((DefaultTableModel)table.getModel()).removeRow(row);
					modified = true;
				}
			});
			deleteRow.setEnabled(row != -1);
			this.actionsMenu.add(deleteRow);

			this.actionsMenu.show(this.table, e.getX(), e.getY());
		}
	}

	/*
	 * Enlarges the table's preferred height so that all rows can be scrolled to
	 */
	private void growTableForNewRow() {
		Dimension prefSize = this.table.getPreferredSize();
		int neededHeight = this.table.getRowHeight() * this.table.getRowCount();
		if (neededHeight > prefSize.height) {
			this.table.setPreferredSize(new Dimension(prefSize.width, neededHeight));
			this.table.revalidate();
		}
	}
	
}
