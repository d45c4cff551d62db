package Milebex.parsedebug;

import Milebex.MilebexFrame;
import Milebex.ODialog;

import RalreVan.OEvent;
import RalreVan.OSample;
import RalreVan.logger.usb.OLoggerUSB;

import java.awt.Color;
import java.awt.Dimension;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ListIterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class ViewEventDialog extends ODialog {
   // Vars for keeping track of what actually happened
   private boolean okClicked = false;

   // Vars for graphics and such
   private int eventNumber;
   private byte[] eventData;
   private int bitOffset;
   private int eventFlagBits;
   private OEvent event;
   private int dataLength;
   private long dataValue;
   private byte subcode;
   private long extDataValue;
   private OLoggerUSB logger;
   private boolean dataEvent;
   private boolean dataEventNumeric;
   ArrayList fieldInfos;
   private Color[] colors = {Color.pink, Color.lightGray, Color.cyan, Color.yellow};
   private JRadioButton lastSelectedRadio = null;   
   
   private boolean showFields = false;

   // Vars for controlling how often the view dialog is shown up at break
   private static int stopEventNumber;
   /**
    * Both stop settings are static, so every dialog shares them and each new dialog resets them.
    * stopEventNumber is used only when the date option is not selected.
    */
   private static Date stopDate; // Continue parsing if we do not pass this date
   
/** Creates new form ViewEventDialog */
    public ViewEventDialog(MilebexFrame parent) {
        // The dialog is modal, so the caller's setVisible(true) blocks until OK or Cancel hides
        // it. wasOKClicked() then tells the caller which button was used.
        super(parent, "View Event Dialog", true);
        
        mainPanel = new JPanel();
        fieldsPanel = new JPanel();
        physicalBlockPanel = new JPanel();
        physicalBlockLabel = new JLabel();
        physicalBlockField = new JTextField();
        startAddressPanel = new JPanel();
        startAddressLabel = new JLabel();
        startAddressField = new JTextField();
        binaryScrollPane = new JScrollPane();
        binaryPane = new JTextPane();
        bitsScrollPane = new JScrollPane();
        bitsArea = new JTextArea();
        stopPanel = new JPanel();
        descriptionLabel = new JLabel();
        descriptionField = new JTextField();
        stopNextRadio = new JRadioButton();
        eventNumberLabel = new JLabel();
        eventNumberField = new JTextField();
        stopNumberRadio = new JRadioButton();
        stopNumberField = new JTextField();
        eventSizeLabel = new JLabel();
        eventSizeField = new JTextField();
        stopIncrementRadio = new JRadioButton();
        stopIncrementField = new JTextField();
        eventTimeLabel = new JLabel();
        eventTimeField = new JTextField();
        stopDateRadio = new JRadioButton();
        dateSpinner = new JSpinner();
        fieldTableScrollPane = new JScrollPane();
        fieldTable = new JTable();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        getContentPane().setLayout(new java.awt.BorderLayout());

        mainPanel.setBorder(new javax.swing.border.EmptyBorder(12, 12, 12, 12));
        mainPanel.setMaximumSize(new java.awt.Dimension(603, 673));
        mainPanel.setLayout(new java.awt.BorderLayout());

        fieldsPanel.setMaximumSize(new java.awt.Dimension(580, 615));
        fieldsPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)fieldsPanel.getLayout()).columnWidths = new int[] {150, 131, 0};
        ((java.awt.GridBagLayout)fieldsPanel.getLayout()).rowHeights = new int[] {0, 60, 75, 56, 0};
        ((java.awt.GridBagLayout)fieldsPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
        ((java.awt.GridBagLayout)fieldsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0, 1.0E-4};
        physicalBlockPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)physicalBlockPanel.getLayout()).columnWidths = new int[] {53, 0, 0};
        ((java.awt.GridBagLayout)physicalBlockPanel.getLayout()).rowHeights = new int[] {0, 0};
        ((java.awt.GridBagLayout)physicalBlockPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
        ((java.awt.GridBagLayout)physicalBlockPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
        physicalBlockLabel.setText("Physical Block:");
        physicalBlockPanel.add(physicalBlockLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        physicalBlockPanel.add(physicalBlockField, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        fieldsPanel.add(physicalBlockPanel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

        startAddressPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)startAddressPanel.getLayout()).columnWidths = new int[] {65, 0, 0};
        ((java.awt.GridBagLayout)startAddressPanel.getLayout()).rowHeights = new int[] {0, 0};
        ((java.awt.GridBagLayout)startAddressPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
        ((java.awt.GridBagLayout)startAddressPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
        startAddressLabel.setText("Start Address:");
        startAddressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        startAddressPanel.add(startAddressLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        startAddressPanel.add(startAddressField, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        fieldsPanel.add(startAddressPanel, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 0), 0, 0));

        binaryScrollPane.setViewportView(binaryPane);

        fieldsPanel.add(binaryScrollPane, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

        bitsScrollPane.setViewportView(bitsArea);

        fieldsPanel.add(bitsScrollPane, new java.awt.GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 0), 0, 0));

        stopPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)stopPanel.getLayout()).columnWidths = new int[] {90, 193, 0, 118, 135, 0};
        ((java.awt.GridBagLayout)stopPanel.getLayout()).rowHeights = new int[] {26, 28, 28, 0, 0};
        ((java.awt.GridBagLayout)stopPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0, 0.0, 1.0E-4};
        ((java.awt.GridBagLayout)stopPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
        descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        descriptionLabel.setText("Description:");
        stopPanel.add(descriptionLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

        stopPanel.add(descriptionField, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

        stopNextRadio.setText("Stop at next event");
        stopNextRadio.setSelected(true);
        stopPanel.add(stopNextRadio, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

        eventNumberLabel.setText("Event number:");
        eventNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        stopPanel.add(eventNumberLabel, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

        stopPanel.add(eventNumberField, new java.awt.GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

        stopNumberRadio.setText("Stop at event number");
        stopPanel.add(stopNumberRadio, new java.awt.GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

        stopNumberField.setText("<event number>");
        // Any caret move in this field, including a click, selects the matching option, so OK
        // reads this field.
        stopNumberField.addCaretListener( event -> {
			stopNumberRadio.setSelected(true);
			});
        stopPanel.add(stopNumberField, new java.awt.GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 0), 0, 0));

        eventSizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        eventSizeLabel.setText("Event size, bits:");
        stopPanel.add(eventSizeLabel, new java.awt.GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

        stopPanel.add(eventSizeField, new java.awt.GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

        stopIncrementRadio.setText("Stop every x events");
        stopPanel.add(stopIncrementRadio, new java.awt.GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

        stopIncrementField.setText("<event increment>");
        stopIncrementField.addCaretListener( event -> {
			stopIncrementRadio.setSelected(true);
			});
        stopPanel.add(stopIncrementField, new java.awt.GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 0), 0, 0));

        eventTimeLabel.setText("Event time:");
        eventTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        stopPanel.add(eventTimeLabel, new java.awt.GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        stopPanel.add(eventTimeField, new java.awt.GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        stopDateRadio.setText("Stop at date/time");
        stopPanel.add(stopDateRadio, new java.awt.GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        // newEvent replaces this starting value with each event's time before the dialog is shown.
        dateSpinner.setModel(new javax.swing.SpinnerDateModel(new java.util.Date(1399321920000L), null, null, java.util.Calendar.MINUTE));
        stopPanel.add(dateSpinner, new java.awt.GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        fieldsPanel.add(stopPanel, new java.awt.GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 0), 0, 0));

        fieldTableScrollPane.setMaximumSize(new java.awt.Dimension(458, 135));
        fieldTableScrollPane.setPreferredSize(new java.awt.Dimension(440, 125));
        fieldTableScrollPane.setMinimumSize(new java.awt.Dimension(50, 115));
        fieldTable.setMaximumSize(new java.awt.Dimension(440, 500));
        fieldTable.setPreferredSize(new java.awt.Dimension(440, 300));
        fieldTable.setMinimumSize(new java.awt.Dimension(30, 115));
        fieldTable.setFillsViewportHeight(true);
        fieldTable.setPreferredScrollableViewportSize(new java.awt.Dimension(450, 350));
        fieldTableScrollPane.setViewportView(fieldTable);

        fieldsPanel.add(fieldTableScrollPane, new java.awt.GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        mainPanel.add(fieldsPanel, java.awt.BorderLayout.CENTER);

        buttonPanel.setBorder(new javax.swing.border.EmptyBorder(12, 0, 0, 0));
        buttonPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 85, 80};
        ((java.awt.GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0};
        okButton.setText("OK");
        okButton.addActionListener( event -> {
			// Only the selected option's setting is written. The date option leaves
			// stopEventNumber untouched, and the number options leave stopDate untouched.
			if (stopNextRadio.isEnabled() && stopNextRadio.isSelected())
					stopEventNumber = eventNumber + 1;
				else if (stopNumberRadio.isEnabled() && stopNumberRadio.isSelected()) {
					try {
						// Non-numeric text, including the "<event number>" placeholder, falls back
						// to stopping at the next event.
						stopEventNumber = Integer.parseInt(stopNumberField.getText());
					}
					catch (Exception e) {
						// error parsing int so default to eventNumber + 1
						stopEventNumber = eventNumber + 1;
					}
				}
				else if (stopIncrementRadio.isEnabled() && stopIncrementRadio.isSelected()) {
					try {
						// The increment is relative to the current event, e.g. event 40 with an
						// increment of 10 stops at event 50.
						stopEventNumber = eventNumber + Integer.parseInt(stopIncrementField.getText());
					}
					catch (Exception e) {
						// error parsing int so default to eventNumber + 1
						stopEventNumber = eventNumber + 1;
					}
				}
				else if (stopDateRadio.isEnabled() && stopDateRadio.isSelected()) {
					// While the date option is selected, shouldView compares event times only and
					// ignores stopEventNumber.
					stopDate = (Date)dateSpinner.getModel().getValue();
				}
				
				// Save the selected radio button so it can be reselected if the
				// dialog is recalled;
				if (stopNextRadio.isSelected())
					lastSelectedRadio = stopNextRadio;
				else if (stopNumberRadio.isSelected())
					lastSelectedRadio = stopNumberRadio;
				else if (stopIncrementRadio.isSelected())
					lastSelectedRadio = stopIncrementRadio;
				else if (stopDateRadio.isSelected())
					lastSelectedRadio = stopDateRadio;
				
				// Close the dialog
				setVisible(false);
				okClicked = true;
			});
			
        buttonPanel.add(okButton, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener( event -> {
			// Cancel leaves the stop settings as they were.
			setVisible(false);
			okClicked = false;
			});
			
        buttonPanel.add(cancelButton, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        mainPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();
        setLocationRelativeTo(getOwner());
        
        // Add the radio buttons into a button group for UI reasons
        ButtonGroup bg = new ButtonGroup();
        // The group makes the four options mutually exclusive, so the OK handler's if/else chain
        // sees at most one selected.
        bg.add(stopNextRadio);
        bg.add(stopNumberRadio);
        bg.add(stopIncrementRadio);
        bg.add(stopDateRadio);
               
        // Default for now, just stop at every event
        stopEventNumber = 0;
        
        // Default stop date (January 1, 1970)
        stopDate = new Date(0);

        // Keep the address pane and the bits area scrolling together
        ScrollBarSyncListener scrollSync = new ScrollBarSyncListener(this, binaryScrollPane, bitsScrollPane);
        binaryScrollPane.getVerticalScrollBar().addAdjustmentListener(scrollSync);
        binaryScrollPane.getHorizontalScrollBar().addAdjustmentListener(scrollSync);
        bitsScrollPane.getVerticalScrollBar().addAdjustmentListener(scrollSync);
        bitsScrollPane.getHorizontalScrollBar().addAdjustmentListener(scrollSync);
		}
        
	        // Variables declaration - do not modify
	        private JButton cancelButton;
	        private JTextArea bitsArea;
	        private JTextField descriptionField;
	        private JLabel startAddressLabel;
	        private JTextPane binaryPane;
	        private JScrollPane bitsScrollPane;
	        private JRadioButton stopNextRadio;
	        private JScrollPane binaryScrollPane;
	        private JSpinner dateSpinner;
	        private JTextField startAddressField;
	        private JTextField eventNumberField;
	        private JTextField eventTimeField;
	        private JTextField stopNumberField;
	        private JPanel startAddressPanel;
	        private JPanel buttonPanel;
	        private JTextField physicalBlockField;
	        private JLabel physicalBlockLabel;
	        private JLabel descriptionLabel;
	        private JTextField eventSizeField;
	        private JTextField stopIncrementField;
	        JRadioButton stopDateRadio;
	        private JPanel mainPanel;
	        private JScrollPane fieldTableScrollPane;
	        private JLabel eventTimeLabel;
	        private JPanel fieldsPanel;
	        private JLabel eventSizeLabel;
	        private JRadioButton stopNumberRadio;
	        private JPanel physicalBlockPanel;
	        private JPanel stopPanel;
	        private JTable fieldTable;
	        private JRadioButton stopIncrementRadio;
	        private JLabel eventNumberLabel;
	        private JButton okButton;
	    // End of variables declaration


	    /**
	    * Set all of the stuff for the view dialog
	    */
    
		public void setUpDialog(int eventNumber, int eventFlagBits, OLoggerUSB logger, boolean showFields) {
			// Save off for later use
			this.eventFlagBits = eventFlagBits;
			this.logger = logger;
			this.showFields = showFields;

			// Listen to the caret of the date spinner's text field
			JSpinner.DefaultEditor jdateTextE = (JSpinner.DefaultEditor) dateSpinner.getEditor();
			JFormattedTextField jdateText = jdateTextE.getTextField();
			// The caret listener is how the stop-at-date option gets selected when the user edits
			// the spinner's text.
			jdateText.addCaretListener(new ViewEventCaretListener(this));
		
			if (lastSelectedRadio != null) {
				// Recheck last selected button
				lastSelectedRadio.setSelected(true);
			}
			else {
				// Default to stop at the next event
				stopNextRadio.setSelected(true);
				lastSelectedRadio = stopNextRadio;
			}
			
			// Make resizeable
			setResizable(true);
		}
		
	    /**
	     * Sets up the dialog for the specified event
	     *
	     * @param eventNumber The current event number
	     * @param eventCal Calendar object for the event
	     * @param bitOffset The event's bit offset
	     * @param event The event being viewed
	     * @param eventData Byte array holding the event (both header and body) 
	     *
	     */
		public void newEvent(int eventNumber, Calendar eventCal, int bitOffset, OEvent event, byte[] eventData) {
			newEvent(eventNumber, eventCal, bitOffset, event, eventData, 0);
		}
		public void newEvent(int eventNumber, Calendar eventCal, int bitOffset, OEvent event, byte[] eventData, int physicalBlock) {
			// Save to private member vars for later usage
			this.eventData = eventData;
			this.eventNumber = eventNumber;
			event.isPhoenixEvent();
			this.bitOffset = bitOffset;
			this.event = event;

			// Create a place to hold the field informations
			fieldInfos = new ArrayList();
			
			// Do the actual field parsing
			int lastBitInEvent = parseFields();

			// Calculate the size of the event and the bits
			BigInteger bits;
			try {
				// parseFields returns -1 when a read fails. If reading the bits throws, the method
				// returns before any view is updated, although fieldInfos has already been
				// replaced.
				bits = OSample.bigGetXBits(this.eventData, bitOffset, lastBitInEvent - this.bitOffset);
			}
			catch (Exception e) {
				return;
			}

			// Create a blank model for our table
			fieldTable.setModel(new ViewEventDialog$EventTableModel(this, fieldInfos.size(), 5, // Height, Width
		                new String [] {"Field #", "Description", "Color", "Bit size", "Value"}));
			// getColumnClass(2) is the class of the empty String placeholder in row 0, so this
			// renderer draws every column and must check the column itself. Row 0 always exists
			// because parseFields always adds the event flag row first.
			fieldTable.setDefaultRenderer(fieldTable.getModel().getColumnClass(2), new ViewEventDialog$ColorColumnRenderer(this));
			
			// Set the table's size according to the number of items in it
			Dimension d = fieldTable.getPreferredScrollableViewportSize();
			// The height is the exact number of rows times the row height, e.g. 8 rows × 16 px =
			// 128 px.
			d.setSize(d.getWidth(), fieldTable.getRowHeight() * fieldTable.getRowCount());
			fieldTable.setPreferredScrollableViewportSize(d);
			fieldTable.setPreferredSize(d);
			
			// Update the labels
			physicalBlockLabel.setVisible(showFields);
			physicalBlockField.setVisible(showFields);
			startAddressLabel.setVisible(showFields);
			startAddressField.setVisible(showFields);
			if (showFields) {
				physicalBlockField.setText(Integer.toString(physicalBlock));
				// Each physical block spans 4096 bytes, e.g. block 3 starts at 12288 (3000 h).
				int startAddress = (physicalBlock << 12);
				startAddressField.setText(String.format("%d (%X h)", startAddress, startAddress));
			}
			
			// Pad the bit string with leading zeros
			StringBuilder bitString = new StringBuilder(bits.toString(2));
			// BigInteger.toString(2) drops leading zeros. Padding to the event's bit width keeps
			// every digit at its true bit position, e.g. a 44-bit event with value 5 gives "101",
			// which is padded to 44 digits.
			while (bitString.length() < lastBitInEvent - bitOffset) {
				bitString.insert(0, "0");
			}
			
			// Update the binary fields
			int currentAddress = bitOffset / 8;
			StringBuilder currentAddressString = new StringBuilder(String.format("%d (%X h)", currentAddress, currentAddress));

			// Insert new line characters every four bytes (32 bits)
			StringBuilder fixedBitString = new StringBuilder(bitString.toString());
			// The count is bitOffset % 8. One 'x' is added per bit of the first byte that comes
			// before the event, e.g. bitOffset 13 gives byte address 1 and 5 x's.
			int numberOfSpaces = bitOffset - (currentAddress << 3);
			while (numberOfSpaces-- > 0)
				fixedBitString.insert(0, "x");
			// insertPos counts characters of fixedBitString, so the leading x's count as bits and
			// the groups fall on byte boundaries. The %16 and %24 tests are already covered by %8.
			int insertPos = 1;
			for (int bitIndex = 0; bitIndex < bitString.length(); bitIndex++) {
				// Every 32nd character ends a line, so each line holds one 4-byte word and lines
				// up with one address in binaryPane.
				if (((bitIndex + 1) % 32) == 0) {
					// The newline takes one position and the insertPos++ below steps past the
					// digit. Three spaces between bytes take three positions.
					fixedBitString.insert(insertPos++, "\n");
					currentAddress += 4;
					currentAddressString.append("\n" + String.format("%d (%X h)", currentAddress, currentAddress));
				}
				else if (((bitIndex + 1) % 8) == 0 ||
						((bitIndex + 1) % 16) == 0 ||
						((bitIndex + 1) % 24) == 0) {
					fixedBitString.insert(insertPos, "   ");
					insertPos += 3;
				}
				insertPos++;
			}
			
			bitsArea.setText(fixedBitString.toString());
			bitsArea.setCaretPosition(0);
			
			descriptionField.setText(event.getDescription());
			eventNumberField.setText(Integer.toString(eventNumber));
			eventSizeField.setText(Integer.toString(lastBitInEvent - bitOffset));
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
			// The event time is shown in the event's own time zone, not the machine's default.
			sdf.setTimeZone(eventCal.getTimeZone());
			eventTimeField.setText(sdf.format(eventCal.getTime()));
			
			// Set the time zone for all of the final event time UI elements to match that of the event
			SimpleDateFormat spinnerFormat = ((JSpinner.DateEditor)dateSpinner.getEditor()).getFormat();
			// The spinner's editor uses the same zone and pattern as the Event time field, so a
			// stop time typed there is read the way the event time is displayed.
			spinnerFormat.setTimeZone(eventCal.getTimeZone());
			spinnerFormat.applyPattern("MM/dd/yy HH:mm:ss");
			SpinnerDateModel sdm = (SpinnerDateModel)dateSpinner.getModel();
			// The stop date therefore starts out at this event's time.
			sdm.setValue(eventCal.getTime());
			
			// Right align the binary text
			SimpleAttributeSet aSet = new SimpleAttributeSet();
			StyleConstants.setAlignment(aSet, StyleConstants.ALIGN_RIGHT);
			// Right alignment lines up the address column.
			binaryPane.setParagraphAttributes(aSet, true);
			
			// Fill in the binary data view
			binaryPane.setText(currentAddressString.toString());
			binaryPane.setCaretPosition(0);
			
			// Show stuff with colors
			highlightFields();
			
			// Total hack to set the columns to reasonable widths
			for (int col = 0; col < fieldTable.getModel().getColumnCount(); col++) {
				// setModel above rebuilt the table columns, so these widths must be reapplied for
				// every event.
				TableColumn column = fieldTable.getColumnModel().getColumn(col);
				if (col == 0)
					column.setPreferredWidth(30);
				else if (col == 1)
					column.setPreferredWidth(150);
				else if (col == 2)
					column.setPreferredWidth(30);
				else if (col == 3)
					column.setPreferredWidth(40);
				else if (col == 4)
					column.setPreferredWidth(150);
			}
			
			// Populate an iterate thru everything that we parsed in our table
			ListIterator li = fieldInfos.listIterator();
			// The field number doubles as the row index. parseFields numbers fields 0, 1, 2… in
			// list order, and the colour renderer relies on the same mapping through
			// fieldInfos.get(row).
			while (li.hasNext()) {
				EventParseInformation epi = (EventParseInformation)li.next();
				int x = epi.getFieldNumber();

				// Set the field number in column zero
				fieldTable.getModel().setValueAt(Integer.toString(x), x, 0);
				
				// Set the description for the field in column one
				fieldTable.getModel().setValueAt(epi.getDescription(), x, 1);
				
				// Set the color for the field in column two
				fieldTable.getModel().setValueAt("color", x, 2);
				
				// Set the bitsize for the field in column three
				fieldTable.getModel().setValueAt(Integer.toString(epi.getFieldBitSize()), x, 3);
				
				// Set the value for the field in column four
				if (epi.includeHexDisplay())
					fieldTable.getModel().setValueAt(String.format("%d (%X h)", epi.getFieldData(), epi.getFieldData()), x, 4);
				else
					fieldTable.getModel().setValueAt(Long.toString(epi.getFieldData()), x, 4);
				
			}
			
			// Default to stop after this event
			if (lastSelectedRadio != null) {
				// Recheck last selected button
				lastSelectedRadio.setSelected(true);
			}
			else {
				// Default
				stopNextRadio.setSelected(true);
				lastSelectedRadio = stopNextRadio;
			}
		}
		
		/**
		 * This appends one EventParseInformation per field to fieldInfos, in bit order, and
		 * returns the bit position just past the event, or -1 when a read throws. highlightFields
		 * depends on the list order matching the bit order.
		 */
		private int parseFields() {
			// The event flag bits are skipped, not read. Its row records the flag width with a
			// value of 0.
			int currentBitOffset = bitOffset + eventFlagBits;
			
			// Event flag
			int x = 0;
			fieldInfos.add(new EventParseInformation(x++, "Event flag", colors[1 % colors.length], eventFlagBits, 0, true, false));
			
			// Event code
			byte eventCode;
			try {
				eventCode = (byte)OSample.intGetXBits(eventData, currentBitOffset, 4);
			}
			catch (Exception e) {
				// Bad event
				return -1;
			}
			currentBitOffset += 4;
			fieldInfos.add(new EventParseInformation(x++, "Event code", colors[2 % colors.length], 4, eventCode, true, true));
			event.getDescription();

	        // eventCode holds 0–15 from a 4-bit read, so comparing it with int literals is exact.
	        if (eventCode != 0xE) {
				// Parse the length
				if (eventCode != 0xF) {  // 0xF events carry no length field
					try {
						// The length counts 4-bit nibbles, so the data field is dataLength × 4
						// bits, e.g. 5 gives 20 bits. The maximum of 15 gives 60 bits, which fits
						// in a long.
						dataLength = OSample.intGetXBits(eventData, currentBitOffset, 4);
					}
					catch (Exception e) {
						// Error parsing, ignore this event
						return -1;
					}
					currentBitOffset += 4;
					fieldInfos.add(new EventParseInformation(x++, "Length", colors[3 % colors.length], 4, dataLength, true, false));
				}
				else {
					dataLength = 0;
				}

				// If there's more data, read that in, too
				if (dataLength > 0) {
					try {
						dataValue = OSample.longGetXBits(eventData, currentBitOffset, (byte)(dataLength << 2));
					}
					catch (Exception e) {
						// Error parsing, ignore this event
						return -1;
					}
					currentBitOffset += (dataLength << 2);
					// Java evaluates arguments left to right, so x has already been incremented
					// here. Field n gets colors[(n + 1) % 4], which matches the fixed indices used
					// for fields 0–2.
					fieldInfos.add(new EventParseInformation(x++, "Data value", colors[x % colors.length], (dataLength << 2), dataValue, true, true));
				}
				// The return value is the first bit after the last parsed field.
				return currentBitOffset;
	        }

	        // 0xE event: carries a subcode
	        dataValue = 0;

	        // A non-Phoenix 0xE event has a length nibble, an 8-bit subcode, then (length − 2)
	        // nibbles of data. The length includes the subcode's two nibbles. A single catch
	        // returns -1 for a failure at any step.
	        if (! event.isPhoenixEvent()) {
				try {
					// Parse the length
					dataLength = OSample.intGetXBits(eventData, currentBitOffset, 4);
					currentBitOffset += 4;
					fieldInfos.add(new EventParseInformation(x++, "Length", colors[x % colors.length], 4, dataLength, false, false));

					// Parse the event subcode
					subcode = (byte)OSample.intGetXBits(eventData, currentBitOffset, 8);
					currentBitOffset += 8;
					fieldInfos.add(new EventParseInformation(x++, "Subcode", colors[x % colors.length], 8, subcode, false, true));
					event.getDescription();

					// Read the data value
					if (dataLength > 0) {
						// For example, a length of 6 gives 8 subcode bits followed by 16 data
						// bits.
						extDataValue = OSample.longGetXBits(eventData, currentBitOffset, (byte)((dataLength - 2) << 2));
						currentBitOffset += ((dataLength - 2) << 2);
						fieldInfos.add(new EventParseInformation(x++, "Data value", colors[x % colors.length], ((dataLength - 2) << 2), extDataValue, false, true));
					}
					return currentBitOffset;
				}
				catch (Exception e) {
					// Error parsing, ignore this event
					return -1;
				}
	        }

        	// Phoenix Event
			// Parse the event subcode
			try {
				// A Phoenix event has an 8-bit subcode, a temporal length nibble, a temporal
				// value, a data length nibble and a data value. Each length counts nibbles.
				subcode = (byte)OSample.intGetXBits(eventData, currentBitOffset, 8);
			}
			catch (Exception e) {
				// Error parsing, ignore this event
				return -1;
			}
			currentBitOffset += 8;
			fieldInfos.add(new EventParseInformation(x++, "Subcode", colors[x % colors.length], 8, subcode, true, true));
			event.getDescription();
			
			// Parse the temporal length
			byte temporalLength;
			try {
				temporalLength = (byte)OSample.intGetXBits(eventData, currentBitOffset, 4);
			}
			catch (Exception e) {
				// Error parsing, ignore this event
				return -1;
			}
			currentBitOffset += 4;
			fieldInfos.add(new EventParseInformation(x++, "Temporal length", colors[x % colors.length], 4, temporalLength, true, false));
			
			// Parse the temporal value
			if (temporalLength > 0) {
				try {
					// For example, a temporal length of 3 reads a 12-bit value.
					dataValue = OSample.longGetXBits(eventData, currentBitOffset, (byte)(temporalLength << 2));
				}
				catch (Exception e) {
					// Error parsing, ignore this event
					return -1;
				}
				currentBitOffset += (temporalLength << 2);
				fieldInfos.add(new EventParseInformation(x++, "Temporal value", colors[x % colors.length], (temporalLength << 2), dataValue, true, true));
			}
			
			// Get the data length
			byte dLength;
			try {
				dLength = (byte)OSample.intGetXBits(eventData, currentBitOffset, 4);
			}
			catch (Exception e) {
				return -1;
			}
			currentBitOffset += 4;
			fieldInfos.add(new EventParseInformation(x++, "Data length", colors[x % colors.length], 4, dLength, true, false));
			
			// Parse the data value
			if (dLength > 0) {
				try {
					extDataValue = OSample.longGetXBits(eventData, currentBitOffset, (byte)(dLength << 2));
				}
				catch (Exception e) {
					// Error parsing, ignore this event
					return -1;
				}
				currentBitOffset += (dLength << 2);
				fieldInfos.add(new EventParseInformation(x++, "Data value", colors[x % colors.length], (dLength << 2), extDataValue, true, true));

				// Save this off
				dataLength = dLength;
			}
			
			// Check for a nested data event
			if (subcode == 0x19 || subcode == 0x1B || subcode == 0x1D || subcode == 0x1F || subcode == 0x28 || subcode == 0x29) {
				
				// Extension header
				try {
					// Only these subcodes may be followed by a nested data event. The next
					// eventFlagBits bits are peeked against the event flag mask without advancing
					// currentBitOffset.
					int extensionNibble = OSample.intGetXBits(eventData, currentBitOffset, (byte)eventFlagBits);
					
					// Do we have a data event to parse? If so, add it.							
					if (extensionNibble == event.getEventFlagMask()) {

						// This type of event has the following structure:
						// 1st: 0x0E header
						// 2nd: event subcode
						// 3rd: temporal data length
						// 4th: temporal data value
						// 5th: event length
						// 6th: event value

						// Parse the data event
						OEvent dataEvent = new OEvent();
						// The nested event is parsed from just after its flag bits. Its end
						// becomes this event's end only when it is a 0x0E event with subcode 0x23.
						// Otherwise no row is added and the returned end stays before
						// the flag.
						int parsedBitOffset = dataEvent.parseEventIntoObject(eventData, currentBitOffset + eventFlagBits, logger);
						
						// Make sure this is a data event
		                if (dataEvent.getEventType() == 0x0E && dataEvent.getEventSubcode() == 0x23) {

							// Add the event flag field
							fieldInfos.add(new EventParseInformation(x++, "Data event flag", colors[x % colors.length], eventFlagBits, 0, true, false));

		                	// Process the data event's fields
			                // Add the event code
		                	fieldInfos.add(new EventParseInformation(x++, "Event code", colors[x % colors.length], 4, dataEvent.getEventType(), true, true));
			                
			                // Add the subcode
		                	fieldInfos.add(new EventParseInformation(x++, "Subcode", colors[x % colors.length], 8, dataEvent.getEventSubcode(), true, true));
			                
			                // Add the temporal length
		                	fieldInfos.add(new EventParseInformation(x++, "Temporal length", colors[x % colors.length], 4, dataEvent.getTemporalLength(), true, false));
							
			                // Add the temporal value, if necessary
							int nestedTemporalLength = dataEvent.getTemporalLength();
							if (nestedTemporalLength > 0) {
								try {
									dataValue = OSample.longGetXBits(eventData, currentBitOffset + eventFlagBits + 16, (byte)(nestedTemporalLength << 2));
								}
								catch (Exception e) {
									// Error parsing, ignore this event
									return -1;
								}
								fieldInfos.add(new EventParseInformation(x++, "Temporal value", colors[x % colors.length], (nestedTemporalLength << 2), dataValue, true, true));
							}
			                
							// Continue after the parsed data event
			                currentBitOffset = parsedBitOffset;
			                this.setDataEventData(dataEvent.getExtEventData());
			                this.setDataEventLength(dataEvent.getDataLength());
			                this.setIsDataEvent(true);
			                this.setIsDataEventNumeric(true);
			                
			                // Add the data length
		                	fieldInfos.add(new EventParseInformation(x++, "Data length", colors[x % colors.length], 4, dataEvent.getDataLength(), true, false));
				                
			                // Add the data value
		                	fieldInfos.add(new EventParseInformation(x++, "Data value", colors[x % colors.length], dataEvent.getDataLength() << 2, dataEvent.getExtEventData(), true, true));
		                }
					}
				}
				catch (Exception e) {
					// parse error
					return -1;
				}						
			}

			// Without a nested data event, this is the end of the outer event's own fields.
			return currentBitOffset;
		}
		
		/**
		 * This walks the bitsArea text and consumes getFieldBitSize() digits per field, in list
		 * order. Spaces, newlines and the leading x's are skipped, so the x's are never
		 * highlighted and a highlight may span group spaces and line breaks. Zero-size fields get
		 * no highlight and consume nothing.
		 */
		private void highlightFields() {
			Highlighter mgr = bitsArea.getHighlighter();
			String txt = bitsArea.getText();
			
			// Clear out any existing highlights
			mgr.removeAllHighlights();
						
			// Counter is position in the string to highlight
			int loc = 0;
			
			// For each field, highlight accordingly
			ListIterator li = fieldInfos.listIterator();
			while (li.hasNext()) {
				EventParseInformation epi = (EventParseInformation)li.next();
				
				// If the field is larger than zero, highlight it
				if (epi.getFieldBitSize() > 0) {
					// Create the hightlight painter
					DefaultHighlighter.DefaultHighlightPainter dhp = new DefaultHighlighter.DefaultHighlightPainter(epi.getShadingColor());
					
					// Skip whitespace before highlighting next field
					while (txt.charAt(loc) != '1' &&
							txt.charAt(loc) != '0') {
						loc++;
					}
					
					// Determine the start location
					int start = loc;
					
					// Determine the end location
					int thisBit = epi.getFieldBitSize();
					// The loop leaves loc one past the field's last digit, which is the exclusive
					// end addHighlight expects. It also stops at the end of the text.
					do {
						if (txt.charAt(loc) == '1' ||
								txt.charAt(loc) == '0') {
							thisBit--;
						}
						loc++;
					} while (thisBit > 0 &&
							    loc < txt.length());
					
					// Do the actual highlight
					try {
						// A highlight that cannot be added is dropped, and the digits stay shown
						// without colour.
						mgr.addHighlight(start, loc, dhp);
					}
					catch (Exception e) {
						// Bad highlight.  Just paint without.
					}
				}
			}
		}

		public void setDataEventData(long extEventData2) {
		}

		public void setDataEventLength(int dataLength2) {
		}
		/**
		 * @return the dataEvent
		 */
		public boolean isDataEvent() {
			return dataEvent;
		}

		/**
		 * @param dataEvent the dataEvent to set
		 */
		public void setIsDataEvent(boolean dataEvent) {
			this.dataEvent = dataEvent;
		}
		
		public boolean isDataEventNumeric() {
			// The numeric flag counts only while the event is also marked as a data event.
			if (isDataEvent() && dataEventNumeric) {
				return true;
			}
			return false;
		}
		
		/**
		 * @param dataEventNumeric the dataEventNumeric to set
		 */
		public void setIsDataEventNumeric(boolean dataEventNumeric) {
			this.dataEventNumeric = dataEventNumeric;
		}

		public boolean wasOKClicked() {
			return okClicked;
		}
		
		/**
		 * This is called by the parser for each event and decides whether to stop there. With the
		 * date option, an event stops at or after stopDate. Otherwise it stops at event numbers at
		 * or above stopEventNumber, so the default of 0 stops at every event.
		 */
		public boolean shouldView(int currentEventNumber, Calendar currentEventTime) {
			// See if we should parse and report the next event

			// Before this check, it was assumed that no date-based items would be selected
			if( stopDateRadio.isSelected()){
				Date dateOfEventTime = currentEventTime.getTime();
				// Date.compareTo compares instants, so time zones do not affect the result.
				if(dateOfEventTime.compareTo(stopDate) >= 0){
					return true;
				}
				else{
					return false;
				}
			}
			
			if (currentEventNumber >= stopEventNumber) {
				return true;
			}
			else {
				return false;
			}
		}

		// Selects the stop-at-date option when the date field's caret moves
		static void selectStopDate(ViewEventDialog dialog, CaretEvent event) {
			// This selects the stop-at-date option, just as the caret listeners on the number
			// fields select theirs.
			dialog.stopDateRadio.setSelected(true);
		}
	
}
