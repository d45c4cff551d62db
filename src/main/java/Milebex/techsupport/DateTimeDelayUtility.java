/*
 * Shows a dialog with two date-time spinners and a seconds field, and converts between them. Given
 * a start and an end it computes the difference in seconds; given one end and the difference it
 * computes the other end. Each result is also written as space-separated hex bytes: the date
 * fields come from formatDateHex, and the second count comes from formatSecondsHex as four
 * big-endian bytes. Both constructors build the components first and then call initValues, which
 * sets both spinners to the current time cut to whole seconds. The three Calc listeners read and
 * write the shared spinner, difference and result fields directly, so each button's output depends
 * on what the others last left there.
 */
package Milebex.techsupport;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class DateTimeDelayUtility extends JDialog {

	//region Declarations

	private JPanel contentPanel;
	private JPanel gridPanel;

	/**
	 * Start of the interval; calcStartButton sets it to the end spinner minus the difference.
	 */
	private JSpinner  startSpinner;
	private JLabel    startLabel;
	private JButton   calcStartButton;

	/**
	 * Difference in whole seconds as plain decimal text; both date Calc buttons parse it with
	 * Integer.parseInt, so it must fit an int.
	 */
	private JTextField differenceField;
	private JLabel    differenceLabel;
	private JButton   calcDifferenceButton;

	/**
	 * End of the interval; calcEndButton sets it to the start spinner plus the difference.
	 */
	private JSpinner endSpinner;
	private JLabel   endLabel;
	private JButton  calcEndButton;

	/**
	 * Output only: shows the hex bytes of whatever value the last Calc button produced.
	 */
	private JTextField resultField;
	private JLabel     resultLabel;

	private JPanel  buttonPanel;
	private JButton okButton;

	//endregion


	//region Construction

	public DateTimeDelayUtility(final Frame parent) {
		//noinspection ConstantConditions
		super(parent);
		// Components must exist and be inside the dialog before initValues, which finds the root
		// pane through okButton and replaces the spinner editors and values.
		buildComponents();
		initValues();
	}

	public DateTimeDelayUtility(final Dialog parent) {
		//noinspection ConstantConditions
		super(parent);
		buildComponents();
		initValues();
	}

	/**
	 * Both spinners get a month/day/year 24-hour editor and start at the same instant, so pressing
	 * the difference Calc at once gives 0.
	 */
	private void initValues() {

		// Make OK button default for enter-key
		okButton.setDefaultCapable(true);
		// This resolves to the dialog's root pane only because buildComponents already added
		// okButton; Enter then fires OK, which disposes the dialog.
		final JRootPane rootPane = SwingUtilities.getRootPane(okButton);
		rootPane.setDefaultButton(okButton);

		// Date spinners
		final String pattern = "MM/dd/yyyy HH:mm:ss";
		final JSpinner.DateEditor startEditor = new JSpinner.DateEditor(startSpinner, pattern);
		startSpinner.setEditor(startEditor);
		// Drops the milliseconds, e.g. 1234567 ms becomes 1234000, so the spinners hold whole
		// seconds like every Calc result.
		final Date startDate = new Date(new Date().getTime() / 1000 * 1000);
		startSpinner.setValue(startDate);
		final JSpinner.DateEditor endEditor = new JSpinner.DateEditor(endSpinner, pattern);
		endSpinner.setEditor(endEditor);
		endSpinner.setValue(startDate);

		Calendar startCal = Calendar.getInstance();
		startCal.setTime(startDate);
		formatDateHex(startCal);
		formatDateHex(startCal);
		formatSecondsHex(0L, 4);
	}

	//endregion


	//region Private Methods

	private static String formatDateHex(final Calendar cal) {
		//noinspection SpellCheckingInspection
		final String yearHi  = String.format("%02X ", cal.get(Calendar.YEAR) / 100);
		// The year is split into a century byte and a two-digit remainder byte: 2024 gives 20 and
		// 24, written 14 and 18. Each field is two upper-case hex digits followed by a space.
		// MONTH adds 1 because Calendar months start at 0. The last byte is a fixed 00 with no
		// trailing space. For 5 March 2024 at 14:30:09 the result is 14 18 03 05 0E 1E 09 00.
		final String yearLo  = String.format("%02X ", cal.get(Calendar.YEAR) % 100);
		//noinspection SpellCheckingInspection
		final String mon     = String.format("%02X ", cal.get(Calendar.MONTH) + 1);
		final String day     = String.format("%02X ", cal.get(Calendar.DAY_OF_MONTH));
		final String hour    = String.format("%02X ", cal.get(Calendar.HOUR_OF_DAY));
		final String minute  = String.format("%02X ", cal.get(Calendar.MINUTE));
		final String second  = String.format("%02X ", cal.get(Calendar.SECOND));
		//noinspection SpellCheckingInspection
		final String csecond = "00";
		return yearHi + yearLo + mon + day + hour + minute + second + csecond;
	}

	/**
	 * Copies the low-order hex digits of seconds into an 11-char buffer from its right end; the
	 * buffer fits four two-digit groups and three spaces. For 120 the hex is 00000078 and the
	 * result is 00 00 00 78. A negative long formats as sixteen digits of its two's complement,
	 * and values above eight digits also keep only their last eight, so -1 gives FF FF FF FF.
	 */
	private static String formatSecondsHex(long seconds, int bytes) {

		// Generate the hex string
		final char[] hex = String.format("%08X", seconds).toCharArray();

		// Format result as individual bytes with spaces
		final char[] result = new char[11];
        int h = hex.length - 1;
        int r = 10;
        // With bytes at 4 the post-decrement runs the body three times, filling indices 10 down to
        // 2.
        while (bytes-- > 1) {
			result[r--] = hex[h--];
			result[r--] = hex[h--];
			result[r--] = ' ';
		}
        // The most significant group goes at the front with no space before it.
        result[1] = hex[h--];
        result[0] = hex[h];

        return new String(result);
    }

    //endregion


    //region Construct Dialog & Controls

	@SuppressWarnings("ConstantConditions")
	private void buildComponents() {

        // Every component is created before any layout, so each listener below can refer to all
        // the fields.
        contentPanel = new JPanel(); //JPanel 1
        gridPanel    = new JPanel(); //JPanel 2
        startSpinner = new JSpinner(); //Start Date/Time
        startLabel   = new JLabel(); //Start Spinner Label
        calcStartButton = new JButton(); //Calc-Start Button

        differenceField = new JTextField(); //Difference Field
        differenceLabel = new JLabel(); //Difference Field Label
        calcDifferenceButton = new JButton(); //Calculate Difference Button

        endSpinner = new JSpinner(); //End Date/Time Spinner
        endLabel   = new JLabel(); //End Spinner Label
        calcEndButton = new JButton(); //Calculate-End Button

        resultField = new JTextField(); //Result Field
		resultLabel = new JLabel(); //Result Field Label

        buttonPanel = new JPanel(); //JPanel 3
        okButton    = new JButton(); //OK Button

        //======== this ========
		setTitle("Date-Time-Delay Helper");
        final Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== contentPanel ========
        {
            contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
            contentPanel.setLayout(new BorderLayout());

            //======== gridPanel ========
            {
                // Only columns 0-2 and rows 0-3 hold components; the last entries, weighted
                // 1.0E-4, take leftover space. Column 0 has weight 1.0 and gets any extra width;
                // column 1 is at least 104 pixels for the labels.
                gridPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)gridPanel.getLayout()).columnWidths = new int[] {0, 104, 0, 0};
                ((GridBagLayout)gridPanel.getLayout()).rowHeights = new int[] {43, 0, 40, 24, 0};
                ((GridBagLayout)gridPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0, 1.0E-4};
                ((GridBagLayout)gridPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};

                //---- startSpinner ----
                startSpinner.setModel(new SpinnerDateModel(new Date(1574885580000L), null, null, Calendar.DAY_OF_MONTH));
                // Preferred and minimum sizes are both 130x24 so the spinner keeps its width; the
                // model's initial date is replaced by initValues.
                startSpinner.setPreferredSize(new Dimension(130, 24));
                startSpinner.setMinimumSize(new Dimension(130, 24));
                gridPanel.add(startSpinner, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- startLabel ----
                startLabel.setText("Start Date/Time");
                gridPanel.add(startLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- calcStartButton ----
                calcStartButton.setText("Calc");
                calcStartButton.addActionListener(e -> {
					// Start = end minus difference: an end of 10:02:00 with 120 gives 10:00:00.
					// The end is cut to whole seconds first. If the text is not an int, a message
					// is shown, no offset is applied and the start becomes the end itself.
					final Date endDate = (Date)endSpinner.getModel().getValue();
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date((endDate.getTime() / 1000) * 1000));
					try {
						int diff = Integer.parseInt(differenceField.getText());
						cal.add(Calendar.SECOND, -diff);
					} catch (final NumberFormatException ex) {
						JOptionPane.showMessageDialog(this, "Format error, " + ex.getMessage());
					}
					Date newStartDate = new Date((cal.getTime().getTime() / 1000) * 1000);
					startSpinner.getModel().setValue(newStartDate);
					cal = Calendar.getInstance();
					cal.setTime(newStartDate);
					// The hex shows the date just stored in the start spinner, not the difference.
					resultField.setText(formatDateHex(cal));
				});
                gridPanel.add(calcStartButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(1, 1, 6, 1), 0, 0));

                //---- differenceField ----
                differenceField.setText("0");
				differenceField.setHorizontalAlignment(SwingConstants.RIGHT);
                differenceField.setMinimumSize(new Dimension(110, 24));
                differenceField.setPreferredSize(new Dimension(110, 24));
                gridPanel.add(differenceField, new GridBagConstraints(0, 1, 1, 1, 0.0, -2.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 50, 5, 25), 0, 0));

                //---- differenceLabel ----
                differenceLabel.setText("Difference (sec)");
                gridPanel.add(differenceLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- calcDifferenceButton ----
                calcDifferenceButton.setText("Calc");
                calcDifferenceButton.addActionListener(e -> {
					final Date startDate = (Date)startSpinner.getModel().getValue();
					final Date endDate = (Date)endSpinner.getModel().getValue();
					// Integer division turns each date into seconds before subtracting: a start of
					// 10:00:00 and an end of 10:02:00 give 120, shown as 00 00 00 78. An end
					// before the start gives a negative count.
					final long diff = (endDate.getTime() / 1000) - (startDate.getTime() / 1000);
					differenceField.setText(Long.toString(diff));
					resultField.setText(formatSecondsHex(diff, 4));
				});
                gridPanel.add(calcDifferenceButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(1, 1, 6, 1), 0, 0));

                //---- endSpinner ----
                endSpinner.setModel(new SpinnerDateModel(new Date(1574885700000L), null, null, Calendar.DAY_OF_MONTH));
                endSpinner.setMinimumSize(new Dimension(130, 24));
                endSpinner.setPreferredSize(new Dimension(130, 24));
                gridPanel.add(endSpinner, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- endLabel ----
                endLabel.setText("End Date/Time");
                gridPanel.add(endLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- calcEndButton ----
                calcEndButton.setText("Calc");
                calcEndButton.addActionListener(e -> {
					// Mirrors the start Calc: end = start plus difference, so a start of 10:00:00
					// with 120 gives 10:02:00. An unparsable difference leaves the end equal to
					// the start.
					final Date startDate = (Date)startSpinner.getModel().getValue();
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date((startDate.getTime() / 1000) * 1000));
					try {
						int diff = Integer.parseInt(differenceField.getText());
						cal.add(Calendar.SECOND, diff);
					} catch (final NumberFormatException ex) {
						JOptionPane.showMessageDialog(this, "Format error, " + ex.getMessage());
					}
					Date newEndDate = new Date((cal.getTime().getTime() / 1000) * 1000);
					endSpinner.getModel().setValue(newEndDate);
					cal = Calendar.getInstance();
					cal.setTime(newEndDate);
					resultField.setText(formatDateHex(cal));
				});
                gridPanel.add(calcEndButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(1, 1, 6, 1), 0, 0));

                //---- resultField ----
                resultField.setMinimumSize(new Dimension(110, 24));
                resultField.setPreferredSize(new Dimension(110, 24));
                resultField.setMaximumSize(new Dimension(110, 24));
                // The result shares column 0 with the difference field and uses the same 50 and 25
                // pixel side insets, so the two line up.
                gridPanel.add(resultField, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 50, 0, 25), 0, 0));

                //---- resultLabel ----
                resultLabel.setText("Result (hex bytes)");
                gridPanel.add(resultLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 5), 0, 0));
            }
            contentPanel.add(gridPanel, BorderLayout.CENTER);

            //======== buttonPanel ========
            {
                // Column 0's weight 1.0 takes spare width, pushing OK in column 2 to the right
                // edge.
                buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
                buttonPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 85, 80};
                ((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0};

                //---- okButton ----
                okButton.setText("OK");
                okButton.addActionListener(e -> {
					// Closes and releases the dialog; nothing is returned to the caller.
					dispose();
				});
                buttonPanel.add(okButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(1, 1, 1, 1), 0, 0));
            }
            contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        }
        contentPane.add(contentPanel, BorderLayout.CENTER);
        // pack sizes the dialog from preferred sizes first, so setLocationRelativeTo centers it
        // using its final size; with no owner it is centered on screen.
        pack();
        setLocationRelativeTo(getOwner());
    }

    //endregion

}
