package Milebex.parsedebug;

import Milebex.MilebexFrame;
import Milebex.ODialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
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
import javax.swing.event.CaretEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * Debug viewer that stops the parse of logged samples and shows the current sample: its number,
 * time, address and bits, with each channel's bits highlighted in the channel's colour and its
 * raw and converted value in a table. OK goes on to the next stop chosen (next sample, a sample
 * number, every x samples or a date); Cancel stops the viewing.
 */
public class ViewSampleDialog extends ODialog {

    /**
     * Column 2 holds empty text; the renderer paints its background in the channel's colour.
     */
    private static final String[] COLUMNS = {"Channel #", "Description", "Color", "Bit size", "Raw", "Value"};

    // Shared, like the event viewer's, so a new parse keeps the stop chosen last
    private static int stopSampleNumber;
    /**
     * Starts at the epoch, so a date stop never set stops at every sample from then on.
     */
    private static Date stopDate = new Date(0);

    private boolean okClicked;
    private int sampleNumber;
    /**
     * Replaced by addChannelInformation; the renderer indexes it by table row, so the list and the
     * rows must stay in step.
     */
    private ArrayList channels = new ArrayList();

    private JTextField sampleNumberField = new JTextField(10);
    private JTextField sampleTimeField = new JTextField(16);
    private JTextField startAddressField = new JTextField(12);
    private JTextField sampleSizeField = new JTextField(6);
    private JTextPane addressPane = new JTextPane();
    private JTextArea bitsArea = new JTextArea(4, 40);
    private JRadioButton stopNextRadio = new JRadioButton("Stop at next sample");
    private JRadioButton stopNumberRadio = new JRadioButton("Stop at sample number");
    private JRadioButton stopIncrementRadio = new JRadioButton("Stop every x samples");
    private JRadioButton stopDateRadio = new JRadioButton("Stop at date/time");
    /**
     * The placeholder texts are not numbers, so OK falls back to the next sample or an increment
     * of 1.
     */
    private JTextField stopNumberField = new JTextField("<sample number>");
    private JTextField stopIncrementField = new JTextField("<sample increment>");
    private JSpinner dateSpinner = new JSpinner(new SpinnerDateModel());
    private DefaultTableModel tableModel = new DefaultTableModel(COLUMNS, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private JTable channelTable = new JTable(tableModel);

    public ViewSampleDialog(MilebexFrame parent) {
        super(parent, "View Sample Dialog", true);
        sampleNumberField.setEditable(false);
        sampleTimeField.setEditable(false);
        startAddressField.setEditable(false);
        sampleSizeField.setEditable(false);
        addressPane.setEditable(false);
        bitsArea.setEditable(false);
        bitsArea.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));

        ButtonGroup group = new ButtonGroup();
        for (JRadioButton radio : new JRadioButton[] {stopNextRadio, stopNumberRadio, stopIncrementRadio, stopDateRadio}) {
            group.add(radio);
        }
        stopNextRadio.setSelected(true);
        // Clicking into a stop field selects its option, so the value typed there is the one OK
        // uses.
        stopNumberField.addCaretListener(event -> stopNumberRadio.setSelected(true));
        stopIncrementField.addCaretListener(event -> stopIncrementRadio.setSelected(true));
        ((JSpinner.DefaultEditor) dateSpinner.getEditor()).getTextField().addCaretListener(new ViewSampleCaretListener(this));

        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(new javax.swing.border.EmptyBorder(12, 12, 12, 12));
        addPair(fields, 0, 0, "Sample number:", sampleNumberField);
        addPair(fields, 2, 0, "Start address:", startAddressField);
        addPair(fields, 0, 1, "Sample time:", sampleTimeField);
        addPair(fields, 2, 1, "Sample size, bits:", sampleSizeField);
        JScrollPane addressScroll = new JScrollPane(addressPane);
        JScrollPane bitsScroll = new JScrollPane(bitsArea);
        // Only the vertical bars are registered, so the panes scroll together up and down only;
        // both texts have one line per 32 bits, so their lines match.
        ScrollBarSyncListener sync = new ScrollBarSyncListener(this, addressScroll, bitsScroll);
        addressScroll.getVerticalScrollBar().addAdjustmentListener(sync);
        bitsScroll.getVerticalScrollBar().addAdjustmentListener(sync);
        fields.add(addressScroll, new GridBagConstraints(0, 2, 2, 1, 0.3, 0.3, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));
        fields.add(bitsScroll, new GridBagConstraints(2, 2, 2, 1, 0.7, 0.3, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
        addPair(fields, 0, 3, null, stopNextRadio);
        addPair(fields, 0, 4, null, stopNumberRadio);
        addPair(fields, 2, 4, null, stopNumberField);
        addPair(fields, 0, 5, null, stopIncrementRadio);
        addPair(fields, 2, 5, null, stopIncrementField);
        addPair(fields, 0, 6, null, stopDateRadio);
        addPair(fields, 2, 6, null, dateSpinner);
        channelTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Other cells are reset to the table background, since the renderer component is
                // reused for every cell.
                c.setBackground(column == 2 ? ((ChannelParseInformation) channels.get(row)).getShadingColor() : table.getBackground());
                return c;
            }
        });
        fields.add(new JScrollPane(channelTable), new GridBagConstraints(0, 7, 4, 1, 1.0, 0.7, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(event -> okPressed());
        cancelButton.addActionListener(event -> {
            // Cancel leaves the stop settings as they were.
            okClicked = false;
            setVisible(false);
        });
        JPanel buttons = new JPanel(new GridBagLayout());
        buttons.setBorder(new javax.swing.border.EmptyBorder(0, 12, 12, 12));
        buttons.add(okButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        buttons.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setResizable(true);
        pack();
        setLocationRelativeTo(getOwner());
    }

    private static void addPair(JPanel panel, int x, int y, String label, Component field) {
        if (label != null) {
            panel.add(new JLabel(label), new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        }
        // Without a label the component starts at column x and spans two columns; with one, the
        // label takes x and the component x+1.
        panel.add(field, new GridBagConstraints(label != null ? x + 1 : x, y, label != null ? 1 : 2, 1, 0.5, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    }

    /**
     * Shows one sample.
     * @param startOfData byte address of the start of data in the logger memory
     * @param sampleBits the sample as a string of '0' and '1', first bit first
     * @param sampleTime the time of the sample
     * @param bitAddress the bit address of the sample in the logger memory
     * @param sampleNumber the number of the sample
     * @param bitsPerSample the size of a sample in bits
     * @param channelCount the number of channels shown
     * @param wrapEnabled true when the logger memory wraps, so addresses are relative to the start of data
     */
    public void setUpDialog(int startOfData, String sampleBits, Calendar sampleTime, int bitAddress, int sampleNumber,
            int bitsPerSample, int channelCount, boolean wrapEnabled) {
        this.sampleNumber = sampleNumber;
        sampleNumberField.setText(Integer.toString(sampleNumber));
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
        // Shown in the sample's own time zone, not the JVM default.
        format.setTimeZone(sampleTime.getTimeZone());
        sampleTimeField.setText(format.format(sampleTime.getTime()));
        // Bits to bytes, rounding down: bit 100 lies in byte 12.
        int byteAddress = bitAddress >> 3;
        startAddressField.setText(String.format("%d (%X h)%s", byteAddress, byteAddress,
                wrapEnabled ? ", " + (byteAddress - startOfData) + " from start of data" : ""));
        sampleSizeField.setText(bitsPerSample + " (" + channelCount + " channels)");
        SimpleDateFormat spinnerFormat = ((JSpinner.DateEditor) dateSpinner.getEditor()).getFormat();
        // The spinner uses the same zone, so the date shown and entered reads like the sample
        // time; stopDate itself is an absolute instant.
        spinnerFormat.setTimeZone(sampleTime.getTimeZone());
        spinnerFormat.applyPattern("MM/dd/yy HH:mm:ss");
        dateSpinner.getModel().setValue(sampleTime.getTime());

        // Bits in groups of 8, four groups (32 bits) to a line next to its byte address
        StringBuilder text = new StringBuilder();
        StringBuilder addresses = new StringBuilder();
        for (int i = 0; i < sampleBits.length(); i++) {
            if (i % 32 == 0) {
                if (i > 0) {
                    text.append('\n');
                    addresses.append('\n');
                }
                // Each line's address is the byte holding its first bit: for a sample at bit 100,
                // the second line starts at bit 132, byte 16.
                int address = (bitAddress + i) >> 3;
                addresses.append(String.format("%d (%X h)", address, address));
            } else if (i % 8 == 0) {
                text.append("   ");
            }
            text.append(sampleBits.charAt(i));
        }
        bitsArea.setText(text.toString());
        // Caret back to the start so both panes show the first line.
        bitsArea.setCaretPosition(0);
        addressPane.setText(addresses.toString());
        addressPane.setCaretPosition(0);
    }

    /**
     * Whether the parse should stop at this sample: at or after the stop date when that option is
     * chosen, else at or past the stop sample number (0 at first, so every sample).
     */
    public boolean shouldView(int currentSampleNumber, Calendar currentSampleTime) {
        if (stopDateRadio.isSelected()) {
            // With the date option chosen the stop number is ignored.
            return currentSampleTime.getTime().compareTo(stopDate) >= 0;
        }
        // A stop number at or below the current one stops at once.
        return currentSampleNumber >= stopSampleNumber;
    }

    /** Lists the channels of the sample with their values, and highlights their bits. */
    public void addChannelInformation(ArrayList channelInformation) {
        // The list is kept, not copied; the renderer reads the colours from it.
        channels = channelInformation;
        tableModel.setRowCount(0);
        for (int i = 0; i < channels.size(); i++) {
            ChannelParseInformation cpi = (ChannelParseInformation) channels.get(i);
            tableModel.addRow(new Object[] {Integer.toString(i), cpi.getDescription(), "", Integer.toString(cpi.getBitSize()),
                String.format("%d (%X h)", cpi.getRawValue(), cpi.getRawValue()), cpi.getValue() + " " + cpi.getUnits()});
        }
        Highlighter highlighter = bitsArea.getHighlighter();
        highlighter.removeAllHighlights();
        // Highlights assume the channels fill the sample in list order from its first bit; only
        // '0' and '1' are counted, so spaces and newlines are stepped over.
        String text = bitsArea.getText();
        int position = 0;
        for (Object o : channels) {
            ChannelParseInformation cpi = (ChannelParseInformation) o;
            // skip the spacing before the channel's first bit, then take its bits
            while (position < text.length() && text.charAt(position) != '0' && text.charAt(position) != '1') {
                position++;
            }
            int start = position;
            // If the bit sizes add up to more than the text holds, the last channels get fewer
            // bits or an empty range.
            for (int bit = 0; bit < cpi.getBitSize() && position < text.length(); position++) {
                if (text.charAt(position) == '0' || text.charAt(position) == '1') {
                    bit++;
                }
            }
            try {
                highlighter.addHighlight(start, position, new DefaultHighlighter.DefaultHighlightPainter(cpi.getShadingColor()));
            } catch (Exception e) {
                // A highlight that cannot be added is dropped, and the bits stay shown without colour.
            }
        }
    }

    /** The caret of the date field moved, so the stop-at-date option is meant. */
    void showCaretPosition(CaretEvent event) {
        // Called through the date field's caret listener; the event's position is not used.
        stopDateRadio.setSelected(true);
    }

    private void okPressed() {
        if (stopNextRadio.isSelected()) {
            // Each option sets the next stop relative to this sample: at sample 40 with an
            // increment of 10 the next stop is 50.
            stopSampleNumber = sampleNumber + 1;
        } else if (stopNumberRadio.isSelected()) {
            stopSampleNumber = parseOr(stopNumberField.getText(), sampleNumber + 1);
        } else if (stopIncrementRadio.isSelected()) {
            stopSampleNumber = sampleNumber + parseOr(stopIncrementField.getText(), 1);
        } else {
            // The date option leaves stopSampleNumber unchanged; shouldView ignores it while the
            // date option stays selected.
            stopDate = (Date) dateSpinner.getModel().getValue();
        }
        okClicked = true;
        setVisible(false);
    }

    private static int parseOr(String text, int fallback) {
        try {
            // Trims first; text such as "12a", a placeholder or a value beyond the int range gives
            // the fallback.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean wasOKClicked() {
        return okClicked;
    }
}
